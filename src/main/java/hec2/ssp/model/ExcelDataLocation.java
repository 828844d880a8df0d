/*
 * Describes data stored in an Excel workbook by location, worksheet and block, setting these from
 * key/value pairs and writing them back as indented text lines.
 */
package hec2.ssp.model;

import java.io.BufferedWriter;

import rma.util.RMAIO;

public class ExcelDataLocation extends AbstractDataLocation
{
	private String _worksheet;
	private String _block;
	
	@Override
	public void addParameters(String type, String param)
	{
		// Keys are matched without regard to case; any other key is ignored.
		if ("Location".equalsIgnoreCase(type))
		{
			setLocation(param);
		}
		else if ("Worksheet".equalsIgnoreCase(type))
		{
			setWorksheet(param);
		}
		else if ("Block".equalsIgnoreCase(type))
		{
			setBlock(param);
		}
	}
	
	@Override
	public void writeParameters(BufferedWriter writer)
	{
		if (writer == null)
		{
			return;
		}
		// The field keys written below match those that addParameters accepts; a null worksheet or
		// block is written as the text "null".
		RMAIO.fout(writer, "     Type: Excel");
		RMAIO.fout(writer, "     Location: " + getLocation());
		RMAIO.fout(writer, "     Worksheet: " + getWorksheet());
		RMAIO.fout(writer, "     Block: " + getBlock());
	}
	
	/**
	 * @return the block
	 */
	public String getBlock()
	{
		return _block;
	}

	/**
	 * @param block the block to set
	 */
	public void setBlock(String block)
	{
		_block = block;
	}

	/**
	 * @return the worksheet
	 */
	public String getWorksheet()
	{
		return _worksheet;
	}

	/**
	 * @param worksheet the worksheet to set
	 */
	public void setWorksheet(String worksheet)
	{
		_worksheet = worksheet;
	}
	
}
