/*
 * Holds one row of a CE-QUAL-W2 table file (name, file path, description, parameter, type, count
 * and total, units and time step) and turns comma-separated table lines into such rows. Each
 * static parse method strips quotes, splits on commas, rejects short lines with null and fills the
 * columns it knows, using empty strings for those its table lacks. getDssPath builds a DSS
 * pathname from the name and parameter. main picks a parser from the table file's name, skips the
 * header line and gathers the parsed rows, keeping only the first of each run of multi-count rows
 * that share a name and parameter.
 */
package hec2.wat.plugin.ceQualW2.model;

import hec.heclib.dss.DSSPathname;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

public class W2Flow implements Cloneable {
	private String _name;
	private String _desc;
	private String _path;
	private String _param;
	private String _type;
	/**
	 * Count and total come from the two halves of the count/total column, split on "/".
	 */
	private int _cnt;
	private int _tot;
	private String _units;
	private double _tStep;
	
	public W2Flow(String name, String path, String desc, String param, String type, int cnt, int tot, String units, double tStep) {
		_name = name;
		_path = path;
		_desc = desc;
		_param = param;
		_type = type;
		_cnt = cnt;
		_tot = tot;
		_units = units;
		_tStep = tStep;
	}

	public String getName() {
		return _name;
	}
	public String getPath() {
		return _path;
	}
	public String getDescription() {
		return _desc;
	}
	public String getParam() {
		return _param;
	}
	public String getType() {
		return _type;
	}
	public int getCount() {
		return _cnt;
	}
	public int getTot() {
		return _tot;
	}
	public String getUnits() {
		return _units;
	}
	public double getTStep() {
		return _tStep;
	}

	public String toString() {
		return _name;
	}

	/**
	 * Equal when name and parameter match, whatever the other fields hold. Because the argument is
	 * W2Flow and not Object, this method is picked only where the static type is W2Flow, as in
	 * main.
	 */
	public boolean equals(W2Flow that) {
		if (this == that) {
			return true;
		}
		if (that == null) {
			return false;
		}
		return _name.equals(that._name) && _param.equals(that._param);
	}

	@SuppressWarnings("unused")
	public static W2Flow parseInflowOutflowTableLine(String line) {
		String[] data = null;
		
		if (line != null) {
			// Quotes are removed before splitting, so a quoted field arrives bare; a comma inside
			// quotes still splits the field.
			line = line.replaceAll("\"", "");
			data = line.split(",");
		}
		// A null line or one with fewer than seven columns gives null, which main skips.
		if ((data == null) || (data.length < 7)) {
			return null;
		}
		String name = data[0];
		String type = data[1];
		String desc = data[2];
		// Precipitation rows in this table give no flow at all.
		if ("precipitation".equalsIgnoreCase(desc)) {
			return null;
		}
		String units = data[3];
		String cnt = data[4];
		String file = data[5];
		String tStep = data[6];

		int num = RMAIO.parseInt(RMAIO.getType(cnt, "/"));
		int total = RMAIO.parseInt(RMAIO.getParam(cnt, "/"));
		double timeStep = RMAIO.parseDouble(tStep);

		// The parameter is always "flow" here, and the file column becomes the path.
		W2Flow flow = new W2Flow(name, file, desc, "flow", type, num, total, units, timeStep);

		return flow;
	}

	@SuppressWarnings("unused")
	public static W2Flow parseWaterQualityTableLine(String line) {
		String[] data = null;
		
		if (line != null) {
			line = line.replaceAll("\"", "");
			data = line.split(",");
		}
		if ((data == null) || (data.length < 6)) {
			return null;
		}
		String name = data[0];
		String param = data[1];
		String units = data[2];
		String cnt = data[3];
		String file = data[4];
		String tStep = data[5];

		int num = RMAIO.parseInt(RMAIO.getType(cnt, "/"));
		int total = RMAIO.parseInt(RMAIO.getParam(cnt, "/"));
		double timeStep = RMAIO.parseDouble(tStep);

		// This table has no description or type column, so both are empty and isOutflow is false
		// for these rows.
		W2Flow flow = new W2Flow(name, file, "", param, "", num, total, units, timeStep);

		return flow;
	}

	/*
	 * columns: name, param, units, count/total, file, time step
	 */
	@SuppressWarnings("unused")
	public static W2Flow parseMetTableLine(String line) {
		String[] data = null;
		
		if (line != null) {
			line = line.replaceAll("\"", "");
			data = line.split(",");
		}
		if ((data == null) || (data.length < 6)) {
			return null;
		}
		String name = data[0];
		String param = data[1];
		String units = data[2];
		String cnt = data[3];
		String file = data[4];
		String tStep = data[5];

		int num = RMAIO.parseInt(RMAIO.getType(cnt, "/"));
		int total = RMAIO.parseInt(RMAIO.getParam(cnt, "/"));
		double timeStep = RMAIO.parseDouble(tStep);

		W2Flow flow = new W2Flow(name, file, "", param, "", num, total, units, timeStep);

		return flow;
	}

	/*
	 * columns: name, param, units, count/total, file, time step
	 */
	@SuppressWarnings("unused")
	public static W2Flow parseOutputTableLine(String line) {
		String[] data = null;
		
		if (line != null) {
			line = line.replaceAll("\"", "");
			data = line.split(",");
		}
		if ((data == null) || (data.length < 6)) {
			return null;
		}
		String name = data[0];
		String param = data[1];
		String units = data[2];
		String cnt = data[3];
		String file = data[4];
		String tStep = data[5];

		int num = RMAIO.parseInt(RMAIO.getType(cnt, "/"));
		int total = RMAIO.parseInt(RMAIO.getParam(cnt, "/"));
		double timeStep = RMAIO.parseDouble(tStep);

		W2Flow flow = new W2Flow(name, file, "", param, "", num, total, units, timeStep);

		return flow;
	}

	/**
	 * Object.clone copies the fields one by one; they are strings and primitives, so the copy
	 * shares nothing that can change.
	 */
	public W2Flow clone() {
        try {
        	W2Flow flow = (W2Flow)super.clone();
        	return flow;
        } catch (CloneNotSupportedException cne) {
        	System.out.println("clone: exception " + cne);
        	return null;
        }
	}
	public boolean isOutflow() {
		// Case-sensitive test: "outflow" counts, "Outflow" does not.
		return _type.startsWith("out");
	}
	
	public String getDssPath() {
		DSSPathname pathname = new DSSPathname();
		
		pathname.setBPart(getName());
		pathname.setCPart(getParam());
		// Only the B, C and F parts are set; the F part carries the flow name after a fixed
		// prefix.
		pathname.setFPart("alt:ap:CE-QUAL-W2-" + getName());
			
		return pathname.getPathname();
	}
	public static void main(String[] args) {
		if (args.length == 0) {
			System.out.println("main:"  + W2Flow.class.getName() + " table file");
			System.exit(1);
		}
		
		String file = RMAIO.getFileFromPath(args[0]);
		 LineParser parser = null;
		 // The bare file name picks the parser; any other name leaves parser null and the program
		 // exits with status 2.
		 if ("table_meteorology.opt".equals(file)) {
			 parser = new LineParser() {
				public W2Flow parseLine(String line) {
					return W2Flow.parseMetTableLine(line);
				}
			 };
		 }
		 else if ("table_water_quality.opt".equals(file)) {
			 parser = new LineParser() {
					public W2Flow parseLine(String line) {
						return W2Flow.parseWaterQualityTableLine(line);
					}
				 };
		 }
		 else if ("table_inflows_outflows.opt".equals(file)) {
			 parser = new LineParser() {
					public W2Flow parseLine(String line) {
						return W2Flow.parseInflowOutflowTableLine(line);
					}
				 };
		 }
		 if (parser == null) {
			System.out.println("main:unable to determine file type for "  + args[0]);
			System.exit(2);
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(args[0]));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			System.exit(3);
		}
		List<W2Flow> flows = new ArrayList<W2Flow>();
		try {
			// read header line
			String line = reader.readLine();
			// The first readLine above consumes the header, so this loop starts at the first data
			// row.
			for (; (line = reader.readLine()) != null; ) {
				W2Flow flow = parser.parseLine(line);
				// A row is kept if its count is at most 1, the list is empty, or it differs from
				// the last kept row. Example: "Dam" flow rows with counts 1/3, 2/3, 3/3 give one
				// entry, since the second and third equal the first by name and parameter.
				if ((flow != null) &&
					((flow.getCount() <= 1) ||
					 (flows.size() <= 0) ||
					 (!flow.equals(flows.get(flows.size() - 1)))
					)) {
					flows.add(flow);
				}
			}
		}
		catch (IOException ioe) {
			System.out.println("readMetFile:error reading Met file " + ioe);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Lets main choose one table parser and then call it for every line.
	 */
	private interface LineParser
	{
		public W2Flow parseLine(String line);
	}
}
