/*
 * Serves as the shared base for the frequency-distribution tabs. It ties one tab to a plot panel
 * and an optional clip panel, and moves clip limits and particular probabilities between those
 * panels and an HsHydroArtFreqData. Control building and the redraw are left to subclasses. Every
 * constructor runs buildControls and then addListeners, and the two that take a plot panel store
 * it only afterwards, so those hooks see no plot panel. Edits reach the subclass through
 * paramsChangedAction, which either passes a distribution to redrawPlot(ContDist) or calls
 * clearPlot when there is nothing to show.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.HsHydroArtFreqData;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.UIManager;

import rma.stats.ClipData;
import rma.stats.ClipDist;
import rma.stats.ContDist;
import rma.swing.EnabledJPanel;

/**
 *  The parent class for frequency distribution tab panels
 *
 *
 */
public abstract class HsHydroArtFreqDistribPanel extends EnabledJPanel {
  
  private static final long serialVersionUID = -8689440640485542951L;
  private HsHydroArtFreqPlotPanel _plotPanel;
  private HsHydroArtClipPanel _clipPanel;
  
  /**
   *
   */
  public HsHydroArtFreqDistribPanel() {
    super();
    // Sets a global Swing default rather than one for this panel: a click that closes a popup menu
    // is consumed instead of also reaching the component under it. Every constructor repeats it.
    UIManager.put("PopupMenu.consumeEventOnClose", true);
    // buildControls must run before addListeners because the listeners attach to controls that
    // buildControls creates.
    buildControls();
    addListeners();
  }
  
  /**
   *
   * @param lm
   */
  public HsHydroArtFreqDistribPanel(LayoutManager lm) {
    super(lm);
    UIManager.put("PopupMenu.consumeEventOnClose", true);
    buildControls();
    addListeners();
  }
  
  /**
   *
   * @param plotPanel
   */
  public HsHydroArtFreqDistribPanel(HsHydroArtFreqPlotPanel plotPanel) {
    super();
    UIManager.put("PopupMenu.consumeEventOnClose", true);
    buildControls();
    addListeners();
    setPlotPanel(plotPanel);
  }
  
  /**
   *
   * @param lm
   * @param plotPanel
   */
  public HsHydroArtFreqDistribPanel(LayoutManager lm, HsHydroArtFreqPlotPanel plotPanel) {
    super(lm);
    UIManager.put("PopupMenu.consumeEventOnClose", true);
    buildControls();
    addListeners();
    setPlotPanel(plotPanel);
  }
  
  /**
   *
   * @param plotPanel
   */
  public void setPlotPanel(HsHydroArtFreqPlotPanel plotPanel) {
    _plotPanel = plotPanel;
  }
  
  /**
   *
   */
  public HsHydroArtFreqPlotPanel getPlotPanel() {
    return _plotPanel;
  }
  
  /**
   *
   * @param clipPanel
   */
  public void setClipPanel(HsHydroArtClipPanel clipPanel) {
    _clipPanel = clipPanel;
  }
  
  /**
   *
   */
  public HsHydroArtClipPanel getClipPanel() {
    return _clipPanel;
  }
  
  /**
   *   
   */
  protected void addListeners() {
    
    // set up listeners
    HsHydroArtClipPanel clipPanel = getClipPanel();
    // Only a clip panel already set when this runs, in practice by buildControls during
    // construction, gets listeners. One set later through setClipPanel is not wired by this code.
    if (clipPanel != null) {
      Component[] comps = clipPanel.getComponents();
      for (int i=0; i<comps.length; i++) {
        // Check boxes report through action events. Every other child JComponent reports when it
        // loses focus, so a typed value takes effect when the user leaves the field. Children that
        // are not JComponents are ignored.
        if (comps[i] instanceof JCheckBox) {
          JCheckBox checkComp = (JCheckBox)comps[i];
          checkComp.addActionListener(new ActionListener() {
  
            @Override
            public void actionPerformed(ActionEvent e) {
              paramsChangedAction();
            }
          });
        } else if (comps[i] instanceof JComponent) {
          JComponent checkComp = (JComponent)comps[i];
          checkComp.addFocusListener(new FocusListener() {
  
            @Override
            public void focusLost(FocusEvent e) {
              paramsChangedAction();
            }
  
            @Override
            public void focusGained(FocusEvent e) {}
          });
        }
      }
    }
  }
  
  /**
   * 
   */
  protected abstract void paramsChangedAction();
  
  /**
   *  
   */
  protected void clearPlot() {
    HsHydroArtFreqPlotPanel plotPanel = getPlotPanel();
    if (plotPanel == null) return;
    plotPanel.clear();
  }
  
  /**
   * re-paints the plot without reloading the model data.
   */
  public void redrawPlot() {
    // Recomputes the distribution from the current control values and redraws; the model is not
    // read again.
    paramsChangedAction();
  }
  
  /**
   * 
   * @param d 
   */
  protected void redrawPlot(ContDist d) {
    HsHydroArtFreqPlotPanel plotPanel = getPlotPanel();
    if (plotPanel == null) return;
    plotPanel.redraw(d);
  }
  
  /**
   * Abstract method override required to build controls for each panel type
   */
  protected abstract void buildControls();
  
  /**
   * 
   */
  public void empty() {
    
    // Either panel may be absent. When the plot panel is present, its particular probabilities are
    // dropped as well as its drawing.
    HsHydroArtClipPanel clipPanel = getClipPanel();
    if (clipPanel != null) {
      clipPanel.empty();
    }

    HsHydroArtFreqPlotPanel plotPanel = getPlotPanel();
    if (plotPanel != null) {
      plotPanel.clear();
      plotPanel.setParticularProbs(null);
    }
  }
  
  /**
   * 
   * @param freqData
   */
  public void fillPanel(HsHydroArtFreqData freqData) {
    // A null model is replaced by a default HsHydroArtFreqData, so the panels are filled with
    // default values rather than left as they were.
    if (freqData == null) {
      freqData = new HsHydroArtFreqData();
    }
    
    // fill the clip dist panel
    HsHydroArtClipPanel clipPanel = getClipPanel();
    if (clipPanel != null) {
      ClipDist dist = null;
      dist = freqData.getClipDist();
      clipPanel.fillPanel(dist);
    }
    
    // fill the plot panel last

    HsHydroArtFreqPlotPanel plotPanel = getPlotPanel();
    if (plotPanel != null) {
      plotPanel.setParticularProbs(freqData.getPrcpParticularProbs());
    }
  }
  
  /**
   * 
   * @param freqData
   * @return
   */
  public boolean savePanel(HsHydroArtFreqData freqData) {
    // Returns false only for a null model. Otherwise it returns true, even when no panel was
    // present to copy from.
    if (freqData == null) return false;
    
    // clip dist panel
    HsHydroArtClipPanel clipPanel = getClipPanel();
    if (clipPanel != null) {
      ClipDist dist = clipPanel.getDistribution();
      if (dist != null) {
        ClipData clipData = dist.getClipData();
        // Clip flags and limits are copied only when the clip panel yields both a distribution and
        // clip data; otherwise the model keeps its previous clip settings.
        if (clipData != null) {
          freqData.setHasMinClip(clipData.hasMinClip());
          freqData.setMinClipValue(clipData.getMinVal());
          freqData.setHasMaxClip(clipData.hasMaxClip());
          freqData.setMaxClipValue(clipData.getMaxVal());
        }
      }
    }
    // plot panel - particularProbs
    HsHydroArtFreqPlotPanel plotPanel = getPlotPanel();
    if (plotPanel != null) {
      freqData.setPrcpParticularProbs(plotPanel.getParticularProbs());
    }
    return true;
  }
}
