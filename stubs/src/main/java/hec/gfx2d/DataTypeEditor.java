// Stand-in for the plotting library's data type editor: a table of the plot types and how their curves are drawn.
package hec.gfx2d;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** OK writes the edited width, line, symbol and size columns back to the factory's types. */
public class DataTypeEditor extends JDialog
{
	private static final String[] COLUMNS = {"Type", "Line Width", "Draw Line", "Draw Symbols", "Symbol", "Symbol Size"};
	private static final Class<?>[] CLASSES = {String.class, Float.class, Boolean.class, Boolean.class, Integer.class, Float.class};
	private final DefaultTableModel _model = new DefaultTableModel(COLUMNS, 0)
	{
		public Class<?> getColumnClass(int c)
		{
			return CLASSES[c];
		}

		public boolean isCellEditable(int r, int c)
		{
			return c > 0;
		}
	};

	public DataTypeEditor()
	{
		setTitle("Plot Data Types");
		getContentPane().add(new JScrollPane(new JTable(_model)), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK"), cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveForm();
				setVisible(false);
			}
		});
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(560, 300);
	}

	/** Loads the table from the factory's types. */
	public void fillForm()
	{
		_model.setRowCount(0);
		for (Map.Entry<String, G2dLineProperties> t : DataTypeFactory.getFactory().getTypes().entrySet())
		{
			G2dLineProperties p = t.getValue();
			_model.addRow(new Object[] {t.getKey(), p._lineWidth, p._drawLine, p._drawPoints, p._symbolType, p._symbolSize});
		}
	}

	private void saveForm()
	{
		Map<String, G2dLineProperties> types = DataTypeFactory.getFactory().getTypes();
		for (int r = 0; r < _model.getRowCount(); r++)
		{
			G2dLineProperties p = types.get(_model.getValueAt(r, 0));
			if (p == null)
				continue;
			p._lineWidth = (Float)_model.getValueAt(r, 1);
			p._drawLine = (Boolean)_model.getValueAt(r, 2);
			p._drawPoints = (Boolean)_model.getValueAt(r, 3);
			p._symbolType = (Integer)_model.getValueAt(r, 4);
			p._symbolSize = (Float)_model.getValueAt(r, 5);
		}
	}
}
