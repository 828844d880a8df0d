package hec2.ssp.model;

import java.util.List;

/**
 *  Describes an object that can be a source of PerceptionThreshold Data
 *
 */
public interface PerceptionThresholdAnalysis
{
	/**
	 *  Gets the current Perception Thresholds.
	 */
	public List<PerceptionThreshold> getPerceptionThresholds();

	/**
	 * Sets the current Perception Thresholds.
	 * @param perceptionThresholds
	 */
	public void setPerceptionThresholds(List<PerceptionThreshold> perceptionThresholds);

	/**
	 * Sets the perception threshold values as DataValues.
	 * @param dataValues
	 */
	public void setPerceptionDataValues(DataValues dataValues);

	/** return the perception data values.
	 *
	 */
	public DataValues getPerceptionDataValues();

}
