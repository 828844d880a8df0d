/*
 * Plugs the AEP grid feature into the PM plugin framework. It registers itself with
 * PMPluginManager when constructed and then serves as the factory for its editor panel, its
 * alternatives read from XML, its report entries and the action that displays a report. The static
 * _instance holds the most recently constructed plugin; main constructs one only when none exists
 * yet.
 */
package hec2.wat.plugin.pm.aepGrid;

import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.plugin.pm.PMAlternative;
import hec2.wat.plugin.pm.PMComputeAlternative;
import hec2.wat.plugin.pm.PMComputePlugin;
import hec2.wat.plugin.pm.PMI18n;
import hec2.wat.plugin.pm.PMPluginManager;
import hec2.wat.plugin.pm.ui.PMEPanel;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class AepGridPlugin implements PMComputePlugin
{
	/**
	 * Overwritten by every constructor call, so it refers to the most recently created plugin.
	 */
	private static AepGridPlugin _instance;
	private String _name;

	public AepGridPlugin() 
	{
		_instance = this;
		PMPluginManager.register(this);
		// The localized name is the key that AepGridPanel uses with getAlternative, and it is also
		// set as each report's alternative name.
		_name = PMI18n.getI18n("AepGrid.Plugin.Name").getText();
	}

	@Override
    public PMEPanel getPanel()
	{
		AepGridPanel panel = new AepGridPanel(this);
		return panel;
	}

	@Override
    public String getName()
    {
	    return _name;
    }

	@Override
	public List<OutputElement> getOutputReports(ModelAlternative modelAlt, 
			PMAlternative pmAlt)
    {
		List<OutputElement> outputReports = new ArrayList<OutputElement>();
		ComputeOptions co = (ComputeOptions) modelAlt.getComputeOptions();
		// A report is offered only when compute options exist and report an FRM compute; otherwise
		// the returned list is empty.
		if (co != null && co.isFrmCompute())
		{
			OutputElement report = new OutputElementImpl("AEP Grid Report", modelAlt.getProgram(), "AepReport");
			report.setAlternativeName(_name);
			outputReports.add(0, report);
		}
	    return outputReports;
    }

	@Override
    public boolean displayOutput(PMComputeAlternative alt, OutputElement element,
            List<PMAlternative> alts)
    {
		DisplayAepAction action = new DisplayAepAction(alt, element, alts);
		// Runs the display action synchronously with a null event. The method reports true
		// whatever the action does.
		action.actionPerformed(null);
	    return true;
    }

	public AepGridPlugin getInstance()
    {
	    return _instance;
    }

	public static void main(String[] args)
    {
		if (_instance == null)
		{
			new AepGridPlugin();
		}
    }

	@Override
	public PMComputeAlternative getAlternative(Element elem, ModelAlternative mAlt)
	{
		AepGridAlternative alt = new AepGridAlternative(this);
		// The new alternative restores its own settings from the XML element and the model
		// alternative.
		alt.load(elem, mAlt);
		return alt;
	}

}
