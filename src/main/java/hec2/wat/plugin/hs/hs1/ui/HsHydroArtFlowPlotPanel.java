/*
 * Shows the exceedance-probability versus flow curve of a continuous distribution in an embedded
 * G2d plot. A Table button opens a modal list of flows at chosen exceedance probabilities, and a
 * Plot button opens the plot in a popup. redraw stores the distribution, samples it into paired
 * data, rebuilds the plot layout and installs it through fcAction; clear is redraw with no
 * distribution. The array of particular probabilities is shared: getMinEP and getMaxEP read its
 * ends to widen the plotted probability range, and the table dialog reads it for its rows and, on
 * OK, replaces it and redraws.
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

public class HsHydroArtFlowPlotPanel extends RmaJPanel
{
    //
    // This HsHydroArtFlowPlotPanel displays the flow-frequency curve
    // for a flow distribution; it is used as a component of the distribution panels.
    //
    private static final long serialVersionUID = -546832123066069018L;

    // plot:
    private G2dPanelFix _plotPanel;
    /**
     * Rebuilt on every redraw; fcAction installs it in the plot panel.
     */
    private PlotLayout _fcLayout;
    // buttons:
    private RmaJButton _tablButton;
    private RmaJButton _plotButton;
 
    
    //
    // member variables:
    //
    private ContDist _dist = null;
    /**
     * Exceedance probabilities to tabulate. getMinEP and getMaxEP treat the first and last entries
     * as the smallest and largest, so the order must be ascending; the constructors and the setter
     * never leave it null.
     */
    private double[] _particProbs;

    //
    // constructors:
    //
    public HsHydroArtFlowPlotPanel ()
    {
        super ();
        
        _particProbs = new double[0];

        // Written to the UIManager defaults, so it affects popup menus across the application, not
        // just this panel: the mouse press that closes a popup is passed on rather than consumed.
        UIManager.put ("PopupMenu.consumeEventOnClose", false);
        
        // buildControls must come first because addListeners attaches to the buttons it creates.
        buildControls ();
        addListeners  ();
     }

    public HsHydroArtFlowPlotPanel (LayoutManager lm)
    {
        super (lm);

        _particProbs = new double[0];

        UIManager.put ("PopupMenu.consumeEventOnClose", false);
        
        buildControls ();
        addListeners  ();
    }
  
    // Listeners:
    //
    private void addListeners ()
    {
        _tablButton.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent e)
            {
                tablAction ();
            }
        });

        _plotButton.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent e)
            {
                plotAction ();
            }
        });
    }
    
    // Actions
    //
    private void fcAction ()
    {
        // Initialize plot panel with the frequency curve layout:
        _plotPanel.buildComponents (_fcLayout);
        _plotPanel.setTitle (HydrologicSamplingI18n.getI18n ("HSPanel.Title.FC").getText ());
        // Flow display follows the application's current display units system.
        _plotPanel.setDisplayUnitsSystem (ServiceLookup.getUnitsDisplayService ().getDisplayUnitsSystem ());
    }
    
    /**
     * Lower end of the plotted exceedance range: the smallest particular probability, but never
     * above 0.001. For example, {0.0002, 0.01} gives 0.0002, and an empty array gives min(0.5,
     * 0.001) = 0.001.
     */
    private double getMinEP ()
    {
        double minEP = 0.5;
        if (_particProbs == null || _particProbs.length == 0)
        {
            minEP = 0.5;
        }
        else
        {
            minEP = _particProbs[0];
        }
        minEP = Math.min (minEP, 0.001);
        return minEP;
    }
    
    /**
     * Upper end of the plotted exceedance range: the largest particular probability, but never
     * below 0.99. For example, {0.5, 0.995} gives 0.995, and an empty array gives 0.99.
     */
    private double getMaxEP ()
    {
        double maxEP = 0.5;
        if (_particProbs == null || _particProbs.length == 0)
        {
            maxEP = 0.5;
        }
        else
        {
            maxEP = _particProbs[_particProbs.length - 1];            
        }
        maxEP = Math.max (maxEP, 0.99);
        return maxEP;
    }
    
    //
    // public methods:
    //
    public void clear ()
    {
        redraw (null);
    }

    /**
     * Both branches below fill vals with flows and edf with exceedance probabilities clamped to
     * [getMinEP(), getMaxEP()]; these become the y and x of a single curve.
     */
    public void redraw (ContDist d)
    {
        _dist = d;

        // Initializing distribution-invariant solution matrix indexing
        //
        int       num_PTS  = 0;
        double[]  vals     = null;  // flow-axis coordinates for flow:
        double[]  edf      = null;  // EP probability

        double minEP = getMinEP ();
        double maxEP = getMaxEP ();
        
        // With no distribution, vals is empty and edf stays null; the ordinate count of 0 set
        // below makes the curve empty.
        if (d == null)
        {
            // Empty data, no curve drawn:
            vals = new double[num_PTS];
        }
        else
        // Supply Flow-Frequency function from the distribution;
        // an empirical distribution is sampled around each of its values.
        //
        if (d instanceof EmpiricalDist)
        {
            // Initialize solution coordinates for empirical solution:
            EmpiricalDist eDist = (EmpiricalDist) d;
            double[] array = eDist.getValues ();
            // Builds three points per stored value, at value - eps, value and value + eps, so the
            // CDF step at each value is drawn nearly vertical. For example, value 100 gives flows
            // 99.99, 100 and 100.01.
            num_PTS = 3 * array.length; // values-based map from Flow-Frequency cumulative
            double eps = 0.01;
            vals  = new double[num_PTS];
            edf = new double[num_PTS];
            
            for (int i = 0; i < num_PTS / 3; i++)
            {
                double val = array[i] - eps;
                vals[3 * i ] = val;
                double cdf = d.getCDF (val);
                // Clamping keeps probabilities inside the axis range. For example, cdf 0.9999
                // gives 1 - cdf = 0.0001, which is raised to minEP 0.001 when no smaller
                // particular probability is set.
                edf[3 * i ] = Math.min (Math.max (1.0 - cdf, minEP), maxEP);
                
                val = array[i];
                vals[3 * i + 1] = val;
                cdf = d.getCDF (val);
                edf[3 * i + 1] = Math.min (Math.max (1.0 - cdf, minEP), maxEP);
                
                val = array[i] + eps;
                vals[3 * i + 2] = val;
                cdf = d.getCDF (val);
                edf[3 * i + 2] = Math.min (Math.max (1.0 - cdf, minEP), maxEP);
              }
        }
        else
        {
            // Initialize solution coordinates for non-empirical component:
            num_PTS = 65;

            // Points are spaced evenly in standard normal z between the quantiles of 1 - maxEP and
            // 1 - minEP, which spaces them evenly on a probability axis. Each z is turned back
            // into a probability p and then into a flow with d.invCDF(p). With the default range,
            // p runs from 0.01 to 0.999 and z from about -2.326 to 3.090.
            NormalDist n = new NormalDist ();
            double minP = 1.0 - maxEP;
            double maxP = 1.0 - minEP;
            double minZ = n.invCDF (minP);
            double maxZ = n.invCDF (maxP);

            double startZ = minZ;
            // Dividing by num_PTS - 1 puts the last of the 65 points exactly on maxZ; the default
            // range gives dZ of about 5.416 / 64 = 0.0846.
            double dZ = (maxZ - minZ) / (num_PTS - 1);
            
            vals = new double[num_PTS];
            edf  = new double[num_PTS];
            
            for (int i = 0; i < num_PTS; i++)
            {
                double z = startZ + i * dZ;
                double p = n.getCDF (z);
                double val = d.invCDF (p);
                vals[i] = val;
                // Exceedance is 1 - p; the clamp only guards against rounding at the ends of the z
                // range.
                edf [i]  = Math.min (Math.max (1.0 - p, minEP), maxEP);
            }
        }

        // No curve if the lowest flow is not positive (log flow axis):
        if (vals == null || vals.length <= 0 || vals[0] <= 0.0)
        {
            // In the sampled branch, vals[0] is the flow at the lowest non-exceedance probability,
            // which is the smallest flow, so one nonpositive value drops the whole curve. edf is
            // kept, but the zero ordinate count hides it.
            num_PTS = 0;
            vals = new double[num_PTS];
        }
        

        // Build paired data for the frequency curve:
        //
        PairedDataContainer fcPDC = new PairedDataContainer ();

        // Exceedance probability is the x ordinate and flow the single y curve, with both arrays
        // in the same point order.
        fcPDC.xOrdinates    = edf;
        fcPDC.yOrdinates    = new double[1][];
        fcPDC.yOrdinates[0] = vals;
        
        fcPDC.numberOrdinates = num_PTS;
        fcPDC.numberCurves    = 1;
        fcPDC.xprecision = -1;
         
        PairedValues fcPV = new PairedValues ();
        fcPV.setData (fcPDC);
        
        fcPV.setParamXId (Parameter.PARAMID_PERCENT);
        fcPV.setParamYId (Parameter.PARAMID_FLOW);
                
        SimplePairedValuesData fcData = new SimplePairedValuesData (false);
        fcData.setData (fcPV);
        fcData.xunits = "x1units";
        fcData.setXParameterId ( Parameter.PARAMID_PERCENT);
        fcData.setYParameterId (Parameter.PARAMID_FLOW);
        fcData.name = "FC";

        // Set No-Data indicator:
        G2dDataWrapper noData = new G2dDataWrapper (fcData);

        // Create PlotLayout:
        //
        _fcLayout = new PlotLayout ();

        // Define plot layout parameters
        //
        _fcLayout.setHasLegend (false);
        _fcLayout.setHasToolbar (false);
        _fcLayout.setTitle ("Title");
        
        ViewportLayout vFClayout = _fcLayout.addViewport ();
        
        // The data is added twice: directly on the default axes, and wrapped in the no-data
        // indicator on X2 against the same Y1. Both X axes get the probability type below.
        vFClayout.addCurve ("Y1", fcData, new G2dLineProperties ());
        vFClayout.addCurve ("X2", "Y1", noData, new G2dLineProperties ());

        vFClayout.setAxisLabel   ("X1", HydrologicSamplingI18n.getI18n ("HSPanel.Label.PFFProb").getText ());
        vFClayout.setAxisLabel   ("Y1", HydrologicSamplingI18n.getI18n ("HSPanel.Label.PFFFlow").getText ());
        vFClayout.setAxisType    ("X1", "Probability");
        vFClayout.setAxisType    ("X2", "Probability");
        // The flow axis is logarithmic, which is why redraw drops curves whose lowest flow is not
        // positive.
        vFClayout.setAxisType    ("Y1", "Log");
                
        // set plot to initial settings
        //
        fcAction ();
    }
    
    //
    // plot panel actions:
    //
    private void plotAction ()
    {
        // Opens the current plot in the plot panel's popup, whose menu lacks the Tabulate item.
        _plotPanel.showPopupPlot ();
    }

    private void buildControls ()
    {
        // Use Grid Bag layout:
        //
        setLayout (new GridBagLayout ());

        // Initialize constraints
        //
        GridBagConstraints gbc = new GridBagConstraints ();
        gbc.gridheight = 1;
        gbc.insets = RmaInsets.INSETS5505;

        // Plot panel; its popup plot omits the Tabulate menu item:
        //
        _plotPanel = new G2dPanelFix () {
            @Override
            protected G2dDialog createPopupPlot() {
                // With Tabulate removed, the Table button and its dialog are the panel's way to
                // tabulate the curve.
                G2dDialog dialog = super.createPopupPlot();
                removeJMenuItem(dialog, "Tabulate");
                return dialog;
            }
        };
        
        gbc.gridx = 0;      gbc.gridy = 0;      gbc.weightx = 1.0;      gbc.weighty = 1.0;
        // ipadx 150 widens the plot's minimum width; it is reset right after so the buttons are
        // not padded too.
        gbc.gridwidth = 4;   gbc.gridheight = 1;  gbc.ipadx = 150;         gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;        gbc.insets = RmaInsets.insets (0,0,0,0);
        add (_plotPanel, gbc);
        gbc.ipadx = 0;
 
        // Construct Table button:
        //
        _tablButton = new RmaJButton (HydrologicSamplingI18n.getI18n ("HSPanel.Label.Tabl").getText ());
        gbc.gridx = 0;      gbc.gridy = 1;      gbc.weightx = 1.0;      gbc.weighty = 0.0;
        gbc.gridwidth = 1;   gbc.anchor = GridBagConstraints.CENTER;     gbc.fill = GridBagConstraints.NONE;
        add (_tablButton, gbc);
 
        // Constructs Plot button:
        //
        _plotButton = new RmaJButton (HydrologicSamplingI18n.getI18n ("HSPanel.Label.Plot").getText ());
        gbc.gridx = 1;      gbc.gridy = 1;      gbc.weightx = 1.0;      gbc.weighty = 0.0;
        gbc.gridwidth = 1;   gbc.anchor = GridBagConstraints.CENTER;     gbc.fill = GridBagConstraints.NONE;
        add (_plotButton, gbc);
    }
 
    /**
     * Null becomes an empty array. The array is stored by reference and is not sorted, so callers
     * should pass ascending values for getMinEP and getMaxEP. The plot range changes only at the
     * next redraw.
     */
    public void setParticularProbs (double[] probs)
    {
        if (probs == null)
        {
            probs = new double[0];
        }
        _particProbs = probs;
    }
    
    /**
     * Returns the stored array itself, so changes made by the caller change this panel's
     * probabilities.
     */
    public double[] getParticularProbs ()
    {
        return _particProbs;
    }

    /**
     * Opens a modal dialog whose table lists each particular probability with its flow, computed
     * as invCDF(1 - EP) and formatted to two decimals; for example, EP 0.01 shows the 0.99
     * quantile. At least 10 rows are shown so that new probabilities can be typed into blank rows.
     * OK replaces the probabilities and redraws; Cancel discards the edits.
     */
    private void tablAction ()
    {
        final RmaJDialog dialog = new RmaJDialog (Browser.getBrowserFrame (),
            HydrologicSamplingI18n.getI18n ("HSPanel.Title.TablPlot").getText (), true);
        // plugin icon image:
        dialog.setIconImage (RmaImage.loadURLImage (this, HydrologicSamplingPlugin.getIconPath ()));
                
        dialog.setLayout (new GridBagLayout ());
        GridBagConstraints gbc = new GridBagConstraints ();
        gbc.gridheight = 1;
        gbc.insets = RmaInsets.INSETS5505;
        
        // Instructions:
        //
        JLabel label = HydrologicSamplingI18n.getI18n ("HSPanel.Label.TablDesc").createJLabel ();
        gbc.gridx = 0;      gbc.gridy = 0;      gbc.weightx = 0.0;      gbc.weighty = 0.0;
        gbc.gridwidth = 1;   gbc.anchor = GridBagConstraints.NORTHWEST;  gbc.fill = GridBagConstraints.WEST;
        dialog.add (label, gbc);

        // Ordinate table:
        // 2 column {EP; flow} table for selected ordinates:
        final int MIN_ROWS = 10;
        final RmaJTable ordTable = new RmaJTable (this);
        int size = _particProbs == null ? 0 : _particProbs.length;
        ordTable.setNumRows (Math.max (MIN_ROWS, size));
        
        // Headers:
        String[] headers = {HydrologicSamplingI18n.getI18n ("HSPanel.Label.TablEP").getText (),
                            HydrologicSamplingI18n.getI18n ("HSPanel.Label.TablFlow").getText ()};
        
        // Only the probability column can be edited; the flow column is always computed.
        boolean[] editable = {true, false};
        final RmaTableModel ordModel = new RmaTableModel (headers, Math.max (MIN_ROWS, size), editable, null);
        ordTable.setModel (ordModel);
        ordTable.setColumnParameters (new int[] {-1, Parameter.PARAMID_FLOW});
        ordTable.setUnitsHeaderRenderer ();
        RmaJDecimalField probEditor = ordTable.setDoubleCellEditor (0);
        // The probability editor accepts values from 0 to 1.
        probEditor.setMinValue (0.0);
        probEditor.setMaxValue (1.0);
        RmaJDecimalField valEditor = ordTable.setDoubleCellEditor (1);
        valEditor.setPrecision (2);
        label.setLabelFor (ordTable);
        
        gbc.gridx = 0;      gbc.gridy = 1;      gbc.weightx = 1.0;      gbc.weighty = 1.0;
        gbc.gridwidth = 1;   gbc.anchor = GridBagConstraints.NORTHWEST;  gbc.fill = GridBagConstraints.BOTH;
        dialog.add (ordTable.getScrollPane (), gbc);
        
        // Command button panel:
        RmaJPanel buttonPanel = new RmaJPanel (new GridBagLayout ());
        gbc.gridx = 0;      gbc.gridy = 2;      gbc.weightx = 1.0;      gbc.weighty = 0.0;
        gbc.gridwidth = 2;   gbc.anchor = GridBagConstraints.CENTER;     gbc.fill = GridBagConstraints.HORIZONTAL;
        dialog.add (buttonPanel, gbc);
        
        // Save ind. ordinates:
        RmaJButton okButton = new RmaJButton (HydrologicSamplingI18n.getI18n ("HSPanel.Label.TablOK").getText ());
        gbc.gridx = 0;      gbc.gridy = 0;      gbc.weightx = 1.0;      gbc.weighty = 0.0;
        gbc.gridwidth = 1;   gbc.anchor = GridBagConstraints.EAST;       gbc.fill = GridBagConstraints.NONE;
        buttonPanel.add (okButton, gbc);

        // Cancel changes to ordinates:
        RmaJButton cancelButton = new RmaJButton (HydrologicSamplingI18n.getI18n ("HSPanel.Label.TablCancel").getText ());
        gbc.gridx++;      gbc.gridy = 0;      gbc.weightx = 1.0;      gbc.weighty = 0.0;
        gbc.gridwidth = 1;   gbc.anchor = GridBagConstraints.WEST;       gbc.fill = GridBagConstraints.NONE;
        buttonPanel.add (cancelButton, gbc);

        final NumberFormat formatter = new DecimalFormat ("#0.00");
        for (int i = 0; i < size; i++)
        {
            // Probabilities are stored as Strings to match the String checks in the edit listener
            // and the OK handler; without a distribution the flow cell is blank.
            ordTable.setValueAt (Double.toString (_particProbs[i]), i, 0);
            ordTable.setValueAt (_dist == null ? "" : formatter.format (_dist.invCDF (1.0 - _particProbs[i])), i, 1);
         }

        // Add listeners
        //
        ordTable.addCellEditorListener (new CellEditorListener ()
        {
            @Override
            public void editingStopped (ChangeEvent e)
            {
                // Recomputes the flow of the selected row after an edit. The old flow is blanked
                // first so that a cleared or unparseable probability leaves no stale value.
                int i = ordTable.getSelectedRow ();
                Object epVal = ordTable.getValueAt (i, 0);
                ordTable.setValueAt ("", i, 1);
                
                if (epVal instanceof String && !((String) epVal).isEmpty ())
                {
                    double exceed = RMAIO.parseDouble (epVal);
                    if (RMAConst.isValidValue (exceed))
                    {
                        ordTable.setValueAt (_dist == null ? "" : formatter.format (_dist.invCDF (1.0 - exceed)), i, 1);
                    }
                }
            }

            @Override
            public void editingCanceled (ChangeEvent e)
            {
            }
        });
        
        okButton.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent e)
            {
                // Committing first captures a cell that is still being edited, so the loop below
                // reads its value.
                ordTable.commitEdit (true);
                dialog.setVisible (false);
                
                // Rows with blank or invalid probabilities are skipped, so deleting a
                // probability's text removes that probability.
                List<Double> exceedList = new ArrayList<Double> ();
                int size = ordTable.getNumRows ();
                for (int i = 0; i < size; i++)
                {
                    Object epVal = ordTable.getValueAt (i, 0);
                    if (epVal instanceof String && !((String) epVal).isEmpty ())
                    {
                        double exceed = RMAIO.parseDouble (epVal);
                        if (RMAConst.isValidValue (exceed))
                        {
                            exceedList.add (exceed);
                        }
                    }
                }
                size = exceedList.size ();
                _particProbs = new double[size];
                for (int i = 0; i < size; i++)
                {
                    _particProbs[i] = exceedList.get (i).doubleValue ();
                }
                // Sorting restores the ascending order that getMinEP and getMaxEP depend on.
                // redraw then widens the probability range if needed; for example, adding 0.0001
                // lowers minEP from 0.001 to 0.0001.
                Arrays.sort (_particProbs);
                redraw (_dist);
                // Flags the panel as changed so the new probabilities can be saved.
                setModified (true);
            }
        });
        
        cancelButton.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent e)
            {
                // Hides the dialog without touching the probabilities, so any table edits are
                // lost.
                dialog.setVisible (false);
            }
        });

        dialog.pack ();
        // The fixed size replaces the packed size; pack still lays out the components first.
        dialog.setSize (300, 350);
        dialog.setLocationRelativeTo (getParent ());
        // The dialog is modal, so this call returns only after the dialog is hidden.
        dialog.setVisible (true);
    }

}
