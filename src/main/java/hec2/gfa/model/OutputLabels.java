/*
 * Holds the optional parameter and units label text for output, each with a flag for whether it is
 * shown.
 */
package hec2.gfa.model;

public class OutputLabels
{
	private boolean 
		_useParameterLabel,
		_useUnitsLabel;
	private String
		_parameterLabel,
		_unitsLabel;
	
	public OutputLabels()
	{
		_useParameterLabel = false;
		_useUnitsLabel = false;
		_parameterLabel = "";
		_unitsLabel = "";
	}
	
	public OutputLabels( OutputLabels outputLabels)
	{
		_useParameterLabel = outputLabels._useParameterLabel;
		_useUnitsLabel = outputLabels._useUnitsLabel;
		_parameterLabel = outputLabels._parameterLabel;
		_unitsLabel = outputLabels._unitsLabel;
	}
	
	/**
	 * A null label is replaced by an empty string and stored, so this getter never returns null.
	 */
	public String getParameterLabel()
	{
		if( _parameterLabel == null)
		{
			_parameterLabel = "";
		}
		return _parameterLabel;
	}

	/**
	 * Unlike setUnitsLabel, this stores null as given; the getter turns it into an empty string
	 * when it is read.
	 */
	public void setParameterLabel( String label)
	{
		_parameterLabel = label;
	}

	public String getUnitsLabel()
	{
		if( _unitsLabel == null)
		{
			_unitsLabel = "";
		}
		return _unitsLabel;
	}

	public void setUnitsLabel( String units)
	{
		if( units == null)
		{
			_unitsLabel = "";
		}
		else
		{
			_unitsLabel = units;
		}
	}

	public boolean useParameterLabel()
	{
		return _useParameterLabel;
	}

	public void setUseParameterLabel( boolean useLabel)
	{
		_useParameterLabel = useLabel;
	}

	public boolean useUnitsLabel()
	{
		return _useUnitsLabel;
	}

	public void setUseUnitsLabel( boolean useUnits)
	{
		_useUnitsLabel = useUnits;
	}

}
