// Stand-in for the simulation host's save-flag variable computed from a DSS record.
package hec2.wat.model.tracking;

public class DSSSaveFlagVariable extends SaveFlagVariable
{
}
