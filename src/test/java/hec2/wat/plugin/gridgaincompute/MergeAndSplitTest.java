package hec2.wat.plugin.gridgaincompute;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.lang.Const;

import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimOptions;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules the distributed compute rests on: how lifecycles are split into jobs, how a job's DSS file is merged into the simulation's, and which project files are mapped to sync. */
public class MergeAndSplitTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void lifecyclesSplitByRealizationOrOneAJob() throws Exception {
		FrmSimulation sim = new FrmSimulation();
		sim.setName("Risk");
		sim.setProject(new Project(new RmaFile(new File(folder.getRoot(), "P/P.wat").getPath())));
		sim.setCounts(2, 3, 1);
		WatSimOptions options = new WatSimOptions(sim);
		options.setLifecyclesToCompute(new ArrayList<Integer>(Arrays.asList(2, 3, 4, 6)));
		FrmComputeTask task = new FrmComputeTask();
		task.setSimulation(sim);
		assertEquals("[[2, 3], [4, 6]]", lifecycles(task.groupByRealization(options, 2)));
		assertEquals("[[2], [3], [4], [6]]", lifecycles(FrmComputeTask.groupAsLifecyclePerJob(options, 2)));
	}

	private static String lifecycles(Collection<WatSimOptions> jobs) {
		List<List<Integer>> list = new ArrayList<List<Integer>>();
		for (WatSimOptions o : jobs)
			list.add(o.getLifecyclesToCompute());
		return list.toString();
	}

	@Test
	public void jobsDssFileMergedCurveByCurve() throws Exception {
		File sim = new File(folder.getRoot(), "P/runs/Risk");
		File toMerge = new File(sim, "Realization 1/Lifecycle 2/toMerge");
		toMerge.mkdirs();
		String path = "/Risk/Peak/Event-Value/Output Variable//C:000000|Risk:Model-Base/";
		double u = Const.UNDEFINED_DOUBLE;
		// the simulation holds lifecycle 1; the job computed lifecycle 2, which had a third event
		write(new File(sim, "Risk.dss"), path, new double[] {1, 2}, new double[][] {{11, 12}, {u, u}});
		write(new File(toMerge, "Risk.dss"), path, new double[] {1, 2, 3}, new double[][] {{u, u, u}, {21, 22, 23}});
		write(new File(toMerge, "Risk.dss"), "/Risk/Peak/Event-Value/Output Variable//C:000001|Risk:Model-Base/", new double[] {1}, new double[][] {{31}});

		assertEquals(0, FrmComputeTask.mergeDssFiles(Collections.singletonList("runs/Risk/Realization 1/Lifecycle 2"),
			new File(folder.getRoot(), "P").getPath(), "Risk", null));
		PairedDataContainer merged = read(new File(sim, "Risk.dss"), path);
		assertArrayEquals(new double[] {1, 2, 3}, merged.xOrdinates, 0);
		assertArrayEquals(new double[] {11, 12, u}, merged.yOrdinates[0], 0);
		assertArrayEquals(new double[] {21, 22, 23}, merged.yOrdinates[1], 0);
		// a record the simulation lacked is copied
		assertArrayEquals(new double[] {31}, read(new File(sim, "Risk.dss"), "/Risk/Peak/Event-Value/Output Variable//C:000001|Risk:Model-Base/").yOrdinates[0], 0);

		// a file that fails the integrity check (a pathname of five parts) is not merged
		String bad = new String(Files.readAllBytes(new File(toMerge, "Risk.dss").toPath()), StandardCharsets.UTF_8);
		Files.write(new File(toMerge, "Risk.dss").toPath(), bad.replace("RECORD 200 /Risk/Peak/Event-Value/Output Variable//C:000001", "RECORD 200 /Risk/Peak/Event-Value/C:000001").getBytes(StandardCharsets.UTF_8));
		assertNotEquals(0, DssMerger.mergeFile(new File(sim, "Risk.dss").getPath(), new File(toMerge, "Risk.dss").getPath()));
		assertTrue(read(new File(sim, "Risk.dss"), "/Risk/Peak/Event-Value/C:000001|Risk:Model-Base/") == null);
	}

	/** A destination that does not exist yet has no integrity errors, so checking it before a merge does not fail. */
	@Test
	public void missingFileHasNoIntegrityErrors() throws Exception {
		assertEquals(0, DssMerger.integrityCheck(new File(folder.getRoot(), "P/runs/Risk/Risk.dss").getPath(), 11));
	}

	/** A project folder that cannot be listed fails the map of the files to sync, rather than leaving its files out of it. */
	@Test
	public void unlistableFolderFailsTheFileMap() throws Exception {
		File study = folder.newFolder("Study");
		Files.write(new File(study, "Study.wat").toPath(), new byte[] {1});
		File maps = new File(study, "maps");
		assertTrue(maps.mkdir() && maps.setReadable(false));
		try {
			// every folder can be listed with the right to override file permissions
			Assume.assumeTrue(maps.list() == null);
			FrmComputeTask.buildFileMap(study.getPath());
			fail("a partial map was built");
		} catch (IllegalStateException e) {
		} finally {
			maps.setReadable(true);
		}
	}

	private static void write(File dss, String path, double[] x, double[][] y) {
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.fileName = dss.getPath();
		pdc.fullName = path;
		pdc.xOrdinates = x;
		pdc.yOrdinates = y;
		pdc.numberOrdinates = x.length;
		pdc.numberCurves = y.length;
		assertEquals(0, DssFileManagerImpl.getDssFileManager().write(pdc));
	}

	private static PairedDataContainer read(File dss, String path) {
		return DssFileManagerImpl.getDssFileManager().readPairedDataContainer(new DSSIdentifier(dss.getPath(), path));
	}
}
