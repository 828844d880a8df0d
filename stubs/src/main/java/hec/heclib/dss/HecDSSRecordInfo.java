// Stand-in for the data library's record information of a DSS record: when it was last written.
package hec.heclib.dss;

import hec.heclib.util.HecTime;

public class HecDSSRecordInfo
{
	public HecTime lastWrittenTime = new HecTime();
}
