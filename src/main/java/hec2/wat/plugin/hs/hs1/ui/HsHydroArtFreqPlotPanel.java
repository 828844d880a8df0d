/*
 * Draws a precipitation-frequency curve for a continuous distribution and lets the user tabulate
 * values at chosen exceedance probabilities. redraw samples the distribution into exceedance/value
 * pairs and builds a plot layout from them. fcAction then installs that layout in the embedded
 * plot panel. Two fields are shared across calls: the last distribution drawn, and the user's
 * probability list. The list widens the probability range of the curve, and the tabulate dialog
 * reads the distribution to fill its value column. Confirming the dialog replaces the list,
 * redraws with the same distribution and marks the panel modified.
 */
package hec2.wat.plugin.hs.hs1.ui;

import com.rma.client.Browser;

import hec.data.Parameter;
import hec.gfx2d.G2dDataWrapper;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimplePairedValuesData;
import hec.gfx2d.ViewportLayout;
import hec.io.PairedDataContainer;
import hec.model.PairedValues;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.ui.G2dPanelFix;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.services.ServiceLookup;
import rma.stats.ContDist;
import rma.stats.EmpiricalDist;
import rma.stats.NormalDist;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class HsHydroArtFreqPlotPanel extends RmaJPanel
{
	private static final long serialVersionUID = 690757642692875397L;
	private G2dPanelFix _plotPanel;
	private PlotLayout _fcLayout;
	private RmaJButton  _tablButton;
	private RmaJButton  _plotButton;
	/**
	 * Last distribution passed to redraw, kept so the tabulate dialog can compute values; null
	 * after clear, which leaves the value column blank.
	 */
	private ContDist _dist = null;
	/**
	 * User exceedance probabilities. setParticularProbs never stores null, and the dialog's OK
	 * stores them sorted ascending, so the first and last entries are the extremes read by
	 * getMinEP and getMaxEP.
	 */
	private double[] _particProbs = new double[0];
	
	public HsHydroArtFreqPlotPanel()
	{
		UIManager.put("PopupMenu.consumeEventOnClose", false);  // Prevents disappearing popups when plot launched from this panel
		buildControls();
		addListeners();
	}

	public HsHydroArtFreqPlotPanel(LayoutManager lm)
	{
		super(lm);
		UIManager.put("PopupMenu.consumeEventOnClose", false);  // Prevents disappearing popups when plot launched from this panel
		buildControls();
		addListeners();
	}

	private void addListeners()
	{
		_plotButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				plotAction();
			}
		});
		_tablButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				tablAction();
			}
		});

	}

	/**
	 * Installs the current _fcLayout, so it has to run after redraw has built that layout; title
	 * and display unit system are set again each time.
	 */
	private void fcAction()
	{
		_plotPanel.buildComponents(_fcLayout);
		_plotPanel.setTitle(HydrologicSamplingI18n.getI18n("HSPanel.Title.PFC").getText());
		_plotPanel.setDisplayUnitsSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
	}
	
	/**
	 * Permit user-defined probabilities to overwrite the defaults
	 * @return Minimum desired exceedance probability
	 */
	private double getMinEP()
	{
		// Takes the first (smallest) user probability and caps it at 0.001, so the curve always
		// reaches down to at least 0.001. With no list, 0.5 is capped to 0.001. With {0.0002, 0.1}
		// the result is 0.0002.
		double minEP = (null == _particProbs || 0 == _particProbs.length) ? .5 : _particProbs[0];
		minEP = Math.min(minEP, 0.001);
		return minEP;
	}

	/**
	 * Permit user-defined probabilities to overwrite the defaults
	 * @return Maximum desired exceedance probability
	 */
	private double getMaxEP()
	{
		// Takes the last (largest) user probability and raises it to at least 0.99. {0.0002, 0.1}
		// gives 0.99, while {0.01, 0.995} gives 0.995.
		double maxEP = (null == _particProbs || 0 == _particProbs.length) ? .5 : _particProbs[_particProbs.length -1];
		maxEP = Math.max(maxEP, 0.99);
		
		return maxEP;
	}
	
	/**
	 * Reset the panel
	 */
	public void clear()
	{
		redraw(null);
	}
			
	/**
	 * @param d The distribution to calculate values to plot
	 */
	public void redraw(ContDist d)
	{
		// Stored before sampling so a later tabulate uses this distribution, including null after
		// clear.
		_dist = d;

		
		int num_PTS = 0;
		
		double[] vals = null;
		double[] edf= null;
		
		double minEP = getMinEP();
		double maxEP = getMaxEP();
		
		if (null == d)
		{
			// With no distribution the curve has zero points and edf stays null.
			vals = new double[num_PTS];
		}
		else if (d instanceof EmpiricalDist)
		{
			// Generate enough vals for significant figures
			EmpiricalDist eDist = (EmpiricalDist) d;
			// Empirical case: three points per data value, at the value minus 0.01, the value, and
			// the value plus 0.01, so steps in the CDF show on the plot. For example, 4 data
			// values give 12 points, each with exceedance 1-CDF clamped into [minEP, maxEP].
			double[] array = eDist.getValues();
			num_PTS = 3*array.length; // extra couple vals for significant figures
			// Go end to end on data points
			double val, cdf;
			double eps = 0.01;
			vals = new double[num_PTS];
			edf  = new double[num_PTS];
			for (int i = 0; i < num_PTS/3; i++ )
			{
				// Additional values around each data point for significance
				val = array[i]-eps;
				vals[3*i] = val;
				cdf = d.getCDF(val); // Non-exceedance prob
				edf[3*i] = Math.min(Math.max(1-cdf, minEP), maxEP); // Exceedance prob
				
				val = array[i];
				vals[3*i+1] = val;
				cdf = d.getCDF(val); // Non-exceedance prob
				edf[3*i+1] = Math.min(Math.max(1-cdf, minEP), maxEP); // Exceedance prob
				
				val = array[i]+eps;
				vals[3*i+2] = val;
				cdf = d.getCDF(val); // Non-exceedance prob
				edf[3*i+2] = Math.min(Math.max(1-cdf, minEP), maxEP); // Exceedance prob
			}
	 	}
		else
		{
			// Generate values evenly spaced in standard normal deviate
			num_PTS = 65;
			
			NormalDist n = new NormalDist();
			double minP = 1.0 - maxEP;
			double maxP = 1.0 - minEP;
			double minZ = n.invCDF(minP);
			double maxZ = n.invCDF(maxP);

			double start = minZ;
			double step = (maxZ-minZ)/(num_PTS-1);
			
			vals = new double[num_PTS];
			edf  = new double[num_PTS];
			
			for (int i = 0; i < num_PTS; i++)
			{
				double z = start + i*step;
				double p = n.getCDF(z);
				// The value comes from the distribution's inverse CDF at non-exceedance p, while
				// the exceedance 1-p is clamped into [minEP, maxEP] as in the empirical case.
				double val = d.invCDF(p);
				vals[i] = val;
				edf[i]  = Math.min(Math.max(1 - p, minEP), maxEP);
			}
		} 
		
		// When there are no values, or the first value is zero or negative, the point count drops
		// to 0 and nothing is drawn.
		if (null == vals || 0 == vals.length || vals[0] <= 0.0) // Replace non-positive values with an empty curve
		{
			num_PTS = 0;
			vals = new double[num_PTS];

		}
		
		/* Plot with given values against CDF */
		PairedDataContainer fcPDC = new PairedDataContainer();

		// Exceedance probabilities go on x and the single curve of values on y, tagged as percent
		// and precipitation parameters.
		fcPDC.xOrdinates = edf; // npts
		fcPDC.yOrdinates = new double[1][]; // mcrv X npts
		fcPDC.yOrdinates[0] = vals; 
		fcPDC.numberOrdinates = num_PTS;
		fcPDC.numberCurves = 1;
		fcPDC.xprecision = -1;

		PairedValues fcPV = new PairedValues();
		fcPV.setData(fcPDC);
		fcPV.setParamXId(Parameter.PARAMID_PERCENT);
		fcPV.setParamYId(Parameter.PARAMID_PRECIP);

		SimplePairedValuesData fcData = new SimplePairedValuesData(false);
		fcData.setData(fcPV);
		fcData.xunits = "x1units";
		fcData.setXParameterId(Parameter.PARAMID_PERCENT);
		fcData.setYParameterId(Parameter.PARAMID_PRECIP);
		fcData.name = "FC";
		
		// The same data is wrapped a second time and drawn against a second probability axis X2
		// that shares Y1.
		G2dDataWrapper noData = new G2dDataWrapper(fcData);
		
		
		/* Start new FC plot */
		
		_fcLayout = new PlotLayout();
		// A new layout is built on every redraw, and fcAction at the end hands it to the plot
		// panel.
		_fcLayout.setHasLegend(false);
		_fcLayout.setHasToolbar(false);
		_fcLayout.setTitle("Title");
		
		ViewportLayout vFClayout = _fcLayout.addViewport();
		vFClayout.addCurve("Y1", fcData , new G2dLineProperties());	
		vFClayout.addCurve("X2","Y1", noData, new G2dLineProperties());
		vFClayout.setAxisLabel("X1", HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFProb").getText());
		vFClayout.setAxisLabel("Y1", HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFPrecip").getText());
		vFClayout.setAxisType("X1","Probability"); // FC
		vFClayout.setAxisType("X2","Probability"); // noData
		vFClayout.setAxisType("Y1","Linear");
		
		fcAction();

	}

	private void plotAction()
	{
	   // Opens the plot panel's pop-up plot; the override in buildControls removes its "Tabulate"
	   // menu item.
	   _plotPanel.showPopupPlot();
	}
	
	private void buildControls()
	{
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		_plotPanel = new G2dPanelFix()
		{
			@Override
			protected G2dDialog createPopupPlot()
			{
				G2dDialog dialog = super.createPopupPlot();
				G2dPanelFix.removeJMenuItem(dialog, "Tabulate");
				return dialog;
			}
		};
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 4;
		gbc.gridheight = 1;
		gbc.ipadx=150;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		// The plot spans four columns and takes all spare space, widened by ipadx 150. ipadx is
		// reset to 0 so the buttons below do not inherit the padding.
		add(_plotPanel, gbc);
		gbc.ipadx = 0;
		
		_tablButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.Tabl").getText());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		add(_tablButton, gbc);
		
		_plotButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.Plot").getText());
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		add(_plotButton, gbc);
	}
	
	public void setParticularProbs(double[] probs)
	{
		// Null becomes an empty array, so getMinEP, getMaxEP and tablAction see length 0. The
		// array is stored as passed, not sorted here.
		if (null == probs)
			probs = new double[0];
		
		_particProbs = probs;
	}
	
	public double[] getParticularProbs()
	{
		return _particProbs;

	}
	
	private void tablAction()
	{
		// Builds a dialog table with an editable exceedance-probability column and a read-only
		// precipitation column.
		RmaJDialog dialog = new RmaJDialog(Browser.getBrowserFrame(), HydrologicSamplingI18n.getI18n("HSPanel.Title.TablPlot").getText(), true);
		dialog.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
		dialog.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
		
		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.TablDesc").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.WEST;
		dialog.add(label, gbc);

		
		final int MIN_ROWS = 10;
		final RmaJTable ordTable = new RmaJTable(this);  // TODO: Is this right for parent?
		int size = (null == _particProbs) ? 0 : _particProbs.length;
		// At least 10 rows, so an empty list still leaves room to type entries; longer lists get
		// one row per probability.
		ordTable.setNumRows(Math.max(MIN_ROWS, size));
		String[] headers = new String[] {
				HydrologicSamplingI18n.getI18n("HSPanel.Label.TablEP").getText(),
				HydrologicSamplingI18n.getI18n("HSPanel.Label.TablPrcp").getText()};
		boolean[] editable = new boolean[] {true, false};
		RmaTableModel ordModel = new RmaTableModel(headers, Math.max(MIN_ROWS, size), editable, null);
		ordTable.setModel(ordModel);
		ordTable.setColumnParameters(new int[] {-1, Parameter.PARAMID_PRECIP});
		ordTable.setUnitsHeaderRenderer();

		// Probability entries are limited to 0..1; values are shown with two decimals.
		RmaJDecimalField probEditor = ordTable.setDoubleCellEditor(0);
		probEditor.setMinValue(0.0);
		probEditor.setMaxValue(1.0);
		RmaJDecimalField valEditor = ordTable.setDoubleCellEditor(1);
		valEditor.setPrecision(2);
		label.setLabelFor(ordTable);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		dialog.add(ordTable.getScrollPane(), gbc);

		// Handle the buttons		
		RmaJPanel buttonPanel = new RmaJPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		dialog.add(buttonPanel, gbc);
		
		final RmaJButton okButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.TablOK").getText());
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		buttonPanel.add(okButton, gbc);
		
		RmaJButton cancelButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.TablCancel").getText());
		gbc.gridx++;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		buttonPanel.add(cancelButton, gbc);
		
		// Now fill the thing
		final NumberFormat formatter = new DecimalFormat("#0.00");
		// Prefills each row from the current list. The value is the quantile at non-exceedance
		// 1-EP: EP 0.01 shows invCDF(0.99) formatted as "#0.00". It is blank when there is no
		// distribution.
		for (int i=0; i < size; i++)
		{
			ordTable.setValueAt(Double.toString(_particProbs[i]), i, 0);
			ordTable.setValueAt((null == _dist) ? "" : formatter.format(_dist.invCDF(1-_particProbs[i])),  i, 1);
		}
		
		ordTable.addCellEditorListener(new CellEditorListener()
		{
			@Override
			public void editingStopped(ChangeEvent e)
			{
				// After an edit the selected row's value is blanked first. It is recomputed only
				// if the probability cell holds a non-empty string that parses to a valid number;
				// otherwise it stays blank.
				int i = ordTable.getSelectedRow();
				Object epVal = ordTable.getValueAt(i,0);
				ordTable.setValueAt("", i,1); // invalidate, assume all is wrong
				
				// If something less than valid, bail - easy enough to try again
				if (!(epVal instanceof String) || null == epVal || ((String)epVal).isEmpty())
					return;
				
				double exceed = RMAIO.parseDouble(epVal);
				if (!RMAConst.isValidValue(exceed))
					return;
				
				// Valid exceedance, go for the val
				ordTable.setValueAt((null == _dist) ? "" : formatter.format(_dist.invCDF(1-exceed)),  i, 1);

			}
			
			@Override
			public void editingCanceled(ChangeEvent e)
			{
			}
		});

		
		// OK commits any pending edit so the last typed cell counts. It then keeps every row whose
		// probability parses to a valid value, skipping blank or unparsable rows.
		okButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Commit edits
				ordTable.commitEdit(true);
				
				// Hide the dialog
				dialog.setVisible(false);
				
				// Get values...
				List<Double> exceedList = new ArrayList<Double>();
				int size = ordTable.getNumRows();
				for (int i=0; i < size; i++)
				{
					Object epVal = ordTable.getValueAt(i, 0);
					
					if (!(epVal instanceof String) || null == epVal || ((String)epVal).isEmpty())
						continue;
					
					double exceed = RMAIO.parseDouble(epVal);
					if (!RMAConst.isValidValue(exceed))
						continue;
					
					exceedList.add(exceed);
				}
				
				// Copy into array...
				size = exceedList.size();
				_particProbs = new double[size];
				for (int i=0; i < size; i++)
					_particProbs[i] = exceedList.get(i);
				
				// Ascending order keeps getMinEP and getMaxEP reading the extremes at the ends.
				// Duplicates are kept, and the redraw that follows uses the same distribution with
				// the new range.
				Arrays.sort(_particProbs);
				
				// ...and plot them...
				redraw(_dist);
				
				// ...and make sure everyone knows something changed
				setModified(true);
			}
		});
		
		// Cancel only hides the dialog; the probability list and plot stay as they were.
		cancelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Hide the dialog
				dialog.setVisible(false);
				
			}
		});
		
		// The fixed 300 by 350 size overrides the packed size, and the dialog is centred on this
		// panel's parent.
		dialog.pack();
		dialog.setSize(300, 350);
		dialog.setLocationRelativeTo(getParent());
		dialog.setVisible(true);

	}

}
