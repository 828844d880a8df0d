package hec2.ssp.ui;

import hec2.ssp.util.SSPI18n;

import java.awt.Component;

import rma.swing.RmaJTable;

/**
 * This is a 4-column based table in which to
 * enter ordinate, date, time, and data values.
 */

public class DataEntryTable
	extends RmaJTable
{
	/**
	 * Column 0 is the ordinate and is disabled; columns 1 to 3 get date, time and numeric editors,
	 * and row headers are numbered automatically.
	 */
	public DataEntryTable(Component parent)
	{
		super(parent, new String[] {
						(SSPI18n.getI18n("DataEntryTable.OrdinateCol")).getText(),
						(SSPI18n.getI18n("DataEntryTable.DateCol")).getText(),
						(SSPI18n.getI18n("DataEntryTable.TimeCol")).getText(),
						(SSPI18n.getI18n("DataEntryTable.DataValueCol")).getText()});
				setColumnEnabled(false, 0);
				setDateCellEditor(1, "DDMMMYYYY");
				setTimeCellEditor(2);
				setDoubleCellEditor(3);
				setAutoRowHeaders(true, 1);
	}
}
