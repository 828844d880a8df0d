/*
 * Holds up to four Data sets (A, B, joint A and joint B) and a correlation coefficient, and reads
 * and writes them as tag/value lines. readData parses the file returned by getFile(), and saveData
 * writes the same tags to a file the caller supplies. Data sets are persisted by name only. Each
 * getDataSetX method resolves its name to a Data manager through the project on first use and
 * caches the result, and each name setter drops that cache so the next get looks the name up
 * again. The setters that take a Data object work the other way, copying the object's name into
 * the name field.
 */
package hec2.ssp.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import rma.util.RMAIO;

public class CoincidentAnalysis extends AbstractManager {


	/**
	 * Only the names are persisted. The matching Data fields below are a lazily filled cache of
	 * the managers those names resolve to, and they are reset to null whenever a name changes.
	 */
	private String _dataSetBName;
	private String _dataSetAName;
	private String _jointDataSetBName;
	private String _jointDataSetAName;
	private Data _dataSetA;
	private Data _dataSetB;
	private Data _jointDataSetA;
	private Data _jointDataSetB;
	private double _correlationCoef;


	public boolean readData() {

        // Loads from getFile(). Returns false when there is no file or reader, when a Node line
        // names anything other than Coincident (case-insensitive), or on an IOException. Lines
        // with unknown tags are skipped, and fields set before a failure stay set.
        RmaFile file = getFile();

        if (file == null) {
            return false;
        }

        BufferedReader  reader = file.getBufferedReader();

        if (reader == null) {
            return false;
        }

        // The flag is raised for the whole load and lowered in the finally block, so it is cleared
        // on every return path, including the early return for a bad Node type.
        setIgnoreModifiedEvents(true);

        try {

            String line;
            while ((line = reader.readLine()) != null) {
                // Each line is split around ':' into a tag and its value, and tags are compared
                // case-insensitively.
                String type = RMAIO.getType(line, ":");
                String param = RMAIO.getParam(line, ":");
                if ("Node".equalsIgnoreCase(type)) {
                    if (!"Coincident".equalsIgnoreCase(param)) {
                        System.out.println("readData:" +
                                "Invalid Node type (" +
                                param + ") for Coincident Analysis");
                        return false;
                    }
                } else if ("Name".equalsIgnoreCase(type)) {
                    setName(param);
                } else if ("Description".equalsIgnoreCase(type)) {
                	// Each Description line is appended to the text already held, joined by a
                	// newline, so lines 'a', 'b' and 'c' give 'a\nb\nc'. A description that was
                	// non-null before the load is kept in front.
                	String desc = getDescription();
                	if (desc == null) {
                		desc = param;
                	}
                	else {
                		desc = desc.concat("\n").concat(param);
                	}
                	setDescription(desc);
                } else if ("DataSetA".equalsIgnoreCase(type)) {
                    setDataSetAName(param);
                } else if ("DataSetB".equalsIgnoreCase(type)) {
                    setDataSetBName(param);
                } else if ("JointDataSetA".equalsIgnoreCase(type)) {
                    setJointDataSetAName(param);
                } else if ("JointDataSetB".equalsIgnoreCase(type)) {
                    setJointDataSetBName(param);
                } else if ("Coefficient".equalsIgnoreCase(type)) {
                    // 0.0 is passed to parseDouble as the fallback for text that does not parse.
                    setCorrelationCoefficient(RMAIO.parseDouble(param, 0.0));
                }
            }

            return true;

        }
        catch (IOException e) {
			System.out.println("IOException "+ e);
            return false;
		}
        finally {
            setIgnoreModifiedEvents(false);
            // The reader is closed whatever the outcome. A failure while closing is ignored and
            // does not change the returned value.
            try {
                reader.close();
            }
            catch (IOException e) {
            }
        }

	}


	public boolean saveData(RmaFile file) {

		// Writes the Node, Name, Description, data-set name and Coefficient tags. Returns false
		// only for a null file or writer, or when closing fails; the results of the individual
		// RMAIO.fout calls are not checked.
		if (file == null) {
			return false;
		}

		BufferedWriter writer = file.getBufferedWriter();

		if (writer == null) {
			return false;
		}

		System.out.println("saveData:writing " + file.getAbsolutePath());

		RMAIO.fout(writer, "Node: Coincident");
		RMAIO.fout(writer, "Name: " + getName());
		String desc = getDescription();
		if (desc == null) {
			desc = "";
		}
		// The description is split back into lines on newlines, giving one Description tag per
		// line. StringTokenizer skips empty tokens, so blank lines are not written, and a null or
		// empty description writes no Description tag at all.
		StringTokenizer token = new StringTokenizer(desc, "\n");
		while (token.hasMoreTokens()) {
			RMAIO.fout(writer, "Description:" + token.nextToken());
		}

		// String concatenation writes a null name as the text "null".
		RMAIO.fout(writer, "DataSetA: " + getDataSetAName());
		RMAIO.fout(writer, "DataSetB: " + getDataSetBName());
		RMAIO.fout(writer, "JointDataSetA: " + getJointDataSetAName());
		RMAIO.fout(writer, "JointDataSetB: " + getJointDataSetBName());
		RMAIO.fout(writer, "Coefficient: " + getCorrelationCoefficient());

		try {
			writer.close();
		}
		catch (IOException e) {
			System.out.println("saveData:error closing " + file.getAbsolutePath() + " " + e);
			return false;
		}

		// Runs only when the file was written and closed.
		setModified(false);
		return true;
	}


	public String getJointDataSetAName() {
		return _jointDataSetAName;
	}

	/**
	 * @param name The _jointDataSetAName to set.
	 */
	public void setJointDataSetAName(String name) {
		// Clearing the cached Data forces getJointDataSetA to look up the new name. The other
		// three name setters follow the same pattern.
		_jointDataSetAName = name;
		_jointDataSetA = null;
		setModified(true);
	}

	/**
	 * @return The _jointDataSetBName.
	 */
	public String getJointDataSetBName() {
		return _jointDataSetBName;
	}

	/**
	 * @param name The _jointDataSetBName to set.
	 */
	public void setJointDataSetBName(String name) {
		_jointDataSetBName = name;
		_jointDataSetB = null;
		setModified(true);
	}

	/**
	 * @return The _dataSetAName.
	 */
	public String getDataSetAName() {
		return _dataSetAName;
	}

	/**
	 * @param name The _dataSetAName to set.
	 */
	public void setDataSetAName(String name) {
		_dataSetAName = name;
		_dataSetA = null;
		setModified(true);
	}

	/**
	 * @return The _dataSetBName.
	 */
	public String getDataSetBName() {
		return _dataSetBName;
	}

	/**
	 * @param name The _dataSetBName to set.
	 */
	public void setDataSetBName(String name) {
		_dataSetBName = name;
		_dataSetB = null;
		setModified(true);
	}


	/**
	 * @return The _dataSetA.
	 */
	public Data getDataSetA() {
		// Resolves lazily. On the first call with a non-empty name, it asks the project for a Data
		// manager of that name and caches it. With a null or empty name, it returns null without a
		// lookup. If the lookup returns null, the cache stays null and the next call looks the
		// name up again.
		if (_dataSetA == null) {
			String name = getDataSetAName();
			if (name == null || name.length() == 0 ) {
				return _dataSetA;
			}
			_dataSetA = (Data)getProject().getManager(name, Data.class);
		}
		return _dataSetA;
	}

	/**
	 * @return The _dataSetB.
	 */
	public Data getDataSetB() {
		if (_dataSetB == null) {
			String name = getDataSetBName();
			if (name == null || name.length() == 0 ) {
				return _dataSetB;
			}
			_dataSetB = (Data)getProject().getManager(name, Data.class);
		}
		return _dataSetB;
	}

	/**
	 * @return The _jointDataSetA.
	 */
	public Data getJointDataSetA() {
		if (_jointDataSetA == null) {
			String name = getJointDataSetAName();
			if (name == null || name.length() == 0 ) {
				return _jointDataSetA;
			}
			_jointDataSetA = (Data)getProject().getManager(name, Data.class);
		}
		return _jointDataSetA;
	}

	/**
	 * @return The _jointDataSetB.
	 */
	public Data getJointDataSetB() {
		if (_jointDataSetB == null) {
			String name = getJointDataSetBName();
			if (name == null || name.length() == 0 ) {
				return _jointDataSetB;
			}
			_jointDataSetB = (Data)getProject().getManager(name, Data.class);
		}
		return _jointDataSetB;
	}

	/**
	 * @param dataA The DataSetA to set.
	 */
	public void setDataSetA(Data dataA) {
		// Compares by identity, so passing the cached instance returns without marking the
		// analysis modified. If the cache is still unresolved (null) and null is passed, this also
		// returns early and the stored name is kept. Otherwise the name follows the object, and
		// null clears both.
		if (dataA == _dataSetA) {
			return;
		}
		_dataSetA = dataA;
		if (_dataSetA != null) {
			_dataSetAName = _dataSetA.getName();
		}
		else {
			_dataSetAName = null;
		}
		setModified(true);
	}

	/**
	 * @param dataB The DataSetB to set.
	 */
	public void setDataSetB(Data dataB) {
		if (dataB == _dataSetB) {
			return;
		}
		_dataSetB = dataB;
		if (_dataSetB != null) {
			_dataSetBName = _dataSetB.getName();
		}
		else {
			_dataSetBName = null;
		}
		setModified(true);
	}

	/**
	 * @param dataA The JointDataSetA to set.
	 */
	public void setJointDataSetA(Data dataA) {
		if (dataA == _jointDataSetA) {
			return;
		}
		_jointDataSetA = dataA;
		if (_jointDataSetA != null) {
			_jointDataSetAName = _jointDataSetA.getName();
		}
		else {
			_jointDataSetAName = null;
		}
		setModified(true);
	}

	/**
	 * @param dataB The JointDataSetB to set.
	 */
	public void setJointDataSetB(Data dataB) {
		if (dataB == _jointDataSetB) {
			return;
		}
		_jointDataSetB = dataB;
		if (_jointDataSetB != null) {
			_jointDataSetBName = _jointDataSetB.getName();
		}
		else {
			_jointDataSetBName = null;
		}
		setModified(true);
	}

	/**
	 * @return The _correlationCoef.
	 */
	public double getCorrelationCoefficient() {
		return _correlationCoef;
	}

	/**
	 * @param coef The _correlationCoef to set.
	 */
	public void setCorrelationCoefficient(double coef) {
		// Marks the analysis modified even when the value is unchanged.
		_correlationCoef = coef;
		setModified(true);
	}

}
