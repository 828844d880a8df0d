// Stand-in for the widget library's multi-table print manager: prints several tables together on one page, laid out by computeTableBounds, painted by Swing.
package rma.swing.table;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

/**
 * Each table has its own TablePrintManager in m_printManagers; the first one's settings (page
 * header, orientation, fitting) are used for the page. Tables are stacked from the top unless a
 * subclass lays them out otherwise; fitting shrinks the whole layout to the page.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class MultiTablePrintManager
{
	private static final int GAP = 10;

	protected List m_printManagers = new ArrayList();
	private TablePrintProperties _properties = new TablePrintProperties();

	public MultiTablePrintManager()
	{
	}

	public MultiTablePrintManager(JTable[] tables)
	{
		addTables(java.util.Arrays.asList(tables));
	}

	public void addTables(List tables)
	{
		for (Object t : tables)
		{
			TablePrintManager m = new TablePrintManager((JTable) t);
			m.setPrintProperties(_properties.copy());
			m_printManagers.add(m);
		}
	}

	public List getPrintManagers()
	{
		return m_printManagers;
	}

	public void setPrintProperties(TablePrintProperties properties)
	{
		_properties = properties;
		for (Object m : m_printManagers)
		{
			((TablePrintManager) m).setPrintProperties(properties.copy());
		}
	}

	private TablePrintProperties pageProperties()
	{
		return m_printManagers.isEmpty() ? _properties : ((TablePrintManager) m_printManagers.get(0)).getPrintProperties();
	}

	/** Lets the user change title, orientation and fitting; true on OK. */
	protected boolean showPropertiesDialog()
	{
		TablePrintProperties p = pageProperties().copy();
		JTextField title = new JTextField(p.pageHeader(), 30);
		JCheckBox landscape = new JCheckBox("Landscape", p.orientation == PageFormat.LANDSCAPE);
		JCheckBox fit = new JCheckBox("Fit to page width", p.scaleColumnsToPage);
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.add(new JLabel("Title"));
		panel.add(title);
		panel.add(landscape);
		panel.add(fit);
		if (JOptionPane.showConfirmDialog(null, panel, "Print Tables", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
		{
			return false;
		}
		p.useDefaultPrintHeader = false;
		p.header = title.getText();
		p.orientation = landscape.isSelected() ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT;
		p.scaleColumnsToPage = fit.isSelected();
		setPrintProperties(p);
		return true;
	}

	/** Where the table (header included) goes on the page, before any fitting. */
	protected Rectangle computeTableBounds(JTable table)
	{
		int y = 0;
		for (Object m : m_printManagers)
		{
			JTable t = ((TablePrintManager) m).getTable();
			if (t == table)
			{
				break;
			}
			y += height(t) + GAP;
		}
		return new Rectangle(0, y, table.getWidth(), height(table));
	}

	private static int height(JTable t)
	{
		return t.getRowCount() * t.getRowHeight() + (t.getTableHeader() == null ? 0 : t.getTableHeader().getHeight());
	}

	/** Asks for the print settings and the printer, then prints; false if cancelled or failed. */
	public boolean printTables()
	{
		try
		{
			if (!showPropertiesDialog())
			{
				return false;
			}
			TablePrintProperties p = pageProperties();
			PrinterJob job = PrinterJob.getPrinterJob();
			PageFormat format = job.defaultPage();
			format.setOrientation(p.orientation);
			job.setPrintable(this::printPage, format);
			if (!job.printDialog())
			{
				return false;
			}
			job.print();
			return true;
		}
		catch (PrinterException | RuntimeException e)
		{
			System.out.println("MultiTablePrintManager.printTables:" + e);
			return false;
		}
	}

	private int printPage(Graphics graphics, PageFormat format, int page)
	{
		if (page > 0)
		{
			return Printable.NO_SUCH_PAGE;
		}
		Graphics2D g = (Graphics2D) graphics.create();
		g.translate(format.getImageableX(), format.getImageableY());
		TablePrintProperties p = pageProperties();
		int top = 0;
		if (!p.pageHeader().isEmpty())
		{
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 12));
			g.drawString(p.pageHeader(), 0, g.getFontMetrics().getAscent());
			top = g.getFontMetrics().getHeight() + GAP;
		}
		Rectangle all = new Rectangle();
		for (Object m : m_printManagers)
		{
			all = all.union(computeTableBounds(((TablePrintManager) m).getTable()));
		}
		double scale = 1;
		if (p.scaleColumnsToPage && all.width > 0 && all.height > 0)
		{
			scale = Math.min(1, Math.min(format.getImageableWidth() / all.width, (format.getImageableHeight() - top) / all.height));
		}
		g.translate(0, top);
		g.scale(scale, scale);
		for (Object m : m_printManagers)
		{
			JTable table = ((TablePrintManager) m).getTable();
			Rectangle r = computeTableBounds(table);
			JTableHeader header = table.getTableHeader();
			int headerHeight = header == null ? 0 : header.getHeight();
			if (header != null)
			{
				header.printAll(g.create(r.x, r.y, header.getWidth(), headerHeight));
			}
			table.printAll(g.create(r.x, r.y + headerHeight, table.getWidth(), table.getHeight()));
		}
		g.dispose();
		return Printable.PAGE_EXISTS;
	}
}
