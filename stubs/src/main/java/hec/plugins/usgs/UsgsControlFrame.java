// Stand-in for the data library's USGS retrieval window: the retrieval panel with a Close button.
package hec.plugins.usgs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class UsgsControlFrame extends JFrame
{
	protected boolean _startedFromDssVue;
	protected UsgsControlPanel _usgsPanel;

	public UsgsControlFrame()
	{
		super("USGS Data Retrieval");
		buildControls();
		setSize(650, 550);
	}

	protected void buildControls()
	{
		getContentPane().add(createControlPanel(), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton close = new JButton("Close");
		close.addActionListener(e -> closeDialog());
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	protected UsgsControlPanel createControlPanel()
	{
		_usgsPanel = new UsgsControlPanel(_startedFromDssVue, this);
		return _usgsPanel;
	}

	public void saveSettings()
	{
		_usgsPanel.saveSettings();
	}

	public void closeDialog()
	{
		saveSettings();
		setVisible(false);
	}
}
