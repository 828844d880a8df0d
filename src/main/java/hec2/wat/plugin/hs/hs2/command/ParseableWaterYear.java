package hec2.wat.plugin.hs.hs2.command;

import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.util.AbstractMap;

import rma.stats.Parseable;
import rma.util.RMAIO;

/**
 *Class to wrap water year objects so that they can be read and written as Parseable data.
 *
 *The following properties are written and read:
 *1.Water year's type: Historic or Synthetic
 *2.Water year's value: Depends on water year's type. The value is a String of water year year for historic value and a String of water year name for synthetic value.
 *
 *Note: There is no notion of quotes with this class. Plugin developers who are planning to store strings with spaces and/or commas will have to use double quotes explicitly in their implementations for toString, read and write methods.
 *
 */
public class ParseableWaterYear implements Parseable, Comparable<ParseableWaterYear>{

	/**
	 * These strings are both what getType returns and the tokens read() matches on the "Type:"
	 * line, so renaming them changes the stored format.
	 */
	public static final String WY_TYPE_HIST = "Historic";
	public static final String WY_TYPE_SYNTH = "Synthetic";
	
	/**
	 * Holds either a SimpleEntry of Integer year to Double magnitude (historic) or an
	 * HsHydroHstSynthYrData (synthetic); any other object makes both type checks false and the
	 * type string empty.
	 */
	Object _wyValue;
	
	/**
	 * Constructor.
	 */
	public ParseableWaterYear(Object wy) {
		_wyValue = wy;
	}
	
	/**
	 * Get water year represented by this object.
	 * @return Water year represented by this object.
	 */
	public Object getValue() {
		return _wyValue;
	}

	/**
	 * Setting water year stored within this class.
	 * @param wy Water year to be stored by this class.
	 */
	public void setValue(Object wy) {
		_wyValue = wy;
	}

	/**
	 * Is this water year historic?
	 * @return true if this water year is historic; false, otherwise.
	 */
	public boolean isHistoric() {
		boolean isHistoric = false;
		Object wy = getValue();
		// Both the key and the value types are checked, so an entry with a null or non-Double
		// magnitude is treated as neither historic nor synthetic.
		if (wy instanceof AbstractMap.SimpleEntry) {
			AbstractMap.SimpleEntry<?, ?> hYear = (AbstractMap.SimpleEntry) wy;
			isHistoric = hYear.getKey() instanceof Integer && hYear.getValue() instanceof Double;
		}
		return isHistoric;
	}
	
	/**
	 * Get historic water year stored in this class.
	 * @return If historic water year is stored within this class, that is returned. Null is returned otherwise.
	 */
	public AbstractMap.SimpleEntry<Integer, Double> getHistoricValue() {
		AbstractMap.SimpleEntry<Integer, Double> historicWY = null;
		if (isHistoric()) {
			historicWY = (AbstractMap.SimpleEntry<Integer, Double>) getValue();
		}
		return historicWY;
	}
	
	/**
	 * Is a synthetic water year stored within this class?
	 * @return true if synthetic water year is stored within this class; false, otherwise;
	 */
	public boolean isSynthetic() {
		Object wy = getValue();
		return wy instanceof HsHydroHstSynthYrData;
	}
	
	/**
	 * Get synthetic water year stored within this class.
	 * @return If synthetic water year is stored within this class, that is returned. Null is returned otherwise.
	 */
	public HsHydroHstSynthYrData getSyntheticValue() {
		HsHydroHstSynthYrData syntheticWY = null;
		if (isSynthetic()) {
			syntheticWY = (HsHydroHstSynthYrData) getValue();
		}
		return syntheticWY;
	}
	
	/**
	 * Get type of water year stored within this class.
	 * @return Type of water year stored within this class.
	 */
	public String getType() {
		String type = "";
		if (isHistoric()) {
			type = WY_TYPE_HIST;
		} else if (isSynthetic()) {
			type = WY_TYPE_SYNTH;
		}
		return type;
	}
	
	/**
	 * Get string representation of water year stored within this class.
	 */
	@Override
	public String toString() {
		String wyString = "";
		if (isHistoric()) {
			// Only the year is written; the magnitude is not part of the string form, so it is
			// lost on a write and read round trip.
			Integer yr = getHistoricValue().getKey();
			wyString = yr.toString();
		}  else if (isSynthetic()) {
			HsHydroHstSynthYrData optEv = getSyntheticValue();	
			wyString = optEv.toString();
		} 
		return wyString;
	}
	

	/**
	 * Write type and value of the stored water year.
	 */
	public void write(BufferedWriter writer){
		RMAIO.fout(writer, "Begin");
		RMAIO.fout(writer, "  Type:" + getType());
		// The value line relies on toString, so a historic year is stored as its integer year and
		// a synthetic year as whatever its own toString gives.
		RMAIO.fout(writer, "  Value:" + this.toString());
		RMAIO.fout(writer, "End");
	}
	
	/**
	 * Read type and value of a water year into this object.
	 */
	public void read(BufferedReader reader){
		try {
			String line = reader.readLine();
			while (line != null) {
				//Empty line is allowed
				if (line.length() == 0){
					line = reader.readLine();
					continue;
				}

				// Lines are split at the first ":" into a key and a parameter; a line without
				// "End" lets the loop run to the end of the stream.
				String type = RMAIO.getType(line, ":");
				String param = RMAIO.getParam(line, ":");

				if (type.equals("End")){
					break;
				}
				
				if (type.equals("Type")) {
					if (param.equals("Historic")) {
						// The Type line must come before the Value line, because the Value branch
						// decides what to build from the object created here.
						setValue(new AbstractMap.SimpleEntry<Integer, Double>(0, Double.NaN));
					} else if (param.equals("Synthetic")) {
						setValue(new HsHydroHstSynthYrData());
					} else {
						setValue(null);
					}
				} else if (type.equals("Value")) {
					Object obj = getValue();
					if (obj instanceof AbstractMap.SimpleEntry) {
						// A parsed historic year always gets NaN as its magnitude, so historic
						// entries read from a file compare by NaN. A non-numeric value throws and
						// ends the read through the catch below.
						AbstractMap.SimpleEntry<Integer, Double> hYear = new AbstractMap.SimpleEntry<Integer, Double>(new Integer(param), Double.NaN);
						setValue(hYear);
					} else if (obj instanceof HsHydroHstSynthYrData) {
						HsHydroHstSynthYrData sYear = (HsHydroHstSynthYrData) obj;
						// The synthetic year is changed in place, keeping the instance created by
						// the Type line.
						sYear.setName(param);
					}
				}
				line = reader.readLine();
			}
		}
		catch (Exception e){
			System.out.println("Failed to read ParseableString Data. " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Historic and Synthetic water years are not equal. Historic water years are always less than synthetic water years.
	 * Historic water years are ordered in the order of increasing magnitude. Synthetic water years with high exceedance probabilities
	 * are ordered before water years with low exceedance probabilities. If two synthetic water years have same exceedance probabilities,
	 * then they are ordered by their own comparison.
	 */
	@Override
	public int compareTo(ParseableWaterYear anotherParsWY) {
		int sign = 0;
		
		if (isHistoric()) {
			if (anotherParsWY.isHistoric()) {
				Double magnitude = getHistoricValue().getValue();
				Double anotherMagnitude = anotherParsWY.getHistoricValue().getValue();
				// Historic years are ordered by the Double magnitude, not by the year;
				// Double.compareTo puts NaN after every other value and counts two NaNs as equal.
				sign = magnitude.compareTo(anotherMagnitude);
			} else if (anotherParsWY.isSynthetic()) {
				sign = -1;
			}
		} else if (isSynthetic()) {
			if (anotherParsWY.isHistoric()) {
				sign = +1;
			} else if (anotherParsWY.isSynthetic()) {
				HsHydroHstSynthYrData synthYear = getSyntheticValue();
				double excProb = synthYear.getExceedProb();
				HsHydroHstSynthYrData anotherSynthYear = anotherParsWY.getSyntheticValue();
				double anotherExcProb = anotherSynthYear.getExceedProb();
				// A higher exceedance probability sorts first, so this order is the reverse of the
				// numeric one.
				if (excProb > anotherExcProb) {
					sign = -1;
				} else if (excProb < anotherExcProb){
					sign = +1;
				} else {
					sign = synthYear.compareTo(anotherSynthYear);
				}
			}
		}
		
		// If either side is neither historic nor synthetic the result is 0, so such objects
		// compare equal to everything.
		return sign;
	}

	
}
