// Stand-in for the simulation host's output variable: a value a plug-in computes each lifecycle, kept by the host as results.
package hec2.wat.model.tracking;

import hec.model.OutputVariable;

public class OutputVariableImpl extends AbstractTrackableVariable implements OutputVariable
{
}
