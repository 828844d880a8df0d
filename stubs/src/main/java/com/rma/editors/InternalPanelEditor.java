// Stand-in for the framework's editor of a named object: name and description on top, tabs of panels, buttons below.
package com.rma.editors;

import hec.gui.AbstractEditorPanel;
import hec.gui.NameDescriptionPanel;
import hec.lang.NamedType;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;

/** The buttons are those of rma.swing.ButtonCmdPanel: 2 apply, 4 cancel, 8 OK, 256 close. */
public class InternalPanelEditor extends DataEditor
{
	protected NameDescriptionPanel _nameDescPanel = new NameDescriptionPanel();
	private final JPanel _bottomPanel = new JPanel(new GridBagLayout());
	private JTabbedPane _tabbedPane;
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
		return _tabbedPane;
	}

	public void addPanel(AbstractEditorPanel panel)
	{
		if (panel == null)
			return;
		if (_tabbedPane == null)
		{
			_tabbedPane = new JTabbedPane();
			getContentPane().add(_tabbedPane, BorderLayout.CENTER);
		}
		_panels.add(panel);
		_tabbedPane.addTab(panel.getTabname(), panel);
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

	/** Puts the name, description and every panel back into the object; false when there is none or a panel refuses. */
	public boolean saveForm(NamedType nt)
	{
		if (nt == null)
			return false;
		String name = _nameDescPanel.getName();
		if (name != null && name.trim().length() > 0 && !name.equals(nt.getName()))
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
