/*
 * Builds the dialog content for naming a new HsHydroArtHyetoData and turns the entry into that
 * object, which goes straight to the owning hyetograph panel. The caller gets the dialog from
 * createNewObjectPanel and passes that same component back to createObject. createOpenObjectPanel
 * returns null and openObject does nothing.
 */
package hec2.wat.plugin.hs.hs1.factories;

import com.rma.factories.AbstractNewObjectFactory;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.wat.plugin.hs.hs1.model.HsHydroArtHyetoData;
import hec2.wat.plugin.hs.hs1.ui.HsHydroArtHyePanel;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;

import javax.swing.JComponent;

public class HsHydroArtHyeObjectFactory extends AbstractNewObjectFactory 
{
	/**
	 * Owning panel: it supplies the names already in use and receives each new hyetograph.
	 */
	private HsHydroArtHyePanel 		_hyePanel;
	
	public HsHydroArtHyeObjectFactory(HsHydroArtHyePanel hyePanel)
	{
		super(HydrologicSamplingI18n.getI18n("HSNew.ArtHye.Create"));
		_hyePanel 				 = hyePanel;
	}

	@Override
	public JComponent createNewObjectPanel()
	{
		GenericNewObjectPanel panel = new GenericNewObjectPanel();
		// createObject reads only the name and description, so the dialog's file fields are
		// hidden.
		panel.setFileComponentsVisible(false);
		
		Project p = Project.getCurrentProject();

		panel.setName("");
		// The panel's current hyetograph names are copied into a new list, which the dialog gets
		// as the names already taken.
		panel.setExistingNamesList(new ArrayList<String> (_hyePanel.getSelectedHyeList()));
		panel.setDirectory(p.getProjectDirectory());
		return panel;
	}
	
	@Override
	public Object createObject(JComponent objectPanel)
	{
		// Precondition: objectPanel must be the GenericNewObjectPanel from createNewObjectPanel,
		// or this cast throws ClassCastException.
		GenericNewObjectPanel panel = (GenericNewObjectPanel) objectPanel;
		HsHydroArtHyetoData hsHye = new HsHydroArtHyetoData();
		hsHye.setName(panel.getSelectedName());
		hsHye.setDescription(panel.getSelectedDescription());
		// The new hyetograph is added to the panel here as well as being returned to the caller.
		_hyePanel.addHye(hsHye, false);
		return hsHye;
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
