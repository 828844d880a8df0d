// Stand-in for the widget library's check box tree renderer: draws check box nodes as CheckBoxRenderer does.
package rma.swing.tree;

public class CheckBoxTreeRenderer extends CheckBoxRenderer
{
}
