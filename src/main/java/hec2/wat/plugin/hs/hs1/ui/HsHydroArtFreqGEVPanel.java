/*
 * Edits the GEV parameters of a frequency distribution (location, scale and shape) and keeps a
 * clip panel and a plot in step with them. An insert or delete in any of the three fields runs
 * paramsChangedAction. That method checks the values, pushes a new GevClipDist into the clip
 * panel, and then redraws the plot from the clip panel's distribution. fillPanel loads a
 * HsHydroArtFreqData into the fields through a clone forced to the GEV type, and savePanel writes
 * the fields back only after the superclass save succeeds. buildControls must run before
 * addListeners, empty, fillPanel or savePanel, because it is the only place the fields are
 * created.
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
import rma.stats.GevClipDist;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.util.RMAConst;

public class HsHydroArtFreqGEVPanel extends HsHydroArtFreqDistribPanel {
    
    private static final long serialVersionUID = 2427483335094665896L;
    
    /**
     * The location field. Like _scaleFld and _shapeFld, it is assigned only in buildControls and
     * stays null until then.
     */
    private RmaJDecimalField     _loctnFld;
    private RmaJDecimalField     _scaleFld;
    private RmaJDecimalField     _shapeFld;

    public HsHydroArtFreqGEVPanel(HsHydroArtFreqPlotPanel plotPanel)  {
    	super(plotPanel);
    }
    
    public HsHydroArtFreqGEVPanel(GridBagLayout layout, HsHydroArtFreqPlotPanel plotPanel) {
    	super(layout, plotPanel);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        // An insert or delete in a field reruns validation and redraw. changedUpdate stays empty
        // because Swing sends it only for attribute changes, not text changes.
        _loctnFld.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                paramsChangedAction();
            }

            public void changedUpdate(DocumentEvent e) {
            }

            public void removeUpdate(DocumentEvent e) {
                paramsChangedAction();
            }
        });

        _scaleFld.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                paramsChangedAction();
            }

            public void changedUpdate(DocumentEvent e) {
            }

            public void removeUpdate(DocumentEvent e) {
                paramsChangedAction();
            }
        });

        _shapeFld.getDocument().addDocumentListener(new DocumentListener() {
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
        // The checks run in order: location, scale, shape. The first failing check clears the plot
        // and returns, so later fields are not read. Location and scale must be defined and
        // strictly positive, while shape only has to be defined. Example: location 100 with scale
        // 0 clears the plot at the scale check. Location 100, scale 20 and shape -0.1 pass, so the
        // clip panel and then the plot are updated.
        double loctn = _loctnFld.getValueUndefined();
        if (RMAConst.isUndefinedValue(loctn) || (loctn <= 0.0)) {
        	clearPlot();
            return;
        }
        
        double scale= _scaleFld.getValueUndefined();
        if (RMAConst.isUndefinedValue(scale) || (scale <= 0.0)) {
        	clearPlot();
            return;
        }
        
        double shape = _shapeFld.getValueUndefined();
        if (RMAConst.isUndefinedValue(shape)) {
        	clearPlot();
            return;
        }

        // update clipping panel first since the plot uses its distribution
    	updateClipPanel(loctn, scale, shape);
		redrawPlot(loctn, scale, shape);
    }
    
	/**
	 * Builds a fresh GevClipDist from the three values and hands it to the clip panel. Nothing
	 * happens when there is no clip panel.
	 */
	protected void updateClipPanel(double loctn, double scale, double shape) {
        HsHydroArtClipPanel clipPanel = this.getClipPanel();
        if (clipPanel != null) {
			ClipDist dist = new GevClipDist(loctn, scale, shape);
			clipPanel.updateDistParams(dist);
        }
	}

	/**
	 * Convenience method to redraw the plot based on the current panel contents.
	 * 
	 * @param loctn
	 * @param scale
	 * @param shape
	 */
	protected void redrawPlot(double loctn, double scale, double shape) {
		// Uses the clip panel's distribution first. A plain GevClipDist is built from the
		// arguments only when there is no clip panel or it returns null.
		ClipDist d = null;
        HsHydroArtClipPanel clipPanel = this.getClipPanel();
        if (clipPanel != null) {
        	d = clipPanel.getDistribution();
        }
        if (d == null ) {
        	d = new GevClipDist(loctn, scale, shape);
        }
        redrawPlot(d);
	}

	@Override
	public void redrawPlot() {
        // Rebuilds from the field contents, so an outside redraw request is checked like a typed
        // edit and clears the plot when a field is invalid.
        paramsChangedAction();
	}

	/* (non-Javadoc)
	 * @see hec2.wat.plugin.hs.hs1.ui.HsHydroArtFreqDistribPanel#buildControls()
	 */
	@Override
	protected void buildControls() {
		// One constraints object is reused for every component, so each add resets every grid
		// value it depends on. Labels go in column 0 and fields in column 1 on rows 0 to 2, and
		// the clip panel spans both columns on row 3.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
		
		setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFGEV").getText()));

		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.GEVLoctn").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
		
		_loctnFld = new RmaJDecimalField();
		// The zero minimum on location and scale sits alongside paramsChangedAction, which itself
		// still rejects zero.
		_loctnFld.setMinValue(0.);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_loctnFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.GEVScale").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
		
		_scaleFld = new RmaJDecimalField();
		_scaleFld.setMinValue(0.);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_scaleFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.GEVShape").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
		
		// Shape gets no minimum, matching paramsChangedAction, which accepts any defined shape,
		// negative values included.
		_shapeFld = new RmaJDecimalField();
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		// Only the shape row has vertical weight, so any extra height goes to that row.
		gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_shapeFld, gbc);

		// build distribution panel for clipping of post-analysis results
		setClipPanel(new HsHydroArtClipPanel());
		// The clip panel starts from a default GevClipDist until updateClipPanel supplies valid
		// parameters.
		getClipPanel().fillPanel(new GevClipDist());

		gbc.gridx = 0;
		gbc.gridy = 3;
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
		// Clears each parameter field before the superclass clears its shared contents.
		_loctnFld.clearPerformed();
		_scaleFld.clearPerformed();
		_shapeFld.clearPerformed();
        
        // empty superclass contents
        super.empty();
	}

	public void fillPanel(HsHydroArtFreqData freqData) {
        // A null argument is replaced by a default HsHydroArtFreqData, so the panel is filled with
        // that object's default values.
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

        // ensure freqDataClone specifies a GEV distribution
		if (HsHydroArtFreqData.DistribType.GEV != freqDataClone.getDistribution()) {
        	// Forcing the type before the superclass call means the shared data is handled as a
        	// GEV record, whatever type the caller's object held.
        	freqDataClone.setDistribution(HsHydroArtFreqData.DistribType.GEV);
		}

		// pass freqDataClone to superclass for processing of common data
        super.fillPanel(freqDataClone);
        
        // The GEV values are read from the clone after the superclass call, then copied into the
        // three fields.
        double loctn = freqDataClone.getGEVLoctn();
        double scale = freqDataClone.getGEVScale();
        double shape = freqDataClone.getGEVShape();
        
        _loctnFld.setValue(loctn);
        _scaleFld.setValue(scale);
        _shapeFld.setValue(shape);
	}

    public boolean savePanel(HsHydroArtFreqData freqData) {
    	// The GEV values are written only when the superclass save returns true; otherwise this
    	// method leaves them untouched and returns false. Unlike fillPanel, it writes straight
    	// into the caller's object rather than a clone.
    	if ( super.savePanel(freqData) ) {
	        freqData.setGEVLoctn(_loctnFld.getValue());
	        freqData.setGEVScale(_scaleFld.getValue());
	        freqData.setGEVShape(_shapeFld.getValue());
	        return true;
    	}
        return false;
	}

}
