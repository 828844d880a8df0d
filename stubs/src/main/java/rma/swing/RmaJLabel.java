// Stand-in for the widget library's label: a JLabel whose "%S" shows the units of the decimal field it labels.
package rma.swing;

import hec.data.ParamDouble;
import hec.data.Parameter;

import javax.swing.JLabel;

public class RmaJLabel extends JLabel
{
	public RmaJLabel()
	{
		super();
	}

	public RmaJLabel(String text)
	{
		super(text);
	}

	/** "%S" stands for the units of the value of the RmaJDecimalField that the label is for (in the value's unit system). */
	public String getText()
	{
		String text = super.getText();
		ParamDouble value = getLabelFor() instanceof RmaJDecimalField ? ((RmaJDecimalField) getLabelFor()).getParamValue() : null;
		if (text == null || !text.contains("%S") || value == null)
			return text;
		return text.replace("%S", Parameter.getUnitsStringForSystem(value.getParameterId(), value.getUnitSystem()));
	}
}
