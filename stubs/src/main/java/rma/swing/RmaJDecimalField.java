// Stand-in for the widget library's decimal field: a text field that shows and parses a double, within optional limits.
package rma.swing;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.JPopupMenu;

import hec.data.ParamDouble;
import rma.util.RMAConst;

/**
 * Text that is not a number, or lies outside the limits, is put back to the last good text when
 * the field loses focus; an empty field is kept only if empty is allowed (or the field was empty
 * before). A value given as a ParamDouble is shown as the ParamDouble shows it, and its number of
 * decimals is kept for later values until setPrecisionSet(false).
 */
public class RmaJDecimalField extends RmaJTextField
{
	private double _min = -Double.MAX_VALUE;
	private double _max = Double.MAX_VALUE;
	private boolean _emptyOk;
	private int _precision = -1;
	private boolean _precisionSet;
	private boolean _useDecimalFormat;
	private ParamDouble _param;
	private JPopupMenu _popup;

	public RmaJDecimalField()
	{
		super();
		setHorizontalAlignment(RIGHT);
		setCheck(t -> t.isEmpty() ? _emptyOk : inLimits(parse(t)));
	}

	/** Showing the value with the number of decimals. */
	public RmaJDecimalField(double value, int precision)
	{
		this();
		_precision = precision;
		_precisionSet = true;
		setValue(value);
	}

	private static double parse(String text)
	{
		try
		{
			return Double.parseDouble(text.trim().replace(",", ""));
		}
		catch (NumberFormatException e)
		{
			return Double.NEGATIVE_INFINITY;
		}
	}

	private boolean inLimits(double value)
	{
		return !RMAConst.isUndefinedValue(value) && value >= _min && value <= _max;
	}

	/** The value shown; 0 when the field is empty or holds no number. */
	public double getValue()
	{
		double value = getValueUndefined();
		return RMAConst.isUndefinedValue(value) ? 0.0 : value;
	}

	/** The value shown; negative infinity (an undefined value, see RMAConst) when the field is empty or holds no number. */
	public double getValueUndefined()
	{
		return parse(getText());
	}

	/** The ParamDouble last given, holding the value now shown; null if none was given. */
	public ParamDouble getParamValue()
	{
		return _param;
	}

	public void setValue(double value)
	{
		setText(format(value));
	}

	public void setValue(ParamDouble value)
	{
		_param = value;
		if (value == null)
		{
			setText("");
			return;
		}
		if (!_precisionSet)
		{
			String shown = value.toString().trim();
			int dot = Math.max(shown.lastIndexOf('.'), shown.lastIndexOf(','));
			_precision = dot < 0 ? 0 : (int) shown.substring(dot + 1).chars().filter(Character::isDigit).count();
			_precisionSet = true;
		}
		setValue(value.doubleValue());
	}

	private String format(double value)
	{
		if (RMAConst.isUndefinedValue(value) || Double.isNaN(value))
		{
			return "";
		}
		if (Double.isInfinite(value))
		{
			return String.valueOf(value);
		}
		if (_useDecimalFormat && _precision >= 0)
		{
			DecimalFormat f = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));
			f.setMinimumFractionDigits(_precision);
			f.setMaximumFractionDigits(_precision);
			return f.format(value);
		}
		BigDecimal d = BigDecimal.valueOf(value);
		return (_precision >= 0 ? d.setScale(_precision, RoundingMode.HALF_UP) : d.stripTrailingZeros()).toPlainString();
	}

	public void setMinValue(double min)
	{
		_min = min;
	}

	/** An undefined value (such as negative infinity) sets no upper limit. */
	public void setMaxValue(double max)
	{
		_max = RMAConst.isUndefinedValue(max) ? Double.MAX_VALUE : max;
	}

	public void setEmptyOk(boolean emptyOk)
	{
		_emptyOk = emptyOk;
	}

	/** The number of decimals shown. */
	public void setPrecision(int precision)
	{
		_precision = precision;
		_precisionSet = true;
	}

	/** Empties the field. */
	public void clearPerformed()
	{
		setText("");
	}

	/** False lets the next ParamDouble set its number of decimals again. */
	public void setPrecisionSet(boolean precisionSet)
	{
		_precisionSet = precisionSet;
	}

	/** Whether values are shown with digit grouping (1,234.50). */
	public void setUseDecimalFormatForParameters(boolean use)
	{
		_useDecimalFormat = use;
	}

	/** Adds the action to the field's right-click menu. */
	public void addPopupAction(Action action)
	{
		if (_popup == null)
		{
			_popup = new JPopupMenu();
			addMouseListener(RmaJTable.popupTrigger(_popup));
		}
		_popup.add(action);
	}
}
