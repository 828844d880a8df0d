// Stand-in for the widget library's frame: a plain JFrame.
package rma.swing;

import javax.swing.JFrame;

public class RmaJFrame extends JFrame
{
}
