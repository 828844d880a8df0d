// Stand-in for the reservoir model's network mode: the network drawn on the map, its elements listed, and their editors.
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.ClientFrame;
import hec.client.ClientMode;
import hec.geometry.WorldPt;
import hec.map.MapGlyph;
import hec.map.MapScale;
import hec.map.WorldLine;
import hec.map.WorldRect;
import hec.model.Manager.Entry;
import hec.model.ManagerProxy;
import hec.rss.model.DiversionElement;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The mode draws its network (reservoirs as squares, junctions as circles, reaches and diversions
 * as lines) and lists its elements; Edit... opens the editor of the element chosen. An editor is a
 * table of the properties of the network's entries of a kind (an element with its operation sets,
 * rules, outlets or local flows); OK writes the network's file.
 */
public class RSimNetworkMode extends ClientMode
{
	private RssSystem _network;
	private final DefaultListModel<Element> _elements = new DefaultListModel<>();
	private final JList<Element> _list = new JList<>(_elements);

	public RSimNetworkMode(ClientFrame frame, String name)
	{
		super(frame, name);
		_panel.setLayout(new BorderLayout());
		_list.setVisibleRowCount(4);
		_panel.add(new JScrollPane(_list), BorderLayout.CENTER);
		JButton edit = new JButton("Edit...");
		edit.addActionListener(e ->
		{
			Element el = _list.getSelectedValue();
			if (el != null)
				editElements(el.getClass(), el.getName());
		});
		_panel.add(edit, BorderLayout.EAST);
		new NetworkGlyph();
	}

	public RssSystem getNetwork()
	{
		return _network;
	}

	/** Shows the network (its elements listed and drawn). */
	public void setNetwork(RssSystem network)
	{
		_network = network;
		_elements.clear();
		if (network != null)
		{
			WorldRect rc = new WorldRect();
			for (Element e : network.getElementVector())
			{
				_elements.addElement(e);
				WorldPt p = e.getReferencePt();
				rc.grow(new WorldRect(p.e - 1000, p.n - 1000, p.e + 1000, p.n + 1000));
			}
			if (!network.getElementVector().isEmpty())
				_frame.getMapPanel().growRegionExtents(rc);
		}
		_frame.getMapPanel().paintMap();
	}

	/** Writes the network's file. */
	public boolean saveNetwork()
	{
		return _network != null && _network.saveManager();
	}

	public void workspaceChanged()
	{
		setNetwork(null);
	}

	public void editReservoir()
	{
		editElements(ReservoirElement.class, null);
	}

	public void editReservoir(String name)
	{
		editElements(ReservoirElement.class, name);
	}

	public void editReach()
	{
		editElements(ReachElement.class, null);
	}

	public void editReach(String name)
	{
		editElements(ReachElement.class, name);
	}

	public void editJunction()
	{
		editElements(JunctionElement.class, null);
	}

	public void editJunction(String name)
	{
		editElements(JunctionElement.class, name);
	}

	public void editDiversion()
	{
		editElements(DiversionElement.class, null);
	}

	public void editDiversion(String name)
	{
		editElements(DiversionElement.class, name);
	}

	/** @param name "&lt;reservoir&gt;-&lt;outlet&gt;" */
	public void editDivertedOutlet(String name)
	{
		List<Entry> entries = new ArrayList<>();
		for (Entry e : _network == null ? new ArrayList<Entry>() : _network.getEntries())
			if ("Outlet".equals(e.key) && name.equals(e.get("reservoir") + "-" + e.value))
				entries.add(e);
		showEditor("Diverted Outlet " + name, entries);
	}

	public void editStateVariables()
	{
		showEditor("State Variables", _network == null ? new ArrayList<>() : _network.getStateVariables());
	}

	/** The editor of an alternative of the network (chosen when the workspace has several). */
	public void displayAlternativeEditor()
	{
		if (_network == null || ClientApp.Workspace() == null)
			return;
		List<RssAlt> alts = new ArrayList<>();
		for (ManagerProxy p : ClientApp.Workspace().getManagerProxyList("rss", RssAlt.class.getName()))
		{
			RssAlt alt = p.getManager() instanceof RssAlt ? (RssAlt) p.getManager() : null;
			if (alt != null && alt.getSystem() != null && alt.getSystem().getIdentifier().getPath().equals(_network.getIdentifier().getPath()))
				alts.add(alt);
		}
		if (alts.isEmpty())
			return;
		RssAlt alt = alts.get(0);
		if (alts.size() > 1)
		{
			JComboBox<RssAlt> box = new JComboBox<>(alts.toArray(new RssAlt[0]));
			if (JOptionPane.showConfirmDialog(_frame, box, "Alternative", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
				return;
			alt = (RssAlt) box.getSelectedItem();
		}
		RssSimEditDialog dialog = new RssSimEditDialog(_frame, false);
		dialog.fillForm(alt, null);
		dialog.setVisible(true);
	}

	/** The editor of the elements of the class, and what belongs to them; the one named first. */
	private void editElements(Class<? extends Element> cls, String name)
	{
		if (_network == null)
			return;
		List<Entry> entries = new ArrayList<>();
		for (Element e : _network.getElementVector())
		{
			if (!cls.isInstance(e))
				continue;
			if (e.getName().equals(name))
				entries.add(0, e.getEntry());
			else
				entries.add(e.getEntry());
			for (Entry x : _network.getEntries())
				if (e.getName().equals(x.get("reservoir")) || e.getName().equals(x.get("junction")))
					entries.add(x);
		}
		String kind = cls.getSimpleName().replace("Element", "");
		showEditor(kind + (name == null ? "s" : " " + name), entries);
	}

	private void showEditor(String title, List<Entry> entries)
	{
		EntryEditor editor = new EntryEditor(_frame, title, entries, () ->
		{
			_network.build();
			saveNetwork();
			setNetwork(_network);
		});
		editor.setVisible(true);
	}

	/**
	 * A table of the entries' properties (a row an attribute), whose values may be changed; OK puts
	 * them in the entries and runs the action.
	 */
	public static class EntryEditor extends JDialog
	{
		private final DefaultTableModel _model = new DefaultTableModel(new Object[] {"Item", "Name", "Property", "Value"}, 0)
		{
			public boolean isCellEditable(int row, int col)
			{
				return col == 3;
			}
		};
		private final List<Entry> _rows = new ArrayList<>();

		public EntryEditor(Window owner, String title, List<Entry> entries, Runnable onOk)
		{
			super(owner, title);
			for (Entry e : entries)
			{
				for (Map.Entry<String, String> a : e.attrs.entrySet())
				{
					_model.addRow(new Object[] {e.key, e.value, a.getKey(), a.getValue()});
					_rows.add(e);
				}
			}
			JTable table = new JTable(_model);
			table.setName("properties");
			getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
			JPanel buttons = new JPanel();
			JButton ok = new JButton("OK");
			ok.addActionListener(ev ->
			{
				if (table.isEditing())
					table.getCellEditor().stopCellEditing();
				for (int i = 0; i < _rows.size(); i++)
					_rows.get(i).put(String.valueOf(_model.getValueAt(i, 2)), _model.getValueAt(i, 3));
				onOk.run();
				dispose();
			});
			JButton cancel = new JButton("Cancel");
			cancel.addActionListener(ev -> dispose());
			buttons.add(ok);
			buttons.add(cancel);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			setSize(520, 320);
			setLocationRelativeTo(owner);
		}
	}

	/** Draws the mode's network on the main window's map. */
	private class NetworkGlyph extends MapGlyph
	{
		NetworkGlyph()
		{
			super(_frame.getMapPanel(), null);
		}

		public void draw(Graphics g, MapScale scale)
		{
			if (_network == null || _frame.getCurrentMode() != RSimNetworkMode.this)
				return;
			for (Element e : _network.getElementVector())
			{
				WorldPt p = e.getReferencePt();
				int x = scale.e2x(p.e), y = scale.n2y(p.n);
				Element down = _network.findElement(e.getDownstreamName());
				if (down != null && !(e instanceof DiversionElement))
				{
					WorldPt q = down.getReferencePt();
					g.setColor(Color.BLUE);
					g.drawLine(x, y, scale.e2x(q.e), scale.n2y(q.n));
				}
				if (e instanceof ReservoirElement)
				{
					g.setColor(new Color(0, 120, 220));
					g.fillRect(x - 7, y - 7, 14, 14);
					for (DivertedOutletElement o : ((ReservoirElement) e).getDivertedOutlets())
						drawLine(g, scale, o.getLine(), Color.ORANGE);
				}
				else if (e instanceof JunctionElement)
				{
					g.setColor(Color.DARK_GRAY);
					g.fillOval(x - 5, y - 5, 10, 10);
				}
				else if (e instanceof DiversionElement)
					drawLine(g, scale, ((DiversionElement) e).getLine(), Color.RED);
				if (!(e instanceof ReachElement))
				{
					g.setColor(Color.BLACK);
					g.drawString(e.getName(), x + 9, y - 9);
				}
			}
		}

		private void drawLine(Graphics g, MapScale scale, WorldLine line, Color c)
		{
			g.setColor(c);
			for (int i = 0; i + 1 < line.pts.size(); i++)
				g.drawLine(scale.e2x(line.pts.get(i).e), scale.n2y(line.pts.get(i).n), scale.e2x(line.pts.get(i + 1).e), scale.n2y(line.pts.get(i + 1).n));
		}
	}
}
