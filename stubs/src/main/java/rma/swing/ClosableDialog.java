// Stand-in for the widget library's ClosableDialog: a window that can be asked to close.
package rma.swing;

public interface ClosableDialog
{
	/** Closes unless the window refuses (for example, for unsaved changes); true if it closed. */
	boolean closeDialog();
}
