// Stand-in for the framework's chooser of objects (managers) from a list.
package com.rma.client;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import rma.swing.ButtonCmdPanel;

public class ObjectChooser extends JDialog
{
	private final JList<Object> _list;
	private boolean _canceled = true;

	public ObjectChooser(Frame parent, boolean modal, List objects)
	{
		this(parent, modal, objects, ListSelectionModel.SINGLE_SELECTION);
	}

	/** @param selectionMode a ListSelectionModel selection mode */
	public ObjectChooser(Frame parent, boolean modal, List objects, int selectionMode)
	{
		super(parent, modal);
		_list = new JList<>(objects.toArray());
		_list.setSelectionMode(selectionMode);
		_list.setCellRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean sel, boolean focus)
			{
				super.getListCellRendererComponent(list, value, index, sel, focus);
				setIcon(getIconFor(value));
				return this;
			}
		});
		getContentPane().add(new JScrollPane(_list), BorderLayout.CENTER);
		ButtonCmdPanel buttons = new ButtonCmdPanel(12);
		buttons.addCmdPanelListener(e -> {
			_canceled = e.getID() != 8 || _list.isSelectionEmpty();
			setVisible(false);
		});
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	/** The icon shown beside an object; none here. */
	public Icon getIconFor(Object obj)
	{
		return null;
	}

	public void setMultipleSelectionsAllowed(boolean allowed)
	{
		_list.setSelectionMode(allowed ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public Object[] getSelectedObjects()
	{
		return _list.getSelectedValuesList().toArray();
	}

	public Object getSelectedObject()
	{
		return _list.getSelectedValue();
	}
}
