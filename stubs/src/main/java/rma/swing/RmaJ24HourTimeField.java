// Stand-in for the widget library's 24-hour time field: a text field that takes a time of day such as 830, 8:30 or 2400 and shows it as HHMM.
package rma.swing;

/**
 * Times run from 0000 to 2400. Text that is no time is put back to the last good text when the
 * field loses focus.
 */
public class RmaJ24HourTimeField extends RmaJTextField
{
	public RmaJ24HourTimeField()
	{
		super();
		setColumns(5);
		setCheck(t -> {
			String digits = t.replace(":", "");
			if (!digits.matches("\\d{1,4}"))
			{
				return false;
			}
			int value = Integer.parseInt(digits);
			int hours = digits.length() <= 2 ? value : value / 100;
			int minutes = digits.length() <= 2 ? 0 : value % 100;
			if (hours > 24 || minutes > 59 || hours == 24 && minutes > 0)
			{
				return false;
			}
			String shown = String.format("%02d%02d", hours, minutes);
			if (!shown.equals(getText()))
			{
				setText(shown);
			}
			return true;
		});
	}
}
