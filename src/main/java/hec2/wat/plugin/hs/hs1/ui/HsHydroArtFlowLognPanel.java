/*
 * Edits a log10-normal flow distribution through two decimal fields, one for the mean and one for
 * the standard deviation of log flow, inside the parent distribution panel. Each text insertion or
 * removal in either field calls the inherited paramsChangedVerifyAction. paramsChangedAction then
 * checks both values against open ranges and either clears the plot or builds a
 * Log10NormalClipDist, first for the clip panel and then for the plot. fillPanel loads a clone of
 * the flow data forced to the LogNormal type, and savePanel writes both values back only after the
 * parent save succeeds. addListeners and empty dereference the fields that buildControls creates,
 * so buildControls has to run first.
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
import rma.stats.Log10NormalClipDist;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.util.RMAConst;

public class HsHydroArtFlowLognPanel extends HsHydroArtFlowDistribPanel
{
    private static final long serialVersionUID = -7524268790132060136L;
 
    // flow panel - distribn info and components:
    private RmaJDecimalField _meanLogFld;
    private RmaJDecimalField _stdvLogFld;
    
    
    // Accepted parameter ranges:
    private static final double MIN_MEANLOG = 0;
    private static final double MAX_MEANLOG = 10;
    private static final double MIN_STDVLOG = 0;
    private static final double MAX_STDVLOG = 1;

    //
    // constructors:
    //
    public HsHydroArtFlowLognPanel (HsHydroArtFlowPlotPanel plotPanel)
    {
        super (plotPanel);
    }
    public HsHydroArtFlowLognPanel (GridBagLayout layout, HsHydroArtFlowPlotPanel plotPanel)
    {
        super (layout, plotPanel);
    }

    @Override
    protected void addListeners ()
    {
        super.addListeners ();
        
        // Only insertions and removals trigger verification, so each typed or deleted character
        // rechecks the parameters; changedUpdate, which reports attribute changes, is left empty.
        _meanLogFld.getDocument ().addDocumentListener (new DocumentListener()
        {
          public void insertUpdate (DocumentEvent e)
          {
              paramsChangedVerifyAction (_meanLogFld);           
          }

          public void changedUpdate (DocumentEvent e)
          {
          }

          public void removeUpdate (DocumentEvent e)
          {
              paramsChangedVerifyAction (_meanLogFld);
          }
        });
        
        _stdvLogFld.getDocument ().addDocumentListener (new DocumentListener()
        {
          public void insertUpdate (DocumentEvent e)
          {
              paramsChangedVerifyAction (_stdvLogFld);           
          }

          public void changedUpdate (DocumentEvent e)
          {
          }

          public void removeUpdate (DocumentEvent e)
          {
            paramsChangedVerifyAction (_stdvLogFld);
          }
        });
     }   
    // listener actions:
    //
    @Override
    protected void paramsChangedAction ()
    {
       // overrides parent to process distribution change:

        // distrib. parameters all good?
        double meanLog = _meanLogFld.getValueUndefined ();       
        // An undefined value, such as a blank field, or a value outside the open range stops
        // processing. For example, meanLog 3.0 with stdvLog 0.25 passes both checks, while stdvLog
        // 1.0 fails and clears the plot.
        if (RMAConst.isUndefinedValue (meanLog) || meanLog <= MIN_MEANLOG || meanLog >= MAX_MEANLOG)
        {
            clearPlot ();
            return;
        }
        
        double stdvLog = _stdvLogFld.getValueUndefined ();        
        if (RMAConst.isUndefinedValue (stdvLog) || stdvLog <= MIN_STDVLOG || stdvLog >= MAX_STDVLOG)
        {
            clearPlot ();
            return;
        }

        // The clip panel is updated first because redrawPlot reuses the distribution the clip
        // panel then holds, so the plot and the clip settings match.
        updateClipPanel (meanLog, stdvLog);
        redrawPlot      (meanLog, stdvLog);        
    }
    /**
     * Gives the clip panel a fresh distribution built from the two parameters; does nothing when
     * no clip panel is set.
     */
    protected void updateClipPanel (double meanLog, double stdvLog)
    {
        HsHydroArtClipPanel clipPanel = getClipPanel ();    
        if (clipPanel != null)
        {
            ClipDist dist = new Log10NormalClipDist (meanLog, stdvLog);
            clipPanel.updateDistParams (dist);
        }        
    }
    
    /**
     * Plots the clip panel's current distribution when there is one, otherwise a new distribution
     * from the raw parameters, and hands it to the inherited redrawPlot(ClipDist).
     */
    protected void redrawPlot (double meanLog, double stdvLog)
    {
        ClipDist d = null;

        HsHydroArtClipPanel clipPanel = getClipPanel ();
        if (clipPanel != null)
        {
            // dist. approved by clip panel, use same:
            d = clipPanel.getDistribution ();
        }
        
        if (d == null)
        {
            // Use same mechanics clip panel used:
            d = new Log10NormalClipDist (meanLog, stdvLog);
        }

        redrawPlot (d);
    }   
 
    //
    // G2D panel management:
    //
    @Override
    protected void buildControls ()
    {
        // Lays out the mean row and the standard-deviation row in a two-column grid, then puts the
        // clip panel across both columns in row 2; the final empty() resets the new fields.
        GridBagConstraints gbc = new GridBagConstraints ();
        gbc.gridheight = 1;
        gbc.insets = RmaInsets.INSETS5505;

        
        setBorder (BorderFactory.createTitledBorder (
                HydrologicSamplingI18n.getI18n ("HSPanel.Label.PFFLNo").getText ()));
        
        JLabel label = HydrologicSamplingI18n.getI18n ("HSPanel.Label.LNoMean").createJLabel ();
        gbc.gridx = 0;      gbc.gridy = 0;      gbc.weightx = 0.0;      gbc.weighty = 0.0;
        gbc.gridwidth = 1;   gbc.anchor = GridBagConstraints.NORTHWEST;  gbc.fill = GridBagConstraints.HORIZONTAL;
        add (label, gbc);
        _meanLogFld = new RmaJDecimalField ();
        _meanLogFld.setMinValue (MIN_MEANLOG);
        _meanLogFld.setMaxValue (MAX_MEANLOG);
        gbc.gridx = 1;      gbc.gridy = 0;      gbc.weightx = 1.0;      gbc.weighty = 0.0;
        gbc.gridwidth = 1;   gbc.anchor = GridBagConstraints.NORTHWEST;  gbc.fill = GridBagConstraints.HORIZONTAL;
        add (_meanLogFld, gbc);
        
        label = HydrologicSamplingI18n.getI18n ("HSPanel.Label.LNoStdv").createJLabel ();
        gbc.gridx = 0;      gbc.gridy = 1;      gbc.weightx = 0.0;      gbc.weighty = 0.0;
        gbc.gridwidth = 1;   gbc.anchor = GridBagConstraints.NORTHWEST;  gbc.fill = GridBagConstraints.HORIZONTAL;
        add (label, gbc);
        _stdvLogFld = new RmaJDecimalField ();
        _stdvLogFld.setMinValue (MIN_STDVLOG);
        _stdvLogFld.setMaxValue (MAX_STDVLOG);
        gbc.gridx = 1;      gbc.gridy = 1;      gbc.weightx = 1.0;      gbc.weighty = 0.0;
        gbc.gridwidth = 1;   gbc.anchor = GridBagConstraints.NORTHWEST;  gbc.fill = GridBagConstraints.HORIZONTAL;
        add (_stdvLogFld, gbc);
                
        setClipPanel (new HsHydroArtClipPanel ());
        // The clip panel starts with a default-constructed distribution until real parameters are
        // entered.
        getClipPanel ().fillPanel (new Log10NormalClipDist ());

        gbc.gridx = 0;      gbc.gridy = 2;      gbc.weightx = 1.0;      gbc.weighty = 0.0;
        gbc.gridwidth = 2;   gbc.anchor = GridBagConstraints.NORTHWEST;  gbc.fill = GridBagConstraints.HORIZONTAL;
        add (getClipPanel (), gbc);
        
        empty ();
    }

    @Override
    public void empty ()
    {
        // The fields are cleared before the parent resets the plot frame and its own fields.
        _meanLogFld.clearPerformed ();
        _stdvLogFld.clearPerformed ();

        super.empty (); // distribution plot frame, fields 
    }
    
    @Override
    public void fillPanel (HsHydroArtFlowData flowData)
    {
        if (flowData == null)
        {
            // A missing data object is replaced by a default one, so the fields show its default
            // values.
            flowData = new HsHydroArtFlowData ();
        }
        
        // Use a copy of flowData, and make it this panel's type of flow distrib.
        // if not currently this panel's distribution type.
        //
        HsHydroArtFlowData flowDataClone = null;
        try
        {
            // Working on a clone keeps the caller's object unchanged when its distribution type is
            // forced to LogNormal below.
            flowDataClone = flowData.clone ();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace ();
        }
        if (HsHydroArtFlowData.DistribType.LogNormal != flowDataClone.getDistribution ())
        {
            // Forcing the type lets the parent fill its controls as a log-normal distribution even
            // when the stored data names another type.
            flowDataClone.setDistribution (HsHydroArtFlowData.DistribType.LogNormal);
        }
        
        super.fillPanel (flowDataClone);  // distributions list, clip panel, p particulars

        double meanLog = flowDataClone.getLNoMean ();
        double stdvLog = flowDataClone.getLNoStdv ();

        // The fields are set after super.fillPanel; if this changes their text, the document
        // listeners fire and recheck the parameters.
        _meanLogFld.setValue (meanLog);
        _stdvLogFld.setValue (stdvLog);
    }
    
    @Override
    public boolean savePanel (HsHydroArtFlowData flowData)
    {
        // When the parent save fails, false is returned and the log-normal parameters in flowData
        // are left as they were.
        if (super.savePanel (flowData))  // distributions list, clip panel, plot particulars
        {            
            flowData.setLNoMean (_meanLogFld.getValue ());               
            flowData.setLNoStdv (_stdvLogFld.getValue ());
        
            return true;
        }        
 
        return false;
    }
}
