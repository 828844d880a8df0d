// Stand-in for the data library's holder of common data lists: a project that keeps named objects of the watershed by their class.
package hec.model;

public interface CommonDataListContainer
{
	/** The list of the objects of the named class; an empty list when there are none. */
	CommonDataList getCommonDataList(String className);
}
