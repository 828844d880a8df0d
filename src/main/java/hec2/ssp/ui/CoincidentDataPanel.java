/*
 * Form tab where the user picks two data sets, A and B, for a coincident analysis from the
 * project's Data objects. fillPanel loads the analysis's current choices into two combo boxes and
 * remembers the analysis. savePanel writes the selections back to that remembered analysis, so
 * fillPanel must run before savePanel for anything to be stored. Both methods clear the modified
 * flag after syncing.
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

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

public class CoincidentDataPanel extends AbstractHelpPanel  {
    
    private RmaJComboBox _dataSetACombo;
    private RmaJComboBox _dataSetBCombo;
    
    /**
     * Looked up once when the panel is constructed; getTabname returns this cached text.
     */
    private String _tabName = SSPI18n.getI18n("CoincidentDataPanel.TabName").getText();
    
    /**
     * Set by fillPanel and read by savePanel; null when the last object filled was not a
     * CoincidentAnalysis.
     */
    private CoincidentAnalysis _analysis;
    
    public CoincidentDataPanel()
    {
        super(new GridBagLayout());
        buildControls();
    }
    
    protected void buildControls() {
        
        JLabel label = SSPI18n.getI18n("CoincidentDataPanel.DataSetALabel").createJLabel();
        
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
        
        label = SSPI18n.getI18n("CoincidentDataPanel.DataSetBLabel").createJLabel();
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
        // This row has the only nonzero weighty among the rows added here, so it takes any extra
        // height these controls get. The NORTHWEST anchor keeps the combo at the top of the row.
        gbc.weighty = 0.1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_dataSetBCombo, gbc);
        
        // Called after both rows are added; the arguments line up with the next free row, 2, and
        // the two-column width of the grid.
        createHelpPanel(2,2);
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
        
        // Each combo gets its own model over the same list because a combo box model holds its own
        // selected item. One shared model would force both combos to show the same data set.
        RmaListModel modelA = new RmaListModel(true, dataList);
        RmaListModel modelB = new RmaListModel(true, dataList);
        
        _dataSetACombo.setModel(modelA);
        _dataSetBCombo.setModel(modelB);
        
        Data dataA = _analysis.getDataSetA();
        Data dataB = _analysis.getDataSetB();
        
        if(dataA != null) {
            _dataSetACombo.setSelectedItem(dataA);
        } else {
            // Clears the selection so an unset data set shows as blank rather than whatever the
            // fresh model selects.
            _dataSetACombo.setSelectedIndex(-1);
        }
        
        if(dataB != null) {
            _dataSetBCombo.setSelectedItem(dataB);
        } else {
            _dataSetBCombo.setSelectedIndex(-1);
        }
        
        // Loading the analysis's values is not a user edit, so the modified flag is reset last.
        setModified(false);
    }
    
    public boolean savePanel(NamedType dobj) {
        
        // The dobj argument is ignored; the target is the analysis captured by fillPanel. With
        // none, the save reports success and changes nothing.
        if(_analysis == null) {
            return true;
        }
        
        // getSelectedItem returns null when nothing is chosen, so a blank combo stores null on the
        // analysis.
        Data dataA = (Data)_dataSetACombo.getSelectedItem();
        _analysis.setDataSetA(dataA);
        
        Data dataB = (Data)_dataSetBCombo.getSelectedItem();
        _analysis.setDataSetB(dataB);
        
        setModified(false);
        
        return true;
    }
    protected String getHelpIDString()
    {
        return SSPI18n.getI18n("CoincidentDataPanel.HelpID").getText();
        
    }
}
