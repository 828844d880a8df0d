/*
 * Non-modal dialog for editing PM alternatives: a combo box lists the plugin's alternatives, and
 * the tabs hold one panel from each registered compute plugin that supplies one. Choosing an
 * alternative first offers to save unsaved edits to the previous one, then loads the new one into
 * every tab. Apply and OK copy every tab's values into the selected alternative and save it. A
 * modified flag shown as "*" in the title tracks unsaved edits, and the dialog's size and location
 * are stored each time it is hidden.
 */
package hec2.wat.plugin.pm.editors;

import com.rma.client.Browser;

import hec2.wat.plugin.pm.PMAlternative;
import hec2.wat.plugin.pm.PMComputePlugin;
import hec2.wat.plugin.pm.PMI18n;
import hec2.wat.plugin.pm.PMPlugin;
import hec2.wat.plugin.pm.PMPluginManager;
import hec2.wat.plugin.pm.ui.PMEPanel;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTabbedPane;
import rma.swing.list.RmaListModel;

/**
 * Editor dialog for PM alternatives
 */
public class PMEditor
	extends RmaJDialog
{
	// -- PRIVATE members.
	private PMPlugin	   		_pmPlugin;
	private RmaJComboBox  		_altCombo;
	private RmaJTabbedPane 		_tabbedPane;
	private ButtonCmdPanel		_cmdPanel;
	private String				_title;
	private PMAlternative		_currentAlt;
	
	/**
	 * PMEditor
	 * @param parent
	 * @param pmPlugin
	 */
	public PMEditor(Frame parent, PMPlugin pmPlugin)
	{
		// The order matters: addListeners and fillAltCombo use the combo box and command panel
		// that buildControls creates, so it must run first.
		super(parent, false);
		_pmPlugin = pmPlugin;
		buildControls();
		addListeners();
		fillAltCombo();
		pack();
		setSizeAndLocation();
		setLocationRelativeTo(getParent());
	}
	
	/**
	 * Builds the GUI.  
	 */
	protected void buildControls()
	{
		// Closing the window is handled by the window listener in addListeners, which hides the
		// dialog instead of disposing it, so it can be shown again.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());

		_title = PMI18n.getI18n("PMEditor.Title").getText();
		setTitle(_title);

		// alternative label
		JLabel label = PMI18n.getI18n("PMEditor.Label.Alt").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		// alternative combobox
		_altCombo = new RmaJComboBox();
		label.setLabelFor(_altCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_altCombo, gbc);

		// tab pane
		_tabbedPane = new RmaJTabbedPane();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_tabbedPane, gbc);

		// command panel (apply, ok and cancel buttons)
		_cmdPanel = new ButtonCmdPanel(14);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);
		
		buildPluginTabs();
	}
	
	/**
	 * A plugin whose getPanel returns null gets no tab. Each returned panel is cast to JComponent,
	 * and saveForm and fillForm cast every tab back to PMEPanel, so each tab must be both.
	 */
	protected void buildPluginTabs()
	{
		List<PMComputePlugin> plugins = PMPluginManager.getPlugins();
		for (int i=0; i < plugins.size(); i++)
		{
			PMComputePlugin plugin = plugins.get(i);
			PMEPanel panel = plugin.getPanel();
			if (panel != null)
			_tabbedPane.addTab(panel.getTabName(), (JComponent)panel);
		}
	}

	/**
	 * Add handlers for the gui controls.
	 */
	private void addListeners()
	{
		// add selection listener on the alternative combo-box
		_altCombo.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent itemEvent) 
			{
				// A selection change raises a DESELECTED event for the old item and a SELECTED
				// event for the new one. Skipping the first means fillForm runs once per change,
				// while _currentAlt still holds the previous alternative.
				if (itemEvent.getStateChange() == ItemEvent.DESELECTED)
				{
					return; // only care about the one selected
				}
				fillForm();
			}   
	        });

		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				switch (e.getID())
				{
					case 2: // apply
					{
						saveForm();
						break;
					}
					case 8: // ok
					{
						saveForm();
						setVisible(false);
						break;
					}
					case 4: // cancel
						setVisible(false);
						break;
				}
			}
		});

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				setVisible(false);	
			}
		});
	}
	/**
	 * Fill the alternative combo-box
	 */
	protected void fillAltCombo()
	{
		List<PMAlternative> alts = _pmPlugin.getAlternativeList();
		RmaListModel newModel = new RmaListModel(true, alts);
		_altCombo.setModel(newModel);
	}
	
	/**
	 * Save form 
	 */
	protected void saveForm()
	{
		// The target is the combo's current selection, not _currentAlt. With nothing selected
		// there is nothing to save.
		PMAlternative alt = (PMAlternative)_altCombo.getSelectedItem();
		if (alt == null) return;
		PMEPanel panel;
		int cnt = _tabbedPane.getTabCount();

		for(int i = 0; i < cnt; i++)
		{
			panel = (PMEPanel)_tabbedPane.getComponentAt(i);
			panel.save(alt);
		}
		// The modified flag and the "*" are cleared only if saveData reports success, so a failed
		// save keeps the edits marked unsaved.
		if(alt.saveData())
		{
			setModified(false);
		}
	}
	/**
	 * Prompts only when there are unsaved edits to a current alternative while the dialog is
	 * showing. Any answer other than Yes drops the edits, because the flag is cleared either way.
	 */
	public void checkSaveAlternative()
	{
		if (isModified() && _currentAlt != null  && isVisible())
		{
			String msg = PMI18n.getI18n("PMEditor.Msg.AltChanged").format(_currentAlt);
			String title = PMI18n.getI18n("PMEditor.Msg.AltChanged.Title").getText();
			int opt = JOptionPane.showConfirmDialog(this, msg, _title, JOptionPane.YES_NO_OPTION);
			switch(opt)
			{
				case JOptionPane.YES_OPTION:
					// Panel values are copied into the alternative as saveForm does, then saved.
					for (int i = 0; i < _tabbedPane.getTabCount(); i++)
					{
						((PMEPanel)_tabbedPane.getComponentAt(i)).save(_currentAlt);
					}
					_currentAlt.saveData();
					break;
			}
			setModified(false);
		}
	}
	/**
	 * Populate the form
	 */
	public void fillForm()
	{
		// This must run before _currentAlt is replaced, since it saves the panels' values into the
		// alternative being left.
		checkSaveAlternative();
		// Loading the panels would otherwise mark the form modified. The finally block restores
		// event handling even if a panel's load throws.
		setIgnoreModifiedEvents(true);
		try
		{
			_currentAlt = (PMAlternative)_altCombo.getSelectedItem();
			if (_currentAlt == null)
			{
				clearForm();
				setModified(false);
				return;	
			}
			PMEPanel panel;
			int cnt = _tabbedPane.getTabCount();

			for(int i = 0; i < cnt; i++)
			{
				panel = (PMEPanel)_tabbedPane.getComponentAt(i);
				panel.load(_currentAlt);
			}
		}
		finally
		{
			setIgnoreModifiedEvents(false);
		}
		// invokeLater runs after the events already queued on the event thread, so changes those
		// events report during loading are cleared as well. The empty-selection branch returns
		// before this and clears the flag at once.
		EventQueue.invokeLater(
			new Runnable()
			{
				public void run()
				{
					// need to reset the modified flag - via invokeLater
					setModified(false);
				}
			});	
	}
	public void setModified(boolean modified)
	{
		super.setModified(modified);
		if (modified)
		{
			setTitle(_title + "*");
		}
		else
		{
			setTitle(_title);
		}
	
	}
	/**
	 * Restores the size and location stored under the "PMEditor" key, which setVisible(false)
	 * writes.
	 */
	protected void setSizeAndLocation()
	{
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "PMEditor");
	}
	public void setVisible(boolean b)
	{
		super.setVisible(b);
		if (!b)
		Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "PMEditor");
	}
	/**
	 * A null argument selects the first item, if there is one. Either way, a real selection change
	 * reaches fillForm through the combo's item listener.
	 */
	public void setSelectedAlterative(PMAlternative pmAlt)
	{
		if (pmAlt == null)
		{
			if (_altCombo.getItemCount() > 0)
			_altCombo.setSelectedIndex(0);
		}
		else
		{
			_altCombo.setSelectedItem(pmAlt);
		}
	}
}
