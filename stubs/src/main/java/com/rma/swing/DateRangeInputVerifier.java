// Stand-in for the framework's date range verifier: wraps a date field's verifier and also requires a four-digit year (1000 to 9999).
package com.rma.swing;

import java.awt.Toolkit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * The wrapped verifier checks (and formats) the date first. A date whose year is out of range is
 * put back to the last text that passed; an empty field passes.
 */
public class DateRangeInputVerifier extends InputVerifier
{
	private static final Pattern YEAR = Pattern.compile("(\\d+)\\s*$");

	private final InputVerifier _dateVerifier;
	private String _lastGood = "";

	public DateRangeInputVerifier(InputVerifier dateVerifier)
	{
		_dateVerifier = dateVerifier;
	}

	@Override
	public boolean verify(JComponent input)
	{
		if (_dateVerifier != null && !_dateVerifier.shouldYieldFocus(input, null))
		{
			return false;
		}
		if (!(input instanceof JTextComponent))
		{
			return true;
		}
		JTextComponent field = (JTextComponent) input;
		String text = field.getText().trim();
		Matcher m = YEAR.matcher(text);
		if (text.isEmpty() || m.find() && m.group(1).length() == 4 && Integer.parseInt(m.group(1)) >= 1000)
		{
			_lastGood = field.getText();
			return true;
		}
		Toolkit.getDefaultToolkit().beep();
		field.setText(_lastGood);
		return true;
	}
}
