// Stand-in for the widget library's list: a Swing list of objects.
package rma.swing;

import javax.swing.JList;

public class RmaJList<E> extends JList<E>
{
}
