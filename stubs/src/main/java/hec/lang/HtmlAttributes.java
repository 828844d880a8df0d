// Stand-in for the model library's text attributes of a line of an HTML compute report.
package hec.lang;

import java.io.Serializable;

public class HtmlAttributes implements Serializable
{
}
