/*
 * Writes the text report for a volume-duration analysis: a heading with the analysis time centred
 * under a rule line, and an echo of the input settings between begin and end markers. Both methods
 * print to the writer supplied by the Report base class and take every label from GFAI18n keys.
 * writeInputData casts its arguments to the volume-duration input and analysis types, so other
 * subtypes raise ClassCastException. Its per-duration sections walk the analysis's durations and
 * look each one up in the input's maps, printing "---" where no usable value is found.
 */
package hec2.gfa.model;

import hec.heclib.util.HecTime;

import hec2.gfa.GfaException;
import hec2.gfa.util.GFAI18n;

import java.io.PrintWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class VolumeDurationReport extends Report {

  /**
   * Package-private, so only code in this package can create the report; the format is handed to
   * Report unchanged.
   */
  VolumeDurationReport( ReportFormat format ) {
    super( format );
  }
  
  /**
   * Prints a rule line, the title, the analysis time, another rule line and a blank line, in that
   * order.
   */
  @Override
  void writeHeading( long analysisTime ) throws GfaException  {
    PrintWriter report = getReportWriter();
    String line = GFAI18n.getI18n( "Gfa.Heading.Line" ).getText();
    report.println( line );
    report.println( GFAI18n.getI18n( "Gfa.VolumeDuration" ).getText() );
    // "hh" is a 12-hour clock and "a" adds the AM/PM marker; the default time zone and locale are
    // used, so the text length can vary.
    SimpleDateFormat dateFormat = new SimpleDateFormat( "dd MMM yyyy   hh:mm a" );
    String date = dateFormat.format( new Date( analysisTime ) );
    // Centres the date under the rule line. With a 60-character rule and a 22-character date,
    // spaces = (60 - 22) / 2 = 19; an odd difference rounds down, so the date sits one character
    // left of true centre.
    int spaces = ( line.length() - date.length() ) / 2;
    // A date longer than the rule would give a negative count, so it is clamped and the date
    // starts at the margin.
    if ( spaces < 0 ) {
      spaces = 0;
    }
    report.println( getSpaces( spaces ) + date );
    report.println( line );
    report.println();
  }

  void writeInputData(FrequencyAnalysisInput vdaInput, Analysis vdAnalysis ) throws GfaException {
    
    PrintWriter report = getReportWriter();
    VolumeDurationAnalysis analysis = ( VolumeDurationAnalysis ) vdAnalysis;
    VolumeDurationAnalysisInput inputData = ( VolumeDurationAnalysisInput ) vdaInput;
    report.println();
    report.println( GFAI18n.getI18n("Gfa.Input.BeginInput").getText() );
    report.println();

    report.print( GFAI18n.getI18n("Gfa.Input.AnalysisName").getText() );
    // With no name, the label still gets its own line ending so the next field starts on a new
    // line.
    if ( inputData.getAnalysisName() != null ) {
      report.println( " " + inputData.getAnalysisName() );
    } else {
      report.println();
    }
    report.print( GFAI18n.getI18n("Gfa.Input.Description").getText() );
    if ( inputData.getDescription() != null ) {
      report.println( " " + inputData.getDescription() );
    } else {
      report.println();
    }
    report.println();
    report.println( GFAI18n.getI18n("Gfa.Input.DataSetName").getText() + " " + analysis.getSourceDataSetName() );
    report.println( GFAI18n.getI18n("Gfa.Input.DSSFilename").getText() + " " + analysis.getSourceDssFileName() );
    report.println( GFAI18n.getI18n("Gfa.Input.DSSPathname").getText() + " " + analysis.getSourcePathname() );
    report.println();
    // The project path is skipped when null or empty, but the report and result file names are
    // always printed, and a null name appears as the text "null".
    if (inputData.getProjectPath() != null && inputData.getProjectPath().length() > 0) {
      report.println( GFAI18n.getI18n("Gfa.Input.ProjectPath").getText() + " " + inputData.getProjectPath() );
    }
    report.println( GFAI18n.getI18n("Gfa.Input.ReportFileName").getText() + " " + inputData.getReportFileName() );
    report.println( GFAI18n.getI18n("Gfa.Input.ResultFileName").getText() + " " + inputData.getResultFileName() );
    report.println();
    
    if ( analysis.isMaximumData() ) {
      report.println( GFAI18n.getI18n("Gfa.Input.AnalyzeMaximums").getText() );
    } else {
      report.println( GFAI18n.getI18n("Gfa.Input.AnalyzeMinimums").getText() );
    }
    report.println();

    report.print( GFAI18n.getI18n("Gfa.Input.AnalysisYear").getText() + " " );
    // Only OTHER needs a start day, because the water and calendar years begin on fixed days; the
    // day is the first six characters of the style-7 date text.
    switch ( analysis.getAnalysisYearType() ) {
    case WATER_YEAR:
      report.println( GFAI18n.getI18n("Gfa.Input.WaterYear").getText() );
      break;
    case CALENDAR:
      report.println( GFAI18n.getI18n("Gfa.Input.CalendarYear").getText() );
      break;
    case OTHER:
      report.println( GFAI18n.getI18n("Gfa.Input.OtherYear").getText() );
      HecTime startDate = analysis.getAnalysisYearFirstDay();
      String startDay = startDate.date( 7 ).substring( 0, 6 );
      report.println( GFAI18n.getI18n("Gfa.Input.AnalysisYearStartDay").getText() + " " + startDay );
      break;
    }
    // Season bounds are printed only when a season is in use, and each one only when it is set.
    if (analysis.useSeason()) {
      HecTime startDate = analysis.getSeasonStartDay();
      if (startDate != null) {
        String startDay = startDate.date( 7 ).substring( 0, 6 );
        report.println( GFAI18n.getI18n("Gfa.Input.SeasonStartDay").getText() + " " + startDay );
      }
      HecTime endDate = analysis.getSeasonEndDay();
      if ( endDate != null ) {
        String endDay = endDate.date( 7 ).substring( 0, 6 );
        report.println( GFAI18n.getI18n("Gfa.Input.SeasonEndDay").getText() + "   " + endDay );
      }
    }
    report.println();

    HecTime date = analysis.getRecordStartDate();
    if ( date != null ) {
      report.println( GFAI18n.getI18n("Gfa.Input.RecordStartDate").getText() + " " + date.date( 7 ) );
    }
    date = analysis.getRecordEndDate();
    if ( date != null ) {
      report.println( GFAI18n.getI18n("Gfa.Input.RecordEndDate").getText() + "   " + date.date( 7 ) );
    }
    report.println();

    // These dates are tested with isDefined rather than against null, so the analysis must return
    // a HecTime object even when no user date was given.
    date = analysis.getUserStartDate();
    if ( date.isDefined() ) {
      report.println( GFAI18n.getI18n("Gfa.Input.UserStartDate").getText() + " " + date.date( 7 ) );
    }
    date = analysis.getUserEndDate();
    if ( date.isDefined() ) {
      report.println( GFAI18n.getI18n("Gfa.Input.UserEndDate").getText() + "   " + date.date( 7 ) );
    }
    report.println();

    if ( analysis.useDefaultDurations() ) {
      report.println( GFAI18n.getI18n("Gfa.Input.UseDefaultDurations").getText() );
    } else {
      int[] durationArray = analysis.getDurations();
      report.println( GFAI18n.getI18n("Gfa.Input.UserSpecifiedDurations").getText() );
      // Pads each duration to three digits: 5 gets two spaces, 30 gets one and 120 none. The
      // singular day label is used only for a duration of exactly 1.
      for ( int i = 0; i < durationArray.length; ++i ) {
        StringBuffer buffer = new StringBuffer();
        int duration = durationArray[i];
        buffer.append( "   " + GFAI18n.getI18n("Gfa.Input.Duration").getText() );
        if ( duration < 10 ) {
          buffer.append( " " );
        }
        if ( duration < 100 ) {
          buffer.append( " " );
        }
        buffer.append( " " + durationArray[i] );
        if ( duration == 1 ) {
          buffer.append( " " + GFAI18n.getI18n("Gfa.Input.Day").getText() );
        } else {
          buffer.append( " " + GFAI18n.getI18n("Gfa.Input.Days").getText() );
        }
        report.println( buffer );
      }
    }
    report.println();

    // Only the four listed types print a name; any other type leaves the label alone until the
    // blank println below ends the line. OTHER also prints the two plotting-position constants.
    report.print( GFAI18n.getI18n("Gfa.Input.PlottingPositionType").getText() + " " );
    if ( inputData.getPlottingPositionType().equals( PlottingPositionType.HAZEN ) ) {
      report.println( GFAI18n.getI18n("Gfa.PPType.Hazen").getText() );
    } else if ( inputData.getPlottingPositionType().equals( PlottingPositionType.MEDIAN ) ) {
      report.println( GFAI18n.getI18n("Gfa.PPType.Median").getText() );
    } else if ( inputData.getPlottingPositionType().equals( PlottingPositionType.WEIBULL ) ) {
      report.println( GFAI18n.getI18n("Gfa.PPType.Weibull").getText() );
    } else if ( inputData.getPlottingPositionType().equals( PlottingPositionType.OTHER ) ) {
      report.println( GFAI18n.getI18n("Gfa.PPType.Other").getText() );
      report.println( GFAI18n.getI18n("Gfa.Input.PPConstantA").getText() + " " + inputData.getPpConstantA() );
      report.println( GFAI18n.getI18n("Gfa.Input.PPConstantB").getText() + " " + inputData.getPpConstantB() );
    }

    report.println();

    DistributionType distributionType = inputData.getDistributionType();
    report.print( GFAI18n.getI18n("Gfa.Input.DistributionType").getText() + " " );
    if (distributionType.equals(DistributionType.NONE)) {
      report.println( GFAI18n.getI18n("Gfa.Distribution.None").getText() );
    } else 
    if (distributionType.equals(DistributionType.NORMAL)) {
      report.println( GFAI18n.getI18n("Gfa.Distribution.Normal").getText() );
    } else 
    if ( distributionType.equals(DistributionType.PEARSON3)) {
      report.println( GFAI18n.getI18n("Gfa.Distribution.Pearson3").getText() );
    }  
    // The log-transform line does not depend on the distribution, but the expected-probability
    // flag and the confidence levels are printed only when a distribution is chosen.
    if ( inputData.isUseLogTransform() ) {
      report.println( GFAI18n.getI18n("Gfa.Input.UseLogTransform").getText() );
    }
    if ( !distributionType.equals(DistributionType.NONE) ) {
      if ( inputData.isComputeExpectedProbability() ) {
        report.println( GFAI18n.getI18n("Gfa.Input.ComputeExpectedProbability").getText() );
      }
      report.println();
      report.println( GFAI18n.getI18n("Gfa.Input.UpperConfidenceLevel").getText() + " " + inputData.getUpperConfidenceLevel() );
      report.println( GFAI18n.getI18n("Gfa.Input.LowerConfidenceLevel").getText() + " " + inputData.getLowerConfidenceLevel() );
      report.println();
    }

    if ( inputData.useDefaultFrequencies() ) {
      report.println( GFAI18n.getI18n("Gfa.Input.UseDefaultFrequencies").getText() );
    } else {
      report.println( GFAI18n.getI18n("Gfa.Input.UserSpecifiedFrequency").getText() );
      double[] frequencyArray = inputData.getNonStandardFrequencyArray();
      // A null frequency array prints only the heading for user-specified frequencies.
      if ( frequencyArray != null ) {
        int count = frequencyArray.length;
        for ( int i = 0; i < count; ++i ) {
          report.println( "   " + GFAI18n.getI18n("Gfa.Input.Frequency").getText() + " " + frequencyArray[i] );
        }
      }
    }

    // The skew section applies only to Pearson III. Station skew needs no regional values, so the
    // per-duration table is printed only for the regional and weighted options.
    if ( distributionType.equals( DistributionType.PEARSON3 ) ) {  
      report.println();
      SkewParameters skewParameters = inputData.getSkewParameters();
      report.print( GFAI18n.getI18n("Gfa.Input.SkewOption").getText() + " " );
      if ( skewParameters.getSkewType().equals( SkewType.STATION ) ) {
        report.println( GFAI18n.getI18n("Gfa.Input.UseStationSkew").getText() );
      } else
      if ( skewParameters.getSkewType().equals( SkewType.REGIONAL ) ) {
          report.println( GFAI18n.getI18n("Gfa.Input.UseRegionalSkew").getText() );
      } else
      if ( skewParameters.getSkewType().equals( SkewType.WEIGHTED ) ) {
          report.println( GFAI18n.getI18n("Gfa.Input.UseWeightedSkew").getText() );
      }
      if ( !skewParameters.getSkewType().equals( SkewType.STATION ) ) {
        Map<Integer, SkewParameters> skewParameterMap = inputData.getSkewParameterMap();
        int[] durationArray = analysis.getDurations();
        for ( int i = 0; i < durationArray.length; ++i ) {
          int duration = durationArray[i]; 
          // Per-duration skew values come from the map, while the skew option itself comes from
          // the input's single SkewParameters object.
          SkewParameters durSkewParameters = skewParameterMap.get( duration );
          String valueString = "---";
          if ( durSkewParameters != null ) {
            double value = durSkewParameters.getRegionalSkew();
            // -Float.MAX_VALUE marks a missing value
            if ( value != -Float.MAX_VALUE ) {
              valueString = Double.toString( value );
            }
          }
          StringBuffer line = new StringBuffer();
          // Right-aligns the duration to three digits, as in the duration list: 7 gives "  7", 45
          // gives " 45".
          if ( duration < 100 ) {
            line.append( " " );
          }
          if ( duration < 10 ) {
            line.append( " " );
          }
          line.append( duration );
          line.append( "-" + GFAI18n.getI18n("Gfa.Input.Day").getText() );
          // Saves the length of the duration label so the MSE line can reuse it.
          int lineLength = line.length(); 
          line.append( " " + GFAI18n.getI18n("Gfa.Input.RegionalSkew").getText() );
          line.append( " " + valueString );
          report.println( line );
          // Truncates the buffer back to the label, so the second line reads for example "  7-"
          // plus the day text, then the MSE.
          line = new StringBuffer( line.substring( 0, lineLength ) );
          // Reset so that a regional skew value printed above is not repeated as the MSE when the
          // MSE is missing.
          valueString = "---";
          if ( durSkewParameters != null ) {
            double value = durSkewParameters.getRegionalSkewMSE();
            if ( value != -Float.MAX_VALUE ) {
              valueString = Double.toString( value );
            }
          }
          line.append( " " + GFAI18n.getI18n("Gfa.Input.RegionalSkewMSE").getText() );
          line.append( " " + valueString );
          report.println( line );
          
        }
      }
      // Printed for any skew option, including station skew.
      if ( skewParameters.isRoundAdoptedSkew() ) {
        final String decimalPlaces = Integer.toString( skewParameters.getNumberSkewDecimalPlaces() );
        report.println( GFAI18n.getI18n("Gfa.Input.RoundAdoptedSkew").format( decimalPlaces ) );
      }
    }

    if ( inputData.isUseHighOutlierThreshold() ) {
      report.println();
      report.println( GFAI18n.getI18n("Gfa.Input.UseHighThreshold").getText() );
      Map<Integer, Double> highOutlierThresholdMap = inputData.getHighThresholdMap();
      int[] durationArray = analysis.getDurations();
      for ( int i = 0; i < durationArray.length; ++i ) {
        int duration = durationArray[i]; 
        Double threshold = highOutlierThresholdMap.get( duration );
        String valueString;
        // A duration with no map entry and a NaN threshold both print as "---".
        if ( threshold == null || threshold.isNaN() ) {
          valueString = "---";
        } else {
          valueString = threshold.toString();
        }
        StringBuffer line = new StringBuffer();
        if ( duration < 100 ) {
          line.append( " " );
        }
        if ( duration < 10 ) {
          line.append( " " );
        }
        line.append( duration );
        line.append( "-" + GFAI18n.getI18n("Gfa.Input.Day").getText() );
        line.append( " " + GFAI18n.getI18n("Gfa.Input.HighThreshold").getText() );
        line.append( " " + valueString );
        report.println( line );
        
      }
    }

    // && binds tighter than ||, so the section appears when low thresholds are on, or when
    // historic data is used while minimums are analysed. For example, with low thresholds off,
    // historic data on and minimum data, the table is still printed.
    if ( inputData.isUseLowOutlierThreshold() || 
         inputData.isUseHistoricData() && !analysis.isMaximumData() ) {
      report.println();
      report.println( GFAI18n.getI18n("Gfa.Input.UseLowThreshold").getText() );
      Map<Integer, Double> lowOutlierThresholdMap = inputData.getLowOutlierThresholdMap();
      int[] durationArray = analysis.getDurations();
      for ( int i = 0; i < durationArray.length; ++i ) {
        int duration = durationArray[i]; 
        Double threshold = lowOutlierThresholdMap.get( duration );
        String valueString;
        if ( threshold == null || threshold.isNaN() ) {
          valueString = "---";
        } else {
          valueString = threshold.toString();
        }
        StringBuffer line = new StringBuffer();
        if ( duration < 100 ) {
          line.append( " " );
        }
        if ( duration < 10 ) {
          line.append( " " );
        }
        line.append( duration );
        line.append( "-" + GFAI18n.getI18n("Gfa.Input.Day").getText() );
        line.append( " " + GFAI18n.getI18n("Gfa.Input.LowThreshold").getText() );
        line.append( " " + valueString );
        report.println( line );        
      }
    }

    if ( inputData.isUseHistoricData() ) {
      report.println();
      report.println( GFAI18n.getI18n("Gfa.Input.UseHistoricData").getText() );
      report.print( GFAI18n.getI18n("Gfa.Input.HistoricStartYear").getText() );
      // Integer.MIN_VALUE stands for an unset year and is shown as "---".
      if ( inputData.getHistoricPeriodStartYear() == Integer.MIN_VALUE ) {
        report.println( " ---"  );
      } else {
        report.println( " " + inputData.getHistoricPeriodStartYear() );
      }
      report.print( GFAI18n.getI18n("Gfa.Input.HistoricEndYear").getText() );
      if ( inputData.getHistoricPeriodEndYear() == Integer.MIN_VALUE ) {
        report.println( " ---"  );
      } else {
        report.println( " " + inputData.getHistoricPeriodEndYear() );
      }
      // Event values use the default-locale number format, with at most the input's fraction-digit
      // setting, so grouping separators may appear.
      NumberFormat form = NumberFormat.getInstance();
      form.setMaximumFractionDigits( inputData.getNumberFractionDigits() );
      int[] durationArray = analysis.getDurations();
      Map<Integer, EventList> historicEventMap = inputData.getHistoricEventMap();
      for ( int i = 0; i < durationArray.length; ++i ) {
        int duration = durationArray[i]; 
        EventList eventList = historicEventMap.get( duration );
        // Durations without an event list are skipped, so no heading is printed for them; this
        // label uses a fixed two-space indent instead of the three-digit alignment used above.
        if ( eventList != null ) {
          report.println();
          StringBuffer buffer = new StringBuffer();
          buffer.append( "  " + duration );
          buffer.append( "-" + GFAI18n.getI18n("Gfa.Input.Day").getText() );
          buffer.append( " " + GFAI18n.getI18n("Gfa.Input.HistoricEvents").getText() );
          report.println( buffer );
          int count = eventList.size();
          for ( int index = 0; index < count; ++index ) {
            Event event = eventList.get( index );
            // Only the year of each event time is shown.
            report.println( "  " + GFAI18n.getI18n("Gfa.Input.Year").getText() + " " + event.getTime().year() + "   " +
              GFAI18n.getI18n("Gfa.Input.Value").getText() + " " + form.format( event.getValue() ) );
          }
        }
        
      }
      
    }

    // Reads the input's single UserStatistics, not the per-duration map. For each statistic,
    // either the user value or the line for the sample-derived value is printed.
    if ( inputData.useUserStatistics() ) {
      report.println();
      UserStatistics userStats = inputData.getUserStatistics();
      report.println( GFAI18n.getI18n("Gfa.Input.UseUserStatistics").getText() );
      if ( userStats.useMean() ) {
        report.println( GFAI18n.getI18n("Gfa.Input.UserMean").getText() + " " + userStats.getMoments().getMean() );
      } else {
        report.println( GFAI18n.getI18n("Gfa.Input.UserSampleMean").getText() );
      }
      if ( userStats.useStandardDeviation() ) {
        report.println( GFAI18n.getI18n("Gfa.Input.UserStdDev").getText() + " " + userStats.getMoments().getStandardDeviation() );
      } else {
        report.println( GFAI18n.getI18n("Gfa.Input.UserSampleStdDev").getText() );
      }
      if ( userStats.useSkew() ) {
        report.println( GFAI18n.getI18n("Gfa.Input.UserSkew").getText() + " " + userStats.getMoments().getSkew() );
      } else {
        report.println( GFAI18n.getI18n("Gfa.Input.UserAdoptedSkew").getText() );
      }
      if ( userStats.useNumberYears() ) {
        report.println( GFAI18n.getI18n("Gfa.Input.UserNumberYears").getText() + " " + userStats.getNumberYears() );
      } else {
        report.println( GFAI18n.getI18n("Gfa.Input.UserSampleSize").getText() );
      }
      if ( userStats.useParameterName() ) {
        report.println( GFAI18n.getI18n("Gfa.Input.UserParameterName").getText() + " " + userStats.getParameterName() );
      }
      if ( userStats.useUnits() ) {
        report.println( GFAI18n.getI18n("Gfa.Input.UserUnits").getText() + " " + userStats.getUnits() );
      }
      
    }

    report.println();
    if ( inputData.isRoundOrdinateValues() ) {
      final String sigDigits = Integer.toString( inputData.getNumberSignificantDigits() );
      report.println( GFAI18n.getI18n("Gfa.Input.RoundOrdinates").format( sigDigits ) );
      
    }

    // Uses the report's own fraction-digit setting from Report, not the input's setting used for
    // the historic event values above.
    final String decimalPlaces = Integer.toString( getNumberFractionDigits() );
    report.println( GFAI18n.getI18n("Gfa.Input.FractionDigits").format( decimalPlaces ) );

    report.println();
    report.println( GFAI18n.getI18n("Gfa.Input.EndInput").getText() );
    report.println();

  }
  
  
}
