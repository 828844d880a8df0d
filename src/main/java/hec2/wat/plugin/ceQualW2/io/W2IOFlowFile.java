/*
 * Static helpers read four CSV tables from a directory into W2Flow objects, each table through its
 * own W2Flow parse method. Every helper appends to the list it is given and returns that same
 * list, so results from several tables can build up in one list. When CeQualW2Plugin.getReader
 * returns null, the list comes back unchanged.
 */
package hec2.wat.plugin.ceQualW2.io;

import hec2.wat.plugin.ceQualW2.CeQualW2Plugin;
import hec2.wat.plugin.ceQualW2.model.W2Flow;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;

public class W2IOFlowFile
{


	// file names
	public static final String MET_OUT_FILE = "table_meteorology.csv";
	public static final String WATER_QUALITY_OUT_FILE = "table_water_quality.csv";
	public static final String FLOW_IN_OUT_FILE = "table_inflows_outflows.csv";
	public static final String OUTPUT_FILES_FILE = "table_output_files.csv";


	/**
	 * flows is changed in place and returned. It must be non-null whenever the file can be opened.
	 */
	public static List<W2Flow> readWaterQualityFile(List<W2Flow> flows, String dir)
	{
		BufferedReader reader = CeQualW2Plugin.getReader(dir, WATER_QUALITY_OUT_FILE);
		if(reader==null)
			return flows;
		try
		{
			//read header
			reader.readLine();
			String line;
			W2Flow flow;
			while ((line = reader.readLine()) != null)
			{
				flow = W2Flow.parseWaterQualityTableLine(line);
				// Lines that the parser rejects with null are dropped without notice.
				if(flow!=null)
					flows.add(flow);
			}

		}
		catch (IOException ioe)
		{
			// After a read error, the rows read so far stay in the list and the method still
			// returns normally.
			System.out.println("readWaterQualityFile:error reading Water Quality file " + ioe);
		}
		finally
		{
			// The reader is closed in finally so that it is released on both the normal path and
			// the error path.
			if(reader!=null)
			{
				try
				{
					reader.close();
				} catch (IOException e)
				{
					System.out.println("IOException " + e);
					e.printStackTrace();
				}
			}
		}
		return flows;
	}

	/**
	 * Follows the same steps as readWaterQualityFile but on the meteorology table, parsing each
	 * line with parseMetTableLine.
	 */
	public static List<W2Flow> readMetFile(List<W2Flow> flows, String dir)
	{
		BufferedReader reader = CeQualW2Plugin.getReader(dir, MET_OUT_FILE);
		if(reader==null)
			return flows;
		try
		{
			//read header
			reader.readLine();
			String line;
			W2Flow flow;
			while ((line = reader.readLine()) != null)
			{
				flow = W2Flow.parseMetTableLine(line);
				if(flow!=null)
					flows.add(flow);
			}

		}
		catch (IOException ioe)
		{
			System.out.println("readMetFile:error reading Met file " + ioe);
		}
		finally
		{
			if(reader!=null)
			{
				try
				{
					reader.close();
				} catch (IOException e)
				{
					System.out.println("IOException " + e);
					e.printStackTrace();
				}
			}
		}
		return flows;
	}

	/**
	 * Follows the same steps on the inflow and outflow table, parsing each line with
	 * parseInflowOutflowTableLine.
	 */
	public static List<W2Flow> readInflowOutflowFile(List<W2Flow> flows, String dir)
	{
		BufferedReader reader = CeQualW2Plugin.getReader(dir, FLOW_IN_OUT_FILE);
		if(reader==null)
			return flows;
		try
		{
			//read header
			reader.readLine();
			String line;
			W2Flow flow;
			while ((line = reader.readLine()) != null)
			{
				flow = W2Flow.parseInflowOutflowTableLine(line);
				if(flow!=null)
					flows.add(flow);
			}

		}
		catch (IOException ioe)
		{
			System.out.println("readInflowOutflowFile:error reading inflow_outflow file " + ioe);
		}
		finally
		{
			if(reader!=null)
			{
				try
				{
					reader.close();
				} catch (IOException e)
				{
					System.out.println("IOException " + e);
					e.printStackTrace();
				}
			}
		}
		return flows;
	}

	/**
	 * Follows the same steps on the output files table, parsing each line with
	 * parseOutputTableLine.
	 */
	public static List<W2Flow> readOutputFile(List<W2Flow> flows, String dir)
	{
		BufferedReader reader = CeQualW2Plugin.getReader(dir, OUTPUT_FILES_FILE);
		if(reader==null)
			return flows;
		try
		{
			//read header
			reader.readLine();
			String line;
			W2Flow flow;
			while ((line = reader.readLine()) != null)
			{
				flow = W2Flow.parseOutputTableLine(line);
				if(flow!=null)
					flows.add(flow);
			}

		}
		catch (IOException ioe)
		{
			System.out.println("readOutputFile:error reading Output file " + ioe);
		}
		finally
		{
			if(reader!=null)
			{
				try
				{
					reader.close();
				} catch (IOException e)
				{
					System.out.println("IOException " + e);
					e.printStackTrace();
				}
			}
		}
		return flows;
	}


}
