/*
 * Writes the text of a general frequency analysis report through the writer that the Report base
 * class supplies. writeHeading prints a banner: a localized ruler line, the title, and the
 * analysis time centred under the ruler. writeInputData prints the analysis settings from a
 * FrequencyAnalysisInput, section by section, and adds each optional section only when its flag in
 * the input is set. The two getNumberFractionDigits overrides choose how many decimals to print
 * for a column of values, from the size of the largest value, the column width and the display
 * precision for the report's parameter.
 */
package hec2.gfa.model;

import hec2.gfa.GfaException;
import hec2.gfa.util.GFAI18n;

import java.io.PrintWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 
 * Generates a General Frequency Analysis report.
 */
public class GeneralFrequencyReport extends Report
{
	/**
	 * Constructor
	 */
	GeneralFrequencyReport(ReportFormat reportFormat)
	{
		super(reportFormat);
	}

	/**
	 * Writes the report heading for a general frequency analysis.
	 * @param analysisTime the time of analysis
	 * @throws GfaException if the report writer cannot be obtained
	 */
	@Override
	public void writeHeading(long analysisTime) throws GfaException
	{
		// getReportWriter may throw GfaException, which this method declares and passes to the
		// caller before anything is printed.
		PrintWriter report = getReportWriter();
		
		String ruler = GFAI18n.getI18n("Gfa.Heading.Line").getText();
		report.println(ruler);
		report.println(GFAI18n.getI18n("Gfa.GeneralFrequency").getText());

		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy   hh:mm a");
		String timeOfAnalysis = sdf.format(new Date(analysisTime));
		// Centres the timestamp under the ruler. In an English locale the pattern gives 22
		// characters, so a 72-character ruler leaves (72 - 22) / 2 = 25 leading spaces.
		int spaces = (ruler.length() - timeOfAnalysis.length()) / 2;
		// A timestamp longer than the ruler would make the count negative, so it is clamped to
		// zero and the time starts at the left margin.
		if (spaces < 0)
		{
			spaces = 0;
		}
		report.println(getSpaces(spaces) + timeOfAnalysis);
		report.println(ruler);

		report.println();
	}
	
	/**
	 * Writes the input data to the report.
	 * @param control The input data
	 */
	void writeInputData(FrequencyAnalysisInput control)
	{
		// All output shares one try block, so a GfaException from getReportWriter or any later
		// step stops the echo at that point and is not passed to the caller.
		try
		{
			PrintWriter report = getReportWriter();
			report.println();
			report.println(GFAI18n.getI18n("Gfa.Input.BeginInput").getText());
			report.println();
			
			report.print(GFAI18n.getI18n("Gfa.Input.AnalysisName").getText());
			// The label is always printed; the value follows on the same line only when it is not
			// null, otherwise the line ends with the label alone.
			if (control.getAnalysisName() != null)
			{
				report.println(" " + control.getAnalysisName());
			}
			else
			{
				report.println();
			}

			report.print(GFAI18n.getI18n("Gfa.Input.Description").getText());
			if (control.getDescription() != null)
			{
				report.println(" " + control.getDescription());
			}
			else
			{
				report.println();
			}
	
			report.println();
			report.println(GFAI18n.getI18n("Gfa.Input.DataSetName").getText() + " " + control.getDataSetName());
			report.println(GFAI18n.getI18n("Gfa.Input.DSSFilename").getText() + " " + control.getDssFileName());
			report.println(GFAI18n.getI18n("Gfa.Input.DSSPathname").getText() + " " + control.getDataSetPathname());

			report.println();
			report.print(GFAI18n.getI18n("Gfa.Input.StartDate").getText());
			// The start and end date labels are always printed, and a date follows only when it is
			// defined, so both lines appear in every report.
			if (control.getStartDate().isDefined())
			{
				report.print(" " + control.getStartDate().date(7));
			}
			report.println();
			report.print(GFAI18n.getI18n("Gfa.Input.EndDate").getText());
			if (control.getEndDate().isDefined())
			{
				report.print("   " + control.getEndDate().date(7));
			}
			report.println();

			report.println();
			// The project path line is left out entirely when the path is null or empty, unlike
			// the report and result file lines that follow.
			if (control.getProjectPath() != null && control.getProjectPath().length() > 0)
			{
				report.println(GFAI18n.getI18n("Gfa.Input.ProjectPath").getText() + " " + control.getProjectPath());
			}
			report.println(GFAI18n.getI18n("Gfa.Input.ReportFileName").getText() + " " + control.getReportFileName());
			report.println(GFAI18n.getI18n("Gfa.Input.ResultFileName").getText() + " " + control.getResultFileName());

			report.println();
			// The partial duration section, with its period of record, appears only for partial
			// duration samples.
			if (control.getDataSampleType().equals(DataSampleType.PARTIAL_DURATION))
			{
				report.println(GFAI18n.getI18n("Gfa.Input.PartialDurationAnalysis").getText());
				report.print(GFAI18n.getI18n("Gfa.Input.PartialDurationPeriodOfRecord").getText());
				report.println(" " + Integer.toString(control.getPeriodOfRecord()));
				report.println();
			}
	
			report.print(GFAI18n.getI18n("Gfa.Input.PlottingPositionType").getText() + " ");
			// Only the OTHER plotting position type needs its two constants, so only that case
			// prints them after the type name.
			switch(control.getPlottingPositionType())
			{
			case HAZEN:
				report.println(GFAI18n.getI18n("Gfa.PPType.Hazen").getText());
				break;
			case HIRSCH_STEDINGER:
				report.println(GFAI18n.getI18n("Gfa.PPType.HirschStedinger").getText());
				break;
			case MEDIAN:
				report.println(GFAI18n.getI18n("Gfa.PPType.Median").getText());
				break;
			case WEIBULL:
				report.println(GFAI18n.getI18n("Gfa.PPType.Weibull").getText());
				break;
			case OTHER:
				report.println(GFAI18n.getI18n("Gfa.PPType.Other").getText());
				report.println(GFAI18n.getI18n("Gfa.Input.PPConstantA").getText() + " " + control.getPpConstantA());
				report.println(GFAI18n.getI18n("Gfa.Input.PPConstantB").getText() + " " + control.getPpConstantB());
				break;
			}
			
			report.println();
			DistributionType distributionType = control.getDistributionType();
			report.println(GFAI18n.getI18n("Gfa.Input.DistributionType").getText() + " " +
					distributionType.displayString());
			if (control.isUseLogTransform())
			{
				report.println(GFAI18n.getI18n("Gfa.Input.UseLogTransform").getText());
			}
			
			// Expected probability and confidence levels apply only to a fitted distribution, so
			// the whole block is skipped when the distribution type is NONE.
			if (!distributionType.equals(DistributionType.NONE))
			{
				if (control.isComputeExpectedProbability())
				{
					report.println(GFAI18n.getI18n("Gfa.Input.ComputeExpectedProbability").getText());
				}
				
				report.println();
				if (control.isUseDefaultConfidenceLevel())
				{
					// The default levels are printed as fixed text, and they match the default
					// constants in FrequencyCurveParameters; if those defaults change, this text
					// must change with them.
					report.println(GFAI18n.getI18n("Gfa.Input.UpperConfidenceLevel").getText() + " 0.05");
					report.println(GFAI18n.getI18n("Gfa.Input.LowerConfidenceLevel").getText() + " 0.95");
				}
				else
				{
					report.println(GFAI18n.getI18n("Gfa.Input.UpperConfidenceLevel").getText() + " " +
							control.getUpperConfidenceLevel());
					report.println(GFAI18n.getI18n("Gfa.Input.LowerConfidenceLevel").getText() + " " +
							control.getLowerConfidenceLevel()); 
				}
				report.println();
			}
			
			// The skew options are reported only for Pearson III, the only distribution type
			// checked here that uses them.
			if (distributionType.equals(DistributionType.PEARSON3))
			{
				SkewParameters skewParameters = control.getSkewParameters();
				
				report.print(GFAI18n.getI18n("Gfa.Input.SkewOption").getText() + " ");
				if (skewParameters.getSkewType().equals(SkewType.STATION))
				{
					report.println(GFAI18n.getI18n("Gfa.Input.UseStationSkew").getText());
				}
				else if (skewParameters.getSkewType().equals(SkewType.REGIONAL))
				{
					report.println(GFAI18n.getI18n("Gfa.Input.UseRegionalSkew").getText());
				}
				else if (skewParameters.getSkewType().equals(SkewType.WEIGHTED))
				{
					report.println(GFAI18n.getI18n("Gfa.Input.UseWeightedSkew").getText());
				}
	
				report.print(GFAI18n.getI18n("Gfa.Input.RegionalSkew").getText() + " ");
				Double regionalSkew = skewParameters.getRegionalSkew();
				// Infinity, NaN and -Float.MAX_VALUE are all treated as "no regional skew" and
				// printed as "---", and the MSE below follows the same rule.
				if (!regionalSkew.isInfinite() && !regionalSkew.isNaN() && 
					regionalSkew.doubleValue() != -Float.MAX_VALUE)
				{
					report.println(regionalSkew);
				}
				else
				{
					report.println("---");
				}
				
				report.print(GFAI18n.getI18n("Gfa.Input.RegionalSkewMSE").getText() + " ");
				Double regionalSkewMSE = skewParameters.getRegionalSkewMSE();
				if (!regionalSkewMSE.isInfinite() && !regionalSkewMSE.isNaN() &&
					regionalSkewMSE.doubleValue() != -Float.MAX_VALUE)
				{
					report.println(regionalSkewMSE);
				}
				else
				{
					report.println("---");
				}
				
				// The rounding line is added only when rounding is enabled, with the number of
				// decimal places passed into the localized message.
				if (skewParameters.isRoundAdoptedSkew())
				{
					String decimalPlaces = Integer.toString(skewParameters.getNumberSkewDecimalPlaces());
					report.println(GFAI18n.getI18n("Gfa.Input.RoundAdoptedSkew").format(decimalPlaces));
				}
			}

			if (control.isUseHighOutlierThreshold())
			{
				report.println();
				report.println(GFAI18n.getI18n("Gfa.Input.UseHighThreshold").getText());
				report.println(GFAI18n.getI18n("Gfa.Input.HighThreshold").getText() + " " + control.getHighOutlierThreshold());
			}
			
			if (control.isUseLowOutlierThreshold())
			{
				report.println();
				report.println(GFAI18n.getI18n("Gfa.Input.UseLowThreshold").getText());
				report.println(GFAI18n.getI18n("Gfa.Input.LowThreshold").getText() + " " + control.getLowOutlierThreshold());
			}
			
			if (control.isUseHistoricData())
			{
				report.println();
				report.println(GFAI18n.getI18n("Gfa.Input.UseHistoricData").getText());

				report.print(GFAI18n.getI18n("Gfa.Input.HistoricStartYear").getText());
				// Integer.MIN_VALUE marks a historic year that was not set, and it is printed as
				// "---" instead of the number.
				if (control.getHistoricPeriodStartYear() == Integer.MIN_VALUE)
				{
					report.println(" ---");
				}
				else
				{
					report.println(" " + control.getHistoricPeriodStartYear());
				}
				
				report.print(GFAI18n.getI18n("Gfa.Input.HistoricEndYear").getText());
				if (control.getHistoricPeriodEndYear() == Integer.MIN_VALUE)
				{
					report.println(" ---");
				}
				else
				{
					report.println(" " + control.getHistoricPeriodEndYear());
				}

				
				// Print the historic flood data.
				NumberFormat form = NumberFormat.getInstance();
				// Historic values use the fraction digits set in the input, not the report's own
				// fraction digit count used near the end of this method.
				form.setMaximumFractionDigits(control.getNumberFractionDigits());
				
				EventList eventList = control.getHistoricEventList();
				if (eventList != null)
				{
					// Each historic event prints one line with its year and its formatted value;
					// if the event list is null, only the historic period lines above are printed.
					int n = eventList.size();
					for (int i = 0; i < n; i++)
					{
						Event event = eventList.get(i);
						report.println(GFAI18n.getI18n("Gfa.Input.Year").getText() + " " + event.getTime().year() +
								   	   "   " + GFAI18n.getI18n("Gfa.Input.Value").getText() + " " +
								   	   form.format(event.getValue()));
					}
				}
			}
			
			// Non-default frequencies are printed one per line, in the order the array holds them.
			if (!control.useDefaultFrequencies())
			{
				report.println();
				report.println(GFAI18n.getI18n("Gfa.Input.UserSpecifiedFrequency").getText());
				double[] frequencyArray = control.getNonStandardFrequencyArray();
				int n = frequencyArray.length;
				for (int i = 0; i < n; i++)
				{
					report.println(GFAI18n.getI18n("Gfa.Input.Frequency").getText() + " " + frequencyArray[i]);
				}
			}

			// For mean, standard deviation, skew and number of years, the report prints either the
			// user-supplied value or a line saying the computed value is used instead; parameter
			// name and units appear only when they are set.
			if (control.useUserStatistics())
			{
				report.println();
				UserStatistics userStats = control.getUserStatistics();
				
				report.println(GFAI18n.getI18n("Gfa.Input.UseUserStatistics").getText());
				if (userStats.useMean())
				{
					report.println(GFAI18n.getI18n("Gfa.Input.UserMean").getText() + " " + userStats.getMoments().getMean());
				}
				else
				{
					report.println(GFAI18n.getI18n("Gfa.Input.UserSampleMean").getText());
				}
				
				if (userStats.useStandardDeviation())
				{
					report.println(GFAI18n.getI18n("Gfa.Input.UserStdDev").getText() + " " + userStats.getMoments().getStandardDeviation());
				}
				else
				{
					report.println(GFAI18n.getI18n("Gfa.Input.UserSampleStdDev").getText());
				}
				
				if (userStats.useSkew())
				{
					report.println(GFAI18n.getI18n("Gfa.Input.UserSkew").getText() + " " + userStats.getMoments().getSkew());
				}
				else
				{
					report.println(GFAI18n.getI18n("Gfa.Input.UserAdoptedSkew").getText());
				}
				
				if (userStats.useNumberYears())
				{
					report.println(GFAI18n.getI18n("Gfa.Input.UserNumberYears").getText() + " " + userStats.getNumberYears());
				}
				else
				{
					report.println(GFAI18n.getI18n("Gfa.Input.UserSampleSize").getText());
				}
				
				if (userStats.useParameterName())
				{
					report.println(GFAI18n.getI18n("Gfa.Input.UserParameterName").getText() + " " + userStats.getParameterName()); 
				}
				
				if (userStats.useUnits())
				{
					report.println(GFAI18n.getI18n("Gfa.Input.UserUnits").getText() + " " + userStats.getUnits());
				}
			}
			
			report.println();

			// Significant-digit rounding of ordinates is reported only when it is enabled.
			if (control.isRoundOrdinateValues())
			{
				String sigDigits = Integer.toString(control.getNumberSignificantDigits());
				report.println(GFAI18n.getI18n("Gfa.Input.RoundOrdinates").format(sigDigits));
			}
			
			// This line uses the report's own no-argument fraction digit count, which may differ
			// from the input's count used for historic values.
			String decimalPlaces = Integer.toString(getNumberFractionDigits());
			report.println(GFAI18n.getI18n("Gfa.Input.FractionDigits").format(decimalPlaces));
			
			report.println();
			report.println(GFAI18n.getI18n("Gfa.Input.EndInput").getText());
			report.println();
		}
		catch (GfaException ex)
		{
		}
	} // writeInputData(FrequencyAnalysisInput)
	
	/**
	 * Get the number of fraction digits to use for the largest
	 * of an array of values.
	 * @param selectedValues an array of flood ordinates.
	 * @param nCols the number of columns for displaying the values,
	 * @return the number of fraction digits to use when converting double to string.
	 */
	@Override
	int getNumberFractionDigits(double[] selectedValues, int nCols)
	{
		// maxValue starts at 0, so negative values never raise it. NaN entries are skipped because
		// Math.max returns NaN if either argument is NaN, and one NaN would then spoil the result.
		double maxValue = 0;
		for (int i = 0; i < selectedValues.length; i++)
		{
			if (!Double.isNaN(selectedValues[i]))
			{
				maxValue = Math.max(maxValue, selectedValues[i]);
			}
		}
		return getNumberFractionDigits(maxValue, nCols);
	}
	
	/**
	 * Get the number of fraction digits to use for a specific column
	 * width.
	 * @param maxValue the maximum value for which to display
	 * @param nCols the number of columns for displaying the values,
	 * @return the number of fraction digits to use when converting double to string.
	 */
	@Override
	int getNumberFractionDigits(double maxValue, int nCols)
	{
		// Determine the number of fraction digits to display.
		int nFractionDigits = 0;
		// The int cast truncates toward zero, so any value from 1 up to 9.99 counts as one leading
		// digit, and so does a value below 1, such as 0.5, whose log10 is -0.30. For maxValue
		// 1234.5 the count is 3 + 1 = 4, and with nCols 12 this gives 12 - 4 - 5 = 3 fraction
		// digits before the precision cap.
		int nLeadingDigits = (int)java.lang.Math.log10(maxValue) + 1;
		nFractionDigits = Math.max(nCols - nLeadingDigits - 5, 0);
		
		// Allow no more digits than indicated by the results display
		// precision.
		int nDigits = ResultsDisplay.getInstance().getPrecisionForParam(getParamId());
		
		// Make sure that too many fraction digits are not specified.
		nFractionDigits = Math.min(nDigits, nFractionDigits);
		// The result is at most the display precision for this report's parameter and never below
		// zero, provided that precision is not negative.
		return nFractionDigits;
	}
	
} // End of GeneralFrequencyReport
