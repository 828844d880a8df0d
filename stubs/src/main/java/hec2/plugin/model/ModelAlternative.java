// Stand-in for the host's model alternative: a plug-in's alternative as the host names it in a simulation.
package hec2.plugin.model;

import hec.model.RunTimeWindow;

import hec2.plugin.DynamicLinkage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Names a plug-in's alternative (by name and program, the plug-in's name) and carries the compute
 * options that the host gives it for a compute: the run folder, DSS file and F part are those of
 * its compute options.
 */
public class ModelAlternative implements Serializable, Cloneable
{
	private String _name;
	private String _description;
	private String _program;
	private String _filename;
	private RunTimeWindow _runTimeWindow;
	private ComputeOptions _computeOptions;

	public ModelAlternative()
	{
	}

	public ModelAlternative(String name, String program)
	{
		_name = name;
		_program = program;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		_description = description;
	}

	/** The name of the plug-in whose alternative this is. */
	public String getProgram()
	{
		return _program;
	}

	public void setProgram(String program)
	{
		_program = program;
	}

	/** The alternative's file. */
	public String getFilename()
	{
		return _filename;
	}

	public void setFilename(String filename)
	{
		_filename = filename;
	}

	/** The kind of the host's tab that edits the alternative (3 for that of a plug-in's plan); the stand-in has no such tabs. */
	public int getTabType()
	{
		return 0;
	}

	public ComputeOptions getComputeOptions()
	{
		return _computeOptions;
	}

	public void setComputeOptions(ComputeOptions co)
	{
		_computeOptions = co;
	}

	public String getRunDirectory()
	{
		return _computeOptions == null ? null : _computeOptions.getRunDirectory();
	}

	public String getDssFilename()
	{
		return _computeOptions == null ? null : _computeOptions.getDssFilename();
	}

	public String getFpart()
	{
		return _computeOptions == null ? null : _computeOptions.getFpart();
	}

	/** The window set on the alternative, else that of its compute options. */
	public RunTimeWindow getRunTimeWindow()
	{
		if (_runTimeWindow != null || _computeOptions == null)
			return _runTimeWindow;
		return _computeOptions.getRunTimeWindow();
	}

	public void setRunTimeWindow(RunTimeWindow rtw)
	{
		_runTimeWindow = rtw;
	}

	public List<DynamicLinkage> getDynamicLinkages()
	{
		return _computeOptions == null ? new ArrayList<>() : _computeOptions.getDynamicLinkages();
	}

	public boolean hasDynamicLinkage()
	{
		return !getDynamicLinkages().isEmpty();
	}

	public Object clone()
	{
		try
		{
			ModelAlternative ma = (ModelAlternative) super.clone();
			ma._computeOptions = _computeOptions == null ? null : _computeOptions.clone();
			return ma;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Alternatives are the same when they have the same name and program. */
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ModelAlternative))
			return false;
		ModelAlternative that = (ModelAlternative) obj;
		return String.valueOf(_name).equals(String.valueOf(that._name)) && String.valueOf(_program).equals(String.valueOf(that._program));
	}

	public int hashCode()
	{
		return (_name + "/" + _program).hashCode();
	}

	public String toString()
	{
		return _name;
	}
}
