// Stand-in for the host's kinds of how a data location's values are got (by its model's compute).
package hec2.model;

public enum DataLocationComputeType
{
	Computed
}
