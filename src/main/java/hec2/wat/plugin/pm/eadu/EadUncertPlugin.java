/*
 * Compute plugin for expected annual damage with uncertainty. On construction it registers itself
 * with the plugin manager and remembers itself in a static field. It then supplies an editing
 * panel, loads alternatives from XML, and lists report entries when the compute options mark an
 * FRM compute. When an entry is chosen, displayOutput dispatches on its command string. Plot
 * commands build DSS output and open a distribution plot dialog. The text command builds a report
 * file and opens it read-only in the browser's editor.
 */
package hec2.wat.plugin.pm.eadu;

import com.rma.client.Browser;
import com.rma.editors.ProjectEditor;
import com.rma.editors.TextEditor;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.plugin.pm.PMAlternative;
import hec2.wat.plugin.pm.PMComputeAlternative;
import hec2.wat.plugin.pm.PMComputePlugin;
import hec2.wat.plugin.pm.PMPluginManager;
import hec2.wat.plugin.pm.eadu.model.EadUncertAlt;
import hec2.wat.plugin.pm.eadu.reports.EadUncertPlotPdfDialog;
import hec2.wat.plugin.pm.eadu.ui.EadUncertPanel;
import hec2.wat.plugin.pm.eadu.util.EadUncertI18n;
import hec2.wat.plugin.pm.ui.PMEPanel;

import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.jdom.Element;

/**
 * Performs compute for Expected Annual Damage with uncertainty.
 *
 */
public class EadUncertPlugin implements PMComputePlugin {

    private static final long           serialVersionUID = 7487195470108824474L;

    /**
     * Holds the most recently constructed plugin; getInstance returns null until a constructor has
     * run.
     */
    private static EadUncertPlugin      _instance         = null;

    private String                      _name;

    public EadUncertPlugin() {
        // Every construction overwrites the static instance and registers again with the manager.
        _instance = this;
        PMPluginManager.register(this);
        // This localized name is also stamped as the alternative name on each report entry.
        _name = EadUncertI18n.getI18n("EADUPlugin.POI.Short").getText();
    }

    public static EadUncertPlugin getInstance() {
        return _instance;
    }

    @Override
    public PMEPanel getPanel() {
        EadUncertPanel panel = new EadUncertPanel(this);
        return panel;
    }

    @Override
    public String getName() {
        return _name;
    }

    @Override
    public PMComputeAlternative getAlternative(Element elem, ModelAlternative mAlt) {
        // A fresh alternative is created for each call and filled from the given XML element and
        // model alternative.
        EadUncertAlt alt  = new EadUncertAlt(this);
        alt.load(elem, mAlt);
        return alt;
    }

    @Override
    public List<OutputElement> getOutputReports(ModelAlternative modelAlt, PMAlternative pmAlt) {
        List<OutputElement> reportList = new ArrayList<OutputElement>();

        ComputeOptions co = modelAlt.getComputeOptions();
        if (co instanceof hec2.wat.model.ComputeOptions) {
            hec2.wat.model.ComputeOptions computeOptions = (hec2.wat.model.ComputeOptions) co;
            if (computeOptions.isFrmCompute()) {
                String lbl = EadUncertI18n.getI18n("EADUReport.Plot.Cdf").getText();
                OutputElement rptElem = new OutputElementImpl(lbl, modelAlt.getProgram(), "plotCdf");
                rptElem.setAlternativeName(_name);
                reportList.add(rptElem);
                
                lbl = EadUncertI18n.getI18n("EADUReport.Plot.Pdf").getText();
                rptElem = new OutputElementImpl(lbl, modelAlt.getProgram(), "plotPdf");
                rptElem.setAlternativeName(_name);

                lbl = EadUncertI18n.getI18n("EADUReport.Plot.SCdf").getText();
                rptElem = new OutputElementImpl(lbl, modelAlt.getProgram(), "plotSCdf");
                rptElem.setAlternativeName(_name);

                lbl = EadUncertI18n.getI18n("EADUReport.Plot.SPdf").getText();
                rptElem = new OutputElementImpl(lbl, modelAlt.getProgram(), "plotSPdf");
                rptElem.setAlternativeName(_name);

                lbl = EadUncertI18n.getI18n("EADUReport.Text.Output").getText();
                rptElem = new OutputElementImpl(lbl, modelAlt.getProgram(), "outputReport");
                rptElem.setAlternativeName(_name);
                reportList.add(rptElem);
            }
        }
        return reportList;
    }

    @Override
    public boolean displayOutput(PMComputeAlternative alt, OutputElement element, List<PMAlternative> otherAlts) {
        // The two flags passed to plotDistr are cumulative and smooth; unrecognised commands fall
        // through and return true with nothing shown.
        String action = element.getCommand();
        if ("plotCdf".equals(action)){
            return plotDistr(alt, element, otherAlts, true, false);
        } else if ("plotPdf".equals(action)){
            return plotDistr(alt, element, otherAlts, false, false);
        } else if ("plotSCdf".equals(action)){
            return plotDistr(alt, element, otherAlts, true, true);
        } else if ("plotSPdf".equals(action)){
            return plotDistr(alt, element, otherAlts, false, true);
        } else if ("outputReport".equals(action)) {
            return displayOutputReport(alt, element, otherAlts);
        }
        
        return true;
    }
    
    private boolean displayOutputReport(PMComputeAlternative alt, OutputElement element, List<PMAlternative> otherAlts){
        // A null alternative passes the cast and is caught by the check below; an alternative of
        // another type throws ClassCastException here.
        EadUncertAlt calt = (EadUncertAlt) alt;
        if (calt == null){
            System.out.println("displayOutputReport: alternative not found.");
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "Unable to build report.");
            return false;
        }
        
        ModelAlternative malt = element.getModelAlternative();
        if (malt == null) {
            return false;
        }
        ComputeOptions computeOptions = malt.getComputeOptions();
        if(!(computeOptions instanceof hec2.wat.model.ComputeOptions)){
            return false;
        }
        // The cloned options are what the report build and the file-name lookup both receive.
        hec2.wat.model.ComputeOptions co = (hec2.wat.model.ComputeOptions) computeOptions.clone();
        
        if (!calt.buildTextReport(co)){
            System.out.println("displayOutputReport: unable to build report.");
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "Unable to build report.");
            return false;
        }
        
        // The file name comes from the same options used to build the report. The existence check
        // catches a build that reported success but wrote no file.
        String rptFileName = EadUncertAlt.getRptFileName(co);
        File f = new File(rptFileName);
        if (!f.exists()){
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "Unable to build report.");
            return false;
            
        }
        RmaFile file = FileManagerImpl.getFileManager().getFile(rptFileName, false);
        Browser.getBrowserFrame().openFile(file);
        // The editor found for the opened file is cast to TextEditor and set to DialogInput, a
        // monospaced logical font, so report columns line up.
        ProjectEditor editor = Browser.getBrowserFrame().findOpenFileEditor(file);
        ((TextEditor) editor).setTextFont(new Font("DialogInput", Font.PLAIN, 12));
        editor.setEditable(false);
        return true;
    }
    
    private boolean plotDistr(PMComputeAlternative alt, OutputElement element, List<PMAlternative> otherAlts, boolean cumulative, boolean smooth){
        EadUncertAlt calt = (EadUncertAlt) alt;
        if (calt == null){
            System.out.println("plotDistr: model alternative not found.");
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "Unable to build plot.");
            return false;
        }
        
        ModelAlternative malt = element.getModelAlternative();
        if (malt == null) {
            return false;
        }
        ComputeOptions computeOptions = malt.getComputeOptions();
        if(!(computeOptions instanceof hec2.wat.model.ComputeOptions)){
            return false;
        }
        hec2.wat.model.ComputeOptions co = (hec2.wat.model.ComputeOptions) computeOptions.clone();
        
        // DSS output must be built before the dialog is filled from the alternative's compute.
        if (!calt.buildDssReport(co)){
            System.out.println("plotDistr: unable to build plot.");
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "Unable to build plot.");
            return false;
        }
        
        EadUncertPlotPdfDialog plotDialog = new EadUncertPlotPdfDialog(Browser.getBrowserFrame(), false);
        plotDialog.fillPanel(calt.getCompute(), cumulative, smooth);
        plotDialog.setVisible(true);
        
        return true;
    }

    /**
     * Creates and registers a plugin only when none has been constructed yet.
     */
    public static void main(String[] args){
        if (_instance == null){
            new EadUncertPlugin();
        }
    }
}
