// Stand-in for the reservoir model's simulation (run information) editor: an alternative's time step, operation sets, starting storages and input data, with its last run.
package hec.rss.client;

import hec.model.Manager.Entry;
import hec.model.TSRecord;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/** OK writes the alternative's file; a storage that is no number is refused. */
public class RssSimEditDialog extends JDialog
{
	static final String[] TIME_STEPS = {"15MIN", "30MIN", "1HOUR", "2HOUR", "3HOUR", "6HOUR", "12HOUR", "1DAY"};

	private final JLabel _altLabel = new JLabel();
	private final JTextField _description = new JTextField(30);
	private final JComboBox<String> _timeStep = new JComboBox<>(TIME_STEPS);
	private final JLabel _runLabel = new JLabel();
	private final JPanel _reservoirs = new JPanel(new GridBagLayout());
	private final List<Object[]> _reservoirFields = new ArrayList<>();
	private final DefaultTableModel _inputs = new DefaultTableModel(new Object[] {"Location", "Parameter", "DSS File", "Pathname"}, 0)
	{
		public boolean isCellEditable(int row, int col)
		{
			return col >= 2;
		}
	};
	private final JTable _inputTable = new JTable(_inputs);
	private RssAlt _alt;

	public RssSimEditDialog(Frame owner, boolean modal)
	{
		super(owner, "Alternative", modal);
		JPanel top = new JPanel(new GridBagLayout());
		row(top, 0, "Alternative:", _altLabel);
		row(top, 1, "Description:", _description);
		row(top, 2, "Time step:", _timeStep);
		row(top, 3, "Last run:", _runLabel);
		JPanel center = new JPanel(new BorderLayout());
		center.add(_reservoirs, BorderLayout.NORTH);
		_inputTable.setName("inputs");
		center.add(new JScrollPane(_inputTable), BorderLayout.CENTER);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(center, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		JButton ok = new JButton("OK");
		ok.addActionListener(e ->
		{
			if (save())
				dispose();
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dispose());
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(640, 420);
		setLocationRelativeTo(owner);
	}

	private static void row(JPanel p, int y, String label, java.awt.Component c)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = y;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(3, 5, 3, 5);
		p.add(new JLabel(label), gbc);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		p.add(c, gbc);
	}

	/** Shows the alternative and its run (null when it has not been computed). */
	public void fillForm(RssAlt alt, RssRun run)
	{
		_alt = alt;
		setTitle("Alternative - " + alt.getName());
		_altLabel.setText(alt.getName() + " (" + alt.getIdentifier().getPath() + ")");
		_description.setText(alt.getDescription());
		_timeStep.setSelectedItem(alt.getTimeStepString() == null ? "1HOUR" : alt.getTimeStepString());
		_runLabel.setText(run == null ? "not computed" : run.getName() + ": " + run.getRunTimeWindow().getLookbackTimeString() + " - "
			+ run.getRunTimeWindow().getEndTimeString() + ", " + run.getDSSOutputFile());
		_reservoirs.removeAll();
		_reservoirFields.clear();
		RssSystem net = alt.getSystem();
		int y = 0;
		for (ReservoirElement res : net == null ? new ArrayList<ReservoirElement>() : net.getElementVectorByClass(ReservoirElement.class))
		{
			List<String> sets = new ArrayList<>();
			sets.add("(none)");
			for (Entry e : res.getOpSets())
				sets.add(e.value);
			JComboBox<String> opSet = new JComboBox<>(sets.toArray(new String[0]));
			int id = alt.getResOpSetSelection(res.getIndex());
			opSet.setSelectedIndex(id + 1);
			JTextField storage = new JTextField(String.valueOf(alt.getInitialStorage(res)), 10);
			JPanel p = new JPanel();
			p.add(new JLabel("operation set"));
			p.add(opSet);
			p.add(new JLabel("storage at the start"));
			p.add(storage);
			row(_reservoirs, y++, res.getName() + ":", p);
			_reservoirFields.add(new Object[] {res, opSet, storage});
		}
		_inputs.setRowCount(0);
		for (TSRecord r : alt.getInputTSDataSet().getTSRecords())
			_inputs.addRow(new Object[] {net == null ? r.getName() : net.getNameForKeyString(r.getName()), r.getParamName(), r.getDSSFilename(), r.getDSSPathname()});
		pack();
	}

	/** Puts the form in the alternative and writes its file; false (and says so) when a storage is no number. */
	public boolean save()
	{
		if (_inputTable.isEditing())
			_inputTable.getCellEditor().stopCellEditing();
		for (Object[] f : _reservoirFields)
		{
			try
			{
				Double.parseDouble(((JTextField) f[2]).getText().trim());
			}
			catch (NumberFormatException e)
			{
				JOptionPane.showMessageDialog(this, "The storage of " + f[0] + " is no number: " + ((JTextField) f[2]).getText());
				return false;
			}
		}
		_alt.setDescription(_description.getText());
		_alt.setTimeStepString((String) _timeStep.getSelectedItem());
		for (Object[] f : _reservoirFields)
		{
			ReservoirElement res = (ReservoirElement) f[0];
			JComboBox<?> opSet = (JComboBox<?>) f[1];
			if (opSet.getSelectedIndex() > 0)
				_alt.setResOpSet(res.getName(), (String) opSet.getSelectedItem());
			_alt.setInitialStorage(res.getName(), Double.parseDouble(((JTextField) f[2]).getText().trim()));
		}
		List<TSRecord> recs = _alt.getInputTSDataSet().getTSRecords();
		for (int i = 0; i < recs.size() && i < _inputs.getRowCount(); i++)
		{
			recs.get(i).setDSSFilename((String) _inputs.getValueAt(i, 2));
			recs.get(i).setDSSPathname((String) _inputs.getValueAt(i, 3));
		}
		return _alt.saveManager();
	}
}
