/*
 * Stores per-year flow values (low, high and an optional peak), an optional EmaDataType and two
 * user-set flags in a map that keeps years in insertion order. The add, set and setPeak methods
 * create a year's entry on first use and fill in slots of its value array, and the getters return
 * NEGATIVE_INFINITY for any slot or year that is absent. saveData writes one comma-separated line
 * per year between start and end marker lines, and loadData rebuilds the map from that text.
 * filter and clone produce new DataValues objects, the first sharing entries with this one and the
 * second copying them.
 */
package hec2.ssp.model;

import hec.heclib.util.HecTime;

import hec2.gfa.model.EmaDataType;
import hec2.ssp.ui.DateFilter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class DataValues implements Serializable, Cloneable
{	class DataValue implements Serializable, Cloneable
	{	double[] values;
		/**
		 * Left null unless set by setDataType or read from a saved line; getDataType then works a
		 * type out from the shape of the value array.
		 */
		EmaDataType dataType;
		public boolean userSetLowValue;	// If this flag is set, the low flows were "set" by the user
		/**
		 * Same meaning as userSetLowValue, but for the high value in slot 1.
		 */
		public boolean userSetHighValue;
		
		@Override
		public DataValue clone()
		{	try
			{	DataValue that = (DataValue)super.clone();
				// super.clone copies only the array reference, so without a fresh copy the clone
				// and the original would edit the same values.
				that.values = new double[values.length];
				System.arraycopy(values, 0, that.values, 0, values.length);
				return that;
			}
			catch (CloneNotSupportedException e)
			{	System.out.println("DataValue.clone:exception " +e);
				return null;
			}
		}
	}
	
	/** key is a year, values is array of low, high, peak */
	java.util.Map<Integer,DataValue> _values = new LinkedHashMap<Integer, DataValue>(); // linked hash map to keep them in the order they are added.

	public void addLowValue(int year, double lowValue, boolean userSetValue)
	{	DataValue dataValue = _values.get(year);
		if(dataValue == null)
		{
			// A new year gets a two-slot array with both slots NEGATIVE_INFINITY, the same value
			// the getters return for an absent year, so a year given only a low still reports no
			// high.
			dataValue = new DataValue();
			dataValue.values = new double[2];
			dataValue.values[0] = Double.NEGATIVE_INFINITY;
			dataValue.values[1] = Double.NEGATIVE_INFINITY;
			_values.put(year, dataValue);
		}
		// The flag is overwritten on every call, so a later call with false clears an earlier
		// true.
		dataValue.userSetLowValue = userSetValue;
		dataValue.values[0] = lowValue;
	}
	public void addHighValue(int year, double highValue, boolean userSetValue)
	{	DataValue dataValue = _values.get(year);
		if(dataValue == null)
		{
			dataValue = new DataValue();
			dataValue.values = new double[2];
			dataValue.values[0] = Double.NEGATIVE_INFINITY;
			dataValue.values[1] = Double.NEGATIVE_INFINITY;
			_values.put(year, dataValue);
		}
		
		dataValue.userSetHighValue = userSetValue;
		dataValue.values[1] = highValue;
	}

	/**
	 * Creates the same two-slot entry as the add methods when the year is new, so setting a type
	 * alone still adds the year to size and getYears.
	 */
	public void setDataType(int year, EmaDataType dataType)
	{	DataValue dataValue = _values.get(year);
		if(dataValue == null)
		{	dataValue = new DataValue();
			dataValue.values = new double[2];
			dataValue.values[0] = Double.NEGATIVE_INFINITY;
			dataValue.values[1] = Double.NEGATIVE_INFINITY;
			_values.put(year, dataValue);
		}
		dataValue.dataType = dataType;
	}
	public int size()
	{	return _values.size();
	}
	/**
	 * Each year becomes seven fields: year, low, high, peak, type, low flag, high flag. For
	 * example, low 120.0, no high and peak 350.0 of type SYST set by the user for 1990 writes
	 * "1990,120.0, ,350.0,SYST,T,F".
	 */
	public void saveData(BufferedWriter writer)
	{	RMAIO.fout(writer, "DataValuesStart");
		Set<java.util.Map.Entry<Integer, DataValue>> eset =  _values.entrySet();
		Iterator<java.util.Map.Entry<Integer, DataValue>> iter = eset.iterator();
		try
		{	while(iter.hasNext())
			{	java.util.Map.Entry<Integer, DataValue>  next = iter.next();
				int year = next.getKey();
				DataValue dv = next.getValue();
				if(dv == null || dv.values == null || dv.values.length == 0 )
				{	continue;
				}

				writer.write(String.valueOf(year));
				writer.write(",");		
				// A low that fails RMAConst.isValidValue leaves an empty field between the commas.
				if(RMAConst.isValidValue(dv.values[0])) 
				{
						writer.write(String.valueOf(dv.values[0]));
				}
				writer.write(",");	
				if(RMAConst.isValidValue(dv.values[1]))
				{	writer.write(String.valueOf(dv.values[1]));
				}
				else
				{	writer.write(" ");	// Must have a something here in order to parse correctly
				}
				// Two-slot entries have no peak, so they write a blank field just like an invalid
				// peak, keeping the field count at seven.
				if(dv.values.length >= 3)
				{
					if(RMAConst.isValidValue(dv.values[2]))
					{	writer.write(",");
						writer.write(String.valueOf(dv.values[2]));
					}
					else
					{	writer.write(", ");
					}
				}
				else{
					writer.write(", ");
				}
				writer.write(",");	
				// Write the dataType each year value; without one, the type getDataType reports for the year
				if(dv.dataType == null)
				{
					writer.write(getDataType(year).name());
				}
				else
				{
					writer.write(dv.dataType.name());
				}
				writer.write(",");	
				writer.write(dv.userSetLowValue?"T":"F");
				writer.write(",");
				writer.write(dv.userSetHighValue?"T":"F");

				writer.newLine();
			}
		}
		catch (IOException e)
		{	System.out.println("saveData:exception writing DataValues " + e);
		}
		// Written even after an IOException, so the end marker still closes the block.
		RMAIO.fout(writer, "DataValuesEnd");
	}

	/**
	 * Clears first, so a null reader leaves the object empty rather than keeping old years.
	 */
	public void loadData(BufferedReader reader)
	{	_values.clear();
		if(reader == null) return;
		try
		{	String line;
			while((line = reader.readLine()) != null)
			{	if(line.contains("DataValuesEnd"))
					break;

				String []parts = line.split(",");
				// The "DataValuesStart" marker line has no commas, gives one field and is skipped
				// here.
				if(parts == null || parts.length < 3 || parts[0] == null || parts[0].isEmpty())
				{	continue;
				}
				int year = RMAIO.parseInt(parts[0]);
				if(RMAConst.isUndefinedValue(year))
				{	continue;
				}
				
				DataValue dv = new DataValue();
				// The array has one slot per field after the year, so a seven-field line gives six
				// slots, of which only the first three hold flows.
				double[] lowHigh = new double[ parts.length - 1 ];
				lowHigh[0] = RMAIO.parseDouble(parts[1]);
				
				// The blank high written by saveData is read back as the fixed value -901.0 rather
				// than NEGATIVE_INFINITY.
				if(parts[2] == null || parts[2].isEmpty() || " ".equals(parts[2]) )
				{	lowHigh[1] = -901.0;
				}
				else
				{	lowHigh[1] = RMAIO.parseDouble(parts[2]);
				}
				// Tracing "1990,120.0, ,350.0,SYST,T,F": seven parts, so type SYST, peak 350.0,
				// low flag true and high flag false are stored.
				if(lowHigh.length > 3)
				{
					if(parts.length >= 5){
						
						dv.dataType = EmaDataType.valueOf(parts[4]);
						double val = RMAIO.parseDouble(parts[3]);
						
						lowHigh[2] = val;
						if(parts.length >= 7)
						{
							dv.userSetLowValue = "T".equalsIgnoreCase(parts[5]);
							dv.userSetHighValue = "T".equalsIgnoreCase(parts[6]);
						}
					}
					else
					{	
						try
						{
							dv.dataType = EmaDataType.valueOf(parts[3]);
						}
						catch(IllegalArgumentException e)
						{
							double val = RMAIO.parseDouble(parts[3]);
							if(RMAConst.isValidValue(val))
							{
								lowHigh[2] = val;
							}
						}
					}
				}
				dv.values = lowHigh;
				// A repeated year replaces the earlier entry but keeps the map position from its
				// first appearance.
				_values.put(year, dv);
				
			}
		}
		catch(IOException e)
		{	System.out.println("loadData:exception reading data " + e);
		}
	}
	public Iterator<Integer> getYears()
	{	Set<Integer> keys = _values.keySet();
		return keys.iterator();
	}
	
	public double getLowValue(int year)
	{
		DataValue dv = _values.get(year);
		if(dv != null && dv.values != null )
		{
			return dv.values[0];
		}
		return Double.NEGATIVE_INFINITY;
	}
	
	/**
	 * Entries made only by addLowValue, addHighValue or setDataType have two slots and report
	 * NEGATIVE_INFINITY as their peak.
	 */
	public double getPeakValue(int year)
	{
		DataValue dv = _values.get(year);
		if(dv != null && dv.values != null )
		{
			if ( dv.values.length >= 3 ){
				return dv.values[2];
			} else {
				return Double.NEGATIVE_INFINITY;
			}
		}
		return Double.NEGATIVE_INFINITY;
	}

	public double getHighValue(int year)
	{
		DataValue dv = _values.get(year);
		if(dv != null && dv.values != null )
		{
			return dv.values[1];
		}
		return Double.NEGATIVE_INFINITY;
	}

	/**
	 * A stored type wins; otherwise a three-slot array, or a longer one whose slot 3 RMAConst
	 * treats as undefined, gives CENS, and anything else gives SYST.
	 */
	public EmaDataType getDataType(int year)
	{
		DataValue dv = _values.get(year);
		if(dv != null && dv.dataType != null)
		{
			return dv.dataType;	
		}
		else
		{
			if(dv.values != null)
			{	if(dv.values.length == 3)
				{
					return EmaDataType.CENS;
				}
				else if(dv.values.length >= 4 && RMAConst.isUndefinedValue(dv.values[3]))
				{	return EmaDataType.CENS;
				}
			}
		}
		return EmaDataType.SYST;	// The Default	
	}

	public boolean isUserSetLowValue(int year)
	{
		DataValue dv = _values.get(year);
		if(dv == null) 
			return false;
		return dv.userSetLowValue;
	}
	public boolean isUserSetHighValue(int year)
	{
		DataValue dv = _values.get(year);
		if(dv == null) 
			return false;
		return dv.userSetHighValue;
	}

	/**
	 * set the peak flow if it is provided
	 * @param year
	 * @param peak
	 */
	public void setPeak(int year, double peak)
	{	DataValue dv = _values.get(year);
		// A shorter array is replaced by a three-slot copy that keeps low and high, so an entry
		// with no values gets NEGATIVE_INFINITY for both.
		if(dv != null && dv.values != null && dv.values.length >= 3)
		{
			dv.values[2] = peak;
		}
		else
		{
			if(dv == null)
			{	dv = new DataValue();
			}
			double []newValues = new double[3];
			if ( dv.values != null ){
				newValues[0] = dv.values[0];
				newValues[1] = dv.values[1];
			} else {
				newValues[0] = Double.NEGATIVE_INFINITY;
				newValues[1] = Double.NEGATIVE_INFINITY;
			}
			newValues[2] = peak;
			dv.values = newValues;
			// Putting an existing year back keeps its place in the insertion order.
			_values.put(year, dv);
		}
	}

	/**
	 * Get a subset of the DataValues based on the start and end date
	 * @param startDate year
	 * @param endDate year
	 * @return DataValues
	 */
	public DataValues filter(HecTime startDate, HecTime endDate)
	{	if(!startDate.isDateDefined() && !endDate.isDateDefined())
		{	return this;
		}
		// With only one date defined, DateFilter still receives both dates and decides each year
		// on its own.
		DateFilter filter = new DateFilter();
		filter.setStartDate(startDate);
		filter.setEndDate(endDate);
		Iterator<Integer> years = getYears();
		DataValues dvs = new DataValues();
		while(years.hasNext())
		{	int year = years.next();
			if(filter.filter(year))
			{	DataValue dv = _values.get(year);
				// The same DataValue object is placed in the result, so changing a filtered year
				// also changes it here.
				dvs._values.put(year, dv);
			}
		}
		return dvs;
	}
	
	/**
	 * Rebuilds the map in the same order and clones each entry's array, so edits to the copy leave
	 * this object unchanged.
	 */
	@Override
	public DataValues clone()
	{	try
		{	DataValues that = (DataValues)super.clone();
			that._values = new LinkedHashMap<Integer, DataValue>();
			Set<java.util.Map.Entry<Integer, DataValue>> eset =  _values.entrySet();
			Iterator<java.util.Map.Entry<Integer, DataValue>> iter = eset.iterator();
			while(iter.hasNext())
			{	java.util.Map.Entry<Integer, DataValue>  next = iter.next();
				DataValue dv = next.getValue().clone(); //  Clone on the dataValue not each value.
				that._values.put(next.getKey(), dv);
			}
			return that;
		}
		catch (CloneNotSupportedException e)
		{	System.out.println("DataValues.clone: exception " +e);
			return null;
		}
	}
}
