/*
 * Enumerates the curve kinds a frequency plot can show. Each constant overrides toString to return
 * display text fetched from SSPI18n under its own key. The text is looked up on every call rather
 * than stored, so name() stays the stable identifier while toString follows whatever SSPI18n
 * returns at that moment.
 */
package hec2.ssp.model;

import hec2.ssp.util.SSPI18n;

/**
 *	Contains a TimeSeries plot name and enumerated value that identifies the plot.
 * 
 *
 */
public enum PlottedCurveTypes
{
	COMPUTED_FREQUENCY_CURVE
	{
		@Override
		public String toString()
		{
			return SSPI18n.getI18n("PlottedCurveTypes.ComputedFreq").getText();
		}
	},
	
	EXPECTED_PROBABILITY_CURVE
	{
		@Override
		public String toString()
		{
			return SSPI18n.getI18n("PlottedCurveTypes.ExpectedProbability").getText();
		}		
	},
	
	OBSERVED_DATA_POINTS
	{
		@Override
		public String toString()
		{
			return SSPI18n.getI18n("PlottedCurveTypes.Observed").getText();
		}		
	},
	
	CONFIDENCE_LIMITS
	{
		@Override
		public String toString()
		{
			return SSPI18n.getI18n("PlottedCurveTypes.Confidence").getText();
		}		
	},
	
	HIGH_AND_LOW_OUTLIERS
	{
		@Override
		public String toString()
		{
			return SSPI18n.getI18n("PlottedCurveTypes.Outliers").getText();
		}		
	},
	
	HISTORIC_DATA_POINTS
	{
		@Override
		public String toString()
		{
			return SSPI18n.getI18n("PlottedCurveTypes.Historic").getText();
		}		
	},
	
	COMPUTED_DURATION_CURVE
	{
		@Override
		public String toString()
		{
			return SSPI18n.getI18n("PlottedCurveTypes.ComputedDuration").getText();
		}		
	},
	
	INTERPOLATED_DURATION_CURVE
	{
		@Override
		public String toString()
		{
			return SSPI18n.getI18n("PlottedCurveTypes.InterpolatedDuration").getText();
		}		
	},
	
	/**
	 * A new curve kind follows the same pattern: its own i18n key plus a toString override.
	 */
	COINCIDENT_FREQUENCY
	{
		@Override
		public String toString()
		{
			return SSPI18n.getI18n("PlottedCurveTypes.CoincidentFrequency").getText();
		}		
	}


}
