// Stand-in for the data library's listener of an editor's save.
package hec.event;

public interface SaveEventListener
{
	/** The editor has saved its form into its object. */
	void saveActionPerformed(Object source);
}
