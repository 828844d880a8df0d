// Stand-in for the data library's DSS utilities: catalogue, delete and copy the records of a DSS file (all in HecDataManager).
package hec.heclib.dss;

public class HecDSSUtilities extends HecDataManager
{
}
