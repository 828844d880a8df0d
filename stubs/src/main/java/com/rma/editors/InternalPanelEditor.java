// Stand-in for the framework's editor of a named object: name and description on top, tabs of panels, buttons below.
package com.rma.editors;

import hec.gui.AbstractEditorPanel;
import hec.gui.NameDescriptionPanel;
import hec.lang.NamedType;

import com.rma.client.BrowserI18n;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJTabbedPane;

/**
 * The buttons are those of rma.swing.ButtonCmdPanel: 2 apply, 4 cancel, 8 OK, 256 close. Closing
 * the window asks to save a modified form.
 */
public class InternalPanelEditor extends DataEditor
{
	protected NameDescriptionPanel _nameDescPanel = new NameDescriptionPanel();
	/** The centre of the editor, where the tabs go. */
	protected JPanel _panelContainer = new JPanel(new BorderLayout());
	protected RmaJTabbedPane tabPane;
	private final JPanel _bottomPanel = new JPanel(new GridBagLayout());
	private final List<AbstractEditorPanel> _panels = new ArrayList<>();
	private NamedType _namedType;

	public InternalPanelEditor()
	{
		this(14);
	}

	public InternalPanelEditor(int buttons)
	{
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getTopComponent(), BorderLayout.NORTH);
		getContentPane().add(_panelContainer, BorderLayout.CENTER);
		ButtonCmdPanel cmdPanel = createButtonCmdPanel(buttons);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				buttonAction(e.getID());
			}
		});
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_bottomPanel.add(cmdPanel, gbc);
		getContentPane().add(_bottomPanel, BorderLayout.SOUTH);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addInternalFrameListener(new InternalFrameAdapter()
		{
			public void internalFrameClosing(InternalFrameEvent e)
			{
				if (windowClosing())
					setVisible(false);
			}
		});
	}

	/** Asks to save a modified form; false when the user cancels the closing. */
	public boolean windowClosing()
	{
		if (!isModified())
			return true;
		int opt = JOptionPane.showConfirmDialog(this, BrowserI18n.getI18n("Editor.SaveChangesMsg").format(getTitle()));
		return opt == JOptionPane.NO_OPTION || (opt == JOptionPane.YES_OPTION && saveForm());
	}

	protected ButtonCmdPanel createButtonCmdPanel(int buttons)
	{
		return new ButtonCmdPanel(buttons);
	}

	/** The component above the tabs. */
	protected JComponent getTopComponent()
	{
		return _nameDescPanel;
	}

	private void buttonAction(int id)
	{
		if ((id == 8 || id == 2) && !saveForm())
			return;
		if (id != 2)
			setVisible(false);
	}

	public NameDescriptionPanel getNameDescriptionPanel()
	{
		return _nameDescPanel;
	}

	/** The panel below the tabs, above the buttons (its row 0 is free). */
	public JPanel getBottomPanel()
	{
		return _bottomPanel;
	}

	/** The tabs of the added panels; null until a panel is added. */
	public JTabbedPane getTabbedPane()
	{
		return tabPane;
	}

	/** The panel of the selected tab; null when there are no tabs. */
	public Component getSelectedTab()
	{
		return tabPane == null ? null : tabPane.getSelectedComponent();
	}

	/** Places the tabs in the editor. */
	protected void addTabbedPane(RmaJTabbedPane tabPane)
	{
		_panelContainer.add(tabPane, BorderLayout.CENTER);
	}

	public void addPanel(AbstractEditorPanel panel)
	{
		if (panel == null)
			return;
		if (tabPane == null)
		{
			tabPane = new RmaJTabbedPane();
			addTabbedPane(tabPane);
		}
		_panels.add(panel);
		tabPane.addTab(panel.getTabname(), panel);
	}

	/** The description typed in the name panel. */
	public String getSelectedDescription()
	{
		return _nameDescPanel.getDescription();
	}

	/** Shows an object's name, description and panels. */
	public void fillForm(NamedType nt)
	{
		_namedType = nt;
		_nameDescPanel.setName(nt == null ? "" : nt.getName());
		_nameDescPanel.setDescription(nt == null ? "" : nt.getDescription());
		for (AbstractEditorPanel p : _panels)
			p.fillPanel(nt);
		setModified(false);
	}

	public void clearForm()
	{
		_namedType = null;
		_nameDescPanel.setName("");
		_nameDescPanel.setDescription("");
		setModified(false);
	}

	public boolean saveForm()
	{
		return saveForm(_namedType);
	}

	/** Puts the name, description and every panel back into the object; false when there is none, the name is blank or a panel refuses. */
	public boolean saveForm(NamedType nt)
	{
		if (nt == null)
			return false;
		String name = _nameDescPanel.getName();
		if (name == null || name.trim().length() == 0)
		{
			JOptionPane.showMessageDialog(this, BrowserI18n.getI18n("NewObject.NoNameMsg").getText());
			return false;
		}
		if (!name.equals(nt.getName()))
			nt.setName(name.trim());
		nt.setDescription(_nameDescPanel.getDescription());
		for (AbstractEditorPanel p : _panels)
		{
			if (!p.savePanel(nt))
				return false;
		}
		setModified(false);
		return true;
	}
}
