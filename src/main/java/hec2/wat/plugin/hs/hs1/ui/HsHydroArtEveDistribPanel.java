/*
 * Abstract base for panels that edit event distribution settings of an HsHydrographAlt and can
 * redraw an HsHydroArtEvePlotPanel. Every constructor sets a global popup-menu UIManager flag,
 * then calls the subclass's buildControls and then addListeners. The plot helpers do nothing while
 * no plot panel is set.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec.heclib.util.HecTime;

import hec2.wat.plugin.hs.model.HsHydrographAlt;

import java.awt.LayoutManager;

import javax.swing.UIManager;

import rma.stats.ContDist;
import rma.swing.EnabledJPanel;

abstract public class HsHydroArtEveDistribPanel extends EnabledJPanel {

	private static final long serialVersionUID = -4496818001578387424L;

	private HsHydroArtEvePlotPanel _plotPanel;

	public HsHydroArtEveDistribPanel() {
		// buildControls and addListeners run inside this superclass constructor, before a
		// subclass's own field initializers, so overrides must not rely on those fields.
		UIManager.put("PopupMenu.consumeEventOnClose", true);
		buildControls();
		addListeners();
	}

	public HsHydroArtEveDistribPanel(LayoutManager lm) {
		super(lm);
		UIManager.put("PopupMenu.consumeEventOnClose", true);
		buildControls();
		addListeners();
	}

	/**
	 * The plot panel is stored only after buildControls and addListeners return, so getPlotPanel
	 * gives null while they run.
	 */
	public HsHydroArtEveDistribPanel(HsHydroArtEvePlotPanel plotPanel) {
		UIManager.put("PopupMenu.consumeEventOnClose", true);
		buildControls();
		addListeners();
		setPlotPanel(plotPanel);
	}
	
	public HsHydroArtEveDistribPanel(LayoutManager lm, HsHydroArtEvePlotPanel plotPanel) {
		super(lm);
		UIManager.put("PopupMenu.consumeEventOnClose", true);
		buildControls();
		addListeners();
		setPlotPanel(plotPanel);
	}
	
	public void setPlotPanel(HsHydroArtEvePlotPanel plotPanel)			{	_plotPanel = plotPanel;	}
	public HsHydroArtEvePlotPanel getPlotPanel()						{	return _plotPanel;		}
	
	abstract  protected void addListeners();

	protected void clearPlot() {
		HsHydroArtEvePlotPanel plotPanel = getPlotPanel();
		if (plotPanel == null)
			return;
		plotPanel.clear();
	}

	abstract public void redrawPlot();
	
	/**
	 * Forwards the distribution and time window to the plot panel, or does nothing if none is set.
	 */
	protected void redrawPlot(ContDist d, HecTime dateStart, HecTime dateEnd) {
		HsHydroArtEvePlotPanel plotPanel = getPlotPanel();
		if (plotPanel == null)
			return;
		plotPanel.redraw(d, dateStart, dateEnd);
	}

	abstract protected void buildControls();

	abstract public void fillPanel(HsHydrographAlt hydrograph);
	
	abstract public boolean savePanel(HsHydrographAlt hydrograph);
}
