// Stand-in for the data library's time-series entry dialog: the entry panel over a container, with Save and Close.
package hec.dssgui;

import hec.io.TimeSeriesContainer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class TimeSeriesDataEntry extends JDialog
{
	public TimeSeriesDataEntry(Frame owner, CombinedDataManager dataManager, TimeSeriesContainer tsc)
	{
		super(owner, "Time Series Data Entry");
		TimeSeriesDataEntryPanel panel = new TimeSeriesDataEntryPanel(owner, dataManager);
		panel.build();
		panel.setData(tsc);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton save = new JButton("Save");
		JButton close = new JButton("Close");
		buttons.add(save);
		buttons.add(close);
		save.addActionListener(e -> panel.saveData());
		close.addActionListener(e -> setVisible(false));
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(700, 550);
		setLocationRelativeTo(owner);
	}
}
