// Stand-in for the widget library's integer field: a text field that shows and parses an int, with a lower limit and a length limit.
package rma.swing;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Text that is not a whole number, or lies below the lower limit, is put back to the last good
 * text when the field loses focus. An empty field reads as RMAConst.UNDEFINED_INT.
 */
public class RmaJIntegerField extends RmaJTextField
{
	private int _min = Integer.MIN_VALUE + 1;
	private int _maxLength = Integer.MAX_VALUE;

	public RmaJIntegerField()
	{
		super();
		setHorizontalAlignment(RIGHT);
		setCheck(t -> {
			int value = RMAIO.parseInt(t);
			return RMAConst.isValidValue(value) && value >= _min;
		});
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter()
		{
			@Override
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException
			{
				replace(fb, offset, 0, text, attr);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
			{
				int room = _maxLength - (fb.getDocument().getLength() - length);
				if (text != null && text.length() > room)
				{
					text = text.substring(0, Math.max(0, room));
				}
				super.replace(fb, offset, length, text, attrs);
			}
		});
	}

	/** The value shown; RMAConst.UNDEFINED_INT when the field is empty or holds no whole number. */
	public int getValue()
	{
		return RMAIO.parseInt(getText());
	}

	/** RMAConst.UNDEFINED_INT empties the field. */
	public void setValue(int value)
	{
		setText(RMAConst.isUndefinedValue(value) ? "" : String.valueOf(value));
	}

	public void setMinValue(int min)
	{
		_min = min;
	}

	/** The most characters the field takes. */
	public void setMaxLength(int maxLength)
	{
		_maxLength = maxLength;
	}
}
