/*
 * Builds new synthetic year data objects through a generic naming panel that shares the synthetic
 * years panel given at construction. createNewObjectPanel hides the file controls and seeds
 * existing names from that panel's selected list; createObject then reads the chosen name and
 * description back, adds the new object to the same panel, and returns it. No open panel is
 * provided, and openObject does nothing.
 */
package hec2.wat.plugin.hs.hs2.factories;

import com.rma.factories.AbstractNewObjectFactory;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;
import hec2.wat.plugin.hs.hs2.ui.HsHydroHstSynthYrsPanel;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import javax.swing.JComponent;

/**
 * This class defines how the synthetic year data are created
 */
public class HsHydroHstSynthYrObjectFactory extends AbstractNewObjectFactory 
{
	private HsHydroHstSynthYrsPanel _synthPanel;

	/**
	 * Constructor.
	 * @param synthPanel a panel that stores table of synthetic years.
	 */
	public HsHydroHstSynthYrObjectFactory(HsHydroHstSynthYrsPanel synthPanel) {
		super(HydrologicSamplingI18n.getI18n("HSNew.SynthYr.Create"));
		_synthPanel = synthPanel;
	}


	@Override
	public JComponent createNewObjectPanel() {
		GenericNewObjectPanel panel = new GenericNewObjectPanel();
		panel.setFileComponentsVisible(false);
		Project p = Project.getCurrentProject();
		panel.setName("");	
		panel.setExistingNamesList(_synthPanel.getSelectedSynthList());
		panel.setDirectory(p.getProjectDirectory());
		return panel;
	}

	@Override
	public Object createObject(JComponent objectPanel) {
		// The cast requires the component built by createNewObjectPanel; any other JComponent type
		// throws ClassCastException.
		GenericNewObjectPanel panel = (GenericNewObjectPanel) objectPanel;
		HsHydroHstSynthYrData hsSyn = new HsHydroHstSynthYrData();
		hsSyn.setName(panel.getSelectedName());
		hsSyn.setDescription(panel.getSelectedDescription());
		_synthPanel.addSyn(hsSyn, false);
		return hsSyn;
	}
	
	@Override
	public JComponent createOpenObjectPanel() {
		return null;
	}

	@Override
	public void openObject(JComponent objectPanel) {
		return;
	}
}
