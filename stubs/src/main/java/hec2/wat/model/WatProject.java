// Stand-in for the simulation host's project: its tree holds the simulations and a folder of each registered plug-in's model alternatives.
package hec2.wat.model;

import com.rma.client.Browser;
import com.rma.commands.AbstractNewManagerCommand;
import com.rma.editors.DataEditor;
import com.rma.editors.InternalPanelEditor;
import com.rma.factories.AbstractNewManagerFactory;
import com.rma.factories.NewObjectFactoryList;
import com.rma.factories.ProjectNodeFactory;
import com.rma.io.RmaFile;
import com.rma.message.Message;
import com.rma.model.Manager;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.AbstractContainerNode;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.HasContentNode;
import com.rma.ui.ManagerNode;

import hec.gui.AbstractEditorPanel;
import hec.heclib.util.HecTime;
import hec.lang.NamedType;
import hec.geometry.WorldPt;
import hec.model.CommonDataList;
import hec.model.RunTimeWindow;
import hec.model.DataStruct;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.ComputationPointLayer;
import hec.watershed.model.Levee;
import hec.watershed.model.StreamSegmentIdentifier;

import hec2.model.DataLocation;
import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;

import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.client.WatFrame;
import hec2.wat.factories.ModelAltContentNodeFactory;
import hec2.wat.factories.ModelContentNodeFactory;
import hec2.wat.model.tracking.DSSSaveFlagVariable;
import hec2.wat.model.tracking.SaveFlagPlugin;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.CreatableWatPlugin;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.vcs.ConnectionInfoData;
import hec2.wat.plugin.vcs.VCSProject;
import hec2.wat.ui.EditActionImpl;
import hec2.wat.util.WatI18n;
import hec2.watershed.model.ComputationPointLayerManager;
import hec2.watershed.model.StudyProject;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import rma.util.RMAIO;

/**
 * The project file lists the simulations (each a .sim file in the project folder); the model
 * alternatives are the plug-ins' own files in their folders. A project made new (its file did not
 * exist) tells the plug-ins createProject, an existing one openProject (see hec2.wat.WAT); it
 * holds a stream alignment, "Untitled" on stream.align in its folder. The watershed's computation
 * points are the lines of COMPUTATION_POINTS_FILE in the project folder:
 * name, x, y, stream and station, tab-separated (lines starting with # are skipped); its
 * conditions are those of the study (none, unless a plug-in adds some).
 */
public class WatProject extends StudyProject implements VCSProject
{
	public static final String COMPUTATION_POINTS_FILE = "watershed/ComputationPoints.txt";
	/** The levees: a line a stream segment of a levee (name, stream, start and end station, tab-separated). */
	public static final String LEVEES_FILE = "watershed/Levees.txt";

	static
	{
		ProjectNodeFactory.addObjectToNodeMapping(WatSimulation.class, SimulationNode.class);
		ProjectNodeFactory.addObjectToNodeMapping(FrmSimulation.class, FrmSimulationNode.class);
	}

	private final boolean _isNew;
	private String _repositoryRoot;
	private ConnectionInfoData _connectionInfo;
	private boolean _hasConnectionInfo;

	public WatProject(RmaFile file)
	{
		super(file);
		_isNew = file != null && !file.exists();
		if (_isNew)
		{
			Manager streams = createManager(StreamAlignmentContainer.class.getName(), "Untitled", "");
			streams.setFile(new RmaFile(getAbsolutePath("stream.align")));
			addManager(streams);
		}
	}

	private static String part(String[] fields, int i)
	{
		return i < fields.length ? fields[i].trim() : "";
	}

	/** The models of the project's simulations in their order: those of the plug-ins, as they registered. */
	public ProgramOrder getProgramOrder()
	{
		List<ProgramOrderItem> items = new ArrayList<>();
		for (SimpleWatPlugin p : WatPluginManager.getPlugins())
		{
			if (p instanceof WatPlugin && ((WatPlugin) p).getProgramOrderItem() != null)
				items.add(((WatPlugin) p).getProgramOrderItem());
		}
		return new ProgramOrder(items);
	}

	/*---------------- the project's repository (set while the project is open) ----------------*/

	public String getRepositoryRoot()
	{
		return _repositoryRoot;
	}

	public void setRepositoryRoot(String root)
	{
		_repositoryRoot = root;
	}

	public boolean hasProjectConnectionInfo()
	{
		return _hasConnectionInfo;
	}

	public void setHasProjectConnectionInfo(boolean hasInfo)
	{
		_hasConnectionInfo = hasInfo;
	}

	public ConnectionInfoData getConnectionInfo()
	{
		return _connectionInfo;
	}

	public void setConnectionInfo(ConnectionInfoData info)
	{
		_connectionInfo = info;
	}

	/** Whether the project was made new rather than read from its file. */
	public boolean isNew()
	{
		return _isNew;
	}

	/**
	 * The computation points: those of the watershed (read from COMPUTATION_POINTS_FILE, with their
	 * places, in the file's order), then the places of the outputs of the plug-ins' model
	 * alternatives not among them, each name once, in name order. The project keeps no other common data.
	 */
	public CommonDataList getCommonDataList(String className)
	{
		if (Levee.class.getName().equals(className))
			return readLevees();
		if (ComputationPointLayer.class.getName().equals(className))
		{
			ComputationPointLayerManager layers = new ComputationPointLayerManager();
			ComputationPointLayer layer = new ComputationPointLayer(WatI18n.getI18n("Project.ComputationPoints").getText());
			for (DataStruct pt : getCommonDataList(ComputationPoint.class.getName()).getObjectArray())
				layer.getCompPts().add((ComputationPoint) pt);
			layers.add(layer);
			return layers;
		}
		if (!ComputationPoint.class.getName().equals(className))
			return super.getCommonDataList(className);
		CommonDataList list = new CommonDataList();
		readComputationPoints(list);
		TreeSet<String> names = new TreeSet<>();
		for (SimpleWatPlugin p : WatPluginManager.getPlugins())
		{
			List<ModelAlternative> alts = p instanceof WatPlugin ? ((WatPlugin) p).getModelAlternatives(null) : null;
			for (int i = 0; alts != null && i < alts.size(); i++)
			{
				List<DataLocation> outputs = ((WatPlugin) p).getDataLocations(alts.get(i), DataLocation.OUTPUT_LOCATIONS);
				for (int j = 0; outputs != null && j < outputs.size(); j++)
					if (outputs.get(j) != null && outputs.get(j).getName() != null)
						names.add(outputs.get(j).getName());
			}
		}
		for (String name : names)
			if (list.getObject(name) == null)
				list.add(new ComputationPoint(name));
		return list;
	}

	/** The levees of LEVEES_FILE, in the file's order; the lines of a name add segments to its levee. */
	private CommonDataList readLevees()
	{
		CommonDataList list = new CommonDataList();
		File file = new File(getProjectDirectory(), LEVEES_FILE);
		try
		{
			for (String line : file.isFile() ? Files.readAllLines(file.toPath()) : new ArrayList<String>())
			{
				String[] f = line.split("\t");
				if (line.trim().isEmpty() || line.startsWith("#"))
					continue;
				Levee levee = (Levee) list.getObject(f[0].trim());
				if (levee == null)
				{
					levee = new Levee();
					levee.setName(f[0].trim());
					levee.setStreamName(part(f, 1));
					list.add(levee);
				}
				levee.getStreamSegmentList().add(new StreamSegmentIdentifier(part(f, 1), RMAIO.parseDouble(part(f, 2)), RMAIO.parseDouble(part(f, 3))));
			}
		}
		catch (IOException e)
		{
			System.out.println("WatProject:" + file + ": " + e);
		}
		return list;
	}

	/** The study's lists (its conditions), then its computation point layers and its levees. */
	public List<CommonDataList> getCommonDataLists()
	{
		List<CommonDataList> lists = super.getCommonDataLists();
		lists.add(getCommonDataList(ComputationPointLayer.class.getName()));
		lists.add(getCommonDataList(Levee.class.getName()));
		return lists;
	}

	private void readComputationPoints(CommonDataList list)
	{
		File file = new File(getProjectDirectory(), COMPUTATION_POINTS_FILE);
		if (!file.isFile())
			return;
		try
		{
			for (String line : Files.readAllLines(file.toPath()))
			{
				String[] f = line.split("\t");
				if (line.trim().isEmpty() || line.startsWith("#"))
					continue;
				list.add(new ComputationPoint(f[0].trim(), new WorldPt(RMAIO.parseDouble(part(f, 1)), RMAIO.parseDouble(part(f, 2))),
					part(f, 3), RMAIO.parseDouble(part(f, 4))));
			}
		}
		catch (IOException e)
		{
			System.out.println("WatProject:" + file + ": " + e);
		}
	}

	protected String getProjectFileExtension()
	{
		return "wat";
	}

	protected void addNewObjectFactories()
	{
		NewObjectFactoryList.addNewObjectFactory(new SimulationFactory());
		NewObjectFactoryList.addNewObjectFactory(new FrmSimulationFactory());
	}

	/** The risk-analysis and the other simulations' folders, then a folder of each plug-in that has a program order item, in program order. */
	protected void addContainerNodes()
	{
		addContainer(new AbstractContainerNode(WatI18n.getI18n("Project.FrmSimulations").getText())
		{
			public String getManagerType()
			{
				return FrmSimulation.class.getName();
			}

			protected boolean shouldSort()
			{
				return true;
			}
		});
		addContainer(new AbstractContainerNode(WatI18n.getI18n("Project.Simulations").getText())
		{
			public String getManagerType()
			{
				return WatSimulation.class.getName();
			}

			protected boolean shouldSort()
			{
				return true;
			}
		});
		for (SimpleWatPlugin p : WatPluginManager.getPlugins())
		{
			if (p instanceof WatPlugin && ((WatPlugin) p).getProgramOrderItem() != null)
				addContainer(new ProgramOrderItemNode((WatPlugin) p));
		}
	}

	/** The factory of new simulations (of the manager class and text key given): a .sim file in the project folder. */
	public static class SimulationFactory extends AbstractNewManagerFactory
	{
		private final Class<?> _managerClass;
		private final String _key;

		public SimulationFactory()
		{
			this(WatSimulation.class, "Project.Simulation");
		}

		SimulationFactory(Class<?> managerClass, String key)
		{
			super(WatI18n.getI18n(key));
			_managerClass = managerClass;
			_key = key;
		}

		protected AbstractNewManagerCommand createCommand(com.rma.model.Project proj, String name, String desc, RmaFile dir)
		{
			return new AbstractNewManagerCommand(proj, name, desc, new RmaFile(proj.getProjectDirectory()))
			{
				public String getExtension()
				{
					return "sim";
				}

				public String getManagerClass()
				{
					return _managerClass.getName();
				}

				public String getManagerType()
				{
					return WatI18n.getI18n(_key).getText();
				}
			};
		}
	}

	/** The factory of new risk-analysis simulations. */
	public static class FrmSimulationFactory extends SimulationFactory
	{
		public FrmSimulationFactory()
		{
			super(FrmSimulation.class, "Project.FrmSimulation");
		}
	}

	/** The folder of a plug-in: selected, it lists the model alternatives in the content tree; its New asks the plug-in for one. */
	public static class ProgramOrderItemNode extends AbstractContainerNode implements HasContentNode
	{
		private final WatPlugin _plugin;

		public ProgramOrderItemNode(WatPlugin plugin)
		{
			super(plugin.getProgramOrderItem().getName());
			_plugin = plugin;
		}

		public WatPlugin getPlugin()
		{
			return _plugin;
		}

		public String getManagerType()
		{
			return null;
		}

		public Icon getIcon()
		{
			return _plugin.getProgramOrderItem().getIcon();
		}

		public List getContentNodes()
		{
			List nodes = new ArrayList();
			List<ModelAlternative> alts = _plugin.getModelAlternatives(null);
			for (int i = 0; alts != null && i < alts.size(); i++)
				nodes.add(ModelAltContentNodeFactory.createNode(_plugin.getProgramOrderItem(), alts.get(i)));
			return nodes;
		}

		protected void createNewMenu()
		{
			super.createNewMenu();
			_newMenuItem.setEnabled(_plugin instanceof CreatableWatPlugin);
		}

		public void createNewObject()
		{
			if (_plugin instanceof CreatableWatPlugin)
				((CreatableWatPlugin) _plugin).createModelAlt();
		}

		/** An Import item for a plug-in that can import models, and the plug-in's global edit actions that need no model alternative. */
		protected void createMenus(JPopupMenu popup)
		{
			if (_plugin instanceof DisplayableWatPlugin && ((DisplayableWatPlugin) _plugin).canImport())
			{
				JMenuItem item = new JMenuItem(WatI18n.getI18n("Project.Import").getText());
				item.addActionListener(e -> ((DisplayableWatPlugin) _plugin).importData());
				popup.add(item);
			}
			List<EditAction> globals = _plugin.getGlobalEditActions();
			for (int i = 0; globals != null && i < globals.size(); i++)
			{
				EditAction ea = globals.get(i);
				if (ea instanceof EditActionImpl && ((EditActionImpl) ea).needsModelAlt())
					continue;
				JMenuItem item = new JMenuItem(ea.getName());
				item.addActionListener(e -> _plugin.editAction(ea.getCommand(), null));
				popup.add(item);
			}
		}
	}

	/** The node of a simulation: its editor, and the output of each of its models as content nodes. */
	public static class SimulationNode extends ManagerNode
	{
		public SimulationNode(Object obj)
		{
			super(obj);
		}

		public WatSimulation getSimulation()
		{
			return (WatSimulation) getManager();
		}

		public boolean hasEditor()
		{
			return true;
		}

		public DataEditor getEditor()
		{
			InternalPanelEditor editor = new InternalPanelEditor();
			editor.setTitle(WatI18n.getI18n("Project.Simulation").getText() + " - " + getSimulation().getName());
			editor.addPanel(new SimulationPanel());
			editor.fillForm(getSimulation());
			editor.pack();
			return editor;
		}

		/** Display in Map opens the simulation's map window. */
		protected JMenuItem getDisplayInMapMenu()
		{
			JMenuItem item = new JMenuItem(WatI18n.getI18n("Project.DisplayInMap").getText());
			item.addActionListener(e -> ((WatFrame) Browser.getBrowserFrame()).displayManager(getSimulation()));
			return item;
		}

		/** A node for each model alternative of the simulation, holding a node for each of its output reports. */
		public List getContentNodes()
		{
			List nodes = new ArrayList();
			WatSimulation sim = getSimulation();
			if (sim == null)
				return nodes;
			List<ModelAlternative> alts = sim.getModelAlternativeList();
			for (ModelAlternative listed : alts)
			{
				SimpleWatPlugin p = WatPluginManager.getPlugin(listed.getProgram());
				ModelAlternative modelAlt = (ModelAlternative) listed.clone();
				modelAlt.setComputeOptions(sim.getComputeOptions(modelAlt));
				DefaultContentNode altNode = ModelContentNodeFactory.createNode(p instanceof WatPlugin ? ((WatPlugin) p).getProgramOrderItem() : null, sim, modelAlt);
				nodes.add(altNode);
			}
			return nodes;
		}
	}

	/** The node of a risk-analysis simulation: its editor has a tab of its counts too. */
	public static class FrmSimulationNode extends SimulationNode
	{
		public FrmSimulationNode(Object obj)
		{
			super(obj);
		}

		public DataEditor getEditor()
		{
			InternalPanelEditor editor = (InternalPanelEditor) super.getEditor();
			editor.addPanel(new FrmPanel());
			editor.fillForm(getSimulation());
			editor.pack();
			return editor;
		}
	}

	/**
	 * The counts of a risk-analysis simulation (realizations, lifecycles of a realization, events of
	 * a lifecycle), its seed, and its save flags: the save-flag variables its models' plug-ins offer,
	 * those used with their statistic, comparison and reference.
	 */
	public static class FrmPanel extends AbstractEditorPanel
	{
		private final JTextField[] _fields = {new JTextField(6), new JTextField(6), new JTextField(6), new JTextField(14)};
		private static final String[] KEYS = {"Simulation.Realizations", "Simulation.Lifecycles", "Simulation.Events", "Simulation.Seed"};
		private final DefaultTableModel _flags = new DefaultTableModel(WatI18n.getI18n("Simulation.SaveFlagColumns").getText().split(","), 0)
		{
			public Class<?> getColumnClass(int col)
			{
				return col == 0 ? Boolean.class : String.class;
			}

			public boolean isCellEditable(int row, int col)
			{
				return col != 1 && (col != 2 || _offered.get(row) instanceof DSSSaveFlagVariable);
			}
		};
		private final List<SaveFlagVariable> _offered = new ArrayList<>();

		public FrmPanel()
		{
			super(new GridBagLayout());
			for (int i = 0; i < _fields.length; i++)
			{
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridy = i;
				gbc.anchor = GridBagConstraints.WEST;
				gbc.insets = new Insets(5, 5, 0, 5);
				add(new JLabel(WatI18n.getI18n(KEYS[i]).getText()), gbc);
				gbc.gridx = 1;
				add(_fields[i], gbc);
			}
			JTable table = new JTable(_flags);
			table.setName("saveFlags");
			table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JComboBox<>(new String[] {"Max", "Min", "Mean", "Sum"})));
			table.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(new JComboBox<>(new String[] {"<", "<=", "=", ">=", ">", "!="})));
			JScrollPane pane = new JScrollPane(table);
			pane.setBorder(BorderFactory.createTitledBorder(WatI18n.getI18n("Simulation.SaveFlags").getText()));
			pane.setPreferredSize(new java.awt.Dimension(460, 140));
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridy = _fields.length;
			gbc.gridwidth = 2;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = gbc.weighty = 1;
			gbc.insets = new Insets(5, 5, 5, 5);
			add(pane, gbc);
		}

		/** The save-flag variables the simulation's model alternatives offer, each named with its plug-in. */
		private static List<SaveFlagVariable> offered(FrmSimulation sim)
		{
			List<SaveFlagVariable> list = new ArrayList<>();
			for (ModelAlternative ma : sim.getModelAlternativeList())
			{
				SimpleWatPlugin p = WatPluginManager.getPlugin(ma.getProgram());
				List<SaveFlagVariable> vars = p instanceof SaveFlagPlugin ? ((SaveFlagPlugin) p).getAvailSaveFlagVariables(ma) : null;
				for (int i = 0; vars != null && i < vars.size(); i++)
				{
					if (vars.get(i).getPlugin() == null)
						vars.get(i).setPlugin(p.getName());
					list.add(vars.get(i));
				}
			}
			return list;
		}

		public String getTabname()
		{
			return WatI18n.getI18n("Project.FrmSimulation").getText();
		}

		public void fillPanel(NamedType obj)
		{
			FrmSimulation sim = (FrmSimulation) obj;
			_fields[0].setText(String.valueOf(sim.getNumberRealizations()));
			_fields[1].setText(String.valueOf(sim.getLifecyclesPerRealization()));
			_fields[2].setText(String.valueOf(sim.getEventsPerLifecycle()));
			_fields[3].setText(String.valueOf(sim.getSeed()));
			_offered.clear();
			_offered.addAll(offered(sim));
			_flags.setRowCount(0);
			for (SaveFlagVariable v : _offered)
			{
				SaveFlagVariable used = null;
				for (SaveFlagVariable c : sim.getSaveFlagVariables())
					if (String.valueOf(c.getName()).equals(v.getName()) && String.valueOf(c.getPlugin()).equals(v.getPlugin()))
						used = c;
				SaveFlagVariable shown = used == null ? v : used;
				_flags.addRow(new Object[] {used != null, v.getPlugin() + ": " + v.getName(),
					shown instanceof DSSSaveFlagVariable ? ((DSSSaveFlagVariable) shown).getStatistic() : "", shown.getComparison(), String.valueOf(shown.getReference())});
			}
		}

		/** Refuses counts that are not whole numbers of at least 1, and a seed that is not a whole number. */
		public boolean savePanel(NamedType obj)
		{
			int[] counts = new int[_fields.length - 1];
			for (int i = 0; i < counts.length; i++)
			{
				try
				{
					counts[i] = Integer.parseInt(_fields[i].getText().trim());
				}
				catch (NumberFormatException e)
				{
					counts[i] = 0;
				}
				if (counts[i] < 1)
				{
					JOptionPane.showMessageDialog(this, WatI18n.getI18n("Simulation.BadCountMsg").format(_fields[i].getText()));
					return false;
				}
			}
			try
			{
				((FrmSimulation) obj).setSeed(Long.parseLong(_fields[3].getText().trim()));
			}
			catch (NumberFormatException e)
			{
				JOptionPane.showMessageDialog(this, WatI18n.getI18n("Simulation.BadSeedMsg").format(_fields[3].getText()));
				return false;
			}
			List<SaveFlagVariable> used = new ArrayList<>();
			for (int i = 0; i < _offered.size(); i++)
			{
				if (!Boolean.TRUE.equals(_flags.getValueAt(i, 0)))
					continue;
				SaveFlagVariable v = _offered.get(i);
				try
				{
					v.setReference(Double.parseDouble(String.valueOf(_flags.getValueAt(i, 4)).trim()));
				}
				catch (NumberFormatException e)
				{
					JOptionPane.showMessageDialog(this, WatI18n.getI18n("Simulation.BadReferenceMsg").format(_flags.getValueAt(i, 4), v.getName()));
					return false;
				}
				v.setComparison(String.valueOf(_flags.getValueAt(i, 3)));
				if (v instanceof DSSSaveFlagVariable)
					((DSSSaveFlagVariable) v).setStatistic(String.valueOf(_flags.getValueAt(i, 2)));
				used.add(v);
			}
			((FrmSimulation) obj).setCounts(counts[0], counts[1], counts[2]);
			((FrmSimulation) obj).setSaveFlagVariables(used);
			return true;
		}
	}

	/** An output report of a model of a simulation; its menu displays it through the plug-in. */
	public static class OutputNode extends DefaultContentNode
	{
		private final WatSimulation _sim;
		private final WatPlugin _plugin;
		private final ModelAlternative _modelAlt;
		private final OutputElement _element;

		public OutputNode(WatSimulation sim, WatPlugin plugin, ModelAlternative modelAlt, OutputElement element)
		{
			super(element.getName());
			_sim = sim;
			_plugin = plugin;
			_modelAlt = modelAlt;
			_element = element;
		}

		public JPopupMenu buildPopupMenu(JPopupMenu popup)
		{
			popup = super.buildPopupMenu(popup);
			JMenuItem item = new JMenuItem(WatI18n.getI18n("Project.DisplayOutput").getText());
			item.addActionListener(e -> displayOutput());
			popup.add(item);
			return popup;
		}

		/**
		 * Hands the plug-in its output element for the simulation's model alternative, with the
		 * simulation's other model alternatives of the same plug-in; says so when the plug-in
		 * shows nothing.
		 */
		public boolean displayOutput()
		{
			OutputElement element = _element.clone();
			element.setModelAlternative(_modelAlt);
			if (element instanceof OutputElementImpl)
				((OutputElementImpl) element).setSimulation(_sim.getName(), _sim.getSimulationDirectory());
			List<ModelAlternative> others = new ArrayList<>();
			for (ModelAlternative ma : _sim.getModelAlternativeList())
			{
				if (!ma.equals(_modelAlt) && String.valueOf(ma.getProgram()).equals(_modelAlt.getProgram()))
				{
					ModelAlternative other = (ModelAlternative) ma.clone();
					other.setComputeOptions(_sim.getComputeOptions(other));
					others.add(other);
				}
			}
			boolean shown;
			try
			{
				shown = _plugin.displayOutput(element, others);
			}
			catch (Exception ex)
			{
				shown = false;
				System.out.println("displayOutput:" + ex);
			}
			if (!shown && Browser.getBrowserFrame() != null)
				Browser.getBrowserFrame().addMessage(new Message(WatI18n.getI18n("Project.NoOutputMsg").format(_element.getName(), _modelAlt.getName()), Color.RED));
			return shown;
		}
	}

	/** The simulation's time window and, for each plug-in in program order, its model alternative (or none). */
	public static class SimulationPanel extends AbstractEditorPanel
	{
		private final JTextField _startFld = new JTextField(16);
		private final JTextField _endFld = new JTextField(16);
		private final Map<WatPlugin, JComboBox<Object>> _altCombos = new LinkedHashMap<>();

		public SimulationPanel()
		{
			super(new GridBagLayout());
			int row = 0;
			addRow(row++, WatI18n.getI18n("Simulation.Start").getText(), _startFld);
			addRow(row++, WatI18n.getI18n("Simulation.End").getText(), _endFld);
			for (SimpleWatPlugin p : WatPluginManager.getPlugins())
			{
				if (!(p instanceof WatPlugin) || ((WatPlugin) p).getProgramOrderItem() == null)
					continue;
				JComboBox<Object> combo = new JComboBox<>();
				_altCombos.put((WatPlugin) p, combo);
				addRow(row++, ((WatPlugin) p).getProgramOrderItem().getName(), combo);
			}
		}

		private void addRow(int row, String label, java.awt.Component c)
		{
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridy = row;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(new JLabel(label), gbc);
			gbc.gridx = 1;
			gbc.weightx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			add(c, gbc);
		}

		public String getTabname()
		{
			return WatI18n.getI18n("Project.Simulation").getText();
		}

		public void fillPanel(NamedType obj)
		{
			WatSimulation sim = (WatSimulation) obj;
			_startFld.setText(sim.getRunTimeWindow().getStartTime().dateAndTime(4));
			_endFld.setText(sim.getRunTimeWindow().getEndTime().dateAndTime(4));
			for (Map.Entry<WatPlugin, JComboBox<Object>> e : _altCombos.entrySet())
			{
				JComboBox<Object> combo = e.getValue();
				combo.removeAllItems();
				combo.addItem("");
				List<ModelAlternative> alts = e.getKey().getModelAlternatives(null);
				for (int i = 0; alts != null && i < alts.size(); i++)
				{
					combo.addItem(alts.get(i));
					if (sim.getModelAlternativeList().contains(alts.get(i)))
						combo.setSelectedItem(alts.get(i));
				}
			}
		}

		/** Refuses a time window whose dates cannot be read or whose end is not after its start. */
		public boolean savePanel(NamedType obj)
		{
			WatSimulation sim = (WatSimulation) obj;
			HecTime start = new HecTime(_startFld.getText().trim());
			HecTime end = new HecTime(_endFld.getText().trim());
			if (!start.isDefined() || !end.isDefined() || !end.greaterThan(start))
			{
				JOptionPane.showMessageDialog(this, WatI18n.getI18n("Simulation.BadTimeWindowMsg").format(_startFld.getText(), _endFld.getText()));
				return false;
			}
			sim.setRunTimeWindow(new RunTimeWindow(start, end, null));
			List<ModelAlternative> alts = new ArrayList<>();
			for (JComboBox<Object> combo : _altCombos.values())
			{
				if (combo.getSelectedItem() instanceof ModelAlternative)
					alts.add((ModelAlternative) combo.getSelectedItem());
			}
			sim.setModelAlternatives(alts);
			SwingUtilities.invokeLater(() -> {
				if (Browser.getBrowserFrame() != null)
					Browser.getBrowserFrame().getProjectTree().updateContentTree();
			});
			return true;
		}
	}
}
