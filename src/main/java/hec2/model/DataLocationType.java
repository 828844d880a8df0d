/*
 * Kinds of data a DataLocation can describe; TIME_SERIES is the default.
 */
package hec2.model;

public enum DataLocationType {TIME_SERIES, PAIRED_DATA, GRID, FILE, SCALAR, LOCATION};
