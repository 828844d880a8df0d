/*
 * Splits a time series Data into one series per calendar year and moves each point's date into the
 * current year, so the years overlay on one time axis. It then shows them in a non-modal plot
 * dialog with the legend hidden. Null or non-time-series data shows nothing.
 */
package hec2.ssp.model;

import com.rma.client.Browser;

import hec.geometry.Axis;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.Viewport;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;

import java.util.Vector;

public class YearlyDataPlot
{
    public static void plot(Data data)
    {
        if (data == null)
        {
            return;
        }
        DataContainer dc = data.getDataContainer();
        if (dc instanceof TimeSeriesContainer)
        {
            TimeSeriesContainer tsc = (TimeSeriesContainer) dc;
            TimeSeriesContainer newTsc = new TimeSeriesContainer();
            // Times are rewritten in newTsc below, not in tsc.
            tsc.clone(newTsc);
            
            HecTime time = new HecTime();
            time.setTimeIncrement(1);
            HecTime current = new HecTime();
            current.setTimeIncrement(1);
            current.setCurrent();
            int currentYear = current.year();
            // Requires at least one time value; an empty series throws here.
            time.set(newTsc.times[0]);
            int year = time.year();
            
            int start = 0;
            Vector containers = new Vector();
            DSSPathname pathname = new DSSPathname();
            // One pass past the last time, with no point of its own, emits the last year.
            for (int i = 0; i <= newTsc.times.length; i++)
            {
                // On the extra final pass yearTmp stays at year + 1, which always differs from
                // year, so the last group is emitted.
                int yearTmp = year + 1;
                if (i < newTsc.times.length)
                {
                    time.set(newTsc.times[i]);
                    yearTmp = time.year();
                    int day = time.day();
                    int month = time.month();
                    // Keeps the month and day but sets the year to the current year; the original
                    // year is already saved in yearTmp.
                    String mdy = 
                        String.valueOf(month) + "/" + 
                        String.valueOf(day) + "/" + 
                        String.valueOf(currentYear);
                    time.setDate(mdy);
                    newTsc.times[i] = time.value();
                }
                // Points start..i-1 all carry the previous year. Example: years A, A, B give [0,2)
                // labelled A at i=2 and [2,3) labelled B at i=3. Times must be in order; a year
                // that comes back later gets a second series.
                if (yearTmp != year)
                {
                    // Create copy and drop it into container
                    // from start to i-1 (end is exclusive)
                    int end = i;
                    TimeSeriesContainer yearTsc = 
                        new TimeSeriesContainer();
                    newTsc.clone(yearTsc);
                    pathname.setPathname(newTsc.fullName);
                    yearTsc.times = new int[end-start];
                    yearTsc.values = new double[end - start];
                    // The "-year" suffix goes into both the parameter and the F part, so each
                    // yearly copy has its own name.
                    yearTsc.parameter += "-" + year;
                    pathname.setFPart(yearTsc.parameter);
                    yearTsc.fullName = pathname.getPathname();
                    yearTsc.numberValues = yearTsc.times.length;
                    System.arraycopy(newTsc.times, start, yearTsc.times, 
                        0,  end - start);
                    System.arraycopy(newTsc.values, start, yearTsc.values,
                        0, end - start);
                    containers.add(yearTsc);
                    year = yearTmp;
                    start = i;
                }
            }
            
            G2dDialog plot = new G2dDialog(Browser.getBrowserFrame(), 
                data.getName(), false, containers);
            Vector viewports = plot.getViewports();
            // The X1 axis of the first viewport is set to one level of tick labels.
            Viewport viewport = (Viewport) viewports.get(0);
            Axis axis = viewport.getAxis("X1");
            axis.setNumTicLabelLevels(1);
            plot.setLocationRelativeTo(Browser.getBrowserFrame());
            plot.getLegend().setVisible(false);
            plot.setVisible(true);
        }
    }
}
