/*
 * Writes FIA structure damages of lifecycles as .dbf files under Realization r/Lifecycle
 * l/consequence, runs FiaDamageAccumulator to sum them into realization and simulation summaries,
 * and reads those back. Each list is bound to one file and closed with workspaceClosing after use,
 * so a lifecycle is fully written before the accumulator reads it and each read lets go of its
 * file. One test checks the sums and that running twice leaves the same totals; the other covers a
 * lifecycle without its .mdx index and a realization left with no inputs.
 */
package hec2.wat.plugin.java.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.io.RmaFile;

import hec2.wat.plugin.java.impl.fia.FiaOutputResultsDataList;
import hec2.wat.plugin.java.impl.fia.FiaRealizationOutput;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FiaDamageAccumulatorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A list bound to the given .dbf; the tests write or read it only afterwards.
     */
    private static FiaOutputResultsDataList list(File dbf) {
        FiaOutputResultsDataList list = new FiaOutputResultsDataList();
        list.setFile(new RmaFile(dbf.getPath()));
        return list;
    }

    /** Damages of lifecycle l of realization r: structure 1000r + 100l (+10 for the shed), contents 50l, the shed dry in realization 2 lifecycle 2, the house named "house" in realization 1 lifecycle 2. */
    private void lifecycle(int r, int l) {
        FiaOutputResultsDataList list = list(new File(folder.getRoot(), "Realization " + r + "/Lifecycle " + l + "/consequence/lifecycleCompute.dbf"));
        // Realization 2 lifecycle 2 has only the house, and realization 1 lifecycle 2 spells it in
        // lower case.
        String[] names = r == 2 && l == 2 ? new String[] {"House"} : new String[] {r == 1 && l == 2 ? "house" : "House", "Shed"};
        for (int s = 0; s < names.length; s++) {
            FiaRealizationOutput d = new FiaRealizationOutput();
            d.setName(names[s]);
            // s is 0 for the house and 1 for the shed, which gives the shed its extra 10.
            d.addStructureDamage(1000f * r + 100f * l + 10f * s);
            d.addContentDamage(50f * l);
            d.addNumberTimesWet(1);
            list.addStructureDamage(d);
        }
        // Closed before the next lifecycle is written or the accumulator runs.
        list.getDataStorage().workspaceClosing();
    }

    /**
     * Opens a summary, looks up one structure by name and closes the list even when the lookup
     * throws.
     */
    private FiaRealizationOutput read(String path, String name) {
        FiaOutputResultsDataList list = list(new File(folder.getRoot(), path));
        try {
            return list.getStructureDamage(name);
        } finally {
            list.getDataStorage().workspaceClosing();
        }
    }

    /** Realizations summed from their lifecycles, the simulation from the realizations; again without doubling. */
    @Test
    public void damagesAccumulatedOverRealizations() {
        for (int r = 1; r <= 2; r++) {
            for (int l = 1; l <= 2; l++) {
                lifecycle(r, l);
            }
        }
        String compute = folder.getRoot().getPath();
        // Run twice on the same folder: the sums below equal a single run's, so a second summary
        // replaces the first instead of adding to it.
        FiaDamageAccumulator.resummarizeRealizationsAndSimulation(compute);
        FiaDamageAccumulator.resummarizeRealizationsAndSimulation(compute);

        // House: realization 1 1100 + 1200 (its two spellings one structure), realization 2 2100 + 2200
        assertEquals(2300f, read("Realization 1/consequence/realizationCompute.dbf", "House").getStructureDamage(), 0.001f);
        assertEquals(2, read("Realization 1/consequence/realizationCompute.dbf", "House").getNumberTimesWet());
        FiaRealizationOutput house = read("consequence/simulationCompute.dbf", "House");
        // 2300 from realization 1 plus 2100 + 2200 = 4300 from realization 2; contents are 50 +
        // 100 per realization, twice, giving 300, and each of four lifecycles wets the house once.
        assertEquals(6600f, house.getStructureDamage(), 0.001f);
        assertEquals(300f, house.getContentDamage(), 0.001f);
        assertEquals(4, house.getNumberTimesWet());
        // Shed: 1110 + 1210 + 2110
        FiaRealizationOutput shed = read("consequence/simulationCompute.dbf", "Shed");
        // Three lifecycles hold the shed, so it is wet three times.
        assertEquals(4430f, shed.getStructureDamage(), 0.001f);
        assertEquals(3, shed.getNumberTimesWet());
        FiaOutputResultsDataList simulation = list(new File(compute, "consequence/simulationCompute.dbf"));
        // Both structures appear, the house under its capitalized name.
        assertArrayEquals(new String[] {"House", "Shed"}, simulation.getStructureIds());
        simulation.getDataStorage().workspaceClosing();
    }

    /** A lifecycle whose index file is missing is left out of its realization; no inputs delete the summary and its index. */
    @Test
    public void lifecycleWithoutIndexSkippedAndEmptySummaryDeleted() {
        lifecycle(1, 1);
        lifecycle(1, 2);
        // With the index of lifecycle 2 gone, only lifecycle 1's 1100 is summed.
        assertTrue(new File(folder.getRoot(), "Realization 1/Lifecycle 2/consequence/lifecycleCompute.mdx").delete());
        File realization = new File(folder.getRoot(), "Realization 1");
        FiaDamageAccumulator.resummarizeRealization(realization.getPath());
        assertEquals(1100f, read("Realization 1/consequence/realizationCompute.dbf", "House").getStructureDamage(), 0.001f);

        // With both indexes gone the realization has no input, and its earlier summary and index
        // are removed rather than left in place.
        assertTrue(new File(folder.getRoot(), "Realization 1/Lifecycle 1/consequence/lifecycleCompute.mdx").delete());
        FiaDamageAccumulator.resummarizeRealization(realization.getPath());
        assertEquals(false, new File(realization, "consequence/realizationCompute.dbf").exists());
        assertEquals(false, new File(realization, "consequence/realizationCompute.mdx").exists());
    }
}
