package hec2.ssp.model;

import hec.io.TimeSeriesContainer;

import java.io.BufferedWriter;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 *  This class will hold the Manual type location that has all the
 *  prameters to hold the data and the flow data themselves.
 */

public class ManualDataLocation extends AbstractDataLocation
{
	private TimeSeriesContainer _container = new TimeSeriesContainer();

/**
 *  Adds data to the manual location.
 */

@Override
public void addParameters(String type, String param)
{
	int    idx;
	int    time;
	double value;

	if("Location".equalsIgnoreCase(type))
	{
		setLocation(param);
		_container.fileName = param;
	}
	else if("Path".equalsIgnoreCase(type))
	{
		_container.fullName = param;
	}
	else if("StartDate".equalsIgnoreCase(type))
	{
		_container.startTime = RMAIO.parseInt(param);
	}
	else if("Units".equalsIgnoreCase(type))
	{
		_container.units = param;
	}
	else if("DataType".equalsIgnoreCase(type))
	{
		_container.type = param;
	}
	else if("NumberValues".equalsIgnoreCase(type))
	{
		_container.numberValues = RMAIO.parseInt(param, 0);
		_container.times        = new int[_container.numberValues];
		_container.values       = new double[_container.numberValues];
	}
	else if(type.startsWith("Data"))
	{
		// "Data12" gives index 12, and param holds "time,value".
		type = type.substring(4);

		idx = RMAIO.parseInt(type);

		if(RMAConst.isValidValue(idx))
		{
			time  = RMAIO.parseInt(RMAIO.getType(param, ","));
			value = RMAIO.parseDouble(RMAIO.getParam(param, ","));

			_container.times[idx]  = time;
			_container.values[idx] = value;

			// The first value's time also becomes the start time, replacing any StartDate read
			// earlier.
			if(idx == 0)
			{
				_container.startTime = time;
			}
		}
	}
}

/**
 *  Writes the parameters to the data file.
 */

@Override
public void writeParameters(BufferedWriter writer)
{
	// Does nothing for a null writer. Data lines are written only once the times array exists.
	int    i;

	if(writer == null)
	{
		return;
	}

	RMAIO.fout(writer, "     Type: Manual");
	RMAIO.fout(writer, "     Location: " + getLocation());
	RMAIO.fout(writer, "     Path: " + getPathname());
	RMAIO.fout(writer, "     StartDate: " + getStartDate());
	RMAIO.fout(writer, "     Units: " + getUnits());
	RMAIO.fout(writer, "     DataType: " + getType());
	RMAIO.fout(writer, "     NumberValues:" + getNumberValues());

	if(_container.times != null)
	{
		for(i = 0; i < _container.times.length; i++)
		{
			RMAIO.fout(writer, "     Data+" + i + ":" + _container.times[i] + "," +
						 _container.values[i]);
		}
	}
}

/**
 *
 *
 *  @return The Manual Pathname
 */

public String getPathname()
{
	return _container.fullName;
}

/**
 *
 *
 *  @return The Manual Start Date
 */

public int getStartDate()
{
	return _container.startTime;
}

/**
 *  Gets the Manual units.
 *
 *  @return The units String
 */

public String getUnits()
{
	return _container.units;
}

/**
 *
 *
 *  @return The Manual Data Type
 */

public String getType()
{
	return _container.type;
}

/**
 *
 *
 *  @return The number of manual values
 */

public int getNumberValues()
{
	return _container.numberValues;
}

/**
 *  Gets the time series container with the manual
 *  time series data.
 *
 *  @return The time series container reference.
 */

public TimeSeriesContainer getContainer()
{
	return _container;
}
}
