// Stand-in for the widget library's table model interface: the row commands a table asks of its model.
package rma.swing.table;

public interface RmaTableModelInterface
{
	void deleteRow(int index);
}
