/*
 * Builds a set of black, 2-pixel-wide line segments from a FlowRangePoints collection once, in the
 * constructor, and draws them on request. Each point becomes three segments on a time axis: a
 * vertical segment from its low to its high value at 2 July of the point's year, and two
 * horizontal segments at the high and at the low value running from 1 January to 31 December of
 * that year. The segments are cached in a list, so the picture reflects the points as they were at
 * construction. Drawing clips each segment to the glyph's visible rectangle.
 */
package hec2.ssp.ui;

import hec.geometry.Scale;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dLine;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.Viewport;
import hec.heclib.util.HecTime;

import hec2.ssp.model.FlowRangePoint;
import hec2.ssp.model.FlowRangePoints;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 A collection of FlowRangePoints
 */
public class FlowRangePointsGlyph extends G2dGlyph
{
    /** object being drawn */
    private FlowRangePoints _obj;
    /**
     * Holds three segments per point, in point order: vertical, then high, then low.
     */
    private java.util.List<G2dLine> _lines;

    /**
     Create the glyph given view attributes and a FlowRangePoints
     @param view Viewport to draw
     @param map FlowRangePoints
     @param scl Glyph scale
     */
    public FlowRangePointsGlyph ( Viewport view, FlowRangePoints map, Scale scl)
    {
        super(view, map, scl);
        // The list must exist before createLines adds to it.
        _lines = new ArrayList<G2dLine>();

        // Must be assigned before createLines, which reads the points from it.
        _obj = map;
        createLines ( scl );
    }

    /**
     Create the lines from the FlowRangePoints
     */
    private void createLines ( Scale scl )
    {
        List<FlowRangePoint> points = _obj.getPoints();
        // One HecTime is reused for every date, and each segment resets it from the point's own
        // time before changing the month and day.
        HecTime t = new HecTime();
        for ( int i = 0; i < points.size(); i++ )
        {
            FlowRangePoint crp = points.get(i);

            // vertical line from low to high value, placed at mid-year
            G2dLine line = new G2dLine();
            G2dLineProperties props = line.getProperties();
            props._lineWidth = 2;
            props._lineColor = Color.BLACK;
            line.setProperties ( props );
            double[] xarray;
            double[] yarray;

            xarray = new double[2];
            yarray = new double[2];
            t.set(crp.getTime());
            // Only the year of the point's time survives, so a point from any month of 1995 gives
            // x = 2 July 1995 for both ends of the vertical segment.
            t.setYearMonthDay(t.year(),7,2);
            xarray[0] = t.value();
            xarray[1] = t.value();
            yarray[1] = crp.getHighValue();
            yarray[0] = crp.getLowValue();

            // Both arrays hold two entries, which matches the count of 2.
            line.addLineData ( xarray, yarray, 2 );
            line.setScale ( scl );
            line.setGlyph ( this );
            _lines.add(line);

            // horizontal line at the high value spanning the year
            G2dLine line2 = new G2dLine();
            props = line.getProperties();
            props._lineWidth = 2;
            props._lineColor = Color.BLACK;
            line2.setProperties ( props );

            xarray = new double[2];
            yarray = new double[2];
            t.set(crp.getTime());
            t.setYearMonthDay(t.year(),1,1);
            xarray[0] = t.value();
            // t is already at 1 January of the point's year, so t.year() is unchanged and the end
            // lands on 31 December of that same year.
            t.setYearMonthDay(t.year(),12,31);

            xarray[1] = t.value();
            yarray[1] =crp.getHighValue();
            yarray[0] = crp.getHighValue();

            line2.addLineData ( xarray, yarray, 2 );
            line2.setScale ( scl );
            line2.setGlyph ( this );
            _lines.add(line2);

            // horizontal line at the low value spanning the year
            G2dLine line3 = new G2dLine();
            props = line3.getProperties();
            props._lineWidth = 2;
            props._lineColor = Color.BLACK;
            line3.setProperties ( props );

            xarray = new double[2];
            yarray = new double[2];
            t.set(crp.getTime());
            t.setYearMonthDay(t.year(),1,1);
            xarray[0] = t.value();
            t.setYearMonthDay(t.year(),12,31);

            xarray[1] = t.value();
            yarray[1] =crp.getLowValue();
            yarray[0] = crp.getLowValue();

            line3.addLineData ( xarray, yarray, 2 );
            line3.setScale ( scl );
            line3.setGlyph ( this );
            _lines.add(line3);

        }
    }

    /**
     Draw the flow range lines
     */
    public void draw ( Graphics g )
    {
        if ( _obj == null )
        {
            return;
        }
        Rectangle rect = getVisibleRect();
        for ( int i = 0; i < _lines.size(); i++ )
        {
            // A segment that throws is logged and skipped, so the remaining segments still draw.
            try
            {
                _lines.get(i).drawLine ( g, rect );
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }
    }
}
