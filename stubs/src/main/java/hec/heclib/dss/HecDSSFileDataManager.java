// Stand-in for the data library's DSS file data manager (the same files as HecDataManager).
package hec.heclib.dss;

public class HecDSSFileDataManager extends HecDataManager
{
}
