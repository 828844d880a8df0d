/*
 * Builds a dialog that plots one chosen location at a time: a defined flow-frequency curve made
 * from each site's distribution settings, and flows gathered from compute result files. fillPanel
 * starts a SwingWorker. Its background step turns each site's distribution into a curve in
 * _defMap, and reads every result file into per-location peak lists that become plotting-position
 * curves in _cmpMap. Its done step, on the event thread, builds the plot, fills the count fields,
 * loads the location combo from both maps and shows the dialog. Choosing a location then copies
 * that location's two curves into the plot's data sets.
 */
package hec2.wat.plugin.hs.hs1.reports;

import com.rma.client.Browser;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.data.Parameter;
import hec.gfx2d.AxisLabel;
import hec.gfx2d.G2dDataWrapper;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimplePairedValuesData;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportLayout;
import hec.io.PairedDataContainer;
import hec.model.PairedValues;

import hec2.wat.plugin.hs.command.HsMethodCompute;
import hec2.wat.plugin.hs.command.HydrologicSamplingCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtEventCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtLocationCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtWaterYearCompute;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.reports.AbstractHsPlotDialog;
import hec2.wat.plugin.hs.ui.G2dPanelFix;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

import org.jdom.Document;

import rma.stats.ClipDist;
import rma.stats.EmpiricalClipDist;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFrame;
import rma.swing.list.RmaListModel;

/**
 * Display a dialog showing PeakFreqDistr data for a selected location. Also
 * display data from compute results
 *
 */
public class HsHydroArtPlotDDialog extends AbstractHsPlotDialog {
    private static final long serialVersionUID = 5336795246274492670L;

    // map of location name to defined frequency curve
    private Map<String, PairedValues> _defMap = new HashMap<String, PairedValues>();

    // map of location name to computed frequency curve
    private Map<String, PairedValues> _cmpMap = new HashMap<String, PairedValues>();

    // selected Location
    private RmaJComboBox _locCombo;

    /**
     * Created in buildControls but given its layout only in buildPanel, so its viewports exist
     * only after the task finishes.
     */
    private G2dPanel _pPanel;

    /**
     * Plot data set for the selected location's defined curve. It is created in buildPanel and
     * emptied when that location has fewer than two pairs.
     */
    private SimplePairedValuesData _definedData;

    /**
     * Plot data set for the computed points. It is added to the viewport only when buildPanel
     * receives false, which happens when result files were given.
     */
    private SimplePairedValuesData _cmputedData;

    /**
     * Distribution type of each location whose defined curve was built. Its key set decides which
     * locations get a computed curve.
     */
    private Map<String, HsHydroArtFlowData.DistribType> _distTypeMap =
            new HashMap<String, HsHydroArtFlowData.DistribType>();

    public HsHydroArtPlotDDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    @Override
    protected void addListeners() {
        _locCombo.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // A selection change fires DESELECTED for the old item and SELECTED for the new
                // one. Ignoring the first keeps the plot from updating twice.
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }
                locComboChangedAction();
            }
        });
    }

    /**
     * Set the location in _locCombo, handle the action firing case
     * 
     * @param loc
     */
    public void setLocation(String loc) {

        // A null location leaves the current selection as it is.
        if (loc == null) {
            return;
        }

        // Choosing the item already selected does not change the selection, so the listener would
        // not run and the refresh is called directly.
        String selectedLoc = (String) _locCombo.getSelectedItem();
        if (selectedLoc != null && selectedLoc.equals(loc)) {
            // Force updates
            locComboChangedAction();
        } else {
            _locCombo.setSelectedItem(loc);
        }
    }

    /**
     * Update the PeakFreqDistr Panel to match the currently selected location
     */
    private void locComboChangedAction() {

        // Relies on buildPanel having created both data sets. With nothing selected, both curves
        // are cleared.
        if (_locCombo.getSelectedItem() == null) {

            _definedData.resetData();
            _cmputedData.resetData();
            return;
        }
        // Get the plot's viewport
        Viewport[] vps = _pPanel.getViewports();
        // Before the plot layout is built there is no viewport, and nothing is changed.
        if (vps == null || vps.length <= 0) {
            return;
        }
        Viewport vp = vps[0];

        // X is Probability and Y is Flow
        AxisLabel al = vp.getAxisLabel("x1");
        al.setText(hec2.wat.plugin.hs.util.HydrologicSamplingI18n.getI18n(
                "HSPlotD.EProb").getText());
        al = vp.getAxisLabel("y1");
        al.setText(hec2.wat.plugin.hs.util.HydrologicSamplingI18n.getI18n(
                "HSPlotD.Flow").getText());

        // defined PF
        PairedValues def_pf = _defMap.get(_locCombo.getSelectedItem());
        // A curve with one pair or none is cleared rather than drawn. This includes the empty
        // curve stored when a distribution's parameters are unusable.
        if (def_pf == null || def_pf.getPairCount() <= 1) {
            _definedData.resetData();
        } else {
            _definedData.setData(def_pf);
        }

        // computed PF
        PairedValues cmp_pf = _cmpMap.get(_locCombo.getSelectedItem());
        // Locations with a defined curve but no peaks in the result files have no entry here, so
        // their computed points are cleared.
        if (cmp_pf == null || cmp_pf.getPairCount() <= 1) {
            _cmputedData.resetData();
        } else {
            _cmputedData.setData(cmp_pf);
        }
    }

    @Override
    protected void buildControls() {
        super.buildControls();
        // The base dialog's years field does not apply here and is hidden.
        _yearsLbl.setVisible(false);
        _yearsFld.setVisible(false);

        GridBagConstraints gbc = new GridBagConstraints();

        // Location Combo Box
        JLabel label = hec2.wat.plugin.hs.util.HydrologicSamplingI18n.getI18n(
                "HSPlotD.Loc").createJLabel();
        gbc.gridx = 0;
        // Row 5 holds the location label and combo, and the plot goes on the next row.
        gbc.gridy = 5;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(label, gbc);

        _locCombo = new RmaJComboBox();
        _locCombo.setEditable(false);
        label.setLabelFor(_locCombo);

        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_locCombo, gbc);

        // Plot
        _pPanel = new G2dPanel();
        _pPanel.setIgnorePopupPlotEvents(true);

        gbc.gridx = 0;
        // The plot spans both columns and takes all spare width and height, with 100 pixels of
        // internal padding each way.
        gbc.gridy = gbc.gridy + 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.ipadx = 100;
        gbc.ipady = 100;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_pPanel, gbc);
    }

    public void fillPanel(HydrologicSamplingAlt hsAlt, RmaFile[] files,
            String loc) {

        // Run in Swing Worker
        int nFiles = (files == null) ? 0 : files.length;
        // Returns at once: the work runs in a SwingWorker and the dialog is shown from its done
        // step. The monitor's range matches the file count, so progress is the index of the file
        // being read.
        ProgressMonitor progressMonitor =
                new ProgressMonitor(Browser.getBrowserFrame(),
                        "Building Plot", "Initializing...", 0, nFiles);
        progressMonitor.setMaximum(nFiles);
        FillPanelTask task =
                new FillPanelTask(progressMonitor, hsAlt, files, loc);
        task.execute();

    }

    @Override
    public void fillPanel(HydrologicSamplingAlt hsAlt, RmaFile[] files) {
        // With no location given, the first location in the combo stays selected.
        fillPanel(hsAlt, files, null);
    }

    /**
     * create the PeakFreq plot
     * 
     * @param hasComputeData
     */
    private void buildPanel(boolean hasComputeData) {

        // Called from done on the event thread before the combo is filled, which is the first time
        // locComboChangedAction needs these data sets.
        _definedData = new SimplePairedValuesData(false);
        _definedData.setName(hec2.wat.plugin.hs.util.HydrologicSamplingI18n
                .getI18n("HSPlot.LegendU").getText());

        // Don't transform the x units
        _definedData.xunits = "x1units";

        _cmputedData = new SimplePairedValuesData(false);
        _cmputedData.setName(hec2.wat.plugin.hs.util.HydrologicSamplingI18n
                .getI18n("HSPlot.LegendC").getText());

        PlotLayout layout = new PlotLayout();
        layout.setHasLegend(true);
        layout.setHasToolbar(true);
        layout.setTitle(hec2.wat.plugin.hs.util.HydrologicSamplingI18n.getI18n(
                "HSPlotD.Title").getText());

        ViewportLayout vlayout = layout.addViewport();

        // The defined data is wrapped and added a second time, against the X2 and Y1 axes.
        G2dDataWrapper noData = new G2dDataWrapper(_definedData);

        G2dLineProperties lpr = new G2dLineProperties();
        vlayout.addCurve("Y1", _definedData, lpr);
        vlayout.addCurve("X2", "Y1", noData, new G2dLineProperties());

        // Don't Add the CURVE if there is No Data
        if (hasComputeData) {
            // The argument is true when fillPanel got no result files. In that case the life-cycle
            // and event count fields are hidden and the computed curve is never added.
            _lifeCyLbl.setVisible(false);
            _lifeCyFld.setVisible(false);
            _evsLbl.setVisible(false);
            _evsFld.setVisible(false);
        } else {

            // lp is SCATTER PLOT on the PeakFreq Panel
            G2dLineProperties lp = new G2dLineProperties();
            lp.setLineColor(Color.red);
            lp.setDrawLine(false);
            lp.setDrawPoints(true);
            lp.setSymbolFillColor(Color.RED);
            lp.setSymbolLineColor(Color.RED);

            vlayout.addCurve("Y1", _cmputedData, lp);
        }

        vlayout.setAxisLabel("X1", hec2.wat.plugin.hs.util.HydrologicSamplingI18n
                .getI18n("HSPlotD.Prob").getText());
        vlayout.setAxisLabel("Y1", hec2.wat.plugin.hs.util.HydrologicSamplingI18n
                .getI18n("HSPlotD.Flow").getText());

        // Both x axes use a probability scale and flow uses a log scale, which cannot show zero or
        // negative flows.
        vlayout.setAxisType("X1", "Probability");
        vlayout.setAxisType("X2", "Probability");
        vlayout.setAxisType("Y1", "Log");

        _pPanel.buildComponents(layout);
        G2dPanelFix.fixPlotPanel(_pPanel);
        _pPanel.getLegendPanel().refreshLegendItems();
        _pPanel.setTitle(HydrologicSamplingI18n.getI18n("HSPlotD.Title")
                .getText());
        // Display units follow the application's unit system, the same one set on each
        // PairedValues curve.
        _pPanel.setDisplayUnitsSystem(RmaJFrame.getUnitSystem());
    }

    /**
     * Builds the defined curve for one site, storing it in _defMap and its type in _distTypeMap. A
     * site with no name, no distribution or no clip distribution is skipped entirely.
     */
    private void getPeakFreqDist(HsHydroArtFlowData inf) {
        if (inf == null) {
            return;
        }
        String locName = null;

        if (inf.getSiteName() == null) {
            return;
        }

        locName = inf.getSiteName();

        double[] probArr = null;
        double[] flowArr = null;
        if (inf.getDistribution() == null) {
            return;
        }

        ClipDist d = inf.getClipDist();

        // Uses 80 evenly spaced probabilities. If the parameters of the chosen type are unusable,
        // the count drops to zero and an empty curve is still stored.
        int num_PTS = 80;
        if (inf.getDistribution() == HsHydroArtFlowData.DistribType.LogPearsonTypeIII) {
            double mean = inf.getLP3Mean();
            double stdv = inf.getLP3Stdv();
            double skew = inf.getLP3Skew();

            // NEGATIVE_INFINITY marks a parameter with no value. A standard deviation of zero or
            // below also gives no curve.
            if (mean == Double.NEGATIVE_INFINITY
                    || stdv == Double.NEGATIVE_INFINITY || stdv <= 0
                    || skew == Double.NEGATIVE_INFINITY) {
                num_PTS = 0; // Do Not Plot
            }
        } else if (inf.getDistribution() == HsHydroArtFlowData.DistribType.LogNormal) {
            double mean = inf.getLNoMean();
            double stdv = inf.getLNoStdv();

            if (mean == Double.NEGATIVE_INFINITY
                    || stdv == Double.NEGATIVE_INFINITY || stdv <= 0) {
                num_PTS = 0; // Do Not Plot
            }
        } else if (inf.getDistribution() == HsHydroArtFlowData.DistribType.Empirical) {
            // Fewer than two empirical exceedance values gives no curve.
            double[] excProbArr = inf.getExcdArrEmpir();
            int size = excProbArr.length;
            if (size < 2) {
                num_PTS = 0; // Do Not Plot
            }
        } else if (inf.getDistribution() == HsHydroArtFlowData.DistribType.GEV) {
            double loctn = inf.getGEVLoctn();
            double scale = inf.getGEVScale();
            double shape = inf.getGEVShape();

            if (loctn == Double.NEGATIVE_INFINITY
                    || scale == Double.NEGATIVE_INFINITY || scale <= 0
                    || shape == Double.NEGATIVE_INFINITY) {
                num_PTS = 0; // Do Not Plot
            }
        }

        double startP;
        double dP;

        if (num_PTS <= 0) {
            startP = 0; // Do Not Plot
            dP = 0; // Do Not Plot
        } else {
            // With 80 points the step is 1/81, so non-exceedance runs 1/81, 2/81 ... 80/81 and
            // never reaches the ends 0 and 1.
            startP = 1.0 / (num_PTS + 1);
            dP = 1.0 / (num_PTS + 1);
        }

        // This check comes after num_PTS is set. Returning here also leaves the site out of
        // _distTypeMap, so it gets no computed curve either.
        if (d == null) {
            return;
        }
        // EmpiricalClipDist is handled specially: each value is plotted
        // with neighbours just below and above it, probabilities clamped
        // to 0.0001 and 0.9999.
        if (d instanceof EmpiricalClipDist) {
            EmpiricalClipDist eDist = (EmpiricalClipDist) d;
            double[] array = eDist.getValues();

            // set each value to value-eps, value, value+eps
            num_PTS = 3 * array.length;
            // The empirical curve ignores num_PTS and plots three points per value, so each jump
            // in the step CDF is drawn as a steep edge. For a value of 100 the points are 99.99,
            // 100 and 100.01.
            double eps = 0.01;
            flowArr = new double[num_PTS];
            probArr = new double[num_PTS];
            double val;
            double cdf;

            for (int i = 0; i < num_PTS / 3; i++) {
                // Flow is ordered as 3 sets of associated values.
                val = array[i] - eps;
                flowArr[3 * i] = val;
                cdf = d.getCDF(val);
                // Exceedance is 1 - CDF, clamped to 0.0001..0.9999 so it stays inside the
                // probability axis. A CDF of 1 gives 0.0001, and a CDF of 0 gives 0.9999.
                probArr[3 * i] = Math.min(Math.max(1 - cdf, .0001), 0.9999);

                val = array[i];
                // Higher flow
                flowArr[3 * i + 1] = val;
                cdf = d.getCDF(val);
                probArr[3 * i + 1] = Math.min(Math.max(1 - cdf, .0001), 0.9999);

                val = array[i] + eps;
                // Greater still value
                flowArr[3 * i + 2] = val;
                cdf = d.getCDF(val);
                probArr[3 * i + 2] = Math.min(Math.max(1 - cdf, .0001), 0.9999);
            }
        } else {
            double p;
            double val;
            flowArr = new double[num_PTS];
            probArr = new double[num_PTS];
            for (int i = 0; i < num_PTS; i++) {
                // Each flow is the inverse CDF at p and is paired with its exceedance 1 - p. The
                // first point, p = 1/81, therefore has exceedance 80/81.
                p = startP + i * dP;
                val = d.invCDF(p);
                flowArr[i] = val;
                probArr[i] = 1.0 - p;
            }
        }

        // Recorded only once a curve is built, so the computed loop in doInBackground considers
        // only these sites.
        _distTypeMap.put(locName, inf.getDistribution());

        PairedDataContainer def_pdc = new PairedDataContainer();
        def_pdc.xOrdinates = probArr;
        def_pdc.yOrdinates = new double[1][];
        def_pdc.yOrdinates[0] = flowArr;
        // One curve whose x values are exceedance probabilities and whose y values are flows. With
        // zero points both arrays are empty.
        def_pdc.numberOrdinates = probArr.length;
        def_pdc.numberCurves = 1;

        PairedValues def_pv = new PairedValues();
        def_pv.setData(def_pdc);
        def_pv.setUnitSystem(RmaJFrame.getUnitSystem());
        def_pv.setParamXId(Parameter.PARAMID_PERCENT);
        def_pv.setParamYId(Parameter.PARAMID_FLOW);

        _defMap.put(locName, def_pv);
    }

    /**
     * Reads one result file and adds every location peak in it to peaksMap. The two counts are
     * one-element arrays so this method can add to the caller's totals. A file that cannot be
     * loaded or parsed, or holds no HydroArt results, adds nothing.
     */
    private void getGenData(RmaFile f, Map<String, List<Double>> peaksMap,
            int[] totalLifeCycles, int[] totalEvs) {
        if (f == null) {
            return;
        }

        Document doc = XMLUtilities.loadDocument(f);

        if (doc == null) {
            return;
        }
        HydrologicSamplingCompute report = new HydrologicSamplingCompute();

        if (!report.readXML(doc)) {
            return;
        }

        HsMethodCompute methodReport = report.getHsMethodCompute();
        if (!(methodReport instanceof HsHydroArtCompute)) {
            // Only HydroArt compute results are plotted
            return;
        }

        HsHydroArtCompute hydroArtReport = (HsHydroArtCompute) methodReport;

        List<HsHydroArtWaterYearCompute> waterYears =
                hydroArtReport.getWaterYears();

        if (waterYears == null) {
            return;
        }

        // A file counts as one life cycle once it has a water-year list, even if that list is
        // empty.
        totalLifeCycles[0]++;

        for (HsHydroArtWaterYearCompute wyReport : waterYears) {
            if (wyReport == null) {
                continue;
            }

            List<HsHydroArtEventCompute> events = wyReport.getEvents();

            if (events == null) {
                continue;
            }
            for (HsHydroArtEventCompute evReport : events) {
                if (evReport == null) {
                    continue;
                }

                List<HsHydroArtLocationCompute> locs = evReport.getLocs();
                if (locs == null) {
                    continue;
                }
                // An event is counted only when it has a location list, whether or not any of its
                // locations are usable.
                totalEvs[0]++;
                for (HsHydroArtLocationCompute locReport : locs) {
                    if (locReport == null) {
                        continue;
                    }

                    String lName = locReport.getLocName();
                    if (lName == null) {
                        continue;
                    }

                    // Peaks are kept here in file order; doInBackground sorts them later.
                    List<Double> dList = null;
                    if (peaksMap.containsKey(lName)) {
                        dList = peaksMap.get(lName);
                    } else {
                        dList = new ArrayList<Double>();
                        peaksMap.put(lName, dList);
                    }

                    // Magnitudes are floored at 1e-8, which keeps zero and negative peaks positive
                    // for the log flow axis.
                    dList.add(Math.max(locReport.getMagnitude(), .00000001));
                }
            }
        }
    }

    /**
     * Gathers the data off the event thread and does the Swing work in done. _counts and _show are
     * written by doInBackground and read by done after it completes.
     */
    class FillPanelTask extends SwingWorker<Void, Void> {
        ProgressMonitor _progressMonitor;

        HydrologicSamplingAlt _hsAlt;

        RmaFile[] _files;

        String _loc;

        /**
         * Life-cycle and event totals. They stay null when no result files were given, so the
         * count fields are then left unset.
         */
        int[] _counts;

        /**
         * True only when the alternative uses a HydroArt hydrograph method with at least one site;
         * otherwise done never shows the dialog.
         */
        boolean _show;

        public FillPanelTask(ProgressMonitor progressMonitor,
                HydrologicSamplingAlt hsAlt, RmaFile[] files, String loc) {
            _progressMonitor = progressMonitor;
            _progressMonitor.setNote("Initializing...");
            _progressMonitor.setProgress(0);

            _hsAlt = hsAlt;
            _files = files;
            _loc = loc;
        }

        // Main task. Executed in background thread.

        @Override
        public Void doInBackground() {
            // Only Hydrograph and Both alternatives are plotted. Any other type leaves _show
            // false.
            if (_hsAlt.getType() == HydrologicSamplingAlt.HsTypeEnum.Hydrograph
                    || _hsAlt.getType() == HydrologicSamplingAlt.HsTypeEnum.Both) {
                HsHydrographAlt hsHydro = _hsAlt.getHydrographAlt();

                if (hsHydro.getMethod() == null) {
                    System.out.println("Failed to find Method for " + this);
                    return null;
                }

                if (hsHydro.getMethod() instanceof HsHydroArt) {
                    HsHydroArt hsArt = (HsHydroArt) hsHydro.getMethod();
                    List<HsHydroArtFlowData> locList = hsArt.getSitePFFs();

                    // With no sites there is nothing to plot, and _show stays false.
                    if (locList == null || locList.size() == 0) {
                        return null;
                    }

                    // Fill _defMap (the PFFs) from each location
                    for (HsHydroArtFlowData inf : locList) {
                        getPeakFreqDist(inf);
                    }

                    // Fill the Computed PeakFreq
                    // and general report data
                    if (_files != null) {
                        Map<String, List<Double>> peaksMap =
                                new HashMap<String, List<Double>>();
                        int[] totalLifeCycles = new int[] { 0 };
                        int[] totalEvs = new int[] { 0 }; // total events

                        int nFiles = (_files == null) ? 0 : _files.length;

                        _progressMonitor.setNote("Collecting Compute Data");

                        for (int i = 0; i < nFiles; i++) {
                            // Progress is set to the file's index before it is read. Pressing
                            // Cancel stops reading, and the peaks read so far are still plotted.
                            _progressMonitor.setProgress(i);
                            // If cancel button is pressed
                            if (_progressMonitor.isCanceled()) {
                                break;
                            }

                            RmaFile f = _files[i];
                            getGenData(f, peaksMap, totalLifeCycles, totalEvs);
                        }

                        // The peaksMap has all the data from _files
                        // Loop through the locations with a defined distribution
                        for (String locKey : _distTypeMap.keySet()) {
                            // Sites with a defined curve but no peaks get no computed curve, and
                            // peaks at sites without a defined curve are dropped.
                            List<Double> dList = peaksMap.get(locKey);

                            if (dList == null) {
                                continue;
                            }

                            double[] pArray = new double[dList.size()];
                            double[] fArray = new double[dList.size()];

                            // Plotting positions, and flows sorted ascending
                            for (int i = 0; i < dList.size(); i++) {
                                // pArray holds the exceedance plotting position 1 - (i + 0.5)/n,
                                // which falls as i rises, while fArray is sorted ascending, so the
                                // largest flow gets the smallest exceedance. For n = 4 the
                                // positions are 0.875, 0.625, 0.375 and 0.125.
                                pArray[i] =
                                        1.0 - (0.5 + i) / dList.size();
                                fArray[i] = dList.get(i);
                            }
                            Arrays.sort(fArray);

                            PairedDataContainer cmp_pdc =
                                    new PairedDataContainer();
                            cmp_pdc.xOrdinates = pArray;
                            cmp_pdc.yOrdinates = new double[1][];
                            cmp_pdc.yOrdinates[0] = fArray;
                            cmp_pdc.numberOrdinates = pArray.length;
                            cmp_pdc.numberCurves = 1;

                            PairedValues cmp_pv = new PairedValues();
                            cmp_pv.setData(cmp_pdc);
                            cmp_pv.setUnitSystem(RmaJFrame.getUnitSystem());
                            cmp_pv.setParamXId(Parameter.PARAMID_PERCENT);
                            cmp_pv.setParamYId(Parameter.PARAMID_FLOW);

                            _cmpMap.put(locKey, cmp_pv);
                        }

                        // Set only when files were given, so done fills the count fields only
                        // then.
                        _counts = new int[] { totalLifeCycles[0], totalEvs[0] };
                    }
                    _show = true;
                }
            }

            return null;
        }

        // Executed in event dispatching thread; the Swing components are built, filled and
        // shown here.
        @Override
        public void done() {
            // The monitor is closed and the plot is built even when nothing was found, so the
            // alternative name is still filled in.
            _progressMonitor.close();
            buildPanel(_files == null);
            _altFld.setText(_hsAlt.getName());
            if (_counts != null) {
                _lifeCyFld.setValue(_counts[0]);
                _evsFld.setValue(_counts[1]);
            }
            // When _show is false the dialog is never made visible.
            if (!_show) {
                return;
            }

            // Update the locations combo box
            Set<String> locSet = new HashSet<String>();
            // Location names from both maps are merged without duplicates.
            locSet.addAll(_defMap.keySet());
            locSet.addAll(_cmpMap.keySet());

            List<String> locList1 = new ArrayList<String>();
            locList1.addAll(locSet);
            RmaListModel locModel = new RmaListModel(true, locList1);
            _locCombo.setModel(locModel);
            int index;

            // An empty list disables the combo and selects index -1, which clears both curves.
            if (_locCombo.getItemCount() == 0) {
                index = -1;
                _locCombo.setEnabled(false);
            } else {
                index = 0;
                _locCombo.setEnabled(true);
            }

            // Don't fire the ItemListener twice.
            if (_locCombo.getSelectedIndex() == index) {
                // If the index is already selected, setSelectedIndex would not change the
                // selection and the listener would not run, so the refresh is called directly.
                locComboChangedAction();
            } else {
                _locCombo.setSelectedIndex(index);
            }

            // Attempt to set the location
            setLocation(_loc);

            // setLocation ignores null, so with no requested location the first entry stays
            // selected. The dialog is shown last, after the plot has its data.
            setVisible(true);
        }
    }
}
