package hec2.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules by which data locations are matched for linking and kept with their links. */
public class DataLocationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Clears the current project so that the project one test sets does not carry into the next.
	 */
	@After
	public void noProject() {
		Project.setCurrentProject(null);
	}

	@Test
	public void locationsMatchByNamePrefixParameterAndPathParts() {
		DataLocation res = new DataLocation(null, "Res", "FLOW");
		// The name matches as a prefix ("Res" of "RESERVOIR 1"), and case is ignored in both name
		// and parameter.
		assertTrue(res.equals(new DataLocation(null, "RESERVOIR 1", "flow")));
		assertFalse(res.equals(new DataLocation(null, "Lake", "FLOW")));
		assertFalse(res.equals(new DataLocation(null, "Res", "STAGE")));
		// paths count only when both sides have one: A, B, C and E parts, not D or F
		DataLocation a = new DataLocation(null, "Gage", "FLOW");
		a.setDssPath("/BASIN/GAGE/FLOW/01JAN2000/1HOUR/RUN1/");
		DataLocation b = new DataLocation(null, "gage", "flow");
		assertTrue(a.equals(b));
		// Case, the D part (date) and the F part (run) all differ, and the locations are still
		// equal.
		b.setDssPath("/basin/gage/flow/01FEB2000/1HOUR/RUN2/");
		assertTrue(a.equals(b));
		// Only the E part differs (1HOUR against 1DAY), and that is enough to break the match.
		b.setDssPath("/BASIN/GAGE/FLOW/01JAN2000/1DAY/RUN1/");
		assertFalse(a.equals(b));
		// A null path compares as not equal rather than matching anything.
		assertFalse(DataLocation.compareDssPaths(null, a.getDssPath()));
		// a DSS record's location takes its name and parameter from the B and C parts
		DssDataLocation dss = new DssDataLocation("x.dss", "/BASIN/GAGE/FLOW//1HOUR/OBS/");
		assertEquals("GAGE", dss.getName());
		assertEquals("FLOW", dss.getParameter());
	}

	@Test
	public void linkKeptWithLocationAndReadBack() throws Exception {
		// The project file is in folder P, so paths under P are saved relative to it.
		File projFile = new File(folder.getRoot(), "P/P.prj");
		Project proj = new Project(new RmaFile(projFile.getPath()));
		proj.setName("P");
		Project.setCurrentProject(proj);

		ModelAlternative ma = new ModelAlternative("Base", "Downstream");
		DataLocation input = new DataLocation(ma, "Gage", "FLOW");
		input.setModelToLinkTo("Upstream");
		input.setPrevModelIndex(2);
		String dssFile = new File(projFile.getParentFile(), "data/obs.dss").getPath();
		DssDataLocation record = new DssDataLocation(dssFile, "/BASIN/GAGE/FLOW//1HOUR/OBS/");
		input.setLinkedToLocation(record);
		FileDataLocation file = new FileDataLocation(ma, "Inflow", "FLOW");
		file.setFilename("inflow.csv");
		file.setFromFile(true);
		List<DataLocation> saved = new ArrayList<DataLocation>();
		saved.add(input);
		saved.add(file);

		Element root = new Element("Alt");
		DataLocationUtilities.saveDataLocations(root, saved);
		// the DSS file is kept relative to the project
		Element dssElem = root.getChild("DataLocations").getChild("DataLocation").getChild("DownStreamLocation").getChild("DataLocation").getChild("DssFile");
		assertEquals("data" + File.separator + "obs.dss", dssElem.getText());

		List<DataLocation> read = new ArrayList<DataLocation>();
		DataLocationUtilities.loadDataLocations(root, read, null);
		assertEquals(2, read.size());
		DataLocation in = read.get(0);
		assertEquals("Upstream", in.getModelToLinkTo());
		assertEquals(2, in.getPrevModelIndex());
		assertTrue(in.isLinkedToPreviousModel());
		assertEquals("Base", in.getModelAlternative().getName());
		assertEquals("Downstream", in.getModelAlternative().getProgram());
		assertTrue(in.getLinkedToLocation() instanceof DssDataLocation);
		// Read back as the full path again, resolved against the current project's folder.
		assertEquals(dssFile, ((DssDataLocation)in.getLinkedToLocation()).get_dssFile());
		assertEquals("/BASIN/GAGE/FLOW//1HOUR/OBS/", in.getLinkedToLocation().getDssPath());
		assertTrue(read.get(1) instanceof FileDataLocation);
		// A file location prints as its file name.
		assertEquals("inflow.csv", read.get(1).toString());
		assertEquals(DataLocationType.FILE, read.get(1).getType());

		// a location taken from a DSS file is linked to no model until one is named
		in.setModelToLinkTo("Dss File");
		in.setPrevModelIndex(0);
		assertFalse(in.isLinkedToPreviousModel());

		// a clone has a link of its own
		DataLocation copy = (DataLocation)in.clone();
		assertNotSame(in.getLinkedToLocation(), copy.getLinkedToLocation());
		assertEquals(in.getLinkedToLocation().getDssPath(), copy.getLinkedToLocation().getDssPath());
	}
}
