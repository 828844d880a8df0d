// Stand-in for the data library's text editor panel: the text of an identifier's file, shown and, when editable, saved back.
package hec.client;

import hec.io.Identifier;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/** The text takes row 0 of the grid bag; callers add their buttons below it. */
public class TextEditorPanel extends JPanel
{
	private final JTextArea _text = new JTextArea(30, 90);
	private final boolean _editable;
	private Identifier _id;
	private String _loaded = "";

	public TextEditorPanel(Identifier id, boolean editable)
	{
		super(new GridBagLayout());
		_id = id;
		_editable = editable;
		_text.setEditable(editable);
		_text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		add(new JScrollPane(_text), gbc);
	}

	/** Loads the text once the panel is laid out. */
	public void init()
	{
		reloadForm();
	}

	public boolean fillForm(Identifier id)
	{
		_id = id;
		return reloadForm();
	}

	/** Reads the file again; false when there is none or it cannot be read. */
	public boolean reloadForm()
	{
		String path = _id == null ? null : _id.getPath();
		try
		{
			_loaded = path == null ? "" : new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
			_text.setText(_loaded);
			_text.setCaretPosition(0);
			return path != null;
		}
		catch (IOException e)
		{
			_text.setText("");
			return false;
		}
	}

	/** The selected text, or all of it when nothing is selected. */
	public String getSelectionBlock()
	{
		String s = _text.getSelectedText();
		return s == null ? _text.getText() : s;
	}

	/** Offers to save changed text (when editable), then hides the window the panel is in. */
	public void closeAction()
	{
		if (_editable && _id != null && !_text.getText().equals(_loaded)
			&& JOptionPane.showConfirmDialog(this, "Save the changes to " + _id.getPath() + "?", "", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
		{
			try
			{
				Files.write(new File(_id.getPath()).toPath(), _text.getText().getBytes(StandardCharsets.UTF_8));
				_loaded = _text.getText();
			}
			catch (IOException e)
			{
				JOptionPane.showMessageDialog(this, "Cannot write " + _id.getPath() + ": " + e.getMessage());
				return;
			}
		}
		Window w = SwingUtilities.getWindowAncestor(this);
		if (w != null)
			w.setVisible(false);
	}
}
