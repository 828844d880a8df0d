// Stand-in for the charting library's histogram options dialog: sets the number of bins and replots.
package hec.chart;

import hec.io.DataContainer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** With showStatistics the dialog also lists the count, mean and range of the values. */
public class HistogramOptionsDialog extends JDialog
{
	private final JSpinner _bins = new JSpinner(new SpinnerNumberModel(1, 1, 1000, 1));
	private final JLabel _stats = new JLabel();
	private HistogramChart _chart;

	public HistogramOptionsDialog(Frame owner, boolean modal, HistogramChart chart, List<DataContainer> containers,
		boolean showStatistics)
	{
		super(owner, "Histogram Options", modal);
		JPanel form = new JPanel(new FlowLayout(FlowLayout.LEFT));
		form.add(new JLabel("Number of bins:"));
		form.add(_bins);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK"), cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_chart.setBinCount((Integer)_bins.getValue());
				_chart.plot();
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
		_stats.setVisible(showStatistics);
		getContentPane().add(_stats, BorderLayout.NORTH);
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		fillPanel(chart, containers);
		pack();
	}

	/** Shows the chart's current number of bins. */
	public void fillPanel(HistogramChart chart, List<DataContainer> containers)
	{
		_chart = chart;
		_bins.setValue(chart.getBinCount());
		double[] v = chart.values();
		_stats.setText(v.length == 0 ? "No values" : String.format("%d values, mean %.4g, from %.4g to %.4g", v.length,
			java.util.Arrays.stream(v).average().getAsDouble(), v[0], v[v.length - 1]));
	}
}
