// Stand-in for the editor library's base of file chooser fields: a text field holding a file path.
package hec.gui;

import rma.swing.RmaJTextField;

public abstract class AbstractFileChooserField extends RmaJTextField
{
}
