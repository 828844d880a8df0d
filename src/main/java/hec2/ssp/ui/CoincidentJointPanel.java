/*
 * Form tab for the joint part of a coincident analysis: two data set combo boxes and a correlation
 * coefficient field. fillPanel remembers the analysis, builds the combo choices from the project's
 * Data objects, and shows the analysis's joint data sets and coefficient. savePanel writes all
 * three back to that remembered analysis, not to its argument. The joint data sets go through
 * their own getters and setters, separate from the A and B sets that CoincidentDataPanel edits.
 */
package hec2.ssp.ui;

import hec.lang.NamedType;

import hec2.ssp.model.CoincidentAnalysis;
import hec2.ssp.model.Data;
import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.list.RmaListModel;

public class CoincidentJointPanel extends AbstractHelpPanel {

    private RmaJComboBox _dataSetACombo;
    private RmaJComboBox _dataSetBCombo;
    /**
     * Edits the correlation coefficient, which is loaded from and saved to the analysis as a
     * double.
     */
    private RmaJDecimalField _coefficientFld;
    
    private String _tabName = SSPI18n.getI18n("CoincidentJointPanel.TabName").getText();
    
    /**
     * Set by fillPanel and read by savePanel; null when the last object filled was not a
     * CoincidentAnalysis.
     */
    private CoincidentAnalysis _analysis;
    
    public CoincidentJointPanel()
    {
        super(new GridBagLayout());
        buildControls();
    }
    
    protected void buildControls() {
        
        JLabel label = SSPI18n.getI18n("CoincidentJointPanel.DataSetALabel").createJLabel();
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(label, gbc);
        
        _dataSetACombo = new RmaJComboBox();
        _dataSetACombo.setChangeColor(Color.BLUE);
        label.setLabelFor(_dataSetACombo);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_dataSetACombo, gbc);
        
        label = SSPI18n.getI18n("CoincidentJointPanel.DataSetBLabel").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(label, gbc);
        
        _dataSetBCombo = new RmaJComboBox();
        _dataSetBCombo.setChangeColor(Color.BLUE);
        label.setLabelFor(_dataSetBCombo);
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_dataSetBCombo, gbc);
        
        // A nested panel holds the correlation row, so its label and field lay out in their own
        // grid under the two combo rows.
        JPanel panel = new JPanel(new GridBagLayout());
        
        // The nested panel spans both outer columns with no insets; its weighty of 0.1 makes this
        // the row that absorbs extra height.
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.weighty = 0.1;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;
        add(panel, gbc);
        
        label = SSPI18n.getI18n("CoincidentJointPanel.CorrelationLabel").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        // The constraints object is reused, so gridwidth must go back to 1 here or the label would
        // still span two columns. From here the grid coordinates refer to the nested panel, not
        // the outer one.
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        panel.add(label, gbc);
        
        _coefficientFld = new RmaJDecimalField();
        // Ten columns sets the field's preferred width.
        _coefficientFld.setColumns(10);
        _coefficientFld.setChangeColor(Color.BLUE);
        label.setLabelFor(_coefficientFld);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        panel.add(_coefficientFld, gbc);
        
        // The arguments line up with row 3, the first free row below the correlation panel at row
        // 2, and with the two-column width.
        createHelpPanel(3,2);
    }
    
    public String getTabname() {
        return _tabName;
    }
    
    public void fillPanel(NamedType dobj) {
        // Any other object, including null, clears the remembered analysis, so a later savePanel
        // stores nothing.
        if(!(dobj instanceof CoincidentAnalysis)) {
            _analysis = null;
            return;
        }
        
        _analysis = (CoincidentAnalysis)dobj;
        
        // update data lists
        List dataList = _analysis.getProject().getManagerListForType(Data.class);
        
        // Separate models over one list, because each combo box model keeps its own selection;
        // sharing one would tie the two combos together.
        RmaListModel modelA = new RmaListModel(true, dataList);
        RmaListModel modelB = new RmaListModel(true, dataList);
        
        _dataSetACombo.setModel(modelA);
        _dataSetBCombo.setModel(modelB);
        
        Data dataA = _analysis.getJointDataSetA();
        Data dataB = _analysis.getJointDataSetB();
        
        if(dataA != null) {
            _dataSetACombo.setSelectedItem(dataA);
        } else {
            // Clears the selection so a missing joint data set shows as blank instead of whatever
            // the new model selects.
            _dataSetACombo.setSelectedIndex(-1);
        }
        
        if(dataB != null) {
            _dataSetBCombo.setSelectedItem(dataB);
        } else {
            _dataSetBCombo.setSelectedIndex(-1);
        }
        
        // The coefficient is shown as stored. The modified flag is reset only after every control
        // is filled, so loading does not count as an edit.
        double coef = _analysis.getCorrelationCoefficient();
        _coefficientFld.setValue(coef);
        
        setModified(false);
    }
    
    public boolean savePanel(NamedType dobj) {
        
        // The dobj argument is ignored; with no remembered analysis the save succeeds without
        // changing anything.
        if(_analysis == null) {
            return true;
        }
        
        // A combo with nothing chosen yields null, and that null is stored as the joint data set.
        Data dataA = (Data)_dataSetACombo.getSelectedItem();
        _analysis.setJointDataSetA(dataA);
        
        Data dataB = (Data)_dataSetBCombo.getSelectedItem();
        _analysis.setJointDataSetB(dataB);
        
        // Whatever the decimal field currently holds is written as the coefficient.
        _analysis.setCorrelationCoefficient(_coefficientFld.getValue());
        
        setModified(false);
        
        return true;
    }
    protected String getHelpIDString()
    {
        return SSPI18n.getI18n("CoincidentJointPanel.HelpID").getText();
    }
}
