/*
 * Builds the dialog content for naming a new HsHydroArtShpData and turns the entry into that
 * object, which goes straight to the owning shape panel. The caller gets the dialog from
 * createNewObjectPanel and passes that same component back to createObject. createOpenObjectPanel
 * returns null and openObject does nothing.
 */
package hec2.wat.plugin.hs.hs1.factories;

import com.rma.factories.AbstractNewObjectFactory;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.hs1.ui.HsHydroArtShpPanel;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;

import javax.swing.JComponent;

public class HsHydroArtShpObjectFactory extends AbstractNewObjectFactory 
{
	/**
	 * Owning panel: it supplies the shape names already in use and receives each new shape set.
	 */
	private HsHydroArtShpPanel 		_shpPanel;
	
	public HsHydroArtShpObjectFactory(HsHydroArtShpPanel shpPanel)
	{
		super(HydrologicSamplingI18n.getI18n("HSNew.ArtShp.Create"));
		_shpPanel 				= shpPanel;
	}

	@Override
	public JComponent createNewObjectPanel()
	{
		GenericNewObjectPanel panel = new GenericNewObjectPanel();
		// Only the name and description are read back, so the file fields stay hidden.
		panel.setFileComponentsVisible(false);
		
		Project p = Project.getCurrentProject();

		panel.setName("");
		// The panel's shape names come as a set and are copied into a list, so their order follows
		// the set's iteration order.
		panel.setExistingNamesList(new ArrayList<String> (_shpPanel.getSelectedShpSet()));
		panel.setDirectory(p.getProjectDirectory());
		return panel;
	}
	
	@Override
	public Object createObject(JComponent objectPanel)
	{
		// objectPanel must be the panel built by createNewObjectPanel, or the cast fails.
		GenericNewObjectPanel panel = (GenericNewObjectPanel) objectPanel;
		HsHydroArtShpData hsShp = new HsHydroArtShpData();
		hsShp.setName(panel.getSelectedName());
		hsShp.setDescription(panel.getSelectedDescription());
		// The shape set is added to the panel here and is also returned.
		_shpPanel.addShp(hsShp, false);
		return hsShp;
	}
	
	@Override 
	public JComponent createOpenObjectPanel()
	{
		return null;
	}
	
	@Override
	public void openObject(JComponent objectPanel)
	{
	}
}
