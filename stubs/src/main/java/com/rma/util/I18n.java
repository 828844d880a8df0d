// Stand-in for the framework's I18n: looks a key up in a named resource bundle and builds labelled widgets from it.
package com.rma.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;

/**
 * One key of one bundle. getText() is the bundle's text for the key (or "!key!" when the
 * bundle lacks it); format() fills MessageFormat placeholders; the array getters split the
 * text at commas.
 */
public class I18n
{
	private final String _key;
	private final String _bundleName;

	protected I18n(String key, String bundleName)
	{
		_key = key;
		_bundleName = bundleName;
	}

	public static I18n getI18n(String key, String bundleName)
	{
		return new I18n(key, bundleName);
	}

	public String getText()
	{
		try
		{
			return ResourceBundle.getBundle(_bundleName).getString(_key);
		}
		catch (MissingResourceException e)
		{
			return "!" + _key + "!";
		}
	}

	public String format(Object... args)
	{
		return MessageFormat.format(getText().replace("'", "''"), args);
	}

	public String[] getStringArray()
	{
		String[] items = getText().split(",");
		for (int i = 0; i < items.length; i++)
		{
			items[i] = items[i].trim();
		}
		return items;
	}

	public double[] getDoubleArray()
	{
		String[] items = getStringArray();
		double[] values = new double[items.length];
		for (int i = 0; i < items.length; i++)
		{
			values[i] = Double.parseDouble(items[i]);
		}
		return values;
	}

	public int[] getIntArray()
	{
		String[] items = getStringArray();
		int[] values = new int[items.length];
		for (int i = 0; i < items.length; i++)
		{
			values[i] = Integer.parseInt(items[i]);
		}
		return values;
	}

	public JLabel createJLabel()
	{
		return new rma.swing.RmaJLabel(getText());
	}

	public JLabel createJLabel(Object... args)
	{
		return new rma.swing.RmaJLabel(format(args));
	}

	public JButton createJButton()
	{
		return configureButton(new JButton());
	}

	public JCheckBox createJCheckBox()
	{
		return configureButton(new rma.swing.RmaJCheckBox(getText()));
	}

	public JRadioButton createJRadioButton()
	{
		return configureButton(new rma.swing.RmaJRadioButton());
	}

	public JMenu createMenu()
	{
		return configureButton(new JMenu());
	}

	public JMenuItem createMenuItem()
	{
		return configureButton(new JMenuItem());
	}

	public <T extends AbstractButton> T configureButton(T button)
	{
		button.setText(getText());
		return button;
	}

	public Action configureAction(Action action)
	{
		action.putValue(Action.NAME, getText());
		return action;
	}
}
