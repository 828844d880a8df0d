/*
 * Holds the input and output of one Expected Moments Algorithm run for a sample: per-event arrays
 * in log10 space (flow bounds, threshold bounds, event type, water year), the same bounds after
 * the computation has modified them, plotting positions, and scalar results such as event counts,
 * moments, skew MSE and the Grubbs-Beck critical value. Setters that take a count copy the first
 * count values into a new array through copyArray, so later changes to the caller's array do not
 * reach this object. setExceedance and the moment setters keep the passed reference instead. The
 * modified arrays and the exceedance array are filled only after a fit, so the getModified
 * methods, the flow conversions and getPlotPositionForYear need that fit to have run first.
 */
package hec2.gfa.ema;

public class EmaData {

   //EVENTS
   private int[]      _waterYear;
   //AbstractLog10TransformedEvent:
   private double[]   _obsQ;
   private double[]   _logQl;        // Log10 of EMA qL
   private double[]   _logQu;        // Log10 of EMA qH
   private double[]   _logTl;        // Log10 of EMA qTL
   private double[]   _logTu;        // Log10 of EMA qTH
   /**
    * One type string per event; ExpectedMoments passes this array unchanged to the native
    * setDataType call.
    */
   private String[]   _eventType;

   //array values as modified by the EMA computation
   private double[]   _modifiedLogQl;        // Log10 of EMA qL
   private double[]   _modifiedLogQu;        // Log10 of EMA qH
   private double[]   _modifiedLogTl;        // Log10 of EMA qTL
   private double[]   _modifiedLogTu;        // Log10 of EMA qTH

   //plot positions for systematic events
   private double[]   _exceedance;

   //SCALAR_OUTPUTS
   private double     _gageBaseQ;
   private int        _numberHistoricEvents;
   private int        _numberSystematicEvents;
   private int        _numberMissingEvents;
   private int        _numberZeroEvents;
   private int        _historicPeriod;
   /**
    * Filled from the native side after a fit; ExpectedMoments reads index 0 as the mean, index 1
    * as a variance (it takes the square root for the standard deviation) and index 2 as the skew.
    */
   private double[]   _atSiteMoments;
   private double[]   _regionalMomentsB17Skew;
   private double[]   _regionalMomentsSpecifiedSkew;
   private double     _emaMseSkew;
   private double     _systematicMseSkew;
   private double     _effectiveRecordLength;
   /**
    * Stored in real flow units, because ExpectedMoments raises 10 to the native log10 value before
    * setting it.
    */
   private double     _gbCriticalValue;

   
   
   /**
    * All array fields start null, so getNumberValues and the getters that loop over an array need
    * the related setter to have run first.
    */
   public EmaData() {
      
   }
   
   //Events
   public int[] getWaterYear() {
      // Returns the stored array itself, so a caller that writes into it changes this object's
      // data; the same holds for the other array getters.
      return _waterYear;
   }
   
   public void setWaterYear(int numberValues, int waterYear[]) {
      
      // Copies at most numberValues entries; a null array makes copyArray throw a
      // NullPointerException.
      _waterYear = copyArray(numberValues, waterYear);      
   }

   public double[] getObservedQ() {
      return _obsQ;
   }
   
   public void setObservedQ(int numberValues, double q[]) {

      _obsQ = copyArray(numberValues, q);      
   }
   
   public double[] getLogQl() {
      return _logQl;
   }
   
   public void setLogQl(int numberValues, double ql[]) {

      _logQl = copyArray(numberValues, ql);      
   }
   
   public double[] getLogQu() {
      return _logQu;
   }
   
   public void setLogQu(int numberValues, double qu[]) {

      _logQu = copyArray(numberValues, qu);      
   }
   
   public double[] getLogTl() {
      return _logTl;
   }
   
   public void setLogTl(int numberValues, double tl[]) {
      
     _logTl = copyArray(numberValues, tl);      
   }

   
   public double[] getLogTu() {
      return _logTu;
   }
   
   public void setLogTu(int numberValues, double tu[]) {
      _logTu = copyArray(numberValues, tu);            
   }
   
   public String[] getEventType() {
      return _eventType;
   }

   public void setEventType(int numberValues, String[] type) {
      _eventType = copyArray(numberValues, type);      

   }
   
   public double[] getModifiedQl() {
      double[] flow = new double[_modifiedLogQl.length];
      for ( int i = 0; i < flow.length; ++i ) {
         // Undoes the log10 transform one entry at a time, e.g. 2.0 becomes 100.0 and -80 becomes
         // 1e-80; each call builds and returns a new array.
         flow[i] = Math.pow(10,_modifiedLogQl[i]);
      }
      return flow;
   }
   
   /**
    * @return logs of the flows
    */
   public double[] getModifiedLogQl() {
      return _modifiedLogQl;
   }
   
   public void setModifiedLogQl(int numberValues, double ql[]) {

      _modifiedLogQl = copyArray(numberValues, ql);      
   }
   
   
   public double[] getModifiedQu() {
      double[] flow = new double[_modifiedLogQu.length];
      for ( int i = 0; i < flow.length; ++i ) {
         flow[i] = Math.pow(10,_modifiedLogQu[i]);
      }
      return flow;
   }
   
   /**
    * @return logs of the flows
    */
   public double[] getModifiedLogQu() {
      return _modifiedLogQu;
   }

   public void setModifiedLogQu(int numberValues, double qu[]) {

      _modifiedLogQu = copyArray(numberValues, qu);         
   }
   
   
   public double[] getModifiedTl() {
      double[] threshold = new double[_modifiedLogTl.length];
      for ( int i = 0; i < threshold.length; ++i ) {
         threshold[i] = Math.pow(10,_modifiedLogTl[i]);
      }
      
      return threshold;                     
   }
   
   
   public double[] getModifiedLogTl() {
      return _modifiedLogTl;                     
   }
   
   public void setModifiedLogTl(int numberValues, double tl[]) {
      _modifiedLogTl = copyArray(numberValues, tl);            
   }
   
   
   public double[] getModifiedTu() {
      double[] threshold = new double[_modifiedLogTu.length];
      for ( int i = 0; i < threshold.length; ++i ) {
         threshold[i] = Math.pow(10,_modifiedLogTu[i]);
      }

      return threshold;               
   }
   
   
   public double[] getModifiedLogTu() {
      return _modifiedLogTu;               
   }
   
   public void setModifiedLogTu(int numberValues, double[] tu) {
      _modifiedLogTu = copyArray(numberValues, tu);    
   }

   public void setExceedance(double[] exceedance) {
      // Keeps the caller's array without copying, unlike the count-taking setters; its indexes
      // must line up with _waterYear and the modified flow arrays for getPlotPositionForYear to
      // pair them correctly.
      _exceedance = exceedance;
   }

   
   /**
    * Not all flows that are used in EMA are in the Sample eventList.
    * We calculate plot positions for systematic events only
    * @param year
    * @return plotPosition or a very large negative value.
    */
   public double getPlotPositionForYear(int year) {
      double plotPosition = -Float.MAX_VALUE;        //this may cause problems if more than 1 event at this year.
      
      // Needs _waterYear, both modified flow arrays and _exceedance to be set. Because of the
      // break below, only the first event with a matching year is looked at, whether or not it
      // passes the flow test.
      int numberValues = _waterYear.length;
      for ( int i = 0; i < numberValues; ++i ) {
         if ( _waterYear[i] == year ) {
            if ( _modifiedLogQl[i] > (_modifiedLogQu[i] - 5.0 ) ) {           //skips events whose lower flow lies far below the upper flow, such as missing values
               // Exceedance is a fraction, so 0.25 becomes a plot position of 25. An event with a
               // modified low log flow of -80 and an upper of 2 fails the test above (-80 is not
               // above -3) and leaves the negative default.
               plotPosition = _exceedance[i] * 100.;
            }
            break;
         }
      }
         
      return plotPosition;
   }
   
   
    
   public int getNumberValues() {
      // The event count comes from the low log flow array, so setLogQl must have been called;
      // ExpectedMoments uses this one count for all the native flow, threshold and type arrays.
      return _logQl.length;
   }
   
   //SCALAR_OUTPUTS
   public double getGageBaseFlow() {
      return _gageBaseQ;
   }

   public void setGageBaseFlow(double base) {
      _gageBaseQ = base;      
   }

   public int getNumberHistoricEvents() {
      return _numberHistoricEvents;
   }

   public void setNumberHistoricEvents(int number) {
      _numberHistoricEvents = number;
  }

   public int getNumberSystematicEvents() {
      return _numberSystematicEvents;
   }

   public void setNumberSystematicEvents(int number) {
      _numberSystematicEvents = number;
  }

   public int getNumberMissingEvents() {
      return _numberMissingEvents;
   }

   public void setNumberMissingEvents(int number) {
      _numberMissingEvents = number;
  }

   public int getNumberZeroEvents() {
      return _numberZeroEvents;
   }

   public void setNumberZeroEvents(int number) {
      _numberZeroEvents = number;
  }

   public int getHistoricPeriod() {
      return _historicPeriod;
   }

   public void setHistoricPeriod(int years) {
      _historicPeriod = years;
  }

   public double[] getAtSiteMoments() {
      return _atSiteMoments;
   } 
   
   /**
    * Protected so that ExpectedMoments, in the same package, can store the native moment arrays;
    * the reference is kept as given.
    */
   protected void setAtSiteMoments(double[] moments) {
      _atSiteMoments = moments;
   }

   public double[] getRegionalMomentsB17Skew() {
      return _regionalMomentsB17Skew;
   } 
  
   protected void setRegionalMomentsB17Skew(double[] moments) {
      _regionalMomentsB17Skew = moments;
   }

   public double[] getRegionalMomentsSpecifiedSkew() {
      return _regionalMomentsSpecifiedSkew;
   } 
   
   protected void setRegionalMomentsSpecifiedSkew(double[] moments) {
      _regionalMomentsSpecifiedSkew = moments;
   }

   /**
    * don't count on the count coming to us being correct. the size of the passed in number array might be lower.
    * @param numberValues
    * @param q
    * @return a copy of at most numberValues values; it may be shorter if the passed in array is shorter
    */
   private double[] copyArray(int numberValues, double[] q) {
      // The requested count is capped at the array length, e.g. numberValues 5 with a 3-element
      // array yields a 3-element copy; a negative count makes the allocation throw
      // NegativeArraySizeException.
      numberValues = Math.min(numberValues, q.length);
      
      double[] copy = new double[numberValues];
      System.arraycopy(q, 0, copy, 0, numberValues);
      return copy;
   }
   
   private int[] copyArray(int numberValues, int[] q) {
      // Same capping rule as the double version.
      numberValues = Math.min(numberValues, q.length);

      int[] copy = new int[numberValues];
      System.arraycopy(q, 0, copy, 0, numberValues);
      return copy;
   }
   
   private String[] copyArray(int numberValues, String[] values) {
      // Same capping rule as the double version; the String references are copied, not the
      // strings.
      numberValues = Math.min(numberValues, values.length);

      String[] copy = new String[numberValues];
      System.arraycopy(values, 0, copy, 0, numberValues);
      return copy;
   }

   public double getEmaMseSkew() {
      return _emaMseSkew;
   }

   public void setEmaMseSkew(double _emaMseSkew) {
      this._emaMseSkew = _emaMseSkew;
   }

   public double getSystematicMseSkew() {
      return _systematicMseSkew;
   }

   public void setSystematicMseSkew(double _systematicMseSkew) {
      this._systematicMseSkew = _systematicMseSkew;
   }

   public double getEffectiveRecordLength() {
      return _effectiveRecordLength;
   }

   public void setEffectiveRecordLength(double effectiveRecordLength) {
      _effectiveRecordLength = effectiveRecordLength;
   }
   
   public double getGBCriticalValue() {
      return _gbCriticalValue;
   }
   
   public void setGBCriticalValue(double criticalValue) {
      _gbCriticalValue = criticalValue;
   }
   
}
