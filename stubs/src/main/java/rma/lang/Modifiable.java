// Stand-in for the widget library's Modifiable: an object that knows whether it holds unsaved changes.
package rma.lang;

public interface Modifiable
{
	boolean isModified();

	void setModified(boolean modified);
}
