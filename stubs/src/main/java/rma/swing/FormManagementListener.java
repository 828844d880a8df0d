// Stand-in for the widget library's FormManagementListener: told when a form's Clear command is used.
package rma.swing;

public interface FormManagementListener
{
	void clearPerformed();
}
