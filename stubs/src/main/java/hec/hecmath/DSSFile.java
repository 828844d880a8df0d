// Stand-in for the data library's DSS file of the math package: reads a time series, over a time window, as a math object.
package hec.hecmath;

import hec.heclib.dss.HecDssText;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TextContainer;
import hec.io.TimeSeriesContainer;

public class DSSFile
{
	private final String _fileName;
	private HecTime _start = new HecTime();
	private HecTime _end = new HecTime();

	DSSFile(String fileName)
	{
		_fileName = fileName;
	}

	/** Dates and times as HecTime reads them, such as "Jan1900, 0000". */
	public void setTimeWindow(String start, String end)
	{
		_start = new HecTime(start);
		_end = new HecTime(end);
	}

	public HecMath read(String pathname) throws HecMathException, DSSFileException
	{
		HecTimeSeries ts = new HecTimeSeries();
		if (ts.setDSSFileName(_fileName, true) != 0)
			throw new DSSFileException("Cannot open DSS file " + _fileName);
		ts.setPathname(pathname);
		ts.setTimeWindow(_start, _end);
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		if (ts.read(tsc, false) != 0)
			throw new DSSFileException("No time series " + pathname + " in " + _fileName);
		return HecMath.createInstance(tsc);
	}

	/** Writes the math object's data under its pathname; text is what can be written here. */
	public void write(HecMath math) throws DSSFileException
	{
		HecDssText text = new HecDssText();
		// Only text is written here, unlike the library, whose DSSFile also writes time series.
		if (!(math.getData() instanceof TextContainer) || text.setDSSFileName(_fileName) != 0
			|| text.write((TextContainer) math.getData()) != 0)
			throw new DSSFileException("Cannot write " + math.getData().fullName + " to " + _fileName);
	}

	/** Ends the use of the file. */
	public void close()
	{
		HecDssText.close(_fileName, false);
	}
}
