/*
 * Splits one text line into fields on a set of delimiter characters and classifies each field as
 * empty, text, integer or decimal. setData stores the line and delimiters, then runs setFields.
 * setFields scans the trimmed line once to build the fields and note the delimiter after each,
 * then makes a second pass to parse numeric fields into parallel arrays indexed by field number.
 * The getters return copies or single entries, with a default for an out-of-range index.
 */
package hec2.wat.plugin.urc.compute;

import java.util.ArrayList;

class StringToFields {
	protected String line;
	protected String delims;
	protected int numFields;
	protected String[] fields;
	protected double[] numbers;
	/**
	 * Holds one delimiter per field, or char 0 when none followed it, as for the last field.
	 */
	protected char[] delimAfter;
	/**
	 * Holds the _EMPTY, _STRING, _DOUBLE or _INT codes, which setFields writes as the literals 0
	 * to 3.
	 */
	protected int[] fieldTypes;
	public static final int _EMPTY = 0;
	public static final int _STRING = 1;
	public static final int _DOUBLE = 2;
	public static final int _INT = 3;

	StringToFields() {
	}

	StringToFields(String line, String delims) {
		setData(line, delims);
	}

	/**
	 * Rebuilds every parsed array from line and delims, so both must be set first; a null value
	 * for either throws here.
	 */
	protected void setFields() {
		int nD = this.delims.length();
		char[] del = new char[nD];
		int i;
		if (nD <= 0) {
			// no delimiters given: default to space and tab
			del = new char[2];
			del[0] = 32;
			del[1] = "\t".charAt(0);
			nD = del.length;
		} else {
			for (i = 0; i < nD; ++i) {
				del[i] = this.delims.charAt(i);
			}
		}

		String line = this.line.trim();
		ArrayList fields = new ArrayList(0);
		ArrayList fieldTypes = new ArrayList(0);
		ArrayList numbers = new ArrayList(0);
		ArrayList delimAfter = new ArrayList();
		char tab = "\t".charAt(0);
		String field = "";
		int numFields = 0;
		// nnSpc counts non-whitespace delimiters in the current run, nDlm counts all delimiters in
		// the run, and nChr counts characters of the current field.
		int nnSpc = 0;
		int nDlm = 0;
		int nChr = 0;
		int nChars = line.length();
		if (nChars <= 0) {
			numFields = 0;
		}

		for (i = 0; i < nChars; ++i) {
			char c = line.charAt(i);
			boolean isDelim = false;
			boolean isTabDelim = false;
			boolean isSpaceDelim = false;

			for (int j = 0; j < nD; ++j) {
				// whitespace before the first field never counts as a delimiter
				if (del[j] == c & !((c == 32 | c == tab) & numFields == 0)) {
					isDelim = true;
					if (c == 32) {
						isSpaceDelim = true;
					}

					if (c == tab) {
						isTabDelim = true;
					}

					// A later delimiter in the same run overwrites the recorded one unless it is a
					// space, so in "a , b" with delims ", " the comma is kept for field a.
					if (delimAfter.size() != numFields - 1 & delimAfter.size() != 0) {
						if (!isSpaceDelim) {
							delimAfter.set(numFields - 1, line.substring(i, i + 1));
						}
					} else {
						delimAfter.add(line.substring(i, i + 1));
					}
				}
			}

			if (isDelim) {
				++nDlm;
				// Only the first delimiter of a run records what follows the previous field;
				// whitespace that runs to the end of the line records nothing.
				if (nDlm == 1) {
					nChr = 0;
					if (numFields == 0) {
						nnSpc = 1;
					} else {
						nnSpc = 0;
						if ((c == 32 | c == tab) & line.substring(i).trim().equals("")) {
							delimAfter.set(numFields - 1, "");
						} else {
							delimAfter.set(numFields - 1, line.substring(i, i + 1));
						}
					}
				}

				if (c != 32 & c != tab) {
					++nnSpc;
				}

				// Two non-whitespace delimiters in one run mean an empty field between them: with
				// delims "," the line "a,,b" gives a, "" and b, with the middle one typed _EMPTY
				// and NaN.
				if (nnSpc > 1 & !isSpaceDelim & !isTabDelim) {
					nnSpc = 1;
					if (fields.size() < numFields + 1) {
						fieldTypes.add(new Integer(0));
						numbers.add(new Double(Double.NaN));
						fields.add("");
						delimAfter.add(line.substring(i, i + 1));
					} else {
						fieldTypes.set(numFields + 1, new Integer(0));
						numbers.set(numFields + 1, new Double(Double.NaN));
						fields.set(numFields + 1, "");
					}

					++numFields;
					nDlm = 1;
					nChr = 0;
				}

				int n = nDlm;
			} else {
				if ((c == 32 | c == tab) & numFields == 0 & nChr == 0) {
					continue;
				}

				++nChr;
				// The first character of a field appends a new _STRING entry to every list; later
				// characters only extend its text.
				if (nChr == 1) {
					++numFields;
					field = "";
					fieldTypes.add(new Integer(1));
					numbers.add(new Double(Double.NaN));
					fields.add("");
					delimAfter.add("");
				}

				nDlm = 0;
				int n = nChr;
				String cStr = String.valueOf(c);
				field = field.concat(cStr);
				fields.set(numFields - 1, field);
			}
		}

		// A trimmed field made of digits, with an optional leading sign, one period and one e or E
		// that is neither first nor last, is parsed with Double; anything else stays text.
		for (i = 0; i < numFields; ++i) {
			field = (String) fields.get(i);
			field = field.trim();
			if (field.length() > 0) {
				boolean isInt = true;
				boolean isDouble = true;
				boolean period = false;
				boolean exponent = false;

				for (int j = 0; j < field.length(); ++j) {
					char c = field.charAt(j);
					if (c < 48 || c > 57) {
						if (c == 46 & !exponent) {
							if (period) {
								isDouble = false;
							}

							period = true;
							isInt = false;
						} else if ((c == 69 | c == 101) & j > 0 & j < field.length() - 1 & !exponent) {
							exponent = true;
							if (period) {
								isInt = false;
							}
						} else if ((c == 43 | c == 45) & exponent & j < field.length() - 1
								&& (field.charAt(j - 1) == 69 | field.charAt(j - 1) == 101)) {
							if (c == 45) {
								isInt = false;
							}
						} else if ((c == 43 | c == 45) & j == 0 & field.length() > 1) {
							isInt = true;
							isDouble = true;
						} else {
							isInt = false;
							isDouble = false;
						}
					}
				}

				if (isInt) {
					fieldTypes.set(i, new Integer(3));
					numbers.set(i, new Double(field));
				} else if (isDouble) {
					fieldTypes.set(i, new Integer(2));
					numbers.set(i, new Double(field));
				}
			}
		}

		this.numFields = numFields;
		this.fields = new String[numFields];
		this.fieldTypes = new int[numFields];
		this.numbers = new double[numFields];
		this.delimAfter = new char[numFields];

		for (i = 0; i < numFields; ++i) {
			this.fields[i] = (String) fields.get(i);
			this.fields[i] = this.fields[i].trim();
			this.fieldTypes[i] = ((Integer) fieldTypes.get(i)).intValue();
			this.numbers[i] = ((Double) numbers.get(i)).doubleValue();
			String delAft = (String) delimAfter.get(i);
			if (delAft.length() > 0) {
				this.delimAfter[i] = delAft.charAt(0);
			}
		}

	}

	public void setData(String line, String delims) {
		this.line = line;
		this.delims = delims;
		this.setFields();
	}

	@Override
	public StringToFields clone() {
		// Builds the copy by parsing the same line and delimiters again, not by copying the
		// arrays.
		StringToFields newObject = new StringToFields(this.line, this.delims);
		return newObject;
	}

	public String getOriginalString() {
		String line = this.line;
		return line;
	}

	public String getOriginalDelims() {
		String delims = this.delims;
		return delims;
	}

	public int getNumberOfFields() {
		int numFieldsCopy = this.numFields;
		return numFieldsCopy;
	}

	public String[] getFields() {
		String[] fields = new String[this.numFields];

		for (int i = 0; i < this.numFields; ++i) {
			fields[i] = this.fields[i];
		}

		return fields;
	}

	/**
	 * An out-of-range index gives "", just as getFieldType gives 0, getNumber gives NaN and
	 * getDelAfter gives char 0.
	 */
	public String getField(int index) {
		String field = "";
		if (index >= 0 & index < this.numFields) {
			field = this.fields[index];
		}

		return field;
	}

	public int[] getFieldTypes() {
		int[] fieldTypes = new int[this.numFields];
		System.arraycopy(this.fieldTypes, 0, fieldTypes, 0, this.numFields);
		return fieldTypes;
	}

	public int getFieldType(int index) {
		int fieldType = 0;
		if (index >= 0 & index < this.numFields) {
			fieldType = this.fieldTypes[index];
		}

		return fieldType;
	}

	public double[] getNumbers() {
		double[] numbers = new double[this.numFields];
		System.arraycopy(this.numbers, 0, numbers, 0, this.numFields);
		return numbers;
	}

	public double getNumber(int index) {
		double number = Double.NaN;
		if (index >= 0 & index < this.numFields) {
			number = this.numbers[index];
		}

		return number;
	}

	public char[] getDelAfter() {
		char[] delAfter = new char[this.numFields];
		System.arraycopy(this.delimAfter, 0, delAfter, 0, this.numFields);
		return delAfter;
	}

	public char getDelAfter(int index) {
		char delAfter = 0;
		if (index >= 0 & index < this.numFields) {
			delAfter = this.delimAfter[index];
		}

		return delAfter;
	}
}
