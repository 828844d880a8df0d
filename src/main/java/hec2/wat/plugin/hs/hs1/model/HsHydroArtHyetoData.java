package hec2.wat.plugin.hs.hs1.model;

import com.rma.util.XMLUtilities;

import hec.lang.NamedType;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import org.jdom.Element;

import rma.util.RMAConst;

/**
 * Object that represents HEC-HMS hypothetical storm input, The Meteorology 
 * Model for a HS/HMS project
 * Name is inherited from NamedType
 * 
 *
 */
public class HsHydroArtHyetoData extends NamedType implements Cloneable {

	private static final long serialVersionUID = -7238350954231123059L;

	/**
	 * Off by default, and the area starts as negative infinity. Together these mean no override is
	 * applied until both are set.
	 */
	private boolean _override = false;

	private double _overrideArea = Double.NEGATIVE_INFINITY;

	public HsHydroArtHyetoData() {
		super();
	}

	public HsHydroArtHyetoData(String hyetoName) {
		super(hyetoName);
	}

	/**
	 * Set whether the hyeto should be set to override HMS input(s)
	 *
	 * @param over  Whether the hyeto should be set to override HMS input(s)
	 */
	public void setOverride(boolean over) {
		_override = over;
	}

	/**
	 * Return whether the hyeto should be set to override HMS input(s)
	 * 
	 * @return Whether the hyeto should be set to override HMS input(s)
	 */
	public boolean getOverride() {
		return _override;
	}

	/**
	 * Set the area for which the hyeto overrides HMS input(s)
	 * 
	 * @param overArea  Area for which the hyeto overrides HMS input(s)
	 */
	public void setOverrideArea(double overArea) {
		_overrideArea = overArea;
	}

	/**
	 * Return the area for which the hyeto overrides HMS input(s)
	 * 
	 * @return Area for which the hyeto overrides HMS input(s)
	 */
	public double getOverrideArea() {
		return _overrideArea;
	}

	/**
	 * Clone method for hyetographs
	 */
	@Override
	public HsHydroArtHyetoData clone() throws CloneNotSupportedException {
		HsHydroArtHyetoData clonedHyeto = (HsHydroArtHyetoData)super.clone();
		// Name and description are set again through the NamedType setters, in addition to the
		// field copy made by super.clone.
		clonedHyeto.setName(getName());
		clonedHyeto.setDescription(getDescription());
		clonedHyeto.setOverride(getOverride());
		clonedHyeto.setOverrideArea(getOverrideArea());
		return clonedHyeto;
	}

	/**
	 * Copies the name, description and settings of the other hyetograph into this one.
	 */
	public void set(HsHydroArtHyetoData other) {
		setName(other.getName());
		setDescription(other.getDescription());
		setOverride(other.getOverride());
		setOverrideArea(other.getOverrideArea());
	}
	
	/**
	 * Verify hyetographs, currently only that the override area is > 0, if override is set
	 * 
	 * @param error  String array of one String into which we append error messages
	 * @return Whether the data is within bounds
	 */
	public boolean dataOK(String[] error) {
		
		if (error == null || error.length < 1) return false;
		
		String hyeString = HydrologicSamplingI18n.getI18n("HSPanel.Label.HyetoLPanel").getText();
		
		// check that override area is > 0, if required
		boolean overOK = true;
		// The area is checked only when override is on. The default of negative infinity, or any
		// value that is zero or less, fails.
		if (getOverride()
				&& (!RMAConst.isValidValue(getOverrideArea()) 
						|| getOverrideArea() <= 0.0)) {
			overOK = false;
			error[0] = error[0]
					+ hyeString
						+ ":" 
							+ getName()
								+ ":" 
									+ HydrologicSamplingI18n.getI18n("HSPane.OvArErr.Messg").getText();
		}
		return overOK;
	}

	/**
	 * Saves hyetograph data to the hyetograph JDOM element
	 * 
	 * @param hyeElem  Element in which we add the name type element
	 * @return Whether an element was added
	 */
	public boolean saveData(Element hyeElem) {
		XMLUtilities.saveNamedType(hyeElem, this);
		hyeElem.setAttribute("Override", String.valueOf(getOverride()));
		// The unset area is saved as the text "-Infinity", and loadData uses the same negative
		// infinity as its default.
		hyeElem.setAttribute("OverrideArea", String.valueOf(getOverrideArea()));
		return true;
	}

	/**
	 * Loads the hyetograph data from the hyetograph JDOM element
	 * 
	 * @param hyeElem  Element from which we load the data
	 * @return Whether the data was loaded
	 */
	public boolean loadData(Element hyeElem) {
		XMLUtilities.loadNamedType(hyeElem, this);
		setOverride(XMLUtilities.getAttributeValueAsBoolean(hyeElem, "Override", false));
		setOverrideArea(XMLUtilities.getAttributeValueAsDouble(hyeElem, "OverrideArea", Double.NEGATIVE_INFINITY));
		return true;
	}

	/**
	 * Method for sorting by name
	 * 
	 */
	public int compareTo(Object anotherHYETO) {
		if (!(anotherHYETO instanceof HsHydroArtHyetoData))
			throw new ClassCastException("A hyeto object expected.");
		// Throws NullPointerException if this hyeto's name is null.
		return this.getName().compareTo(((HsHydroArtHyetoData) anotherHYETO).getName());
	}
}
