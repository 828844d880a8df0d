/*
 * Titled panel that chooses between default confidence limits (type 0) and user-entered upper and
 * lower limits (type 1). The two radio buttons share one action that enables the limit fields and
 * labels only while user-entered is selected. When focus leaves the upper field for good and the
 * lower field is blank, the lower limit is filled in as one minus the upper. fillPanel pushes a
 * type and two limits in; the getters read them back, with a blank field reported as RMAConst's
 * undefined value.
 */
package hec2.ssp.ui;

import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCompTitledPanel;
import rma.swing.RmaJDecimalField;
import rma.util.RMAConst;

/**
 * Panel for choosing default or user entered confidence limits.
 * 
 */
public class ConfidenceLimitsPanel extends EnabledJPanel
{
    /**
     * The two radios join one ButtonGroup and the default starts selected, so exactly one is
     * selected; getConfidenceLimitType looks only at the user-entered radio.
     */
    private JRadioButton _defaultConfRadio;
    private JRadioButton _userEnteredRadio;
    private RmaJDecimalField _upperLimitFld;
    private RmaJDecimalField _lowerLimitFld;
    /**
     * The labels are kept as fields so confidenceLimitsRadioAction can grey them out together with
     * their fields.
     */
    private JLabel _upperLabel;

    private JLabel _lowerLabel;
    
    /**
     * Construct the panel add the components and add the listeners
     */
    public ConfidenceLimitsPanel()
    {
        super(new GridBagLayout());
        
        // Controls are built first because addListeners and the radio action depend on the fields
        // existing.
        buildControls();
        addListeners();
    }

    /**
     * Build all the components and add to panel
     */
    protected void buildControls()
    {
        String title = 
            SSPI18n.getI18n("FfaGeneralPanel.Confidence.Title").getText();
        setBorder(BorderFactory.createTitledBorder(title));

        _defaultConfRadio = 
            SSPI18n.getI18n("FfaGeneralPanel.Confidence.Defaults").createJRadioButton();
        // With the default radio selected, the limit fields start disabled once
        // confidenceLimitsRadioAction runs at the end of the radio setup.
        _defaultConfRadio.setSelected(true); // default always

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 11, 0, 5);
        add(_defaultConfRadio, gbc);

        _userEnteredRadio =  
            SSPI18n.getI18n("FfaGeneralPanel.Confidence.UserEnteredValues").createJRadioButton();
        
        // The user-entered radio serves as the title component of the sub-panel that holds the two
        // limit fields.
        RmaJCompTitledPanel userEnteredPanel = new RmaJCompTitledPanel(_userEnteredRadio);

        Dimension size = userEnteredPanel.getPreferredSize();
        // Keeps the computed preferred width but fixes the height at 100, and uses that size as
        // the minimum too. This stops GridBagLayout from shrinking the sub-panel below 100 when
        // space is short.
        size.height = 100;
        userEnteredPanel.setPreferredSize(size);
        userEnteredPanel.setMinimumSize(size);

        userEnteredPanel.getContentPane().setLayout(new GridBagLayout());

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 0.1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // weighty 0.1 with BOTH fill lets the sub-panel take the extra height below the default
        // radio.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS0000;
        add(userEnteredPanel, gbc);
        
        _upperLabel = 
            SSPI18n.getI18n("FfaGeneralPanel.Confidence.UpperLimitLabel").createJLabel();
        
        // These coordinates restart at 0 because they place components inside the sub-panel's own
        // content pane.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        userEnteredPanel.getContentPane().add(_upperLabel, gbc);

        _upperLimitFld = new RmaJDecimalField();
        // The upper limit cannot go below 0. An empty field is allowed and reads back as the
        // undefined value.
        _upperLimitFld.setMinValue(0);
        _upperLimitFld.setChangeColor(Color.BLUE);
        _upperLimitFld.setEmptyOk(true);
        _upperLabel.setLabelFor(_upperLimitFld);
        
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        userEnteredPanel.getContentPane().add(_upperLimitFld, gbc);

        _lowerLabel = 
            SSPI18n.getI18n("FfaGeneralPanel.Confidence.LowerLimitLabel").createJLabel();
        
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        userEnteredPanel.getContentPane().add(_lowerLabel, gbc);

        _lowerLimitFld = new RmaJDecimalField();
        // The lower limit is capped at 0.99999, and a blank field is allowed.
        _lowerLimitFld.setMaxValue(0.99999);
        _lowerLimitFld.setEmptyOk(true);
        _lowerLimitFld.setChangeColor(Color.BLUE);
        _lowerLabel.setLabelFor(_lowerLimitFld);
        
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1;
        // A small nonzero weighty on the last row takes the spare height inside the sub-panel, so
        // both rows stay at the top.
        gbc.weighty = 0.001;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        userEnteredPanel.getContentPane().add(_lowerLimitFld, gbc);

        // group the radio buttons.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(_defaultConfRadio);
        buttonGroup.add(_userEnteredRadio);
        // A single listener serves both radios, because either click must re-evaluate which fields
        // are enabled.
        ActionListener radioListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                confidenceLimitsRadioAction();
            }   
        };
        _defaultConfRadio.addActionListener(radioListener);
        _userEnteredRadio.addActionListener(radioListener);
        // Run once so the enabled state matches the initial default selection before any click.
        confidenceLimitsRadioAction();

        FocusListener noOpFocusListener = new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
            }
        };
        
        // fills in the lower limit from the upper limit when focus leaves the upper field
        FocusListener lowerLimitFocusListener = new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                // Temporary focus loss, such as switching windows, is ignored; the fill happens
                // only when focus moves to another component.
                if(e.isTemporary()) return;
                updateLowerLimit();
            }
        };
        
        _upperLimitFld.addFocusListener(noOpFocusListener);
        // Only the upper field triggers the fill; nothing copies the lower limit back into the
        // upper.
        _upperLimitFld.addFocusListener(lowerLimitFocusListener);
        _lowerLimitFld.addFocusListener(noOpFocusListener);

    }

    /**
     * Add all the listeners.
     */
    protected void addListeners()
    {
        // nothing at this time since they are added while building controls.
    }

    /* (non-Javadoc)
     * Handle the upper/lower limit and confidence limit type radio buttons
     */
    protected void confidenceLimitsRadioAction()
    {
        // True only while user-entered is selected, so default limits leave both fields and labels
        // disabled.
        boolean enabled = _userEnteredRadio.isSelected(); 
        _upperLimitFld.setEnabled(enabled);
        _lowerLimitFld.setEnabled(enabled);
        _lowerLabel.setEnabled(enabled);
        _upperLabel.setEnabled(enabled);
    }
    
    /**
     * Updates the bottom bottom confidence limit to be consistent 
     * with the upper when possible
     */
    protected void updateLowerLimit()
    {
        // Never overwrites a lower limit the user has typed; it acts only when the lower field is
        // empty.
        if (_lowerLimitFld.getText().length() != 0) return;
        double val = _upperLimitFld.getValueUndefined();
        // A blank upper field gives the undefined value, so there is nothing to derive from.
        if (RMAConst.isUndefinedValue(val)) return;
        // Example: an upper limit of 0.9 gives 1 - 0.9, about 0.1, as the lower limit.
        _lowerLimitFld.setValue(1.-val);        
    }
    
    /**
     * Fills out the confidence limit controls with the parameters.
     * @param confidenceLimitType
     * @param confidenceUpperLimit
     * @param confidenceLowerLimit
     */
    public void fillPanel(int confidenceLimitType, double confidenceUpperLimit, double confidenceLowerLimit)
    {
        // doClick fires the radio's action listener, which updates the enabled state. A type other
        // than 0 or 1 leaves the current radio selection unchanged.
        switch(confidenceLimitType) {
            case 0: // default confidence limits
                _defaultConfRadio.doClick(0);
                break;
            case 1: // user entered confidence limits
                _userEnteredRadio.doClick(0);
                break;
        }
        // Both limits are shown even for the default type; they are only disabled, not cleared.
        _upperLimitFld.setValue(confidenceUpperLimit);
        _lowerLimitFld.setValue(confidenceLowerLimit);
    }
     
    /**
     * Returns the confidence limit type.
     * @return 1 for user entered limits, 0 for defaults
     */
    public int getConfidenceLimitType() {
        // Any state without the user-entered radio selected counts as the default type, 0.
        if(_userEnteredRadio.isSelected()) {
            return 1;
        } 
        return 0;
    }
    
    /**
     * Returns the upper limit. It may be RMAConst.UNDEFINED_DOUBLE if the
     * textfield is blank.
     * 
     * @return upper limit value
     */
    public double getUpperLimit()
    {
        // Returns the field's value whichever radio is selected; callers must check
        // getConfidenceLimitType themselves.
        return _upperLimitFld.getValueUndefined();
    }

    /**
     * Returns the lower limit. It may be RMAConst.UNDEFINED_DOUBLE if the
     * textfield is blank.
     * 
     * @return lower limit.
     */
    public double getLowerLimit()
    {
        // Like the upper limit, this ignores the selected type and gives the undefined value when
        // the field is blank.
        return _lowerLimitFld.getValueUndefined();
    }
    
    public void setEnabled(boolean enabled) {
        // Disabling passes straight to EnabledJPanel.
        if (!enabled) {
            super.setEnabled(enabled);
        } else {
            // Enabling turns both radios back on, then reapplies the radio rule so the limit
            // fields come back only under user-entered.
            super.setEnabled(true);
            _defaultConfRadio.setEnabled(true);
            _userEnteredRadio.setEnabled(true);
            confidenceLimitsRadioAction();
        }
    }
    
}
