/*
 * Edits the mean and standard deviation of a Normal frequency distribution and keeps a clip panel
 * and a plot in step with them. An insert or delete in either field runs paramsChangedAction. That
 * method checks both values, pushes a new NormalClipDist into the clip panel, and then redraws the
 * plot from the clip panel's distribution. fillPanel loads a HsHydroArtFreqData through a clone
 * forced to the Normal type, and savePanel writes both fields back only after the superclass save
 * succeeds. buildControls must run before addListeners, empty, fillPanel or savePanel, because it
 * is the only place the fields are created.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.HsHydroArtFreqData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.stats.ClipDist;
import rma.stats.NormalClipDist;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.util.RMAConst;

public class HsHydroArtFreqNorPanel extends HsHydroArtFreqDistribPanel {
    
    private static final long serialVersionUID = -3725694376733168951L;
    
    /**
     * The mean field. Like _stdvFld, it is assigned only in buildControls and stays null until
     * then.
     */
    private RmaJDecimalField     _meanFld;
    private RmaJDecimalField     _stdvFld;

    public HsHydroArtFreqNorPanel(HsHydroArtFreqPlotPanel plotPanel)  {
    	super(plotPanel);
    }
    
    public HsHydroArtFreqNorPanel(GridBagLayout layout, HsHydroArtFreqPlotPanel plotPanel) {
    	super(layout, plotPanel);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        // Text inserts and deletes rerun validation and redraw. Swing fires changedUpdate only for
        // attribute changes, so it is left empty.
        _meanFld.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                paramsChangedAction();
            }

            public void changedUpdate(DocumentEvent e) {
            }

            public void removeUpdate(DocumentEvent e) {
                paramsChangedAction();
            }
        });

        _stdvFld.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                paramsChangedAction();
            }

            public void changedUpdate(DocumentEvent e) {
            }

            public void removeUpdate(DocumentEvent e) {
                paramsChangedAction();
            }
        });

    }

    @Override
	protected void paramsChangedAction() {
        // Both values must be defined and strictly positive. The mean is checked first, and a
        // failure there clears the plot without reading the standard deviation. Example: mean 50
        // with standard deviation 0 clears the plot. Mean 50 with standard deviation 8 updates the
        // clip panel and then the plot.
        double mean = _meanFld.getValueUndefined();
        if (RMAConst.isUndefinedValue(mean) || (mean <= 0.0)) {
        	clearPlot();
            return;
        }
        
        double stdv= _stdvFld.getValueUndefined();
        if (RMAConst.isUndefinedValue(stdv) || (stdv <= 0.0)) {
        	clearPlot();
            return;
        }
        
        // update clipping panel first since the plot uses its distribution
    	updateClipPanel(mean, stdv);
		redrawPlot(mean, stdv);
    }
    
	/**
	 * Builds a fresh NormalClipDist from the two values for the clip panel, doing nothing when no
	 * clip panel exists.
	 */
	protected void updateClipPanel(double mean, double stdv) {
        HsHydroArtClipPanel clipPanel = this.getClipPanel();
        if (clipPanel != null) {
			ClipDist dist = new NormalClipDist(mean, stdv);
			clipPanel.updateDistParams(dist);
        }
	}

	/**
	 * Convenience method to redraw the plot based on the current panel contents.
	 * 
	 * @param mean
	 * @param stdv
	 */
	protected void redrawPlot(double mean, double stdv) {
		// Uses the clip panel's distribution first. A plain NormalClipDist is built from the
		// arguments only when there is no clip panel or it returns null.
		ClipDist d = null;
        HsHydroArtClipPanel clipPanel = this.getClipPanel();
        if (clipPanel != null) {
        	d = clipPanel.getDistribution();
        }
        if (d == null ) {
        	d = new NormalClipDist(mean, stdv);
        }
        redrawPlot(d);
	}

	@Override
	public void redrawPlot() {
        // Rebuilds from the field contents, so an outside redraw request clears the plot when
        // either field is invalid.
        paramsChangedAction();
	}

	/* (non-Javadoc)
	 * @see hec2.wat.plugin.hs.hs1.ui.HsHydroArtFreqDistribPanel#buildControls()
	 */
	@Override
	protected void buildControls() {
		// One constraints object is reused, so each add resets every value it depends on. The
		// fields sit in rows 0 and 1, and the clip panel spans two columns on row 2.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
		
		setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFNor").getText()));

		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.NorMean").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
		
		_meanFld = new RmaJDecimalField();
		// Both fields get a zero minimum, while paramsChangedAction separately rejects zero.
		_meanFld.setMinValue(0.);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_meanFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.NorStdv").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
		
		_stdvFld = new RmaJDecimalField();
		_stdvFld.setMinValue(0.);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_stdvFld, gbc);

		// build distribution panel for clipping of post-analysis results
		setClipPanel(new HsHydroArtClipPanel());
		// The clip panel starts from a default NormalClipDist until updateClipPanel supplies valid
		// parameters.
		getClipPanel().fillPanel(new NormalClipDist());

		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(getClipPanel(), gbc);

		// empty panel contents to ensure undefined values are used for parameters
		empty();
	}

	/**
	 * Clear contents of panel.
	 */
    @Override
	public void empty() {
		// Clears both fields before the superclass clears its shared contents.
		_meanFld.clearPerformed();
		_stdvFld.clearPerformed();
        
        // empty superclass contents
        super.empty();
	}

	public void fillPanel(HsHydroArtFreqData freqData) {
        // A null argument becomes a default HsHydroArtFreqData, so the panel shows that object's
        // default values.
        if (freqData == null) {
        	freqData = new HsHydroArtFreqData();
		}
 
		// clone freqData so we don't change the original
        HsHydroArtFreqData freqDataClone = null;
		try {
			freqDataClone = freqData.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
        
        // ensure freqDataClone specifies a Normal distribution
		if (HsHydroArtFreqData.DistribType.Normal != freqDataClone.getDistribution()) {
        	// Forcing the type before the superclass call means the shared data is handled as a
        	// Normal record, whatever type the caller's object held.
        	freqDataClone.setDistribution(HsHydroArtFreqData.DistribType.Normal);
		}

		// pass freqDataClone to superclass for processing of common data
        super.fillPanel(freqDataClone);
        
        // The mean and standard deviation are read from the clone after the superclass call.
        double mean = freqDataClone.getNorMean();
        double stdv = freqDataClone.getNorStdv();
        
        _meanFld.setValue(mean);
        _stdvFld.setValue(stdv);
	}

    public boolean savePanel(HsHydroArtFreqData freqData) {
    	// Both values are written only when the superclass save returns true. Unlike fillPanel,
    	// this writes straight into the caller's object.
    	if ( super.savePanel(freqData) ) {
	        freqData.setNorMean(_meanFld.getValue());
	        freqData.setNorStdv(_stdvFld.getValue());
	        return true;
    	}
        return false;
	}

}
