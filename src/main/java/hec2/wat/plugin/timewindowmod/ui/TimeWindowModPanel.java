/*
 * Edits a TimeWindowModAlt through four sub-panels stacked vertically: input type, threshold
 * crossing, minimum window and maximum window. The last two are instances of the same panel class.
 * A listener on the input panel sends each newly selected parameter to the threshold panel, and
 * the constructor seeds the threshold panel once before any fill. fillPanel loads the
 * alternative's parts with modified events suppressed. savePanel builds new modifiers from the
 * sub-panels, all sharing one new PeakFinder, and stores them on the alternative.
 */
package hec2.wat.plugin.timewindowmod.ui;

import com.rma.client.Browser;

import hec.data.Parameter;
import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.plugin.timewindow.calc.PeakFinder;
import hec2.plugin.timewindow.modifier.RelativeWindowModifier;
import hec2.plugin.timewindow.modifier.ThresholdModifier;
import hec2.wat.plugin.timewindowmod.model.TimeWindowInputType;
import hec2.wat.plugin.timewindowmod.model.TimeWindowModAlt;
import hec2.wat.plugin.timewindowmod.util.TimeWindowModI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.border.TitledBorder;

/**
 * Editor panel for a time window modifier alternative; keeps the threshold
 * parameter in sync with the selected input parameter.
 *
 */
public class TimeWindowModPanel extends AbstractEditorPanel
{
    private static final long serialVersionUID = -9174961875313953090L;
    private String _tabName;
    private TimeWindowModAlt _alt;
    private InputTypePanel _inputPanel;
    private ThresholdCrossingPanel _theshPanel;
    private MinimumTimeWindowPanel _minPanel;
    private MinimumTimeWindowPanel _maxPanel;
    
    public TimeWindowModPanel()
    {
        super();
        // buildControls must run before addListeners, because the listeners and the seeding call
        // use the sub-panels it creates.
        buildControls();
        addListeners();
    }

    protected void buildControls()
    {
        setLayout(new GridBagLayout());
         _tabName = TimeWindowModI18n.getI18n("EditorPanel.TabName").getText();

        _inputPanel = new InputTypePanel();
        _inputPanel.setBorder(new TitledBorder(null, "Input Data Parameters", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        _inputPanel.setName("_inputPanel");
        GridBagConstraints gbcInput = new GridBagConstraints();
        gbcInput.anchor =GridBagConstraints.NORTH;
        gbcInput.weightx=1;
        gbcInput.fill=GridBagConstraints.HORIZONTAL;
        gbcInput.gridx=0;
        gbcInput.gridy=0;
        add(_inputPanel,gbcInput);
        
        _theshPanel = new ThresholdCrossingPanel();
        _theshPanel.setBorder(new TitledBorder(null, "Threshold Crossing", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        _theshPanel.setName("panel");
        GridBagConstraints gbcThresh = new GridBagConstraints();
        gbcThresh.anchor=GridBagConstraints.NORTH;
        gbcThresh.weightx=1;
        gbcThresh.fill=GridBagConstraints.HORIZONTAL;
        gbcThresh.gridx=0;
        gbcThresh.gridy=1;
        add(_theshPanel,gbcThresh);

        _minPanel = new MinimumTimeWindowPanel();
        _minPanel.setBorder(new TitledBorder(null, "Minimum Time Window", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        _minPanel.setName("minWindowPanel");
        GridBagConstraints gbcMin = new GridBagConstraints();
        gbcMin.weightx=1;
        gbcMin.anchor=GridBagConstraints.NORTH;
        gbcMin.fill=GridBagConstraints.HORIZONTAL;
        gbcMin.gridx=0;
        gbcMin.gridy=2;
        add(_minPanel,gbcMin);
        
        _maxPanel = new MinimumTimeWindowPanel();
        _maxPanel.setBorder(new TitledBorder(null, "Maximum Time Window", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        _maxPanel.setName("maxWindowPanel");
        GridBagConstraints gbcMax = new GridBagConstraints();
        // Only the bottom row has a nonzero weighty, so all extra vertical space goes to it. With
        // the NORTH anchor and horizontal fill, the four sub-panels stay packed at the top.
        gbcMax.weighty=.01;
        gbcMax.weightx=1;
        gbcMax.anchor=GridBagConstraints.NORTH;
        gbcMax.fill=GridBagConstraints.HORIZONTAL;
        gbcMax.gridx=0;
        gbcMax.gridy=3;
        add(_maxPanel,gbcMax);
        
        
    }
    
    private void addListeners(){
        // The input panel emits SELECTED events whose item is the Parameter of the chosen input
        // type, so the cast below relies on InputTypePanel's event format.
        _inputPanel.addItemListener(new ItemListener()
        {
            
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                int stateChange =e.getStateChange();
                if(ItemEvent.SELECTED==stateChange){
                    Parameter item = (Parameter )e.getItem();
                    _theshPanel.setParameter(item);
                }
            }
        });
        // Seeds the threshold panel with the default input selection so that its remembered
        // parameter is non-null before fillPanel or a checkbox click reaches setParameter.
        _theshPanel.setParameter(_inputPanel.getSelectedParameter());
    }

    @Override
    public void fillPanel(NamedType dobj)
    {
        // The previous ignore setting is saved and restored in finally. This restores it after the
        // early return or an exception, and it keeps an outer caller's setting when fills are
        // nested.
        boolean wasIgnoring = isIgnoringModifiedEvents();
        setIgnoreModifiedEvents(true);
        try
        {
            // Any object that is not a TimeWindowModAlt leaves the sub-panels and _alt unchanged.
            if(!(dobj instanceof TimeWindowModAlt))
                return ;
            _alt = (TimeWindowModAlt) dobj;
            // Selecting the stored input type fires the input panel's item event, which updates
            // the threshold panel's parameter. This runs before the threshold panel is filled, so
            // its values are rewrapped with the stored type's parameter.
            _inputPanel.fillPanel(_alt.getInputType());
            _theshPanel.fillPanel(_alt.getThresholdMod());
            _minPanel.fillPanel(_alt.getMinMod());
            _maxPanel.fillPanel(_alt.getMaxMod());
        }
        finally
        {
            setIgnoreModifiedEvents(wasIgnoring);
        }
        
    }

    @Override
    public String getTabname()
    {
        return _tabName;
    }

    @Override
    public boolean savePanel(NamedType dobj)
    {
        // When the argument is not an alternative, this falls back to the alternative last loaded
        // by fillPanel. If there is neither, nothing is saved and the method still reports
        // success.
        TimeWindowModAlt alt;
        if(dobj instanceof TimeWindowModAlt)
            alt =(TimeWindowModAlt) dobj;
        else
            alt = _alt;
        if(alt==null)
            return true;//no alternative yet.
        
        TimeWindowInputType oldType = alt.getInputType();
        TimeWindowInputType newType = _inputPanel.getSelectedType();
        // The warning appears only when a previously stored type differs from the new one. A null
        // old type, as on a first save, adds no message.
        if(oldType!=null&&!oldType.equals(newType))
        {
            Browser.getBrowserFrame().addMessage("Warning: Time Window Modifier Input Data Parameter change detected - the model linkage needs to be updated in the Model Linking Editor.");
        }
        alt.setInputType(newType);
        
        //make sure to keep the same PeakFinder across the 3 modifiers
        PeakFinder finder = new PeakFinder();
        
        // Each save replaces all three modifiers with new objects filled from the sub-panels,
        // rather than editing the alternative's existing modifiers.
        ThresholdModifier threshMod = new ThresholdModifier(finder );
        _theshPanel.savePanel(threshMod);
        alt.setThresholdMod(threshMod);
        
        RelativeWindowModifier minMod  = new RelativeWindowModifier(finder);
        _minPanel.savePanel(minMod);
        alt.setMinMod(minMod);
        
        RelativeWindowModifier maxMod  = new RelativeWindowModifier(finder);
        _maxPanel.savePanel(maxMod);
        alt.setMaxMod(maxMod);
 
        // Every path reports success, including the one where no alternative is available.
        return true;
    }

}
