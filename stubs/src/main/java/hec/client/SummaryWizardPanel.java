// Stand-in for the framework's last wizard step: a title and the summary of what Finish will do.
package hec.client;

import hec.gui.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class SummaryWizardPanel extends WizardPanel
{
	private final JLabel _title = new JLabel();
	private final JLabel _summary = new JLabel();

	public SummaryWizardPanel()
	{
		super(new BorderLayout());
		_title.setFont(_title.getFont().deriveFont(Font.BOLD));
		_summary.setVerticalAlignment(SwingConstants.TOP);
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		add(_title, BorderLayout.NORTH);
		add(_summary, BorderLayout.CENTER);
	}

	/** Named "Summary": the step that others' Next names. */
	public String getPanelName()
	{
		return "Summary";
	}

	public void setPanelTitle(String title)
	{
		_title.setText(title);
	}

	public void setSummaryText(String text)
	{
		_summary.setText(text);
	}
}
