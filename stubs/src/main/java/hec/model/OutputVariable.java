// Stand-in for the model framework's output variable of a compute.
package hec.model;

public interface OutputVariable
{
	String getName();

	String getDescription();
}
