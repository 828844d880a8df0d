/*
 * Lists the skew choices; saved and loaded by their constant names.
 */
package hec2.gfa.model;

public enum SkewType
{
	NONE, REGIONAL, STATION, WEIGHTED;
}
