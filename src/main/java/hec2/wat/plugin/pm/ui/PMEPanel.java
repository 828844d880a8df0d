package hec2.wat.plugin.pm.ui;

import hec2.wat.plugin.pm.PMAlternative;

/**
 * A tab panel of the PM editor
 */
public interface PMEPanel 
{
	/**
	 * Saves the panel's values to the alternative.
	 */
	boolean save(PMAlternative fcAlt);

	/**
	 * Returns the name shown on the panel's tab.
	 */
	String getTabName();
	
	/**
	 * Fills the panel's controls from the given alternative; called for each tab when the
	 * selection changes.
	 */
	void load(PMAlternative fcAlt);
}
