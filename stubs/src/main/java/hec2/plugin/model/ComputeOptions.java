// Stand-in for the host's compute options: what a plug-in is told for one model alternative's compute.
package hec2.plugin.model;

import hec.model.RunTimeWindow;

import hec2.plugin.DynamicLinkage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The run folder, the DSS file and F part that the compute writes to, its time window, and the
 * lifecycle and event numbers (-1 outside a risk-analysis compute).
 */
public class ComputeOptions implements Serializable, Cloneable
{
	private String _runDirectory;
	private String _dssFilename;
	private String _fpart;
	private RunTimeWindow _runTimeWindow;
	private int _currentLifecycleNumber = -1;
	private int _currentEventNumber = -1;
	private boolean _frmCompute;
	private List<DynamicLinkage> _dynamicLinkages = new ArrayList<>();

	public String getRunDirectory()
	{
		return _runDirectory;
	}

	public void setRunDirectory(String dir)
	{
		_runDirectory = dir;
	}

	public String getDssFilename()
	{
		return _dssFilename;
	}

	public void setDssFilename(String file)
	{
		_dssFilename = file;
	}

	public String getFpart()
	{
		return _fpart;
	}

	public void setFpart(String fpart)
	{
		_fpart = fpart;
	}

	public RunTimeWindow getRunTimeWindow()
	{
		return _runTimeWindow;
	}

	public void setRunTimeWindow(RunTimeWindow rtw)
	{
		_runTimeWindow = rtw;
	}

	public int getCurrentLifecycleNumber()
	{
		return _currentLifecycleNumber;
	}

	public void setCurrentLifecycleNumber(int number)
	{
		_currentLifecycleNumber = number;
	}

	public int getCurrentEventNumber()
	{
		return _currentEventNumber;
	}

	public void setCurrentEventNumber(int number)
	{
		_currentEventNumber = number;
	}

	/** Whether the compute is one of a risk-analysis simulation's realizations, lifecycles and events. */
	public boolean isFrmCompute()
	{
		return _frmCompute;
	}

	public void setFrmCompute(boolean frm)
	{
		_frmCompute = frm;
	}

	public List<DynamicLinkage> getDynamicLinkages()
	{
		return _dynamicLinkages;
	}

	public void setDynamicLinkages(List<DynamicLinkage> linkages)
	{
		_dynamicLinkages = linkages == null ? new ArrayList<>() : linkages;
	}

	public ComputeOptions clone()
	{
		try
		{
			ComputeOptions co = (ComputeOptions) super.clone();
			co._runTimeWindow = _runTimeWindow == null ? null : _runTimeWindow.clone();
			co._dynamicLinkages = new ArrayList<>(_dynamicLinkages);
			return co;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
