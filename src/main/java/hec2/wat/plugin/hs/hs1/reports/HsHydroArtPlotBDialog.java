/*
 * Plots two distributions of events per water year side by side: the defined one from the
 * alternative's hydrograph settings, and the computed one, which is the fraction of water years in
 * the selected compute report files that had each event count. fillPanel starts a SwingWorker. Its
 * background step builds the defined curve with getDefPV and adds each file's counts to shared
 * tally arrays through getGenData. Its done step, on the event thread, calls buildPanel to create
 * the plot and its two datasets, then fills those datasets, so buildPanel must run before any
 * setData call.
 */
package hec2.wat.plugin.hs.hs1.reports;

import cern.jet.random.Poisson;

import com.rma.client.Browser;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimplePairedValuesData;
import hec.gfx2d.ViewportLayout;
import hec.io.PairedDataContainer;
import hec.model.PairedValues;

import hec2.wat.plugin.hs.command.HsMethodCompute;
import hec2.wat.plugin.hs.command.HydrologicSamplingCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtEventCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtWaterYearCompute;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.reports.AbstractHsPlotDialog;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

import org.jdom.Document;

import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;

public class HsHydroArtPlotBDialog extends AbstractHsPlotDialog {
	private static final long serialVersionUID = 4691982711671443310L;
    private G2dPanel _pPanel;
    /**
     * Both series are created afresh in each buildPanel call and filled in done; the defined
     * series is added to every plot, the computed one only when report files were given.
     */
    private SimplePairedValuesData _definedData;
    private SimplePairedValuesData _cmputedData;

    public HsHydroArtPlotBDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    /**
     * The empty body means this dialog attaches no listeners to its inherited controls.
     */
    @Override
    protected void addListeners() {/*ignore here controls listeners*/}

    @Override
    protected void buildControls() {
        super.buildControls();

        // The event-count field is hidden; this plot reports its counts in the life-cycle and
        // years fields instead.
        _evsLbl.setVisible(false);
        _evsFld.setVisible(false);

        GridBagConstraints gbc = new GridBagConstraints();

        _pPanel = new G2dPanel();
        _pPanel.setIgnorePopupPlotEvents(true);

        // Puts the plot in row 5 across both columns, taking all spare space in both directions.
        gbc.gridx = 0;
        gbc.gridy = 5;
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

    /**
     * Fill the G2D panel with the selected shapes alternatives compute data.
     *
     * @param hsAlt       the Hydrologic Sampling objects used for the plot
     * @param files       the selected alternative reports files
     */
    @Override
    public void fillPanel(HydrologicSamplingAlt hsAlt, RmaFile[] files) {
        // A null file array counts as zero files; the monitor runs from 0 to the file count, and
        // the worker advances it once per file.
        int nFiles = files == null ? 0 : files.length;

        ProgressMonitor progressMonitor = new ProgressMonitor(Browser.getBrowserFrame(),
                                                              "Building Plot",
                                                              "Initializing...",
                                                              0, nFiles);
        progressMonitor.setMaximum(nFiles);
        // fillPanel returns at once; the dialog is shown later from done, if it is shown at all.
        FillPanelTask task = new FillPanelTask(progressMonitor, hsAlt, files);
        task.execute();
    }
    /**
     * When the flag is true, the life-cycle and years fields are hidden and only the defined curve
     * is added. When it is false, the computed curve is added as well, drawn in red. done passes
     * true when no report files were given.
     */
    private void buildPanel(boolean hasComputeData) {
        _definedData = new SimplePairedValuesData(false);
        _definedData.setName(HydrologicSamplingI18n.getI18n("HSPlot.LegendU").getText());

        _cmputedData = new SimplePairedValuesData(false);
        _cmputedData.setName(HydrologicSamplingI18n.getI18n("HSPlot.LegendC").getText());

        PlotLayout layout = new PlotLayout();
        layout.setHasLegend(true);
        layout.setHasToolbar(true);
        layout.setTitle(HydrologicSamplingI18n.getI18n("HSPlotB.Title").getText());

        ViewportLayout vlayout = layout.addViewport();
        G2dLineProperties lpr = new G2dLineProperties();
        lpr.setLineStepStyle(1);
        lpr.setPeriodStepStyle(1);
        vlayout.addCurve("Y1", _definedData, lpr);

        if (hasComputeData) {
            _lifeCyLbl.setVisible(false);
            _lifeCyFld.setVisible(false);

            _yearsLbl.setVisible(false);
            _yearsFld.setVisible(false);
        }
        else {
            G2dLineProperties lp = new G2dLineProperties();
            lp.setLineColor(Color.red);
            lp.setLineStepStyle(1);
            lp.setPeriodStepStyle(1);
            vlayout.addCurve("Y1", _cmputedData, lp);
        }

        vlayout.setAxisLabel("X1", HydrologicSamplingI18n.getI18n("HSPlotB.NumEv").getText());
        vlayout.setAxisLabel("Y1", HydrologicSamplingI18n.getI18n("HSPlotB.PercS").getText());

        _pPanel.buildComponents(layout);
        _pPanel.setTitle(HydrologicSamplingI18n.getI18n("HSPlotB.Title").getText());
        _pPanel.setDisplayUnitsSystem(RmaJFrame.getUnitSystem());

        // Automatic major ticks are turned off on the first axis and one is placed every 1.0, so
        // each whole event count gets its own tick.
        _pPanel.getAxisTics(0).getAxis().setComputeMajorTics(false);
        _pPanel.getAxisTics(0).getAxis().setMajorTicInterval(1.0);
    }

    /**
     * Outside the partial-rate mode, the defined curve puts all probability on exactly one event
     * per year. In that mode it holds Poisson probabilities of 0 to about three standard
     * deviations above the rate.
     */
    public PairedValues getDefPV(HsHydrographAlt hsHydro) {
        HsHydrographAlt.RateType rateMod = hsHydro.getRateModality();
        double rate = 1;
        double[] nEv = { 0, 1, 2 };
        double[] dSs = { 0, 1, 0 };
        PairedDataContainer def_pdc;
        PairedValues def_pv;
        double[] tmp;
        final int len;

        if (rateMod == HsHydrographAlt.RateType.Partial) {
            rate = hsHydro.getPartialRate();
            // Example: rate 4 gives range (int)(4 + 3*2) = 10, so there are 11 points holding the
            // probabilities of 0 through 10 events.
            int range = (int) (rate + 3 * Math.sqrt(rate));
            nEv = new double[range + 1];
            dSs = new double[range + 1];
            Poisson poiVar = new Poisson(rate, null);
            for (int i = 0; i < (range + 1); i++) {
                nEv[i] = i;
                dSs[i] = poiVar.pdf(i);
            }
        }

        def_pdc = new PairedDataContainer();
        def_pdc.xOrdinates = nEv;

        def_pdc.yOrdinates = new double[1][]; // just one curve
        def_pdc.yOrdinates[0] = dSs;
        def_pdc.numberOrdinates = nEv.length;
        def_pdc.numberCurves = 1;

        // Grows both arrays by one to add a point one step past the last count, with probability
        // zero, so the curve drops back to zero. The default {0,1,2}/{0,1,0} becomes x {0,1,2,3},
        // y {0,1,0,0}.
        len = def_pdc.numberOrdinates;
        tmp = def_pdc.xOrdinates;
        def_pdc.xOrdinates = new double[len + 1];
        System.arraycopy(tmp, 0, def_pdc.xOrdinates, 0, len);

        tmp = def_pdc.yOrdinates[0];
        def_pdc.yOrdinates[0] = new double[len + 1];
        System.arraycopy(tmp, 0, def_pdc.yOrdinates[0], 0, len);

        def_pdc.xOrdinates[len] = def_pdc.xOrdinates[len - 1] + 1;

        def_pdc.yOrdinates[0][len] = 0;
        def_pdc.numberOrdinates = len + 1;

        def_pv = new PairedValues();
        def_pv.setData(def_pdc);
        def_pv.setUnitSystem(RmaJFrame.getUnitSystem());
        def_pv.setParamXId(-1);
        def_pv.setParamYId(-1);
        return def_pv;
    }

    /**
     * Adds one report file's results to the running tallies. A null file, unreadable document,
     * failed parse, non-HydroArt method or null water-year list leaves them untouched. Otherwise
     * it counts one life cycle, and for each water year that has an event list it adds one at that
     * year's event count and one to the year total.
     */
    public void getGenData(
                            RmaFile f,
                            double[] dSTmp,
                            int[] totalLifeCycles,
                            int[] totalYears) {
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
            return;
        }

        HsHydroArtCompute hydroArtReport = (HsHydroArtCompute) methodReport;
        List<HsHydroArtWaterYearCompute> waterYears = hydroArtReport.getWaterYears();
        if (waterYears == null) {
            return;
        }
        totalLifeCycles[0]++;
        for (HsHydroArtWaterYearCompute wyReport : waterYears) {
            if (wyReport == null) {
                continue;
            }
            List<HsHydroArtEventCompute> events = wyReport.getEvents();
            if (events == null) {
                continue;
            }
            // The event count is used directly as the index, so dSTmp needs more slots than the
            // largest count in any water year.
            int n = events.size();
            dSTmp[n]++;
            totalYears[0]++;
        }
    }

    /**
     * These fields pass results from doInBackground to done. _counts stays null and _cmpPv stays
     * empty when no files were given.
     */
    class FillPanelTask extends SwingWorker<Void, Void> {
        ProgressMonitor _progressMonitor;
        HydrologicSamplingAlt _hsAlt;
        RmaFile[] _files;
        PairedValues _defPv;
        PairedValues _cmpPv;
        int[] _counts;

        public FillPanelTask(
                             ProgressMonitor progressMonitor,
                             HydrologicSamplingAlt hsAlt,
                             RmaFile[] files) {
            _progressMonitor = progressMonitor;
            _progressMonitor.setNote("Initializing...");
            _progressMonitor.setProgress(0);
            _hsAlt = hsAlt;
            _files = files;
        }

        @Override
        public Void doInBackground() {
            PairedValues def_pv;
            PairedValues cmp_pv;
            PairedDataContainer cmp_pdc;
            double[] tmp;
            final int len;

            cmp_pv = new PairedValues(); // needed here because assigned to one
                                            // of the following
            if ((_hsAlt.getType() != HydrologicSamplingAlt.HsTypeEnum.Hydrograph)
                    && (_hsAlt.getType() != HydrologicSamplingAlt.HsTypeEnum.Both)) {
                return null;
            }
            HsHydrographAlt hsHydro = _hsAlt.getHydrographAlt();
            def_pv = getDefPV(hsHydro);
            if (def_pv == null) {
                return null;
            }

            if (_files != null) {
                double[] nEv = def_pv.getXArray();
                // Tally slots cover counts from 0 up to twice the defined curve's length; with the
                // default 4-point curve that is 0 to 8, which is 9 slots.
                int range = 2 * nEv.length;
                double[] nETmp = new double[range + 1];
                double[] dSTmp = new double[range + 1];
                for (int i = 0; i < (range + 1); i++) {
                    nETmp[i] = i;
                    dSTmp[i] = 0;
                }

                int[] totalLifeCycles = { 0 };
                int[] totalYears = { 0 };

                int nFiles = (_files == null) ? 0 : _files.length;
                _progressMonitor.setNote("Collecting Compute Data");
                // Go through all the report files and collect the data
                for (int i = 0; i < nFiles; i++) {
                    _progressMonitor.setProgress(i);
                    // Cancelling stops reading further files, but the counts gathered so far are
                    // still plotted.
                    if (_progressMonitor.isCanceled()) {
                        break;
                    }
                    RmaFile f = _files[i];
                    getGenData(f, dSTmp, totalLifeCycles, totalYears);
                }
                int n;
                // Drops trailing zero tallies but keeps at least one fewer point than the defined
                // curve has. Default example: 9 slots with nothing above count 2, where the
                // defined curve has 4 points, shrinks n from 9 to 3, keeping counts 0 to 2.
                for (n = range + 1; dSTmp[n - 1] == 0 && n > nEv.length - 1; n--) {
                    ;
                }

                double[] nE = new double[n];
                double[] dS = new double[n];

                // Each tally becomes the fraction of counted water years with that many events.
                // For example, 10 years split 3/5/2 over counts 0/1/2 give 0.3/0.5/0.2. With no
                // years, every value is 0 instead of a division by zero.
                for (int i = 0; i < n; i++) {
                    nE[i] = nETmp[i];
                    dS[i] = (totalYears[0] == 0) ? 0 : dSTmp[i]
                            / totalYears[0];
                }

                cmp_pdc = new PairedDataContainer();
                cmp_pdc.xOrdinates = nE;

                cmp_pdc.yOrdinates = new double[1][]; // just one curve
                cmp_pdc.yOrdinates[0] = dS;
                cmp_pdc.numberOrdinates = nE.length;
                cmp_pdc.numberCurves = 1;

                // Adds the same trailing zero point as getDefPV, so both curves end at zero one
                // step past their last count.
                len = cmp_pdc.numberOrdinates;
                tmp = cmp_pdc.xOrdinates;
                cmp_pdc.xOrdinates = new double[len + 1];
                System.arraycopy(tmp, 0, cmp_pdc.xOrdinates, 0, len);

                tmp = cmp_pdc.yOrdinates[0];
                cmp_pdc.yOrdinates[0] = new double[len + 1];
                System.arraycopy(tmp, 0, cmp_pdc.yOrdinates[0], 0, len);

                cmp_pdc.xOrdinates[len] = cmp_pdc.xOrdinates[len - 1] + 1;

                cmp_pdc.yOrdinates[0][len] = 0;
                cmp_pdc.numberOrdinates = len + 1;

                cmp_pv.setData(cmp_pdc);
                cmp_pv.setUnitSystem(RmaJFrame.getUnitSystem());
                cmp_pv.setParamXId(-1);
                cmp_pv.setParamYId(-1);

                _counts = new int[] { totalLifeCycles[0], totalYears[0] };
            }
            _defPv = def_pv;
            _cmpPv = cmp_pv;
            return null;
        }

        // The Swing components are built, filled and shown here, on the event thread.
        @Override
        public void done() {
            // The monitor is closed before the plot is built. buildPanel gets true when no files
            // were given, so in that case it hides the count fields and leaves the computed curve
            // off the plot.
            _progressMonitor.close();
            buildPanel(_files == null);
            
            // Shape Name Alternative
            _altFld.setText(_hsAlt.getName());
            if (_counts != null) {
                _lifeCyFld.setValue(_counts[0]);
                _yearsFld.setValue(_counts[1]);
            }
            // The dialog is made visible only when a defined curve was built, so an alternative
            // that is not of hydrograph type produces no dialog.
            if (_defPv != null) {
                _definedData.setData(_defPv);
                _cmputedData.setData(_cmpPv);
                setVisible(true);
            }
        }
    }
}
