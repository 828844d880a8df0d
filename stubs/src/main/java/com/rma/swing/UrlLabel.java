// Stand-in for the framework's link label: a label shown as a link that opens its address (web or mail) in the desktop's browser or mail program.
package com.rma.swing;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

public class UrlLabel extends JLabel
{
	private String _url;

	public UrlLabel(String text)
	{
		super("<html><u>" + text + "</u></html>");
		_url = text;
		setForeground(java.awt.Color.BLUE);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				open();
			}
		});
	}

	/** The address opened on a click, such as http://... or mailto:... */
	public void setUrl(String url)
	{
		_url = url;
		setToolTipText(url);
	}

	private void open()
	{
		try
		{
			URI uri = new URI(_url);
			if ("mailto".equalsIgnoreCase(uri.getScheme()))
			{
				Desktop.getDesktop().mail(uri);
			}
			else
			{
				Desktop.getDesktop().browse(uri);
			}
		}
		catch (Exception e)
		{
			System.out.println("UrlLabel:cannot open " + _url + ": " + e);
		}
	}
}
