package hec2.wat.plugin.pm;

import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.pm.ui.PMEPanel;

import java.util.List;

import org.jdom.Element;

/**
 * getName is the key that ties a plugin to its container, to report alternative names and to
 * data-location alternative names. Keep it stable and unique.
 */
public interface PMComputePlugin {

	public PMEPanel getPanel();
	
	public PMComputeAlternative getAlternative(Element elem, ModelAlternative modelAlt);

	public String getName();

	/**
	 * get the list of available reports.
	 *
	 * @param ma - the model alternative
	 * @param pmAlt - the performance metrics alternative
	 * @return list of reports
	 */
	public List<OutputElement> getOutputReports(ModelAlternative ma, PMAlternative pmAlt);

	/**
	 * displays the current Output depending on the type of report chosen.
	 * 
	 * @param alt - the plugin's alternative
	 * @param element - the selected report
	 * @param pmAlts - the performance metrics alternatives
	 */
	boolean displayOutput(PMComputeAlternative alt, OutputElement element, List<PMAlternative> pmAlts);
}
