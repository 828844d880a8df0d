package hec2.ssp.editors;

import hec2.ssp.util.SSPI18n;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAIO;

/**
 * Table model for the plotting position choices.
 */
public class PlotPreferencesTableModel extends AbstractRmaTableModel
{
	
	/**
	 * Each row holds four cells: a Boolean for the check box, a name, and two numbers rounded to
	 * one decimal place.
	 */
	List <List> mTableData = null;

	/**
	 * Constructor
	 */
	public PlotPreferencesTableModel(String[] headers)
	{
		 
		m_columnNames = headers;
		mTableData = new ArrayList <List>();
		fillPlotPosTable();
 
	}
	/**
	 * populate the table with the contents
	 */	

	private void fillPlotPosTable()
	{
		// Each string array must hold at least three entries (a name and two numbers), or
		// fillTableRow throws.
		String [] webullInfo = SSPI18n.getI18n("PlotPrefDlg.PlottingPos.Webull").getStringArray();
		String [] medianInfo = SSPI18n.getI18n("PlotPrefDlg.PlottingPos.Median").getStringArray();
		String [] hazenInfo  = SSPI18n.getI18n("PlotPrefDlg.PlottingPos.Hazen").getStringArray();
		String [] otherInfo  = SSPI18n.getI18n("PlotPrefDlg.PlottingPos.Other").getStringArray();

		fillTableRow(webullInfo, false);
		fillTableRow(medianInfo, false);
		fillTableRow(hazenInfo, false);
		// The Other row is added last, at index 3, and starts checked; setValueAt and
		// isCellEditable depend on that index.
		fillTableRow(otherInfo, true);
		 
	} 
	/**
	 * populate a row with the contents
	 */
	private void fillTableRow(String[] rowInfo, boolean check)
	{
		Vector row = null;
		row = new Vector( 4 );
		row.add( Boolean.valueOf(check) );
		row.add( rowInfo[0]);
		row.add( RMAIO.setPrecision2(RMAIO.parseDouble(rowInfo[1]), 1));
		row.add( RMAIO.setPrecision2(RMAIO.parseDouble(rowInfo[2]), 1));
		
		this.mTableData.add( row );

	}
	/**
	 * returns the object at the specified row and column index
	 */
	public Object getValueAt(int row, int col)
	{
		Object value = null;
		if( row >= 0 && row < getRowCount() &&  col >= 0 && col < getColumnCount())
		{
    		if(row < mTableData.size())
    		{
    			value = (mTableData.get(row)).get(col);
    		}
			else
			{
				value = null;
			}
		}
		return value;
	}
	
	/**
	 * Sets the object at the specifiedrow and column
	 */
	public void setValueAt(Object value, int row, int col) 
	{
	
		if( row >= 0 && row < getRowCount() &&  col >= 0 && col < getColumnCount()){
			(mTableData.get(row)).set(col, value);
			// Checking one row clears every other row, so at most one row is checked at a time.
			if(col == 0 && ((Boolean)value)){
				for(int rowN = 0; rowN < getRowCount(); rowN++)
				{
					//if the row is not the same as the original row change the value of 
					//the check box to false
					if(rowN != row)
					{
						(mTableData.get(rowN)).set(col, false);
						fireTableCellUpdated(rowN, col);
					}
					
				}
				
			}
			else if(col == 0){
				//a row was deselected, so select the Other row
				(mTableData.get(3)).set(col, true);
				fireTableCellUpdated(3, col);
				
			}
			fireTableCellUpdated(row, col);
			fireTableDataChanged();
		}
	}
	
	public boolean isCellEditable(int row, int col)
	{
		boolean editable = false;
		if( col == 1 ){
			editable = false;
		}
		// Column 0 is always editable, and the two number columns are editable only on the Other
		// row while it is checked.
		if( col == 0  ||(row == 3 && (Boolean)this.getValueAt(row, 0) && (col == 2 || col == 3))) {
			editable = true;
		}
		return editable;
	}

	/**
	 * returns the number of rows
	 */
	public int getRowCount()
	 {
		return mTableData.size();
	 }
    
}
