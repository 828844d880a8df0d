// Stand-in for the framework's text file dialog: shows (and, when editable, saves) the text file an identifier names.
package com.rma.editors;

import hec.io.Identifier;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import rma.swing.ButtonCmdPanel;

public class TextEditorDialog extends JDialog
{
	private final JTextArea _text = new JTextArea(30, 90);

	public TextEditorDialog(Frame parent, boolean modal, Identifier id, boolean editable)
	{
		super(parent, modal);
		String path = id == null ? null : id.getPath();
		setTitle(path == null ? "" : path);
		_text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		_text.setEditable(editable);
		try
		{
			if (path != null)
				_text.setText(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			_text.setText(e.toString());
		}
		_text.setCaretPosition(0);
		getContentPane().add(new JScrollPane(_text), BorderLayout.CENTER);
		ButtonCmdPanel buttons = new ButtonCmdPanel(editable && path != null ? 258 : 256);
		buttons.addCmdPanelListener(e -> {
			if (e.getID() == 2)
				save(path);
			else
				setVisible(false);
		});
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	private void save(String path)
	{
		try
		{
			Files.write(Paths.get(path), _text.getText().getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			_text.append("\n" + e);
		}
	}

	public Font getEditorFont()
	{
		return _text.getFont();
	}

	public void setEditorFont(Font font)
	{
		_text.setFont(font);
	}
}
