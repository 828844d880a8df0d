// Stand-in for the widget library's password field: a plain JPasswordField.
package rma.swing;

import javax.swing.JPasswordField;

public class RmaJPasswordField extends JPasswordField
{
}
