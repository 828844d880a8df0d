/*
 * Writes the Bulletin 17b sections of a text report to the writer returned by getReportWriter: a
 * centred heading carrying the analysis time, and an echo of the user inputs held in a
 * FrequencyAnalysisInput. Every label is looked up through B17bI18n or GFAI18n. writeInputData
 * prints a fixed order of blocks, and the optional blocks appear only when their flags or values
 * call for them: project path, skew rounding, outlier thresholds, historic data, non-standard
 * frequencies and ordinate rounding. Both methods append to the same writer, so the sections
 * appear in the order the methods are called.
 */
package hec2.gfa.model;

import hec2.gfa.GfaException;
import hec2.gfa.util.B17bI18n;
import hec2.gfa.util.GFAI18n;

import java.io.PrintWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This is the basic Bulletin17b specialization of Report.
 *
 */
public class Bulletin17bReport extends Report
{
	public Bulletin17bReport(ReportFormat format)
	{
		super(format);
	}

	/**
	 * Write a heading for the report.
	 *
	 * @param analysisTime
	 *            the time the analysis was performed.
	 * @throws GfaException
	 */
	@Override
	public void
		writeHeading(long analysisTime)
		throws GfaException
	{
		PrintWriter report = getReportWriter();
		// The heading rule is printed above and below the title, and its length sets the width
		// used to centre the date.
		String line = B17bI18n.getI18n("B17b.Heading.Line").getText();

		report.println(line);
		report.println(B17bI18n.getI18n("B17b.Heading").getText());
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy   hh:mm a");
		String date = dateFormat.format(new Date(analysisTime));
		// Integer division centres the date string. For example, a 60-character rule and a
		// 22-character date give (60 - 22) / 2 = 19 leading spaces, and an odd difference drops
		// the half space.
		int spaces = (line.length() - date.length())/2;
		
		// A date longer than the rule would give a negative count, so it is clamped to zero and
		// the date is printed flush left.
		if(spaces < 0)
		{
			spaces = 0;
		}
		
		report.println(getSpaces(spaces) + date);

		report.println(line);
		report.println();
	}

	/**
	 * Print the user input data for a Bulletin17b analysis.
	 *
	 * @param control
	 *            container for input data.
	 */
	public void
		writeInputData(FrequencyAnalysisInput control)
		throws GfaException
	{
		PrintWriter report = getReportWriter();

		report.println();
		report.println(B17bI18n.getI18n("B17b.BeginInput").getText());
		report.println();
		
		report.print(B17bI18n.getI18n("B17b.Input.AnalysisName").getText());
		// The label is printed with print first, so a null name still ends the line with a bare
		// println and the label still appears.
		if(control.getAnalysisName() != null)
		{		
			report.println(" " + control.getAnalysisName());
		}
		else
		{
			report.println();
		}

		report.print(B17bI18n.getI18n("B17b.Input.Description").getText());
		if(control.getDescription() != null)
		{		
			report.println(" " + control.getDescription());
		}
		else
		{
			report.println();
		}
		
		report.println();
		
		
		report.println(B17bI18n.getI18n("B17b.Input.DataSetName").getText()
			+ " " + control.getDataSetName());

		report.println(B17bI18n.getI18n("B17b.Input.DSSFilename").getText()
			+ " " + control.getDssFileName());

		report.println(B17bI18n.getI18n("B17b.Input.DSSPathname").getText()
			+ " " + control.getDataSetPathname());

		report.println();
	
		// The project path line is left out entirely when the path is null or empty.
		if((control.getProjectPath() != null)	&& control.getProjectPath().length() > 0)
		{
			report.println(B17bI18n.getI18n("B17b.Input.ProjectPath").getText()
				+ " " + control.getProjectPath());
		}
		
		report.println(B17bI18n.getI18n("B17b.Input.ReportFileName").getText()
			+ " " + control.getReportFileName());

		report.println(B17bI18n.getI18n("B17b.Input.XMLFileName").getText()
			+ " " + control.getXmlFileName());

		report.println();
		
		report.print(GFAI18n.getI18n("Gfa.Input.StartDate").getText());
			
		// The start date label is always printed, and the date is appended only when it is
		// defined; otherwise the label stands alone on its line.
		if(control.getStartDate().isDefined())
		{		
			report.print(" " + control.getStartDate().date(7));
		}
		
		report.println();
	
		report.print(GFAI18n.getI18n("Gfa.Input.EndDate").getText());
		
		if(control.getEndDate().isDefined())
		{	
			report.print("   " + control.getEndDate().date(7));
		}
		
		report.println();
		report.println();
	
		SkewParameters skewParameters = control.getSkewParameters();
				
		report.print(B17bI18n.getI18n("B17b.Input.SkewOption").getText() + " ");

		SkewType skewType = control.getSkewType();

		// Only these three skew types add an option label. The regional skew and its MSE are
		// printed whichever option is chosen.
		if(skewType.equals(SkewType.STATION))
		{
			report.println(B17bI18n.getI18n("B17b.Input.UseStationSkew").getText());
		}
		else if (skewType.equals(SkewType.REGIONAL))
		{
			report.println(B17bI18n.getI18n("B17b.Input.UseRegionalSkew").getText());
		}
		else if(skewType.equals(SkewType.WEIGHTED))
		{
			
			report.println(B17bI18n.getI18n("B17b.Input.UseWeightedSkew").getText());
		}
		
		 
		report.println(B17bI18n.getI18n("B17b.Input.RegionalSkew").getText() 
				+ " " + control.getRegionalSkew());

		report.println(B17bI18n.getI18n("B17b.Input.RegionalSkewMSE").getText()
				+ " " + control.getRegionalSkewMSE());

		// The rounding message takes the number of skew decimal places, as a string, as its format
		// argument.
		if(skewParameters.isRoundAdoptedSkew())
		{
			String decimalPlaces = Integer.toString(skewParameters.getNumberSkewDecimalPlaces());
			
			report.println(GFAI18n.getI18n("Gfa.Input.RoundAdoptedSkew").format(decimalPlaces));
		}

		report.println();

		report.print(B17bI18n.getI18n("B17b.Input.PlottingPositionType").getText() + " ");
		PlottingPositionType plottingPositionType = control.getPlottingPositionType();
		
		// Each plotting-position type prints its own label, and only OTHER also prints the two
		// user constants A and B.
		switch(plottingPositionType)
		{
			case HAZEN:
				report.println(B17bI18n.getI18n("B17b.PPType.Hazen").getText());
				break;
			case HIRSCH_STEDINGER:
				report.println(GFAI18n.getI18n("Gfa.PPType.HirschStedinger").getText());
				break;
			case MEDIAN:
				report.println(B17bI18n.getI18n("B17b.PPType.Median").getText());
				break;
			case WEIBULL:
				report.println(B17bI18n.getI18n("B17b.PPType.Weibull").getText());
				break;
			case OTHER:
				report.println(B17bI18n.getI18n("B17b.PPType.Other").getText());
				report.println(B17bI18n.getI18n("B17b.Input.PPConstantA").getText()
					+ " " + control.getPpConstantA());

				report.println(B17bI18n.getI18n("B17b.Input.PPConstantB").getText()
						+ " " + control.getPpConstantB());
			break;
			
		}
		


		report.println();
		report.println(B17bI18n.getI18n("B17b.Input.UpperConfidenceLevel").getText()
			+ " " + control.getUpperConfidenceLevel());

		report.println(B17bI18n.getI18n("B17b.Input.LowerConfidenceLevel").getText()
			+ " " + control.getLowerConfidenceLevel());

		if(control.isUseHighOutlierThreshold())
		{
			report.println(B17bI18n.getI18n("B17b.Input.UseHighThreshold").getText());
			report.println(B17bI18n.getI18n("B17b.Input.HighThreshold").getText()
				+ " " + control.getHighOutlierThreshold());
		}

		if(control.isUseLowOutlierThreshold())
		{
			report.println(B17bI18n.getI18n("B17b.Input.UseLowThreshold").getText());
			report.println(B17bI18n.getI18n("B17b.Input.LowThreshold").getText() 
					+ " " + control.getLowOutlierThreshold());
		}

		if(control.isUseHistoricData())
		{
			report.println();
			report.println(B17bI18n.getI18n("B17b.Input.UseHistoricData").getText());

			report.print(B17bI18n.getI18n("B17b.Input.HistoricStartYear").getText());

			// Integer.MIN_VALUE marks a historic year that was never set, and it is printed as
			// "---" instead of the number.
			if(control.getHistoricPeriodStartYear() == Integer.MIN_VALUE)
				report.println(" ---");
			else
				report.println(" " + control.getHistoricPeriodStartYear());

			report.print(B17bI18n.getI18n("B17b.Input.HistoricEndYear").getText());

			if(control.getHistoricPeriodEndYear() == Integer.MIN_VALUE)
				report.println(" ---");
			else
				report.println(" " + control.getHistoricPeriodEndYear());

			// Historic event values are formatted with at most the input's number of fraction
			// digits, using the default locale's grouping.
			NumberFormat form = NumberFormat.getInstance();
			form.setMaximumFractionDigits(control.getNumberFractionDigits());
			
			EventList eventList = control.getHistoricEventList();

			int count = 0;

			// A null event list is treated as empty, so the loop prints no events.
			if(eventList != null)
			{
				count = eventList.size();
			}

			for(int index = 0; index < count; index++)
			{
				Event event = eventList.get(index);
				report.println(B17bI18n.getI18n("B17b.Input.Year").getText()
					+ " " + event.getTime().year() + "   "
					+ B17bI18n.getI18n("B17b.Input.Value").getText() + " "
					+ form.format(event.getValue()));
			}
		}

		if(!control.useDefaultFrequencies())
		{
			report.println();
			report.println(B17bI18n.getI18n("B17b.Input.UseNonStandardFrequency").getText());
			// Non-standard frequencies are written by plain string concatenation and do not go
			// through the NumberFormat used for historic values.
			double[] frequencies = control.getNonStandardFrequencyArray();
			int count = frequencies.length;
			
			for(int i = 0; i < count; i++)
			{
				report.println(B17bI18n.getI18n("B17b.Input.Frequency").getText()
					+ " " + frequencies[i]);
			}
		}

		
		report.println();
				
		if(control.isRoundOrdinateValues())
		{	
			String sigDigits = Integer.toString(control.getNumberSignificantDigits());
			
			report.println(B17bI18n.getI18n("B17b.Input.RoundOrdinates").format(sigDigits));
		}
		
		// The fraction digits shown here come from the report's own getNumberFractionDigits, not
		// from the input object used for the historic values.
		String decimalPlaces = Integer.toString(getNumberFractionDigits());
					
		report.println(B17bI18n.getI18n("B17b.Input.FractionDigits").format(decimalPlaces));
				
		
		report.println();
		report.println(B17bI18n.getI18n("B17b.EndInput").getText());
		report.println();
	}

}
