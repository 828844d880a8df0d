// Stand-in for the widget library's log formatter: one line a record, its time, level, logger and message, then any exception's trace.
package rma.util.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class CustomFormatter extends Formatter
{
	public String format(LogRecord record)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(new SimpleDateFormat("HH:mm:ss").format(new Date(record.getMillis()))).append(' ').append(record.getLevel())
			.append(' ').append(record.getLoggerName()).append(": ").append(formatMessage(record)).append(System.lineSeparator());
		if (record.getThrown() != null)
		{
			StringWriter trace = new StringWriter();
			record.getThrown().printStackTrace(new PrintWriter(trace));
			sb.append(trace);
		}
		return sb.toString();
	}
}
