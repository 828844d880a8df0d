// Stand-in for the reservoir model's simulation extract: gathers the DSS data an alternative reads and copies it into a simulation's DSS file.
package hec.rss.model;

import com.rma.io.DssFileManagerImpl;

import hec.client.ClientWorkspace;
import hec.csinterface.DSSManager;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;
import hec.model.TSDataSet;
import hec.model.TSRecord;

import java.io.File;
import java.rmi.RemoteException;
import java.util.regex.Pattern;

import rma.util.RMAIO;

/** Record files given relative are taken in the workspace's folder. */
public class SimulationExtractModel
{
	private final ClientWorkspace _workspace;
	private Pattern _excludeFilter;

	public SimulationExtractModel(ClientWorkspace workspace)
	{
		_workspace = workspace;
	}

	/** Records whose F part the pattern matches are left out of the extract. */
	public void setFPartExcludeFilter(Pattern pattern)
	{
		_excludeFilter = pattern;
	}

	private String file(TSRecord rec)
	{
		return RMAIO.makeAbsolutePath(_workspace.getWorkspacePath(), rec.getDSSFilename());
	}

	/**
	 * Adds to the set each record of the alternative's inputs that is not left out (once for each
	 * file and pathname); false when the alternative has no inputs or a record added names no
	 * pathname or a DSS file that does not exist.
	 */
	public boolean extractAlternative(RssAlt alt, TSDataSet records, HecTime startTime)
	{
		TSDataSet inputs = alt.getInputTSDataSet();
		if (inputs == null)
			return false;
		boolean rv = true;
		for (TSRecord rec : inputs.getTSRecords())
		{
			String fpart = rec.getDSSPathname() == null ? null : new DSSPathname(rec.getDSSPathname()).getFPart();
			if (fpart != null && _excludeFilter != null && _excludeFilter.matcher(fpart).matches())
				continue;
			if (rec.getDSSPathname() == null || rec.getDSSFilename() == null || !new File(file(rec)).isFile())
			{
				System.out.println("SimulationExtractModel:" + alt.getName() + ": no DSS file for " + rec);
				rv = false;
				continue;
			}
			boolean known = false;
			for (TSRecord r : records.getTSRecords())
				known |= r.getDSSPathname().equalsIgnoreCase(rec.getDSSPathname()) && file(r).equals(file(rec));
			if (!known)
			{
				TSRecord copy = records.createTSRecord(rec.getName(), rec.getVariableId(), rec.getParamName());
				copy.setDSSFilename(file(rec));
				copy.setDSSPathname(rec.getDSSPathname());
				records.getTSRecords().add(copy);
			}
		}
		return rv;
	}

	/**
	 * Copies each record's values over the window (from its lookback time) from the record's file
	 * into the DSS file, under the same pathname; the DSS managers are told of the files used.
	 */
	public void copyTsDataSet(RunTimeWindow rtw, String dssFile, TSDataSet records, DSSManager to, DSSManager from)
	{
		for (TSRecord rec : records.getTSRecords())
		{
			DSSIdentifier id = new DSSIdentifier(rec.getDSSFilename(), rec.getDSSPathname());
			id.setStartTime(rtw.getLookbackTime());
			id.setEndTime(rtw.getEndTime());
			TimeSeriesContainer tsc = DssFileManagerImpl.getDssFileManager().readTS(id, false);
			if (tsc == null || tsc.numberValues == 0)
			{
				System.out.println("SimulationExtractModel:no data of " + rec.getDSSPathname() + " in " + rec.getDSSFilename() + " in " + rtw);
				continue;
			}
			tsc.fileName = dssFile;
			tsc.fullName = rec.getDSSPathname();
			DssFileManagerImpl.getDssFileManager().write(tsc);
			try
			{
				if (from != null)
					from.open(rec.getDSSFilename());
				if (to != null)
					to.open(dssFile);
			}
			catch (RemoteException e)
			{
				System.out.println("SimulationExtractModel:" + e);
			}
		}
	}
}
