// Stand-in for the widget library's units header renderer: a header (of a column or column group) in lines, such as a name over its units.
package rma.swing.table;

public class UnitsHeaderRenderer extends MleHeadRenderer
{
}
