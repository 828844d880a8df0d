// Stand-in for the data library's dBase file: a dBase III table (.dbf) read and written record by record.
package hec.io.dbf;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The file is a plain dBase III table: a 32-byte header (version 3, date of the last change as
 * year-1900, month, day, then the record count, header length and record length, little-endian),
 * a 32-byte descriptor per field (name of up to 10 characters, type, length, decimals), the byte
 * 0x0D, then the records (a deletion flag, ' ' or '*', and each field as text of its length:
 * characters left-aligned, numbers right-aligned) and 0x1A at the end. Types 'C' (characters) and
 * 'N' or 'F' (numbers, read as Double, a blank field as null); others are kept as characters.
 */
public class DbfFile
{
	/** A column of the table. */
	public static class Field
	{
		public final String name;
		public final char type;
		public final int length;
		public final int decimals;

		public Field(String name, char type, int length, int decimals)
		{
			this.name = name.length() > 10 ? name.substring(0, 10) : name;
			this.type = Character.toUpperCase(type);
			this.length = length;
			this.decimals = decimals;
		}
	}

	private final String _path;
	private RandomAccessFile _raf;
	private List<Field> _fields = new ArrayList<>();
	private int _recordCount;
	private int _headerLength;
	private int _recordLength;

	public DbfFile(String path)
	{
		_path = path;
	}

	public String getPath()
	{
		return _path;
	}

	public boolean isOpen()
	{
		return _raf != null;
	}

	/** Makes an empty table of these columns, replacing any file of that name, and keeps it open. */
	public void create(List<Field> fields) throws IOException
	{
		close();
		File f = new File(_path);
		if (f.getAbsoluteFile().getParentFile() != null)
		{
			f.getAbsoluteFile().getParentFile().mkdirs();
		}
		f.delete();
		_fields = new ArrayList<>(fields);
		_headerLength = 32 + 32 * _fields.size() + 1;
		_recordLength = 1;
		for (Field fld : _fields)
		{
			_recordLength += fld.length;
		}
		_recordCount = 0;
		_raf = new RandomAccessFile(f, "rw");
		byte[] header = new byte[_headerLength + 1];
		for (int i = 0; i < _fields.size(); i++)
		{
			Field fld = _fields.get(i);
			int at = 32 + 32 * i;
			byte[] name = fld.name.getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(name, 0, header, at, name.length);
			header[at + 11] = (byte) fld.type;
			header[at + 16] = (byte) fld.length;
			header[at + 17] = (byte) fld.decimals;
		}
		header[_headerLength - 1] = 0x0D;
		header[_headerLength] = 0x1A;
		_raf.write(header);
		writeHeader();
	}

	/** Opens an existing table and reads its columns. */
	public void open() throws IOException
	{
		close();
		_raf = new RandomAccessFile(_path, "rw");
		byte[] head = new byte[32];
		_raf.readFully(head);
		_recordCount = littleEndian(head, 4, 4);
		_headerLength = littleEndian(head, 8, 2);
		_recordLength = littleEndian(head, 10, 2);
		_fields = new ArrayList<>();
		byte[] desc = new byte[32];
		while (_raf.getFilePointer() + 32 <= _headerLength)
		{
			_raf.readFully(desc);
			if (desc[0] == 0x0D)
			{
				break;
			}
			int len = 0;
			while (len < 11 && desc[len] != 0)
			{
				len++;
			}
			_fields.add(new Field(new String(desc, 0, len, StandardCharsets.US_ASCII).trim(), (char) desc[11], desc[16] & 0xFF, desc[17] & 0xFF));
		}
	}

	public void close()
	{
		if (_raf != null)
		{
			try
			{
				_raf.close();
			}
			catch (IOException e)
			{
				System.out.println("DbfFile.close:" + _path + " " + e);
			}
			_raf = null;
		}
	}

	public List<Field> getFields()
	{
		return _fields;
	}

	public int getFieldIndex(String name)
	{
		for (int i = 0; i < _fields.size(); i++)
		{
			if (_fields.get(i).name.equalsIgnoreCase(name))
			{
				return i;
			}
		}
		return -1;
	}

	public int getRecordCount()
	{
		return _recordCount;
	}

	public boolean isDeleted(int record) throws IOException
	{
		_raf.seek(offset(record));
		return _raf.read() == '*';
	}

	/** The values of a record, one per column (String, or Double for numbers; null where blank). */
	public Object[] readRecord(int record) throws IOException
	{
		byte[] buf = new byte[_recordLength];
		_raf.seek(offset(record));
		_raf.readFully(buf);
		Object[] values = new Object[_fields.size()];
		int at = 1;
		for (int i = 0; i < values.length; i++)
		{
			Field fld = _fields.get(i);
			String text = new String(buf, at, fld.length, StandardCharsets.ISO_8859_1);
			at += fld.length;
			if (isNumber(fld))
			{
				text = text.trim();
				values[i] = text.isEmpty() || text.startsWith("*") ? null : Double.valueOf(text);
			}
			else
			{
				values[i] = text.replaceAll("\\s+$", "");
			}
		}
		return values;
	}

	/** Writes the values (one per column) over a record, undeleted. */
	public void writeRecord(int record, Object[] values) throws IOException
	{
		byte[] buf = new byte[_recordLength];
		buf[0] = ' ';
		int at = 1;
		for (int i = 0; i < _fields.size(); i++)
		{
			Field fld = _fields.get(i);
			byte[] text = format(fld, values[i]).getBytes(StandardCharsets.ISO_8859_1);
			System.arraycopy(text, 0, buf, at, fld.length);
			at += fld.length;
		}
		_raf.seek(offset(record));
		_raf.write(buf);
	}

	/** Adds a record at the end; returns its number. */
	public int appendRecord(Object[] values) throws IOException
	{
		int record = _recordCount;
		writeRecord(record, values);
		_raf.write(0x1A);
		_recordCount++;
		writeHeader();
		return record;
	}

	public void setDeleted(int record, boolean deleted) throws IOException
	{
		_raf.seek(offset(record));
		_raf.write(deleted ? '*' : ' ');
		writeHeader();
	}

	private long offset(int record)
	{
		return _headerLength + (long) record * _recordLength;
	}

	private static boolean isNumber(Field fld)
	{
		return fld.type == 'N' || fld.type == 'F';
	}

	/** The text of a value in its column: padded to the length; a number too wide for it is all '*'. */
	private static String format(Field fld, Object value)
	{
		String text;
		if (value == null)
		{
			text = "";
		}
		else if (isNumber(fld))
		{
			double d = ((Number) value).doubleValue();
			text = String.format(Locale.US, "%." + fld.decimals + "f", d);
			if (text.length() > fld.length)
			{
				text = "*".repeat(fld.length);
			}
			return " ".repeat(fld.length - text.length()) + text;
		}
		else
		{
			text = value.toString();
		}
		if (text.length() > fld.length)
		{
			return text.substring(0, fld.length);
		}
		return text + " ".repeat(fld.length - text.length());
	}

	private void writeHeader() throws IOException
	{
		byte[] head = new byte[12];
		Calendar cal = Calendar.getInstance();
		head[0] = 0x03;
		head[1] = (byte) (cal.get(Calendar.YEAR) - 1900);
		head[2] = (byte) (cal.get(Calendar.MONTH) + 1);
		head[3] = (byte) cal.get(Calendar.DAY_OF_MONTH);
		putLittleEndian(head, 4, 4, _recordCount);
		putLittleEndian(head, 8, 2, _headerLength);
		putLittleEndian(head, 10, 2, _recordLength);
		_raf.seek(0);
		_raf.write(head);
	}

	private static int littleEndian(byte[] b, int at, int n)
	{
		int v = 0;
		for (int i = n - 1; i >= 0; i--)
		{
			v = (v << 8) | (b[at + i] & 0xFF);
		}
		return v;
	}

	private static void putLittleEndian(byte[] b, int at, int n, int v)
	{
		for (int i = 0; i < n; i++)
		{
			b[at + i] = (byte) (v >> (8 * i));
		}
	}
}
