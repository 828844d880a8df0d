// Stand-in for the editor library's wizard step: a panel with its name and the names of the steps that Back and Next go to.
package hec.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class WizardPanel extends JPanel
{
	/** The property whose change events tell the wizard that the step's validity may have changed. */
	public static final String VALID_PANEL_PROPERTY = "ValidPanel";

	private String _nextPanelName;
	private String _backPanelName;

	public WizardPanel()
	{
		super();
	}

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

	/** Tells the wizard's listeners the step's validity (isValidPanel), which may have changed. */
	protected void fireValidPanelPropertyChangeEvent()
	{
		boolean valid = isValidPanel();
		firePropertyChange(VALID_PANEL_PROPERTY, Boolean.valueOf(!valid), Boolean.valueOf(valid));
	}

	/** Called when Next leaves this step (once it is valid), before the next step is shown. */
	public void goingToNextPanel()
	{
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
