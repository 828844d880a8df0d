// Stand-in for the framework's text import: reads the rows of a delimited text file.
package com.rma.commands;

import com.rma.io.RmaFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TextToDSSImportCmd
{
	private final RmaFile _file;
	private final String _selection;
	private final String _delimiter;
	private final List<String[]> _data = new ArrayList<>();

	/** @param selection the 1-based rows to read, as "first-last"; empty for all rows */
	public TextToDSSImportCmd(RmaFile file, String selection, String delimiter)
	{
		_file = file;
		_selection = selection == null ? "" : selection.trim();
		_delimiter = delimiter;
	}

	public boolean importData()
	{
		_data.clear();
		int first = 1;
		int last = Integer.MAX_VALUE;
		String[] range = _selection.split("-");
		if (_selection.length() > 0)
		{
			try
			{
				first = Integer.parseInt(range[0].trim());
				last = range.length > 1 ? Integer.parseInt(range[1].trim()) : first;
			}
			catch (NumberFormatException e)
			{
				return false;
			}
		}
		try (BufferedReader reader = _file.getBufferedReader())
		{
			if (reader == null)
			{
				return false;
			}
			String line;
			for (int row = 1; (line = reader.readLine()) != null && row <= last; row++)
			{
				if (row >= first && line.trim().length() > 0)
				{
					_data.add(line.split(java.util.regex.Pattern.quote(_delimiter), -1));
				}
			}
		}
		catch (IOException e)
		{
			return false;
		}
		return !_data.isEmpty();
	}

	/** The rows read, each split into its fields. */
	public List getData()
	{
		return _data;
	}
}
