/*
 * Holds a duration as a granularity plus a numeric value. compareTo orders durations by
 * granularity in enum declaration order, then by value. Two Peak durations always compare equal
 * whatever their values, so a sort treats Peak entries as ties.
 */
package hec2.wat.plugin.hs.hs1.model;

public class HsDuration implements Comparable<HsDuration>, Cloneable
{
	/**
	 * compareTo relies on declaration order, so Peak < Days < Hours < Minutes.
	 */
	public enum  DuratGranul
	{
		Peak,
		Days,
		Hours,
		Minutes
	}
	
	public  DuratGranul _duratGranul;
	public  double 		_duratVal;
	
	public HsDuration()
	{
		_duratGranul 	= DuratGranul.Peak;
		_duratVal 		= 0.0;
	}
	
	public HsDuration(DuratGranul duratGranul, double duratVal)
	{
		setDuratGranul(duratGranul);
		setDuratVal(duratVal);
	}

	public void setDuratGranul(DuratGranul duratGranul)
	{
		_duratGranul = duratGranul;
	}
	
	public DuratGranul getDuratGranul()
	{
		return _duratGranul;
	}

	public void setDuratVal(double duratVal)
	{
		_duratVal = duratVal;
	}
	
	public double getDuratVal()
	{
		return _duratVal;
	}

	@Override
	public HsDuration clone() throws CloneNotSupportedException
	{
		// super.clone already copies both fields, and neither is a mutable object, so the copy
		// shares nothing that can change.
		HsDuration clonedDur = (HsDuration) super.clone();
		clonedDur._duratGranul = _duratGranul;
		clonedDur._duratVal    = _duratVal;
		return clonedDur;
	}
	
	@Override
	public int compareTo(HsDuration otherDur)
	{
		DuratGranul granulThis 		= getDuratGranul();
		DuratGranul granulOther 	= otherDur.getDuratGranul();
		
		// Example: Peak/3.0 against Peak/7.0 gives 0, while Days/1.0 against Hours/5.0 is negative
		// because Days is declared first.
		if(granulThis == DuratGranul.Peak && granulOther == DuratGranul.Peak) return 0;
		
		int compareGranul = granulThis.compareTo(granulOther);
		if(compareGranul == 0)
		{
			// With the same granularity the value decides; for example, Hours/6.0 against
			// Hours/12.0 is negative.
			return new Double(getDuratVal()).compareTo(Double.valueOf(otherDur.getDuratVal()));
		}
		return compareGranul;
	}
}
