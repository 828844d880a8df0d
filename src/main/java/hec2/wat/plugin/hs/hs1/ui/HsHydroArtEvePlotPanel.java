/*
 * Shows a continuous distribution of event timing as either a density curve or a
 * cumulative-probability curve. Radio buttons switch between the two, and a button opens the
 * current plot in a separate dialog. Callers pass a distribution and a start and end time to
 * redraw. It samples the distribution into x values in minutes and matching y values, rebuilds
 * both plot layouts, then displays the one the selected radio names. Both layouts are kept in
 * fields, so the radio handlers can swap them without resampling; clear redraws with no data.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimplePairedValuesData;
import hec.gfx2d.ViewportLayout;
import hec.heclib.util.HecTime;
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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.UIManager;

import rma.stats.ContDist;
import rma.stats.EmpiricalDist;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJRadioButton;

/**
 * A custom panel for Hydrologic Sampling.
 */
public class HsHydroArtEvePlotPanel extends JPanel {

	private static final long serialVersionUID = 7529824110037784115L;
	private G2dPanel _plotPanel;
	/**
	 * Both layouts are assigned only inside redraw, so they stay null until redraw or clear has
	 * run once.
	 */
	private PlotLayout _pdfLayout;
	private PlotLayout _cdfLayout;
	private RmaJRadioButton _pdfRadio;
	private RmaJRadioButton _cdfRadio;
	private RmaJButton _plotButton;

	/**
	 * @see JPanel#JPanel()
	 */
	public HsHydroArtEvePlotPanel() {
		super();
		
		// Setting this Swing default to false lets the mouse click that closes a popup menu also
		// reach the component beneath it; UIManager defaults are shared by the whole application.
		UIManager.put("PopupMenu.consumeEventOnClose", false);
		
		// buildControls must run first, because addListeners attaches handlers to the radio
		// buttons and button that it creates.
		buildControls();
		addListeners();
	}

	/**
	 * @see JPanel#JPanel(LayoutManager)
	 */
	public HsHydroArtEvePlotPanel(LayoutManager lm) {
		super(lm);
		
		UIManager.put("PopupMenu.consumeEventOnClose", false);
		
		buildControls();
		addListeners();
	}

	/**
	 * Allow Components from this panel to listen to themselves.
	 */
	private void addListeners() {
		_pdfRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				pdfAction();
			}
		});
		
		_cdfRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cdfAction();
			}
		});
		
		_plotButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				plotAction();
			}
		});
	}

	/**
	 * Respond to a plot change.
	 */
	private void pdfAction() {
		// Swaps in the layout already built by the latest redraw, so no resampling happens here.
		_plotPanel.buildComponents(_pdfLayout);
		_plotPanel.setTitle(HydrologicSamplingI18n.getI18n("HSPanel.Title.PDF").getText());
	}

	/**
	 * Respond to a plot change.
	 */
	private void cdfAction() {
		_plotPanel.buildComponents(_cdfLayout);
		_plotPanel.setTitle(HydrologicSamplingI18n.getI18n("HSPanel.Title.CDF").getText());
	}

	/**
	 * Clears the distribution.
	 */
	public void clear() {
		// Null arguments take the empty-array branch of redraw, so both layouts are rebuilt with
		// zero points and an empty plot is shown.
		redraw(null, null, null);
	}

	/**
	 * Redraw the plot based on the input date parameters.
	 * 
	 * @param d - The distribution to use.
	 * @param start - A starting HecTime.
	 * @param end - A ending HecTime.
	 */
	public void redraw(ContDist d, HecTime start, HecTime end) {
		// Stays 0 when any argument is null; each branch below resets it to the number of samples
		// it produces.
		int num_PTS = 0;

		double[] time = null;
		double[] pdf = null;
		double[] cdf = null;
		if (d == null || start == null || end == null) {
			time = new double[num_PTS];
			pdf = new double[num_PTS];
			cdf = new double[num_PTS];
		} else {
			if (d instanceof EmpiricalDist) {
				EmpiricalDist eDist = (EmpiricalDist) d;
				double[] tArray = eDist.getValues();
				num_PTS = 3 * tArray.length;
				final double eps = .01; // eps of .01 means all events appear as a sequence of three separate triangles
				time = new double[num_PTS];
				pdf = new double[num_PTS];
				cdf = new double[num_PTS];
				// num_PTS / 3 is the number of values. Each value v fills slots 3i, 3i+1 and 3i+2
				// with v - eps, v and v + eps; for v = 10 days the x values are 14385.6, 14400 and
				// 14414.4 minutes.
				for (int i = 0; i < num_PTS / 3; i++) {
					double timeDays = tArray[i] - eps; // time in days
					time[3 * i] = timeDays * 24 * 60; // time in minutes
					pdf[3 * i] = d.getPDF(timeDays);
					cdf[3 * i] = d.getCDF(timeDays);
					timeDays = tArray[i]; // time in days
					time[3 * i + 1] = timeDays * 24 * 60; // time in minutes
					pdf[3 * i + 1] = d.getPDF(timeDays);
					cdf[3 * i + 1] = d.getCDF(timeDays);
					timeDays = tArray[i] + eps; // time in days
					time[3 * i + 2] = timeDays * 24 * 60; // time in minutes
					pdf[3 * i + 2] = d.getPDF(timeDays);
					cdf[3 * i + 2] = d.getCDF(timeDays);
				}
			} else {
				// Any other distribution gets 80 evenly spaced samples from the start day through
				// the end of the end day, since endDay is one past end.julian().
				num_PTS = 80;
				double startDay = start.julian();
				double endDay = end.julian() + 1;
				// Dividing by num_PTS - 1 makes the last sample land exactly on endDay; when
				// end.julian() - start.julian() is 78, the span is 79 days and dDay is 1.
				double dDay = (endDay - startDay) / (num_PTS - 1);
				time = new double[num_PTS];
				pdf = new double[num_PTS];
				cdf = new double[num_PTS];
				for (int i = 0; i < num_PTS; i++) {
					double timeDays = startDay + i * dDay; 	// time in days
					// Days times 1440 gives minutes, so day 2 plots at 2880.
					time[i] = timeDays * 24 * 60; 			// time in minutes
					pdf[i] = d.getPDF(timeDays);
					cdf[i] = d.getCDF(timeDays);
				}
			}
		}

		PairedDataContainer pdfPDC = new PairedDataContainer();

		// Both containers share this one time array, so the PDF and CDF curves have identical x
		// values.
		pdfPDC.xOrdinates = time;
		pdfPDC.yOrdinates = new double[1][];
		pdfPDC.yOrdinates[0] = pdf;
		pdfPDC.numberOrdinates = num_PTS;
		pdfPDC.numberCurves = 1;
		pdfPDC.xprecision = -1;

		PairedValues pdfPV = new PairedValues();
		pdfPV.setData(pdfPDC);
		pdfPV.setParamXId(-1);
		pdfPV.setParamYId(-1);

		SimplePairedValuesData pdfData = new SimplePairedValuesData(false);
		pdfData.setData(pdfPV);
		pdfData.xunits = "x1units";
		pdfData.setXParameterId(-1);
		pdfData.setYParameterId(-1);
		pdfData.name = "PDF";

		// Both layouts are replaced on every call, so the radio handlers always show data from the
		// latest redraw.
		_pdfLayout = new PlotLayout();
		_pdfLayout.setHasLegend(false);
		_pdfLayout.setHasToolbar(false);
		_pdfLayout.setTitle("Title");
		ViewportLayout vPdfLayout = _pdfLayout.addViewport();
		vPdfLayout.addCurve("Y1", pdfData, new G2dLineProperties());
		vPdfLayout.setAxisLabel("X1", HydrologicSamplingI18n.getI18n("HSPanel.Label.Season").getText());
		vPdfLayout.setAxisLabel("Y1", HydrologicSamplingI18n.getI18n("HSPanel.Label.Density").getText());
		vPdfLayout.setAxisType("X1", "Seasonal");
		vPdfLayout.setAxisType("Y1", "Linear");

		PairedDataContainer cdfPDC = new PairedDataContainer();

		cdfPDC.xOrdinates = time;
		cdfPDC.yOrdinates = new double[1][];
		cdfPDC.yOrdinates[0] = cdf;
		cdfPDC.numberOrdinates = num_PTS;
		cdfPDC.numberCurves = 1;
		cdfPDC.xprecision = -1;

		PairedValues cdfPV = new PairedValues();
		cdfPV.setData(cdfPDC);
		cdfPV.setParamXId(-1);
		cdfPV.setParamYId(-1);

		SimplePairedValuesData cdfData = new SimplePairedValuesData(false);
		cdfData.setData(cdfPV);
		cdfData.xunits = "x1units";
		cdfData.setXParameterId(-1);
		cdfData.setYParameterId(-1);
		cdfData.name = "CDF";

		_cdfLayout = new PlotLayout();
		_cdfLayout.setHasLegend(false);
		_cdfLayout.setHasToolbar(false);
		_cdfLayout.setTitle("Title");

		ViewportLayout vCdfLayout = _cdfLayout.addViewport();

		vCdfLayout.addCurve("Y1", cdfData, new G2dLineProperties());
		vCdfLayout.setAxisLabel("X1", HydrologicSamplingI18n.getI18n("HSPanel.Label.Season").getText());
		vCdfLayout.setAxisLabel("Y1", HydrologicSamplingI18n.getI18n("HSPanel.Label.CumProb").getText());
		vCdfLayout.setAxisType("X1", "Seasonal");
		vCdfLayout.setAxisType("Y1", "Linear");

		// Only the layout for the selected radio is pushed into the plot panel; the other waits
		// until its radio is clicked.
		if (_pdfRadio.isSelected()) {
			pdfAction();
		} else if (_cdfRadio.isSelected()) {
			cdfAction();
		}
	}

	/**
	 *  Plot this data.
	 */
	private void plotAction() {
		// Goes through the overridden showPopupPlot in buildControls, so the dialog gets the
		// plugin icon and has no Tabulate item.
		_plotPanel.showPopupPlot();
	}

	/**
	 * Construct the panel.
	 */
	private void buildControls() {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1; // always the same
		gbc.insets = RmaInsets.INSETS5505;

		_plotPanel = new G2dPanel() {
			private static final long serialVersionUID = -824865799957715524L;

			@Override
			public void showPopupPlot() {
				// Returns without showing anything when the panel says to ignore the event or no
				// dialog could be created.
				if (ignorePopupPlotEvent()) {
					return;
				}
				G2dDialog dialog = createPopupPlot();
				if (dialog == null) {
					return;
				}

				dialog.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
				dialog.setVisible(true);
			}

			// Override to remove the Tabulate menu item.
			@Override
			protected G2dDialog createPopupPlot() {
				G2dDialog dialog = super.createPopupPlot();
				G2dPanelFix.removeJMenuItem(dialog, "Tabulate");
				return dialog;
			}
		};

		_plotPanel.setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.SeaPlot").getText()));

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		// ipadx widens the plot's minimum size by 150 pixels; it is reset to 0 straight after, so
		// the controls below do not inherit it.
		gbc.ipadx = 150;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		// This replaces INSETS5505 before any component is added, and because the insets are never
		// set again, the radios and button also get zero insets.
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		add(_plotPanel, gbc);

		gbc.ipadx = 0;

		_pdfRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.PDF").getText());
		_pdfRadio.setSelected(true);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_pdfRadio, gbc);

		_cdfRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.CDF").getText());
		_cdfRadio.setSelected(false);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_cdfRadio, gbc);

		// The group makes the two radios mutually exclusive, so at most one of them is selected
		// when redraw picks a layout.
		ButtonGroup bg = new ButtonGroup();
		bg.add(_pdfRadio);
		bg.add(_cdfRadio);

		_plotButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.Plot").getText());
		gbc.gridx = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		add(_plotButton, gbc);
	}
}
