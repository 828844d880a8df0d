// Stand-in for the simulation host's save-flag variable computed from a DSS record.
package hec2.wat.model.tracking;

import com.rma.io.DssFileManagerImpl;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;

import hec2.plugin.model.ModelAlternative;

/** The value is the statistic of the record's values in the model alternative's DSS file. */
public class DSSSaveFlagVariable extends SaveFlagVariable
{
	private String _statistic = "Max";
	private String _dssPath;

	/** The statistic of the record's values the variable takes: Max, Min, Mean or Sum. */
	public String getStatistic()
	{
		return _statistic;
	}

	public void setStatistic(String statistic)
	{
		_statistic = statistic;
	}

	/** The record; an F part "*" stands for that of the model alternative's compute. */
	public void setDssPath(String path)
	{
		_dssPath = path;
	}

	/** Sets the value from the record of the alternative's compute; leaves it when the record cannot be read. */
	public void load(ModelAlternative modelAlt)
	{
		DSSPathname path = new DSSPathname(_dssPath);
		if ("*".equals(path.getFPart()) && modelAlt.getFpart() != null)
			path.setFPart(modelAlt.getFpart());
		double[] values = readValues(modelAlt.getDssFilename(), path.getPathname());
		double max = Double.NEGATIVE_INFINITY;
		double min = Double.POSITIVE_INFINITY;
		double sum = 0;
		int n = 0;
		for (int i = 0; values != null && i < values.length; i++)
		{
			if (Const.isValid(values[i]))
			{
				max = Math.max(max, values[i]);
				min = Math.min(min, values[i]);
				sum += values[i];
				n++;
			}
		}
		if (n > 0)
			setValue("Min".equalsIgnoreCase(_statistic) ? min : "Mean".equalsIgnoreCase(_statistic) ? sum / n : "Sum".equalsIgnoreCase(_statistic) ? sum : max);
	}

	/** The record's values; null when it cannot be read. */
	protected double[] readValues(String dssFile, String path)
	{
		TimeSeriesContainer tsc = DssFileManagerImpl.getDssFileManager().readTS(new DSSIdentifier(dssFile, path), true);
		return tsc == null ? null : tsc.values;
	}
}
