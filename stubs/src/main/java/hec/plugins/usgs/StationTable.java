// Stand-in for the data library's mark of the table of stations in the USGS retrieval panel.
package hec.plugins.usgs;

public interface StationTable
{
}
