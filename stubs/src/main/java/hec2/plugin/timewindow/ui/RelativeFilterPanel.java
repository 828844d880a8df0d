// Stand-in for the host's time-window library: the fields of a time relative to a peak (days, hours, minutes, seconds).
package hec2.plugin.timewindow.ui;

import hec2.plugin.timewindow.filter.RelativeTimeFilter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJIntegerField;
import rma.util.RMAConst;

/** An empty field counts as 0; with ONLY_POS a field takes no negative number. */
public class RelativeFilterPanel extends JPanel
{
	public enum Constraint
	{
		ONLY_POS
	}

	private static final String[] LABELS = {"Days:", "Hours:", "Minutes:", "Seconds:"};
	private final RmaJIntegerField[] _fields = new RmaJIntegerField[LABELS.length];

	public RelativeFilterPanel(Constraint constraint)
	{
		super(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = RmaInsets.INSETS5505;
		gbc.anchor = GridBagConstraints.WEST;
		for (int i = 0; i < LABELS.length; i++)
		{
			_fields[i] = new RmaJIntegerField();
			_fields[i].setColumns(4);
			if (constraint == Constraint.ONLY_POS)
				_fields[i].setMinValue(0);
			JLabel label = new JLabel(LABELS[i]);
			label.setLabelFor(_fields[i]);
			gbc.gridy = i;
			gbc.gridx = 0;
			gbc.weightx = 0;
			gbc.fill = GridBagConstraints.NONE;
			add(label, gbc);
			gbc.gridx = 1;
			gbc.weightx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			add(_fields[i], gbc);
		}
	}

	private int value(int i)
	{
		int v = _fields[i].getValue();
		return RMAConst.isValidValue(v) ? v : 0;
	}

	/** The time that the fields hold. */
	public RelativeTimeFilter buildTimeFilter()
	{
		return new RelativeTimeFilter(value(0), value(1), value(2), value(3));
	}

	public void fillPanel(RelativeTimeFilter filter)
	{
		int[] v = {filter.getDays(), filter.getHours(), filter.getMinutes(), filter.getSeconds()};
		for (int i = 0; i < v.length; i++)
			_fields[i].setValue(v[i]);
	}

	public void clearPanel()
	{
		for (RmaJIntegerField f : _fields)
			f.setText("");
	}
}
