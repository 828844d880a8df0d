/*
 * Holds the settings of one hydrograph alternative: how often events occur (annual, or partial
 * with a rate and an event separation), the seasonal distribution of event dates with the
 * parameters of each shape, and an optional HsHydroMethod. loadData reads these from the
 * HydroRate, HydroSeason and HydroEvents child elements and saveData writes the same layout, so
 * the two must change together. dataOK checks only the fields that the chosen rate and season
 * shape use, appends localized messages to error[0], then passes the season start and end to the
 * method's own check. Season dates are day-month strings that the checks turn into dates by
 * appending the year 1900.
 */
package hec2.wat.plugin.hs.model;

import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.List;

import org.jdom.Element;

import rma.stats.EmpiricalDist;

public class HsHydrographAlt implements Cloneable {
   //---------- rate properties ----------//
   public enum RateType { Annual, Partial }
   /**
    * Annual by default; dataOK checks, and loadData and saveData carry, the rate and separation
    * only when this is Partial.
    */
   private RateType _rateModality = RateType.Annual;
   /**
    * Must be above zero under Partial; under Annual loadData neither reads nor resets it, so it
    * keeps its current value.
    */
   private double _partialRate = 1.0;
   /**
    * Must be zero or more under Partial; the default 28 matches the fallback that loadData uses
    * when the attribute is absent.
    */
   private int _eventSep = 28;

   //---------- season properties ----------//
   // note that the dates are usually extracted as daytimes for a certain year, which is merely a placeholder
   public enum SsnType { Uniform, Triangular, Normal, Gamma, Empirical };
   /**
    * Chooses which of the parameter groups below loadData, saveData and dataOK use; fields
    * belonging to other shapes keep their values untouched.
    */
   private SsnType _seasonShape = SsnType.Uniform; 
   
   // start season defaults to 01Jan, end season defaults to 31Dec, peak season defaults to 01Jul
   private String _startSeason = "01Jan";
   /**
    * Used only by the Triangular shape, where it is stored in XML as the Mode attribute.
    */
   private String _peakSeason = "01Jul";
   private String _endSeason = "31Dec";
   
   // mean season defaults to 01Jul, standard deviation defaults to 20
   private String _meanSeason = "01Jul";
   /**
    * Must be above zero for the Normal shape, whose mean date must also fall between start and
    * end.
    */
   private double _stdvSeason = 20.0;

   // gamma shape defaults to 2, scale defaults to 20, shift defaults to 0
   private double _shapeSeason = 2.0;
   /**
    * Shape and scale must both be above zero for the Gamma shape; dataOK does not check the shift.
    */
   private double _scaleSeason = 20.0;
   private double _shiftSeason = 0.0;
   
   // empirical inteprolation field
   private EmpiricalDist.InterpType _empirTypeSeason = EmpiricalDist.InterpType.LINEAR;
   
   // empirical date and cumulative probability arrays
   private String[] _dateArrSeason = new String[] { "01Jan", "01Jul", "01Sep" };
   /**
    * Paired by index with _dateArrSeason, so both arrays must have the same length; dataOK
    * requires each value in 0..1 and never smaller than the one before it.
    */
   private double[] _cumlArrSeason = new double[] { 0, 0.5, 1 };

   /**
    * Null when the alternative has no method; loadData clears it and then creates a fresh instance
    * through reflection.
    */
   private HsHydroMethod _method; // hydrograph method


   /**
    * default constructor
    */
   public HsHydrographAlt() {
   }
   
   // mutator and access functions (set and get)
   public void setRateModality(RateType mod) { _rateModality = mod; }
   public RateType getRateModality() { return _rateModality; }

   public void setPartialRate(double rate) { _partialRate = rate; }
   public double getPartialRate() { return _partialRate; }
   
   public void setEventSep(int sep) { _eventSep = sep; }
   public int getEventSep() { return _eventSep; }
   
   public void setSeasonShape(SsnType ssn) { _seasonShape = ssn; }
   public SsnType getSeasonShape() { return _seasonShape; }
   
   public void setStartSeason(String time) { _startSeason = time; }
   public String getStartSeason() { return _startSeason; }
   
   public void setPeakSeason(String time) { _peakSeason = time; }
   public String getPeakSeason() { return _peakSeason; }
   
   public void setEndSeason(String time) { _endSeason = time; }
   public String getEndSeason() { return _endSeason; }
   
   public void setMeanSeason(String time) { _meanSeason = time; }
   public String getMeanSeason() { return _meanSeason; }
   
   public void setStdvSeason(double val) { _stdvSeason = val; }
   public double getStdvSeason() { return _stdvSeason; }

   public void setShapeSeason(double val) { _shapeSeason = val; }
   public double getShapeSeason() { return _shapeSeason; }
   
   public void setScaleSeason(double val) { _scaleSeason = val; }
   public double getScaleSeason() { return _scaleSeason; }
   
   public void setShiftSeason(double val) { _shiftSeason = val; }
   public double getShiftSeason() { return _shiftSeason; }

   public void setEmpirTypeSeason(EmpiricalDist.InterpType eType) { _empirTypeSeason = eType; }
   public EmpiricalDist.InterpType getEmpirTypeSeason() { return _empirTypeSeason; }
   
   /**
    * Keeps start and end in step with the table: they become its first and last dates, or both
    * null for an empty array; a null array throws NullPointerException.
    */
   public void setDateArrSeason(String[] dateArr) { 
      _dateArrSeason = dateArr;
      if (dateArr.length == 0) {
         _startSeason = null;
         _endSeason = null;
      }
      else {
         _startSeason = dateArr[0];
         _endSeason = dateArr[dateArr.length-1];
      }
   }
   public String[] getDateArrSeason() { return _dateArrSeason; }

   public void setCumlArrSeason(double[] cumlArr) { _cumlArrSeason = cumlArr; }
   public  double[] getCumlArrSeason() { return _cumlArrSeason; }
   
   // method functions
   public void setMethod(HsHydroMethod method) { _method = method; }
   public HsHydroMethod getMethod() { return _method; }
   /**
    * Delegates to the method and returns null whenever no method is set.
    */
   public Object getLocation(String locName) {  
      if (getMethod()==null) return null;
      return getMethod().getLocation(locName); 
   }

   // overridden methods from Object base class
   @Override
   public HsHydrographAlt clone() throws CloneNotSupportedException
   {
      // super.clone already copies every field, including references to the arrays and the method;
      // the setter calls that follow assign the same values again.
      HsHydrographAlt clonedHsAlt = (HsHydrographAlt)super.clone();
      clonedHsAlt.setRateModality(this.getRateModality());
      clonedHsAlt.setPartialRate(this.getPartialRate());
      clonedHsAlt.setEventSep(this.getEventSep());
      clonedHsAlt.setSeasonShape(this.getSeasonShape());
      clonedHsAlt.setStartSeason(this.getStartSeason());
      clonedHsAlt.setPeakSeason(this.getPeakSeason());
      clonedHsAlt.setEndSeason(this.getEndSeason());
      clonedHsAlt.setMeanSeason(this.getMeanSeason());
      clonedHsAlt.setStdvSeason(this.getStdvSeason());
      clonedHsAlt.setShapeSeason(this.getShapeSeason());
      clonedHsAlt.setScaleSeason(this.getScaleSeason());
      clonedHsAlt.setShiftSeason(this.getShiftSeason());
      clonedHsAlt.setEmpirTypeSeason(this.getEmpirTypeSeason());
      
      String[] dateArr = this.getDateArrSeason();
      double[] cumlArr = this.getCumlArrSeason();
      
      // The probability copy is sized by the date array, so a probability array shorter than the
      // date array throws ArrayIndexOutOfBoundsException here.
      int size = dateArr.length;
      String[] newDateArr = new String[size];
      double[] newCumlArr = new double[size];
      for (int i = 0; i < size; i++) {
         newDateArr[i] = dateArr[i];
         newCumlArr[i] = cumlArr[i];
      }
      _dateArrSeason = newDateArr;
      this.setCumlArrSeason(newCumlArr);
      
      // When there is no method, the clone keeps the null copied by super.clone.
      if (this.getMethod()!=null) clonedHsAlt.setMethod(this.getMethod().clone());
      return clonedHsAlt;
   }

   /**
    * dataOK: Are data okay? Valid rate, season shape, season dates
    * and parameters, and method?
    * String[] error is a String[1] with error message if false
    * @return boolean
    * @param error String[]
    */
   public boolean dataOK(String[] error)
   {
   // Returns false without a message when there is no slot to write to, and likewise below when
   // the modality or the shape is null. Messages are appended with +=, so error[0] should hold
   // text beforehand; a null start yields a message beginning with "null".
   if (error == null || error.length < 1) return false;

   if (this.getRateModality() == null) return false;
   boolean partialOK = true;
   // Both partial checks run without stopping, so a bad rate and a bad separation each add their
   // own message.
   if (this.getRateModality() == RateType.Partial)
      {
      if (this.getPartialRate() <= 0)
         {
         partialOK = false;
         error[0] += HydrologicSamplingI18n.getI18n("HSPane.PRErr.Messg").getText();
         }
      if (this.getEventSep() < 0)
         {
         partialOK = false;
         error[0] += HydrologicSamplingI18n.getI18n("HSPane.ESErr.Messg").getText();
         }
      }

   if (this.getSeasonShape() == null) return false;
   boolean shapeOK = true;
   SsnType ssnShape = this.getSeasonShape();

   if (ssnShape == SsnType.Uniform) {
   	// A day-month string such as "01Jan" is parsed as "01Jan1900"; text that HecTime cannot read
   	// leaves the time undefined.
   	HecTime dateStart = new HecTime(this.getStartSeason() + "1900", 3);
   	if (!dateStart.isDefined()) {
   		shapeOK = false;
   		error[0] += HydrologicSamplingI18n.getI18n("HSPane.StDErr.Messg").getText();
   	}
   	else {
   		HecTime dateEnd = new HecTime(this.getEndSeason() + "1900", 3);
	   	if (!dateEnd.isDefined()) {
	   		shapeOK = false;
	   		error[0] += HydrologicSamplingI18n.getI18n("HSPane.EdDErr.Messg").getText();
	   	}
	   	else {
	   		// season ordering (shift forward to test for precedence)
	   		if (dateEnd.lessThan(dateStart)) dateEnd.addDays(365);
	   		// A season may wrap past year end: with start 01Nov and end 31Mar, 31Mar1900 precedes
	   		// 01Nov1900, so the end moves to 31Mar1901 and passes.
	   		if (dateEnd.lessThan(dateStart)) {
	   			shapeOK = false;
	   			error[0] += HydrologicSamplingI18n.getI18n("HSPane.SOErr.Messg").getText();
	   		}
	   	}
   	}
   }
   
   else if (ssnShape == SsnType.Triangular) {
   	// Start, end and peak are checked in that order, and each check runs only if the one before it
   	// passed, so at most one date message is added.
   	HecTime dateStart = new HecTime(this.getStartSeason() + "1900", 3);
   	if (!dateStart.isDefined()) {
   		shapeOK = false;
   		error[0] += HydrologicSamplingI18n.getI18n("HSPane.StDErr.Messg").getText();
   	}
   	else {
   		HecTime dateEnd = new HecTime(this.getEndSeason() + "1900", 3);
	   	if (!dateEnd.isDefined()) {
	   		shapeOK = false;
	   		error[0] += HydrologicSamplingI18n.getI18n("HSPane.EdDErr.Messg").getText();
	   	}
	   	else {
	   		// season ordering (shift forward to test for precedence)
	   		if (dateEnd.lessThan(dateStart)) dateEnd.addDays(365);
	   		if (dateEnd.lessThan(dateStart)) {
	   			shapeOK = false;
	   			error[0] += HydrologicSamplingI18n.getI18n("HSPane.SOErr.Messg").getText();
	   		}
	   		else {
	   			HecTime datePeak = new HecTime(this.getPeakSeason() + "1900", 3);
			   	if (!datePeak.isDefined()) {
			   		shapeOK = false;
			   		error[0] += HydrologicSamplingI18n.getI18n("HSPane.PkDErr.Messg").getText();
			   	}
		   		else {
			   		// season ordering (shift forward to test for precedence)
			   		if (datePeak.lessThan(dateStart)) datePeak.addDays(365);
			   		// The peak wraps the same way as the end: with season 01Nov to 31Mar, a peak
			   		// of 15Jan becomes 15Jan1901 and lies inside the season, while 01Jun becomes
			   		// 01Jun1901, which is after 31Mar1901, so it is reported as out of order.
			   		if (datePeak.lessThan(dateStart) 
			   		|| dateEnd.lessThan(datePeak)) {
				   			shapeOK = false;
				   			error[0] += HydrologicSamplingI18n.getI18n("HSPane.SOErr.Messg").getText();
			   		}
			   	}
	   		}
	   	}
   	}
   }
   
   else if (ssnShape == SsnType.Normal) {
   	// The deviation is checked separately from the dates, so a bad deviation and a bad date can
   	// both be reported.
   	if (this.getStdvSeason() <= 0) {
   		shapeOK = false;
   		error[0] += HydrologicSamplingI18n.getI18n("HSPane.StPErr.Messg").getText();
   	}
   	HecTime dateStart = new HecTime(this.getStartSeason() + "1900", 3);
   	if (!dateStart.isDefined()) {
   		shapeOK = false;
   		error[0] += HydrologicSamplingI18n.getI18n("HSPane.StDErr.Messg").getText();
   	}
   	else {
   		HecTime dateEnd = new HecTime(this.getEndSeason() + "1900", 3);
	   	if (!dateEnd.isDefined()) {
	   		shapeOK = false;
	   		error[0] += HydrologicSamplingI18n.getI18n("HSPane.EdDErr.Messg").getText();
	   	}
	   	else {
	   		// season ordering (shift forward to test for precedence)
	   		if (dateEnd.lessThan(dateStart)) dateEnd.addDays(365);
	   		if (dateEnd.lessThan(dateStart)) {
	   			shapeOK = false;
	   			error[0] += HydrologicSamplingI18n.getI18n("HSPane.SOErr.Messg").getText();
	   		}
	   		else {
	   			HecTime dateMean = new HecTime(this.getMeanSeason() + "1900", 3);
			   	if (!dateMean.isDefined()) {
			   		shapeOK = false;
			   		error[0] += HydrologicSamplingI18n.getI18n("HSPane.MnDErr.Messg").getText();
			   	}
		   		else {
			   		// season ordering (shift forward to test for precedence)
			   		if (dateMean.lessThan(dateStart)) dateMean.addDays(365);
			   		// The mean must lie within the wrapped season just as the triangular peak
			   		// must; with season 01Nov to 31Mar, a mean of 01Aug fails.
			   		if (dateMean.lessThan(dateStart) 
			   		|| dateEnd.lessThan(dateMean)) {
				   			shapeOK = false;
				   			error[0] += HydrologicSamplingI18n.getI18n("HSPane.SOErr.Messg").getText();
			   		}
			   	}
	   		}
	   	}
   	}
   }
   
   else if (ssnShape == SsnType.Gamma) {
   	// Shape and scale are checked independently of each other and of the dates, so each can add
   	// its own message.
   	if (this.getShapeSeason() <= 0) {
   		shapeOK = false;
   		error[0] += HydrologicSamplingI18n.getI18n("HSPane.ShPErr.Messg").getText();
   	}
   	if (this.getScaleSeason() <= 0) {
   		shapeOK = false;
   		error[0] += HydrologicSamplingI18n.getI18n("HSPane.ScPErr.Messg").getText();
   	}
   	
   	HecTime dateStart = new HecTime(this.getStartSeason() + "1900", 3);
   	if (!dateStart.isDefined()) {
   		shapeOK = false;
   		error[0] += HydrologicSamplingI18n.getI18n("HSPane.StDErr.Messg").getText();
   	}
   	else {
   		HecTime dateEnd = new HecTime(this.getEndSeason() + "1900", 3);
	   	if (!dateEnd.isDefined()) {
	   		shapeOK = false;
	   		error[0] += HydrologicSamplingI18n.getI18n("HSPane.EdDErr.Messg").getText();
	   	}
	   	else {
	   		// season ordering (shift forward to test for precedence)
	   		if (dateEnd.lessThan(dateStart)) dateEnd.addDays(365);
	   		if (dateEnd.lessThan(dateStart)) {
	   			shapeOK = false;
	   			error[0] += HydrologicSamplingI18n.getI18n("HSPane.SOErr.Messg").getText();
	   		}
	   	}
   	}
   }
   
   else if (ssnShape == SsnType.Empirical) {
   	
   	// run some edits on the date and cumulative probability arrays
   	String[] dateArr = this.getDateArrSeason();
   	double[] cumlArr = this.getCumlArrSeason();
		int size = dateArr.length;
		// An empty table is an error; there is no default to fall back on.
		if (size <= 0) {
			shapeOK = false;
	   	error[0] += HydrologicSamplingI18n.getI18n("HSPane.EmSErr.Messg").getText();
			}
		else {
			// first entry tests
			double cmlNext = cumlArr[0];
			// The first entry is checked on its own because the loop compares each entry only with
			// the one before it.
			HecTime dateNext = new HecTime(dateArr[0] + "1900", 3);
			if (!dateNext.isDefined()) {
				shapeOK = false;
		   	error[0] += HydrologicSamplingI18n.getI18n("HSPane.EmDErr.Messg").getText();
			}
			if (cmlNext < 0 || cmlNext > 1) {
				shapeOK = false;
		   	error[0] += HydrologicSamplingI18n.getI18n("HSPane.EmRErr.Messg").getText();
			}
			// loop if no errors yet
			if (shapeOK) {
				// The first date plus 365 days bounds the table, so all the entries must fit
				// within one year counted from the first date.
				HecTime dateEnd = new HecTime(dateNext);
				dateEnd.addDays(365);
				for (int i = 1; i < size; i++) {
					double cmlPrev = cmlNext;
					HecTime datePrev = dateNext;
					cmlNext = cumlArr[i];
					dateNext = new HecTime(dateArr[i] + "1900", 3);
					if (cmlNext < 0 || cmlNext > 1) {
						shapeOK = false;
				   	error[0] += HydrologicSamplingI18n.getI18n("HSPane.EmRErr.Messg").getText();
					}
					if (cmlNext < cmlPrev) {
						shapeOK = false;
						error[0] += HydrologicSamplingI18n.getI18n("HSPane.EPOErr.Messg").getText();
					}
					if (!dateNext.isDefined()) {
						shapeOK = false;
				   	error[0] += HydrologicSamplingI18n.getI18n("HSPane.EmDErr.Messg").getText();
					}
					else {
						// A date earlier than its predecessor is taken to be in the next year: for
						// dates 01Nov, 01Jan, 01Mar, 01Jan becomes 01Jan1901 and 01Mar becomes
						// 01Mar1901, both still before the 01Nov1901 bound.
						if (dateNext.lessThan(datePrev)) dateNext.addDays(365);
						if (dateNext.lessThan(datePrev)) {
							shapeOK = false;
					   	error[0] += HydrologicSamplingI18n.getI18n("HSPane.EDOErr.Messg").getText();
						}
						// A date past the one-year bound, such as 15Nov after a first date of
						// 01Nov, is rejected.
						if (dateNext.greaterThan(dateEnd)) {
							shapeOK = false;
					   	error[0] += HydrologicSamplingI18n.getI18n("HSPane.EDYErr.Messg").getText();
						}
					}
					// Stops at the first bad entry, so later entries add no further messages.
					if (!shapeOK) break;
				}
			}
		}
   }
   
   boolean methodOK = true;
   // The method gets the season start and end, which for Empirical are the first and last table
   // dates set by setDateArrSeason; its messages land in the same error slot.
   if (this.getMethod() != null) 
      methodOK = this.getMethod().dataOK(error, _startSeason, _endSeason);
   
   // All three checks run before this, so the caller receives every message gathered, not just the
   // first.
   return (partialOK && shapeOK && methodOK);
   }

   /**
    * loadData - load hydrograph alternative from the given element.
    * @param typeElem Element
    * @return boolean
    */
   public boolean loadData(Element typeElem)
   {
      // hydrograph rate-modality and partial-duration information
      Element rateModElem = typeElem.getChild("HydroRate");
      // If the HydroRate child is missing, getChild returns null and this throws
      // NullPointerException; a Modality value that is not a RateType name throws
      // IllegalArgumentException.
      this.setRateModality(
         RateType.valueOf(rateModElem.getAttributeValue("Modality",RateType.Annual.name())));
      // The partial attributes are read only under Partial, falling back to 1.0 and 28 when
      // absent.
      if (this.getRateModality().equals(RateType.Partial))
         {
         this.setPartialRate(XMLUtilities.getAttributeValueAsDouble(rateModElem,"PartialRate",1.0));
         this.setEventSep(XMLUtilities.getAttributeValueAsInt(rateModElem,"EventSeparation",28));
         }
      
      // hydrograph season-shape information
      Element ssnShapeElem = typeElem.getChild("HydroSeason");
      // Missing SeasonShape defaults to Uniform; an unknown name throws IllegalArgumentException.
      this.setSeasonShape(SsnType.valueOf(ssnShapeElem.getAttributeValue("SeasonShape",SsnType.Uniform.name())));
      SsnType ssnShape = this.getSeasonShape();
      
      if (ssnShape == SsnType.Uniform) {
         // getAttributeValue returns null for an absent attribute, so a missing Start or End is
         // stored as null, not as the field default.
         this.setStartSeason(ssnShapeElem.getAttributeValue("Start"));
         this.setEndSeason(ssnShapeElem.getAttributeValue("End"));
      }
      
      else if (ssnShape == SsnType.Triangular) {
         this.setStartSeason(ssnShapeElem.getAttributeValue("Start"));
         this.setPeakSeason(ssnShapeElem.getAttributeValue("Mode"));   // mode is the same as peak
         this.setEndSeason(ssnShapeElem.getAttributeValue("End"));
      }
      
      else if (ssnShape == SsnType.Normal) {
         this.setMeanSeason(ssnShapeElem.getAttributeValue("Mean"));
         this.setStdvSeason(XMLUtilities.getAttributeValueAsDouble(ssnShapeElem,"StDv", 20.0));
         this.setStartSeason(ssnShapeElem.getAttributeValue("Start"));
         this.setEndSeason(ssnShapeElem.getAttributeValue("End"));
      }
      
      else if (ssnShape == SsnType.Gamma) {
         this.setShapeSeason(XMLUtilities.getAttributeValueAsDouble(ssnShapeElem,"Shape", 2.0));
         this.setScaleSeason(XMLUtilities.getAttributeValueAsDouble(ssnShapeElem,"Scale", 20.0));
         this.setShiftSeason(XMLUtilities.getAttributeValueAsDouble(ssnShapeElem,"Shift", 0.0));
         this.setStartSeason(ssnShapeElem.getAttributeValue("Start"));
         this.setEndSeason(ssnShapeElem.getAttributeValue("End"));
      }
      
      else if (ssnShape == SsnType.Empirical) {
         this.setEmpirTypeSeason(
               EmpiricalDist.InterpType.valueOf(ssnShapeElem.getAttributeValue("Interpolation",EmpiricalDist.InterpType.LINEAR.name())));
         
         // Every child of HydroSeason is read as one table entry; entries with no Date attribute
         // store null.
         List<?> entries = ssnShapeElem.getChildren();
         int size = entries.size();
         String[] dateArr = new String[size];
         double[] cumlArr = new double[size];
         for (int i = 0; i < size; i++) {
            Element entryElem = (Element)entries.get(i);
            dateArr[i] = entryElem.getAttributeValue("Date");
            // cumulative value, else derived from exceedance, else 0.5
            double cmlVal = XMLUtilities.getAttributeValueAsDouble(entryElem,"Cuml",Double.NaN);
            // The value comes from Cuml, else from one minus Excd, else 0.5: Excd 0.2 gives 0.8.
            // One minus NaN is still NaN, which is why the second test works after the
            // subtraction.
            if (Double.isNaN(cmlVal)) {
            	cmlVal = 1.0 - XMLUtilities.getAttributeValueAsDouble(entryElem,"Excd",Double.NaN);
            	if (Double.isNaN(cmlVal)) cmlVal = 0.5;
            }
            cumlArr[i] = cmlVal;
         }		// i < size
         // The date table is set first, so start and end are overwritten with its first and last
         // dates.
         this.setDateArrSeason(dateArr);
         this.setCumlArrSeason(cumlArr);
      }		// ssnShape == SsnType.Empirical


      // hydrograph method, if present
      Element eventsElem = typeElem.getChild("HydroEvents");
      // Cleared first so that a method from an earlier load does not survive when this element
      // names none.
      _method = null;
      if (eventsElem != null)
         {
         String methodName = eventsElem.getAttributeValue("Method");
         if (methodName != null)
            {
            // valueOf throws IllegalArgumentException for a name that is not in the enum, and this
            // happens before the try, so the exception reaches the caller.
            HsHydroMethod.HsHydroMethodEnum hsMethod = HsHydroMethod.HsHydroMethodEnum.valueOf(methodName);
            if (hsMethod != null)
               {
               try
                  {
                  // The enum maps the name to a class; failure to load or instantiate it is
                  // printed and reported as false.
                  _method = (HsHydroMethod)Class.forName(hsMethod.getClassName()).newInstance();
                  // The method's own load result becomes the result of the whole load.
                  return _method.loadData(eventsElem);
                  }
               catch (Exception ex)
                  {
                  System.out.println("loadDocument: Hydrograph method not created. "
                     +"Caught Exception"+ex.getMessage());
                  return false;
                  }
               } // known method
            } // method inputted
         // A HydroEvents element with no Method attribute makes the load fail, though the rate and
         // season settings are already applied.
         return false;
         } //  hydrograph method inputted

      // No HydroEvents element is valid: the alternative simply has no method.
      return true;
   }
  
   
   /**
    * saveData -- save elements as child of element.
    * @param typeElem Element
    * @return boolean
    */
   public boolean saveData(Element typeElem)
   {
      // hydrograph rate-modality and partial-duration information
      Element rateModElem = new Element("HydroRate");
      // Throws NullPointerException if the modality is null; dataOK would have rejected that
      // state.
      rateModElem.setAttribute("Modality",this.getRateModality().name());
      if (this.getRateModality().equals(RateType.Partial))
      {
      rateModElem.setAttribute("PartialRate",String.valueOf(this.getPartialRate()));
      rateModElem.setAttribute("EventSeparation",String.valueOf(this.getEventSep()));
      }
      typeElem.addContent(rateModElem);
      
      // hydrograph season-shape information
      Element ssnShapeElem = new Element("HydroSeason");
      SsnType ssnShape = this.getSeasonShape();
      ssnShapeElem.setAttribute("SeasonShape", ssnShape.name());
      
      if (ssnShape == SsnType.Uniform) {
         // String.valueOf writes a null date as the text "null".
         ssnShapeElem.setAttribute("Start", String.valueOf(this.getStartSeason()));
         ssnShapeElem.setAttribute("End", String.valueOf(this.getEndSeason()));
      }
      
      else if (ssnShape == SsnType.Triangular) {
         ssnShapeElem.setAttribute("Start", String.valueOf(this.getStartSeason()));
         ssnShapeElem.setAttribute("Mode", String.valueOf(this.getPeakSeason()));   // mode is the same as peak
         ssnShapeElem.setAttribute("End", String.valueOf(this.getEndSeason()));
      }
      
      else if (ssnShape == SsnType.Normal) {
         ssnShapeElem.setAttribute("Mean", String.valueOf(this.getMeanSeason()));
         ssnShapeElem.setAttribute("StDv", String.valueOf(this.getStdvSeason()));
         ssnShapeElem.setAttribute("Start", String.valueOf(this.getStartSeason()));
         ssnShapeElem.setAttribute("End", String.valueOf(this.getEndSeason()));
      }
      
      else if (ssnShape == SsnType.Gamma) {
         ssnShapeElem.setAttribute("Shape", String.valueOf(this.getShapeSeason()));
         ssnShapeElem.setAttribute("Scale", String.valueOf(this.getScaleSeason()));
         ssnShapeElem.setAttribute("Shift", String.valueOf(this.getShiftSeason()));
         ssnShapeElem.setAttribute("Start", String.valueOf(this.getStartSeason()));
         ssnShapeElem.setAttribute("End", String.valueOf(this.getEndSeason()));
      }
      
      else if (ssnShape == SsnType.Empirical) {
         // Written as the enum name, so the valueOf call in loadData can read it back.
         ssnShapeElem.setAttribute("Interpolation",String.valueOf(this.getEmpirTypeSeason()));
         
         String[] dateArr = this.getDateArrSeason();
         double[] cumlArr = this.getCumlArrSeason();
         
         int size = dateArr.length;
         for (int i = 0; i < size; i++) {
            Element entryEmpirElem = new Element("Entry");
            entryEmpirElem.setAttribute("Date", String.valueOf(dateArr[i]));
            // Only Cuml is written, so a table loaded from Excd 0.2 is saved as Cuml 0.8.
            entryEmpirElem.setAttribute("Cuml", String.valueOf(cumlArr[i]));
            ssnShapeElem.addContent(entryEmpirElem);
         }
      }
      typeElem.addContent(ssnShapeElem);
   
      // hydrograph method?
      Element eventsElem = new Element("HydroEvents");
      if (_method != null)
         {
         // The enum entry is found from the runtime class name, the reverse of the class-name
         // lookup that loadData uses to build the method.
         eventsElem.setAttribute("Method", HsHydroMethod.HsHydroMethodEnum.getHsHydroMethodEnum(
                             _method.getClass().getName()).name());
         // HydroEvents is attached only when the method saves successfully; on failure the rate
         // and season elements are already in typeElem.
         if (_method.saveData(eventsElem))
            {
            typeElem.addContent(eventsElem);
            return true;
            }
         return false;
         }

      // Without a method no HydroEvents element is written, which loadData reads back as no
      // method.
      return true;
   }
     
}
