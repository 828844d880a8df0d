// Stand-in for the widget library's tabbed pane: a plain JTabbedPane.
package rma.swing;

import javax.swing.JTabbedPane;

public class RmaJTabbedPane extends JTabbedPane
{
}
