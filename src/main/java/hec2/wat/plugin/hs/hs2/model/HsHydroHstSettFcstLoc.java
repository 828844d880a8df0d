package hec2.wat.plugin.hs.hs2.model;

import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

/**
 * The forecast settings of one location: a row per forecast date of the season, with the
 * minimum forecast, the intercept and slope of the mean error (forecast plus intercept plus
 * slope times forecast), the standard error and its serial correlation with the row before.
 * Values left blank are NaN.
 */
public class HsHydroHstSettFcstLoc implements Cloneable
{
	/**
	 * The dates a forecast can be made on: the 1st and the 15th of each month.
	 */
	public static final String[] VALID_FCST_DATES = {"01Jan", "15Jan", "01Feb", "15Feb", "01Mar", "15Mar", "01Apr",
		"15Apr", "01May", "15May", "01Jun", "15Jun", "01Jul", "15Jul", "01Aug", "15Aug", "01Sep", "15Sep", "01Oct",
		"15Oct", "01Nov", "15Nov", "01Dec", "15Dec"};

	private String _location;
	/**
	 * Row i of every column is index i of its array. The number of rows is the length of _dates
	 * alone.
	 */
	private String[] _dates = new String[0];
	private double[] _minFcsts = new double[0];
	private double[] _meanIntcpts = new double[0];
	private double[] _meanSlopes = new double[0];
	private double[] _sErrs = new double[0];
	private double[] _sCorrs = new double[0];

	public HsHydroHstSettFcstLoc()
	{
	}

	public HsHydroHstSettFcstLoc(String location)
	{
		_location = location;
	}

	public String getLocation()
	{
		return _location;
	}

	/**
	 * The number of forecast dates.
	 */
	public int size()
	{
		return _dates.length;
	}

	public String getDate(int i)
	{
		return _dates[i];
	}

	public String[] getDates()
	{
		return _dates;
	}

	/**
	 * The setters keep the array they are given, so later changes by the caller show here. clone()
	 * makes separate arrays.
	 */
	public void setDates(String[] dates)
	{
		_dates = dates;
	}

	public double getMinFcst(int i)
	{
		return value(_minFcsts, i);
	}

	public void setMinFcsts(double[] minFcsts)
	{
		_minFcsts = minFcsts;
	}

	public double getMeanIntcpt(int i)
	{
		return value(_meanIntcpts, i);
	}

	public void setMeanIntcpts(double[] meanIntcpts)
	{
		_meanIntcpts = meanIntcpts;
	}

	public double getMeanSlope(int i)
	{
		return value(_meanSlopes, i);
	}

	public void setMeanSlopes(double[] meanSlopes)
	{
		_meanSlopes = meanSlopes;
	}

	public double getSErr(int i)
	{
		return value(_sErrs, i);
	}

	public void setSErrs(double[] sErrs)
	{
		_sErrs = sErrs;
	}

	public double getSCorr(int i)
	{
		return value(_sCorrs, i);
	}

	public void setSCorrs(double[] sCorrs)
	{
		_sCorrs = sCorrs;
	}

	private static double value(double[] values, int i)
	{
		// An array shorter than _dates reads as NaN past its end, the same as a blank value.
		return i < values.length ? values[i] : Double.NaN;
	}

	/**
	 * The place of each date in VALID_FCST_DATES; -1 for a date that is not one of them.
	 */
	public int[] getDateIndices()
	{
		List<String> valid = Arrays.asList(VALID_FCST_DATES);
		int[] indices = new int[_dates.length];
		for (int i = 0; i < indices.length; i++)
		{
			// Only an exact match counts: "15Nov" gives 21, and anything else gives -1.
			indices[i] = valid.indexOf(_dates[i]);
		}
		return indices;
	}

	/**
	 * The date indices counted on through the year end: an index below the one before it is
	 * taken in the next year (a year later in VALID_FCST_DATES), so a season from 15Nov to
	 * 01Feb gives 21, 22, 24, 26.
	 */
	public static int[] makeDateIndicesIncreasing(int[] indices)
	{
		// Works on a copy so that the caller's indices keep their values.
		int[] increasing = indices.clone();
		for (int i = 1; i < increasing.length; i++)
		{
			// A loop rather than one addition, because the index before may already have been
			// raised by several years: 0, 0, 0 becomes 0, 24, 48. Equal dates also move a year on.
			while (increasing[i] <= increasing[i - 1])
			{
				increasing[i] += VALID_FCST_DATES.length;
			}
		}
		return increasing;
	}

	/**
	 * The step between neighbouring date indices when it is the same for all of them (1 for a
	 * single date); 0 when the steps differ or there is no date or an invalid one.
	 */
	public static int getDateIdxInterval(int[] increasingIndices)
	{
		// Only the first index is checked for -1, because makeDateIndicesIncreasing raises a later
		// -1 above its neighbour.
		if (increasingIndices.length == 0 || increasingIndices[0] < 0)
		{
			return 0;
		}
		// 01Nov, 01Dec, 01Jan give 20, 22, 24 and an interval of 2. The 21, 22, 24, 26 of the
		// comment above gives 0.
		int interval = increasingIndices.length == 1 ? 1 : increasingIndices[1] - increasingIndices[0];
		for (int i = 1; i < increasingIndices.length; i++)
		{
			if (increasingIndices[i] - increasingIndices[i - 1] != interval)
			{
				return 0;
			}
		}
		return interval;
	}

	/**
	 * Checks the rows for the season from seasonStart to seasonEnd (in 1900, the end in 1901
	 * when the season runs past the year end): valid dates, evenly spaced, inside the season,
	 * each with its minimum forecast, intercept, slope and a standard error of 0 or more, and
	 * after the first a serial correlation from 0 to 1. Each problem is appended to error[0].
	 */
	public boolean dataOK(String[] error, HecTime seasonStart, HecTime seasonEnd)
	{
		String locString = HydrologicSamplingI18n.getI18n("HSPanel.Label.FcstLoc").getText() + ":" + _location + ":";
		boolean ok = true;
		int[] indices = getDateIndices();
		// The anyMatch catches an invalid date after the first, which the increasing indices no
		// longer show as -1.
		if (getDateIdxInterval(makeDateIndicesIncreasing(indices)) <= 0 || Arrays.stream(indices).anyMatch(i -> i < 0))
		{
			ok = false;
			error[0] += locString + HydrologicSamplingI18n.getI18n("HSPane.FIntErr.Messg").getText();
		}
		String[] checks = {"HSPane.FSsnErr.Messg", "HSPane.FSFErr.Messg", "HSPane.FSBErr.Messg", "HSPane.FSMErr.Messg",
			"HSPane.FSEErr.Messg", "HSPane.FSCErr.Messg"};
		// Each kind of problem is reported once for the location, however many rows have it, in
		// the order of checks.
		boolean[] failed = new boolean[checks.length];
		for (int i = 0; i < size(); i++)
		{
			// With a season start in 1900, "15Nov" is read as "15Nov1900 0001".
			HecTime date = new HecTime(_dates[i] + seasonStart.year() + " 0001");
			// A date earlier than the season start belongs to the next year, for seasons that
			// cross the year end.
			if (date.lessThan(seasonStart))
			{
				date = new HecTime(_dates[i] + (seasonStart.year() + 1) + " 0001");
			}
			failed[0] |= !date.isDefined() || date.greaterThan(seasonEnd);
			failed[1] |= Double.isNaN(getMinFcst(i));
			failed[2] |= Double.isNaN(getMeanIntcpt(i));
			failed[3] |= Double.isNaN(getMeanSlope(i));
			// Written as a negated test so that NaN fails too. getSErr(i) < 0 would let a blank
			// value pass.
			failed[4] |= !(getSErr(i) >= 0.0);
			// The first row has no row before it, so its correlation is not checked.
			failed[5] |= i > 0 && !(getSCorr(i) >= 0.0 && getSCorr(i) <= 1.0);
		}
		for (int k = 0; k < checks.length; k++)
		{
			if (failed[k])
			{
				ok = false;
				error[0] += locString + HydrologicSamplingI18n.getI18n(checks[k]).getText();
			}
		}
		return ok;
	}

	/**
	 * Writes the location and a Row element per date; false when the location has no name.
	 */
	public boolean saveData(Element elem)
	{
		if (_location == null)
		{
			return false;
		}
		elem.setAttribute("Location", _location);
		for (int i = 0; i < size(); i++)
		{
			Element row = new Element("Row");
			row.setAttribute("Date", _dates[i]);
			// A blank value is written as the text NaN.
			row.setAttribute("MinFcst", String.valueOf(getMinFcst(i)));
			row.setAttribute("MeanIntcpt", String.valueOf(getMeanIntcpt(i)));
			row.setAttribute("MeanSlope", String.valueOf(getMeanSlope(i)));
			row.setAttribute("SErr", String.valueOf(getSErr(i)));
			row.setAttribute("SCorr", String.valueOf(getSCorr(i)));
			elem.addContent(row);
		}
		return true;
	}

	/**
	 * Reads back what saveData wrote.
	 */
	public boolean loadData(Element elem)
	{
		_location = elem.getAttributeValue("Location");
		// All arrays are sized to the row count, so after loading they always match _dates. A
		// missing value reads as NaN and a missing date as an empty string.
		List<?> rows = elem.getChildren("Row");
		int size = rows.size();
		_dates = new String[size];
		_minFcsts = new double[size];
		_meanIntcpts = new double[size];
		_meanSlopes = new double[size];
		_sErrs = new double[size];
		_sCorrs = new double[size];
		for (int i = 0; i < size; i++)
		{
			Element row = (Element) rows.get(i);
			_dates[i] = row.getAttributeValue("Date", "");
			_minFcsts[i] = XMLUtilities.getAttributeValueAsDouble(row, "MinFcst", Double.NaN);
			_meanIntcpts[i] = XMLUtilities.getAttributeValueAsDouble(row, "MeanIntcpt", Double.NaN);
			_meanSlopes[i] = XMLUtilities.getAttributeValueAsDouble(row, "MeanSlope", Double.NaN);
			_sErrs[i] = XMLUtilities.getAttributeValueAsDouble(row, "SErr", Double.NaN);
			_sCorrs[i] = XMLUtilities.getAttributeValueAsDouble(row, "SCorr", Double.NaN);
		}
		return true;
	}

	/**
	 * A copy with arrays of its own.
	 */
	@Override
	public HsHydroHstSettFcstLoc clone() throws CloneNotSupportedException
	{
		// super.clone() shares the arrays. Each one is cloned so that changes to the copy do not
		// reach this object.
		HsHydroHstSettFcstLoc copy = (HsHydroHstSettFcstLoc) super.clone();
		copy._dates = _dates.clone();
		copy._minFcsts = _minFcsts.clone();
		copy._meanIntcpts = _meanIntcpts.clone();
		copy._meanSlopes = _meanSlopes.clone();
		copy._sErrs = _sErrs.clone();
		copy._sCorrs = _sCorrs.clone();
		return copy;
	}
}
