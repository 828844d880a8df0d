// Stand-in for the framework's spreadsheet import: reads a block of a worksheet of an .xls or .xlsx workbook (through Apache POI) as a time series.
package com.rma.commands;

import com.rma.io.RmaFile;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * The block is a cell range such as "A2:B40" of the named worksheet: its first column holds dates
 * (date cells, or text such as "15Mar1990 1200"), its second the values. A row without a date or a
 * number is skipped.
 */
public class ExcelToDSSImportCmd
{
	private final RmaFile _file;
	private final String _worksheet;
	private final String _block;
	private TimeSeriesContainer _tsc;

	public ExcelToDSSImportCmd(RmaFile file, String worksheet, String block)
	{
		_file = file;
		_worksheet = worksheet == null ? "" : worksheet.trim();
		_block = block == null ? "" : block.trim().toUpperCase();
	}

	/** False when the workbook, the sheet or the range cannot be read, or the block holds no value. */
	public boolean importData()
	{
		List<Integer> times = new ArrayList<>();
		List<Double> values = new ArrayList<>();
		try (Workbook book = WorkbookFactory.create(_file, null, true))
		{
			Sheet sheet = book.getSheet(_worksheet);
			CellRangeAddress range = CellRangeAddress.valueOf(_block);
			DataFormatter text = new DataFormatter();
			for (int r = range.getFirstRow(); sheet != null && r <= range.getLastRow(); r++)
			{
				Row row = sheet.getRow(r);
				Cell date = row == null ? null : row.getCell(range.getFirstColumn());
				Cell value = row == null ? null : row.getCell(range.getFirstColumn() + 1);
				if (date == null || value == null)
					continue;
				HecTime t = new HecTime();
				if (date.getCellType() == CellType.NUMERIC && DateUtil.isCellDateFormatted(date))
				{
					LocalDateTime d = date.getLocalDateTimeCellValue();
					t.setYearMonthDay(d.getYear(), d.getMonthValue(), d.getDayOfMonth(), d.getHour() * 60 + d.getMinute());
				}
				else
					t.set(text.formatCellValue(date).trim());
				try
				{
					double v = value.getCellType() == CellType.NUMERIC ? value.getNumericCellValue()
						: Double.parseDouble(text.formatCellValue(value).trim());
					if (t.isDefined())
					{
						times.add(t.value());
						values.add(v);
					}
				}
				catch (NumberFormatException | IllegalStateException e)
				{
					// a row without a number is skipped
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("ExcelToDSSImportCmd: cannot read " + _file + " " + _worksheet + " " + _block + ": " + e);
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

	public TimeSeriesContainer getTimeSeriesContainer()
	{
		return _tsc;
	}
}
