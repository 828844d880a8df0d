// Stand-in for the widget library's table sorter: a row sorter that sorts a table's rows by the columns the user clicks.
package rma.swing;

import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class RmaJTableSorter extends TableRowSorter<TableModel>
{
}
