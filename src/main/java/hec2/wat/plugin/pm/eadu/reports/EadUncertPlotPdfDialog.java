/*
 * Shows expected-annual-damage uncertainty results from an EadUncertCompute as plots in a dialog,
 * with read-only fields for the realization figures. Every constructor builds the controls and
 * wires the listeners. fillPanel then stores the compute object and the smooth flag, fills the
 * fields and the location list, and draws the plot. fillPlot redraws everything from that stored
 * state whenever the location or the PDF/CDF radio changes. CDF mode shows one cumulative curve
 * per index. PDF mode shows histogram steps, with smoothed density curves added when the smooth
 * flag is set. fillPlot depends on state that fillPanel sets, so fillPanel has to run first.
 */
package hec2.wat.plugin.pm.eadu.reports;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimplePairedValuesData;
import hec.gfx2d.ViewportLayout;
import hec.io.PairedDataContainer;
import hec.model.PairedValues;

import hec2.wat.plugin.pm.eadu.command.EadUncertCompute;
import hec2.wat.plugin.pm.eadu.util.EadUncertI18n;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.services.ServiceLookup;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerField;
import rma.swing.list.RmaListModel;

public class EadUncertPlotPdfDialog extends RmaJDialog {

    private static final long serialVersionUID = -6776274935263673805L;

    /**
     * RmaJIntegerField
     */
    private RmaJIntegerField _yrsFld;

    /**
     * RmaJIntegerField
     */
    private RmaJIntegerField _numFld;

    /**
     * RmaJDecimalField
     */
    private RmaJDecimalField _meanFld;

    /**
     * G2dPanel
     */
    private G2dPanel _pPanel;

    /**
     * List<SimplePairedValuesData>
     */
    private List<SimplePairedValuesData> _distPdf = new ArrayList<SimplePairedValuesData>();

    /**
     * List<SimplePairedValuesData>
     */
    private List<SimplePairedValuesData> _histPdf = new ArrayList<SimplePairedValuesData>();

    /**
     * RmaJComboBox
     */
    private RmaJComboBox _locationCombo;

    /**
     * EadUncertCompute
     */
    private EadUncertCompute _eaduCompute;

    /**
     * Whether the smoothed distribution is plotted.
     */
    private boolean _smooth;

    /**
     * JRadioButton
     */
    private JRadioButton _pdfRadio;

    /**
     * JRadioButton
     */
    private JRadioButton _cdfRadio;

    /**
     * Empty constructor
     */
    public EadUncertPlotPdfDialog() {
        // Every constructor runs the same sequence. Listeners are attached after the controls
        // exist, and the fixed 500 by 500 size set after pack() replaces the packed size.
        buildControls();
        addListeners();
        pack();
        setSize(500, 500);
        setLocationRelativeTo(getParent());
    }

    /**
     * Constructor
     * @param owner Frame
     */
    public EadUncertPlotPdfDialog(Frame owner) {
        // The window title uses the same i18n key that fillPlot uses for the plot title.
        super(owner, EadUncertI18n.getI18n("EADUPlt.Pdf.Title").getText());
        buildControls();
        addListeners();
        pack();
        setSize(500, 500);
        setLocationRelativeTo(getParent());
    }

    /**
     * Constructor
     * @param owner Dialog
     */
    public EadUncertPlotPdfDialog(Dialog owner) {
        super(owner, EadUncertI18n.getI18n("EADUPlt.Pdf.Title").getText());
        buildControls();
        addListeners();
        pack();
        setSize(500, 500);
        setLocationRelativeTo(getParent());
    }

    /**
     * Constructor
     * @param owner Frame
     * @param modal boolean
     */
    public EadUncertPlotPdfDialog(Frame owner, boolean modal) {
        super(owner, EadUncertI18n.getI18n("EADUPlt.Pdf.Title").getText(), modal);
        buildControls();
        addListeners();
        pack();
        setSize(500, 500);
        setLocationRelativeTo(getParent());
    }

    /**
     * Constructor
     * @param owner Dialog
     * @param modal boolean
     */
    public EadUncertPlotPdfDialog(Dialog owner, boolean modal) {
        super(owner, EadUncertI18n.getI18n("EADUPlt.Pdf.Title").getText(), modal);
        buildControls();
        addListeners();
        pack();
        setSize(500, 500);
        setLocationRelativeTo(getParent());
    }

    /**
     * (Re)builds GUI components.
     */
    protected void buildControls() {

        // this
        setLayout(new GridBagLayout());
        // One GridBagConstraints object is reused for every component, so each block resets every
        // field it depends on. gridheight and ipadx/ipady are first set for the plot panel, which
        // is the last component added.
        GridBagConstraints gbc = new GridBagConstraints();

        // YrsFld
        JLabel label = EadUncertI18n.getI18n("EADUPlt.Pdf.Yrs").createJLabel();
        // Labels sit in column 0 with weightx 0 and fields in column 1 with weightx 1, so any
        // extra width goes to the fields.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(label, gbc);

        _yrsFld = new RmaJIntegerField();
        // Read-only display; the value is set only by fillPanel.
        _yrsFld.setEditable(false);
        label.setLabelFor(_yrsFld);

        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_yrsFld, gbc);

        // NumFld
        label = EadUncertI18n.getI18n("EADUPlt.Pdf.Num").createJLabel();
        gbc.gridx = 0;
        // Each gridy++ starts a new row, and gridx goes back to 0 for that row's label.
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(label, gbc);

        _numFld = new RmaJIntegerField();
        _numFld.setEditable(false);
        label.setLabelFor(_numFld);

        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_numFld, gbc);

        // MeanFld
        label = EadUncertI18n.getI18n("EADUPlt.Pdf.Mean").createJLabel();
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(label, gbc);

        _meanFld = new RmaJDecimalField();
        _meanFld.setEditable(false);
        label.setLabelFor(_meanFld);

        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_meanFld, gbc);

        // LocationCombo
        label = EadUncertI18n.getI18n("EADUPlt.Pdf.Location").createJLabel();
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;

        // The combo's model is replaced on each fillPanel call, and its action listener redraws
        // the plot.
        _locationCombo = new RmaJComboBox();
        label.setLabelFor(_locationCombo);

        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;

        // RadioPanel
        JPanel radioPanel = new JPanel(new GridBagLayout());

        gbc.gridx = 1;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(radioPanel, gbc);

        // CdfRadio
        _cdfRadio = EadUncertI18n.getI18n("EADUPlt.Pdf.CdfRadio").createJRadioButton();
        // These constraints apply inside radioPanel's own GridBagLayout. Both buttons share the
        // carried-over gridy, so they sit side by side with CDF at gridx 1 and PDF at gridx 2.
        gbc.gridx = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        radioPanel.add(_cdfRadio, gbc);

        // PdfRadio
        _pdfRadio = EadUncertI18n.getI18n("EADUPlt.Pdf.PdfRadio").createJRadioButton();
        // PDF starts selected, so the first plot is the density view unless fillPanel asks for
        // cumulative.
        _pdfRadio.setSelected(true);

        gbc.gridx = 2;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        radioPanel.add(_pdfRadio, gbc);

        // PPanel
        _pPanel = new G2dPanel();
        _pPanel.setIgnorePopupPlotEvents(true);

        gbc.gridx = 0;
        gbc.gridy++;
        // The plot is the only component with weighty 1, so it takes all extra height, and
        // gridwidth 2 spans both columns.
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.ipadx = 100;
        gbc.ipady = 100;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_pPanel, gbc);

        // ButtonGroup
        ButtonGroup bg = new ButtonGroup();
        // The group keeps the two buttons mutually exclusive, which lets fillPlot decide the mode
        // from _cdfRadio alone.
        bg.add(_pdfRadio);
        bg.add(_cdfRadio);

    }

    /**
     * Add Listeners.
     */
    protected void addListeners() {

        _locationCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                fillPlot();
            }
        });

        // One listener is shared by both radios, since either one only triggers the same redraw;
        // the new selection is read inside fillPlot.
        ActionListener al = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                fillPlot();
            }
        };
        _pdfRadio.addActionListener(al);
        _cdfRadio.addActionListener(al);

    }

    /**
     * fill distribution.
     * @param eaduCompute EadUncertCompute
     * @param cumulative boolean
     * @param smooth boolean
     */
    public void fillPanel(final EadUncertCompute eaduCompute, final boolean cumulative, final boolean smooth) {

        // A null compute returns at once and keeps whatever the dialog already held.
        if (eaduCompute == null) {
            return;
        }

        // The radio state is set from the argument here because fillPlot reads the mode from the
        // radios, not from a parameter.
        if (cumulative) {
            _cdfRadio.setSelected(true);
        }
        else {
            _pdfRadio.setSelected(true);
        }

        _eaduCompute = eaduCompute;
        _smooth = smooth;
        // n is the linkage count. Index n is also passed to getNumberRealizations and getMeanEAD,
        // and the plot loops run up to n inclusive.
        int n = eaduCompute.getNumLinkageNames();

        // Null names are skipped, so when any name is null, combo positions no longer match
        // linkage indices.
        RmaListModel newModel = new RmaListModel(true);
        for (int i = 0; i < n; i++) {
            String name = eaduCompute.getLinkageName(i);
            if (name != null) {
                newModel.addElement(name);
            }
        }
        _locationCombo.setModel(newModel);

        _yrsFld.setValue(eaduCompute.getYearsInRealization());
        _numFld.setValue(eaduCompute.getNumberRealizations(n));
        _meanFld.setValue(eaduCompute.getMeanEAD(n));
        // Selecting an item is only attempted when the list is non-empty, because
        // setSelectedIndex(0) on an empty combo is out of range.
        if (_locationCombo.getItemCount() > 0) {
            _locationCombo.setSelectedIndex(0);
        }

        // This explicit redraw uses the compute object and smooth flag stored above.
        fillPlot();

    }

    /**
     * fill distribution.
     */
    protected void fillPlot() {

        // true draws cumulative curves only. false draws histograms, plus density curves when
        // _smooth is set.
        boolean cumulative = _cdfRadio.isSelected();

        // local variables
        int n = _eaduCompute.getNumLinkageNames();

        // cleanup
        _distPdf.clear();
        // Both lists are emptied so series from an earlier call do not pile up, since the loop
        // below adds by index.
        _histPdf.clear();

        // instantiate new spd_s
        for (int i = 0; i <= n; i++) {
            // Each list gets n+1 series, indices 0 through n. String.valueOf turns a null linkage
            // name into the text "null" instead of failing.
            _distPdf.add(i, new SimplePairedValuesData(false));
            _distPdf.get(i).setName(
                EadUncertI18n.getI18n("EADUPlt.Pdf.EadDst").getText().concat(":")
                    .concat(String.valueOf(_eaduCompute.getLinkageName(i))));
            _histPdf.add(i, new SimplePairedValuesData(false));
            _histPdf.get(i).setName(
                EadUncertI18n.getI18n("EADUPlt.Pdf.EadHst").getText().concat(":")
                    .concat(String.valueOf(_eaduCompute.getLinkageName(i))));
        }

        // A fresh layout is built on every call, so buildComponents replaces the whole previous
        // plot.
        PlotLayout layout = new PlotLayout();
        layout.setHasLegend(true);
        layout.setHasToolbar(true);
        layout.setTitle(EadUncertI18n.getI18n("EADUPlt.Pdf.Title").getText());

        // Create viewport
        ViewportLayout vlayout = layout.addViewport();

        // Color i modulo the palette length pairs curve i with histogram i. With a palette of k
        // colours, index k reuses colour 0.
        Color[] colors = G2dPanel.getLineColors();

        // add curves
        if (cumulative || _smooth) {
            // Curves appear in CDF mode, and in PDF mode only when smoothing is on; raw PDF mode
            // shows histograms alone.
            for (int i = 0; i <= n; i++) {
                G2dLineProperties lpc = new G2dLineProperties();
                lpc.setLineColor(colors[i % colors.length]);
                // Curves use line step style 0, while histograms below use 1 so they draw as flat
                // bin tops.
                lpc.setLineStepStyle(0);
                lpc.setPeriodStepStyle(1);
                vlayout.addCurve("Y1", _distPdf.get(i), lpc);
            }
        }

        // add histograms
        if (!cumulative) {
            for (int i = 0; i <= n; i++) {
                G2dLineProperties lph = new G2dLineProperties();
                lph.setLineColor(colors[i % colors.length]);
                lph.setLineStepStyle(1);
                lph.setPeriodStepStyle(1);
                vlayout.addCurve("Y1", _histPdf.get(i), lph);
            }
        }

        // Only the Y1 label switches with the mode, between the cumulative and the density axis
        // text.
        vlayout.setAxisLabel("X1",
            EadUncertI18n.getI18n("EADUPlt.Pdf.EadAxis").getText());
        vlayout.setAxisLabel(
            "Y1",
            EadUncertI18n.getI18n(cumulative ? "EADUPlt.Pdf.CdfAxis" : "EADUPlt.Pdf.PdfAxis")
                .getText());
        // Display plot.
        _pPanel.buildComponents(layout);
        // The series were added to the layout above while still empty, and the same objects get
        // their data below after buildComponents.
        _pPanel.setTitle(EadUncertI18n.getI18n("EADUPlt.Pdf.Title").getText());
        _pPanel.setDisplayUnitsSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());

        // realize spd_s
        if (cumulative || _smooth) {
            for (int i = 0; i <= n; i++) {
                PairedDataContainer dist_pdc = new PairedDataContainer();
                // The smooth flag picks the smoothed container over the raw one for both CDF and
                // PDF curves.
                if (_smooth) {
                    _eaduCompute.getSPdfEadPdc(i).clone(dist_pdc);
                }
                else {
                    _eaduCompute.getPdfEadPdc(i).clone(dist_pdc);
                }
                // keep only the cumulative (0) or density (1) curve
                dist_pdc.yOrdinates = new double[][] {dist_pdc.yOrdinates[cumulative ? 0 : 1]};
                // numberCurves and labels are reduced to match the one remaining y row.
                dist_pdc.numberCurves = 1;
                dist_pdc.labels = new String[] {"Distribution"};
                PairedValues dist_pv = new PairedValues();
                dist_pv.setData(dist_pdc);
                dist_pv.setUnitSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
                dist_pv.setParamXId(-1);
                dist_pv.setParamYId(-1);
                _distPdf.get(i).setData(dist_pv);
            }
        }

        // realize SPd_s
        if (!cumulative) {
            for (int i = 0; i <= n; i++) {
                PairedDataContainer hist_pdc = new PairedDataContainer();
                _eaduCompute.getBinEadPdc(i).clone(hist_pdc);
                int numBins = hist_pdc.numberOrdinates;
                // The bin width comes from the first entries of rows 1 and 0. For example, row0
                // {0,10,20} and row1 {10,20,30} give a width of 10.
                double binSize = (numBins == 0) ? 0.0 : hist_pdc.yOrdinates[1][0] - hist_pdc.yOrdinates[0][0];
                // The last value of row 3 is taken as the sample total. For example, row3 {5,8,10}
                // gives 10.
                int numSamples = (numBins == 0) ? 0 : (int) hist_pdc.yOrdinates[3][numBins - 1];
                // There is one more limit than there are bins, so the last bin gets a closing edge
                // of lower limit plus width. The example gives {0,10,20,30}.
                double[] binLim = new double[numBins + 1];
                System.arraycopy(hist_pdc.yOrdinates[0], 0, binLim, 0, numBins);
                binLim[numBins] = (numBins == 0) ? 0.0 : binLim[numBins - 1] + binSize;
                hist_pdc.xOrdinates = binLim;
                double[] binPrb = new double[numBins + 1];
                for (int j = 0; j < numBins; j++) {
                    // Count divided by total divided by width gives a density whose bars sum to 1
                    // over width. Counts row2 {5,3,2} become {0.05,0.03,0.02}, and
                    // 0.05*10+0.03*10+0.02*10 = 1.
                    binPrb[j] = hist_pdc.yOrdinates[2][j] / numSamples / binSize;
                }
                // The last density is repeated at the closing limit so the step for the final bin
                // reaches its upper edge, giving {0.05,0.03,0.02,0.02}. With no bins the result is
                // a single point (0.0, 0.0), and the loop never divides.
                binPrb[numBins] = (numBins == 0) ? 0.0 : binPrb[numBins - 1];
                hist_pdc.yOrdinates = new double[][] {binPrb};
                // numberOrdinates is updated to numBins+1 so it matches the lengths of the new x
                // and y arrays.
                hist_pdc.numberOrdinates = numBins + 1;
                hist_pdc.numberCurves = 1;
                hist_pdc.labels = new String[] {"Histogram"};
                PairedValues hist_pv = new PairedValues();
                hist_pv.setData(hist_pdc);
                hist_pv.setUnitSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
                hist_pv.setParamXId(-1);
                hist_pv.setParamYId(-1);
                _histPdf.get(i).setData(hist_pv);
            }
        }

    }

}
