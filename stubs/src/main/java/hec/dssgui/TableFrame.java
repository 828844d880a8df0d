// Stand-in for the data library's table window of DSS data: the data table window, shown for viewing only.
package hec.dssgui;

import hec.dataTable.HecDataTableFrame;

import java.awt.Frame;

public class TableFrame extends HecDataTableFrame
{
	public TableFrame(Frame owner)
	{
		super(owner);
		allowEditing(false);
	}
}
