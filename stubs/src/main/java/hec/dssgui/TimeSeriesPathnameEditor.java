// Stand-in for the data library's pathname editor: six fields for the parts of a DSS pathname.
package hec.dssgui;

import hec.heclib.dss.DSSPathname;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Typing in a field fires a property change named "apart" to "fpart". */
public class TimeSeriesPathnameEditor extends JPanel
{
	private final JTextField[] _fields = new JTextField[6];

	public TimeSeriesPathnameEditor(DSSPathname pathname)
	{
		super(new GridLayout(2, 6, 5, 2));
		for (int i = 0; i < 6; i++)
			add(new JLabel((char) ('A' + i) + " part"));
		for (int i = 0; i < 6; i++)
		{
			final String name = (char) ('a' + i) + "part";
			_fields[i] = new JTextField(10);
			_fields[i].getDocument().addDocumentListener(new DocumentListener()
			{
				public void insertUpdate(DocumentEvent e) { firePropertyChange(name, null, e); }
				public void removeUpdate(DocumentEvent e) { firePropertyChange(name, null, e); }
				public void changedUpdate(DocumentEvent e) { }
			});
			add(_fields[i]);
		}
		setDSSPathname(pathname);
	}

	public void setPartsPanelBorder(String title)
	{
		setBorder(BorderFactory.createTitledBorder(title));
	}

	/** A new pathname of the parts in the fields. */
	public DSSPathname getDSSPathname()
	{
		DSSPathname p = new DSSPathname();
		for (int i = 0; i < 6; i++)
			p.setPart(i, _fields[i].getText());
		return p;
	}

	public void setDSSPathname(DSSPathname pathname)
	{
		for (int i = 0; i < 6; i++)
			_fields[i].setText(pathname == null ? "" : pathname.getPart(i));
	}

	public void setPathname(String pathname)
	{
		setDSSPathname(new DSSPathname(pathname));
	}
}
