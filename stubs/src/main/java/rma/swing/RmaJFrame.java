// Stand-in for the widget library's frame: a plain JFrame, and the unit system (English or SI) that the program's windows show.
package rma.swing;

import javax.swing.JFrame;

public class RmaJFrame extends JFrame
{
	private static int _unitSystem = hec.data.Units.ENGLISH_ID;

	/** The unit system that values are shown in (hec.data.Units ids). */
	public static int getUnitSystem()
	{
		return _unitSystem;
	}

	public static void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}
}
