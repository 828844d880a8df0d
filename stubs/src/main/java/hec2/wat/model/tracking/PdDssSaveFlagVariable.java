// Stand-in for the simulation host's save-flag variable computed from a curve of a paired data DSS record.
package hec2.wat.model.tracking;

import com.rma.io.DssFileManagerImpl;

import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;

public class PdDssSaveFlagVariable extends DSSSaveFlagVariable
{
	private int _yCurveNumber;

	/** The curve (from 0) whose values give the value. */
	public void setYCurveNumber(int number)
	{
		_yCurveNumber = number;
	}

	protected double[] readValues(String dssFile, String path)
	{
		PairedDataContainer pdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(new DSSIdentifier(dssFile, path));
		return pdc == null || pdc.yOrdinates == null || pdc.yOrdinates.length <= _yCurveNumber ? null : pdc.yOrdinates[_yCurveNumber];
	}
}
