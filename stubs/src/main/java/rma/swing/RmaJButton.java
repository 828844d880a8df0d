// Stand-in for the widget library's button: a plain JButton.
package rma.swing;

import javax.swing.JButton;

public class RmaJButton extends JButton
{
	public RmaJButton()
	{
		super();
	}

	public RmaJButton(String text)
	{
		super(text);
	}
}
