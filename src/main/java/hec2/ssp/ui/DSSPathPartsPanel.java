/*
 * Builds a grid-bag panel whose constructor runs buildControls, which places an "A:" label in the
 * top-left cell. Six members are declared for the path parts A through F, with E held as a combo
 * box and the rest as text fields.
 */
package hec2.ssp.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTextField;

public class DSSPathPartsPanel extends JPanel
{
    private RmaJTextField _aPartFld;
    private RmaJTextField _bPartFld;
    private RmaJTextField _cPartFld;
    private RmaJTextField _dPartFld;
    private RmaJComboBox  _ePartCombo;
    private RmaJTextField _fPartFld;
    
    /**
     * Creates a DSSPathPartsPanel
     */
    public DSSPathPartsPanel()
    {
        super(new GridBagLayout());
        buildControls();
    }

    /**
     * The label sits at cell 0,0 with zero weights and no fill, so it keeps its preferred size and
     * stays in the top-left corner when the panel grows.
     */
    protected void buildControls()
    {
        JLabel aLbl = new JLabel("A:");
        
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(aLbl,gbc);
        

        
    }

}
