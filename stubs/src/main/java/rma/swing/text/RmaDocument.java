// Stand-in for the widget library's text document: the plain-text document model of its text fields.
package rma.swing.text;

import javax.swing.text.PlainDocument;

public class RmaDocument extends PlainDocument
{
}
