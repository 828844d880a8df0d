// Stand-in for the widget library's table print manager: prints one table through Swing's own table printing, with the page header and orientation of its print settings.
package rma.swing.table;

import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JTable;

public class TablePrintManager
{
	private final JTable _table;
	private TablePrintProperties _properties = new TablePrintProperties();

	public TablePrintManager(JTable table)
	{
		_table = table;
	}

	JTable getTable()
	{
		return _table;
	}

	public TablePrintProperties getPrintProperties()
	{
		return _properties;
	}

	public void setPrintProperties(TablePrintProperties properties)
	{
		_properties = properties;
	}

	/** Shows the print dialog and prints; false when the user cancels or printing fails. */
	public boolean print()
	{
		PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
		attributes.add(_properties.orientation == PageFormat.LANDSCAPE ? OrientationRequested.LANDSCAPE
				: OrientationRequested.PORTRAIT);
		String head = _properties.pageHeader();
		MessageFormat header = head == null || head.isEmpty() ? null : new MessageFormat(head.replace("'", "''"));
		try
		{
			return _table.print(_properties.scaleColumnsToPage ? JTable.PrintMode.FIT_WIDTH : JTable.PrintMode.NORMAL,
					header, new MessageFormat("- {0} -"), true, attributes, true);
		}
		catch (PrinterException | RuntimeException e)
		{
			System.out.println("TablePrintManager.print:" + e);
			return false;
		}
	}
}
