package hec2.editors;

import static hec2.wat.plugin.Screens.button;
import static hec2.wat.plugin.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.rma.io.RmaFile;
import com.rma.model.StreamAlignmentContainer;

import hec.io.Identifier;
import hec.io.dbf.DbfFile;
import hec.map.MapIdentifier;
import hec.map.MapPanel;
import hec.map.aishape.AiShapeGlyph;
import hec.map.aishape.AiShapeMap;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.watershed.model.Levee;
import hec.watershed.model.StreamSegmentIdentifier;

import hec2.watershed.model.LeveeManager;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;

public class ImportLeveesDialogTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final LeveeManager _levees = new LeveeManager();
	private ImportLeveesDialog _dialog;

	/**
	 * Creek runs from x 0 to 1000 along y 0 (stationed from its downstream end at x 1000), the
	 * tributary from y 500 down to the creek's end. The north levee is two pieces along the creek
	 * with 50 between them; the junction levee runs along the creek, then up the tributary.
	 */
	@Before
	public void openDialog() throws Exception
	{
		// The dialog has to be shown, so without a display the test is skipped rather than failed.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File align = folder.newFile("creek.align");
		// Both reaches are stationed from their downstream end at (1000, 0). On the creek, x 0 is
		// station 1000. On the tributary, y 400 is station 400.
		Files.write(align.toPath(), "REACH Creek\n0 0\n500 0\n1000 0\nREACH Tributary\n1000 500\n1000 0\n".getBytes(StandardCharsets.UTF_8));
		StreamAlignmentContainer alignment = new StreamAlignmentContainer();
		alignment.setFile(new RmaFile(align.getPath()));
		alignment.readData();
		AiShapeMap shapefile = new AiShapeMap(new MapIdentifier(new Identifier(shapefile(
			new Object[] {"North Levee", new double[][] {{0, 60, 400, 60}, {450, 60, 900, 60}}},
			new Object[] {"Junction Levee", new double[][] {{700, 40, 950, 40, 1040, 100, 1040, 400}}}))));
		shapefile.load();
		MapPanel map = new MapPanel();
		_dialog = new ImportLeveesDialog(null, false, new AiShapeGlyph(map, shapefile), new StreamAlignmentGlyph(map, alignment), _levees);
		_dialog.setVisible(true);
	}

	@After
	public void closeDialog()
	{
		if (_dialog != null)
			_dialog.dispose();
	}

	/** The levees imported as they lie; then again with the north levee reversed and its pieces joined across the gap, replacing the first. */
	@Test
	public void leveesImportedWithGapSizeAndReverse()
	{
		_dialog.selectAllImport();
		_dialog.importShapes();
		// The pieces x 0..400 and x 450..900 at y 60 become stations 1000..600 and 550..100. The
		// 50 gap keeps them apart.
		assertSegments(_levees.getLevee("North Levee"), "Creek", 1000, 600, "Creek", 550, 100);

		button(_dialog, "Join pieces within a gap of").doClick();
		// A gap of 100 is over the 50 between the pieces, so they join into one segment from
		// station 1000 to 100.
		find(_dialog, RmaJDecimalField.class).get(0).setValue(100);
		button(_dialog, "Replace existing levees of the same name").doClick();
		// Row 0 is the first shapefile record, the north levee. Setting column 2 reverses it,
		// which turns 1000..100 into 100..1000.
		find(_dialog, RmaJTable.class).get(0).setValueAt(Boolean.TRUE, 0, 2);
		_dialog.importShapes();
		assertSegments(_levees.getLevee("North Levee"), "Creek", 100, 1000);
		// Replacing swaps the north levee rather than adding a second one, so there are still only
		// two levees.
		assertEquals(2, _levees.getLevees().size());
		assertEquals(_levees.getLevees(), _dialog.getImportedLevees());
	}

	/** A levee is split where the nearest reach changes; a levee of a name already there is kept unless replacing is on. */
	@Test
	public void leveeSplitAlongTheAlignment()
	{
		Levee existing = new Levee();
		existing.setName("North Levee");
		_levees.addLevee(existing);
		_dialog.selectAllImport();
		button(_dialog, "Join pieces within a gap of").doClick();
		// Joining has no effect on the junction levee, which is a single piece. Its split comes
		// from the nearest reach changing, not from the gap.
		find(_dialog, RmaJDecimalField.class).get(0).setValue(1000);
		_dialog.importShapes();
		// x 700..950 along the creek gives stations 300..50. x 1040, y 100..400 lies nearest the
		// tributary and gives 100..400.
		assertSegments(_levees.getLevee("Junction Levee"), "Creek", 300, 50, "Tributary", 100, 400);
		// The levee takes the stream name of its first segment.
		assertEquals("Creek", _levees.getLevee("Junction Levee").getStreamName());
		// Replacing is off, so the existing levee of the same name stays as the same object and is
		// not counted as imported.
		assertSame(existing, _levees.getLevee("North Levee"));
		assertEquals(List.of(_levees.getLevee("Junction Levee")), _dialog.getImportedLevees());
	}

	/** Each expected segment as stream name, start and end station. */
	private static void assertSegments(Levee levee, Object... expected)
	{
		List<StreamSegmentIdentifier> segs = levee.getStreamSegmentList();
		// expected holds one name, start and end triple per segment.
		assertEquals(expected.length / 3, segs.size());
		for (int i = 0; i < segs.size(); i++)
		{
			assertEquals(expected[3 * i], segs.get(i).streamName);
			assertEquals(((Number) expected[3 * i + 1]).doubleValue(), segs.get(i).startStation, 1e-9);
			assertEquals(((Number) expected[3 * i + 2]).doubleValue(), segs.get(i).endStation, 1e-9);
		}
	}

	/** A polyline shapefile with a NAME attribute: per levee its name and its parts, each x, y pairs. */
	private String shapefile(Object[]... levees) throws Exception
	{
		ByteArrayOutputStream records = new ByteArrayOutputStream();
		for (int r = 0; r < levees.length; r++)
		{
			double[][] parts = (double[][]) levees[r][1];
			int points = 0;
			for (double[] p : parts)
				points += p.length / 2;
			// 52 bytes are the record header, the shape type, the box, and the part and point
			// counts. Parts add 4 each and points 16 each; the north levee needs 52 + 8 + 64 =
			// 124.
			ByteBuffer b = ByteBuffer.allocate(52 + 4 * parts.length + 16 * points);
			// The record number and content length are big-endian. The length counts 16-bit words
			// after the 8-byte header. Everything after them is little-endian.
			b.putInt(r + 1).putInt((b.capacity() - 8) / 2).order(ByteOrder.LITTLE_ENDIAN).putInt(3);
			// The 32 bytes of the bounding box are left zero.
			b.position(b.position() + 32);
			b.putInt(parts.length).putInt(points);
			// Each part's start is the index of its first point across all parts: 0, then 2 for
			// the north levee.
			for (int p = 0, first = 0; p < parts.length; first += parts[p++].length / 2)
				b.putInt(first);
			for (double[] p : parts)
				for (double v : p)
					b.putDouble(v);
			records.write(b.array());
		}
		ByteBuffer head = ByteBuffer.allocate(100);
		// The file length at byte 24 counts 16-bit words and includes the 100-byte header.
		head.putInt(9994).position(24);
		head.putInt((100 + records.size()) / 2).order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(3);
		File shp = new File(folder.getRoot(), "levees.shp");
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.write(head.array());
		records.writeTo(file);
		Files.write(shp.toPath(), file.toByteArray());
		DbfFile dbf = new DbfFile(new File(folder.getRoot(), "levees.dbf").getPath());
		// One 20-character NAME column, with rows in the same order as the shape records.
		dbf.create(List.of(new DbfFile.Field("NAME", 'C', 20, 0)));
		for (Object[] levee : levees)
			dbf.appendRecord(new Object[] {levee[0]});
		dbf.close();
		return shp.getPath();
	}
}
