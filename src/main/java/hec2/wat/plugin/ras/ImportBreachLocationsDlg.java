package hec2.wat.plugin.ras;

import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.swing.CheckBoxList;
import com.rma.swing.CheckableItem;
import com.rma.util.XMLUtilities;

import hec2.plugin.model.BreachLocation;
import hec2.plugin.model.ModelAlternative;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Imports breach locations from a text file into the plans chosen: each line of the file (blank
 * lines and lines starting with '#' skipped) is "name, river, reach, station, trigger water
 * surface elevation" (the trigger may be left empty). Import writes them, plan by plan, to
 * IMPORT_FILE in the project's RAS folder, from where the RAS server adds them to its plans when
 * the client sends it the importBreachLocations action after the dialog closes.
 */
public class ImportBreachLocationsDlg extends JDialog
{
	/** The file in the project's RAS folder that the server imports. */
	public static final String IMPORT_FILE = "BreachLocationsImport.xml";

	private final JTextField _fileFld = new JTextField(40);
	private final DefaultTableModel _tableModel = new DefaultTableModel(new Object[] {
			RasPluginI18n.getI18n("ImportBreach.Name").getText(), RasPluginI18n.getI18n("ImportBreach.River").getText(),
			RasPluginI18n.getI18n("ImportBreach.Reach").getText(), RasPluginI18n.getI18n("ImportBreach.Station").getText(),
			RasPluginI18n.getI18n("ImportBreach.TriggerWS").getText()}, 0);
	private final CheckBoxList _planList = new CheckBoxList();
	private final List<BreachLocation> _breachLocations = new ArrayList<>();

	/**
	 * @param client the plug-in whose plans are offered
	 */
	public ImportBreachLocationsDlg(Frame parent, RasPluginClient client)
	{
		super(parent, RasPluginI18n.getI18n("ImportBreach.Title").getText(), true);
		JPanel filePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filePanel.add(new JLabel(RasPluginI18n.getI18n("ImportBreach.File").getText()));
		filePanel.add(_fileFld);
		JButton browse = new JButton("...");
		browse.addActionListener(e -> browse());
		filePanel.add(browse);
		// Pressing Enter reads the typed path, and browsing reads the chosen file, so the table
		// always shows the last file read.
		_fileFld.addActionListener(e -> readFile(new File(_fileFld.getText().trim())));
		getContentPane().add(filePanel, BorderLayout.NORTH);

		DefaultListModel<Object> plans = new DefaultListModel<>();
		for (ModelAlternative alt : client.getModelAlternatives(null))
			plans.addElement(new CheckableItem(alt.getName()));
		_planList.setModel(plans);
		JScrollPane planScroll = new JScrollPane(_planList);
		planScroll.setBorder(BorderFactory.createTitledBorder(RasPluginI18n.getI18n("ImportBreach.Plans").getText()));
		JPanel center = new JPanel(new GridLayout(1, 2));
		center.add(new JScrollPane(new JTable(_tableModel)));
		center.add(planScroll);
		getContentPane().add(center, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton importBtn = new JButton(RasPluginI18n.getI18n("ImportBreach.Import").getText());
		importBtn.addActionListener(e -> {
			if (importLocations())
				setVisible(false);
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> setVisible(false));
		buttons.add(importBtn);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	private void browse()
	{
		JFileChooser chooser = new JFileChooser(Project.getCurrentProject().getProjectDirectory());
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			_fileFld.setText(chooser.getSelectedFile().getPath());
			readFile(chooser.getSelectedFile());
		}
	}

	/** Reads the file's breach locations into the table; says which line is wrong when one is. */
	private boolean readFile(File file)
	{
		// Cleared before reading, so a file that cannot be read leaves nothing to import.
		_breachLocations.clear();
		_tableModel.setRowCount(0);
		List<String> lines;
		try
		{
			// The whole file is read as UTF-8; bytes that are not UTF-8 raise an IOException and
			// are shown like a missing file.
			lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, e.toString());
			return false;
		}
		for (int i = 0; i < lines.size(); i++)
		{
			String line = lines.get(i).trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			// Limit -1 keeps trailing empty fields, so "B1,Main,Upper,100," has five fields with
			// an empty trigger; the default split would give four and reject it.
			String[] f = line.split(",", -1);
			// NaN marks both an empty and an unreadable trigger; the next check tells them apart
			// by whether the text is blank.
			double trigger = f.length == 5 ? RMAIO.parseDouble(f[4], Double.NaN) : Double.NaN;
			// A wrong field count, or a trigger such as "abc" that is not a number, rejects the
			// whole file.
			if (f.length != 5 || (!f[4].trim().isEmpty() && Double.isNaN(trigger)))
			{
				// i + 1 counts every line of the file, blank and comment lines included, so the
				// message names the line as an editor shows it.
				JOptionPane.showMessageDialog(this, RasPluginI18n.getI18n("ImportBreach.BadLineMsg").format(i + 1, file.getName(), line));
				// Locations read before the bad line are dropped too: a file imports whole or not
				// at all.
				_breachLocations.clear();
				_tableModel.setRowCount(0);
				return false;
			}
			BreachLocation bl = new BreachLocation(f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim());
			// No trigger is stored as RMAConst.UNDEFINED_DOUBLE, not NaN; the server turns it back
			// into NaN when it sets the breach in RAS.
			bl.setTriggerWS(Double.isNaN(trigger) ? RMAConst.UNDEFINED_DOUBLE : trigger);
			_breachLocations.add(bl);
			// An absent trigger shows as an empty cell rather than NaN.
			_tableModel.addRow(new Object[] {bl.getName(), bl.getRiver(), bl.getReach(), bl.getStation(), Double.isNaN(trigger) ? "" : trigger});
		}
		return true;
	}

	/** Writes the breach locations read for each plan checked to the import file; false when there is nothing to import. */
	private boolean importLocations()
	{
		List<Object> plans = _planList.getCheckedItems();
		// A checked plan and at least one location read are both needed; the same message covers
		// either lack.
		if (plans.isEmpty() || _breachLocations.isEmpty())
		{
			JOptionPane.showMessageDialog(this, RasPluginI18n.getI18n("ImportBreach.NoPlanMsg").getText());
			return false;
		}
		Element root = new Element("BreachLocationsImport");
		// Every plan element gets the full list, so 2 plans and 3 locations write 6 BreachLocation
		// elements.
		for (Object plan : plans)
		{
			Element planElem = new Element("Plan");
			// The server selects the plan by this text, so the item's text must be the
			// alternative's name.
			planElem.setAttribute("Name", plan.toString());
			for (BreachLocation bl : _breachLocations)
				planElem.addContent(bl.getXMLElement());
			root.addContent(planElem);
		}
		// The server reads IMPORT_FILE from the project directory its request names, so both sides
		// must mean this ras folder.
		String dir = RMAIO.concatPath(Project.getCurrentProject().getProjectDirectory(), "ras");
		// The dialog closes only when this save succeeds.
		return XMLUtilities.saveDocument(new Document(root), new RmaFile(RMAIO.concatPath(dir, IMPORT_FILE)));
	}
}
