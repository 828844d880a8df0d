package hec2.gfa.model;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecPairedData;
import hec.io.PairedDataContainer;

import org.jdom.Element;

/**
 * Class containing data related to a duration curve (e.g., exceedance probability and value pairs).
 */
public class DurationCurve {
	
	/**
	 * Default percent exceedance ordinates for duration curves
	 */
	private static final double _defaultExceedance[] = { 99., 95., 90., 80., 50., 25., 15., 10., 5., 2., 1., 0.1 };

	/**
     * DSS file associated with the curve
     */
    private String _dssFileName;
	
	/**
     * Pathname used to store curve data
     */
    private DSSPathname _pathname;
    
    /**
	 * Name of the ordinate values (e.g., flow, stage)
	 */
	private String _parameterName;
	
	/**
	 * Name of the units of the ordinate values (e.g., cfs, feet)
	 */
	private String _parameterUnits;
	
	/**
     * User-defined curve parameter label for plots.
     */
    private String _parameterLabel;
    
    /**
     * User-defined parameter units label for plots.
     */
    private String _unitsLabel;
    
	/**
	 * Specifies the scale of the plot X-axis for a duration curve
	 */
	private AxisScaleType _xAxisScale;
	
	/**
	 * Specifies the scale of the plot Y-axis for a duration curve
	 */
	private AxisScaleType _yAxisScale;
	
	/**
	 * Data values associated with the percent exceedance ordinates of a duration curve.
	 */
	private double[] _values = null;

	/**
     * Percent exceedance probability ordinates of a duration curve.
     */	
    private double[] _percentExceedance;
	
    /**
     * Constructor that sets up a duration curve object.
     */
	public DurationCurve() {
		// Every new curve starts with the default exceedance ordinates (99 down to 0.1 percent).
		// As a result, getPercentExceedance reads from DSS only after an empty array has been
		// assigned.
		setPercentExceedance(_defaultExceedance);
	}


	/**
	 * Returns the DSS file that the curve is associated with (either for retrieving the curve from the file or for storing it in the file).
	 * 
	 * @return DSS file name
	 */
	public String getDssFileName() {
		return _dssFileName;
	}

	/**
	 * Assigns the DSS file that the curve is associated with (either for retrieving the curve from the file or for storing it in the file).
	 * 
	 * @param fileName
	 *            DSS file name
	 */
	public void setDssFileName(String fileName) {
		_dssFileName = fileName;
	}

	/**
	 * Returns the pathname for the duration curve.
	 * 
	 * @return duration curve pathname
	 */
	public String getPathname() {
		if (_pathname != null) {
			return _pathname.toString();
		}
		
		// An empty string, not null, so callers and the XML writer always receive text even when
		// no pathname has been set.
		return "";
	}

	/**
	 * Assigns the pathname for the duration curve.
	 * 
	 * @param pathname
	 *            duration curve pathname
	 */
	void setPathname(String pathname) {
		_pathname = new DSSPathname(pathname);
	}
	
	/**
	 * Sets up the pathname from a base pathname, replacing the C-part with an exceedance parameter and the F-part.
	 * 
	 * @param pathname base pathname
	 * @param parameter parameter name for the C part
	 * @param fPart string for F part
	 */
	public void setPathname(String pathname, String parameter, String fPart) {
		_pathname = new DSSPathname(pathname);
		// The C part records that this is an exceedance curve for the given parameter. For
		// example, "FLOW" becomes "Exceedance-FLOW".
		_pathname.setCPart("Exceedance-" + parameter);
		_pathname.setFPart(fPart);
	}	

	/**
	 * Returns the name of the parameter that defines the characteristic of the paired y-ordinates (e.g., flow, stage).
	 * 
	 * @return parameter name
	 */
	public String getParameterName() {
		return _parameterName;
	}

	/**
	 * Assigns the name of the parameter that defines the characteristic of the paired y-ordinates (e.g., flow, stage).
	 * 
	 * @param parameter parameter name
	 */
	public void setParameterName(String parameter) {
		_parameterName = parameter;
	}
	
	/**
	 * Returns the units of the parameter that defines the characteristic of the paired y-ordinates (e.g., cfs, feet).
	 * 
	 * @return parameter units
	 */
	public String getParameterUnits() {
		return _parameterUnits;
	}

	/**
	 * Assigns the units of the parameter that defines the characteristic of the paired y-ordinates (e.g., cfs, feet).
	 * 
	 * @param units
	 *            parameter units
	 */
	public void setParameterUnits(String units) {
		_parameterUnits = units;
	}	

	/**
	 * Returns a user-defined label for the parameter that can be used for plot axis labels,
	 * or the parameter name if no label is set.
	 * 
	 * @return user-defined parameter label
	 */
	public String getParameterLabel() {
		// Both null and empty count as unset, so clearing the label falls back to the parameter
		// name.
		if ((_parameterLabel == null) || (_parameterLabel.length() == 0)) {
			return getParameterName();
		}
		
		
		return _parameterLabel;
	}

	/**
	 * Assigns a user-defined label for the parameter that can be used for plot axis labels.
	 * 
	 * @param label parameter label
	 */
	public void setParameterLabel(String label) {
		_parameterLabel = label;
	}
	

	/**
	 * Returns a user-defined units label for the parameter that can be used for plot axis labels,
	 * or the parameter units if no label is set.
	 * 
	 * @return user-defined units label
	 */
	public String getUnitsLabel() {
		if ((_unitsLabel == null) || (_unitsLabel.length() == 0)) {
			return getParameterUnits();
		}
		
		
		return _unitsLabel;
	}

	/**
	 * Assigns a user-defined units label for the parameter that can be used for plot axis labels.
	 * 
	 * @param label units label
	 */
	public void setUnitsLabel(String label) {
		_unitsLabel = label;
	}


	/**
	 * Returns the scale for the plot's X-axis.
	 * 
	 * @return X-axis scale
	 */
	public AxisScaleType getXAxisScale() {
		return _xAxisScale;
	}


	/**
	 * Assigns the scale for the plot's X-axis.
	 * 
	 * @param scale
	 *            Axis scale
	 */
	public void setXAxisScale(AxisScaleType scale) {
		_xAxisScale = scale;
	}
	

	/**
	 * Returns the scale for the plot's Y-axis.
	 * 
	 * @return Y-axis scale
	 */
	public AxisScaleType getYAxisScale() {
		return _yAxisScale;
	}


	/**
	 * Assigns the scale for the plot's Y-axis.
	 * 
	 * @param scale
	 *            Axis scale
	 */
	public void setYAxisScale(AxisScaleType scale) {
		_yAxisScale = scale;
	}


	/**
	 * Returns the percent exceedance values associated with each data value,
	 * reading them from DSS if none are set.
	 * 
	 * @return percent exceedance values
	 */
	public double[] getPercentExceedance() {
		
		if ((_percentExceedance == null) || (_percentExceedance.length == 0)) {
			// Reading replaces the exceedance values only when DSS returns at least one curve.
			// Otherwise this can still return an empty array, or null if nothing was ever set.
			readFromDss();
		}
		
		
		return _percentExceedance;
	}


	/**
	 * Assigns the exceedance probability values to be associated with each data value.
	 * 
	 * @param exceedance probability values
	 */
	public void setPercentExceedance(double exceedance[]) {
		
		int numberValues = exceedance.length;
		_percentExceedance = new double[numberValues];
		// The array is copied so later changes to the caller's array do not alter the curve. An
		// empty array is stored as given, and getPercentExceedance will then read from DSS.
		System.arraycopy(exceedance, 0, _percentExceedance, 0, numberValues);
	}
		
	/**
	 * Returns the data values for the percent exceedance probability ordinates,
	 * reading them from DSS if none are set.
	 * 
	 * @return data values
	 */
	public double[] getDataValues() {
		
		if ((_values == null) || (_values.length == 0)) {
			// A read that finds no curve leaves the values unset, so callers may get null back.
			readFromDss();
		}
		
		return _values;
	}
	
	/**
	 * Assigns the data values to be associated with the percent exceedance probability ordinates.
	 * 
	 * @param dataValues data values
	 */
	public void setDataValues(double dataValues[]) {
		
		int numberValues = dataValues.length;
		_values = new double[numberValues];
		System.arraycopy(dataValues, 0, _values, 0, numberValues);
	}

	/**
	 * Assigns the data values to be associated with the percent exceedance probability ordinates.
	 * 
	 * @param dataValues data values
	 */
	public void setDataValues(Double dataValues[]) {
		
		int numberValues = dataValues.length;
		_values = new double[numberValues];
		for (int i = 0; i < numberValues; i++) {
			// Each Double is unboxed, so a null element throws.
			_values[i] = dataValues[i];
		}
	}
	
	/**
	 * Reads a duration curve from a DSS file.
	 * 
	 * @return PairedDataContainer holding duration curve read from a DSS file
	 */
	public PairedDataContainer readFromDss() {
		PairedDataContainer pdc = new PairedDataContainer();
		HecPairedData pairedData = new HecPairedData();

		pairedData.setDSSFileName(getDssFileName());
		pairedData.setPathname(getPathname());
		
		pairedData.read(pdc);
		// When nothing is found, the current exceedance and data values, parameter name, units
		// and X-axis scale are all kept.
		if (pdc.numberCurves > 0) {
			setPercentExceedance(pdc.xOrdinates);
			setDataValues(pdc.yOrdinates[0]);	
		
			setParameterName(pdc.yparameter);
			setParameterUnits(pdc.yunits);
		
			// Only the "PROB" x type maps to a normal probability axis; any other type becomes
			// linear. The Y-axis scale is never restored from DSS, so it keeps whatever value was
			// set earlier.
			if (pdc.xtype.equalsIgnoreCase("PROB")) {
				setXAxisScale(AxisScaleType.NORMAL_PROBABILITY);
			} else {
				setXAxisScale(AxisScaleType.LINEAR);
			}
		}
		
		return pdc;
	}
	

	/**
	 * Writes a duration curve to a DSS file.
	 * 
	 * @param curveLabel Label to associate with the curve
	 */
	public void writeToDss(String curveLabel) {
		PairedDataContainer pdc = new PairedDataContainer();
				
		//create the DSS path for this duration curve
		pdc.fullName = getPathname();

		pdc.xparameter = "Percent Exceedance";
		pdc.yparameter = getParameterName();
		pdc.xunits = "Percent";
		pdc.yunits = getParameterUnits();
		// The X and Y axis scales must be set before writing. getXAxisScale and getYAxisScale
		// return null until assigned, and calling equals on null throws.
		if (getXAxisScale().equals (AxisScaleType.NORMAL_PROBABILITY)) {
			pdc.xtype = "PROB";
		} else { 
			pdc.xtype = "UNT";
		}
		if (getYAxisScale().equals (AxisScaleType.LOGARITHMIC)) {
			pdc.ytype = "LOG";
		} else { 
			pdc.ytype = "UNT";
		}
		
		double [] percentExceedance = getPercentExceedance();
		// The clamping below writes into the array returned by getPercentExceedance, which is this
		// object's own field, so the stored exceedance values also change after a write to a
		// probability axis.
		pdc.xOrdinates = percentExceedance;
		pdc.numberOrdinates = percentExceedance.length;
		// keep probability ordinates strictly inside (0, 100) for a probability axis
		if (getXAxisScale().equals (AxisScaleType.NORMAL_PROBABILITY)) {
			for (int i=0; i<pdc.numberOrdinates; i++) {
				if (pdc.xOrdinates[i] <= 0.0) {
					// A probability axis cannot place 0 or 100 percent, since the normal quantile
					// there is infinite. Values at or below 0 are moved just above 0 so the point
					// can still be plotted; a 0 in the curve is written as 0.0000287.
					pdc.xOrdinates[i] = 0.0000287;
				} else if (pdc.xOrdinates[i] >= 100.00) {
					// Values at or above 100 are moved just below 100, mirroring the low bound, so
					// both tails stay finite on a normal probability axis; a 100 in the curve is
					// written as 99.9999713.
					pdc.xOrdinates[i] = 99.9999713;
				}
			}
		}
		
		pdc.numberCurves = 1;
		pdc.labels = new String[1];
		pdc.labels[0] = curveLabel;
		pdc.labelsUsed = true;
		
		double data [][] = new double[1][];
	    // If no values are set, this triggers a DSS read of the same pathname that is about to be
	    // written.
	    data[0] = getDataValues();
        pdc.yOrdinates = data;
					
        HecPairedData pairedData      = new HecPairedData();
        pairedData.setDSSFileName(getDssFileName());
		pairedData.write(pdc);
	}
	
	/**
     * Saves a duration curve using the specified JDOM object.
     * @param parent Parent being used to write data
     */
	void saveResultContent(Element parent) {
		
		Element curve = new Element("DurationCurve");
		parent.addContent(curve);
		
		Element element = new Element("ParameterName");
		element.addContent(getParameterName());
		curve.addContent(element);
		
		element = new Element("ParameterUnits");
		element.addContent(getParameterUnits());
		curve.addContent(element);
		
		element = new Element("ParameterLabel");
		// The effective label is saved, so when no label is set the parameter name is stored as
		// the label and reloads as an explicit label.
		element.addContent(getParameterLabel());
		curve.addContent(element);
		
		element = new Element("UnitsLabel");
		// As with the parameter label, the units are saved here when no units label is set.
		element.addContent(getUnitsLabel());
		curve.addContent(element);
		
		element = new Element("DssFileName");
		element.addContent(getDssFileName());
		curve.addContent(element);
		
		element = new Element("Pathname");
		element.addContent(getPathname());
		curve.addContent(element);
	}

	/**
     * Loads a saved duration curve using the specified JDOM object and then
     * reads its paired data from the DSS file.
     * @param parent Parent being used to load data
     */
	void loadResultContent(Element parent) {
		
		Element curve = parent.getChild("DurationCurve");
		if (curve != null) {
			Element element = curve.getChild("ParameterName");
			if (element != null) {
				setParameterName(element.getText());
			}
			
			element = curve.getChild("ParameterUnits");
			if (element != null) {
				setParameterUnits(element.getText());
			}

			element = curve.getChild("ParameterLabel");
			if (element != null) {
				setParameterLabel(element.getText());
			}
			
			element = curve.getChild("UnitsLabel");
			if (element != null) {
				setUnitsLabel(element.getText());
			}
			
			element = curve.getChild("DssFileName");
			if (element != null) {
				setDssFileName(element.getText());
			}
			
			element = curve.getChild("Pathname");
			if (element != null) {
				setPathname(element.getText());
			}
			
			//read paired data content from the DSS file
			readFromDss();
		}
	}
	
	/**
	 * Determines whether or not this duration curve contains any paired data.
	 * 
	 * @return true if this duration curve has paired data
	 */
	public boolean hasData() {
		boolean hasData = false;
		
		// Both getters may read from DSS when their arrays are empty, so this check can cause file
		// access.
		double[] values = getDataValues();
		double[] exceedance = getPercentExceedance();
		if ((values != null) && (values.length > 0)
				&& (exceedance != null) && (exceedance.length > 0)) {
			hasData = true;
		}
		
		return hasData;
	}
}
