// Stand-in for the framework's DSS file access interface, which DssFileManagerImpl implements.
package com.rma.io;

import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.util.Vector;

public interface DssFileManager
{
	/** The time series record; trimMissing drops missing values at its ends. */
	TimeSeriesContainer readTS(DSSIdentifier id, boolean trimMissing);

	PairedDataContainer readPairedDataContainer(DSSIdentifier id);

	/** The pathnames of the identifier's file whose parts are these ("*" any text). */
	Vector<String> searchDSSPaths(DSSIdentifier id, String aPart, String bPart, String cPart, String dPart, String ePart, String fPart);

	int getRecordType(DSSIdentifier id);
}
