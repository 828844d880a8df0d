// Stand-in for the widget library's label: a plain JLabel.
package rma.swing;

import javax.swing.JLabel;

public class RmaJLabel extends JLabel
{
	public RmaJLabel(String text)
	{
		super(text);
	}
}
