/*
 * Edits a ThresholdModifier: a pre-peak and a post-peak threshold, whether the search runs out
 * from the peak or in from the edges, and whether the thresholds are a percentage of the peak
 * value. The two decimal fields hold ParamDouble values that carry a parameter id and a unit
 * system. setParameter rewraps the current numbers whenever the input parameter changes or the
 * percent box is toggled. When the box is ticked, the fields switch to the percent parameter and
 * are capped at 100. The last parameter passed to setParameter is kept so that a toggle can
 * reapply it.
 */
package hec2.wat.plugin.timewindowmod.ui;

import com.rma.client.Browser;

import hec.data.DataSetIllegalArgumentException;
import hec.data.ParamDouble;
import hec.data.Parameter;

import hec2.model.DataLocation;
import hec2.plugin.timewindow.modifier.ThresholdModifier;
import hec2.wat.plugin.timewindowmod.util.TimeWindowModI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;

import rma.services.ServiceLookup;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.RmaJRadioButton;

public class ThresholdCrossingPanel extends RmaJPanel
{
    private static final long serialVersionUID = 3621460544097556647L;
    protected RmaJDecimalField _preThresh;
    protected RmaJDecimalField _postThresh;
    private RmaJRadioButton _rdbtnSearchFromPeak;
    private RmaJRadioButton _rdbtnInFromEdges;
    private final ButtonGroup directionButtonGroup = new ButtonGroup();
    protected RmaJLabel lblPrepeakThreshold;
    protected RmaJLabel lblPostpeakThreshold;
    
    private static Parameter _percentParameter;
    /**
     * The last parameter given to setParameter. handleCheckboxAction passes it back to
     * setParameter, so it must be non-null before the checkbox is toggled or fillPanel runs.
     */
    private Parameter _tempParameter;

	private RmaJCheckBox _checkBox;
    
    
    /**
     * Looks up the percent parameter once, when the class loads. If the lookup throws, a warning
     * is logged and the field stays null.
     */
    static
    {
        try
        {
            _percentParameter = Parameter.getParameter(Parameter.PARAMID_PERCENT);
        }
        catch(DataSetIllegalArgumentException e)
        {
            Logger.getLogger(ThresholdCrossingPanel.class.getName()).log(Level.WARNING,
                "Caught DataSetIllegalArgumentException", e);
        }
    }

    /**
     * Create the panel.
     */
    public ThresholdCrossingPanel()
    {
        initComponents();
        addListeners();
    }

	private void addListeners()
	{
		// Runs on user clicks of the checkbox. Calling setSelected from code does not fire this
		// listener, which is why fillPanel calls handleCheckboxAction itself.
		_checkBox.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				handleCheckboxAction();
			}
		});
	}
    
    
    
    protected void initComponents()
    {
        setLayout(new GridBagLayout());
       
        // The checkbox sits on row 0 and spans three columns, so it lies above both the labels and
        // the fields.
        _checkBox = new RmaJCheckBox("Threshold is percentage of value at peak");
        _checkBox.setName("_checkBox");
        _checkBox.setEnabled(true);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth=3;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.insets= new Insets(5, 0, 0, 5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        add(_checkBox,gbc);
        
        
        lblPrepeakThreshold = (RmaJLabel) TimeWindowModI18n.getI18n("ThresholdCrossing.PrePeak").createJLabel();
        lblPrepeakThreshold.setName("lblPrepeakThreshold");
        GridBagConstraints gbcPrePeakLabel = new GridBagConstraints();
        gbcPrePeakLabel.anchor =GridBagConstraints.WEST;
        gbcPrePeakLabel.insets= new Insets(0, 5, 5, 5);
        gbcPrePeakLabel.gridx = 0;
        gbcPrePeakLabel.gridy = 1;
        add(lblPrepeakThreshold,gbcPrePeakLabel);

        _preThresh = new RmaJDecimalField(); 
        _preThresh.setName("_preThresh");
        GridBagConstraints gbcPreThresh = new GridBagConstraints();
        gbcPreThresh.weightx=1;
        gbcPreThresh.insets= new Insets(0, 0, 5, 5);
        gbcPreThresh.fill= GridBagConstraints.HORIZONTAL;
        gbcPreThresh.gridx = 1;
        gbcPreThresh.gridy = 1;
        add(_preThresh,gbcPreThresh);
        lblPrepeakThreshold.setLabelFor(_preThresh);
        _preThresh.setColumns(10);
        
        lblPostpeakThreshold = (RmaJLabel) TimeWindowModI18n.getI18n("ThresholdCrossing.PostPeak").createJLabel();
        lblPostpeakThreshold.setName("lblPostpeakThreshold");
        GridBagConstraints gbcPostPeakLabel = new GridBagConstraints();
        gbcPostPeakLabel.anchor =GridBagConstraints.WEST;
        gbcPostPeakLabel.insets= new Insets(0, 5, 5, 5);
        gbcPostPeakLabel.gridx = 0;
        gbcPostPeakLabel.gridy = 2;
        add(lblPostpeakThreshold,gbcPostPeakLabel);
        
        _postThresh = new RmaJDecimalField();
        _postThresh.setName("_postThresh");
        GridBagConstraints gbcPostThresh = new GridBagConstraints();
        gbcPostThresh.weightx=1;
        gbcPostThresh.insets= new Insets(0, 0, 0, 5);
        gbcPostThresh.fill= GridBagConstraints.HORIZONTAL;
        gbcPostThresh.gridx = 1;
        gbcPostThresh.gridy = 2;
        add(_postThresh,gbcPostThresh);
        lblPostpeakThreshold.setLabelFor(_postThresh);
        _postThresh.setColumns(10);

        RmaJLabel lblDirectionOfSearch = new RmaJLabel("Search Method:");
        lblDirectionOfSearch.setName("lblDirectionOfSearch");
        GridBagConstraints gbcDirectionLabel = new GridBagConstraints();
        gbcDirectionLabel.anchor =GridBagConstraints.WEST;
        gbcDirectionLabel.insets= new Insets(0, 5, 5, 5);
        gbcDirectionLabel.gridx = 0;
        gbcDirectionLabel.gridy = 3;
        add(lblDirectionOfSearch,gbcDirectionLabel);
        
        
        RmaJPanel directionPanel = new RmaJPanel(new GridBagLayout());
        directionPanel.setName("directionPanel");
        GridBagConstraints gbcDirectionPanel = new GridBagConstraints();
        gbcDirectionPanel.anchor=GridBagConstraints.NORTHWEST;
        gbcDirectionPanel.gridwidth=2;
        gbcDirectionPanel.fill=GridBagConstraints.HORIZONTAL;
        gbcDirectionPanel.gridx = 1;
        gbcDirectionPanel.gridy = 3;
        add(directionPanel, gbcDirectionPanel);
        lblDirectionOfSearch.setLabelFor(directionPanel);

        // Out from Peak starts selected. Because both buttons share one ButtonGroup, one of the
        // two stays selected afterwards.
        _rdbtnSearchFromPeak = new RmaJRadioButton("Out from Peak");
        _rdbtnSearchFromPeak.setSelected(true);
        directionButtonGroup.add(_rdbtnSearchFromPeak);
        GridBagConstraints gbcSearchFromPeak = new GridBagConstraints();
        gbcSearchFromPeak.anchor=GridBagConstraints.NORTHWEST;
        gbcSearchFromPeak.weightx=.5;
        gbcSearchFromPeak.weighty=1;
        gbcSearchFromPeak.fill=GridBagConstraints.HORIZONTAL;
        gbcSearchFromPeak.insets=new Insets(0, 0, 5, 5);
        gbcSearchFromPeak.gridx=0;
        gbcSearchFromPeak.gridy=1;
        directionPanel.add(_rdbtnSearchFromPeak, gbcSearchFromPeak);
        _rdbtnSearchFromPeak.setName("_rdbtnSearchFromPeak");

        _rdbtnInFromEdges = new RmaJRadioButton("In from Edges");
        directionButtonGroup.add(_rdbtnInFromEdges);
        _rdbtnInFromEdges.setName("_rdbtnInFromEdges");
        GridBagConstraints gbcInFromEdges = new GridBagConstraints();
        gbcInFromEdges.anchor=GridBagConstraints.NORTHWEST;
        gbcInFromEdges.weightx=.5;
        gbcInFromEdges.weighty=1;
        gbcInFromEdges.fill=GridBagConstraints.HORIZONTAL;
        gbcInFromEdges.insets=new Insets(0, 0, 5, 5);
        gbcInFromEdges.gridx=1;
        gbcInFromEdges.gridy=1;
        directionPanel.add(_rdbtnInFromEdges, gbcInFromEdges);
    }

    /**
     * The search direction is stored as a single boolean: true means Out from Peak. In from Edges
     * is not saved separately because it is always the other choice in the group.
     */
    public void savePanel(ThresholdModifier threshMod)
    {
    	threshMod.setPrePeakThreshold(_preThresh.getValue());
    	threshMod.setPostPeakThreshold(_postThresh.getValue());
        threshMod.setSearchFromPeak(_rdbtnSearchFromPeak.isSelected());
        threshMod.setThresholdIsPercent(_checkBox.isSelected());
        
    }

    /**
     * Clears every control first, so a null modifier leaves the panel empty. Otherwise it resolves
     * a parameter id for the threshold values in this order: from the name of the modifier
     * location's parameter, then from the id already held by the pre-peak field, and finally -1.
     */
    public void fillPanel(ThresholdModifier thresholdMod)
    {
        clearPanel();
        if(thresholdMod == null)
            return;
        int parameterId =-1;
        // This path takes the unit system from the units display service. setParameter takes it
        // from the browser frame instead.
        int unitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
        DataLocation location = thresholdMod.getLocation();
        if(location!=null){
            String parameter = location.getParameter(); 
            Parameter locparam;
            try
            {
                // A parameter name that cannot be parsed is logged, and the id stays -1 so that
                // the fallback below is tried.
                locparam = new Parameter(parameter);
                parameterId = locparam.getParameterId();
            }
            catch(DataSetIllegalArgumentException e)
            {
                Logger.getLogger(ThresholdCrossingPanel.class.getName()).log(Level.WARNING,
                                                                             "Caught DataSetIllegalArgumentException",
                                                                             e);
            }
        }
        
        // Falls back to the id of the pre-peak field's current value, for example one set by an
        // earlier setParameter call.
        if(parameterId==-1){ //try using panel parameterId
        	if(_preThresh.getParamValue()!=null)
        		parameterId = _preThresh.getParamValue().getParameterId();
        }
        
       // Both thresholds are wrapped with the same parameter id and unit system.
       _preThresh.setValue(new ParamDouble( thresholdMod.getPrePeakThreshold(),parameterId,unitSystem));
       _postThresh.setValue(new ParamDouble( thresholdMod.getPostPeakThreshold(),parameterId,unitSystem));
       
       boolean searchFromPeak = thresholdMod.isSearchFromPeak();
       // Both buttons are set explicitly because clearPanel has just reset them.
       _rdbtnInFromEdges.setSelected(!searchFromPeak);
       _rdbtnSearchFromPeak.setSelected(searchFromPeak);
       _checkBox.setSelected(thresholdMod.getThresholdIsPercent());
       // Applies the loaded checkbox state to the field limits. Through setParameter it then
       // rewraps both values with _tempParameter's id, or with the percent id when the box is
       // ticked. This replaces the id chosen above.
       handleCheckboxAction();
    }

	/**
	 * Resets all five editable controls, leaving the labels and the button group as they are.
	 */
	private void clearPanel()
	{
		_preThresh.clearPerformed();
		_postThresh.clearPerformed();
		_rdbtnInFromEdges.clearPerformed();
		_rdbtnSearchFromPeak.clearPerformed();
		_checkBox.clearPerformed();
	}
    
    /**
     * Reads both numbers before rewrapping them, so only the parameter and unit system change.
     * Example: with a pre-peak value of 50 and the box ticked, the field becomes 50 with the
     * percent parameter, whatever parameter is passed in. The parameter is still remembered for a
     * later untick.
     */
    public void setParameter(Parameter parameter){

    	double preVal = _preThresh.getValue();
    	double postVal = _postThresh.getValue();
        
        int parameterId;
        // Dereferences the argument, so a null parameter throws here. handleCheckboxAction passes
        // _tempParameter, so that field must already be set.
        parameterId= parameter.getParameterId();
        _tempParameter = parameter;
        if(_checkBox.isSelected())
        {
        	parameterId =Parameter.PARAMID_PERCENT;
        }
        int displayUnitSystem = Browser.getBrowserFrame().getDisplayUnitSystem();
        _preThresh.setValue(new ParamDouble(preVal,parameterId,displayUnitSystem));
        _postThresh.setValue(new ParamDouble(postVal,parameterId,displayUnitSystem));
        // After the fields are rewrapped, the units display service is asked to update this
        // panel's unit system.
        ServiceLookup.getUnitsDisplayService().updateUnitSystem(this);
    }

    /**
     * A ticked box caps both thresholds at 100, matching a percentage. Unticking replaces the cap
     * on both fields with Double.NEGATIVE_INFINITY.
     */
    protected void handleCheckboxAction()
    {
        if(_checkBox.isSelected())
        {
        	
        	_preThresh.setMaxValue(100);
        	_postThresh.setMaxValue(100);
        }
        else
        {
        	_preThresh.setMaxValue(Double.NEGATIVE_INFINITY);
        	_postThresh.setMaxValue(Double.NEGATIVE_INFINITY);
        }
        // Reapplies the remembered parameter so that the fields switch between the percent id and
        // the input parameter's id while keeping the typed values.
        setParameter(_tempParameter);
    }
}
