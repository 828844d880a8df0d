// Stand-in for the widget library's decimal cell renderer: numbers right-aligned with a fixed number of decimals.
package rma.swing.table;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class DecimalCellRenderer extends DefaultTableCellRenderer
{
	private final int _precision;

	public DecimalCellRenderer(int precision)
	{
		_precision = precision;
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	/**
	 * A number, or a text that reads as one, with the renderer's decimals; an undefined number or
	 * no value shows empty, other values as their text.
	 */
	@Override
	protected void setValue(Object value)
	{
		double parsed = value instanceof String ? RMAIO.parseDouble((String) value, Double.NaN) : Double.NaN;
		if (!Double.isNaN(parsed))
			value = parsed;
		if (value instanceof Number)
		{
			double d = ((Number) value).doubleValue();
			setText(RMAConst.isUndefinedValue(d) || Double.isNaN(d) ? "" : String.format("%." + _precision + "f", d));
		}
		else
		{
			super.setValue(value);
		}
	}
}
