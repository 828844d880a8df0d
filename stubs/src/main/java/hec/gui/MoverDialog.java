// Stand-in for the editor library's mover dialog: moves items between an available and a selected list.
package hec.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Canceled unless closed with OK. */
public class MoverDialog extends JDialog
{
	private final DefaultListModel<Object> _available = new DefaultListModel<Object>();
	private final DefaultListModel<Object> _selected = new DefaultListModel<Object>();
	private final JList<Object> _availableList = new JList<Object>(_available);
	private final JList<Object> _selectedList = new JList<Object>(_selected);
	private final JLabel _availableLabel = new JLabel("Available");
	private final JLabel _selectedLabel = new JLabel("Selected");
	private final JLabel _desc = new JLabel("Select items and move them with the arrow buttons.");
	private boolean _canceled = true;
	private boolean _sorted;

	public MoverDialog(Frame owner, boolean modal)
	{
		this(owner, modal, "");
	}

	public MoverDialog(Window owner, boolean modal, String title)
	{
		super(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		JPanel arrows = new JPanel(new GridLayout(4, 1, 4, 4));
		arrows.add(mover(">", _availableList, _available, _selected, false));
		arrows.add(mover(">>", _availableList, _available, _selected, true));
		arrows.add(mover("<", _selectedList, _selected, _available, false));
		arrows.add(mover("<<", _selectedList, _selected, _available, true));
		JPanel center = new JPanel(new BorderLayout(8, 8));
		center.add(column(_availableLabel, _availableList), BorderLayout.WEST);
		JPanel mid = new JPanel();
		mid.add(arrows);
		center.add(mid, BorderLayout.CENTER);
		center.add(column(_selectedLabel, _selectedList), BorderLayout.EAST);
		center.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		JPanel buttons = new JPanel();
		JButton ok = new JButton("OK"), cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_canceled = false;
				dispose();
			}
		});
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		_desc.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		getContentPane().add(_desc, BorderLayout.NORTH);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	private static JPanel column(JLabel label, JList<Object> list)
	{
		JPanel p = new JPanel(new BorderLayout(4, 4));
		p.add(label, BorderLayout.NORTH);
		JScrollPane sp = new JScrollPane(list);
		sp.setPreferredSize(new java.awt.Dimension(240, 260));
		p.add(sp, BorderLayout.CENTER);
		return p;
	}

	private JButton mover(String text, final JList<Object> from, final DefaultListModel<Object> src,
		final DefaultListModel<Object> dst, final boolean all)
	{
		JButton b = new JButton(text);
		b.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				List<Object> items = all ? java.util.Collections.list(src.elements()) : from.getSelectedValuesList();
				for (Object o : items)
				{
					src.removeElement(o);
					dst.addElement(o);
				}
				sort(dst);
			}
		});
		return b;
	}

	/** The available list shows the items that are not selected. */
	public void setData(List<?> available, List<?> selected)
	{
		_available.clear();
		_selected.clear();
		for (Object o : selected)
			_selected.addElement(o);
		for (Object o : available)
			if (!selected.contains(o))
				_available.addElement(o);
		sort(_available);
		sort(_selected);
	}

	/** With sorting on, both lists keep their items in order of their text. */
	public void setSortEnabled(boolean sorted)
	{
		_sorted = sorted;
		sort(_available);
		sort(_selected);
	}

	private void sort(DefaultListModel<Object> model)
	{
		if (!_sorted)
			return;
		List<Object> items = java.util.Collections.list(model.elements());
		items.sort(java.util.Comparator.comparing(String::valueOf));
		model.clear();
		for (Object o : items)
			model.addElement(o);
	}

	public void setDesc(String desc)
	{
		_desc.setText(desc);
	}

	public Object[] getSelectedObjects()
	{
		return _selected.toArray();
	}

	public Vector<Object> getSelectedObjectsVector()
	{
		return new Vector<Object>(Arrays.asList(getSelectedObjects()));
	}

	/** How items are picked in the lists: a javax.swing.ListSelectionModel mode. */
	public void setSelectionType(int type)
	{
		_availableList.setSelectionMode(type);
		_selectedList.setSelectionMode(type);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public void setDescVisible(boolean visible)
	{
		_desc.setVisible(visible);
	}

	public void setAvailableListLabel(String label)
	{
		_availableLabel.setText(label);
	}

	public void setSelectedListLabel(String label)
	{
		_selectedLabel.setText(label);
	}
}
