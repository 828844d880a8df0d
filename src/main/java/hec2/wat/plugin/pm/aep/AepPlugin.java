/*
 * Registers this compute plugin with the plugin manager, builds its editor panel and its
 * alternatives, and turns compute results into output reports. getOutputReports offers three
 * output elements only when the model alternative's compute options report isFrmCompute; each
 * carries a command string that displayOutput later matches to choose a histogram plot or a text
 * report. Each display path casts the alternative and takes a clone of the compute options from
 * the element's model alternative. It then asks the alternative to build its DSS or text output,
 * and only after that opens a dialog or an editor.
 */
package hec2.wat.plugin.pm.aep;

import com.rma.client.Browser;
import com.rma.editors.ProjectEditor;
import com.rma.editors.TextEditor;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec2.map.GraphicElement;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.plugin.pm.PMAlternative;
import hec2.wat.plugin.pm.PMComputeAlternative;
import hec2.wat.plugin.pm.PMComputePlugin;
import hec2.wat.plugin.pm.PMPluginManager;
import hec2.wat.plugin.pm.aep.model.AepAlt;
import hec2.wat.plugin.pm.aep.reports.AepPlotHistAepDialog;
import hec2.wat.plugin.pm.aep.reports.AepPlotHistLtrDialog;
import hec2.wat.plugin.pm.aep.ui.AepPanel;
import hec2.wat.plugin.pm.aep.util.AepI18n;
import hec2.wat.plugin.pm.ui.PMEPanel;

import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.jdom.Element;

public class AepPlugin implements PMComputePlugin {
    /**
     *  DO NOT CHANGE!!!!
     */
    private static final long serialVersionUID = -5653377772606479026L;
    /**
     * Set by every constructor call, so it holds the most recently built plugin; it stays null
     * until one is built, which main checks.
     */
    private static AepPlugin      _instance;

    private String _name;
    /**
     * Create an instance of this plugin
     */
    public AepPlugin() {
        // Stored before registering, so getInstance already returns this object once registration
        // runs.
        _instance = this;
        PMPluginManager.register(this);

        // The display name comes from the AEPPlugin.POI.Short key; it labels every output element
        // this plugin returns.
        _name = AepI18n.getI18n("AEPPlugin.POI.Short").getText();
    }

    /**
     *  Return the instance of this singleton class.
     *
     * @return The instance of this singleton plugin class.
     */
    public static AepPlugin getInstance() {
        return _instance;
    }

    /**
     * Return a new instance of the panel for this plug-in.
     *
     * @return PMEPanel
     */
    @Override
    public PMEPanel getPanel()
    {
        // A new panel is built on each call; nothing is cached.
        AepPanel panel = new AepPanel(this);
        return panel;
    }

    /**
     * Get the name of this plugin.
     *
     * @return name of plugin.
     */
    @Override
    public String getName()
    {
        return _name;
    }

    /**
     * Return the computable alternative for this plugin, loaded from the given element.
     */
    @Override
    public PMComputeAlternative getAlternative(Element e, ModelAlternative mAlt) {
        // load fills the new alternative from the XML element and the model alternative before it
        // is handed back.
        AepAlt alt = new AepAlt(this);
        alt.load(e, mAlt);
        return alt;
    }

    @Override
    public List<OutputElement> getOutputReports(ModelAlternative modelAlt, PMAlternative pmAlt) {
        // Returns an empty list when the options are missing, are not the WAT ComputeOptions type,
        // or isFrmCompute is false.
        List<OutputElement> reportList = new ArrayList<OutputElement>();


        ComputeOptions co = getComputeOptionsClone(modelAlt);
        if (co != null && co.isFrmCompute()){

            OutputElement rptElem;
            String lbl = AepI18n.getI18n("AEPPlt.Aep.Hst").getText();
            // The command strings plotHistAep, plotHistLtr and outputReport must match the ones
            // tested in displayOutput, or choosing the report does nothing.
            rptElem = new OutputElementImpl(lbl, modelAlt.getProgram(), "plotHistAep");
            rptElem.setAlternativeName(_name);
            reportList.add(rptElem);

            lbl = AepI18n.getI18n("AEPPlt.Ltr.Hst").getText();
            rptElem = new OutputElementImpl(lbl, modelAlt.getProgram(), "plotHistLtr");
            rptElem.setAlternativeName(_name);
            reportList.add(rptElem);

            lbl = AepI18n.getI18n("AEPReport.Text.Output").getText();
            rptElem = new OutputElementImpl(lbl, modelAlt.getProgram(), "outputReport");
            rptElem.setAlternativeName(_name);
            reportList.add(rptElem);

        }
        return reportList;
    }
    /**
     * Do the requested plotting or report action based on the selected output element.
     */
    @Override
    public boolean displayOutput(PMComputeAlternative alt, OutputElement element,
                                 List<PMAlternative> ccpAlts) {
        // A command matching none of the three branches leaves retval true, so unknown commands
        // report success without any action.
        boolean retval = true;
        String action = element.getCommand();

        if ("plotHistAep".equals(action)) {
            retval = plotHistAep(alt, element, ccpAlts);
        } else if ("plotHistLtr".equals(action)) {
            retval = plotHistLtr(alt, element, ccpAlts);
        } else if ("outputReport".equals(action)){
            retval = displayOutputReport(alt, element, ccpAlts);
        }
        return retval;
    }

    private boolean displayOutputReport(PMComputeAlternative alt, OutputElement element, List<PMAlternative> otherAlts) {
        // Casting null yields null, so the check below is reached; an alternative of another type
        // throws ClassCastException here instead.
        AepAlt calt = (AepAlt)(alt);
        if (calt == null){
            System.out.println("displayOutputReport: Model alternative not found.");
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
                    "Unable to build report.");
            return false;
        }

        // Options are taken from the element's model alternative; when none can be found, this
        // returns false without showing a message.
        ComputeOptions co = getComputeOptionsClone(element);
        if (co == null){
            return false;
        }
        if (!calt.buildTextReport(co)){
            System.out.println("displayOutputReport: Unable to build report.");
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
                    "Unable to build report.");
            return false;
        }
        // The file name is derived from the same options passed to buildTextReport, and the file
        // must exist on disk before it is opened.
        String rptFileName = AepAlt.getRptFileName(co);
        File f = new File(rptFileName);
        if (!f.exists()) {
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
                    "Unable to build report.");
            return false;
        }
        RmaFile file = FileManagerImpl.getFileManager().getFile(rptFileName,false);
        Browser.getBrowserFrame().openFile(file);
        ProjectEditor editor = Browser.getBrowserFrame().findOpenFileEditor(file);
        ((TextEditor)editor).setTextFont(new Font("DialogInput", Font.PLAIN, 12));
        return true;
    }


    private boolean plotHistAep(PMComputeAlternative alt, OutputElement element, List<PMAlternative> otherAlts) {
        String locName = null;
        // locName stays null when the element has no graphic element, and it is then passed to
        // fillPanel as null.
        GraphicElement ge = element.getGraphicElement();
        if (ge != null){
            locName = ge.getName();
        }

        AepAlt calt = (AepAlt)(alt);
        if (calt == null){
            System.out.println("plotHistAep: Model alternative not found.");
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
                    "Unable to build plot.");
            return false;
        }
        ComputeOptions co = getComputeOptionsClone(element);
        if (co == null){
            return false;
        }
        // The DSS output must be built first, because the dialog fills itself from
        // calt.getCompute() afterwards.
        if (!calt.buildDssReport(co)){
            System.out.println("plotHistAep: Unable to build plot.");
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
                    "Unable to build plot.");
            return false;
        }

        AepPlotHistAepDialog plotDialog = new AepPlotHistAepDialog(Browser.getBrowserFrame(), false);
        plotDialog.fillPanel(calt.getCompute(),locName);
        plotDialog.setVisible(true);

        return true;
    }

    protected ComputeOptions getComputeOptionsClone(OutputElement element) {
        ComputeOptions co = null;
        if (element != null){
            ModelAlternative malt = element.getModelAlternative();
            co = getComputeOptionsClone(malt);
        }
        return co;
    }

    /**
     * Only WAT ComputeOptions are accepted; a null model alternative, null options or another
     * subtype all give null, which callers treat as failure.
     */
    protected ComputeOptions getComputeOptionsClone(ModelAlternative malt) {
        ComputeOptions co = null;
        if (malt != null) {
            hec2.plugin.model.ComputeOptions computeOptions = malt.getComputeOptions();
            if (computeOptions instanceof ComputeOptions) {
                ComputeOptions watCO = (ComputeOptions) computeOptions;
                co = watCO.clone();
            }
        }
        return co;
    }

    /**
     * Follows the same steps as plotHistAep, but opens the LTR histogram dialog instead.
     */
    private boolean plotHistLtr(PMComputeAlternative alt, OutputElement element, List<PMAlternative> otherAlts) {
        String locName = null;
        GraphicElement ge = element.getGraphicElement();
        if (ge != null){
            locName = ge.getName();
        }

        AepAlt calt = (AepAlt)(alt);
        if (calt == null){
            System.out.println("plotHistAep: Model alternative not found.");
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
                    "Unable to build plot.");
            return false;
        }
        ComputeOptions co = getComputeOptionsClone(element);
        if (co == null){
            return false;
        }
        if (!calt.buildDssReport(co)){
            System.out.println("plotHistAep: Unable to build plot.");
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
                    "Unable to build plot.");
            return false;
        }

        AepPlotHistLtrDialog plotDialog = new AepPlotHistLtrDialog(Browser.getBrowserFrame(), false);
        plotDialog.fillPanel(calt.getCompute(),locName);
        plotDialog.setVisible(true);

        return true;
    }



    /**
     * Builds a plugin, and so registers it, only when no instance exists yet.
     */
    public static void main(String[] args){
        if (_instance == null){
            new AepPlugin();
        }
    }



}
