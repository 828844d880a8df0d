/*
 * Checks that control files survive a read and write unchanged, working on copies of a bundled
 * sample lake that are made in a fresh temporary folder for each test. Habitat and selective
 * withdrawal data are read, written to an in-memory buffer and compared with the copied file's
 * text. Initial conditions and elevations are compared only after an external parser has run in
 * each folder, once before reading and again after changes.csv is written. The last test builds
 * its data in memory and checks the exact text written.
 */
package hec2.wat.plugin.ceQualW2.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hec2.wat.plugin.ceQualW2.model.ICParameterData;
import hec2.wat.plugin.ceQualW2.model.ICVPRWBParameterData;
import hec2.wat.plugin.ceQualW2.model.InitialConditionsData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each control file read and written back unchanged: the habitat and selective withdrawal files
 * as the compute writes them, the initial conditions and elevations through the changes that the
 * parser applies to another model's control file.
 */
public class W2ControlFilesTest
{
	/**
	 * Each test gets its own empty root, so lake() can copy and edit files there without touching
	 * the classpath resources.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void habitatAndSelectiveWithdrawalFilesWrittenAsRead() throws Exception
	{
		File lake = lake("lake");
		HabitatControlFile habitat = new HabitatControlFile();
		assertTrue(habitat.readControlFile(lake.getPath()));
		assertEquals("Trout", habitat.getData().getFishGroupList().get(0).getFishGroupName());
		habitat.getData().setCompute(true);
		assertEquals(text(lake, HabitatControlFile.HABITAT_CONTROL_FILE), written(habitat, lake));

		AutoPortControlFile port = new AutoPortControlFile();
		assertTrue(port.readControlFile(lake.getPath()));
		assertEquals("STR 9", port.getData().getStructureList().get(0).getLocation());
		assertEquals(9, port.getData().getStructureList().get(0).getSegment());
		port.getData().setCompute(true);
		assertEquals(text(lake, AutoPortControlFile.AUTO_PORT_CONTROL_FILE), written(port, lake));
	}

	/** A structure temperature of ten or more keeps the 8 columns of its field. */
	@Test
	public void selectiveWithdrawalTemperatureOfTenFitsItsColumns() throws Exception
	{
		File lake = lake("warm");
		AutoPortControlFile port = new AutoPortControlFile();
		assertTrue(port.readControlFile(lake.getPath()));
		port.getData().setCompute(true);
		// 12.5 formats as "12.50000", eight characters, the same width as "8.500000", so only that
		// field should differ from the copied file.
		port.getData().getStructureList().get(0).setSingleTemp(12.5);
		assertEquals(text(lake, AutoPortControlFile.AUTO_PORT_CONTROL_FILE).replace("8.500000", "12.50000"),
			written(port, lake));
	}

	/**
	 * The initial conditions (a constant temperature, dissolved oxygen from a vertical profile
	 * file) and elevations of one model, written as changes to another's, give the same tables.
	 */
	@Test
	public void initialConditionsAndElevationsWrittenAsRead() throws Exception
	{
		File from = lake("from");
		// Gives oxygen a profile file in the same layout that the last test expects for a profile
		// parameter: a -1.0 value, then a VPR FILE row naming the file.
		replace(from, "\"DO\", 9.5", "\"DO\", -1.0\n\"VPR FILE\"\n\"Wb 1\", do_profile.npt");
		File to = lake("to");
		// Makes the target differ from the source so that the later equality shows the changes
		// were applied, not that the files started out equal.
		replace(to, "\"Wb 1\", 8.0", "\"Wb 1\", 3.0");
		replace(to, ", 100.0, 100.0, 100.0, 100.0, 100.5, 100.5", ", 90.0, 90.0, 90.0, 90.0, 90.0, 90.0");
		parse(from);
		parse(to);

		InitialConditionsControlFile ic = new InitialConditionsControlFile();
		assertTrue(ic.readControlFile(from.getPath()));
		ICParameterData oxygen = ic.getData().getParamData("DO");
		assertEquals(ICParameterData.ICType.VERTICAL_PROFILES, oxygen.getType());
		assertEquals("do_profile.npt", oxygen.getVPRParamData().getWBParamFromWB(1).getVPRFile());
		InitialElevationControlFile ie = new InitialElevationControlFile();
		assertTrue(ie.readControlFile(from.getPath()));
		InitialConditionsData changed = ic.getData();
		changed.setEdit(true);
		// Both sets of changes go to one changes.csv. Closing the writer here flushes it before
		// the parser runs again.
		try (BufferedWriter w = Files.newBufferedWriter(new File(to, "changes.csv").toPath()))
		{
			assertTrue(changed.writeChangesBuffer(to.getPath(), w));
			assertTrue(ie.getData().writeChangesBuffer(to.getPath(), w));
		}
		// Only this rerun, after changes.csv exists, can make the target's tables match the
		// source's.
		parse(to);
		assertEquals(text(from, InitialConditionsControlFile.INITIAL_CONDITIONS_CONTROL_FILE),
			text(to, InitialConditionsControlFile.INITIAL_CONDITIONS_CONTROL_FILE));
		assertEquals(text(from, InitialElevationControlFile.INITIAL_ELEVATION_CONTROL_FILE),
			text(to, InitialElevationControlFile.INITIAL_ELEVATION_CONTROL_FILE));
	}

	/** Temperature alone, from a vertical profile file: the file is named in the VPR FILE rows. */
	@Test
	public void temperatureProfileFileWrittenWithoutOtherConstituents() throws Exception
	{
		ICParameterData temperature = new ICParameterData("TEMPERATURE", ICParameterData.ICType.VERTICAL_PROFILES);
		temperature.getVPRParamData().addVPRWBParamData(new ICVPRWBParameterData(1, "t_profile.npt", 0.0, 0.0));
		InitialConditionsControlFile ic = new InitialConditionsControlFile();
		// Starts from empty data, so the parameter added below is the only one written.
		ic.setData(new InitialConditionsData());
		ic.getData().addParamData(temperature);
		ic.getData().setEdit(true);
		String nl = System.lineSeparator();
		assertEquals("\"INIT CND\",\"T2I\"" + nl + "\"Wb 1\", -1.0" + nl + "\"VPR FILE\"" + nl + "\"Wb 1\", t_profile.npt" + nl,
			written(ic, folder.getRoot()));
	}

	/**
	 * Needs the resource folder to be on the file system, since Path.of on the resource URI is
	 * used to resolve each file. newFolder fails if the name is already used in this test.
	 */
	private File lake(String name) throws Exception
	{
		File lake = folder.newFolder(name);
		Path source = Path.of(getClass().getResource("/hec2/wat/plugin/ceQualW2/lake").toURI());
		for (String f : new String[] {"w2_con.npt", "w2_habitat.npt", "w2_selective.npt"})
			Files.copy(source.resolve(f), new File(lake, f).toPath());
		return lake;
	}

	/**
	 * Closing the BufferedWriter flushes it, so the StringWriter holds all the output before
	 * toString is called.
	 */
	private static String written(AbstractControlFile<?> file, File dir) throws Exception
	{
		StringWriter out = new StringWriter();
		try (BufferedWriter w = new BufferedWriter(out))
		{
			assertTrue(file.writeControlBuffer(dir.getPath(), w));
		}
		return out.toString();
	}

	private static String text(File dir, String name) throws Exception
	{
		// readAllLines drops each line ending and decodes UTF-8. Rejoining with the platform
		// separator plus a trailing one makes a file with LF or CRLF endings compare equal to the
		// writer's output.
		List<String> lines = Files.readAllLines(new File(dir, name).toPath());
		return String.join(System.lineSeparator(), lines) + System.lineSeparator();
	}

	private static void replace(File dir, String from, String to) throws Exception
	{
		Path control = new File(dir, "w2_con.npt").toPath();
		String text = new String(Files.readAllBytes(control), "UTF-8");
		// Fails if the sample file no longer contains the text, rather than silently leaving it
		// unchanged. Every occurrence is replaced.
		assertTrue(text.contains(from));
		Files.write(control, text.replace(from, to).getBytes("UTF-8"));
	}

	/** Runs the parser's stand-in in the model's folder. */
	private static void parse(File dir) throws Exception
	{
		// The executable's path is made absolute so it does not depend on the child's working
		// directory. Its output shows in the test log, and any exit code other than 0 fails the
		// test.
		Process p = new ProcessBuilder(new File("stubs/src/main/sh/ceQualW2/parser.exe").getAbsolutePath()).directory(dir).inheritIO().start();
		assertEquals(0, p.waitFor());
	}
}
