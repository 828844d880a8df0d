package hec2.wat.plugin.java.impl.ressim;

import hec2.plugin.java.TimeStepInfo;
import hec2.plugin.model.ModelAlternative;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The editor of the time-step mapping of the ResSim alternatives: for each alternative the time
 * step of its lookback window and the number of those steps that the compute looks back before the
 * simulation's start. OK keeps the rows in the plugin's mapping and saves it; an alternative left
 * without a lookback keeps none.
 */
public class ResSimTimeStepEditor extends JDialog
{
	/** The time steps offered, in minutes, and their names. */
	static final int[] STEP_MINUTES = {15, 30, 60, 120, 180, 360, 720, 1440};
	static final String[] STEP_NAMES = {"15MIN", "30MIN", "1HOUR", "2HOUR", "3HOUR", "6HOUR", "12HOUR", "1DAY"};

	private final DefaultTableModel _model;
	private final JTable _table;
	private final List<ModelAlternative> _alts = new ArrayList<ModelAlternative>();
	private ResSimPluginClient _client;

	public ResSimTimeStepEditor(Frame parent, boolean modal, ResSimPluginClient client)
	{
		super(parent, ResSimI18n.getI18n("TimeStepEditor.Title").getText(), modal);
		_model = new DefaultTableModel(new Object[] {ResSimI18n.getI18n("TimeStepEditor.Alternative").getText(),
				ResSimI18n.getI18n("TimeStepEditor.TimeStep").getText(), ResSimI18n.getI18n("TimeStepEditor.Lookback").getText()}, 0)
		{
			public boolean isCellEditable(int row, int col)
			{
				return col > 0;
			}
		};
		_table = new JTable(_model);
		_table.setName("timeSteps");
		_table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox<String>(STEP_NAMES)));
		getContentPane().add(new JScrollPane(_table), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		JButton ok = new JButton(ResSimI18n.getI18n("TimeStepEditor.OK").getText());
		ok.addActionListener(e -> {
			if (saveForm())
			{
				setVisible(false);
			}
		});
		JButton cancel = new JButton(ResSimI18n.getI18n("TimeStepEditor.Cancel").getText());
		cancel.addActionListener(e -> setVisible(false));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		fillForm(client);
		setSize(480, 260);
		setLocationRelativeTo(parent);
	}

	/** Lists the plugin's alternatives with their time steps and lookbacks. */
	public void fillForm(ResSimPluginClient client)
	{
		_client = client;
		_alts.clear();
		_model.setRowCount(0);
		List<ModelAlternative> alts = client.getModelAlternatives(null);
		for (int i = 0; alts != null && i < alts.size(); i++)
		{
			ModelAlternative malt = alts.get(i);
			TimeStepInfo tsi = client.getTimeStepInformation(malt);
			String step = STEP_NAMES[2];
			for (int s = 0; tsi != null && s < STEP_MINUTES.length; s++)
			{
				if (STEP_MINUTES[s] == tsi.getTimeStep())
				{
					step = STEP_NAMES[s];
				}
			}
			_alts.add(malt);
			_model.addRow(new Object[] {malt.getName(), step, tsi == null ? "" : String.valueOf(tsi.getLookbackLength())});
		}
	}

	/**
	 * Keeps each row with a lookback in the plugin's mapping, clears the others and saves it; false,
	 * telling why, when a lookback is not a whole number of 0 or more.
	 */
	public boolean saveForm()
	{
		if (_table.isEditing())
		{
			_table.getCellEditor().stopCellEditing();
		}
		int[] lookbacks = new int[_alts.size()];
		for (int i = 0; i < _alts.size(); i++)
		{
			String text = String.valueOf(_model.getValueAt(i, 2)).trim();
			if (text.isEmpty())
			{
				lookbacks[i] = -1;
				continue;
			}
			try
			{
				lookbacks[i] = Integer.parseInt(text);
			}
			catch (NumberFormatException e)
			{
				lookbacks[i] = -2;
			}
			if (lookbacks[i] < 0)
			{
				JOptionPane.showMessageDialog(this, ResSimI18n.getI18n("TimeStepEditor.BadLookbackMsg").format(_alts.get(i).getName(), text));
				return false;
			}
		}
		for (int i = 0; i < _alts.size(); i++)
		{
			if (lookbacks[i] < 0)
			{
				_client.setTimeStepInformation(_alts.get(i), null);
				continue;
			}
			int minutes = STEP_MINUTES[2];
			for (int s = 0; s < STEP_NAMES.length; s++)
			{
				if (STEP_NAMES[s].equals(_model.getValueAt(i, 1)))
				{
					minutes = STEP_MINUTES[s];
				}
			}
			_client.setTimeStepInformation(_alts.get(i), new TimeStepInfo(minutes, lookbacks[i]));
		}
		_client.saveTimeStepInformation();
		return true;
	}
}
