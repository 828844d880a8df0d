// Stand-in for the framework's service lookup: finds the services of the running program, here the display unit system.
package rma.services;

import com.rma.model.Project;

import hec.data.Units;

import javax.swing.JComponent;

public class ServiceLookup
{
	private static final UnitsDisplayService UNITS_DISPLAY = new UnitsDisplayService();

	public static UnitsDisplayService getUnitsDisplayService()
	{
		return UNITS_DISPLAY;
	}

	/** Values are shown in the unit system of the open project, English when none is open. */
	public static class UnitsDisplayService
	{
		public int getDisplayUnitsSystem()
		{
			Project p = Project.getCurrentProject();
			return p == null ? Units.ENGLISH_ID : p.getUnitSystem();
		}

		/** Shows the component again in the display unit system. */
		public void updateUnitSystem(JComponent comp)
		{
			comp.revalidate();
			comp.repaint();
		}
	}
}
