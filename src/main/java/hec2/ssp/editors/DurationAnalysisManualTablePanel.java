/*
 * A two-column table that shows a duration analysis's manually entered data: exceedance
 * percentages in a read-only first column, and values in a second column headed by the parameter
 * name. fillForm copies both arrays from the analysis input row by row and then sets the header.
 */
package hec2.ssp.editors;

import hec2.gfa.model.DurationAnalysisInput;
import hec2.ssp.model.DurationAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.MleHeadRenderer;

public class DurationAnalysisManualTablePanel extends JPanel
{
	private RmaJTable _percentTable;
	private DurationAnalysis _analysis;

	public DurationAnalysisManualTablePanel()
	{
		super (new GridBagLayout());
        buildControls();
	}

    protected void buildControls()
    {
		String[] headers = new String[]{SSPI18n.getI18n("DA.User.Specified.Exceedence.Panel.Percent.Col").getText()," "};
		_percentTable = new RmaJTable(this, headers);
		// Pasting does not grow the table, and the percent column cannot be edited.
		_percentTable.setPasteAddsRows(false);
		_percentTable.setColumnEnabled(false, 0);
		_percentTable.setDoubleCellEditor();
		// The table starts empty, and "|" breaks header text onto several lines.
		_percentTable.deleteCells();
		MleHeadRenderer renderer = _percentTable.setMlHeaderRenderer();
        renderer.setSeparatorToken("|");

        // Layout the data table
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5555;;
        add(_percentTable.getScrollPane(), gbc);
    }
    public void fillForm(DurationAnalysis analysis)
    {
    	_analysis = analysis;
    	
        DurationAnalysisInput inputData = analysis.getDurationAnalysisInput();
        
        
    	//check to see if there are manual entry values
    	double[] values =inputData.getManualEntryValues();
    	double[] percent =inputData.getNonStandardPercentExceedanceArray();
    	String paramName = inputData.getManualEntryParameterName();
    	inputData.getManualEntryParameterUnits();
    	
    	if(paramName==null)
    	{
    		paramName = "";
    	}
    	 
    	// Each array fills only its own column, row i from element i, so the two arrays may differ
    	// in length. A null array leaves its column untouched.
    	if(percent!=null)
    	{
    		for(int i = 0; i< percent.length; i++)
    		{
    			_percentTable.setValueAt(percent[i], i, 0);
    		}
    	}
    	
    	if(values!=null)
    	{
    		for(int i = 0; i< values.length; i++)
    		{
    			_percentTable.setValueAt(values[i], i, 1);
    		}
    	}
    	// A null parameter name was turned into an empty string above, so the second header is
    	// blank instead of null.
    	variableAction(paramName);
    }
    
	private void variableAction(String param)
	{
  		_percentTable.setColumnLabel(1, param);
  		// Repainted so that the new column label shows at once.
  		_percentTable.getTableHeader().repaint();
	}

    public void printTableAction()
	{
		_percentTable.printData();
	}

}
