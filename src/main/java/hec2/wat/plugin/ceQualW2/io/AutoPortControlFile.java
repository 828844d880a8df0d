/*
 * Reads and rewrites a fixed-column text file in which every field spans 8 characters. Parsing
 * looks for three marker lines in order: "DYNSTR1", followed by a line holding the structure
 * count; "DYNSTR2", followed by one line per structure; and "MONITOR", followed by one line per
 * structure. It fills `_data` with one APStructureData per counted structure. Writing reads the
 * existing file from the same directory and copies it line by line. Only the structure lines and
 * the monitor lines are rebuilt from `_data`, and even those keep the columns that are not edited.
 */
package hec2.wat.plugin.ceQualW2.io;

import hec2.wat.plugin.ceQualW2.model.APStructureData;
import hec2.wat.plugin.ceQualW2.model.APStructureData.APTargetType;
import hec2.wat.plugin.ceQualW2.model.APStructureData.APTempType;
import hec2.wat.plugin.ceQualW2.model.AutoPortData;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * read and write the autoport control file
 */
public class AutoPortControlFile extends AbstractControlFile<AutoPortData> {
	/**
	 * The same file name is used for parsing and for the copy that writing rebuilds.
	 */
	public static final String AUTO_PORT_CONTROL_FILE = "w2_selective.npt";
	
	/**
	 * instantiate a new instance of an autoport control file
	 */
	public AutoPortControlFile() {
		
	}

	@Override
	public boolean readControlFile(String dir) {
		List<String> lines = readFileLines(dir, AUTO_PORT_CONTROL_FILE);
		return parseControlLines(lines);
	}

	@Override
	public boolean parseControlLines(List<String> lines) {
		// `_data` is replaced before any check, so a failed parse leaves an empty AutoPortData
		// rather than the earlier data.
		_data = new AutoPortData();
		int nlines = lines.size();
		// readFileLines drops empty lines, so this counts only the non-empty ones.
		if (nlines < 2) {
			return false;
		}
		boolean found = false;
		String line = null;
		int iline = 0;
		// The match is case-insensitive and anywhere in the line; the first match wins, and the
		// count is on the next line.
		for (int i = 0; i < nlines; i++) {
			line = lines.get(i);
		    if (line.toUpperCase().indexOf("DYNSTR1") > -1) {
		    	iline = i + 1;
		    	found = true;
		    	break;
		    }
		}
		if (!found) {
			return false;
		}
		line = lines.get(iline);
		// The count comes from columns 16 to 23. A non-numeric value makes parseInt throw, and a
		// line shorter than 24 characters makes substring throw.
		int num = Integer.parseInt(line.substring(16, 24).trim());
		// Empty entries are created up front so the later loops can fill them by index.
		for (int i = 0; i < num; i++) {
			_data.addStructureData(new APStructureData());
		}
		found = false;
		for (int i = iline+1; i < nlines; i++) {
			line = lines.get(i);
		    if (line.toUpperCase().indexOf("DYNSTR2") > -1) {
		    	iline = i + 1;
		    	found = true;
		    	break;
		    }
		}
		if (!found) {
			return false;
		}
		// Each structure line holds the location type in columns 8 to 15, the branch in 16 to 23,
		// the location number in 24 to 31 and the temperature in 56 to 63; the type and number are
		// joined with one space, e.g. "X" and 12 give "X 12".
		for (int i = 0; i < num; i++) {
			line = lines.get(iline + i);
			String locType = line.substring(8, 16).trim();
			int locNum = Integer.parseInt(line.substring(24, 32).trim());
			String location = locType + " " + Integer.toString(locNum);
			int branch = Integer.parseInt(line.substring(16, 24).trim());
			double temp = Double.parseDouble(line.substring(56, 64).trim());
			APStructureData strucData = _data.getStructureList().get(i);
			strucData.setBranch(branch);
			strucData.setLocation(location);
			strucData.setTempType(APTempType.SINGLE);
			strucData.setSingleTemp(temp);
		}
		found = false;
		// The search for "MONITOR" starts after the structure lines.
		for (int i = iline + num; i < nlines; i++) {
			line = lines.get(i);
		    if (line.toUpperCase().indexOf("MONITOR") > -1) {
		    	iline = i + 1;
		    	found = true;
		    	break;
		    }
		}
		if (!found) {
			return false;
		}
		for (int i = 0; i < num; i++) {
			line = lines.get(iline + i);
			int iseg = Integer.parseInt(line.substring(8, 16).trim());
			APTargetType targetType = APTargetType.AT_SITE_TOTAL_RELEASE;
			int segment = 0;
			// The sign selects the target: -7 gives AT_SITE_OUTLET_RELEASE with segment 7, 7 gives
			// SEGMENT with segment 7, and 0 gives AT_SITE_TOTAL_RELEASE with segment 0.
			if (iseg < 0) {
				targetType = APTargetType.AT_SITE_OUTLET_RELEASE;
				segment = -iseg;
			} else if(iseg > 0) {
				targetType = APTargetType.SEGMENT;
				segment = iseg;
			}
			APStructureData strucData = _data.getStructureList().get(i);
			strucData.setTargetType(targetType);
			strucData.setSegment(segment);
		}
		return true;
	}

	@Override
	public boolean writeControlFile(String dir) {
		return writeControlFile(dir, AUTO_PORT_CONTROL_FILE);
	}

	@Override
	public boolean writeControlBuffer(String dir, BufferedWriter writer) throws IOException {
		// Returns true without writing any line.
		if (!_data.isCompute()) {
			return true;
		}
		// get the data for the structures
		List<APStructureData> structureList = _data.getStructureList();
		
		// get the lines from the original file
		List<String> lines = readFileLines(dir, AUTO_PORT_CONTROL_FILE);
		int nlines = lines.size();
		boolean found = false;
		String line = null;
		int iline = 0;
		// Lines up to and including the "DYNSTR1" marker are copied unchanged.
		for (int i = 0; i < nlines; i++) {
			line = lines.get(i);
			writer.write(line);
			writer.newLine();
		    if (line.toUpperCase().indexOf("DYNSTR1") > -1) {
		    	iline = i + 1;
		    	found = true;
		    	break;
		    }
		}
		if (!found) {
			return false;
		}
		// read from original file to get the number of structures - any differences will be ignored
		line = lines.get(iline);
		writer.write(line);
		writer.newLine();
		int num = Integer.parseInt(line.substring(16, 24).trim());
		// Capping the count at the list size keeps `get(i)` in range; if the file lists more
		// structures than that, the surplus original lines are copied unchanged by the later copy
		// loop.
		num = Math.min(num,structureList.size());
		found = false;
		for (int i = iline+1; i < nlines; i++) {
			line = lines.get(i);
			writer.write(line);
			writer.newLine();
		    if (line.toUpperCase().indexOf("DYNSTR2") > -1) {
		    	iline = i + 1;
		    	found = true;
		    	break;
		    }
		}
		if (!found) {
			return false;
		}
		// write each structure using the data and pieces of the original line
		for (int i = 0; i < num; i++) {
			APStructureData strucData = structureList.get(i);
			int branch = strucData.getBranch();
			String location = strucData.getLocation();
			// The location is split at its first space; with no space the whole string is the type
			// and the number is 0, and text after the space must parse as an int.
			int idx = location.indexOf(" ");
			String locType = location;
			int locNum = 0;
			if (idx > -1) {
				locType = location.substring(0, idx);
				locNum = Integer.parseInt(location.substring(idx+1));
			}
			double temp = strucData.getSingleTemp();
			// The original line supplies columns 0 to 7, 32 to 55 and everything from 64 onward.
			line = lines.get(iline + i);
			// Each field is right-aligned to 8 columns to match the reader's offsets. %8f prints
			// six decimals, which fill 8 characters below ten ("8.500000"); larger values drop
			// decimals until they fit ("12.50000"), so the columns after it stay in place.
			String tempText = String.format(Locale.ROOT, "%8f", temp);
			for (int d = 5; d >= 0 && tempText.length() > 8; d--) {
				tempText = String.format(Locale.ROOT, "%8." + d + "f", temp);
			}
			// The type, branch and number are right-aligned in 8 columns, so a wider value pushes
			// the columns after it to the right.
			String newLine = String.format("%s%8s%8d%8d%s%s%s",
					line.substring(0, 8),
					locType,
					branch,
					locNum,
					line.substring(32, 56),
					tempText,
					line.substring(64));
			writer.write(newLine);
			writer.newLine();
		}
		found = false;
		for (int i = iline + num; i < nlines; i++) {
			line = lines.get(i);
			writer.write(line);
			writer.newLine();
		    if (line.toUpperCase().indexOf("MONITOR") > -1) {
		    	iline = i + 1;
		    	found = true;
		    	break;
		    }
		}
		if (!found) {
			return false;
		}
		for (int i = 0; i < num; i++) {
			APStructureData strucData = structureList.get(i);
			int segment = strucData.getSegment();
			APTargetType targetType = strucData.getTargetType();
			int iseg = 0;
			// This reverses the parse mapping, and `Math.abs` makes the sign depend only on the
			// target type: SEGMENT with segment -4 writes 4.
			switch (targetType) {
			case AT_SITE_OUTLET_RELEASE:
				iseg = -Math.abs(segment);
				break;
			case SEGMENT:
				iseg = Math.abs(segment);
				break;
			case AT_SITE_TOTAL_RELEASE:
			default:
				iseg = 0;
				break;
			}
			line = lines.get(iline + i);
			// Only columns 8 to 15 are replaced.
			String newLine = String.format("%s%8d%s",
					line.substring(0, 8),
					iseg,
					line.substring(16));
			writer.write(newLine);
			writer.newLine();
		}
		// Every line after the monitor block is copied verbatim.
		for (int i = iline + num; i < nlines; i++) {
			line = lines.get(i);
			writer.write(line);
			writer.newLine();
		}
		return true;
	}


	
	
	
}
