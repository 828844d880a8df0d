// Stand-in for the framework's date selector field: a text field that shows a date in a chosen style.
package com.rma.swing;

import hec.heclib.util.HecTime;

import javax.swing.JTextField;

/** Style 5 shows day and month only ("01Jan", a season day); other styles are HecTime date styles. */
public class DateSelectorTextField extends JTextField
{
	private final int _style;

	public DateSelectorTextField(int style)
	{
		super(6);
		_style = style;
	}

	/** Its full width, so that a crowded layout does not squeeze the date out of sight. */
	public java.awt.Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	/** Shows the date of the time. */
	public void setCurrentTime(HecTime time)
	{
		setText(_style == 5 ? time.date(4).substring(0, 5) : time.date(_style));
	}
}
