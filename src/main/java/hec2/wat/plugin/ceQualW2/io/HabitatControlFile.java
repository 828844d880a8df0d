/*
 * Reads and writes a comma-separated list of fish groups. Parsing finds the first line containing
 * "#FISH", whose next line gives the group count and an output file name. It then finds a line
 * containing "NAMES OF FISH" and reads that many lines after it, each holding a name, a low
 * temperature, a high temperature and a DO limit. Writing ignores any existing file: it emits a
 * fixed header, the count with the fixed output name "habitat.opt", and one line per group.
 */
package hec2.wat.plugin.ceQualW2.io;

import hec2.wat.plugin.ceQualW2.model.FishGroupData;
import hec2.wat.plugin.ceQualW2.model.HabitatVolumeData;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;
import rma.util.rmaTokenizer;

/**
 * read/write the habitat control file
 */
public class HabitatControlFile extends AbstractControlFile<HabitatVolumeData> {
	public static final String HABITAT_CONTROL_FILE = "w2_habitat.npt";

	public HabitatControlFile() {
		
	}

	@Override
	public boolean readControlFile(String dir) {
		List<String> lines = readFileLines(dir, HABITAT_CONTROL_FILE);
		return parseControlLines(lines);
	}

	@Override
	public boolean parseControlLines(List<String> lines) {
		// `_data` is replaced before any check, so a failed parse leaves an empty
		// HabitatVolumeData.
		_data = new HabitatVolumeData();
		int nlines = lines.size();
		if (nlines < 2) {
			return false;
		}
		boolean found = false;
		String line = null;
		int iline = 0;
		for (int i = 0; i < nlines; i++) {
			line = lines.get(i);
		    if (line.toUpperCase().indexOf("#FISH") > -1) {
		    	iline = i + 1;
		    	found = true;
		    	break;
		    }
		}
		if (!found) {
			return false;
		}
		line = lines.get(iline);
		rmaTokenizer tok = new rmaTokenizer(line, ",", false);
		int nfish = RMAIO.parseInt(tok.nextToken(), 0);
		String optFile = tok.nextToken();
		optFile = cleanName(optFile);
		found = false;
		// The search begins at the count line rather than after it.
		for (int i = iline; i < nlines; i++) {
			line = lines.get(i);
		    if (line.toUpperCase().indexOf("NAMES OF FISH") > -1) {
		    	found = true;
		    	iline = i + 1;
		    	break;
		    }
		}
		if (!found) {
			return false;
		}
		List<FishGroupData> fishGroupList = new ArrayList<FishGroupData>();
		// The count line sets how many lines are read after the names header.
		for (int i = 0; i < nfish; i++) {
			// Double quotes are stripped before splitting, and cleanName then keeps only the
			// trimmed text between the first and last single quotes, if there are any.
			line = lines.get(i + iline).replaceAll("\"", "");
			tok = new rmaTokenizer(line, ",", false);
			String groupName = tok.nextToken().trim();
			groupName = cleanName(groupName);
			String valstr = tok.nextToken();
			// -99. is passed as the fallback for each numeric field.
			double minTemp = RMAIO.parseDouble(valstr, -99.);
			valstr = tok.nextToken();
			double maxTemp = RMAIO.parseDouble(valstr, -99.);
			valstr = tok.nextToken();
			double minDo = RMAIO.parseDouble(valstr, -99.);
			FishGroupData fish = new FishGroupData(groupName, minTemp, maxTemp, minDo);
			fishGroupList.add(fish);
		}
		_data.setFishGroupList(fishGroupList);
		return true;
	}

	@Override
	public boolean writeControlFile(String dir) {
		return writeControlFile(dir, HABITAT_CONTROL_FILE);
	}

	@Override
	public boolean writeControlBuffer(String dir, BufferedWriter writer) throws IOException {
		// Returns true without writing any line.
		if (!_data.isCompute()) {
			return true;
		}
		
		writer.write("\"#FISH CRITERIA\",\"OUTPUTFILENAME\"");
		writer.newLine();
		int numFish = _data.getNumberOfFishGroups();
		writer.write(String.valueOf(numFish) + ",\"habitat.opt\"");
		writer.newLine();
		writer.write("\"NAMES OF FISH\",\"TEMP-low\",\"TEMP-high\",\"DO limits\"");
		writer.newLine();
		List<FishGroupData> fishList = _data.getFishGroupList();
		for (int i = 0; i < numFish; i++) {
			FishGroupData fish = fishList.get(i);
			String fishName = fish.getFishGroupName();
			double minT = fish.getMinTemp();
			double maxT = fish.getMaxTemp();
			double minDO = fish.getMinDO();
			// The name is written in double quotes and the numbers through `String.valueOf`, so 12
			// is written as "12.0".
			writer.write("\"" + fishName + "\"," + String.valueOf(minT) + "," + String.valueOf(maxT) + "," + String.valueOf(minDO));
			writer.newLine();
		}
		return true;
	}
}
