/*
 * Immutable triple of easting, northing and value that AEPCompute creates for each sampled
 * centroid and AepGridWriter consumes.
 */
package hec2.wat.plugin.pm.aepGrid.generator;

public class GridCell {

	private final double mValue;
	private final double mEasting;
	private final double mNorthing;

	public GridCell(double easting, double northing, double value) {
		mEasting = easting;
		mNorthing = northing;
		mValue = value;
	}

	public double getValue() {
		return mValue;
	}

	public double getNorthing() {
		return mNorthing;
	}

	public double getEasting() {
		return mEasting;
	}
}
