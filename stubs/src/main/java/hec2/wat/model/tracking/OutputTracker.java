// Stand-in for the simulation host's tracker of output variables.
package hec2.wat.model.tracking;

public class OutputTracker
{
}
