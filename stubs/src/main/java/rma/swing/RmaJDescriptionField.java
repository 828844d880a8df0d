// Stand-in for the widget library's description field: a text field for a free-text description, with the modified tracking of RmaJTextField.
package rma.swing;

public class RmaJDescriptionField extends RmaJTextField
{
}
