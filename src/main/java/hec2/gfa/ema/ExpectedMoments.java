/*
 * Runs an Expected Moments Algorithm fit through a native library and copies its results back into
 * the Java model. fitFrequencyCurve reads the sample's EmaData and the analysis input, then pushes
 * flows, thresholds, event types, skew settings, the low-outlier test choice and the confidence
 * interval to the native side through static native setters. It then calls emaFit and reads
 * moments, outlier counts, modified arrays and extra statistics back through native getters. Those
 * calls share state held by the native library, so the setters must run before emaFit and the
 * getters after it. Results go into the data set's SampleStatistics and FrequencyCurve, into
 * EmaData, into low-outlier flags on events and finally into the report.
 */
package hec2.gfa.ema;

import hec2.gfa.GfaException;
import hec2.gfa.model.Analysis;
import hec2.gfa.model.DataSet;
import hec2.gfa.model.DistributionType;
import hec2.gfa.model.Event;
import hec2.gfa.model.EventList;
import hec2.gfa.model.FrequencyAnalysisInput;
import hec2.gfa.model.FrequencyCurve;
import hec2.gfa.model.Report;
import hec2.gfa.model.Sample;
import hec2.gfa.model.SampleStatistics;
import hec2.gfa.util.GFAI18n;

import java.io.File;
import java.text.NumberFormat;

import rma.util.RMAIO;

/**
 * Wrapper for the ExpectedMoments Algorithm implementation. Wraps JNI.
 */
public class ExpectedMoments {

   //name of the EMA log file.
   private static String _logFileName;

   static {
      // Runs once when the class is first initialised; if the library cannot be found,
      // System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
      System.loadLibrary("jniEmaLib");
   }

   /**
    * Floor applied before taking log10 of the low-outlier threshold, so a threshold of 0 becomes
    * log10(1e-99) = -99 instead of negative infinity.
    */
   public static final double MINIMUM_FLOW  = 1.e-99;
   public static final double LOG_MISSING_FLOW  = -80;
   /**
    * MISSING_FLOW is 1e-80 and INFINITE_THRESHOLD is 1e99, the real-space forms of the log10
    * constants beside them.
    */
   public static final double MISSING_FLOW  = Math.pow(10,LOG_MISSING_FLOW);
   public static final double LOG_INFINITE_THRESHOLD = 99;
   public static final double INFINITE_THRESHOLD = Math.pow(10,LOG_INFINITE_THRESHOLD);

   /**
    * Fits the sample frequency curve of the data set with EMA and writes the EMA data to the report.
    * @param analysis
    * @param dataSet
    * @param control
    * @throws GfaException 
    */
   public static void fitFrequencyCurve(Analysis analysis, DataSet dataSet, FrequencyAnalysisInput control)
         throws GfaException {
      try {
         // Must come first: it deletes any old log and gives the native side the new path before
         // any other native call.
         setLogFileName(control);

         double[] desiredFrequencies;

         FrequencyCurve curve =  dataSet.getSampleFrequencyCurve();
         // A missing curve aborts the fit, with a message that says whether distribution type NONE
         // is the cause.
         if ( curve == null ) {
            if (control.getDistributionType().equals(DistributionType.NONE)) {
               String s = "Distribution type is none. Cannot compute frequency curve.";
               throw new GfaException(s);
            } else {
               throw new GfaException("No sample frequency curve. Cannot compute frequency curve.");
            }
         }

         // Don't calculate the expected probability.
         curve.setComputeExpectedProbability(false);

         // Frequencies are exceedance percentages (converted below as 1 - f/100); the curve's own
         // list is used unless the input asks for a custom array.
         if (control.useDefaultFrequencies()) {
            desiredFrequencies = curve.getFrequencies();
         } else {
            desiredFrequencies = control.getNonStandardFrequencyArray();
         }

         control.getPerceptionThresholds();      //actually not used, even though this is where the info is gathered.

         Sample sample = dataSet.getDataSample();
         EmaData emaData = sample.getEmaData();
         
         //flows and thresholds
         int numberValues = emaData.getNumberValues();
         
         // These three calls hand the per-event log arrays to the native library, which keeps them
         // for emaFit; each call uses the count taken from the low log flow array.
         setFlowArrays(numberValues, emaData.getLogQl(), emaData.getLogQu());
         setThresholdArrays(numberValues, emaData.getLogTl(), emaData.getLogTu());
         setDataType(numberValues, emaData.getEventType());

         //Regional Information
         double skew = 0.;
         double skewMSE = 0.;

         // NONE sends skew 0 with MSE 0, REGIONAL sends the regional skew with its MSE negated,
         // WEIGHTED sends both as given, and STATION sends skew 0 with an MSE of 1e10; any other
         // type leaves both at 0.
         switch (control.getSkewType()) {
            case NONE:
               skew = 0.;
               skewMSE = 0.;
               break;
            case REGIONAL:
               skew = control.getRegionalSkew();
               skewMSE = -control.getRegionalSkewMSE();
               break;
            case WEIGHTED:
               skew = control.getRegionalSkew();
               skewMSE = control.getRegionalSkewMSE();
               break;
            case STATION:
               skew = 0.;
               skewMSE = 1.E10;
               break;
            default:
               break;
         }
         setSkewVariables(skew, skewMSE);

         //Grubb-beck Information
         String gbType = "";
         // The test code passed to native code is four characters, so the single test is padded as
         // "GBT "; every type other than SingleGrubbsBeck maps to "MGBT".
         switch (control.getLowOutlierTestType()) {
            case SingleGrubbsBeck:
               gbType = "GBT ";
               break;
            default:
               gbType = "MGBT";
               break;
         }

         double gbthrsh0;

         // A user threshold replaces the test code with "FIXE" and is sent as its log10 after
         // flooring at MINIMUM_FLOW; without one, the floor's log, -99, is sent.
         if (control.isUseLowOutlierThreshold()) {
            gbthrsh0 = Math.max(MINIMUM_FLOW, control.getLowOutlierThreshold());
            gbthrsh0 = Math.log10(gbthrsh0);
            gbType = "FIXE";
         } else {
            gbthrsh0 = Math.log10(MINIMUM_FLOW);
         }

         setGrubbsBeckVariables(gbType, gbthrsh0);

         double lowerConfidenceLevel = control.getLowerConfidenceLevel();
         double upperConfidenceLevel = control.getUpperConfidenceLevel();
         // With a lower level of 0.95 and an upper level of 0.05 this yields 0.9; the same width
         // is split back into two levels after the fit.
         double confidenceInterval = lowerConfidenceLevel - upperConfidenceLevel;

         setConfidenceInterval(confidenceInterval);

         // non-exceedance probabilities, in reverse order of the desired frequencies.
         int pqSize = desiredFrequencies.length;
         double[] pq = new double[pqSize];
         for (int i = 0; i < pqSize; ++i) {
            int j = (pqSize -1) - i;  //reverse order
            pq[j] = 1.0 - desiredFrequencies[i] / 100.;
         }
         // Filled by emaFit with three moments; index 1 is treated as a variance, since its square
         // root becomes the standard deviation.
         double[] cmoms = new double[3];

         // A one-element array lets the native fit return a count; the results loop below sizes
         // its arrays by nq[0], not by pqSize.
         int[] nq = new int[1];
         nq[0] = pqSize;
         double[] logYp = new double[pqSize];
         double[] logCI_low= new double[pqSize];
         double[] logCI_high = new double[pqSize];
         double[] var_est = new double[pqSize];

         // The four output arrays already hold pqSize entries. A false return becomes a localized
         // GfaException before any statistics are changed.
         boolean success = emaFit(cmoms, pq, nq, logYp, logCI_low, logCI_high, var_est);
         if (success == false) {
            String message = GFAI18n.getI18n("Gfa.Error.EMACalculations").getText();
            throw new GfaException(message);
         }

         SampleStatistics stats = dataSet.getSampleStatistics();

         // These native getters read state left by emaFit, so they must come after it.
         double [] atSiteMoments = getAtSiteMoments();     
         double [] b17bMoments= getB17bMoments();  

         
         stats.setMean(cmoms[0]);
         stats.setStandardDeviation(Math.sqrt(cmoms[1]));
         //for all skew options, this goes into the 'station skew' spot
         stats.setStationSkew(atSiteMoments[2]);         
         stats.setRegionalSkew(control.getRegionalSkew());

         //for none, regional, and weighted, we use the returned data
         //for STATION, we use the atSite moments
         switch (control.getSkewType()){
            case NONE:
               stats.setWeightedSkew(cmoms[2]);
               stats.setAdoptedSkew(cmoms[2]);
               break;
            case REGIONAL:
               stats.setWeightedSkew(cmoms[2]);
               stats.setAdoptedSkew(cmoms[2]);
               break;
            case WEIGHTED:
               stats.setWeightedSkew(cmoms[2]);
               stats.setAdoptedSkew(cmoms[2]);
               break;
            case STATION:
               // STATION replaces the mean and standard deviation set above with the at-site
               // values and leaves the weighted skew unchanged.
               stats.setMean(atSiteMoments[0]);
               stats.setStandardDeviation(Math.sqrt(atSiteMoments[1]));
               stats.setAdoptedSkew(atSiteMoments[2]);
               break;
            default:
               break;
         }

         stats.setNumberHistoricEvents(emaData.getNumberHistoricEvents());
         stats.setNumberSystematicEvents(emaData.getNumberSystematicEvents());
         stats.setNumberMissing(emaData.getNumberMissingEvents());
         // The single missing count fills both the missing and the incomplete-missing statistics.
         stats.setNumberIncompleteMissing(emaData.getNumberMissingEvents());
         stats.setNumberZero(emaData.getNumberZeroEvents());
         stats.setHistoricPeriod(emaData.getHistoricPeriod());

         // A negative high-outlier count already held in the statistics is clamped to 0; this code
         // sets no other value for it.
         if (stats.getNumberHighOutliers() < 0) {
            stats.setNumberHighOutliers(0);
         }

         int numberLowOutliers = getNumberLowOutliers();
         stats.setNumberLowOutliers(numberLowOutliers);
            
         // Reverse order back and transform back to real space.
         // 'pq' is the inverse of the original 'desired frequencies'. Need to adjust for that.
         int arraySize = nq[0];
         double[] frequencies = new double[arraySize];
         double[] values = new double[arraySize];
         double[] lowerConfidenceValue = new double[arraySize];
         double[] upperConfidenceValue = new double[arraySize];
         double[] variance = new double[arraySize];

         // Undoes the earlier reversal: with pq = 0.99, 0.9, 0.5 the frequencies come back near
         // 50, 10 and 1, and each log10 ordinate and confidence bound is raised to a real flow.
         for (int i = 0; i < arraySize; ++i) {
            int j = (arraySize - 1) - i;    // reverse the order.
            frequencies[j] = 100. * (1. - pq[i]);
            values[j] = Math.pow(10, logYp[i]);
            lowerConfidenceValue[j] = Math.pow(10, logCI_low[i]);
            upperConfidenceValue[j] = Math.pow(10, logCI_high[i]);
            variance[j] = var_est[i];
         }

         curve.setFrequencies(frequencies);
         curve.setComputedOrdinates(values);
         curve.setLowerConfidenceValues(lowerConfidenceValue);
         curve.setUpperConfidenceValues(upperConfidenceValue);
         curve.setEmaVariance(variance);
         curve.setIsEMA(true);

         double increment = confidenceInterval / 2;

         // Continuing the 0.9 example, the increment is 0.45, so the lower level is 0.95 and the
         // upper level 0.05. Each is printed by Report.formatFraction and parsed back with the
         // default-locale NumberFormat, and a parse failure ends up as the EMA error below.
         double value = 0.5 + increment;
         String valueString = Report.formatFraction(value);
         value = NumberFormat.getInstance().parse(valueString).doubleValue();
         curve.setLowerConfidenceLevel(value);

         value = 0.5 - increment;
         valueString = Report.formatFraction(value);
         value = NumberFormat.getInstance().parse(valueString).doubleValue();
         curve.setUpperConfidenceLevel(value);

         // modified flows and thresholds
         double[] logQl_out = new double[numberValues];
         double[] logQu_out = new double[numberValues];
         double[] logTl_out = new double[numberValues];
         double[] logTu_out = new double[numberValues];
         getModifiedFlowArrays(numberValues, logQl_out, logQu_out);
         getModifiedThresholdArrays(numberValues, logTl_out, logTu_out);
         emaData.setModifiedLogQl(numberValues, logQl_out);
         emaData.setModifiedLogQu(numberValues, logQu_out);
         emaData.setModifiedLogTl(numberValues, logTl_out);
         emaData.setModifiedLogTu(numberValues, logTu_out);

         // The native-returned arrays are stored by reference, and cmoms goes into the
         // specified-skew slot.
         emaData.setAtSiteMoments(atSiteMoments);
         emaData.setRegionalMomentsB17Skew(b17bMoments);
         emaData.setRegionalMomentsSpecifiedSkew(cmoms);

         // One-element arrays serve as out-parameters for the four scalar results.
         double[] mseAtSiteSkew = new double[1];
         double[] systematicMseAtSiteSkew = new double[1];
         double[] effectiveRecordLength = new double[1];
         double[] gbcrit = new double[1];
         
         getEmaStats(mseAtSiteSkew, systematicMseAtSiteSkew, effectiveRecordLength, gbcrit);
         
         emaData.setEmaMseSkew(mseAtSiteSkew[0]);
         emaData.setSystematicMseSkew(systematicMseAtSiteSkew[0]);
         emaData.setEffectiveRecordLength(effectiveRecordLength[0]);
         // The native critical value is a log10 flow, e.g. 1.5 gives about 31.6.
         double criticalValue = Math.pow(10,gbcrit[0]);
         emaData.setGBCriticalValue(criticalValue);
         
         //mark the low outliers. They are not removed from the list.
         EventList eventList = sample.getEventList();
         // Only valid events below the critical flow are flagged. Flags are only set here, never
         // cleared, so an event marked in an earlier fit stays marked.
         for ( Event event : eventList ) {
            if ( event.isValid() ) {
               if ( event.getValue() < criticalValue ) {
                  event.setLowOutlier(true);
               }
            }
         }
         
         Report report = analysis.getReport();
         // The report is written last, once EmaData holds the modified arrays and statistics.
         report.writeEmaData(emaData);

      } catch (Exception e) {
         // A GfaException is rethrown. Any other exception is printed and reported as the EMA
         // failure, so the caller writes the error and stops instead of using a partly set curve.
         if (e instanceof GfaException) {
            throw (GfaException) e;
         }
         else {
            e.printStackTrace();
            throw new GfaException(GFAI18n.getI18n("Gfa.Error.EMACalculations").getText());
         }
      }
   }
 
   /**
    * Deletes the current log file if a name has been set; before any fit the static name is null
    * and nothing happens.
    */
   public static void resetLogFile() {
      String logFileName = getLogFileName(); 
      if ( logFileName != null && logFileName.length() > 0 ) {
         File file = new File(logFileName);
         if ( file.exists() ) {
            file.delete();
         }        
      }      
   }
   
   public static String getLogFileName() {
      return _logFileName;         
   }
   
   
   /**
    * create a name for our log file and delete an existing one.
    * @param control
    */
   private static void setLogFileName(FrequencyAnalysisInput control) {
      
      // For a report named run.rpt the log becomes run.emalog in the same directory; an existing
      // file there is deleted, and the delete result is not checked.
      String reportFileName = control.getReportFileName();
      String directory = RMAIO.getDirectoryFromPath(reportFileName);
      reportFileName = RMAIO.getFileNameNoExtension(reportFileName);
      reportFileName = reportFileName+".emalog";
      _logFileName = RMAIO.concatPath(directory, reportFileName);
      
      File file = new File(_logFileName);
      if ( file.exists() ) {
         file.delete();
      }
      
      // The native library gets the path only after the old file is gone.
      setEmaLogFile(_logFileName);
   }
   
   private static native void setEmaLogFile(String fullPath);

   /**
    * @param numberValues
    * @param logQl - low flow values
    * @param logQu - high flow values.     
    */
   private static native void setFlowArrays(int numberValues, double[] logQl, double[] logQu);   

   /**
    * @param numberValues
    * @param logTl - low threshold values
    * @param logTu - high threshold values     
    */
   private static native void setThresholdArrays(int numberValues, double[] logTl, double[] logTu);   
   
   /**
    * @param numberValues
    * @param dataType - the type of flow
    */
   private static native void setDataType(int numberValues, String dataType[]);   

   /**
    * @param regionalSkew
    * @param skewMSE
    */
   private static native void setSkewVariables(double regionalSkew, double skewMSE);   

   /**
    * @param gbType
    * @param gbthrsh0
    */
   private static native void setGrubbsBeckVariables(String gbType, double gbthrsh0);
   
   /**
    * Upper and lower levels will be calculated from this.
    * @param confidenceLevel
    */
   private static native void setConfidenceInterval(double confidenceLevel);
   
   /**
    * Returns false when the native fit fails; on success the caller reads cmoms, nq and the four
    * pqSize-long arrays it passed in.
    */
   private static native boolean emaFit(double[] cmoms, double[] pq, int[] nq, double[] logYp, double[] logCI_low, double[] logCI_high, double[] var_est);

   private static native double[] getAtSiteMoments();
   private static native double[] getB17bMoments();
   /**
    * Read after emaFit; the count goes straight into SampleStatistics.
    */
   private static native int getNumberLowOutliers();
      
   /**
    * @param numberValues
    * @param logQl_out
    * @param logQu_out
    */
   private static native void getModifiedFlowArrays(int numberValues, double[] logQl_out, double[] logQu_out);
   
   /**
    * Same out-parameter pattern as getModifiedFlowArrays: the caller supplies arrays of
    * numberValues entries.
    */
   private static native void getModifiedThresholdArrays(int numberValues, double[] logTl_out, double[] logTu_out);

   /**
    * 
    * @param mseAtSiteSkew
    * @param systematicMseAtSiteSkew
    * @param effectiveRecordLength
    * @param gbcrit
    */
   private static native void getEmaStats(double[] mseAtSiteSkew, double[] systematicMseAtSiteSkew, double[] effectiveRecordLength, double[] gbcrit);
      
}
