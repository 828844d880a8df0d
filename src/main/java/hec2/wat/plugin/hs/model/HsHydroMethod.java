package hec2.wat.plugin.hs.model;

import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs2.model.HsHydroHst;

import org.jdom.Element;

/**
 * The hydrograph method of a hydrograph alternative: the artificial (HsHydroArt) or the historic
 * (HsHydroHst) sampling. The alternative stores the method by its enum name and makes it again
 * from the class that the name stands for.
 */
public abstract class HsHydroMethod implements Cloneable
{
	/**
	 * The methods, by the names stored in the .hs and .hsx files, each with the class that
	 * holds it.
	 */
	public enum HsHydroMethodEnum
	{
		/**
		 * The constant names are the stored names (see the class comment); each constant ties that
		 * name to the fully qualified name of its method's class.
		 */
		Artificial(HsHydroArt.class.getName()),
		Historic(HsHydroHst.class.getName());

		private final String _className;

		HsHydroMethodEnum(String className)
		{
			_className = className;
		}

		public String getClassName()
		{
			return _className;
		}

		/**
		 * The method held by the class of the given name; null for any other class.
		 */
		public static HsHydroMethodEnum getHsHydroMethodEnum(String className)
		{
			for (HsHydroMethodEnum method : values())
			{
				// The match is exact and case-sensitive on the fully qualified name; a null name
				// matches no constant, so the result is null.
				if (method._className.equals(className))
				{
					return method;
				}
			}
			return null;
		}
	}

	/**
	 * The input of the method for the location of that name (any case), or null when the
	 * method has no such location.
	 */
	public abstract Object getLocation(String locName);

	/**
	 * Checks the input of the method for a season of water years from wyStart to wyEnd (day
	 * and month, "01Oct"); each problem is appended to error[0].
	 */
	public abstract boolean dataOK(String[] error, String wyStart, String wyEnd);

	/**
	 * Writes the method's input into the element.
	 */
	public abstract boolean saveData(Element elem);

	/**
	 * Reads back what saveData wrote.
	 */
	public abstract boolean loadData(Element elem);

	@Override
	public HsHydroMethod clone() throws CloneNotSupportedException
	{
		// Object.clone copies fields shallowly, so a subclass that holds lists or arrays shares
		// them with its copy unless it copies them itself.
		return (HsHydroMethod) super.clone();
	}
}
