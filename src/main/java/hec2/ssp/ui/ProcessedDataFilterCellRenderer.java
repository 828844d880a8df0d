/*
 * Colors the foreground of numeric table cells by whether the data filter would keep or drop each
 * value. A value is first compared with column 1 of its row to mark user edits; then, when options
 * are set, the checks run in order: date range and season (time series only, date parsed from
 * column 0), min and max thresholds, then annual maxima or partial-duration peaks from a
 * DataContainerTableModel. The first check that rejects a value sets its color and returns.
 * setDataFilterOptions and isTimeSeries should be called before the table paints, or only the edit
 * coloring applies.
 */
package hec2.ssp.ui;

import hec.heclib.util.HecTime;

import hec2.ssp.model.DataFilterOptionColors;
import hec2.ssp.model.DataFilterOptions;

import java.awt.Component;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import rma.util.RMAConst;

public class ProcessedDataFilterCellRenderer extends 
DefaultTableCellRenderer 
{
	/**
	 * When null, cells get only the modified or accepted color and no filter checks run.
	 */
	private DataFilterOptions _options;
	/**
	 * Set through isTimeSeries; the date, season, annual maximum and partial-duration checks run
	 * only when true.
	 */
	private boolean _isTimeSeries;

	public ProcessedDataFilterCellRenderer() {
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);


		setHorizontalAlignment(SwingConstants.RIGHT);
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));

		if (value instanceof Double && RMAConst.isValidValue(((Double)value).doubleValue()))
		{
			double doubleValue = ((Double)value).doubleValue();
			// Column 1 of the same row is the reference value: with 12.0 shown against 10.0 the
			// cell gets the modified color, with 10.0 against 10.0 the accepted color; later
			// checks may still override either.
			double previousValue = ((Double)table.getValueAt(row,1)).doubleValue(); 

			if (doubleValue != previousValue ) {
				c.setForeground(DataFilterOptionColors.USERMODIFIEDCELLCOLOR.getColor());
			} else {
				c.setForeground(DataFilterOptionColors.ACCEPTEDCELLCOLOR.getColor());
			}

			if (_options != null)
			{ 
				Date l_startTime = _options.getStartDate();
				Date l_endTime = _options.getEndDate();
				boolean isMinThresholdUsed = _options.isMinThresholdUsed();
				double minThreshold = _options.getMinThreshhold();
				boolean isMaxThresholdUsed = _options.isMaxThresholdUsed();
				double maxThreshold = _options.getMaxThreshhold();
				boolean isFilterBySeason = _options.isFilteredBySeason();
				Date seasonStartDate = _options.getSeasonStartDate();
				Date seasonEndDate = _options.getSeasonEndDate();
				boolean isFilterByAnnualMaxs = _options.isFilteredByAnnualMaxes();
				Date yearStartDate = _options.getYearStartDate();
				boolean isFilterByPartialDuration = _options.isFilteredByPartialDuration();
				double minFlowThreshold = _options.getMinFlowThreshold();
				int numRecsBetweenPeaks = _options.getNumberOfRecordsBetweenPeaks();

				// The data will be filtered based on these thresholds. The date value should be first rather than the value.
				// check date
				if(_isTimeSeries && l_startTime.before(l_endTime))
				{
					Date date = null;
					// This pattern must match the text shown in column 0, such as "3/7/2001,
					// 14:00"; text it cannot parse raises ParseException.
					SimpleDateFormat formatter = new SimpleDateFormat("M/d/yyyy, HH:mm"); 
					String dateInString  = table.getValueAt(row, 0).toString();

					try {
						date = formatter.parse(dateInString);
						Calendar cal = Calendar.getInstance();
						cal.setTime(l_endTime);
						// The end date is pushed one day later so rows on the end day stay in
						// range: an end of 5/31/2001 00:00 becomes 6/1/2001 00:00, so 5/31/2001,
						// 23:00 is kept.
						cal.add(Calendar.DATE, 1);
						l_endTime = cal.getTime();

						// check start time and end time
						if(date.before(l_startTime) || date.after(l_endTime))
						{
							c.setForeground(DataFilterOptionColors.DATEVALUECOLOR.getColor());
							return c;
						}
					} catch (ParseException e) {
						// After a parse failure the date stays null, the season check is skipped
						// and the value goes on to the threshold checks.
						e.printStackTrace();
					}
					// check seasonal
					if(isFilterBySeason && date != null)
					{
						// get the day and month
						Calendar dateCal = Calendar.getInstance();
						dateCal.setTime(date);
						// Calendar months count from zero, so adding one gives 1 to 12 for
						// comparison with the season months.
						int dateMonth = dateCal.get(Calendar.MONTH) + 1;
						int dateDay = dateCal.get(Calendar.DATE);

						// get season start and end date and day
						Calendar seasonStartCal = Calendar.getInstance();
						seasonStartCal.setTime(seasonStartDate);
						Calendar seasonEndCal = Calendar.getInstance();
						seasonEndCal.setTime(seasonEndDate);
						int seasonStartMonth = seasonStartCal.get(Calendar.MONTH) + 1;
						int seasonStartDay = seasonStartCal.get(Calendar.DATE);
						int seasonEndMonth = seasonEndCal.get(Calendar.MONTH) + 1;
						int seasonEndDay = seasonEndCal.get(Calendar.DATE);

						// 1. season start month is before end month
						if(seasonStartMonth < seasonEndMonth)
						{
							// For a season of April to September, a July date passes and a
							// November date gets the date color.
							if(!(dateMonth >= seasonStartMonth && dateMonth <= seasonEndMonth))
							{
								c.setForeground(DataFilterOptionColors.DATEVALUECOLOR.getColor());
								return c;
							}
						}
						// 2. season is within one month
						else if(seasonStartMonth == seasonEndMonth)
						{
							// A season inside one month is judged by day alone, e.g. 6/5 to 6/20
							// drops June 25.
							if(!(dateDay >= seasonStartDay && dateDay <= seasonEndDay))
							{
								c.setForeground(DataFilterOptionColors.DATEVALUECOLOR.getColor());
								return c;
							}
						}
						// Day limits in the first and last season months apply in every case: with
						// a season of 4/15 to 9/10, both 4/10 and 9/20 get the date color.
						if(((dateMonth == seasonStartMonth && dateDay < seasonStartDay) || (dateMonth == seasonEndMonth && dateDay > seasonEndDay)))
						{
							c.setForeground(DataFilterOptionColors.DATEVALUECOLOR.getColor());

							return c;
						}
						// A season such as November to February wraps the year end; June (6 < 11
						// and 6 > 2) is dropped, while December and January are kept.
						if(seasonStartMonth > seasonEndMonth)
						{
							// season wraps around the year end
							if(dateMonth <seasonStartMonth && dateMonth >seasonEndMonth )
							{
								c.setForeground(DataFilterOptionColors.DATEVALUECOLOR.getColor());

								return c;
							}
						}
					}

				}
				// check min threshold
				if(isMinThresholdUsed && doubleValue <= minThreshold)
				{
					// Both thresholds are inclusive: a value equal to the minimum gets the min
					// color, one equal to the maximum the max color.
					c.setForeground(DataFilterOptionColors.MINTHRESHOLDCELLCOLOR.getColor());

					return c;
				}
				// check max threshold
				if(isMaxThresholdUsed && doubleValue >= maxThreshold)
				{
					c.setForeground(DataFilterOptionColors.MAXTHRESHOLDCELLCOLOR.getColor());

					return c;
				}

				// check annual maximums
				if (_isTimeSeries && (table.getModel() instanceof DataContainerTableModel))
				{
					DataContainerTableModel tableModel = (DataContainerTableModel)(table.getModel());
					if(isFilterByAnnualMaxs && yearStartDate != null)
					{
						HecTime _time = new HecTime();
						SimpleDateFormat formatter = new SimpleDateFormat("M/d/yyyy, HH:mm"); 

						// get the annual maximum dates
						Integer[] annualMaximums = tableModel.getAnnualMaximumsDates(yearStartDate);
						// With no dates returned, nothing is recolored and the cell keeps its
						// earlier color.
						if(annualMaximums != null && annualMaximums.length > 0)
						{
							for(int dateInt :  annualMaximums)
							{
								_time.set(dateInt);
								try {
									String dateInString  = table.getValueAt(row, 0).toString();
									Date time = formatter.parse(dateInString);
									Date annualDate = formatter.parse(_time.dateAndTime(-101));
									if((time).compareTo(annualDate)==0)
									{
										// keep the data
										return c;
									}

								} catch (ParseException e) {
									e.printStackTrace();
								}

							}
							c.setForeground(DataFilterOptionColors.DATEVALUECOLOR.getColor());

							return c;
						}
					}
					else if (isFilterByPartialDuration && minFlowThreshold != 0 && numRecsBetweenPeaks != 0)
					{
						HecTime _time = new HecTime();
						SimpleDateFormat formatter = new SimpleDateFormat("M/d/yyyy, HH:mm"); 

						// get the partial duration dates
						Integer[] partialDurations = tableModel.getPartialDurationsDates(minFlowThreshold, numRecsBetweenPeaks);
						if(partialDurations != null && partialDurations.length > 0)
						{
							for(int dateInt : partialDurations)
							{
								_time.set(dateInt);
								try {
									String dateInString  = table.getValueAt(row, 0).toString();
									Date time = formatter.parse(dateInString);
									Date partialDate = formatter.parse(_time.dateAndTime(-101));
									if((time).compareTo(partialDate)==0)
									{
										return c;
									}

								} catch (ParseException e) {
									e.printStackTrace();
								}

							}
							c.setForeground(DataFilterOptionColors.DATEVALUECOLOR.getColor());

							return c;
						}
					}

				}
			}
		}
		else
		{
			// Non-numeric cells and values that fail RMAConst.isValidValue get the excluded color.
			c.setForeground(DataFilterOptionColors.USEREXCLUDEDCELLCOLOR.getColor());
		}
		return c;
	}


	/**Set the data filter options
	 * @param options */
	public void setDataFilterOptions(DataFilterOptions options)
	{
		_options = options;
	}

	public void isTimeSeries(boolean isTimeSeries)
	{
		_isTimeSeries = isTimeSeries;
	}

}
