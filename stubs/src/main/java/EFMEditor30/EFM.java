// Stand-in for the EFM program behind its COM server: a project of alternatives of flow relationships kept in one text file, its window to edit and compute them, and the compute's events.
package EFMEditor30;

import com.inzoom.comjni.ComJniException;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The project file (&lt;name&gt;.efm) holds one "Key=value" a line, the values separated by commas;
 * blank lines and lines starting with '#' are skipped:
 * <pre>
 * Project=&lt;name&gt;
 * Flows=&lt;DSS file&gt;,&lt;DSS path&gt;    the river's daily flows (a file relative to the project file's folder)
 * Alternative=&lt;name&gt;,&lt;description&gt;   an alternative; the lines below up to the next are its own
 * Relationship=&lt;name&gt;,&lt;season start&gt;,&lt;season end&gt;,&lt;duration&gt;,&lt;exceedance&gt;
 *                          a flow relationship: the season (ddMMM, e.g. 01Mar), the days the flow
 *                          lasts and the percent of the years that reach it
 * Result=&lt;relationship&gt;,&lt;flow&gt;  the relationship's flow, as the last compute found it
 * </pre>
 * The compute of the current alternative (the first, or the one chosen in the window) finds for
 * each relationship, in each year of the flows, the largest flow that lasts the duration within the
 * season (the largest of the smallest flows of each run of that many days), and the flow that the
 * given percent of the years reach (Weibull plotting positions, linear between them). Its events
 * tell the listeners how far it is, its messages and its end.
 */
public class EFM implements _EFM
{
	/**
	 * The id is derived from a name, unlike a COM class id, which is a GUID the server registers.
	 */
	public static final UUID ClassID = UUID.nameUUIDFromBytes("EFMEditor30.EFM".getBytes());
	private static final String VERSION = "EFM stand-in 1.0";
	private static final DateTimeFormatter SEASON = new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("ddMMM").toFormatter(Locale.ENGLISH);
	private static final String[] COLUMNS = {"Relationship", "Season start", "Season end", "Duration (days)", "Exceedance (%)", "Flow"};

	private final List<__EFM> _listeners = new CopyOnWriteArrayList<>();
	private String _file;
	private String _name = "";
	private String[] _flows = {"", ""};
	/** Per alternative: name, description, then its relationships and results as rows of COLUMNS. */
	private final List<Alternative> _alts = new ArrayList<>();
	private Alternative _current;
	private boolean _released;
	private volatile boolean _cancel;
	private volatile boolean _computing;

	private JFrame _frame;
	private JComboBox<Alternative> _altCombo;
	private DefaultTableModel _table;
	private JProgressBar _progress;
	private JLabel _status;

	private static class Alternative
	{
		String name;
		String description;
		final List<String[]> relationships = new ArrayList<>();

		public String toString()
		{
			return name;
		}
	}

	/** Starts the program. */
	public EFM() throws ComJniException
	{
	}

	public String getEFMVersion() throws ComJniException
	{
		running();
		return VERSION;
	}

	/** The open project's name; "" when none is open. */
	public String getGetProjectName() throws ComJniException
	{
		running();
		return _name;
	}

	/** Opens the project file; the first alternative becomes the current one. */
	public void openProject(String[] path) throws ComJniException
	{
		running();
		List<String> lines;
		try
		{
			lines = Files.readAllLines(new File(path[0]).toPath(), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			throw new ComJniException("cannot read EFM project " + path[0] + ": " + e);
		}
		List<Alternative> alts = new ArrayList<>();
		String name = "";
		String[] flows = {"", ""};
		Alternative alt = null;
		for (int n = 0; n < lines.size(); n++)
		{
			String line = lines.get(n).trim();
			int eq = line.indexOf('=');
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String key = eq < 0 ? line : line.substring(0, eq).trim();
			String[] f = eq < 0 ? new String[0] : line.substring(eq + 1).split(",", -1);
			for (int i = 0; i < f.length; i++)
				f[i] = f[i].trim();
			if ("Project".equals(key) && f.length == 1)
				name = f[0];
			else if ("Flows".equals(key) && f.length == 2)
				flows = f;
			else if ("Alternative".equals(key) && f.length == 2)
			{
				alt = new Alternative();
				alt.name = f[0];
				alt.description = f[1];
				alts.add(alt);
			}
			else if ("Relationship".equals(key) && f.length == 5 && alt != null)
				alt.relationships.add(new String[] {f[0], f[1], f[2], f[3], f[4], ""});
			else if ("Result".equals(key) && f.length == 2 && alt != null)
			{
				for (String[] r : alt.relationships)
					if (r[0].equals(f[0]))
						r[5] = f[1];
			}
			else
				throw new ComJniException("line " + (n + 1) + " of " + path[0] + " is not understood: " + line);
		}
		_file = path[0];
		_name = name;
		_flows = flows;
		_alts.clear();
		_alts.addAll(alts);
		_current = _alts.isEmpty() ? null : _alts.get(0);
		refreshWindow();
	}

	/** Writes the open project, with what the window holds, back to its file. */
	public void saveProject() throws ComJniException
	{
		project();
		commitTable();
		try (PrintWriter out = new PrintWriter(_file, "UTF-8"))
		{
			out.println("Project=" + _name);
			out.println("Flows=" + String.join(",", _flows));
			for (Alternative alt : _alts)
			{
				out.println("Alternative=" + alt.name + "," + alt.description);
				for (String[] r : alt.relationships)
					out.println("Relationship=" + String.join(",", Arrays.copyOf(r, 5)));
				for (String[] r : alt.relationships)
					if (!r[5].isEmpty())
						out.println("Result=" + r[0] + "," + r[5]);
			}
		}
		catch (IOException e)
		{
			throw new ComJniException("cannot write EFM project " + _file + ": " + e);
		}
		status("Saved " + _file);
	}

	/** Shows the program's window with the current alternative. */
	public void displayApplication() throws ComJniException
	{
		running();
		if (GraphicsEnvironment.isHeadless())
			throw new ComJniException("no display to show EFM on");
		SwingUtilities.invokeLater(() -> {
			if (_frame == null)
				makeWindow();
			_frame.setVisible(true);
			_frame.toFront();
		});
		refreshWindow();
	}

	/** Shows the window to edit the current alternative's relationships. */
	public void editAlternative() throws ComJniException
	{
		project();
		if (_current == null)
			throw new ComJniException("the EFM project has no alternative");
		displayApplication();
	}

	public void add__EFMListener(__EFM listener) throws ComJniException
	{
		running();
		if (listener != null && !_listeners.contains(listener))
			_listeners.add(listener);
	}

	/** Stops the compute that runs at its next relationship. */
	public void cancelCompute() throws ComJniException
	{
		running();
		_cancel = true;
	}

	/** Ends the program. */
	public void release() throws ComJniException
	{
		running();
		_released = true;
		if (_frame != null)
			SwingUtilities.invokeLater(_frame::dispose);
	}

	/** Computes the current alternative in the background (see the class comment), telling the listeners as it goes: the window's Compute. */
	private void compute() throws ComJniException
	{
		project();
		if (_current == null)
			throw new ComJniException("the EFM project has no alternative");
		if (_computing)
			throw new ComJniException("EFM is computing");
		commitTable();
		_cancel = false;
		_computing = true;
		Alternative alt = _current;
		Thread t = new Thread(() -> {
			try
			{
				compute(alt);
			}
			finally
			{
				_computing = false;
			}
		}, "EFM compute");
		t.start();
	}

	private void compute(Alternative alt)
	{
		message("Computing EFM alternative " + alt.name, false);
		File dss = new File(_flows[0]);
		if (!dss.isAbsolute())
			dss = new File(new File(_file).getAbsoluteFile().getParentFile(), _flows[0]);
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(dss.getPath());
		ts.setPathname(_flows[1]);
		ts.setRetrieveAllTimes(true);
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		if (ts.read(tsc, true) != 0 || tsc.numberValues == 0)
		{
			message("Cannot read the flows " + _flows[1] + " of " + dss, true);
			complete();
			return;
		}
		for (int i = 0; i < alt.relationships.size(); i++)
		{
			if (_cancel)
			{
				message("EFM compute canceled", true);
				complete();
				return;
			}
			String[] r = alt.relationships.get(i);
			try
			{
				double flow = relationshipFlow(tsc, MonthDay.parse(r[1], SEASON), MonthDay.parse(r[2], SEASON), Integer.parseInt(r[3]), Double.parseDouble(r[4]));
				r[5] = Double.isNaN(flow) ? "" : String.format(Locale.ROOT, "%.1f", flow);
				message(r[0] + ": " + (Double.isNaN(flow) ? "no year has the season's flows" : "flow " + r[5]), false);
			}
			catch (RuntimeException e)
			{
				message(r[0] + ": " + e, true);
			}
			float done = (i + 1f) / alt.relationships.size();
			for (__EFM l : _listeners)
				l.computeStatus(done);
			SwingUtilities.invokeLater(() -> _progress.setValue(Math.round(done * 100)));
		}
		refreshWindow();
		complete();
	}

	/** The flow that the percent of the years reach for the days within the season; NaN when no year has them. */
	private static double relationshipFlow(TimeSeriesContainer tsc, MonthDay start, MonthDay end, int days, double percent)
	{
		List<Double> yearly = new ArrayList<>();
		HecTime first = new HecTime(tsc.times[0]);
		HecTime last = new HecTime(tsc.times[tsc.numberValues - 1]);
		for (int year = first.year(); year <= last.year(); year++)
		{
			List<Double> season = new ArrayList<>();
			for (int i = 0; i < tsc.numberValues; i++)
			{
				HecTime t = new HecTime(tsc.times[i] - 1);
				MonthDay md = MonthDay.of(t.month(), t.day());
				if (t.year() == year && !md.isBefore(start) && !md.isAfter(end) && Const.isValid(tsc.values[i]))
					season.add(tsc.values[i]);
			}
			double best = Double.NaN;
			for (int i = 0; i + days <= season.size(); i++)
			{
				double low = Double.POSITIVE_INFINITY;
				for (int j = i; j < i + days; j++)
					low = Math.min(low, season.get(j));
				best = Double.isNaN(best) ? low : Math.max(best, low);
			}
			if (!Double.isNaN(best))
				yearly.add(best);
		}
		if (yearly.isEmpty())
			return Double.NaN;
		yearly.sort((a, b) -> Double.compare(b, a));
		double pos = percent / 100 * (yearly.size() + 1) - 1;
		if (pos <= 0)
			return yearly.get(0);
		if (pos >= yearly.size() - 1)
			return yearly.get(yearly.size() - 1);
		int i = (int) pos;
		return yearly.get(i) + (pos - i) * (yearly.get(i + 1) - yearly.get(i));
	}

	private void message(String msg, boolean error)
	{
		for (__EFM l : _listeners)
			l.statusMessage(msg, error);
		status(msg);
	}

	private void complete()
	{
		for (__EFM l : _listeners)
			l.computeComplete();
	}

	private void makeWindow()
	{
		_frame = new JFrame();
		_altCombo = new JComboBox<>();
		_altCombo.addActionListener(e -> {
			if (_altCombo.getSelectedItem() instanceof Alternative && _altCombo.getSelectedItem() != _current)
			{
				commitTable();
				_current = (Alternative) _altCombo.getSelectedItem();
				fillTable();
			}
		});
		_table = new DefaultTableModel(COLUMNS, 0)
		{
			public boolean isCellEditable(int row, int column)
			{
				return column < 5;
			}
		};
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Alternative"));
		top.add(_altCombo);
		JPanel bottom = new JPanel(new BorderLayout());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton save = new JButton("Save");
		save.addActionListener(e -> act(this::saveProject));
		JButton compute = new JButton("Compute");
		compute.addActionListener(e -> act(this::compute));
		JButton cancel = new JButton("Cancel Compute");
		cancel.addActionListener(e -> act(this::cancelCompute));
		buttons.add(save);
		buttons.add(compute);
		buttons.add(cancel);
		_progress = new JProgressBar(0, 100);
		_status = new JLabel(" ");
		bottom.add(_status, BorderLayout.NORTH);
		bottom.add(_progress, BorderLayout.CENTER);
		bottom.add(buttons, BorderLayout.SOUTH);
		_frame.add(top, BorderLayout.NORTH);
		_frame.add(new JScrollPane(new JTable(_table)), BorderLayout.CENTER);
		_frame.add(bottom, BorderLayout.SOUTH);
		_frame.setSize(700, 350);
	}

	private interface ComCall
	{
		void call() throws ComJniException;
	}

	private void act(ComCall call)
	{
		try
		{
			call.call();
		}
		catch (ComJniException e)
		{
			status(e.getMessage());
		}
	}

	/** Takes the table's edits into the current alternative (on the window's thread). */
	private void commitTable()
	{
		if (_table == null || _current == null)
			return;
		Runnable commit = () -> {
			if (_table.getRowCount() != _current.relationships.size())
				return;
			for (int i = 0; i < _table.getRowCount(); i++)
				for (int c = 0; c < 5; c++)
					_current.relationships.get(i)[c] = String.valueOf(_table.getValueAt(i, c)).trim();
		};
		if (SwingUtilities.isEventDispatchThread())
			commit.run();
		else
		{
			try
			{
				SwingUtilities.invokeAndWait(commit);
			}
			catch (Exception e)
			{
				System.out.println("EFM:edits not taken: " + e);
			}
		}
	}

	private void fillTable()
	{
		_table.setRowCount(0);
		if (_current != null)
			for (String[] r : _current.relationships)
				_table.addRow(r.clone());
	}

	private void refreshWindow()
	{
		SwingUtilities.invokeLater(() -> {
			if (_frame == null)
				return;
			_frame.setTitle("EFM - " + _name);
			_altCombo.removeAllItems();
			for (Alternative alt : _alts)
				_altCombo.addItem(alt);
			_altCombo.setSelectedItem(_current);
			fillTable();
		});
	}

	private void status(String msg)
	{
		System.out.println("EFM:" + msg);
		if (_status != null)
			SwingUtilities.invokeLater(() -> _status.setText(msg));
	}

	private void running() throws ComJniException
	{
		if (_released)
			throw new ComJniException("EFM is not running");
	}

	private void project() throws ComJniException
	{
		running();
		if (_file == null)
			throw new ComJniException("no EFM project is open");
	}
}
