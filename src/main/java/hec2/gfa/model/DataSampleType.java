/*
 * Lists the two kinds of data sample: annual maximum and partial duration.
 */
package hec2.gfa.model;

//-----------------------------------------------------------
// Valid data types
//-----------------------------------------------------------

public enum DataSampleType {
	ANNUAL_MAXIMUM,
	PARTIAL_DURATION
};
