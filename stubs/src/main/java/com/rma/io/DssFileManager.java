// Stand-in for the framework's DSS file access interface, which DssFileManagerImpl implements.
package com.rma.io;

import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

public interface DssFileManager
{
	/** The time series record; trimMissing drops missing values at its ends. */
	TimeSeriesContainer readTS(DSSIdentifier id, boolean trimMissing);
}
