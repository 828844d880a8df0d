package hec2.wat.plugin.hs.hs1.model;

import com.rma.util.XMLUtilities;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

/**
 * Object that represents a correlation matrix, where each row and column in the matrix is a 
 * computation point in the project
 * Matrix represented as a Map of rows to another Map of column entries per row
 * 
 *
 */
public class HsHydroArtCorData implements Cloneable {
	
	/**
	 * Map of matrix rows, with Map of matrix row columns as values
	 */
	Map<String, Map<String, Double>> _corMatrix;

	/**
	 * Empty constructor
	 */
	public HsHydroArtCorData() {
		_corMatrix = new HashMap<String, Map<String, Double>>();
	}

	/**
	 * Set the correlation matrix
	 * 
	 * @param corMatrix  Correlation matrix as map of maps
	 */
	public void setCorMatrix(Map<String, Map<String, Double>> corMatrix) {
		_corMatrix = corMatrix;
	}

	/**
	 * Return the correlation matrix
	 * 
	 * @return Correlation matrix as maps of maps
	 */
	public Map<String, Map<String, Double>> getCorMatrix() {
		return _corMatrix;
	}

	/**
	 * Return the correlation matrix as a 2-D array of double values.
	 * 
	 * @return Correlation matrix as a 2-D array of double values
	 */
	public double[][] getArrayCorMatrix() {
		// Keys are the sorted union of row and column keys, so row i and column i name the same
		// point and the array is lower triangular: row i holds i+1 values. Example: keys [A, B, C]
		// give row lengths 1, 2 and 3.
		List<String> keys = getKeys();
		// getKeys builds a new list on every call, so this check does not catch a null matrix; a
		// null _corMatrix fails later, in getCorEntry.
		if(keys == null) return (double[][])null;
		double[][] m = new double[keys.size()][];
		for(int i=0; i<keys.size(); ++i) {
			String keyRow = keys.get(i);
			m[i] = new double[i+1];
			for(int j=0; j<i; ++j) {
				// A missing pair reads as NaN, which fails the [-1, 1] range check in dataOK.
				m[i][j] = getCorEntry(keyRow, keys.get(j));
			}
			// The diagonal is forced to 1.0 whatever is stored for (key, key).
			m[i][i] = 1.0; // diagonal
		}
		return m;
	}
	
	/**
	 * Set a correlation entry as a row key (e.g. computation point name), a column key (another 
	 * computation point name), and a correlation value
	 * 
	 * @param keyRow  Row key (computation point name)
	 * @param keyCol  Column key (another computation point name)
	 * @param corValue  Correlation value to set in cor matrix
	 */
	public void setCorEntry(String keyRow, String keyCol, Double corValue) {
		Map<String, Double> corRow = _corMatrix.get(keyRow);
		if (corRow == null)
		{
			corRow = new HashMap<String, Double>();
			_corMatrix.put(keyRow, corRow);
		}
		// Null, NaN and infinite values remove the entry rather than storing it, so the map only
		// ever holds finite values, and a later read of that cell returns NaN.
		if (corValue == null || corValue.isInfinite() || corValue.isNaN()) corRow.remove(keyCol);
		else corRow.put(keyCol, corValue);
	}

	/**
	 * Return the correlation value (entry in the matrix) for a row and a column computation point
	 * 
	 * @param keyRow  Row key (computation point name)
	 * @param keyCol  Column key (another computation point name)
	 * @return Correlation entry
	 */
	public Double getCorEntry(String keyRow, String keyCol) {
		Map<String, Double> corRow = _corMatrix.get(keyRow);
		// Absent rows and cells read as NaN, never null, so callers can unbox the result without a
		// null check.
		if (corRow == null) return Double.NaN;
		Double entryDbl = corRow.get(keyCol);
		if (entryDbl == null) return Double.NaN;
		return entryDbl;
	}

	/**
	 * Return a set of keys from the correlation matrix.  Could be keys for the rows or the columns 
	 * as they are the same.
	 * 
	 * @return Keys from the correlation matrix
	 */
	public List<String> getKeys() {
		Set<String> keyColSet = new HashSet<String>();
		Set<String> keyRowSet = new HashSet<String>();
		if (_corMatrix != null) keyColSet.addAll( _corMatrix.keySet() );
		// If _corMatrix is null this set stays empty, so the get below is never reached and the
		// result is an empty list.
		Iterator<String> iter = keyColSet.iterator();
		while (iter.hasNext())
		{
			Map<String, Double> corRow = _corMatrix.get(iter.next());
			if (corRow != null) keyRowSet.addAll(corRow.keySet());
		}
		// Column keys are merged in so that a point appearing only as a column still gets its own
		// row and column.
		keyColSet.addAll(keyRowSet);
		List<String> keyList = new ArrayList<String>();
		keyList.addAll(keyColSet);
		Collections.sort(keyList);
		return keyList;
	}
	
	/**
	 * Clone an HS correlation data object
	 */
	@Override
	public HsHydroArtCorData clone() throws CloneNotSupportedException {
		HsHydroArtCorData clonedCor = (HsHydroArtCorData)super.clone();
		Map<String, Map<String, Double>> clonedMatrix = null;
		if (_corMatrix != null) {
			clonedMatrix = new HashMap<String, Map<String, Double>>();
			// Rows and cells are copied into new maps, so a change to the clone's matrix does not
			// reach this object's maps. A null row or value is kept as null.
			String[] keyArray = _corMatrix.keySet().toArray(new String[0]);
			for (int i=0; i<keyArray.length; ++i) {
				Map<String, Double> corRow = _corMatrix.get(keyArray[i]);
				Map<String, Double> clonedRow = null;
				if (corRow != null) {
					clonedRow = new HashMap<String, Double>();
					String[] keyRowArray = corRow.keySet().toArray(new String[0]);
					for (int j=0; j<keyRowArray.length; ++j) {
						Double corEntry = corRow.get(keyRowArray[j]);
						Double clonedEntry = null;
						if (corEntry != null) {
							clonedEntry = new Double(corEntry.doubleValue());
						}
						clonedRow.put(keyRowArray[j], clonedEntry);
					}
				}
				clonedMatrix.put(keyArray[i], clonedRow);
			}
		}
		clonedCor.setCorMatrix(clonedMatrix);
		return clonedCor;
	}

	/**
	 * Verify correlation entries are [-1, 1] values.
	 * Verify correlation matrices that need to be positive definite are indeed PD.
	 * 
	 * @param error  String array of one String into which we append error messages
	 * @return Whether correlation matrices are all OK
	 */
	public boolean dataOK(String[] error) {
		
		// Without a one-element array there is nowhere to append the message, so the check reports
		// failure.
		if (error == null || error.length < 1) return false;
		
		// initial check for [-1, 1] values
		boolean corOK = true;
		String corString = HydrologicSamplingI18n.getI18n("HSPanel.Label.CorrelPanel").getText();
		
		// first, populate the 2D correlation array so we can evaluate properly
		double[][] corArray = getArrayCorMatrix();
		if (corArray != null) {
			// Only entries below the diagonal are checked; the diagonal is 1.0 by construction.
			// The loops stop at the first entry out of range.
			for (int i=0; 
					i<corArray.length && corOK; 
					++i)
				for (int j=0; 
						j<i && corOK; 
						++j)
					corOK = corOK 
							&& -1.0 <= corArray[i][j] 
									&& corArray[i][j] <= 1.0;
			// add the corr string error if present
			if (!corOK) {
				error[0] = error[0]
						+ corString 
							+ ":" 
								+ HydrologicSamplingI18n.getI18n("HSPane.CRErr.Messg").getText();
			}
		}
		
		// second, evaluate cholesky; if the matrix isn't pd, the decomposition
		// produces NaN or infinite diagonal values and false is returned
		boolean pdOK = (corOK ? cholesky(null) : true);
		if (!pdOK) {
			error[0] = error[0]
					+ corString 
						+ ":" 
							+ HydrologicSamplingI18n.getI18n("HSPane.PDErr.Messg").getText();
		}
		
		return corOK && pdOK;
	}

	/**
	 * Saves data to the correlation matrix element
	 * Save only below the diagonal to save space
	 * 
	 * @param corElem  Element in which we add the entry elements
	 * @return Whether an element was added
	 */
	public boolean saveData(Element corElem) {
		if (_corMatrix != null) {
			// Keys are sorted, and a row's inner loop stops once a column key sorts after the row
			// key, so only the diagonal and entries below it are written. Example: with keys A and
			// B, row B writes (B,A) and (B,B), and row A writes only (A,A).
			String[] keyArray = _corMatrix.keySet().toArray(new String[0]);
			Arrays.sort(keyArray);
			for (int i=0; i<keyArray.length; ++i) {
				Map<String, Double> corRow = _corMatrix.get(keyArray[i]);
				if (corRow != null) {
					String[] keyRowArray = corRow.keySet().toArray(new String[0]);
					Arrays.sort(keyRowArray);
					for (int j=0; j<keyRowArray.length; ++j) {
						if (keyRowArray[j].compareTo(keyArray[i]) > 0) break;
						Double corEntry = corRow.get(keyRowArray[j]);
						// A null value is written as the text "NaN", not skipped.
						if (corEntry == null) corEntry = Double.NaN;
						Element entryElem = new Element("Entry");
						entryElem.setAttribute("CompPt1", keyArray[i]);
						entryElem.setAttribute("CompPt2", keyRowArray[j]);
						entryElem.setAttribute("Correlation", corEntry.toString());
						corElem.addContent(entryElem);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Loads the correlation matrix data from the JDOM element
	 * 
	 * @param corElem  Element from which we load the entries
	 * @return Whether the element was loaded
	 */
	public boolean loadData(Element corElem) {
		// Loading always replaces the whole matrix, even when the element has no entries.
		_corMatrix = new HashMap<String, Map<String, Double>>();
		List<?> entries = corElem.getChildren();
		if (entries == null) return false;
		Set<String> keySet = new HashSet<String>();
		for (int i=0; i<entries.size(); ++i) {
			Element entryElem = (Element)entries.get(i);
			if (entryElem != null) {
				String key1 = entryElem.getAttributeValue("CompPt1");
				// Every key seen, diagonal entries included, is recorded so that each gets a
				// diagonal of 1 below.
				keySet.add(key1);
				String key2 = entryElem.getAttributeValue("CompPt2");
				keySet.add(key2);
				// A missing or unparsable Correlation attribute is read as 0.0, meaning
				// uncorrelated.
				Double corVal = new Double(XMLUtilities.getAttributeValueAsDouble(entryElem, "Correlation", 0.0));
				// unnecessary to set correlation of 1 for diagonal entries
				if (!key1.equals(key2)) {
					// Both (a,b) and (b,a) are set, because saveData writes only one half of the
					// matrix.
					setCorEntry(key1, key2, corVal);
					setCorEntry(key2, key1, corVal);
				}
			}
		}
		// set the correlation of 1 for all diagonal entries
		String[] keyArray = keySet.toArray(new String[0]);
		for (int i=0; i<keyArray.length; ++i) {
			setCorEntry(keyArray[i], keyArray[i], new Double(1.0));
		}
		return true;
	}
	
	/**
	 * Cholesky decomposition of the correlation matrix using the Cholesky-Crout algorithm for matrix 
	 * factorization.
	 * If the supplied arg is null, a new lower triangular matrix is created for the decomposition.
	 * 
	 * @param L  Optional matrix into which decomposition is stored
	 * @return Whether the matrix is positive definite
	 */
	public boolean cholesky(double[][] L) {
		double[][] A = getArrayCorMatrix();
		int n = A.length;
		// Each row of L is allocated here, so a caller-supplied L needs only n row slots. Its
		// contents are overwritten, and it is left partly filled if false is returned.
		if (L == null) L = new double[n][];
		for (int i = 0; 
				i < n; 
				++i) {
			L[i] = new double[i+1];
			for (int j = 0; 
					j <= i; 
					++j) {
				double sum=0.0;
				for (int k = 0; 
						k < j; 
						++k) {
					sum += L[i][k] * L[j][k];
				}
				if (i == j) {
					// If A[i][i] - sum is negative, sqrt gives NaN, which marks the matrix as not
					// positive definite. A zero pivot gives L[i][i] = 0, and a later division by
					// it gives an infinite or NaN value.
					L[i][i] = Math.sqrt(A[i][i] - sum);
				}
				else {
					// corr tolerance introduced
					double diff = A[i][j] - sum;
					// A difference in (-1e-11, 0], a rounding error of zero, is stored as 0; any
					// other difference, negative ones included, is divided by the pivot.
					if (diff > -1.0e-11 && diff <= 0.0) {
						L[i][j] = 0.0;
					}
					else L[i][j] = (1.0 / L[j][j] ) * (A[i][j] - sum);
				}
			}
			// Checked after each full row, so the decomposition stops at the first bad pivot.
			if (Double.isNaN(L[i][i]) || Double.isInfinite(L[i][i])) {
				return false;
			}
		}
		return true;
	}

}
