/*
 * Checks that per-structure damages gathered in FiaOutputResultsDataList are stored in a dBase
 * table and read back. The damage helper builds one FiaRealizationOutput record, and open binds a
 * new list to a .dbf path. After workspaceClosing on the list's data storage, the test inspects
 * the file and reads it with a second list opened on the same path. Removal goes through the
 * storage by record id and class name, and shows only after another workspaceClosing and reopen.
 */
package hec2.wat.plugin.java.impl.fia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rma.io.RmaFile;

import rma.util.RMAConst;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FiaOutputResultsDataListTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static FiaOutputResultsDataList open(File dbf) {
        FiaOutputResultsDataList list = new FiaOutputResultsDataList();
        list.setFile(new RmaFile(dbf.getPath()));
        return list;
    }

    private static FiaRealizationOutput damage(String name, float structure, float content, int timesWet) {
        FiaRealizationOutput d = new FiaRealizationOutput();
        d.setName(name);
        d.addStructureDamage(structure);
        d.addContentDamage(content);
        d.addNumberTimesWet(timesWet);
        return d;
    }

    /** Damages summed per structure are written to a dBase table and read back by name in any case; removed ones are gone. */
    @Test
    public void damageWrittenToDbfAndReadBack() throws Exception {
        File dbf = new File(folder.getRoot(), "realizationCompute.dbf");
        FiaOutputResultsDataList list = open(dbf);
        // House 1 is added twice, so its totals are summed: structure 1500.25 + 200.5 = 1700.75,
        // content 300 + 75.5 = 375.5, times wet 1 + 2 = 3.
        list.incrementDamage(damage("House 1", 1500.25f, 300f, 1));
        list.incrementDamage(damage("Shed", 40f, 0f, 1));
        list.incrementDamage(damage("House 1", 200.5f, 75.5f, 2));
        list.getDataStorage().workspaceClosing();

        // a dBase III table: version 3, two records, the id and name columns first
        byte[] bytes = Files.readAllBytes(dbf.toPath());
        // In a dBase header, byte 0 is the version and byte 4 starts the record count. The header
        // is 32 bytes and each field descriptor is 32 bytes, so field names start at offsets 32
        // and 64.
        assertEquals(3, bytes[0]);
        assertEquals(2, bytes[4]);
        assertEquals("ID", new String(bytes, 32, 2, StandardCharsets.US_ASCII));
        assertEquals("STRUCTNAME", new String(bytes, 64, 10, StandardCharsets.US_ASCII));
        assertTrue(new File(folder.getRoot(), "realizationCompute.mdx").exists());

        FiaOutputResultsDataList read = open(dbf);
        // The lower-case lookup still finds the record, and the stored name keeps its case.
        FiaRealizationOutput house = read.getStructureDamage("house 1");
        assertEquals("House 1", house.getName());
        assertEquals(1700.75f, house.getStructureDamage(), 0.001f);
        assertEquals(375.5f, house.getContentDamage(), 0.001f);
        assertEquals(3, house.getNumberTimesWet());
        assertArrayEquals(new String[] {"House 1", "Shed"}, read.getStructureIds());

        read.getDataStorage().removeObject(new long[] {house.getId()}, FiaRealizationOutput.class.getName());
        read.getDataStorage().workspaceClosing();
        FiaOutputResultsDataList again = open(dbf);
        assertNull(again.getStructureDamage("House 1"));
        assertArrayEquals(new String[] {"Shed"}, again.getStructureIds());
        again.getDataStorage().workspaceClosing();
    }

    /** A structure damage of NO_DATA is skipped, as the other damages are. */
    @Test
    public void noDataStructureDamageSkipped() {
        FiaRealizationOutput house = damage("House 1", 100f, 0f, 1);
        // A NO_DATA value cast to float leaves the 100 already added unchanged.
        house.addStructureDamage((float) RMAConst.UNDEFINED_DOUBLE);
        assertEquals(100f, house.getStructureDamage(), 0.001f);
    }
}
