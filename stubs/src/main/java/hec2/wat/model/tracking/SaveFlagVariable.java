// Stand-in for the simulation host's save-flag variable: a value computed each lifecycle by which the host decides whether to keep the lifecycle's results.
package hec2.wat.model.tracking;

public class SaveFlagVariable extends AbstractTrackableVariable
{
}
