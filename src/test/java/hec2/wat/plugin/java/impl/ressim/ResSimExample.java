package hec2.wat.plugin.java.impl.ressim;

import com.rma.client.Browser;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.wat.client.WatFrame;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The example reservoir watershed (the one the README shows) written into a folder, and the host
 * with the ResSim plug-in registered alone under its name.
 */
final class ResSimExample {

    /** The hourly inflow to the lake from 01Jan2000 0100 on (CFS; 12.1 CFS for an hour is 1 AC-FT). */
    static final double[] LAKE_INFLOW = {121, 121, 242, 363, 484, 605, 484, 363, 242, 121, 0, 0};
    /**
     * The creek's local flow into the Town junction (CFS), the same every hour.
     */
    static final double CREEK = 24.2;
    /** Minutes of 01Jan2000 0100 from 31Dec1899. */
    static final int FIRST = 52596060;

    private ResSimExample() {
    }

    /**
     * Parent folders are made first, so paths under rss/ and shared/ can be written; an existing
     * file is overwritten.
     */
    static void write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The watershed LakeBasin in the folder: its workspace file, stream alignment, network, alternative and inflows. */
    static File writeWatershed(File dir) throws IOException {
        write(new File(dir, "LakeBasin.wksp"), "Workspace=LakeBasin\nDescription=A lake above a town\n");
        write(new File(dir, "stream.align"), "REACH Main River\n0 6000\n1000 5000\n5000 2000\n6000 0\n");
        // The reservoir sits at station 7236 and the town at 2236 on Main River. Town Limit
        // belongs to the Flood set only, so it has no effect while Base runs Normal.
        write(new File(dir, "rss/Lake.rssnet"), "Network=Lake Network\n"
                + "Reservoir=Lake\tx=1000\ty=5000\tcapacity=2100\tminimum=1990\tmaxRelease=400\tstream=Main River\tstation=7236\tdownstream=Lake Outflow\n"
                + "OpSet=Normal\treservoir=Lake\trelease=121\n"
                + "OpSet=Flood\treservoir=Lake\trelease=363\n"
                + "Rule=Town Limit\treservoir=Lake\topset=Flood\tcontrol=Town\tmaxFlow=300\n"
                + "Outlet=Irrigation\treservoir=Lake\tflow=12.1\n"
                + "Reach=Lake Outflow\tdownstream=Town\n"
                + "Diversion=Canal\tfrom=Town\tflow=12.1\n"
                + "Junction=Town\tx=5000\ty=2000\tstream=Main River\tstation=2236\n"
                + "LocalFlow=Creek\tjunction=Town\n");
        // Base starts on Normal with 2000 AC-FT, between the minimum of 1990 and the capacity of
        // 2100. Its input paths leave the D part empty, while the records below carry 01JAN2000.
        write(new File(dir, "rss/Base.rssalt"), "Alternative=Base\nDescription=Normal operation\nNetwork=Lake.rssnet\nTimeStep=1HOUR\n"
                + "OpSet=Normal\treservoir=Lake\nStorage=2000\treservoir=Lake\n"
                + "Input=~Lake\tvariable=5\tparameter=Flow-Local\tfile=shared/inflows.dss\tpath=//LAKE/FLOW-LOCAL//1HOUR/OBS/\n"
                + "Input=~Town:Creek\tvariable=5\tparameter=Flow-Local\tfile=shared/inflows.dss\tpath=//CREEK/FLOW-LOCAL//1HOUR/OBS/\n");
        // Each record in the inflow file is its path, its units and type, the count of values, one
        // time and value line each, and END.
        StringBuilder dss = new StringBuilder("DSS-STANDIN 1\nRECORD 100 //LAKE/FLOW-LOCAL/01JAN2000/1HOUR/OBS/\nunits=CFS\ntype=PER-AVER\nDATA "
                + LAKE_INFLOW.length + "\n");
        for (int i = 0; i < LAKE_INFLOW.length; i++) {
            // One value an hour from FIRST: the 12th lands at FIRST + 660, at 1200, the end of the
            // simulation's window.
            dss.append(FIRST + 60 * i).append('\t').append(LAKE_INFLOW[i]).append('\n');
        }
        dss.append("END\nRECORD 100 //CREEK/FLOW-LOCAL/01JAN2000/1HOUR/OBS/\nunits=CFS\ntype=PER-AVER\nDATA " + LAKE_INFLOW.length + "\n");
        // The creek has the same count and times as the lake, so both series cover the same 12
        // hours.
        for (int i = 0; i < LAKE_INFLOW.length; i++) {
            dss.append(FIRST + 60 * i).append('\t').append(CREEK).append('\n');
        }
        write(new File(dir, "shared/inflows.dss"), dss.append("END\n").toString());
        return new File(dir, "LakeBasin.wksp");
    }

    /** Takes the ResSim plug-ins that other tests registered off the host's list, stopping their servers. */
    static void unregisterResSim() throws Exception {
        // The plug-in list is a private static field, so it is read by reflection with get(null).
        Field plugins = WatPluginManager.class.getDeclaredField("_plugins");
        plugins.setAccessible(true);
        List<?> list = (List<?>) plugins.get(null);
        // Iterates over a copy of the list, so removing entries does not disturb the loop.
        for (Object p : list.toArray()) {
            if (p instanceof ResSimPluginClient) {
                ((ResSimPluginClient) p).close(true);
                list.remove(p);
            }
        }
    }

    /** A new host project as File > New Project makes it, telling the plug-ins. */
    static Project newProject(File wat) {
        // The project takes the name of the folder holding the .wat file, so Study/Study.wat gives
        // Study.
        Project project = Browser.getBrowser().getProjectFactory().makeProject(wat.getParentFile().getName(), "", new RmaFile(wat.getPath()));
        project.saveProject();
        Project.setCurrentProject(project);
        ((WatFrame) Browser.getBrowserFrame()).setProject(project);
        project.fireProjectEvent(0);
        return project;
    }

    /** The project closed and its file opened again, the plug-ins told of both. */
    static Project reopenProject(Project project) {
        // Saved before it is closed, because the reopened project is loaded from that file.
        project.saveProject();
        project.fireProjectEvent(2);
        Project opened = Browser.getBrowser().getProjectFactory().makeProject(null, null, project.getProjectFile());
        opened.loadProjectFile();
        Project.setCurrentProject(opened);
        ((WatFrame) Browser.getBrowserFrame()).setProject(opened);
        opened.fireProjectEvent(0);
        return opened;
    }

    /**
     * The plug-in registered as ResSim; the tests cast it to ResSimPluginClient.
     */
    static SimpleWatPlugin resSim() {
        return WatPluginManager.getPlugin("ResSim");
    }
}
