// Stand-in for the model library's user interface of a compute: what a compute may report to the one who started it.
package hec.model;

public interface UserInterface
{
}
