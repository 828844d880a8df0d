/*
 * Builds and runs the entry panel for the three GEV parameters (location, scale and shape) and
 * turns valid values into a GevClipDist for the shared plot. buildControls creates the three
 * fields and a clip panel, so it must run before addListeners, empty, fillPanel or savePanel use
 * those fields. Every insert or remove in a field is sent to the base panel's
 * paramsChangedVerifyAction. The paramsChangedAction override either clears the plot or passes the
 * parameters to the clip panel and redraws from it. fillPanel and savePanel move the three values
 * between the fields and an HsHydroArtFlowData.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.stats.ClipDist;
import rma.stats.GevClipDist;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.util.RMAConst;

/**
 * This class provides the GEV Distribution parameter components
 */
public class HsHydroArtFlowGEVPanel
extends HsHydroArtFlowDistribPanel
{
	private static final long serialVersionUID = 1946062450119482270L;

	/**
	 * These fields stay null until buildControls creates them.
	 */
	private RmaJDecimalField _loctnFld;
	private RmaJDecimalField _scaleFld;
	private RmaJDecimalField _shapeFld;

	/**
	 * paramsChangedAction treats these bounds as exclusive, so a location or scale of exactly 0.0
	 * clears the plot instead of drawing it.
	 */
	private static final double MIN_LOCTN = 0.0;
	private static final double MIN_SCALE = 0.0;

	/**
	 * Shape must lie strictly inside these bounds. For example, -0.99 and 0.0 are drawn, while
	 * -1.0 and 0.5 clear the plot.
	 */
	private static final double MIN_SHAPE = -1.0;
	private static final double MAX_SHAPE =  0.5;

	/**
	 * Main constructor
	 * @param plotPanel associated plot panel
	 */
	public HsHydroArtFlowGEVPanel(HsHydroArtFlowPlotPanel plotPanel) {
		super(plotPanel);
	}

	/**
	 * Constructor with a layout manager
	 * @param layout layout manager
	 * @param plotPanel associated plot panel
	 */
	public HsHydroArtFlowGEVPanel(GridBagLayout layout, HsHydroArtFlowPlotPanel plotPanel) {
		super(layout, plotPanel);
	}

	@Override
	protected void addListeners() {
		// The base listeners are attached first, then one document listener per field.
		// changedUpdate reports only attribute changes, not text edits, so it is left empty.
		super.addListeners();

		// Both insertions and removals trigger the check, so deleting digits re-checks the
		// parameters just as typing does.
		_loctnFld.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				paramsChangedVerifyAction(_loctnFld);
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				paramsChangedVerifyAction(_loctnFld);
			}
			@Override
			public void changedUpdate(DocumentEvent e) {}
		});

		_scaleFld.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				paramsChangedVerifyAction(_scaleFld);
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				paramsChangedVerifyAction(_scaleFld);
			}
			@Override
			public void changedUpdate(DocumentEvent e) {}
		});

		_shapeFld.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				paramsChangedVerifyAction(_shapeFld);
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				paramsChangedVerifyAction(_shapeFld);
			}
			@Override
			public void changedUpdate(DocumentEvent e) {}
		});
	}

	@Override
	protected void paramsChangedAction() {
		// The fields are checked in the order location, scale, shape. The first value that is
		// undefined or outside its bounds clears the plot and ends the method, so the later fields
		// are not read.
		double loctn = _loctnFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(loctn) || loctn <= MIN_LOCTN) {
			clearPlot();
			return;
		}

		double scale = _scaleFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(scale) || scale <= MIN_SCALE) {
			clearPlot();
			return;
		}

		double shape = _shapeFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(shape) || shape <= MIN_SHAPE || shape >= MAX_SHAPE) {
			clearPlot();
			return;
		}

		// The clip panel gets the new parameters first because redrawPlot draws the clip panel's
		// distribution whenever the panel returns one.
		updateClipPanel(loctn, scale, shape);
		redrawPlot(loctn, scale, shape);
	}

	/**
	 * Updates the clip distribution parameters
	 * @param loctn GEV location parameter
	 * @param scale GEV scale parameter
	 * @param shape GEV shape parameter
	 */
	protected void updateClipPanel(double loctn, double scale, double shape) {
		// When no clip panel is set, this does nothing. buildControls always sets one.
		HsHydroArtClipPanel clipPanel = getClipPanel();
		if (clipPanel != null) {
			ClipDist dist = new GevClipDist(loctn, scale, shape);
			clipPanel.updateDistParams(dist);
		}
	}

	/**
	 * This method updates the plot.  It should be called when the clip distribution or
	 * GEV distribution parameters have changed.  If the GEV distribution has been
	 * clipped, then the ClipDist object should have its conditional attributes
	 * set before calling this function.
	 * 
	 * @param loctn the distribution location parameter
	 * @param scale the distribution scale parameter
	 * @param shape the distribution shape parameter
	 */
	protected void redrawPlot(double loctn, double scale, double shape) {
		// The clip panel's distribution is drawn so that any clipping it carries appears on the
		// plot. A plain GevClipDist built from the raw parameters is used only when there is no
		// clip panel or it returns null.
		ClipDist d = null;

		HsHydroArtClipPanel clipPanel = getClipPanel();
		if (clipPanel != null) {
			d = clipPanel.getDistribution();
		}

		if (d == null) {
			d = new GevClipDist(loctn, scale, shape);
		}

		redrawPlot(d);
	}

	@Override
	protected void buildControls() {
		// One GridBagConstraints object is reused for every cell, so each add sets again every
		// property it relies on. Labels sit in column 0 with no horizontal weight, and fields sit
		// in column 1 and take the extra width.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		this.setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFGEV").getText()));

		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.GEVLoctn").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(label, gbc);
		
		_loctnFld = new RmaJDecimalField();
		_loctnFld.setMinValue(MIN_LOCTN);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(_loctnFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.GEVScale").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(label, gbc);
		
		_scaleFld = new RmaJDecimalField();
		_scaleFld.setMinValue(MIN_SCALE);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(_scaleFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.GEVShape").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(label, gbc);
		
		_shapeFld = new RmaJDecimalField();
		_shapeFld.setMinValue(MIN_SHAPE);
		_shapeFld.setMaxValue(MAX_SHAPE);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(_shapeFld, gbc);

		// The clip panel is created here and seeded with a default GevClipDist. It is then added
		// in row 3, spanning both columns.
		setClipPanel(new HsHydroArtClipPanel());
		getClipPanel().fillPanel(new GevClipDist());

		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(getClipPanel(), gbc);

		// empty runs last because it calls clearPerformed on all three fields, which must already
		// exist.
		empty();
	}

	@Override
	public void empty() {
		_loctnFld.clearPerformed();
		_scaleFld.clearPerformed();
		_shapeFld.clearPerformed();

		super.empty();
	}

	@Override
	public void fillPanel(HsHydroArtFlowData flowData) {
		// A null argument is replaced with a new default HsHydroArtFlowData, so the fields are
		// filled from its defaults.
		if (flowData == null) {
			flowData = new HsHydroArtFlowData();
		}

		HsHydroArtFlowData flowDataClone = null;
		try {
			// The distribution type is forced on the clone rather than on the caller's argument.
			flowDataClone = flowData.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		// The base fillPanel always receives data marked GEV, whatever type the caller's data
		// held.
		if (HsHydroArtFlowData.DistribType.GEV != flowDataClone.getDistribution()) {
			flowDataClone.setDistribution(HsHydroArtFlowData.DistribType.GEV);
		}

		super.fillPanel(flowDataClone);

		// The parameter fields are filled after the base fill, from the same clone.
		double loctn = flowDataClone.getGEVLoctn();
		double scale = flowDataClone.getGEVScale();
		double shape = flowDataClone.getGEVShape();

		_loctnFld.setValue(loctn);
		_scaleFld.setValue(scale);
		_shapeFld.setValue(shape);
	}

	@Override
	public boolean savePanel(HsHydroArtFlowData flowData) {
		// The GEV values are written only when the base save succeeds. Otherwise this panel stores
		// nothing and returns false.
		if (super.savePanel(flowData)) {
			flowData.setGEVLoctn(_loctnFld.getValue());
			flowData.setGEVScale(_scaleFld.getValue());
			flowData.setGEVShape(_shapeFld.getValue());

			return true;
		}

		return false;
	}
}
