// Stand-in for the data library's holder of common data lists: a project's lists of shared objects, one a class.
package hec.model;

public interface CommonDataListContainer
{
	/** The list of the objects of the named class. */
	CommonDataList getCommonDataList(String className);
}
