package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.UIManager;

import rma.stats.ClipData;
import rma.stats.ClipDist;
import rma.stats.ContDist;
import rma.swing.EnabledJPanel;

/**
 * Panel for controlling distribution of flow before clipping
 * 
 */
public abstract class HsHydroArtFlowDistribPanel extends EnabledJPanel {

	private static final long serialVersionUID = -7085447110293757444L;
	private HsHydroArtFlowPlotPanel _plotPanel;
	private HsHydroArtClipPanel _clipPanel;


	/**
	 * Constructor
	 * 
	 */
	public HsHydroArtFlowDistribPanel() {
		super();
		// Set in every constructor before the controls are built, so a click that closes a popup
		// is not also delivered to the control beneath it.
		UIManager.put("PopupMenu.consumeEventOnClose", true);
		// buildControls runs before addListeners because the listeners are attached to the
		// controls it creates; subclasses depend on this order.
		buildControls();
		addListeners();
	}

	/**
	 * @param lm
	 */
	public HsHydroArtFlowDistribPanel(LayoutManager lm) {
		super(lm);
		UIManager.put("PopupMenu.consumeEventOnClose", true);
		buildControls();
		addListeners();
	}

	/**
	 * @param plotPanel
	 */
	public HsHydroArtFlowDistribPanel(HsHydroArtFlowPlotPanel plotPanel) {
		super();
		UIManager.put("PopupMenu.consumeEventOnClose", true);
		buildControls();
		addListeners();
		setPlotPanel(plotPanel);
	}

	/**
	 * @param lm
	 * @param plotPanel
	 */
	public HsHydroArtFlowDistribPanel(LayoutManager lm, HsHydroArtFlowPlotPanel plotPanel) {
		super(lm);
		UIManager.put("PopupMenu.consumeEventOnClose", true);
		buildControls();
		addListeners();
		setPlotPanel(plotPanel);
	}

	/**
	 * @param plotPanel
	 */
	public void setPlotPanel(HsHydroArtFlowPlotPanel plotPanel) {
		this._plotPanel = plotPanel;
	}

	/**
	 * @return the plotPanel
	 */
	public HsHydroArtFlowPlotPanel getPlotPanel() {
		return _plotPanel;
	}


	/**
	 * @param clipPanel
	 */
	public void setClipPanel(HsHydroArtClipPanel clipPanel) {
		this._clipPanel = clipPanel;
	}

	/**
	 * @return the clipPanel
	 */
	public HsHydroArtClipPanel getClipPanel() {
		return _clipPanel;
	}


	/**
	 * Registers change listeners on the controls of the clip panel, if any
	 * 
	 */
	protected void addListeners() {
		// The clip panel cannot be set before the constructors call this, so it does nothing then;
		// listeners are attached only if it is called again after setClipPanel.
		HsHydroArtClipPanel clipPanel = getClipPanel();
		if (clipPanel != null) {
			Component[] comps = clipPanel.getComponents();
			for (int i = 0; i < comps.length; i++) {
				// Check boxes react on each click; other components react when they lose focus,
				// after editing is finished.
				if (comps[i] instanceof JCheckBox) {
					JCheckBox checkComp = (JCheckBox) comps[i];
					checkComp.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							paramsChangedAction();
						}
					});
				} else if (comps[i] instanceof JComponent) {
					JComponent checkComp = (JComponent) comps[i];
					checkComp.addFocusListener(new FocusListener() {
						public void focusLost(FocusEvent e) {
							paramsChangedAction();
						}
						public void focusGained(FocusEvent e) {
						}
					});
				}
			}
		}
	}

	/**
	 * @param comp to check
	 * takes action only if the comp has an input verifier:
	 * redraws if it passes, else clears the plot
	 */
	protected void paramsChangedVerifyAction(JComponent comp) {
		// A component without an input verifier is left alone: no redraw and no clear.
		InputVerifier iv = comp.getInputVerifier();
		if (iv != null) {
			if (iv.verify(comp))
				paramsChangedAction();
			else
				clearPlot();
		}
	}

	/**
	 * Handle change in distribution parameters
	 * 
	 */
	protected abstract void paramsChangedAction();

	/**
	 * clear plot display
	 * 
	 */
	protected void clearPlot() {
		HsHydroArtFlowPlotPanel plotPanel = getPlotPanel();
		// Plot actions are skipped when no plot panel is attached, so the panel works without one.
		if (plotPanel == null)
			return;
		plotPanel.clear();
	}

	/**
	 * redraw plot
	 * 
	 */
	public void redrawPlot() {
		paramsChangedAction();
	}

	/**
	 * redraw plot with given distribution
	 * 
	 * @param d
	 */
	protected void redrawPlot(ContDist d) {
		HsHydroArtFlowPlotPanel plotPanel = getPlotPanel();
		if (plotPanel == null)
			return;
		plotPanel.redraw(d);
	}

	/**
	 * Builds the controls of the panel
	 * 
	 */
	protected abstract void buildControls();

	/**
	 * Clear the panel of all data.
	 * 
	 */
	public void empty() {
		HsHydroArtClipPanel clipPanel = getClipPanel();
		if (clipPanel != null)
			clipPanel.empty();
		HsHydroArtFlowPlotPanel plotPanel = getPlotPanel();
		if (plotPanel != null) {
			plotPanel.clear();
			// Particular probabilities are cleared too, so a later save cannot keep values from
			// the last data set.
			plotPanel.setParticularProbs(null);
		}
	}

	/**
	 * Populate the panel with data.
	 * 
	 * @param flowData
	 */
	public void fillPanel(HsHydroArtFlowData flowData) {
		// A null argument fills the panel with the defaults of a new data object.
		if (flowData == null)
			flowData = new HsHydroArtFlowData();
		HsHydroArtClipPanel clipPanel = getClipPanel();
		if (clipPanel != null) {
			ClipDist dist = null;
			dist = flowData.getClipDist();
			clipPanel.fillPanel(dist);
		}
		HsHydroArtFlowPlotPanel plotPanel = getPlotPanel();
		if (plotPanel != null) {
			plotPanel.setParticularProbs(flowData.getFlowParticularProbs());
		}
	}

	/**
	 * Update data behind the panel from what's shown.
	 * Input verifiers should make sure data is not out of bounds.
	 * 
	 * @param flowData to save to
	 * @return Boolean true if successfully saved
	 */
	public boolean savePanel(HsHydroArtFlowData flowData) {
		// Returns false only for a null target; a missing clip panel or clip data leaves those
		// fields unchanged and still returns true.
		if (flowData == null)
			return false;
		HsHydroArtClipPanel clipPanel = getClipPanel();
		if (clipPanel != null) {
			ClipDist dist = clipPanel.getDistribution();
			if (dist != null) {
				ClipData clipData = dist.getClipData();
				if (clipData != null) {
					flowData.setHasMinClip(clipData.hasMinClip());
					flowData.setMinClipValue(clipData.getMinVal());
					flowData.setHasMaxClip(clipData.hasMaxClip());
					flowData.setMaxClipValue(clipData.getMaxVal());
				}
			}
		}
		HsHydroArtFlowPlotPanel plotPanel = getPlotPanel();
		if (plotPanel != null) {
			flowData.setFlowParticularProbs(plotPanel.getParticularProbs());
		}
		return true;
	}


}
