/*
 * Adds a distribution combo box to the log-transform info panel. Its list switches between two
 * models depending on whether the log transform is on. Each entry is a DistTypeToString that pairs
 * a DistributionType with display text. The combo is given one of these models only in
 * setLogTransform, so that call should come before fillPanel or the getters. When a skew panel is
 * supplied, it is enabled only while entry index 2 is selected.
 */
package hec2.ssp.ui;

import hec2.gfa.model.DistributionType;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

public class LogDistributionPanel extends LogTransDistInfoPanel
{
    /**
     * These fields have no initializers. They are assigned in buildControls while the superclass
     * constructor runs, and an initializer would run afterwards and overwrite them.
     */
    private RmaJComboBox _distributionCombo;
    private JPanel      _skewPanel;
    private RmaListModel  _onDistModel;
    private RmaListModel  _offDistModel;
    private boolean   _logTransformOn;

    /**
     * The superclass constructor calls the buildControls override before _skewPanel is assigned.
     * That is why addListeners is called here, after the assignment.
     */
    public LogDistributionPanel(JPanel skewPanel)
    {
        super(false,false);
        _skewPanel = skewPanel;
        addListeners();
    }

    public LogDistributionPanel(JPanel skewPanel, boolean useAllDistributions)
    {
        super(false,useAllDistributions);
        _skewPanel = skewPanel;
        addListeners();
    }

    protected void buildControls(boolean showDistribution)
    {
        // Passing false leaves rows 2 and 3 of the base grid free for this panel's own
        // distribution label and combo.
        super.buildControls(false); // never show the selected distribution for this panel
        JLabel label = SSPI18n.getI18n("AnalyticalSettingsTab.Label.Distribution").createJLabel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(20,5,0,5);
        add(label, gbc);
        _distributionCombo = new RmaJComboBox();
        _distributionCombo.setModifiable(true);
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 1.0;
        // This is the only nonzero weighty in the panel's grid, so this row takes the extra
        // vertical space, and the NORTHWEST anchor keeps the combo at the top.
        gbc.weighty = 0.00001;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_distributionCombo, gbc);
        // Both models start NONE, NORMAL, PEARSON3 at indexes 0 to 2. That shared order lets
        // setLogTransform keep the selected index when it swaps models, and lets the skew listener
        // rely on index 2.
        _onDistModel = new RmaListModel(false);
        _onDistModel.addElement(new DistTypeToString(DistributionType.NONE, SSPI18n.getI18n("Distribution.Off.None").getText()));
        _onDistModel.addElement(new DistTypeToString(DistributionType.NORMAL, SSPI18n.getI18n("Distribution.Off.LogNormal").getText()));
        _onDistModel.addElement(new DistTypeToString(DistributionType.PEARSON3, SSPI18n.getI18n("Distribution.Off.LogPearson3").getText()));
        if(_usesAllDistributions) {
            _onDistModel.addElement(new DistTypeToString(DistributionType.LOGISTIC, SSPI18n.getI18n("Distribution.Off.LogLogistic").getText()));
        }
        _offDistModel = new RmaListModel(false);
        _offDistModel.addElement(new DistTypeToString(DistributionType.NONE, SSPI18n.getI18n("Distribution.On.None").getText()));
        _offDistModel.addElement(new DistTypeToString(DistributionType.NORMAL, SSPI18n.getI18n("Distribution.On.Normal").getText()));
        _offDistModel.addElement(new DistTypeToString(DistributionType.PEARSON3, SSPI18n.getI18n("Distribution.On.Pearson3").getText()));
        if(_usesAllDistributions) {
            _offDistModel.addElement(new DistTypeToString(DistributionType.LOGISTIC, SSPI18n.getI18n("Distribution.On.Logistic").getText()));
            _offDistModel.addElement(new DistTypeToString(DistributionType.GAMMA, SSPI18n.getI18n("Distribution.On.Gamma").getText()));
            _offDistModel.addElement(new DistTypeToString(DistributionType.GENERALIZEDEXTREMEVALUE_L, SSPI18n.getI18n("Distribution.On.GeneralizedExtremeValue").getText()));
            _offDistModel.addElement(new DistTypeToString(DistributionType.GENERALIZEDPARETO, SSPI18n.getI18n("Distribution.On.GeneralizedPareto").getText()));
            _offDistModel.addElement(new DistTypeToString(DistributionType.GUMBEL, SSPI18n.getI18n("Distribution.On.Gumbel").getText()));
            _offDistModel.addElement(new DistTypeToString(DistributionType.EXPONENTIAL, SSPI18n.getI18n("Distribution.On.Exponential").getText()));
            _offDistModel.addElement(new DistTypeToString(DistributionType.GENERALIZEDLOGISTIC, SSPI18n.getI18n("Distribution.On.GenerializedLogistic").getText()));
            _offDistModel.addElement(new DistTypeToString(DistributionType.BETA, SSPI18n.getI18n("Distribution.On.Beta").getText()));
        }
    }

    protected void addListeners()
    {
        if(_skewPanel!=null)
        {
            _distributionCombo.addItemListener(new ItemListener(){
                public void itemStateChanged(ItemEvent e)
                {
                    // Index 2 is PEARSON3 in both models, so the skew panel is enabled only for
                    // that choice and disabled for every other entry, including no selection (-1).
                    int idx = _distributionCombo.getSelectedIndex();
                    final int val = 2;
                    _skewPanel.setEnabled(idx==val);
                }
            });
        }
    }

    public void addItemListener(ItemListener listener)
    {
        _distributionCombo.addItemListener(listener);
    }

    /**
     * Swaps the combo's list and tries to keep the same position. For example, GAMMA at index 4
     * with the transform off: the log list has at most 4 entries, so index 4 is out of range and
     * no selection is set. PEARSON3 at index 2 stays PEARSON3.
     */
    public void setLogTransform(boolean logTransformOn)
    {
        ComboBoxModel  newModel = null;
        _logTransformOn = logTransformOn;
        if(logTransformOn)
        {
            super.setLogTransform(logTransformOn);
            _distributionCombo.getSelectedIndex();
            newModel = _onDistModel;
        }
        else
        {
            super.setLogTransform(logTransformOn);
            newModel = _offDistModel;
        }
        int idx = _distributionCombo.getSelectedIndex();
        // An index of -1, meaning nothing is selected, is treated as 0, so NONE gets selected.
        if(idx==-1) idx = 0;
        _distributionCombo.setModel(newModel);
        if(idx<newModel.getSize())
        {
            _distributionCombo.setSelectedIndex(idx);
        }
    }

    public boolean isUsingLogTransform()
    {
        return _logTransformOn;
    }

    /**
     * Returns the display text of the selected entry, or null if nothing is selected.
     */
    public String getDistributionString()
    {
        DistTypeToString dts = (DistTypeToString)_distributionCombo.getSelectedItem();
        if(dts!=null)
        {
            return dts._name;
        }
        return null;
    }

    /**
     * Searches the model that matches the stored transform flag and selects the first entry whose
     * type is dtype. If nothing matches, for example GAMMA while the transform is on, the
     * selection is left unchanged.
     */
    public void fillPanel(DistributionType dtype)
    {
        RmaListModel model;
        if(_logTransformOn)
        {
            model = _onDistModel;
        }
        else
        {
            model = _offDistModel;
        }
        for(int i=0; i<model.getSize(); ++i)
        {
            DistTypeToString dts = (DistTypeToString)model.get(i);
            if(dts._type == dtype)
            {
                _distributionCombo.setSelectedIndex(i);
                return;
            }
        }
    }

    public DistributionType getDistributionType()
    {
        DistTypeToString dts = (DistTypeToString)_distributionCombo.getSelectedItem();
        if(dts!=null)
        {
            return dts._type;
        }
        return null;
    }

    public void setDistributionComboEnabled(boolean enabled)
    {
        _distributionCombo.setEnabled(enabled);
    }

    /**
     * toString returns the display text, and the combo box uses it to render the entry.
     */
    class DistTypeToString
    {
        DistributionType _type;
        String      _name;
        DistTypeToString(DistributionType type, String name)
        {
            _type = type;
            _name = name;
        }
        public String toString()
        {
            return _name;
        }
    }

    /**
     * With true, selects NONE and then disables the combo. With false, only enables it and leaves
     * the selection as it is.
     */
    public void setNoneAndDisabled(boolean noneAndDisabled)
    {
        if(noneAndDisabled) {
            fillPanel(DistributionType.NONE);
        }
        _distributionCombo.setEnabled(!noneAndDisabled);
    }
}
