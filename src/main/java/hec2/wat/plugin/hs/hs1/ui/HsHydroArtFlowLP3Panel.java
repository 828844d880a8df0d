/*
 * Builds and runs the entry panel for the Log Pearson Type III parameters (mean, standard
 * deviation and skew of the logs) and turns valid values into a LogPearson3ClipDist for the shared
 * plot. buildControls creates the three bounded fields and a clip panel, and it must run before
 * addListeners, empty, fillPanel or savePanel touch those fields. Each text insert or remove in a
 * field goes to the base panel's paramsChangedVerifyAction. The paramsChangedAction override
 * either clears the plot or pushes the parameters to the clip panel and then redraws. fillPanel
 * and savePanel copy the three values between the fields and an HsHydroArtFlowData.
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
import rma.stats.LogPearson3ClipDist;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.util.RMAConst;

/**
 * This class provides the Log Pearson Type III Distribution parameter components
 */
public class HsHydroArtFlowLP3Panel
extends HsHydroArtFlowDistribPanel
{
	private static final long serialVersionUID = -6143006578516250916L;

	/**
	 * These fields stay null until buildControls creates them.
	 */
	private RmaJDecimalField _meanLogFld;
	private RmaJDecimalField _stdvLogFld;
	private RmaJDecimalField _skewLogFld;

	/**
	 * Each pair of bounds is given to its field in buildControls. paramsChangedAction also applies
	 * them with exclusive ends, so a mean log of exactly 0.0 or 10.0 clears the plot.
	 */
	private static final double MIN_MEANLOG = 0.0;
	private static final double MAX_MEANLOG = 10.0;

	/**
	 * The standard deviation must be strictly between 0.0 and 1.0. For example, 0.25 is drawn,
	 * while 0.0 or 1.0 clears the plot.
	 */
	private static final double MIN_STDVLOG = 0.0;
	private static final double MAX_STDVLOG = 1.0;

	/**
	 * The skew must be strictly between -2.0 and 2.0. For example, -0.1 is drawn, while 2.0 clears
	 * the plot.
	 */
	private static final double MIN_SKEWLOG = -2.0;
	private static final double MAX_SKEWLOG =  2.0;

	/**
	 * Main constructor
	 * @param plotPanel associated plot panel
	 */
	public HsHydroArtFlowLP3Panel(HsHydroArtFlowPlotPanel plotPanel) {
		super(plotPanel);
	}

	/**
	 * Constructor with a layout manager
	 * @param layout layout manager
	 * @param plotPanel associated plot panel
	 */
	public HsHydroArtFlowLP3Panel(GridBagLayout layout, HsHydroArtFlowPlotPanel plotPanel) {
		super(layout, plotPanel);
	}

	@Override
	protected void addListeners() {
		// The base listeners come first, then one listener per field. changedUpdate only reports
		// attribute changes, not text edits, so it is left empty.
		super.addListeners();

		// Both insertions and removals trigger the check, so deleting characters re-checks the
		// parameters just as typing does.
		_meanLogFld.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				paramsChangedVerifyAction(_meanLogFld);
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				paramsChangedVerifyAction(_meanLogFld);
			}
			@Override
			public void changedUpdate(DocumentEvent e) {}
		});

		_stdvLogFld.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				paramsChangedVerifyAction(_stdvLogFld);
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				paramsChangedVerifyAction(_stdvLogFld);
			}
			@Override
			public void changedUpdate(DocumentEvent e) {}
		});

		_skewLogFld.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				paramsChangedVerifyAction(_skewLogFld);
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				paramsChangedVerifyAction(_skewLogFld);
			}
			@Override
			public void changedUpdate(DocumentEvent e) {}
		});
	}

	@Override
	protected void paramsChangedAction() {
		// The fields are checked in the order mean, standard deviation, skew. The first value that
		// is undefined or not strictly inside its bounds clears the plot and returns. For example,
		// mean 3.2, standard deviation 0.25 and skew 2.0 pass the first two checks, then clear the
		// plot on the skew check.
		double meanLog = _meanLogFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(meanLog) || meanLog <= MIN_MEANLOG || meanLog >= MAX_MEANLOG) {
			clearPlot();
			return;
		}

		double stdvLog = _stdvLogFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(stdvLog) || stdvLog <= MIN_STDVLOG || stdvLog >= MAX_STDVLOG) {
			clearPlot();
			return;
		}

		double skewLog = _skewLogFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(skewLog) || skewLog <= MIN_SKEWLOG || skewLog >= MAX_SKEWLOG) {
			clearPlot();
			return;
		}

		// The clip panel is updated before the redraw because redrawPlot takes the clip panel's
		// distribution when one is available.
		updateClipPanel(meanLog, stdvLog, skewLog);
		redrawPlot(meanLog, stdvLog, skewLog);
	}

	/**
	 * Updates the clip distribution parameters
	 * @param meanLog Log Pearson Type III mean log parameter
	 * @param stdvLog Log Pearson Type III standard deviation log parameter
	 * @param skewLog Log Pearson Type III skew log parameter
	 */
	protected void updateClipPanel(double meanLog, double stdvLog, double skewLog) {
		// When no clip panel is set, this does nothing. buildControls always sets one.
		HsHydroArtClipPanel clipPanel = getClipPanel();
		if (clipPanel != null) {
			ClipDist dist = new LogPearson3ClipDist(meanLog, stdvLog, skewLog);
			clipPanel.updateDistParams(dist);
		}
	}

	/**
	 * This method updates the plot.  It should be called when the clip distribution or
	 * Log Pearson Type III distribution parameters have changed.  If the Log Pearson Type III
	 * distribution has been clipped, then the ClipDist object should have its
	 * conditional attributes set before calling this function.
	 * 
	 * @param meanLog the distribution mean log parameter
	 * @param stdvLog the distribution standard deviation log parameter
	 * @param skewLog the distribution skew parameter
	 */
	protected void redrawPlot(double meanLog, double stdvLog, double skewLog) {
		// The clip panel's distribution is preferred so that any clipping is drawn. A plain
		// LogPearson3ClipDist from the raw parameters is drawn only when there is no clip panel or
		// it returns null.
		ClipDist d = null;

		HsHydroArtClipPanel clipPanel = getClipPanel();
		if (clipPanel != null) {
			d = clipPanel.getDistribution();
		}

		if (d == null) {
			d = new LogPearson3ClipDist(meanLog, stdvLog, skewLog);
		}

		redrawPlot(d);
	}

	@Override
	protected void buildControls() {
		// A single GridBagConstraints object is reused, so every add sets again each property it
		// relies on. Rows 0 to 2 pair a label in column 0 with a field in column 1, which takes
		// the spare width.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		this.setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFLP3").getText()));

		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.LP3Mean").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(label, gbc);
		
		_meanLogFld = new RmaJDecimalField();
		_meanLogFld.setMinValue(MIN_MEANLOG);
		_meanLogFld.setMaxValue(MAX_MEANLOG);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(_meanLogFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.LP3Stdv").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(label, gbc);
		
		_stdvLogFld = new RmaJDecimalField();
		_stdvLogFld.setMinValue(MIN_STDVLOG);
		_stdvLogFld.setMaxValue(MAX_STDVLOG);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(_stdvLogFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.LP3Skew").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(label, gbc);
		
		_skewLogFld = new RmaJDecimalField();
		_skewLogFld.setMinValue(MIN_SKEWLOG);
		_skewLogFld.setMaxValue(MAX_SKEWLOG);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(_skewLogFld, gbc);

		// The clip panel is created and seeded with a default LogPearson3ClipDist, then placed in
		// row 3 across both columns.
		setClipPanel(new HsHydroArtClipPanel());
		getClipPanel().fillPanel(new LogPearson3ClipDist());

		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(getClipPanel(), gbc);

		// empty must run after all three fields exist because it calls clearPerformed on each of
		// them.
		empty();
	}

	@Override
	public void empty() {
		// This panel's fields are cleared first, then the base class resets its own state.
		_meanLogFld.clearPerformed();
		_stdvLogFld.clearPerformed();
		_skewLogFld.clearPerformed();

		super.empty();
	}

	@Override
	public void fillPanel(HsHydroArtFlowData flowData) {
		// A null argument is replaced with a default HsHydroArtFlowData, so the fields are filled
		// from its defaults.
		if (flowData == null) {
			flowData = new HsHydroArtFlowData();
		}

		HsHydroArtFlowData flowDataClone = null;
		// The distribution type is forced on this clone rather than on the caller's argument.
		try {
			flowDataClone = flowData.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		// The base fillPanel always receives data marked LogPearsonTypeIII, whatever type the
		// caller's data held.
		if (HsHydroArtFlowData.DistribType.LogPearsonTypeIII != flowDataClone.getDistribution()) {
			flowDataClone.setDistribution(HsHydroArtFlowData.DistribType.LogPearsonTypeIII);
		}

		super.fillPanel(flowDataClone);

		// The parameter fields are filled after the base fill, from the same clone.
		double meanLog = flowDataClone.getLP3Mean();
		double stdvLog = flowDataClone.getLP3Stdv();
		double skewLog = flowDataClone.getLP3Skew();

		_meanLogFld.setValue(meanLog);
		_stdvLogFld.setValue(stdvLog);
		_skewLogFld.setValue(skewLog);
	}

	@Override
	public boolean savePanel(HsHydroArtFlowData flowData) {
		// The Log Pearson Type III values are stored only when the base save succeeds. Otherwise
		// this panel writes nothing and returns false.
		if (super.savePanel(flowData)) {
			flowData.setLP3Mean(_meanLogFld.getValue());
			flowData.setLP3Stdv(_stdvLogFld.getValue());
			flowData.setLP3Skew(_skewLogFld.getValue());

			return true;
		}

		return false;
	}
}
