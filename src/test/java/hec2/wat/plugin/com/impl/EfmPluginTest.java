/*
 * Runs the EFM plug-in end to end inside a started host. The test writes a three-year daily flow
 * record to DSS and an EFM project file into the project's efm folder, then opens a host project
 * so the plug-in reads that file. It edits and saves an alternative through the plug-in's window,
 * then computes from that window while a listener collects progress and messages. The project
 * event must fire before the plug-in's project name is read. The find and click helpers walk the
 * Swing tree and must run on the event thread.
 */
package hec2.wat.plugin.com.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressAdapter;
import com.rma.model.Project;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.WAT;
import hec2.wat.plugin.WatPluginManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The EFM plug-in as the host starts it, with an EFM project of the project's efm folder. */
public class EfmPluginTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The alternative edited in EFM's window and saved; its compute, started there once the
	 * plug-in's compute has joined it, tells the plug-in's compute listeners its progress and the
	 * flows found: with the season's flow 1000, 2000 and 3000 in three years, the flow that half of
	 * the years reach is 2000, that 80 % reach 1000 (Weibull positions, the last year's below).
	 */
	@Test
	public void alternativeEditedSavedAndComputedWithProgress() throws Exception
	{
		Browser.setNoFrameDisplayed(true);
		WAT.main(new String[0]);
		EfmPlugin efm = (EfmPlugin)WatPluginManager.getPlugin("EFM");
		File dir = new File(folder.getRoot(), "Creek");
		File efmDir = new File(dir, "efm");
		efmDir.mkdirs();
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = "/WHITE RIVER/GAGE/FLOW//1DAY/OBS/";
		HecTime start = new HecTime("01Jan2000, 2400");
		HecTime end = new HecTime("31Dec2002, 2400");
		// HecTime values count minutes, 1440 to a day. From the end of 01Jan2000 to the end of
		// 31Dec2002 is 1095 days, so the series holds 1096 daily values.
		tsc.numberValues = (end.value() - start.value()) / 1440 + 1;
		tsc.times = new int[tsc.numberValues];
		tsc.values = new double[tsc.numberValues];
		for (int i = 0; i < tsc.numberValues; i++)
		{
			tsc.times[i] = start.value() + 1440 * i;
			// Subtracting one minute moves a 2400 stamp back into the day it ends, so 31Dec2000
			// 2400 still counts as 2000. The year minus 1999 then gives 1, 2 and 3, which makes
			// the flows 1000, 2000 and 3000.
			tsc.values[i] = 1000 * (new HecTime(tsc.times[i] - 1).year() - 1999);
		}
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(new File(efmDir, "flows.dss").getPath());
		assertEquals(0, ts.write(tsc));
		File file = new File(efmDir, "Creek.efm");
		// Flows names the DSS file and the pathname just written. The edit below changes the first
		// relationship's fifth field from 10 to 50.
		Files.write(file.toPath(), ("Project=Example Creek\nFlows=flows.dss,/WHITE RIVER/GAGE/FLOW//1DAY/OBS/\nAlternative=Base,Existing\n"
				+ "Relationship=Spring pulse,01Apr,31May,14,10\nRelationship=Spawning flow,15Apr,15May,7,80\n").getBytes("UTF-8"));
		Project proj = Browser.getBrowser().getProjectFactory().makeProject("Creek", "", new RmaFile(new File(dir, "Creek.wat").getPath()));
		proj.saveProject();
		Project.setCurrentProject(proj);
		// The plug-in's project name is only asserted after this event, and it must equal the
		// Project= value of Creek.efm.
		proj.fireProjectEvent(0);
		assertEquals("Example Creek", efm.getProjectName());

		ModelAlternative alt = new ModelAlternative("Base", efm.getName());
		alt.setFilename(file.getPath());
		SwingUtilities.invokeAndWait(() -> efm.editAlternative(alt));
		JFrame window = null;
		// The window may appear after editAlternative returns, so the test polls up to 100 times
		// at 50 ms, about 5 s, for a showing JFrame whose title starts with "EFM".
		for (int i = 0; i < 100 && window == null; i++)
		{
			Thread.sleep(50);
			for (Window w : Window.getWindows())
			{
				if (w instanceof JFrame && ((JFrame)w).getTitle().startsWith("EFM") && w.isShowing())
					window = (JFrame)w;
			}
		}
		assertNotNull(window);
		// This copy is effectively final so the lambdas below can use it.
		JFrame shown = window;
		SwingUtilities.invokeAndWait(() -> {
			JTable table = find(shown, JTable.class).get(0);
			// Row 0, column 4 is the fifth field of the first relationship. Save then rewrites
			// Creek.efm, which is read back once the event-thread task has returned.
			table.setValueAt("50", 0, 4);
			click(shown, "Save");
		});
		String saved = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(saved, saved.contains("Relationship=Spring pulse,01Apr,31May,14,50"));

		// The listener may be called from a thread other than the test's, so both lists tolerate
		// concurrent adds and reads.
		List<Integer> progress = new CopyOnWriteArrayList<Integer>();
		List<String> messages = new CopyOnWriteArrayList<String>();
		ComputeProgressAdapter listener = new ComputeProgressAdapter()
		{
			public void setComputePosition(int position)
			{
				progress.add(position);
			}

			public void addMessage(String msg)
			{
				messages.add(msg);
			}
		};
		efm.addComputeListener(listener);
		// Computing through the plug-in directly returns false here; the listener's progress and
		// messages come from the window's Compute button.
		assertFalse(efm.compute(alt));
		SwingUtilities.invokeAndWait(() -> click(shown, "Compute"));
		// The test waits up to about 5 s for progress to reach 100 before it removes the listener
		// and checks what it gathered.
		for (int i = 0; i < 100 && !progress.contains(100); i++)
			Thread.sleep(50);
		efm.removeComputeProgressListener(listener);
		assertEquals("[Computing EFM alternative Base, Spring pulse: flow 2000.0, Spawning flow: flow 1000.0]", messages.toString());
		assertEquals("[50, 100, 100]", progress.toString());
		shown.dispose();

		// once EFM is released, its version asked with no project open (Help > Plug-in Versions...)
		// starts it anew
		assertTrue(efm.close(true));
		Project.setCurrentProject(null);
		assertEquals("EFM stand-in 1.0", efm.getVersion());
	}

	/**
	 * Clicks every button below c whose text equals text exactly, so several matching buttons
	 * would all be clicked.
	 */
	private static void click(Container c, String text)
	{
		for (AbstractButton b : find(c, AbstractButton.class))
		{
			if (text.equals(b.getText()))
				b.doClick();
		}
	}

	/**
	 * Searches depth first and lists a parent before its own descendants, so get(0) returns the
	 * first match in component order.
	 */
	private static <T> List<T> find(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container)child, type));
		}
		return found;
	}
}
