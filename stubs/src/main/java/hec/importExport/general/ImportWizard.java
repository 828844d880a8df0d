// Stand-in for the data library's import wizard: reads time series from a text file of dates and values, telling its observers each step.
package hec.importExport.general;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Each line holds a date (and time), then one value a series, split by commas, tabs or semicolons
 * when there are any and by spaces otherwise ("01Oct1950, 2400, 1200.0" or "1950-10-01 1200").
 * A line that does not start with a date names the series when it has a name a column. Observers
 * get ActionEvents "fileSelected", "importDataEntry" (Edit) and "importComplete" (Import, or
 * Cancel with no data).
 */
public class ImportWizard extends Observable
{
	private JDialog _dialog;
	private final JTextField _fileFld = new JTextField(40);
	private File _file;
	private final Vector<TimeSeriesContainer> _data = new Vector<>();
	private String _message = "";

	public void begin()
	{
		_dialog = new JDialog((java.awt.Frame) null, "Import Time Series from a Text File");
		JPanel file = new JPanel(new BorderLayout(5, 0));
		JButton browse = new JButton("Browse...");
		file.add(new JLabel("File:"), BorderLayout.WEST);
		file.add(_fileFld, BorderLayout.CENTER);
		file.add(browse, BorderLayout.EAST);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton edit = new JButton("Edit Values...");
		JButton importButton = new JButton("Import");
		JButton cancel = new JButton("Cancel");
		buttons.add(edit);
		buttons.add(importButton);
		buttons.add(cancel);
		_dialog.getContentPane().add(file, BorderLayout.NORTH);
		_dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		browse.addActionListener(e -> {
			JFileChooser fc = new JFileChooser(_fileFld.getText());
			if (fc.showOpenDialog(_dialog) == JFileChooser.APPROVE_OPTION)
			{
				_fileFld.setText(fc.getSelectedFile().getPath());
				_file = fc.getSelectedFile();
				tell("fileSelected");
			}
		});
		edit.addActionListener(e -> {
			if (read())
				tell("importDataEntry");
		});
		importButton.addActionListener(e -> {
			if (read())
				tell("importComplete");
		});
		cancel.addActionListener(e -> {
			_data.clear();
			tell("importComplete");
			close();
		});
		_dialog.pack();
		_dialog.setVisible(true);
	}

	private void tell(String command)
	{
		setChanged();
		notifyObservers(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
	}

	public File getFile()
	{
		return _file;
	}

	public Vector getData()
	{
		return new Vector<>(_data);
	}

	public Vector getSelectedData()
	{
		return getData();
	}

	/** What the last read found, or why it failed. */
	public String getMessage()
	{
		return _message;
	}

	public void close()
	{
		if (_dialog != null)
			_dialog.dispose();
	}

	private boolean read()
	{
		_data.clear();
		_file = new File(_fileFld.getText().trim());
		List<String> lines;
		try
		{
			lines = Files.readAllLines(_file.toPath(), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			_message = "Cannot read " + _file + ": " + e.getMessage();
			javax.swing.JOptionPane.showMessageDialog(_dialog, _message);
			return false;
		}
		List<Integer> times = new ArrayList<>();
		List<double[]> values = new ArrayList<>();
		String[] names = null;
		int columns = 0;
		for (String line : lines)
		{
			String[] t = line.trim().split(line.matches(".*[,;\\t].*") ? "\\s*[,;\\t]\\s*" : "\\s+");
			HecTime time = new HecTime();
			int first = t.length > 2 && time.set(t[0] + " " + t[1]) == 0 && t[1].matches("\\d{1,2}:?\\d{2}") ? 2 : time.set(t[0]) == 0 ? 1 : 0;
			if (first == 0)
			{
				names = line.trim().isEmpty() ? names : t;
				continue;
			}
			double[] v = new double[t.length - first];
			for (int i = first; i < t.length; i++)
				v[i - first] = number(t[i]);
			times.add(time.value());
			values.add(v);
			columns = Math.max(columns, v.length);
		}
		for (int c = 0; c < columns; c++)
		{
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			String base = _file.getName().replaceFirst("\\.[^.]*$", "").toUpperCase();
			String name = names != null && names.length >= columns ? names[names.length - columns + c].toUpperCase() : "FLOW";
			tsc.fullName = "//" + base + "/" + name + "//IR-CENTURY//";
			tsc.setNamesFromPathname();
			tsc.fileName = _file.getPath();
			tsc.type = "INST-VAL";
			tsc.numberValues = times.size();
			tsc.times = new int[times.size()];
			tsc.values = new double[times.size()];
			for (int i = 0; i < times.size(); i++)
			{
				tsc.times[i] = times.get(i);
				tsc.values[i] = c < values.get(i).length ? values.get(i)[c] : Const.UNDEFINED_DOUBLE;
			}
			tsc.startTime = times.get(0);
			tsc.endTime = times.get(times.size() - 1);
			_data.add(tsc);
		}
		_message = _data.size() + " time series of " + times.size() + " values read from " + _file.getName();
		return true;
	}

	private static double number(String s)
	{
		try
		{
			return Double.parseDouble(s);
		}
		catch (NumberFormatException e)
		{
			return Const.UNDEFINED_DOUBLE;
		}
	}
}
