// Stand-in for the simulation host's variable of one value an event, which the plug-in that tracks it sets by name.
package hec2.wat.model.tracking;

public interface PairedDataVariable
{
	String getName();

	void setValue(double value);
}
