// Stand-in for the charting library's histogram plot window: the chart with an options button.
package hec.chart;

import hec.io.DataContainer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class HistogramPlotDialog extends JDialog
{
	/** Shows the chart, plotted as a histogram, in a window of its own. */
	public HistogramPlotDialog(final HistogramChart chart, final List<DataContainer> containers, boolean modal)
	{
		super((java.awt.Frame)null, "Histogram", modal);
		chart.plot();
		getContentPane().add(chart, BorderLayout.CENTER);
		JButton options = new JButton("Options...");
		options.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				HistogramOptionsDialog d = new HistogramOptionsDialog(null, true, chart, containers, true);
				d.setLocationRelativeTo(HistogramPlotDialog.this);
				d.setVisible(true);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(options);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(640, 480);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
}
