/*
 * Hosts the graphical volume-duration workflow for a VolumeFrequencyAnalysis in two tabs: a curve
 * input panel that holds the user's ordinates and a plot panel that shows results. fillPanel hands
 * the analysis to both tabs, and savePanel writes back only through the input tab. computeAction
 * reads the ordinate map from the input tab and runs the analysis's graphical compute. While that
 * runs, this panel is registered as the compute listener, so errors are collected through
 * addErrorMessage, shown in one dialog and then cleared. plotGraphicalCurveAction opens a separate
 * window built from the plot tab's current layout.
 */
package hec2.ssp.editors;

import com.rma.client.Browser;
import com.rma.model.ComputeProgressListener;

import hec.geometry.Axis;
import hec.geometry.Scale;
import hec.gfx2d.PlotLayout;
import hec.lang.NamedType;

import hec2.gfa.model.AnalysisResult;
import hec2.ssp.model.VolumeFrequencyAnalysis;
import hec2.ssp.ui.AbstractHelpPanel;
import hec2.ssp.ui.VDAPlotPanel;
import hec2.ssp.ui.VDGCurveInputPanel;
import hec2.ssp.ui.VDGPlotPanel;
import hec2.ssp.util.SSPI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import rma.swing.RmaInsets;

public class VolumeDurationGraphicTab extends AbstractHelpPanel
  implements ComputeProgressListener {
  private String _tabname;
  private JTabbedPane _tabbedPane;
  private VDGCurveInputPanel _curveInputTab;
  private VDGPlotPanel _plotTab;
  private VolumeFrequencyAnalysis _analysis;
  private VolumeDurationEditor _editor;
  /**
   * Filled only through addErrorMessage while this panel is registered with the analysis. Cleared
   * at the start of each compute so messages never carry over between runs.
   */
  private List<String> _errorMsgs = new ArrayList<String>();

  /**
   * The parent editor is kept so setVisible can ask it to re-evaluate its compute button. Controls
   * are built before listeners are added, because the listeners need the subpanels to exist.
   */
  public VolumeDurationGraphicTab(VolumeDurationEditor parent) {
    super(new GridBagLayout());
    _editor = parent;
    buildControls();
    addListeners();
  }

  /**
   * Both subpanels receive this panel as their parent. The single tabbed pane fills the whole
   * panel in both directions.
   */
  private void buildControls() {
    _tabname =
        SSPI18n.getI18n(
            "VolumeDurationGraphicsTab.Title").getText();

    _tabbedPane = new JTabbedPane();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    add(_tabbedPane, gbc);

    _curveInputTab = new VDGCurveInputPanel(this);
    _plotTab = new VDGPlotPanel(this);
    _tabbedPane.addTab(_curveInputTab.getTabname(), _curveInputTab);
    _tabbedPane.addTab(_plotTab.getTabname(), _plotTab);
  }

  private void addListeners() {
    System.out.println("VolumeDurationGraphicTab.addListeners TODO implement me");
  }

  protected String getHelpIDString() {
    System.out.println("VolumeDurationGraphicTab.getHelpIDString TODO implement me");
    return null;
  }

  /**
   * Anything other than a VolumeFrequencyAnalysis clears _analysis, which makes computeAction do
   * nothing. In that case the subpanels are not refilled and keep what they last showed.
   */
  public void fillPanel(NamedType dobj) {
    if (!(dobj instanceof VolumeFrequencyAnalysis)) {
      _analysis = null;
      return;
    }
    _analysis = (VolumeFrequencyAnalysis) dobj;
    _curveInputTab.fillPanel(dobj);
    _plotTab.fillPanel(dobj);
  }

  public String getTabname() {
    return _tabname;
  }

  /**
   * Only the curve input tab holds editable state, so its result is the save result.
   */
  public boolean savePanel(NamedType dobj) {
    return _curveInputTab.savePanel(dobj);
  }

  public void setLogTransform(boolean logTransOn) {
    _curveInputTab.setLogTransform(logTransOn);
  }

  public VolumeDurationEditor getEditor() {
    return _editor;
  }

  @Override
  public void setVisible(boolean b) {
    super.setVisible(b);
    // Each show or hide lets the editor recheck whether compute should be enabled.
    _editor.checkComputeButtonState();
  }

  /**
   * Returns at once when no analysis is loaded. Error messages are joined with a newline after
   * each one, so the errors "a" and "b" produce the dialog text "a\nb\n".
   */
  public void computeAction() {
    if(_analysis == null) return;
    _errorMsgs.clear();
    Map<Integer, double[]> ordinates = _curveInputTab.getGraphicalOrdinateMap();
    // Registration must come before the compute so errors raised during it reach _errorMsgs. The
    // finally block removes the listener so this panel stops collecting after the run.
    _analysis.addComputeListener(this);
    boolean rv = _analysis.computeGraphicalAnalysis(ordinates);
    try {
      if(_errorMsgs.size() > 0){
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < _errorMsgs.size(); i++) {
          buf.append(_errorMsgs.get(i));
          buf.append("\n");
        }
        JOptionPane.showMessageDialog(this, buf.toString());
      }
      // The error dialog appears whether or not the compute succeeded, but the plot tab is only
      // refreshed when computeGraphicalAnalysis returns true.
      if(rv){
        AnalysisResult result = _analysis.getResults();
        _plotTab.fillResults(result);
      }
        
    } finally {
      _analysis.removeComputeProgressListener(this);
    }
  }

  /**
   * Each call opens a new window; none is reused. Without a loaded analysis, the title is
   * formatted with an empty name.
   */
  public void plotGraphicalCurveAction() {
    PlotLayout layout = _plotTab.getPlotLayout();
    SSPPlotWindow plot = new SSPPlotWindow();
    plot.getPlotpanel().buildComponents(layout);
    VDAPlotPanel.fixPlotPanel(plot.getPlotpanel());
    
    String title;
    if (_analysis != null) {
      title =
    	        SSPI18n.getI18n("VolumeDurationEditor.Graphical.Plot.Title").format(
              _analysis.getName());
    } else {
      title =
          SSPI18n.getI18n("VolumeDurationEditor.Graphical.Plot.Title").format(
              "");
    }
    plot.setTitle(title);
    plot.getPlotpanel().setTitle(title);
        
    // bind every scale to the first axis
    Axis axis = plot.getPlotpanel().getAxisTics(0).getAxis();
    Scale[] scales = plot.getPlotpanel().getScales();
    // A null scale array skips the binding entirely.
    for (int i=0; scales != null && i < scales.length; i++) {
      scales[i].setAxis(axis, 0);
    }  
    // The window takes two thirds of the desktop in each direction, for example 1920x1080 gives
    // 1280x720.
    Dimension d = Browser.getBrowserFrame().getDesktop().getSize();
    plot.setSize((int)(d.width / 1.5), (int)(d.height / 1.5));
    plot.setLocationRelativeTo(Browser.getBrowserFrame());
    plot.setVisible(true);
  }

  public void addErrorMessage(String msg) {
    _errorMsgs.add(msg);
    
  }

  /**
   * Progress, status, log, warning and completion callbacks are accepted but ignored. Only error
   * messages reach the user.
   */
  public void addImage(String img) {
    
  }

  public void addLogMessage(String msg) {
    
  }

  public void addMessage(String msg) {
    
  }

  public void addWarningMessage(String msg) {
    
  }

  public void computeComplete(boolean successful) {
    
  }

  public void setComputePosition(int computePosition) {
    
  }

  public void setModelPosition(int currentLocation) {
  
  }

  public void setStatusMessage(String msg) {
    
  }
  
}
