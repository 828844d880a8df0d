/*
 * Modal dialog that lists fragility curve locations in a two-column table, each row holding a
 * checkbox that starts checked next to its location, under a label naming the alternative. OK or
 * Cancel records the choice in _canceled and hides the dialog. The caller then reads isCanceled
 * and getSelectedLocations, which returns the locations still checked.
 */
package hec2.wat.plugin.fc;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class MissingLocDialog extends RmaJDialog {
	
	private FragilityCurveAlt _fcAlt;
	private ButtonCmdPanel    _cmdPanel;
	private RmaJTable _locTable;	
	/**
	 * Starts true, and only the OK button clears it, so closing the dialog any other way reads as
	 * canceled.
	 */
	protected boolean     _canceled = true;	
	
	public MissingLocDialog(JDialog parent,
			                FragilityCurveAlt fcAlt,
			                List<FragilityCurveFailLocation> missingLocs){	
		super(parent,true);
		// The alternative must be stored before buildControls, which passes it into the top
		// label's text.
		_fcAlt = fcAlt;
		buildControls();
		addListeners();
		fillForm(missingLocs);
		pack();
		setLocationRelativeTo(getParent());
	}
	
	private void buildControls(){

		this.getContentPane().setLayout(new GridBagLayout());

		String title = FragilityCurveI18n.getI18n("MissingLocDlg.Title").getText();
		this.setTitle(title);
		
        JLabel label = FragilityCurveI18n.getI18n("MissingLocDlg.Label.Top").createJLabel(new Object[]{_fcAlt});
        GridBagConstraints gbc = new GridBagConstraints();
     	gbc.gridx=GridBagConstraints.RELATIVE;
     	gbc.gridy=GridBagConstraints.RELATIVE;
     	gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.weightx=1.0;
        gbc.weighty=0.0;
      	gbc.anchor=GridBagConstraints.NORTHWEST;
       	gbc.fill=GridBagConstraints.HORIZONTAL; // tell GridBagLayout to destribute w. spare space
        gbc.insets=RmaInsets.INSETS5505; // set padding for label
     	this.getContentPane().add(label, gbc);		
		
		String[] headers = {FragilityCurveI18n.getI18n("MissingLocDlg.Header.Remove").getText(),
				            FragilityCurveI18n.getI18n("MissingLocDlg.Header.FcLoc").getText()}; 
		
		_locTable = new RmaJTable(this,headers){			
			// Fixes the scroll area at five rows high, whatever the number of rows.
			public Dimension getPreferredScrollableViewportSize() {	
		        Dimension d = super.getPreferredScrollableViewportSize();
		        d.height= getRowHeight()*5;
		        return d;
		    }		    
		};
		_locTable.setCheckBoxCellEditor(0);	
        // Rows are 5 pixels taller than the table default; the five-row viewport height above
        // multiplies this row height, so it grows too.
        _locTable.setRowHeight(_locTable.getRowHeight()+5);  
        
        gbc.gridx=GridBagConstraints.RELATIVE;
       	gbc.gridy=GridBagConstraints.RELATIVE;
       	gbc.gridwidth=GridBagConstraints.REMAINDER;
	    gbc.weightx=1.0;
	    gbc.weighty=1.0;
       	gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.BOTH;
        gbc.insets=RmaInsets.INSETS5505; // set padding for table
       	this.getContentPane().add(_locTable.getScrollPane(), gbc);
         
	    // add command panel (OK, Cancel)
        _cmdPanel = new ButtonCmdPanel(12); 
 	    gbc.gridx=GridBagConstraints.RELATIVE;
      	gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=1;
        gbc.weightx=1.0;
        gbc.weighty=0.0;
       	gbc.anchor=GridBagConstraints.SOUTHWEST;
       	gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets=RmaInsets.INSETS5555; // set padding for command panel
       	this.getContentPane().add(_cmdPanel, gbc);	       
	}
	
	private void addListeners(){
       _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
            public void buttonCmdActionPerformed(ActionEvent e) {
            	switch(e.getID()){ 
                	case 8: // OK
                        _canceled=false;
       					MissingLocDialog.this.setVisible(false);
                		break;
                	case 4: // Cancel
                        _canceled=true;
       					MissingLocDialog.this.setVisible(false);
                        break;
            	}
           }
       });	    		
	}
	
	private void fillForm(List<FragilityCurveFailLocation> missingLocs){
		// Existing rows are removed first, so each call shows only the given locations, each with
		// its removal box checked.
		_locTable.deleteCells();
		for (int i=0;i<missingLocs.size();i++){		
			Vector row = new Vector(2);		
			row.add(Boolean.TRUE);
			row.add(missingLocs.get(i));
			_locTable.appendRow(row);
		}		
	}
	
	public boolean isCanceled(){
		return _canceled;
	}
	
	/**
	 * Reads column 0 of each row as text, treating anything that does not parse as true as
	 * unchecked, and returns the location objects from column 1 in row order; an empty table gives
	 * an empty list.
	 */
	public List<FragilityCurveFailLocation> getSelectedLocations(){
		// iterate thru the rows to find the ones that are selected to remove
		int rowCnt = _locTable.getRowCount();
		List<FragilityCurveFailLocation> locs2Remove = new ArrayList<>();
		for (int r=0;r<rowCnt;r++){
			Object obj  = _locTable.getValueAt(r,0);
			if (RMAIO.parseBoolean(obj.toString(),false)){
				locs2Remove.add((FragilityCurveFailLocation) _locTable.getValueAt(r,1));
			}
		}
		return locs2Remove;
	}
}
