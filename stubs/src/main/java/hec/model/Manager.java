// Stand-in for the model library's manager: a named object of a workspace kept in a file of its own.
package hec.model;

import hec.io.Identifier;
import hec.server.RemoteWrapper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The file is plain text, one entry a line: a keyword, "=", a value, then any number of
 * tab-separated attributes "key=value" (blank lines and lines starting with # are skipped; a tab or
 * line break in a value is written as a space). Each kind of manager names its keywords (see the
 * reservoir program's RSS). A manager is read from its file on first use; saveManager writes it.
 */
public abstract class Manager
{
	/** One line of a manager's file. */
	public static class Entry
	{
		public final String key;
		public final String value;
		public final Map<String, String> attrs = new LinkedHashMap<>();

		public Entry(String key, Object value)
		{
			this.key = key;
			this.value = clean(value);
		}

		/** Adds an attribute; returns this entry. */
		public Entry put(String k, Object v)
		{
			attrs.put(k, clean(v));
			return this;
		}

		public String get(String k)
		{
			return attrs.get(k);
		}

		public double getDouble(String k, double def)
		{
			try
			{
				return attrs.containsKey(k) ? Double.parseDouble(attrs.get(k)) : def;
			}
			catch (NumberFormatException e)
			{
				return def;
			}
		}

		private static String clean(Object v)
		{
			return v == null ? "" : String.valueOf(v).replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
		}

		static Entry parse(String line)
		{
			String[] f = line.split("\t");
			int i = f[0].indexOf('=');
			Entry e = new Entry(i < 0 ? f[0].trim() : f[0].substring(0, i).trim(), i < 0 ? "" : f[0].substring(i + 1));
			for (int j = 1; j < f.length; j++)
			{
				int k = f[j].indexOf('=');
				if (k > 0)
					e.attrs.put(f[j].substring(0, k).trim(), f[j].substring(k + 1));
			}
			return e;
		}

		public String toString()
		{
			StringBuilder b = new StringBuilder(key).append('=').append(value);
			for (Map.Entry<String, String> a : attrs.entrySet())
				b.append('\t').append(a.getKey()).append('=').append(a.getValue());
			return b.toString();
		}
	}

	private String _name = "Untitled";
	private String _description = "";
	private Identifier _identifier = new Identifier();
	private RemoteWrapper _workspace;
	private ManagerProxyList _proxyList;
	private int _index = -1;
	private boolean _readOnly;
	private boolean _modified;

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		_description = description == null ? "" : description;
	}

	/** The identifier: the manager's name and the path of its file. */
	public Identifier getIdentifier()
	{
		return _identifier;
	}

	public void setIdentifier(Identifier id)
	{
		_identifier = id;
	}

	/** The place of the manager in its workspace's list of its kind (from 0); -1 when it is in none. */
	public int getIndex()
	{
		return _index;
	}

	public void setIndex(int index)
	{
		_index = index;
	}

	/** The (remote) workspace that holds the manager. */
	public RemoteWrapper getWorkspace()
	{
		return _workspace;
	}

	public void setWorkspace(RemoteWrapper workspace)
	{
		_workspace = workspace;
	}

	/** The workspace's list of the managers of this kind. */
	public ManagerProxyList getProxyList()
	{
		return _proxyList;
	}

	public void setProxyList(ManagerProxyList list)
	{
		_proxyList = list;
	}

	public boolean isReadOnly()
	{
		return _readOnly;
	}

	/** A read-only manager is not written by saveManager. */
	public void setReadOnly(boolean readOnly)
	{
		_readOnly = readOnly;
	}

	public boolean isModified()
	{
		return _modified;
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	/** The file's time of last change, in milliseconds; 0 when it does not exist. */
	public long getLastModifiedTime()
	{
		String path = _identifier.getPath();
		return path == null ? 0 : new File(path).lastModified();
	}

	/** Reads the manager from the identifier's file, which becomes its own; false when it cannot be read. */
	public boolean readFile(Identifier id)
	{
		setIdentifier(new Identifier(id.getPath()));
		getIdentifier().setName(id.getName());
		return reLoadFile();
	}

	/** Reads the manager again from its file; false when it cannot be read. */
	public boolean reLoadFile()
	{
		String path = _identifier.getPath();
		if (path == null || !new File(path).isFile())
		{
			System.out.println("Manager.reLoadFile:no file " + path);
			return false;
		}
		List<Entry> entries = new ArrayList<>();
		try
		{
			for (String line : Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8))
			{
				if (!line.trim().isEmpty() && !line.startsWith("#"))
					entries.add(Entry.parse(line));
			}
		}
		catch (IOException e)
		{
			System.out.println("Manager.reLoadFile:" + path + " " + e);
			return false;
		}
		clear();
		for (Entry e : entries)
		{
			if ("Description".equals(e.key))
				setDescription(e.value);
			else
				readEntry(e);
		}
		getIdentifier().setName(getName());
		_modified = false;
		return true;
	}

	/** Writes the manager to its file; false when it is read-only or cannot be written. */
	public boolean saveManager()
	{
		if (_readOnly)
			return false;
		return writeTo(_identifier.getPath());
	}

	protected boolean writeTo(String path)
	{
		if (path == null)
			return false;
		List<Entry> entries = new ArrayList<>();
		writeEntries(entries);
		entries.add(1 < entries.size() ? 1 : entries.size(), new Entry("Description", _description));
		StringBuilder b = new StringBuilder();
		for (Entry e : entries)
			b.append(e).append('\n');
		try
		{
			File f = new File(path);
			if (f.getAbsoluteFile().getParentFile() != null)
				f.getAbsoluteFile().getParentFile().mkdirs();
			Files.write(f.toPath(), b.toString().getBytes(StandardCharsets.UTF_8));
			_modified = false;
			return true;
		}
		catch (IOException e)
		{
			System.out.println("Manager.saveManager:" + path + " " + e);
			return false;
		}
	}

	/**
	 * Writes a copy of the manager to the folder (under the name given, or its own file's name when
	 * that is empty) and returns the copy, read from there; null when it cannot be written.
	 */
	public Manager saveManagerAs(String dir, String name)
	{
		String file = name == null || name.isEmpty() ? new File(_identifier.getPath()).getName() : name;
		String path = new File(dir, file).getPath();
		if (!writeTo(path))
			return null;
		try
		{
			Manager m = getClass().getDeclaredConstructor().newInstance();
			m.setWorkspace(getWorkspace());
			m.setProxyList(getProxyList());
			m.setIndex(getIndex());
			m.readFile(new Identifier(path));
			return m;
		}
		catch (ReflectiveOperationException e)
		{
			System.out.println("Manager.saveManagerAs:" + e);
			return null;
		}
	}

	/** Told when the manager is let go of. */
	public void unloading()
	{
	}

	/** Forgets what was read, before a read. */
	protected abstract void clear();

	/** Takes one entry of the file. */
	protected abstract void readEntry(Entry e);

	/** The entries to write, the one naming the manager first. */
	protected abstract void writeEntries(List<Entry> entries);

	public String toString()
	{
		return _name;
	}
}
