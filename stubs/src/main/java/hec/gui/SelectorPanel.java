// Stand-in for the editor library's selector panel: the object chooser of an editor, with previous and next buttons.
package hec.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/** A grid bag panel: the chooser and its navigation buttons, then whatever the editor adds. */
public class SelectorPanel extends JPanel
{
	private final JComboBox<Object> _selector = new JComboBox<Object>();
	private final JPanel _navPanel = new JPanel();

	public SelectorPanel()
	{
		super(new GridBagLayout());
		for (final int step : new int[] {-1, 1})
		{
			JButton b = new JButton(step < 0 ? "<" : ">");
			b.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					int i = _selector.getSelectedIndex() + step;
					if (i >= 0 && i < _selector.getItemCount())
						_selector.setSelectedIndex(i);
				}
			});
			_navPanel.add(b);
		}
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 0, 5);
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_selector, gbc);
		gbc.weightx = 0;
		add(_navPanel, gbc);
	}

	/** The objects to choose from, shown by their names. */
	public void setObjects(java.util.List objects)
	{
		_selector.removeAllItems();
		for (Object o : objects)
			_selector.addItem(o);
	}

	public Object getSelectedObject()
	{
		return _selector.getSelectedItem();
	}

	public void setSelectedObject(Object obj)
	{
		_selector.setSelectedItem(obj);
	}

	/** Told when the user chooses another object. */
	public void addSelectionListener(ActionListener l)
	{
		_selector.addActionListener(l);
	}

	public void setNavPanelVisible(boolean visible)
	{
		_navPanel.setVisible(visible);
	}
}
