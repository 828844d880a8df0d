/*
 * Pair of radio buttons that decide whether an expected probability curve is computed; compute
 * starts selected. isComputingProbability reports the choice. fillpanel sets it from an integer
 * code (0 compute, 1 do not compute, other values ignored) by simulating a click. Once
 * addListeners has run, each click asks the parent results panel to update. setEnabled passes the
 * enabled state to both buttons.
 */
package hec2.ssp.ui;

import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.RmaInsets;

public class ExpectedProbabilityPanel extends JPanel
{
    private JRadioButton _computeProbCurveRadio;
    private JRadioButton _doNotComputeProbCurveRadio;
    private ResultsPanel _parent;
    
    public ExpectedProbabilityPanel(ResultsPanel parent)
    {
        super(new GridBagLayout());
        buildControls();
        // The parent is assigned after buildControls, which does not use it. The listener checks
        // it for null before calling it.
        _parent = parent;
    }
    
    /**
     * create all the controls on the panel.
     */
    protected void buildControls()
    {
        String title = SSPI18n.getI18n("FfaGeneralPanel.Probability.Title").getText();
        setBorder(BorderFactory.createTitledBorder(title));
              
        // The Compute Probability Curve Radio button
        _computeProbCurveRadio = SSPI18n.getI18n("FfaGeneralPanel.Probability.ComputeCurve").createJRadioButton();
        _computeProbCurveRadio.setSelected(true);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(_computeProbCurveRadio, gbc);
        
        
        // The Do Not Compute Probability Curve Radio button
        _doNotComputeProbCurveRadio = SSPI18n.getI18n("FfaGeneralPanel.Probability.DoNotComputeCurve").createJRadioButton();
        gbc.gridx = 0;
        gbc.gridy = 1;
        // Tiny weights on the last cell give it all spare space. Its NORTHWEST anchor keeps both
        // buttons packed at the top-left.
        gbc.weightx = 0.0001;
        gbc.weighty = 0.0001;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(_doNotComputeProbCurveRadio, gbc);
        
        // ButtonGroup the radio buttons together
        ButtonGroup bg = new ButtonGroup();
        bg.add(_computeProbCurveRadio);
        bg.add(_doNotComputeProbCurveRadio); 
    }

    /**
     * Enable the window to respond at runtime.
     */
    protected void addListeners()
    {
        // One listener serves both buttons, so either choice triggers the same refresh of the
        // parent.
        ActionListener al = new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
            {
                if (_parent != null)
                    _parent.updateResultsPanel();
            }
        };
        _computeProbCurveRadio.addActionListener(al);
        _doNotComputeProbCurveRadio.addActionListener(al);
    }

    public boolean isComputingProbability()
    {
        return _computeProbCurveRadio.isSelected();
    }

    public void fillpanel(int probCurve)
    {
        switch (probCurve)
        {
            case 0:
                // doClick fires the action listeners, so filling the panel refreshes the parent
                // just as a user click would.
                _computeProbCurveRadio.doClick(0); // simulate a keyboard/mouse selection
                break;
            case 1:
                _doNotComputeProbCurveRadio.doClick(0); // simulate a keyboard/mouse selection
                break;
            default: break;
        }
    }

    public void setEnabled(boolean enabled)
    {
        // JPanel.setEnabled does not pass the state to child components, so each button is set
        // explicitly.
        super.setEnabled(enabled);
        _computeProbCurveRadio.setEnabled(enabled);
        _doNotComputeProbCurveRadio.setEnabled(enabled);
    }
 }
