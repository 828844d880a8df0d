// Stand-in for the data library's listener of a DSS pathname selector: told when the selector closes.
package hec.client;

public interface DSSListSelectorParent
{
	/** @param closePressed true when closed by its Close button, false by its OK button */
	void dssListSelectorClosed(boolean closePressed, DSSListSelector selector);
}
