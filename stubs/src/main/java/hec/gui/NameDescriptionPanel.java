// Stand-in for the editor library's name and description panel at the top of an editor.
package hec.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import rma.swing.RmaJTextField;

/** A grid bag panel: the name row, the description row, then whatever the editor adds below. */
public class NameDescriptionPanel extends javax.swing.JPanel
{
	private final JTextField _nameField = new RmaJTextField();
	private final JTextField _descriptionField = new RmaJTextField();
	private int _maxNameLength = Integer.MAX_VALUE;

	public NameDescriptionPanel()
	{
		super(new GridBagLayout());
		addRow("Name:", _nameField, 0);
		addRow("Description:", _descriptionField, 1);
		// the fourth child, row 2: an empty filler that ends the panel's own rows (editors add
		// theirs from row 3, and one that lays out its own may take the filler out)
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 2;
		add(Box.createGlue(), gbc, 3);
		((AbstractDocument)_nameField.getDocument()).setDocumentFilter(new DocumentFilter()
		{
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException
			{
				replace(fb, offset, 0, text, attr);
			}

			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
			{
				int room = _maxNameLength - (fb.getDocument().getLength() - length);
				if (text != null && text.length() > room)
					text = text.substring(0, Math.max(room, 0));
				super.replace(fb, offset, length, text, attrs);
			}
		});
	}

	private void addRow(String label, JTextField field, int row)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = row;
		gbc.insets = new Insets(5, 5, 0, 5);
		gbc.anchor = GridBagConstraints.WEST;
		add(new JLabel(label), gbc);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(field, gbc);
	}

	/** The typed name (not the Swing component name). */
	public String getName()
	{
		return _nameField.getText();
	}

	public void setName(String name)
	{
		_nameField.setText(name);
	}

	public String getDescription()
	{
		return _descriptionField.getText();
	}

	public void setDescription(String description)
	{
		_descriptionField.setText(description);
	}

	public void addNameFocusListener(java.awt.event.FocusListener l)
	{
		_nameField.addFocusListener(l);
	}

	/** Longer names cannot be typed; a name already longer is cut. */
	public void setMaximumNameLength(int length)
	{
		_maxNameLength = length;
		if (_nameField.getText().length() > length)
			_nameField.setText(_nameField.getText().substring(0, length));
	}
}
