package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.gui.AbstractEditorPanel;
import hec.heclib.dss.DSSPathname;

import hec2.ssp.model.SSPProject;

import java.awt.GridBagConstraints;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;

import javax.help.CSH;
import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Base of the editor tabs: an editor panel that names the help topic shown for it. The topic is
 * attached to the panel when it is added to its editor, so context-sensitive help inside the tab
 * opens it.
 */
public abstract class AbstractHelpPanel extends AbstractEditorPanel
{
	public AbstractHelpPanel(LayoutManager layout)
	{
		super(layout);
	}

	/**
	 * @return the help ID of this tab.
	 */
	protected abstract String getHelpIDString();

	/**
	 * Called by the editor when this tab is selected; does nothing unless a tab overrides it.
	 */
	public void tabOpening()
	{
	}

	public void addNotify()
	{
		super.addNotify();
		// Set on every add rather than in the constructor, so getHelpIDString is called only once
		// the subclass is fully built.
		CSH.setHelpIDString(this, getHelpIDString());
	}

	/**
	 * Fills grid row gridy, across gridwidth columns of the tab's GridBagLayout, with the space
	 * left below the fields, and sets up the tab's help key.
	 */
	protected void createHelpPanel(int gridy, int gridwidth)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		// An empty panel takes the spare space, keeping the fields above it at the top.
		add(new JPanel(), gbc);
		setupHelpButton();
	}

	/**
	 * F1 anywhere in the tab shows the tab's help topic.
	 */
	protected void setupHelpButton()
	{
		// Bound on the ancestor-of-focused map, so F1 works while focus is in any field of the
		// tab.
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("F1"), "help");
		getActionMap().put("help", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				Browser.getBrowserFrame().showHelp(getHelpIDString());
			}
		});
	}

	/**
	 * Sets the box by clicking it when its state differs, so that its listeners run as they do
	 * for the user.
	 */
	protected void setCheckBoxState(JCheckBox checkBox, boolean value)
	{
		if (checkBox.isSelected() == value)
		{
			return;
		}
		// A zero-length press fires the box's action listeners just as a user click does.
		checkBox.doClick(0);
	}

	/**
	 * A name for a new data set read from the record at pathname: "B-C", with a counter added
	 * while the project's data store already holds a data set of that name.
	 */
	protected String getNameFromPath(DSSPathname pathname, Project proj)
	{
		String name = pathname.getBPart() + "-" + pathname.getCPart();
		int cntr = 1;
		while (((SSPProject) proj).getDataStore().getData(name) != null)
		{
			// The counter is appended with no separator: if "B-C" and "B-C1" exist, the result is
			// "B-C2".
			name = pathname.getBPart() + "-" + pathname.getCPart() + cntr++;
		}
		return name;
	}
}
