// Stand-in for the host's versions of the program that a model was made with, as an import is told it.
package hec2.model;

public enum CaviVersion
{
	Cavi3x
}
