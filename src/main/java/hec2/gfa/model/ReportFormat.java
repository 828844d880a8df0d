/*
 * Holds report number-format settings: whether ordinate values are rounded, the number of
 * significant digits for parameters, and the number of fraction digits for parameters and for
 * statistics. The defaults are no rounding, 3, 0 and 4, and the copy constructor takes over all
 * four fields.
 */
package hec2.gfa.model;

/**
 * A container for containing the user report format settings
 *
 */
public class ReportFormat {

   /**
    * Both constructors are package-private, so only this package creates instances.
    */
   ReportFormat() {
      _roundOrdinateValues = false;
      _numberParamSignificantDigits = 3;
      _numberParamFractionDigits = 0;
      _numberStatsFractionDigits = 4;
   }

   ReportFormat(ReportFormat format) {
      _roundOrdinateValues = format._roundOrdinateValues;
      _numberParamSignificantDigits = format._numberParamSignificantDigits;
      _numberParamFractionDigits = format._numberParamFractionDigits;
      _numberStatsFractionDigits = format._numberStatsFractionDigits;
   }

   /**
    * Reads the same field as getNumberParamFractionDigits, and the setters for both names also
    * write that one field, so setting either name changes both.
    */
   public int getNumberFractionDigits() {
      return _numberParamFractionDigits;
   }
   
   public int getNumberParamFractionDigits() {
      return _numberParamFractionDigits;
   }

   public int getNumberStatsFractionDigits() {
      return _numberStatsFractionDigits;
   }

   public void setNumberFractionDigits(int numberFractionDigits) {
      _numberParamFractionDigits = numberFractionDigits;
   }

   public void setNumberParamFractionDigits(int numberFractionDigits) {
      _numberParamFractionDigits = numberFractionDigits;
   }
   
   public void setNumberStatsFractionDigits(int numberFractionDigits) {
      _numberStatsFractionDigits = numberFractionDigits;
   }
   
   /**
    * Reads the parameter significant-digit count; there is no separate count for statistics.
    */
   public int getNumberSignificantDigits() {
      return _numberParamSignificantDigits;
   }
   
   public void setNumberSignificantDigits(int numberSignificantDigits) {
      _numberParamSignificantDigits = numberSignificantDigits;
   }

   public boolean isRoundOrdinateValues() {
      return _roundOrdinateValues;
   }

   public void setRoundOrdinateValues(boolean roundOrdinateValues) {
      _roundOrdinateValues = roundOrdinateValues;
   }

   private boolean _roundOrdinateValues;
   private int _numberParamSignificantDigits;
   private int _numberParamFractionDigits;
   private int _numberStatsFractionDigits;

}
