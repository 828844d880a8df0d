/*
 * Reads a CSV table of initial concentrations into an InitialConditionsData model, and writes that
 * model back out as control text. Parsing keeps one ICParameterData per upper-cased parameter
 * name, and each one holds either constant values or vertical profile file entries, keyed by water
 * body. Writing first emits the temperature rows, then one row per other parameter, then a section
 * that lists profile files. readControlFile replaces _data with the parsed result, and
 * writeControlBuffer reads _data, so a read must come before a write.
 */
package hec2.wat.plugin.ceQualW2.io;

import hec2.wat.plugin.ceQualW2.model.ICConstParameterData;
import hec2.wat.plugin.ceQualW2.model.ICConstWBParameterData;
import hec2.wat.plugin.ceQualW2.model.ICParameterData;
import hec2.wat.plugin.ceQualW2.model.ICVPRParameterData;
import hec2.wat.plugin.ceQualW2.model.ICVPRSegParameterData;
import hec2.wat.plugin.ceQualW2.model.ICVPRWBParameterData;
import hec2.wat.plugin.ceQualW2.model.InitialConditionsData;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rma.util.RMAIO;

public class InitialConditionsControlFile extends AbstractControlFile<InitialConditionsData>
{
	public static final String INITIAL_CONDITIONS_CONTROL_FILE = "table_initial_concentrations.csv";

	public boolean readControlFile(String dir)
	{
		List<String> lines = readFileLines(dir, INITIAL_CONDITIONS_CONTROL_FILE);
		return parseControlLines(lines);
	}

	public boolean parseControlLines(List<String> lines)
	{
		// The model is replaced before any checks, so a failed parse leaves an empty model and not
		// the previous one.
		_data = new InitialConditionsData();
		int nlines = lines.size();
		// With fewer than two lines there cannot be both a header and a data row.
		if(nlines<2)
			return false;
		boolean found = false;
		String line = null;
		String[] data;
		int iline = 0;
		for (int i = 0; i < nlines; i++)
		{
			line = lines.get(i);
			data = null;
			if(line!=null)
			{
				// Quotes are removed before splitting so that quoted cells match the header text,
				// but a comma inside quotes still splits the cell.
				line = line.replaceAll("\"","");
				data = line.split(",");
			}
			// The header row is the first row whose first cell is WATER_BODY# in any case. Data
			// starts on the next line, and everything above the header is ignored.
			if(data!=null && data[0].trim().toUpperCase().equals("WATER_BODY#"))
			{
				iline = i + 1;
				found = true;
				break;
			}
		}
		if(!found)
			return false;
		for (int i = iline; i < nlines; i++)
		{
			line = lines.get(i);
			data = null;
			if(line!=null)
			{
				line = line.replaceAll("\"","");
				data = line.split(",");
			}
			// split drops trailing empty strings, so a row such as "1,DO,6.5,x," yields only four
			// cells and is skipped.
			if(data!=null && data.length>=5)
			{
				String wbStr= data[0];
				// The parameter name is upper-cased so that rows for "do" and "DO" merge, and so
				// the writer can find temperature under "TEMPERATURE".
				String param = data[1].trim().toUpperCase();
				String initStr = data[2];
				String exfStr = data[3].trim();
				String file = data[4].trim();
				int wb = RMAIO.parseInt(wbStr);
				double initVal = RMAIO.parseDouble(initStr);
				ICParameterData.ICType type = ICParameterData.ICType.CONSTANT_VALUE;
				// A file cell that is empty or reads NOT USED in any case gives a constant. For
				// example, "2,DO,6.5,,NOT USED" stores the constant 6.5 for water body 2.
				if(file!=null && !file.isEmpty() && !file.trim().toUpperCase().equals("NOT USED"))
					type = ICParameterData.ICType.VERTICAL_PROFILES;
				ICParameterData icParam = _data.getParamData(param);
				if(icParam==null)
				{
					icParam = new ICParameterData(param);
					_data.addParamData(icParam);
				}
				// Each row overwrites the type, so the last row read for a parameter sets it.
				icParam.setType(type);
				switch (type){
				case VERTICAL_PROFILES:
					ICVPRParameterData vpData = icParam.getVPRParamData();
					ICVPRWBParameterData vprWbParam = vpData.getWBParamFromWB(wb);
					// Only the first row for a given parameter and water body is kept; later
					// duplicates are ignored.
					if(vprWbParam==null)
					{
						vprWbParam = new ICVPRWBParameterData(wb,file,0.0,0.0);
						vpData.addVPRWBParamData(vprWbParam);
					}
					break;
				case CONSTANT_VALUE:
				default:
					ICConstParameterData constData = icParam.getConstParamData();
					ICConstWBParameterData constWbParam = constData.getWBParamForWB(wb);
					if(constWbParam==null)
					{
						constWbParam = new ICConstWBParameterData(wb, initVal);
						constData.addConstWBParamData(constWbParam);
					}
				}
			}
		}
		return true;
	}

	public boolean writeControlFile(String dir)
	{
		return writeControlFile(dir,INITIAL_CONDITIONS_CONTROL_FILE);
	}

	public boolean writeControlBuffer(String dir, BufferedWriter writer) throws IOException
	{
		// When the model is not marked as edited, nothing is written and the call still reports
		// success.
		if(!_data.isEdit())
			return true;
		ICParameterData tempICParam = _data.getParamData("TEMPERATURE");
		int numTempData = 0;
		int numTempParams = 0;
		List<Object> tempParamList = null;
		boolean tempHasFiles = false;
		boolean tempHasProfs = false;
		if(tempICParam!=null)
		{
			// Entries come back ordered by water body, and each one becomes one output line in
			// that order.
			tempParamList = tempICParam.getParamListSortedByWB();
			numTempParams = tempParamList.size();
			if(numTempParams>0)
			{
				// Temperature counts as one parameter, so numNonTempData below leaves it out.
				numTempData = 1;
				writer.write("\"INIT CND\",\"T2I\"");
				writer.newLine();
				for(int i=0; i<numTempParams; i++)
				{
					Object paramObj = tempParamList.get(i);
					if(paramObj instanceof ICConstWBParameterData)
					{
						ICConstWBParameterData constWBParam = (ICConstWBParameterData)paramObj;
						int wb = constWBParam.getWaterBody();
						double val = constWBParam.getVal();
						// For example, a constant 12.5 for water body 1 is written as "Wb 1",
						// 12.5.
						writer.write("\"Wb " + String.valueOf(wb) + "\", " + String.valueOf(val));
						writer.newLine();
					}
					else if(paramObj instanceof ICVPRWBParameterData) // or vertical profile file
					{
						ICVPRWBParameterData vprWBParam = (ICVPRWBParameterData)paramObj;
						int wb = vprWBParam.getWaterBody();
						// A water body that uses a profile file gets -1.0 in place of a value, and
						// its file name is listed later under VPR FILE.
						writer.write("\"Wb " + String.valueOf(wb) + "\", -1.0");
						writer.newLine();
						tempHasFiles = true;
					}
					else if(paramObj instanceof ICVPRSegParameterData) // or vertical profile by segment
					{
						ICVPRSegParameterData vprSegParam = (ICVPRSegParameterData)paramObj;
						int wb = 0;
						writer.write("\"Wb " + String.valueOf(wb) + "\", -1.0");
						writer.newLine();
						tempHasProfs = true;
					}
					else
					{
						// An entry of any other type still writes a line, so the line count
						// matches the entry count.
						writer.write("\"Wb 0\", 0.0");
						writer.newLine();
					}
				}
			}
		}
		int numData = _data.getNumberOfParameters();
		int numNonTempData = numData-numTempData;
		Map<ICParameterData,List<Object>> mapParamList = new HashMap<ICParameterData,List<Object>>();
		Set<ICParameterData> setHasFiles = new HashSet<ICParameterData>();
		Set<ICParameterData> setHasProfs = new HashSet<ICParameterData>();
		
		// The section runs if there are other parameters or if temperature has profile files, but
		// its header is written only in the first case.
		if(numNonTempData>0 || tempHasFiles)
		{
			if(numNonTempData>0)
			{
				writer.write("\"CST ICON\",\"C2IWB\",\"C2IWB\",\"C2IWB\",\"C2IWB\",\"C2IWB\",\"C2IWB\"");
				writer.newLine();
			}
			List<ICParameterData> icParamList = _data.getParamList();
			// Parameters are visited in getParamList order. Each non-temperature parameter with
			// entries gets one line: its quoted name, then one value per water body. For example,
			// DO with a constant 6.5 for water body 1 and a file for water body 2 gives "DO", 6.5,
			// -1.0.
			for(int j=0; j<numData; j++)
			{
				ICParameterData icParam = icParamList.get(j);
				String param = icParam.getParam();
				if(!"TEMPERATURE".equals(param))
				{
					List<Object> paramList = icParam.getParamListSortedByWB();
					// The sorted list is cached so that the file section below walks the same
					// entries in the same order.
					mapParamList.put(icParam, paramList);
					int numParams = paramList.size();
					if(numParams > 0)
					{
						writer.write("\"" + param + "\"");
						for(int i=0; i<numParams; i++)
						{
							Object paramObj = paramList.get(i);
							if(paramObj instanceof ICConstWBParameterData)
							{
								ICConstWBParameterData constWBParam = (ICConstWBParameterData)paramObj;
								constWBParam.getWaterBody();
								double val = constWBParam.getVal();
								writer.write(", " + String.valueOf(val));
							}
							else if(paramObj instanceof ICVPRWBParameterData) // or vertical profile file
							{
								ICVPRWBParameterData vprWBParam = (ICVPRWBParameterData)paramObj;
								vprWBParam.getWaterBody();
								writer.write(", -1.0");
								setHasFiles.add(icParam);
							}
							else if(paramObj instanceof ICVPRSegParameterData) // or vertical profile by segment
							{
								ICVPRSegParameterData vprSegParam = (ICVPRSegParameterData)paramObj;
								int wb = 0;
								// A segment-profile entry writes 0.0 in the parameter row.
								writer.write(", 0.0");
								setHasProfs.add(icParam);
							}
							else
							{
								writer.write(", 0.0");
							}
						}
						// one row per constituent, one column per water body
						writer.newLine();
					}
				}
			}
			// Temperature files are listed first, then the files of other parameters in parameter
			// order. Each is written as "Wb n", followed by the file name without quotes.
			if(tempHasFiles || !setHasFiles.isEmpty())
			{
				writer.write("\"VPR FILE\"");
				writer.newLine();
				if(tempHasFiles)
				{
					for(int i=0; i<numTempParams; i++)
					{
						Object paramObj = tempParamList.get(i);
						if(paramObj instanceof ICVPRWBParameterData)
						{
							ICVPRWBParameterData vprWBParam = (ICVPRWBParameterData)paramObj;
							int wb = vprWBParam.getWaterBody();
							String file = vprWBParam.getVPRFile();
							writer.write("\"Wb " + String.valueOf(wb) + "\", " + file);
							writer.newLine();
						}
					}
				}
				// setHasFiles can only be non-empty when a non-temperature parameter exists, so
				// this guard skips only an empty loop.
				if(numNonTempData>0)
				{
					for(int j=0; j<numData; j++)
					{
						ICParameterData icParam = icParamList.get(j);
						String param = icParam.getParam();
						if(!"TEMPERATURE".equals(param))
						{
							if(setHasFiles.contains(icParam))
							{
								List<Object> paramList = mapParamList.get(icParam);
								int numParams = paramList.size();
								for(int i=0; i<numParams; i++)
								{
									Object paramObj = paramList.get(i);
									if(paramObj instanceof ICVPRWBParameterData)
									{
										ICVPRWBParameterData vprWBParam = (ICVPRWBParameterData)paramObj;
										int wb = vprWBParam.getWaterBody();
										String file = vprWBParam.getVPRFile();
										writer.write("\"Wb " + String.valueOf(wb) + "\", " + file);
										writer.newLine();
									}
								}
							}
						}
					}
				}
				
			}
		}
		return true;
	}
	
}
