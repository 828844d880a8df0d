// Stand-in for the editor library's selector panel: the object chooser of an editor, with previous and next buttons.
package hec.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rma.swing.RmaJTextField;

/**
 * A grid bag panel of labels and fields: the name row (the chooser and its navigation buttons), the
 * description row, then whatever the editor adds below.
 */
public class SelectorPanel extends JPanel
{
	private final JComboBox<Object> _selector = new JComboBox<Object>();
	private final JPanel _navPanel = new JPanel();
	private final JTextField _descriptionField = new RmaJTextField();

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
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		add(new JLabel("Name:"), gbc);
		gbc.gridy = 1;
		add(new JLabel("Description:"), gbc);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_descriptionField, gbc);
		gbc.gridy = 0;
		add(_selector, gbc);
		gbc.gridx = 2;
		gbc.weightx = 0;
		add(_navPanel, gbc);
	}

	public String getDescription()
	{
		return _descriptionField.getText();
	}

	public void setDescription(String description)
	{
		_descriptionField.setText(description);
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
