// Stand-in for the widget library's table print settings: title, page header, orientation and fitting to the page width.
package rma.swing.table;

import java.awt.print.PageFormat;

public class TablePrintProperties
{
	public static final int LANDSCAPE = PageFormat.LANDSCAPE;

	/** Printed above the table(s). */
	public String title = "";
	/** The page header used instead of the title when useDefaultPrintHeader is false. */
	public String header = "";
	public boolean useDefaultPrintHeader = true;
	public int orientation = PageFormat.PORTRAIT;
	/** Shrink the columns to the page width. */
	public boolean scaleColumnsToPage;

	/** The text at the top of each page. */
	String pageHeader()
	{
		return useDefaultPrintHeader ? title : header;
	}

	TablePrintProperties copy()
	{
		TablePrintProperties p = new TablePrintProperties();
		p.title = title;
		p.header = header;
		p.useDefaultPrintHeader = useDefaultPrintHeader;
		p.orientation = orientation;
		p.scaleColumnsToPage = scaleColumnsToPage;
		return p;
	}
}
