/*
 * Describes one data set: text attributes, coordinates and a path to a record in the project's
 * study DSS file, together with the DataContainer read from that record. Core attributes are
 * written by writeData as an indented 'Data:' … 'End' block into a caller's writer and read back
 * by readData(BufferedReader). The remaining attributes travel in the container's supplemental
 * info string and are written to DSS with it. After a block is read, the named record is loaded as
 * paired data or as a time series according to its DSS record type, and its supplemental info is
 * parsed into fields. getDataContainer reloads the record on demand.
 */
package hec2.ssp.model;

import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSRecordInfo;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.map.WorldPt;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import rma.util.RMAIO;

public class Data extends AbstractManager {


	/**
	 * Prefix for every item line inside a Data block. The 'Data:' and 'End' lines are written
	 * without it.
	 */
	static final String INDENT_STRING = "     ";

	private String _shortId;
	private String _basin ;
	private int _number;
	private double _da;
	private String _daType;
	private String _operator ;
	private String _perOfRecord ;
	private String _remarks ;
	private String _extremes ;
	private double _northing;
	private double _easting;
	private double _latitude;
	private double _longitude;


	private String _studyDssPath ;
	/**
	 * State through HUC, plus Operator and Remarks, are persisted only in the container's
	 * supplemental info, so they are saved only when a container is loaded.
	 */
	private String _state;
	private String _stream;
	private String _drainageArea;
	private String _gageDatum;
	private String _verticalDatum;
	private String _county;
	private String _location;
	private String _daUnits;
	private int _usgsNo;
	private String _huc;

	/**
	 * Container read from the study DSS record. This class reads and writes its supplementalInfo
	 * and otherInfo fields.
	 */
	private DataContainer _dc;

	/**
	 * Cached map point. It is transient and reset to null by setModified(true) outside a load.
	 */
	private transient WorldPt _wpt;

	private DataType _dataType;


	public Data() {
		// Only these seven strings start empty; the supplemental strings start null. writeDataItem
		// skips both cases, so neither reaches the output.
		_shortId = "";
		_basin = "";
		_daType = "";
		_operator = "";
		_perOfRecord = "";
		_remarks = "";
		_extremes = "";
	}


	public boolean readData() {
		// Persistence goes through writeData and readData(BufferedReader) instead; this only
		// reports success.
		return true;
	}


	public boolean saveData(RmaFile file) {
		// Clears the modified flag without writing anything.
		setModified(false);
		return true;
	}

	public boolean writeData(BufferedWriter writer) {

		// Returns false only for a null writer. Empty or null values are skipped, but the four
		// coordinates are always written because String.valueOf of a double is never empty, for
		// example 'Northing: 0.0'. The path is emitted twice, as DssPath and as StudyDSSPath, and
		// both tags set the same field on reading.
		if (writer == null) {
			return false;
		}

		RMAIO.fout(writer, "Data:");
		RMAIO.fout(writer, INDENT_STRING + "Name: " + getName());
		writeDataItem(writer, "DssPath:", getStudyDSSPath());
		writeDataItem(writer, "ShortId:", getShortId());
		// _dataType is written only after readData, setDataContainer or getDataType has set it.
		if (_dataType != null) {
			writeDataItem(writer, "DataType:", _dataType.name());
		}
		writeDataItem(writer, "StudyDSSPath: ", getStudyDSSPath());
		writeMultilineText(writer, "Description: ", getDescription());
		writeMultilineText(writer, "Extremes: ", getExtremes());
		writeDataItem(writer, "Northing: ", String.valueOf(getNorthing()));
		writeDataItem(writer, "Easting: ", String.valueOf(getEasting()));
		writeDataItem(writer, "Latitude: ", String.valueOf(getLatitude()));
		writeDataItem(writer, "Longitude: ", String.valueOf(getLongitude()));

		// Supplemental data is saved into the DSS container's supplemental info
		StringBuffer buffer = new StringBuffer();
		// Example: with only State 'KS' and Stream 'Elk' set, the buffer becomes 'State:
		// KS;Stream: Elk;USGS No: 0', since the int is always written.
		writeDataItem(buffer, "State: ", getState());
		writeDataItem(buffer, "Stream: ", getStream());
		writeDataItem(buffer, "DrainageArea: ", getDrainageArea());
		writeDataItem(buffer, "Operator: ", getOperator());
		writeDataItem(buffer, "GageDatum: ", getGageDatum());
		writeDataItem(buffer, "VerticalDatum: ", getVerticalDatum());
		writeDataItem(buffer, "County: ", getCounty());
		writeDataItem(buffer, "Location", getLocation());
		writeDataItem(buffer, "DataLocation: ", getLocation());
		writeDataItem(buffer, "DAUnits: ", getDAUnits());
		writeDataItem(buffer, "USGS No: ", String.valueOf(getUSGSNo()));
		writeDataItem(buffer, "HUC: ", getHUC());
		writeDataItem(buffer, "Remarks: ", getRemarks());
		// Supplemental info reaches DSS only when a container is loaded. Without one, those fields
		// are stored nowhere, yet the modified flag is still cleared below.
		if (_dc != null) {
			_dc.supplementalInfo = buffer.toString();
			System.out.println("writeData:supplemental info="+_dc.supplementalInfo);
			DssFileManagerImpl.getDssFileManager().write(_dc);
		}

		RMAIO.fout(writer, "End");
		setModified(false);

		return true;
	}



	public String getStudyDSSPath() {
		return _studyDssPath;
	}

	public void setStudyDSSPath(String dssPath) {
		_studyDssPath = dssPath;
	}

	/**
	 * Writes a line of text to the output stream.
	 * The line will consist of the concatenation of the tag and data strings.
	 *
	 * @param writer the output stream
	 * @param tag the tag text
	 * @param data the data text
	 */
	protected void writeDataItem(BufferedWriter writer, String tag, String data) {
		if (data == null || data.length() == 0) {
			return;
		}
		RMAIO.fout(writer, INDENT_STRING + tag + data);
	}

	/**
	 * Appends a "token" to a buffer.
	 * Tokens (keyword: parameter) are separated by semicolons.
	 * The token will consist of the concatenation of the keyword and data strings.
	 *
	 * @param buffer the buffer to append to
	 * @param keyword the keyword
	 * @param data the parameter text
	 */
	private void writeDataItem(StringBuffer buffer, String keyword, String data) {
		if (data == null || data.length() == 0) {
			return;
		}

		// The separator goes only between items. Appending 'HUC: ' with '1027' adds ';HUC: 1027'
		// to a non-empty buffer, or 'HUC: 1027' to an empty one.
		if (buffer.length() > 0) {
			buffer.append(";");
		}
		buffer.append(keyword);
		buffer.append(data);
	}

	public boolean readData(BufferedReader reader) throws IOException {

		// Reads tag lines until an 'End' tag or the end of the stream, then returns true; it
		// returns false only for a null reader. An IOException from readLine, or an
		// IllegalArgumentException from DataType.valueOf for an unknown name, propagates, but the
		// finally block still runs the DSS load.
		if (reader == null) {
			return false;
		}
		setIgnoreModifiedEvents(true);
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				String type = RMAIO.getType(line, ":");
				String param = RMAIO.getParam(line, ":");
				// 'End' is compared case-sensitively, unlike the other tags. It stops reading,
				// leaving the rest of the stream to the caller.
				if ("End".equals(type)) {
					return true;
				}
				else if ("Name".equalsIgnoreCase(type)) {
					setName(param);
				}
				else if ("ShortId".equalsIgnoreCase(type)) {
					setShortId(param);
				}
				else if ("StudyDSSPath".equalsIgnoreCase(type)) {
					setStudyDSSPath(param);

				}
				else if ("DataType".equalsIgnoreCase(type)) {
					_dataType = DataType.valueOf(param);
				}
				else if ("Extremes".equalsIgnoreCase(type)) {
					// An empty string counts as no text, because the field starts as "". Later
					// lines are joined with a newline.
					String text = getExtremes();
					if (text == null || text.length() == 0) {
						text = param;
					}
					else {
						text = text.concat("\n").concat(param);
					}
					setExtremes(text);
				}
				else if ("Description".equalsIgnoreCase(type)) {
					String text = getDescription();
					if (text == null || text.length() == 0) {
						text = param;
					}
					else {
						text = text.concat("\n").concat(param);
					}
					setDescription(text);
				}
				else if ("Northing".equalsIgnoreCase(type)) {
					setNorthing(RMAIO.parseDouble(param, 0.0));
				}
				else if ("Easting".equalsIgnoreCase(type)) {
					setEasting(RMAIO.parseDouble(param, 0.0));
				}
				else if ("Latitude".equalsIgnoreCase(type)) {
					setLatitude(RMAIO.parseDouble(param, 0.0));
				}
				else if ("Longitude".equalsIgnoreCase(type)) {
					setLongitude(RMAIO.parseDouble(param, 0.0));
				}
				else if ("DssPath".equalsIgnoreCase(type)) {
					// Sets the same field as StudyDSSPath, and whichever tag appears later wins.
					_studyDssPath = param;
				}
			}
			return true;
		}
		finally {
			// Runs after any return or exception. Modified events are re-enabled first; then, if a
			// path was read, the record is loaded. The cast requires the project to be an
			// SSPProject.
			setIgnoreModifiedEvents(false);
			if (_studyDssPath != null) {
				SSPProject proj = (SSPProject)getProject();
				DSSPathname pathname = new DSSPathname(_studyDssPath);
				// The D part is cleared before building the identifier used for the record-type
				// and time-range lookups.
				pathname.setDPart("");
				DSSIdentifier dssId = new DSSIdentifier(proj.getStudyDssFile(), pathname.getPathname());
				int recordType = DssFileManagerImpl.getDssFileManager().getRecordType(dssId);
				// Record type 200 is read as paired data; any other type is read as a time series.
				if (recordType == 200) {
					_dc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
				}
				else {
					HecTime[] times = null;
					times = DssFileManagerImpl.getDssFileManager().getTSTimeRange(dssId, 0);
					if (times == null) {
						// With no time range found, an empty D part is set to 01JAN1900, which
						// still leaves times null and so ends in the fallback below. A D part
						// longer than nine characters goes to getTimeWindowFromPath, whose start
						// and end become the window if it succeeds. A single date such as
						// 01JAN2000 is exactly nine characters and goes straight to the fallback.
						if (pathname.dPart().length() == 0) {
							pathname.setDPart("01JAN1900");
						}
						else if (pathname.dPart().length() > 9) {
							HecTime startTime = new HecTime();
							HecTime endTime = new HecTime();
							HecDataManager dataManager = new HecDataManager(dssId.getFileName());
							boolean hasTimes = HecTimeSeries.getTimeWindowFromPath(dataManager, pathname, startTime, endTime);
							if (hasTimes) {
								times = new HecTime[2];
								times[0] = startTime;
								times[1] = endTime;
							}
						}

					}
					// With a window, the D part becomes the start date as formatted by date(4),
					// and this pathname is used for the record-info lookup. Without a window, the
					// D part is fixed to 01jan1900 and copied into the identifier before reading.
					if (times != null) {
						dssId.setTimeWindow(times[0], times[1]);
						pathname.setDPart(times[0].date(4));
					}
					else {
						pathname.setDPart("01jan1900");
						dssId.setDSSPath(pathname.getPathname());
					}

					_dc = DssFileManagerImpl.getDssFileManager().readTS(dssId, true);
				}
				if (_dc != null) {
					// getDataContainer reloads whenever otherInfo is null, so setting it here lets
					// the container be reused.
					_dc.otherInfo = DssFileManagerImpl.getDssFileManager().getRecordInfo(dssId.getFileName(), pathname.getPathname());
				}
				// Called even when _dc is null, in which case it returns at once.
				loadSupplementalInfo();
			}
		}
	}

	private void loadSupplementalInfo() {
		// Parses the supplemental string back into fields: it splits on ';' into items, then each
		// item on ':' into a tag and a value. Unknown tags are skipped; 'DataLocation' sets the
		// location, and the 'Location' item that writeData also emits matches no tag here.
		if (_dc == null) {
			return;
		}

		if (_dc.supplementalInfo == null) {
			return;
		}
		System.out.println("loadSupplementalInfo:info=" + _dc.supplementalInfo);

		StringTokenizer tokenizer = new StringTokenizer(_dc.supplementalInfo, ";");
		while (tokenizer.hasMoreTokens()) {
			String line = tokenizer.nextToken();
			String type = RMAIO.getType(line, ":");
			String param = RMAIO.getParam(line, ":");
			if ("State".equalsIgnoreCase(type)) {
				setState(param);
			}
			else if ("Stream".equalsIgnoreCase(type)) {
				setStream(param);
			}
			else if ("DrainageArea".equalsIgnoreCase(type)) {
				setDrainageArea(param);
			}
			else if ("Operator".equalsIgnoreCase(type)) {
				setOperator(param);
			}
			else if ("GageDatum".equalsIgnoreCase(type)) {
				setGageDatum(param);
			}
			else if ("VerticalDatum".equalsIgnoreCase(type)) {
				setVerticalDatum(param);
			}
			else if ("County".equalsIgnoreCase(type)) {
				setCounty(param);
			}
			else if ("DataLocation".equalsIgnoreCase(type)) {
				setLocation(param);
			}
			else if ("DAUnits".equalsIgnoreCase(type)) {
				setDAUnits(param);
			}
			else if ("USGS No".equalsIgnoreCase(type)) {
				// The tag keeps its space, and a value that does not parse becomes 0.
				setUSGSNo(RMAIO.parseInt(param, 0));
			}
			else if ("HUC".equalsIgnoreCase(type)) {
				setHUC(param);
			}
			else if ("Remarks".equalsIgnoreCase(type)) {
				// Remarks are appended to any text already held, joined by a newline, rather than
				// replacing it.
				String remarks = getRemarks();
				if (remarks == null || remarks.length() == 0) {
					remarks = param;
				}
				else {
					remarks = remarks.concat("\n").concat(param);
				}
				setRemarks(remarks);
			}
		}
	}


	/**
	 * Writes each line of the text to the output stream,
	 * prefixed with the tag.
	 *
	 * @param writer the output stream
	 * @param tag the tag text
	 * @param text the text
	 */
	protected void writeMultilineText(BufferedWriter writer, String tag, String text) {
		// Nothing is written for a null writer, tag or text. Blank lines are dropped because
		// StringTokenizer skips empty tokens, so 'a\n\nb' writes two lines.
		if (writer == null || tag == null || text == null) {
			return;
		}
		StringTokenizer tokenizer = new StringTokenizer(text, "\n");
		while (tokenizer.hasMoreTokens()) {
			RMAIO.fout(writer, INDENT_STRING + tag + tokenizer.nextToken());
		}
	}




	public String getBasin() {
		return _basin;
	}

	public void setBasin(String basin) {
		_basin = basin;
		setModified(true);
	}


	public double getDa() {
		return _da;
	}

	public void setDa(double da) {
		_da = da;
		setModified(true);
	}



	public String getDaType() {
		return _daType;
	}

	public void setDaType(String daType) {
		// Null is stored as "", keeping the same non-null start the constructor gives.
		if (daType == null) {
            _daType = "";
        }
		else {
            _daType = daType;
        }
		setModified(true);
	}

	public double getEasting() {
		return _easting;
	}

	public void setEasting(double easting) {
		_easting = easting;
		setModified(true);
	}



	public String getExtremes() {
		return _extremes;
	}

	public void setExtremes(String extremes) {
		_extremes = extremes;
		setModified(true);
	}



	public double getLatitude() {
		return _latitude;
	}

	public void setLatitude(double latitude) {
		_latitude = latitude;
		setModified(true);
	}

	public double getLongitude() {
		return _longitude;
	}

	public void setLongitude(double longitude) {
		_longitude = longitude;
		setModified(true);
	}

	public double getNorthing() {
		return _northing;
	}

	public void setNorthing(double northing) {
		_northing = northing;
		setModified(true);
	}

	public int getNumber() {
		return _number;
	}


	public void setNumber(int number) {
		_number = number;
		setModified(true);
	}



	public String getOperator() {
		return _operator;
	}

	public void setOperator(String operator) {
		// This setter and the supplemental setters below do not call setModified.
		_operator = operator;
	}



	public String getPerOfRecord() {
		return _perOfRecord;
	}

	public void setPerOfRecord(String perOfRecord) {
		_perOfRecord = perOfRecord;
	}



	public String getRemarks() {
		return _remarks;
	}

	public void setRemarks(String remarks) {
		_remarks = remarks;
	}



	public String getShortId() {
		return _shortId;
	}

	public void setShortId(String shortId) {
		_shortId = shortId;
	}


	public void setModified(boolean modified) {
		// The flag always goes to the superclass. Only a true flag outside a load also marks the
		// project's data store modified and drops the cached map point; clearing the flag never
		// touches the data store.
		super.setModified(modified);
		if (modified && !getIgnoreModifiedEvents()) {
			((SSPProject)getProject()).getDataStore().setModified(true);
			_wpt = null;
		}
	}


	public void setState(String text) {
		_state = text;
	}

	public String getState() {
		return _state;
	}

	public void setStream(String text) {
		_stream = text;
	}

	public String getStream() {
		return _stream;
	}

	public void setDrainageArea(String text) {
		_drainageArea = text;
	}

	public String getDrainageArea() {
		return _drainageArea;
	}

	public void setGageDatum(String text) {
		_gageDatum = text;
	}

	public String getGageDatum() {
		return _gageDatum;
	}

	public void setVerticalDatum(String text) {
		_verticalDatum = text;
	}

	public String getVerticalDatum() {
		return _verticalDatum;
	}


	public void setCounty(String text) {
		_county = text;
	}

	public String getCounty() {
		return _county;
	}



	public void setLocation(String text) {
		_location = text;
	}

	public String getLocation() {
		return _location;
	}

	public void setDAUnits(String text) {
		_daUnits = text;
	}

	public String getDAUnits() {
		return _daUnits;
	}

	public void setUSGSNo(int value) {
		_usgsNo = value;
	}

	public int getUSGSNo() {
		return _usgsNo;
	}


	public void setHUC(String text) {
		_huc = text;
	}

	public String getHUC() {
		return _huc;
	}



	public void setDataContainer(DataContainer dc) {
		// Only a PairedDataContainer changes _dataType. Any other container, including null,
		// leaves the previous type.
		_dc = dc;
		if (_dc instanceof PairedDataContainer) {
			_dataType = DataType.PAIRED_DATA;
		}
	}

	public DataType determineDataType() {

		// Queries DSS on every call using the full study path with its D part kept. Record type
		// 200 gives PAIRED_DATA, and any other type gives TIME_SERIES.
		SSPProject proj = (SSPProject)getProject();
		DSSPathname pathname = new DSSPathname(_studyDssPath);
		boolean loadDc = false;

		DSSIdentifier dssId = new DSSIdentifier(proj.getStudyDssFile(), pathname.getPathname());
		int recordType = DssFileManagerImpl.getDssFileManager().getRecordType(dssId);
		if (200 == recordType) {
			return DataType.PAIRED_DATA;
		}
		return DataType.TIME_SERIES;
	}

	public DataContainer getDataContainer() {
		// Without a study path, returns whatever container is cached. For a non-paired record with
		// no time range, it returns null and leaves the cached container as it was.
		if (_studyDssPath != null) {
			SSPProject proj = (SSPProject)getProject();
			DSSPathname pathname = new DSSPathname(_studyDssPath);
			boolean loadDc = false;

			DSSIdentifier dssId = new DSSIdentifier(proj.getStudyDssFile(), pathname.getPathname());
			int recordType = DssFileManagerImpl.getDssFileManager().getRecordType(dssId);
			if (200 != recordType) {
				HecTime[] times = DssFileManagerImpl.getDssFileManager().getTSTimeRange(dssId, 0);
				if (times == null) {
					return null;
				}
				dssId.setTimeWindow(times[0], times[1]);
			}

			// Reloads only when nothing is cached or the cached container lacks record info, so a
			// container fully loaded by readData is reused.
			if (_dc == null || _dc.otherInfo == null) {
				loadDc = true;
			}

			if (loadDc) {
				try {
					if (200 == recordType) {
						_dc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
					}
					else {
						_dc = DssFileManagerImpl.getDssFileManager().readTS(dssId, true);
					}
					if (_dc != null && _dc.otherInfo == null) {
						// Record info is looked up with the identifier's own path here, whereas
						// readData uses its D-part-adjusted pathname.
						HecDSSRecordInfo recInfo = DssFileManagerImpl.getDssFileManager().getRecordInfo(dssId.getFileName(), dssId.getDSSPath());
						_dc.otherInfo = recInfo;
					}
					loadSupplementalInfo();
				}
				catch(Exception e) {
					// Any exception is printed and swallowed; _dc keeps whatever was assigned
					// before the failure.
					System.out.println("getDataContainer:Exception loading " + dssId);
				}
			}
		}
		return _dc;
	}

	public int getLabelPosition() {
		return 6;
	}

	public WorldPt getWorldPt() {
		return _wpt;
	}
	public void setWorldPt(WorldPt pt) {
		_wpt = pt;
	}

	public long getDssLastModifiedTime() {
		// Returns the record's last-written time in milliseconds, or -1 when no container is
		// available or the time is undefined. The info is read from _dc, which getDataContainer
		// has just returned or refreshed.
		DataContainer dc = getDataContainer();
		if (dc != null) {

			HecDSSRecordInfo dcInfo = (HecDSSRecordInfo)_dc.otherInfo;
			if (dcInfo != null && dcInfo.lastWrittenTime.isDefined()) {
				return dcInfo.lastWrittenTime.getTimeInMillis();
			}
		}
		return -1;
	}

	public DataType getDataType() {
		// Recomputes the type from DSS on every call and overwrites the cached type that writeData
		// emits.
		_dataType = determineDataType();
		return _dataType;
	}
}
