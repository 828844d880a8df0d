// Stand-in for the framework's check box list: a JList of CheckableItems shown as check boxes; a click or the space key toggles an item.
package com.rma.swing;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

public class CheckBoxList extends JList<Object>
{
	public CheckBoxList()
	{
		super();
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JCheckBox box = new JCheckBox();
		setCellRenderer(new ListCellRenderer<Object>()
		{
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus)
			{
				box.setText(String.valueOf(value));
				box.setSelected(value instanceof CheckableItem && ((CheckableItem) value).isSelected());
				box.setBackground(selected ? list.getSelectionBackground() : list.getBackground());
				box.setForeground(selected ? list.getSelectionForeground() : list.getForeground());
				box.setEnabled(list.isEnabled());
				return box;
			}
		});
		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int i = locationToIndex(e.getPoint());
				if (i >= 0 && getCellBounds(i, i).contains(e.getPoint()))
				{
					toggle(i);
				}
			}
		});
		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_SPACE && getSelectedIndex() >= 0)
				{
					toggle(getSelectedIndex());
				}
			}
		});
	}

	private void toggle(int index)
	{
		Object value = getModel().getElementAt(index);
		if (isEnabled() && value instanceof CheckableItem)
		{
			CheckableItem item = (CheckableItem) value;
			item.setSelected(!item.isSelected());
			repaint(getCellBounds(index, index));
		}
	}

	/** The objects of the checked items, in list order. */
	public List<Object> getCheckedItems()
	{
		List<Object> checked = new ArrayList<>();
		for (int i = 0; i < getModel().getSize(); i++)
		{
			Object value = getModel().getElementAt(i);
			if (value instanceof CheckableItem && ((CheckableItem) value).isSelected())
			{
				checked.add(((CheckableItem) value).getObject());
			}
		}
		return checked;
	}
}
