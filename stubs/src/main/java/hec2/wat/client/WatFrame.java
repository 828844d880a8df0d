// Stand-in for the simulation host's main window: the framework's window, whose compute runs the project's simulations.
package hec2.wat.client;

import com.rma.client.BrowserAction;
import com.rma.client.MapSchematic;
import com.rma.model.StreamAlignmentContainer;

import hec.map.streamAlignment.StreamAlignmentGlyph;

import hec2.client.HecBrowserFrame;
import hec2.plugin.ClientServerPlugin;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.dsstimecollector.results.TimingResultsPlotDialog;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

public class WatFrame extends HecBrowserFrame
{
	private JToolBar _toolsToolbarGroup;

	/** Tools gets Compute Timings... while a project is open. */
	public WatFrame()
	{
		BrowserAction timings = BrowserAction.getAction(WatI18n.getI18n("Frame.ComputeTimingsMenu"), this, "computeTimingsAction");
		timings.setNeedsProject(true);
		timings.setEnabled(!getCurrentProject().isNoProject());
		getToolsMenu().add(new JMenuItem(timings));
	}

	/** Shows the compute timings kept beside a simulation's DSS file, of the simulation chosen in the dialog. */
	public void computeTimingsAction()
	{
		TimingResultsPlotDialog dialog = new TimingResultsPlotDialog();
		dialog.fillForm();
		dialog.setVisible(true);
	}

	protected Class getComputableClass()
	{
		return WatSimulation.class;
	}

	/** A map window shows the streams and the simulations of the window's project. */
	protected void addDefaultManagers(MapSchematic mapSchematic)
	{
		if (getCurrentProject().isNoProject())
			return;
		addStreams(mapSchematic);
		for (WatSimulation sim : getCurrentProject().getManagerListForType(WatSimulation.class))
			mapSchematic.addManagerMap(sim);
	}

	private void addStreams(MapSchematic mapSchematic)
	{
		for (StreamAlignmentContainer streams : getCurrentProject().getManagerListForType(StreamAlignmentContainer.class))
			new StreamAlignmentGlyph(mapSchematic.getMapPanel(), streams);
	}

	protected boolean shouldOpenDefaultMapWindow()
	{
		return false;
	}

	/**
	 * Brings a map window that shows the simulation to the front, else opens one of the project's
	 * streams and the simulation (not kept in the project's layout): the graphic elements of its models.
	 */
	public void displayManager(WatSimulation simulation)
	{
		List maps = getMapSchematicsContainingManager(simulation);
		MapSchematic ms = maps.isEmpty() ? createMapSchematic(simulation.getName(), false) : (MapSchematic) maps.get(0);
		if (maps.isEmpty())
		{
			ms.setShouldSaveLayout(false);
			addStreams(ms);
			ms.addManagerMap(simulation);
		}
		ms.toFront();
	}

	/** Help gets the list of the plug-ins with their versions. */
	protected void buildHelpMenu(JMenuBar mbar)
	{
		JMenuItem item = WatI18n.getI18n("Help.PluginVersions").createMenuItem();
		item.addActionListener(e -> {
			StringBuilder sb = new StringBuilder();
			for (SimpleWatPlugin p : WatPluginManager.getPlugins())
				sb.append(p.getName()).append(": ").append(p.getVersion()).append('\n');
			JOptionPane.showMessageDialog(this, sb.toString(), item.getText(), JOptionPane.INFORMATION_MESSAGE);
		});
		getHelpMenu().add(item);
	}

	/** The tool bar's group of buttons of the plug-ins' tools. */
	public JToolBar getToolsToolbarGroup()
	{
		if (_toolsToolbarGroup == null)
		{
			_toolsToolbarGroup = new JToolBar();
			_toolsToolbarGroup.setFloatable(false);
			getToolBar().add(_toolsToolbarGroup);
		}
		return _toolsToolbarGroup;
	}

	/** Adds the map to the project and tells the plug-ins whose model runs in a server. */
	public boolean addMap(String path)
	{
		if (!super.addMap(path))
			return false;
		for (SimpleWatPlugin p : WatPluginManager.getPlugins())
		{
			if (p instanceof ClientServerPlugin)
				((ClientServerPlugin) p).addMap(path);
		}
		return true;
	}

	public boolean removeMap(String path)
	{
		if (!super.removeMap(path))
			return false;
		for (SimpleWatPlugin p : WatPluginManager.getPlugins())
		{
			if (p instanceof ClientServerPlugin)
				((ClientServerPlugin) p).removeMap(path);
		}
		return true;
	}

	/** Once the project is closed, the plug-ins are told that the host is ending, so their servers end too. */
	public void exitAction()
	{
		if (!closeProject())
			return;
		for (SimpleWatPlugin p : WatPluginManager.getPlugins())
			p.close(true);
		super.exitAction();
	}

	/** The simulation selected in the project tree; null when none is. */
	public WatSimulation getActiveSimulation()
	{
		Object node = getProjectTree().getSelectedNode();
		return node instanceof WatProject.SimulationNode ? ((WatProject.SimulationNode) node).getSimulation() : null;
	}
}
