// Stand-in for the framework's text file editor: the file's text on the desktop, saved back by Apply or OK when editable.
package com.rma.editors;

import com.rma.io.RmaFile;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import rma.swing.ButtonCmdPanel;

/** The buttons are those of rma.swing.ButtonCmdPanel: 2 apply, 8 OK, 256 close. */
public class TextEditor extends ProjectEditor
{
	private final JTextArea _text = new JTextArea(30, 90);
	private final ButtonCmdPanel _buttons = new ButtonCmdPanel(266);

	public TextEditor(RmaFile file)
	{
		super(file);
		try
		{
			_text.setText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			_text.setText(e.toString());
		}
		_text.setCaretPosition(0);
		getContentPane().add(new JScrollPane(_text), BorderLayout.CENTER);
		_buttons.addCmdPanelListener(e -> {
			if ((e.getID() == 2 || e.getID() == 8) && _text.isEditable())
				save();
			if (e.getID() != 2)
				setVisible(false);
		});
		getContentPane().add(_buttons, BorderLayout.SOUTH);
		setSize(700, 500);
	}

	private void save()
	{
		try
		{
			Files.write(getFile().toPath(), _text.getText().getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			_text.append("\n" + e);
		}
	}

	public void setEditable(boolean editable)
	{
		_text.setEditable(editable);
	}

	public void setTextFont(Font font)
	{
		_text.setFont(font);
	}

	public String getText()
	{
		return _text.getText();
	}
}
