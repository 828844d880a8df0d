package hec2.ssp.ui;

import java.util.Vector;

/**
 * Panel that supplies time series containers.
 */

public interface TimeSeriesPanel {
	
	/**
	 * The Vector is raw, so callers must cast each element.
	 */
	public Vector getTimeSeriesContainers();
}
