// Stand-in for the widget library's multi-line header renderer: a column header whose text is split into centred lines at a separator ("\n" unless set).
package rma.swing.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Escapes the text as HTML, splits it at the separator and joins the parts with line breaks inside
 * a centred HTML label.
 */
public class MleHeadRenderer extends DefaultTableCellRenderer
{
	private String _separator = "\n";

	public MleHeadRenderer()
	{
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public void setSeparatorToken(String separator)
	{
		_separator = separator;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column)
	{
		super.getTableCellRendererComponent(table, null, false, false, row, column);
		String text = value == null ? "" : value.toString();
		text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		setText("<html><center>" + String.join("<br>", text.split(java.util.regex.Pattern.quote(_separator), -1)) + "</center></html>");
		if (table != null && table.getTableHeader() != null)
		{
			setFont(table.getTableHeader().getFont());
			setForeground(table.getTableHeader().getForeground());
			setBackground(table.getTableHeader().getBackground());
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return this;
	}
}
