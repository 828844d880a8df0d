// Stand-in for the data library's client mode: one of the main window's ways of working, with its own panel.
package hec.client;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ClientMode
{
	private final String _name;
	protected final ClientFrame _frame;
	protected final JPanel _panel = new JPanel();

	public ClientMode(ClientFrame frame, String name)
	{
		_frame = frame;
		_name = name;
	}

	public String getName()
	{
		return _name;
	}

	/** What the mode shows below the map. */
	public JComponent getPanel()
	{
		return _panel;
	}

	/** Told when another workspace was opened (or the workspace was closed). */
	public void workspaceChanged()
	{
	}

	public String toString()
	{
		return _name;
	}
}
