// Stand-in for the framework's message: text shown in a given colour in the main window's message area.
package com.rma.message;

import java.awt.Color;

public class Message
{
	private final String _text;
	private final Color _color;

	public Message(String text)
	{
		this(text, Color.BLACK);
	}

	public Message(String text, Color color)
	{
		_text = text;
		_color = color;
	}

	public String getText()
	{
		return _text;
	}

	public Color getColor()
	{
		return _color;
	}
}
