package hec2.wat.plugin.pm.aepGrid;

import static hec2.wat.plugin.simulationcompute.SimulationComputeTest.frmSimulation;
import static hec2.wat.plugin.Screens.button;
import static hec2.wat.plugin.Screens.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressAdapter;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;
import com.rma.util.PlugInLoader;
import com.vividsolutions.jts.geom.Geometry;

import hec.map.MapIdentifier;
import hec.map.WorldPt;
import hec.map.aidem.AiDemFltGlyph;
import hec.map.aidem.AiDemFltMap;

import hec2.model.DataLocation;
import hec2.model.FileDataLocation;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.WAT;
import hec2.wat.client.WatFrame;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatProject;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.pm.PMAlternative;
import hec2.wat.plugin.pm.aepGrid.generator.Filter;
import hec2.wat.plugin.pm.aepGrid.generator.FilterBlock;
import hec2.wat.plugin.pm.aepGrid.generator.PoisonPillGenerator;
import hec2.wat.plugin.pm.aepGrid.generator.ShapefileFilter;
import hec2.wat.plugin.pm.aepGrid.generator.SimpleInputCellProvider;
import hec2.wat.plugin.pm.PMPlugin;
import hec2.wat.plugin.pm.editors.PMEditor;
import hec2.wat.plugin.pm.factories.PMAltObjectFactory;
import hec2.wat.plugin.simulationcompute.SimulationComputeTest;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.swing.RmaJDecimalField;
import com.rma.swing.RmaFileChooserField;

/**
 * The AEP grid of a PM alternative in a risk-analysis simulation, as the host joins it: an upstream
 * model ("Flood") writes each event's terrain and depth grids (4 by 3 cells of 10 from (0, 0)); the
 * PM inputs link to them. Two realizations of two lifecycles of one event: in lifecycle n the
 * first WET_COLUMNS[n - 1] columns are wet. The bounding polygon is the triangle (0, 0), (40, 0),
 * (0, 30): the cells whose centre lies inside are columns 0 to 2 of row 0 (from the south),
 * columns 0 and 1 of row 1 and column 0 of row 2.
 */
public class AepGridComputeTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static final int[] WET_COLUMNS = {1, 2, 3, 0};
	static final double[][] TRIANGLE = {{0, 0}, {0, 30}, {40, 0}, {0, 0}};
	static final List<String> MESSAGES = new ArrayList<String>();

	@BeforeClass
	public static void startHost()
	{
		new WAT(new String[0]);
		Flood.get();
		if (PMPlugin.getInstance() == null)
			PlugInLoader.loadPlugIns(WAT.PLUGIN_KEY);
		// the PM plug-in registered again comes after the upstream model in the program order
		WatPluginManager.register(PMPlugin.getInstance());
	}

	private FrmSimulation makeSimulation() throws Exception
	{
		File projFile = new File(folder.getRoot(), "Study/Study.wat");
		Project proj = Browser.getBrowser().getProjectFactory().makeProject("Study", "", new RmaFile(projFile.getPath()));
		Project.setCurrentProject(proj);
		proj.saveProject();
		proj.fireProjectEvent(0);
		writeShapefile(new File(projFile.getParentFile(), "maps/bound.shp"), 5, TRIANGLE);

		Flood.get().make("Base");

		PMAlternative pmAlt = new PMAlternative("Measures");
		pmAlt.setFile(new RmaFile(new File(projFile.getParentFile(), "pm/Measures.pm").getPath()));
		pmAlt.setProject(proj);
		AepGridPlugin plugin = (AepGridPlugin)hec2.wat.plugin.pm.PMPluginManager.getPlugin("AEPGrid");
		AepGridAlternative grid = new AepGridAlternative(plugin);
		grid.setGridCellSize(10);
		grid.setUseShapeFile(true);
		grid.setBoundingShapeFile(new File(projFile.getParentFile(), "maps/bound.shp").getPath());
		pmAlt.addPlugin(grid, plugin);
		assertTrue(pmAlt.saveData());
		PMPlugin.getInstance().addAlternative(pmAlt);

		FrmSimulation sim = frmSimulation(proj, "Risk", "01Jan2000, 0000", "31Dec2000, 2400", 2, 2, 1,
			java.util.Arrays.asList(PMPlugin.getInstance().getModelAlternatives(null).get(0), Flood.get().getModelAlternatives(null).get(0)));
		MESSAGES.clear();
		sim.addComputeListener(new ComputeProgressAdapter()
		{
			public void addErrorMessage(String msg)
			{
				MESSAGES.add(msg);
			}
		});
		return sim;
	}

	/**
	 * Each event marks the wet cells inside the polygon with its realization, lifecycle and event:
	 * column 0 in lifecycles 1 to 3 (realizations 0, 0, 1), column 1 in 2 and 3, column 2 in 3; the
	 * wet cells outside the polygon (column 2 of row 1, column 1 of row 2) are not marked.
	 */
	@Test
	public void computeMarksTheWetCellsInsideThePolygon() throws Exception
	{
		FrmSimulation sim = makeSimulation();
		assertTrue(MESSAGES.toString(), sim.compute());
		List<String> lines = Files.readAllLines(new File(sim.getSimulationDirectory(), "pm/aepGrid/aepGrid.tbl").toPath());
		assertEquals("extent 0.0 0.0 40.0 30.0", lines.get(4));
		assertEquals("[CELL 0 0 0:1:1 0:2:1 1:3:1, CELL 1 0 0:2:1 1:3:1, CELL 2 0 1:3:1, "
			+ "CELL 0 1 0:1:1 0:2:1 1:3:1, CELL 1 1 0:2:1 1:3:1, CELL 0 2 0:1:1 0:2:1 1:3:1]", lines.subList(5, lines.size()).toString());
	}

	/**
	 * A polygon in a system that the terrain's system has no transformation from: the compute says
	 * so and fails, rather than marking the cells at the polygon's unmoved coordinates.
	 */
	@Test
	public void computeFailsWhenThePolygonCannotBeMovedToTheTerrain() throws Exception
	{
		FrmSimulation sim = makeSimulation();
		Files.write(new File(sim.getProject().getProjectDirectory(), "maps/bound.prj").toPath(),
			"PROJCS[\"Lambert\",PROJECTION[\"Lambert_Conformal_Conic\"]]".getBytes("UTF-8"));
		Flood._prj = "GEOGCS[\"WGS 84\",DATUM[\"WGS_1984\"]]";
		try
		{
			assertFalse(sim.compute());
		}
		finally
		{
			Flood._prj = null;
		}
		assertTrue(MESSAGES.toString(), MESSAGES.toString().contains("no transformation of Lambert"));
	}

	/** A new PM alternative's AEP Grid tab: compute, cell size and bounding shapefile saved with OK and read back. */
	@Test
	public void gridTabSavedAndReadBack() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Browser.getBrowser().setBrowserFrame(new WatFrame());
		FrmSimulation sim = makeSimulation();
		PMPlugin pm = PMPlugin.getInstance();
		GenericNewObjectPanel panel = (GenericNewObjectPanel)new PMAltObjectFactory(pm).createNewObjectPanel();
		find(panel, javax.swing.JTextField.class).get(0).setText("Plan");
		PMAlternative plan = (PMAlternative)new PMAltObjectFactory(pm).createObject(panel);
		PMEditor editor = null;
		for (Window w : Window.getWindows())
			if (w instanceof PMEditor && w.isVisible())
				editor = (PMEditor)w;
		JTabbedPane tabs = find(editor, JTabbedPane.class).get(0);
		assertEquals("AEP Grid", tabs.getTitleAt(1));
		JPanel tab = (JPanel)tabs.getComponentAt(1);
		assertTrue(find(tab, JCheckBox.class).get(0).isSelected());
		find(tab, RmaJDecimalField.class).get(0).setValue(25.0);
		find(tab, JCheckBox.class).get(1).doClick();
		String shp = new File(sim.getProject().getProjectDirectory(), "maps/bound.shp").getPath();
		find(tab, RmaFileChooserField.class).get(0).setText(shp);
		button(editor, "OK").doClick();

		PMAlternative read = new PMAlternative("Plan");
		read.setFile(plan.getFile());
		assertTrue(read.readData());
		AepGridAlternative grid = (AepGridAlternative)read.getAlternative("AEPGrid");
		assertTrue(grid.shouldCompute());
		assertEquals(25.0, grid.getGridCellSize(), 0);
		assertTrue(grid.useShapeFile());
		assertEquals(shp, grid.getBoundingShapeFile());
	}

	/**
	 * The display writes the grid of the table: each cell the events in which it is wet over the
	 * four lifecycles (column 0 inside the polygon 0.75, column 1 0.5, column 2 of row 0 0.25, the
	 * others 0), and opens a map window that draws it.
	 */
	@Test
	public void displayWritesTheAepGridAndShowsItOnAMap() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		WatFrame frame = new WatFrame();
		Browser.getBrowser().setBrowserFrame(frame);
		FrmSimulation sim = makeSimulation();
		assertTrue(MESSAGES.toString(), sim.compute());
		ModelAlternative ma = (ModelAlternative)sim.getModelAlternativeList().get(1).clone();
		assertEquals(PMPlugin.getInstance().getName(), ma.getProgram());
		ma.setComputeOptions(sim.getComputeOptions(ma));
		List<OutputElement> reports = PMPlugin.getInstance().getOutputReports(ma);
		assertEquals("[AEP Grid Report]", reports.toString());
		assertTrue(new WatProject.OutputNode(sim, PMPlugin.getInstance(), ma, reports.get(0)).displayOutput());

		MapSchematic map = null;
		for (int i = 0; i < 100 && map == null; i++)
		{
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {});
			for (JInternalFrame f : frame.getDesktop().getAllFrames())
				if (f instanceof MapSchematic && "AEP for Risk".equals(f.getTitle()))
					map = (MapSchematic)f;
		}
		assertNotNull("no map window", map);
		AiDemFltGlyph glyph = (AiDemFltGlyph)map.getMapPanel().findGlyphOfClass(AiDemFltGlyph.class.getName());
		assertNotNull(glyph);
		File flt = new File(ma.getRunDirectory(), "pm/aepGrid/aepGrid.flt");
		AiDemFltMap written = new AiDemFltMap(new MapIdentifier(flt.getPath(), new RmaFile(flt.getPath())));
		written.load();
		float[][] expected = {{0.75f, 0.5f, 0.25f, 0}, {0.75f, 0.5f, 0, 0}, {0.75f, 0, 0, 0}};
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 4; col++)
				assertEquals(col + "," + row, expected[row][col], written.getElevation(new WorldPt(5 + 10 * col, 5 + 10 * row)), 1e-6);
		map.dispose();
	}

	/**
	 * The cells of the 4 by 3 grid pass the filter of a polygon shapefile with z values (type 15)
	 * when their centre lies inside the triangle: the six cells named above.
	 */
	@Test
	public void filterKeepsTheCellsInsideThePolygon() throws Exception
	{
		File shp = new File(folder.getRoot(), "boundz.shp");
		writeShapefile(shp, 15, TRIANGLE);
		BlockingQueue<Geometry> cells = new ArrayBlockingQueue<>(100), kept = new ArrayBlockingQueue<>(100);
		new SimpleInputCellProvider(cells, 0, 0, 3, 4, 10, 10, null, null).createCallable().call();
		List<Filter<Geometry>> filters = new ArrayList<>();
		filters.add(new ShapefileFilter(shp));
		new FilterBlock<Geometry>(filters, cells, kept).createCallable().call();
		List<String> centres = new ArrayList<>();
		for (Geometry g = kept.take(); g != PoisonPillGenerator.POISON_GEOM; g = kept.take())
			centres.add((int)g.getCentroid().getX() + "," + (int)g.getCentroid().getY());
		assertEquals("[5,5, 5,15, 5,25, 15,5, 15,15, 25,5]", centres.toString());
	}

	/** A row of ten cells of 0.1 gives ten cells, though ten steps of 0.1 add up to just below 1. */
	@Test
	public void fractionalCellSizeGivesTheGridsCells() throws Exception
	{
		BlockingQueue<Geometry> cells = new ArrayBlockingQueue<>(100);
		new SimpleInputCellProvider(cells, 0, 0, 1, 10, 0.1, 0.1, null, null).createCallable().call();
		// the ten cells and the end marker
		assertEquals(11, cells.size());
	}

	/** An ESRI float grid: its header and rows of floats from the north. */
	static void writeGrid(File flt, int cols, int rows, double cellSize, float[] valuesFromNorth) throws IOException
	{
		flt.getParentFile().mkdirs();
		String base = flt.getPath().substring(0, flt.getPath().length() - 4);
		Files.write(new File(base + ".hdr").toPath(), ("ncols " + cols + "\nnrows " + rows + "\nxllcorner 0\nyllcorner 0\ncellsize " + cellSize
			+ "\nNODATA_value -9999\nbyteorder LSBFIRST\n").getBytes("US-ASCII"));
		ByteBuffer b = ByteBuffer.allocate(4 * valuesFromNorth.length).order(ByteOrder.LITTLE_ENDIAN);
		b.asFloatBuffer().put(valuesFromNorth);
		Files.write(flt.toPath(), b.array());
	}

	/** A shapefile of one polygon (type 5) or polygon with z values (15, all 0) of one ring. */
	static void writeShapefile(File shp, int type, double[][] ring) throws IOException
	{
		shp.getParentFile().mkdirs();
		int n = ring.length;
		int content = 44 + 4 + 16 * n + (type == 15 ? 16 + 8 * n : 0);
		ByteBuffer b = ByteBuffer.allocate(100 + 8 + content);
		b.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, b.capacity() / 2).putInt(100, 1).putInt(104, content / 2);
		b.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, type).putInt(108, type);
		double[] box = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
		for (double[] p : ring)
			box = new double[] {Math.min(box[0], p[0]), Math.min(box[1], p[1]), Math.max(box[2], p[0]), Math.max(box[3], p[1])};
		for (int i = 0; i < 4; i++)
			b.putDouble(36 + 8 * i, box[i]).putDouble(112 + 8 * i, box[i]);
		b.putInt(144, 1).putInt(148, n).putInt(152, 0);
		for (int i = 0; i < n; i++)
			b.putDouble(156 + 16 * i, ring[i][0]).putDouble(164 + 16 * i, ring[i][1]);
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(shp)))
		{
			out.write(b.array());
		}
	}

	/**
	 * The upstream model's plug-in: each event it writes the terrain and the depths of its
	 * lifecycle's wet columns in its run folder; its outputs are the depth and terrain grids, named
	 * as the project's Flood folder holds them.
	 */
	public static class Flood extends SimulationComputeTest.TestPlugin
	{
		private static Flood _instance;
		/** The terrain's coordinate system written beside it; none when null. */
		static String _prj;

		static Flood get()
		{
			if (_instance == null)
				_instance = new Flood();
			return _instance;
		}

		private Flood()
		{
			super("Flood", "fld");
		}

		public boolean compute(ModelAlternative modelAlt)
		{
			ComputeOptions co = (ComputeOptions)modelAlt.getComputeOptions();
			int wet = WET_COLUMNS[co.getCurrentLifecycleNumber() - 1];
			float[] terrain = new float[12], depth = new float[12];
			for (int k = 0; k < 12; k++)
			{
				terrain[k] = 100 + k;
				depth[k] = k % 4 < wet ? 1.5f : -9999f;
			}
			try
			{
				writeGrid(new File(co.getRunDirectory(), "terrain.flt"), 4, 3, 10, terrain);
				writeGrid(new File(co.getRunDirectory(), "depth.flt"), 4, 3, 10, depth);
				if (_prj != null)
					Files.write(new File(co.getRunDirectory(), "terrain.prj").toPath(), _prj.getBytes("UTF-8"));
				return true;
			}
			catch (IOException e)
			{
				return false;
			}
		}

		public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction)
		{
			List<DataLocation> list = new ArrayList<DataLocation>();
			if (direction == DataLocation.OUTPUT_LOCATIONS)
			{
				String dir = new File(Project.getCurrentProject().getProjectDirectory(), "Flood").getPath();
				list.add(location(modelAlt, "Innundation Depth", new File(dir, "depth.flt").getPath()));
				list.add(location(modelAlt, "Elevation Map", new File(dir, "terrain.flt").getPath()));
			}
			return list;
		}

		private static DataLocation location(ModelAlternative modelAlt, String name, String file)
		{
			FileDataLocation dl = new FileDataLocation(modelAlt, name, "DEPTH");
			dl.setFilename(file);
			return dl;
		}
	}
}
