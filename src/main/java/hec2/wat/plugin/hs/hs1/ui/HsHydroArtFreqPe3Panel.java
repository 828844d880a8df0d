/*
 * Edits the mean, standard deviation and skew of a Pearson Type III frequency distribution, and
 * keeps a clip panel and a probability plot in step with them. Any text change in any of the three
 * fields runs paramsChangedAction. That method checks the values, pushes a new distribution into
 * the clip panel, then redraws from the clip panel's distribution. fillPanel loads the three
 * values from a data object whose distribution type it forces to Pearson Type III. savePanel
 * writes them back only after the superclass has saved its own part.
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
import rma.stats.Pearson3ClipDist;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.util.RMAConst;

public class HsHydroArtFreqPe3Panel extends HsHydroArtFreqDistribPanel
{
	private static final long serialVersionUID = -171656507870357921L;
	/**
	 * Parameter inputs built in buildControls; mean and standard deviation get a minimum of 0
	 * there, while the skew field has no bound and is only checked for being defined.
	 */
	private RmaJDecimalField _meanFld;
	private RmaJDecimalField _stdvFld;
	private RmaJDecimalField _skewFld;
	
	public HsHydroArtFreqPe3Panel(HsHydroArtFreqPlotPanel plotPanel)
	{
		super(plotPanel);
	}
	
	public HsHydroArtFreqPe3Panel(GridBagLayout lm, HsHydroArtFreqPlotPanel plotPanel)
	{
		super(lm, plotPanel);
	}
	
	@Override
	protected void addListeners()
	{
		super.addListeners();
		// Inserts and removes both trigger a full recompute, so every keystroke or deletion in any
		// of the three fields redraws from all three current values.
		_meanFld.getDocument().addDocumentListener(new DocumentListener() {
		
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				paramsChangedAction();
			}
			
			@Override
			public void changedUpdate(DocumentEvent e)
			{
				// Never called
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				paramsChangedAction();
			}
		});

		_stdvFld.getDocument().addDocumentListener(new DocumentListener() {
		
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				paramsChangedAction();
			}
			
			@Override
			public void changedUpdate(DocumentEvent e)
			{
				// Never called
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				paramsChangedAction();
			}
		});

		_skewFld.getDocument().addDocumentListener(new DocumentListener() {
		
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				paramsChangedAction();
			}
			
			@Override
			public void changedUpdate(DocumentEvent e)
			{
				// Never called
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				paramsChangedAction();
			}
		});

	}

	@Override
	protected void paramsChangedAction()
	{
		// An undefined or non-positive mean or standard deviation, or an undefined skew, clears
		// the plot and stops. A blank or half-typed field therefore never reaches the distribution
		// constructor.
		double mean = _meanFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(mean) || (mean <= 0.0))
		{
			clearPlot();
			return;
		}
		double stdv = _stdvFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(stdv) || (stdv <= 0.0))
		{
			clearPlot();
			return;
		}
		double skew = _skewFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(skew))
		{
			clearPlot();
			return;
		}
		
		// The clip panel is updated first because redrawPlot reads the distribution back from it;
		// reversing the order would draw from the previous parameters.
		updateClipPanel(mean, stdv, skew);
		
		redrawPlot(mean, stdv, skew);

	}
	
	protected void updateClipPanel(double mean, double stdv, double skew)
	{
		// Without a clip panel nothing is updated here, and redrawPlot falls back to building the
		// distribution itself.
		HsHydroArtClipPanel clipPanel = getClipPanel();
		if (clipPanel != null)
		{
			ClipDist dist = new Pearson3ClipDist(mean,stdv,skew);
			clipPanel.updateDistParams(dist);
		}
	}
	
	protected void redrawPlot(double mean, double stdv, double skew)
	{
		// Prefers the clip panel's distribution, which carries its clipping settings. A fresh,
		// unclipped Pearson3ClipDist from the raw parameters is used only when there is no clip
		// panel or it returns null.
		ClipDist d = null;
		HsHydroArtClipPanel clipPanel = getClipPanel();
		if (clipPanel != null)
		{
			d = clipPanel.getDistribution();
		}
		if (d == null)
		{
			d = new Pearson3ClipDist(mean, stdv, skew);
		}
		redrawPlot(d);
	
	}

	@Override
	public void redrawPlot()
	{
		// Outside redraw requests go through the same validation, so an invalid field clears the
		// plot instead of drawing old values.
		paramsChangedAction();
	}


	@Override
	protected void buildControls()
	{
		// Three label/field rows in columns 0 and 1, with only the field column stretching; the
		// clip panel spans both columns on row 3.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
	
		setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFPe3").getText()));
		
		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.Pe3Mean").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
		_meanFld = new RmaJDecimalField();
		_meanFld.setMinValue(0.0);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_meanFld, gbc);
				
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.Pe3Stdv").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
		_stdvFld = new RmaJDecimalField();
		_stdvFld.setMinValue(0.0);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_stdvFld, gbc);
				
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.Pe3Skew").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
		_skewFld = new RmaJDecimalField();
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_skewFld, gbc);
		
		setClipPanel(new HsHydroArtClipPanel());
		// The clip panel starts with a default Pearson Type III distribution before any parameters
		// have been entered.
		getClipPanel().fillPanel(new Pearson3ClipDist());
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;  
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(getClipPanel(), gbc);
		
		// The panel starts with blank parameter fields.
		empty();
	}

	@Override
	public void empty()
	{
		_meanFld.clearPerformed();
		_stdvFld.clearPerformed();
		_skewFld.clearPerformed();
		super.empty();
	}

	@Override
	public void fillPanel(HsHydroArtFreqData freqData)
	{
		// A null argument is treated as a default data object.
		if (freqData == null)
		{
			freqData = new HsHydroArtFreqData();
		}

		// Works on a clone so that forcing the distribution type to Pearson Type III does not
		// change the caller's object.
		HsHydroArtFreqData freqDataClone = null;
		try
		{
			freqDataClone = freqData.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		if (HsHydroArtFreqData.DistribType.PearsonTypeIII != freqDataClone.getDistribution())
		{
			freqDataClone.setDistribution(HsHydroArtFreqData.DistribType.PearsonTypeIII);
		}
		
		super.fillPanel(freqDataClone);
		
		double mean = freqDataClone.getPe3Mean();
		double stdv = freqDataClone.getPe3Stdv();
		double skew = freqDataClone.getPe3Skew();
		
		_meanFld.setValue(mean);
		_stdvFld.setValue(stdv);
		_skewFld.setValue(skew);
		
	}

	@Override
	public boolean savePanel(HsHydroArtFreqData freqData)
	{
		// The Pe3 values are written only when the superclass save succeeds; on false they are
		// left untouched and false is passed on.
		if (super.savePanel(freqData))
		{
			freqData.setPe3Mean(_meanFld.getValue());
			freqData.setPe3Stdv(_stdvFld.getValue());
			freqData.setPe3Skew(_skewFld.getValue());
			return true;
		}
		return false;
	}

}
