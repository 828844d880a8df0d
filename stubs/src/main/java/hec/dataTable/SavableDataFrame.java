// Stand-in for the data library's mark of a window whose data can be saved.
package hec.dataTable;

public interface SavableDataFrame
{
}
