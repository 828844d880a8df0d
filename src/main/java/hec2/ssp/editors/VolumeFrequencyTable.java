/*
 * A standalone frame that shows a VolumeFrequencyAnalysis's results in a read-only table, with a
 * print button and a close button. The constructor builds the controls and wires the listeners. It
 * then fills the table from the analysis and from an XML results file whose path is derived from
 * the analysis's report file. Finally it sizes the window, letting saved browser preferences
 * override the packed size. Hiding the frame stores its size and location under the key
 * "VolumeFrequencyTable", the same key used when the frame opens.
 */
package hec2.ssp.editors;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;

import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.VolumeDurationAnalysis;
import hec2.ssp.model.VolumeFrequencyAnalysis;
import hec2.ssp.ui.VDAResultsPanel;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.util.RMAIO;

public class VolumeFrequencyTable
  extends RmaJFrame
 {
  private VolumeFrequencyAnalysis _analysis;
  private VDAResultsPanel _resultsTab;
  private ButtonCmdPanel _cmdPanel;
  private JButton _printBtn;
  
  public VolumeFrequencyTable(VolumeFrequencyAnalysis analysis){
    _analysis = analysis;
    buildControls();
    addListeners();

    fillForm();
    setSizeAndLocation();
  }
  private void buildControls(){
    getContentPane().setLayout(new GridBagLayout());

    // Frame title
    String title = SSPI18n.getI18n("Bulletin17BResultsPanel.TabName").getText();

    // The results panel is created without a parent. The frame title combines the panel's tab name
    // with the analysis name.
    _resultsTab = new VDAResultsPanel(null);
    title = _resultsTab.getTabname() + " " + _analysis.getName();
    setTitle(title);
    
    // _resultsTab...
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_resultsTab, gbc);

    // command panel.....
    JPanel bottomPanel = new JPanel(new GridBagLayout());
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5555;
    getContentPane().add(bottomPanel, gbc);

    _printBtn = BrowserI18n.getI18n("BrowserFrame.PrintMenu").createJButton();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(0, 0, 3, 0);
    bottomPanel.add(_printBtn, gbc);
    
    // 256: close button
    _cmdPanel = new ButtonCmdPanel(256);
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS0000;
    bottomPanel.add(_cmdPanel, gbc);
    
  }

  private void addListeners(){
    _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
      public void buttonCmdActionPerformed(ActionEvent e) {
        // Only event id 256, the close button, is handled; it hides the frame. Hiding runs the
        // setVisible override, which saves the window geometry.
        switch (e.getID()) {
        case 256:
          setVisible(false);
        }
      }
    }
    );
    _printBtn.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        printTableAction();
      }
    });
      
  }
  
  /**
   * The panel is filled from the analysis first, so if reading the XML results throws, the
   * exception is printed and the panel keeps the analysis-level contents.
   */
  private void fillForm(){
    _resultsTab.fillPanel(_analysis);
    VolumeDurationAnalysis vdanalysis = new VolumeDurationAnalysis();
    try{
      AnalysisResult result = vdanalysis.getResult(getXMLFile());
      _resultsTab.fillPanel(result);
    }
    catch (Exception e){
      System.out.println("fillForm:exception filling results tab " + e);
      e.printStackTrace();
    }
  }
  public void printTableAction(){
    _resultsTab.getTable().printData();
  }
  /**
   * The report file's extension is swapped for .xml, so a report at study/run1.rpt gives
   * study/run1.xml.
   */
  public String getXMLFile(){
     String reportFile = _analysis.getReportFileName();
     String resultsFile = RMAIO.getPathNoExtension(reportFile);
     resultsFile += ".xml";
     return resultsFile;
  }
    
  private void setSizeAndLocation(){
    // pack sets a default size and the frame is centered on the browser frame before any saved
    // preferences are applied.
    pack();
    setLocationRelativeTo(Browser.getBrowserFrame());
    Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "VolumeFrequencyTable");
  }

  /* (non-Javadoc)
   * @see java.awt.Window#setVisible(boolean)
   */
  public void setVisible(boolean visible) {
    super.setVisible(visible);
    // The table is made read-only on every show or hide. Only hiding records the geometry that
    // setSizeAndLocation reads back.
    _resultsTab.getTable().setEditable(false);
    if (!visible) {
      Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "VolumeFrequencyTable");
    }
  }
    
}
