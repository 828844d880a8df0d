/*
 * Builds georeferenced branches from two files in one directory. The segment-centers table has one
 * header line and then one segment per line, and its segments are grouped into branches by the
 * branch number the parser reports. Polygons from the polygon file are then attached to segments
 * that the table already created. The branches are returned sorted. If the centers file cannot be
 * opened, the result is an empty list and the polygon file is not read.
 */
package hec2.wat.plugin.ceQualW2.io;

import hec.map.WorldPt;

import hec2.wat.plugin.ceQualW2.CeQualW2Plugin;
import hec2.wat.plugin.ceQualW2.model.GeoRefBranch;
import hec2.wat.plugin.ceQualW2.model.GeoRefSegment;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeoRefFile {
	
	public static final String CENTERS_FILE = "segment_centers.txt";
	public static final String POLYGONS_FILE = "polygon.bln";

	/**
	 * read the segment_centers file and polygon file and generate the geo ref branches
	 * @param dir - directory containing the files to read
	 * @return the list of geo ref branches from those files
	 */
	public static List<GeoRefBranch> readGeoRefFile(String dir) {
		List<GeoRefBranch> branchList = new ArrayList<GeoRefBranch>();
		Map<Integer,GeoRefBranch> branchMap = new HashMap<Integer,GeoRefBranch>();
		BufferedReader reader = CeQualW2Plugin.getReader(dir, CENTERS_FILE);
		if (reader != null) {
			try {
				// read the first header line
				reader.readLine();
				// A one-element array serves as an out-parameter through which the parser reports
				// each line's branch number.
				int[] branchNumber = new int[1];
				String line;
				while ((line = reader.readLine()) != null) {
					GeoRefSegment segment = GeoRefSegment.parseSegmentTableLine(line, branchNumber);
					int branchNum = branchNumber[0];
					// A line is skipped if it yields no segment or a branch number of zero or
					// less.
					if (segment != null && branchNum > 0) {
						GeoRefBranch branch = branchMap.get(branchNum);
						if (branch == null) {
							branch = new GeoRefBranch(branchNum);
							branchMap.put(branchNum, branch);
						}
						List<GeoRefSegment> segList = branch.getSegmentList();
						segList.add(segment);
					}
				}
				// Each branch's segments are sorted only after every line has been read.
				for (int branchNum : branchMap.keySet()) {
					GeoRefBranch branch = branchMap.get(branchNum);
					// sort the segments in each branch
					Collections.sort(branch.getSegmentList());
				}
			} catch (IOException ioe) {
				System.out.println("readGeoRefFile:error reading file " + CENTERS_FILE + ioe);
			} finally {
				if (reader != null) {
				    try {
				        reader.close();
				    } catch (IOException e) {
				        System.out.println("IOException " + e);
				        e.printStackTrace();
				    }
				}
			}
			reader = CeQualW2Plugin.getReader(dir, POLYGONS_FILE);
			if (reader != null) {
				try {
					int[] segmentNumber = new int[1];
					int[] branchNumber = new int[1];
					// The loop starts from a non-null empty list so it runs at least once; it
					// stops when parsePolygon returns null.
					List<WorldPt> polygon = Collections.emptyList();
					while (polygon != null) {
						polygon = GeoRefSegment.parsePolygon(reader, segmentNumber, branchNumber);
						if (polygon != null) {
							// A polygon is dropped if its branch or segment did not appear in the
							// centers file.
							GeoRefBranch branch = branchMap.get(branchNumber[0]);
							if (branch != null) {
								GeoRefSegment segment = branch.getGeoRefSegment(segmentNumber[0]);
								if (segment != null) {
									segment.setPolygon(polygon);
								}
							}
						}
					}
				} catch (IOException ioe) {
					System.out.println("readGeoRefFile:error reading file " + POLYGONS_FILE + ioe);
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
					        System.out.println("IOException " + e);
					        e.printStackTrace();
					    }
					}
				}
				
			}
			// HashMap order is arbitrary, so the branch list is sorted before it is returned.
			branchList.addAll(branchMap.values());
			Collections.sort(branchList);
		}
		return branchList;
	}
	
}
