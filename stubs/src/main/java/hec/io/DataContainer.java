// Stand-in for the data library's base data container: the record's names and the information shared by time series and paired data.
package hec.io;

import hec.heclib.dss.DSSPathname;

public class DataContainer implements Cloneable
{
	public String fullName = "";
	public String fileName = "";
	public String watershed = "";
	public String location = "";
	public String parameter = "";
	public String version = "";
	public String supplementalInfo;
	public Object otherInfo;
	public int coordinateSystem;
	public int coordinateID;
	public int horizontalUnits;
	public String horizontalDatum;
	public double xOrdinate;
	public double yOrdinate;

	public String getPathname()
	{
		return fullName;
	}

	public String getParameterName()
	{
		return parameter;
	}

	public String getHorizontalDatum()
	{
		return horizontalDatum;
	}

	/** Sets the part fields from fullName (A watershed, B location, C parameter, F version). */
	public void setNamesFromPathname()
	{
		DSSPathname p = new DSSPathname(fullName);
		watershed = p.aPart();
		location = p.bPart();
		parameter = p.cPart();
		version = p.fPart();
	}

	/** Copies every field into target; subclasses copy their own (arrays as new arrays). */
	public void clone(DataContainer target)
	{
		target.fullName = fullName;
		target.fileName = fileName;
		target.watershed = watershed;
		target.location = location;
		target.parameter = parameter;
		target.version = version;
		target.supplementalInfo = supplementalInfo;
		target.otherInfo = otherInfo;
		target.coordinateSystem = coordinateSystem;
		target.coordinateID = coordinateID;
		target.horizontalUnits = horizontalUnits;
		target.horizontalDatum = horizontalDatum;
		target.xOrdinate = xOrdinate;
		target.yOrdinate = yOrdinate;
	}

	public Object clone()
	{
		try
		{
			DataContainer copy = getClass().getDeclaredConstructor().newInstance();
			clone(copy);
			return copy;
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
