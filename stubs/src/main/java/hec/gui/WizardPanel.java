// Stand-in for the editor library's wizard step: a panel with its name and the names of the steps that Back and Next go to.
package hec.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class WizardPanel extends JPanel
{
	private String _nextPanelName;
	private String _backPanelName;

	public WizardPanel(LayoutManager layout)
	{
		super(layout);
	}

	/** The name the other steps' Back and Next use for this one. */
	public abstract String getPanelName();

	/** Whether the wizard may leave this step forward; a step that refuses tells the user why. */
	public boolean isValidPanel()
	{
		return true;
	}

	/** The step that Next goes to; none (null) makes this the last step, where Finish ends the wizard. */
	public String getNextPanelName()
	{
		return _nextPanelName;
	}

	public void setNextPanelName(String name)
	{
		_nextPanelName = name;
	}

	public String getBackPanelName()
	{
		return _backPanelName;
	}

	public void setBackPanelName(String name)
	{
		_backPanelName = name;
	}
}
