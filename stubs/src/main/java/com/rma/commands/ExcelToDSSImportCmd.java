// Stand-in for the framework's spreadsheet import; with no spreadsheet program here it reads the sheet saved as CSV text.
package com.rma.commands;

import com.rma.io.RmaFile;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The block is a cell range such as "A2:B40": its first column holds dates and times, its second
 * the values. The file is read as comma-separated text (a sheet saved as CSV); the worksheet name
 * is kept for the caller only.
 */
public class ExcelToDSSImportCmd
{
	private final RmaFile _file;
	private final String _block;
	private TimeSeriesContainer _tsc;

	public ExcelToDSSImportCmd(RmaFile file, String worksheet, String block)
	{
		_file = file;
		_block = block == null ? "" : block.trim().toUpperCase();
	}

	public boolean importData()
	{
		int[] cells = parseRange(_block);
		if (cells == null)
		{
			return false;
		}
		List<Integer> times = new ArrayList<>();
		List<Double> values = new ArrayList<>();
		try (BufferedReader reader = _file.getBufferedReader())
		{
			if (reader == null)
			{
				return false;
			}
			String line;
			for (int row = 1; (line = reader.readLine()) != null && row <= cells[3]; row++)
			{
				String[] fields = line.split(",", -1);
				if (row < cells[1] || fields.length <= cells[0] + 1)
				{
					continue;
				}
				HecTime t = new HecTime(fields[cells[0]].trim());
				try
				{
					values.add(Double.parseDouble(fields[cells[0] + 1].trim()));
					times.add(t.value());
				}
				catch (NumberFormatException e)
				{
					// a row without a number is skipped
				}
			}
		}
		catch (IOException e)
		{
			return false;
		}
		if (times.isEmpty())
		{
			return false;
		}
		_tsc = new TimeSeriesContainer();
		_tsc.numberValues = times.size();
		_tsc.times = new int[times.size()];
		_tsc.values = new double[times.size()];
		for (int i = 0; i < times.size(); i++)
		{
			_tsc.times[i] = times.get(i);
			_tsc.values[i] = values.get(i);
		}
		_tsc.startTime = _tsc.times[0];
		_tsc.endTime = _tsc.times[_tsc.numberValues - 1];
		return true;
	}

	/** {first column (0-based), first row, last column, last row (1-based)} of a range like "A2:B40". */
	private static int[] parseRange(String block)
	{
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("([A-Z]+)(\\d+):([A-Z]+)(\\d+)").matcher(block);
		if (!m.matches())
		{
			return null;
		}
		return new int[] {column(m.group(1)), Integer.parseInt(m.group(2)), column(m.group(3)), Integer.parseInt(m.group(4))};
	}

	private static int column(String letters)
	{
		int c = 0;
		for (int i = 0; i < letters.length(); i++)
		{
			c = c * 26 + (letters.charAt(i) - 'A' + 1);
		}
		return c - 1;
	}

	public TimeSeriesContainer getTimeSeriesContainer()
	{
		return _tsc;
	}
}
