package hec2.wat.plugin.java.impl.ressim;

import hec.data.Parameter;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.OutputVariable;
import hec.model.TSRecordProxy;
import hec.rss.model.Element;
import hec.rss.model.RssAlt;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import hec2.map.GraphicElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.tracking.DSSSaveFlagVariable;
import hec2.wat.model.tracking.DssOutputVariableImpl;
import hec2.wat.model.tracking.GraphicElementSaveFlagVariable;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.java.impl.TsDssSaveFlagVariable;

import java.util.ArrayList;
import java.util.List;

/**
 * The save-flag and output variables of a ResSim alternative: one of each for every time series
 * the alternative's network gives out (a location and variable, such as a reservoir's Storage).
 * A variable is named "&lt;location&gt;: &lt;variable&gt;" (an output variable adds " peak") and keeps
 * the DSS path of its series under the alternative's F part. An output variable's value is the
 * series' largest value in the run; a save-flag variable's the statistic it is set to (Max, Min,
 * Mean or Sum), and its flag is then set by its comparison.
 */
public class ResSimAlternativeVariableFactory
{
    /**
     * getRecord strips this suffix again to find the series, so a peak name and its save-flag name
     * lead to the same record.
     */
    private static final String PEAK = " peak";

    /** The network's outputs, with the paths of their series under the F part. */
    private static List<TSRecordProxy> getOutputs(ResSimPluginServer server, RssAlt alt, String fpart)
    {
        RssSystem system = alt.getSystem();
        if (system == null)
        {
            // With no network, no variables are offered rather than failing.
            return new ArrayList<TSRecordProxy>(0);
        }
        List<TSRecordProxy> outputs = system.getActiveTSProxies(null, 0, 0);
        // Fills each proxy's DSS path under the F part; getOutputVariables reads those paths right
        // after.
        server.fillDssPaths(outputs, alt, fpart);
        return outputs;
    }

    private static String getName(RssSystem system, TSRecordProxy proxy)
    {
        // For example "Dam A: Storage"; getRecord splits names at the last ": ", so only the
        // location part may hold ": " itself.
        return system.getNameForKeyString(proxy.getName()) + ": " + RssModelVariableSet.getVariableName(proxy.getVariableId());
    }

    private static void describe(hec2.wat.model.tracking.AbstractTrackableVariable var, String name, int variableId)
    {
        var.setName(name);
        // Every name from getName holds ": "; without it substring(0, -1) throws. For "Dam A:
        // Storage" this gives "Storage of Dam A".
        var.setDescription(RssModelVariableSet.getVariableName(variableId) + " of " + name.substring(0, name.lastIndexOf(": ")));
        // Only storage gets the storage parameter; every other variable is given flow's.
        var.setParamId(variableId == RssModelVariableSet.STORAGE ? Parameter.PARAMID_STORKAF : Parameter.PARAMID_FLOW);
        var.setUnits(RssModelVariableSet.getUnits(variableId));
        var.setPlugin("ResSim");
    }

    public static List<SaveFlagVariable> getSaveFlagVariables(ResSimPluginServer server, RssAlt alt, String fpart)
    {
        List<SaveFlagVariable> vars = new ArrayList<SaveFlagVariable>();
        for (TSRecordProxy proxy : getOutputs(server, alt, fpart))
        {
            TsDssSaveFlagVariable var = new TsDssSaveFlagVariable();
            describe(var, getName(alt.getSystem(), proxy), proxy.getVariableId());
            vars.add(var);
        }
        return vars;
    }

    /** The save-flag variables of the outputs of the network element that the schematic element shows. */
    public static List<GraphicElementSaveFlagVariable> getSaveFlagVariables(ResSimPluginServer server, RssAlt alt, GraphicElement ge,
            String fpart)
    {
        List<GraphicElementSaveFlagVariable> vars = new ArrayList<GraphicElementSaveFlagVariable>();
        for (TSRecordProxy proxy : getOutputs(server, alt, fpart))
        {
            Object obj = alt.getSystem().getObjectForKeyString(proxy.getName());
            // Matched by element name, so each network element of the same name adds its outputs
            // to this schematic element.
            if ((obj instanceof Element) && ((Element) obj).getName().equals(ge.getName()))
            {
                GraphicElementSaveFlagVariable var = new GraphicElementSaveFlagVariable();
                describe(var, getName(alt.getSystem(), proxy), proxy.getVariableId());
                var.setGraphicElement(ge);
                vars.add(var);
            }
        }
        return vars;
    }

    public static List<OutputVariable> getOutputVariables(ResSimPluginServer server, RssAlt alt, String fpart)
    {
        List<OutputVariable> vars = new ArrayList<OutputVariable>();
        for (TSRecordProxy proxy : getOutputs(server, alt, fpart))
        {
            DssOutputVariableImpl var = new DssOutputVariableImpl();
            describe(var, getName(alt.getSystem(), proxy), proxy.getVariableId());
            // The suffix is added after describe, so the description has no " peak".
            var.setName(var.getName() + PEAK);
            var.setDssPath(proxy.getDSSPathname());
            vars.add(var);
        }
        return vars;
    }

    /** The run's DSS record of the series the variable is named for; null when the network has no such series. */
    private static DSSIdentifier getRecord(RssRun run, String name)
    {
        RssSystem system = run.getNetwork();
        // The last ": " is the split, so "A: B: Flow peak" gives location "A: B" and variable
        // "Flow".
        int idx = name.lastIndexOf(": ");
        if ((system == null) || (idx < 0))
        {
            return null;
        }
        String variable = name.substring(idx + 2);
        if (variable.endsWith(PEAK))
        {
            variable = variable.substring(0, variable.length() - PEAK.length());
        }
        int variableId = RssModelVariableSet.getVariableId(variable);
        String location = name.substring(0, idx);
        for (TSRecordProxy proxy : system.getActiveTSProxies(null, 0, 0))
        {
            if ((proxy.getVariableId() == variableId) && system.getNameForKeyString(proxy.getName()).equals(location))
            {
                // The record is read from the run's DSS output file.
                return new DSSIdentifier(run.getDSSOutputFile(), run.constructTSRecordProxyDssPath(proxy, ""));
            }
        }
        return null;
    }

    /** Sets each save-flag variable's value from the run's results, and its flag. */
    public static void fillSaveFlagVariables(RssRun run, List<SaveFlagVariable> vars, ModelAlternative modelAlt)
    {
        for (SaveFlagVariable var : vars)
        {
            DSSIdentifier id = (var == null) ? null : getRecord(run, var.getName());
            // Null entries, names with no series in the run and variables that are not DSS
            // save-flag variables are skipped, keeping their old value and flag.
            if ((id == null) || !(var instanceof DSSSaveFlagVariable))
            {
                continue;
            }
            // A DSS save-flag variable of another class is computed through a new
            // TsDssSaveFlagVariable given its statistic; only the value is copied back.
            TsDssSaveFlagVariable tsVar = (var instanceof TsDssSaveFlagVariable) ? (TsDssSaveFlagVariable) var : new TsDssSaveFlagVariable();
            tsVar.setStatistic(((DSSSaveFlagVariable) var).getStatistic());
            tsVar.computeValue(id);
            var.setValue((Double) tsVar.getValue());
            // The flag is computed after the value, which its comparison reads.
            var.computeFlag();
        }
    }

    /** Sets each output variable's value (the peak of its series in the run) and the record it was read from. */
    public static void fillTrackableVariables(RssRun run, List<OutputVariable> vars, ModelAlternative modelAlt)
    {
        for (OutputVariable var : vars)
        {
            DSSIdentifier id = (var == null) ? null : getRecord(run, var.getName());
            if ((id == null) || !(var instanceof DssOutputVariableImpl))
            {
                // Skipped variables keep their old value and record.
                continue;
            }
            DssOutputVariableImpl dssVar = (DssOutputVariableImpl) var;
            TimeSeriesContainer tsc = com.rma.io.DssFileManagerImpl.getDssFileManager().readTS(id, false);
            // A series that was not read or has no values gives negative infinity, not zero; a NaN
            // value makes the peak NaN.
            double peak = Double.NEGATIVE_INFINITY;
            for (int i = 0; (tsc != null) && (i < tsc.numberValues); i++)
            {
                peak = Math.max(peak, tsc.values[i]);
            }
            dssVar.setValue(peak);
            dssVar.setDssFilename(id.getFileName());
            dssVar.setDssPath(id.getDSSPath());
        }
    }
}
