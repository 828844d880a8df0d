/*
 * Label-only panel that shows whether the log transform is on and, optionally, the name of a
 * distribution. The constructor stores the all-distributions flag before calling the overridable
 * buildControls, so subclasses can read that flag while building their own controls. The two
 * setters only change label text.
 */
package hec2.ssp.ui;

import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;

public class LogTransDistInfoPanel extends JPanel
{
    private JLabel  _onOffLabel;
    private JLabel  _distStateLabel;
    /**
     * Set before buildControls runs, so subclass overrides can read it during construction.
     */
    protected boolean  _usesAllDistributions;

    public LogTransDistInfoPanel(boolean showDistribution)
    {
        this(showDistribution, false);
    }

    public LogTransDistInfoPanel(boolean showDistribution, boolean useAllDistributions)
    {
        super(new GridBagLayout());
        _usesAllDistributions = useAllDistributions;
        buildControls(showDistribution);
    }

    protected void buildControls(boolean showDistribution)
    {
        JLabel label = SSPI18n.getI18n("AnalyticalSettingsTab.Label.Transform").createJLabel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridheight=1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(label, gbc);
        _onOffLabel = new JLabel();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(_onOffLabel, gbc);
        // When showDistribution is false, _distStateLabel stays null, so setDistribution may only
        // be called on panels built with true.
        if(showDistribution)
        {
            label = SSPI18n.getI18n("AnalyticalSettingsTab.Label.Distribution").createJLabel();
            gbc.gridx = 0;
            gbc.gridy = 2;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.gridheight=1;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            add(label, gbc);
            _distStateLabel = new JLabel();
            gbc.gridx = 1;
            gbc.gridy = 2;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            add(_distStateLabel, gbc);
        }
    }
    
    public void setLogTransform(boolean logTransformOn)
    {
        if(logTransformOn)
        {
            _onOffLabel.setText(SSPI18n.getI18n("OnOff.On").getText());
        }
        else
        {
            _onOffLabel.setText(SSPI18n.getI18n("OnOff.Off").getText());
        }
    }

    public void setDistribution(String distribution)
    {
        // A null distribution clears the label to empty text.
        if(distribution!=null)
        {
            _distStateLabel.setText(distribution);
        }
        else
        {
            _distStateLabel.setText("");
        }
    }
}
