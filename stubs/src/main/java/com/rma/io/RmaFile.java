// Stand-in for the framework's file: a java.io.File that hands out buffered readers and writers.
package com.rma.io;

import hec.io.HecFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class RmaFile extends File implements HecFile
{
	public RmaFile(String path)
	{
		super(path);
	}

	/** A reader on the file, or null when it cannot be opened (for example when it does not exist). */
	public BufferedReader getBufferedReader()
	{
		try
		{
			return new BufferedReader(new FileReader(this));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/** Creates the empty file, and its folder first when missing (analysis reports go into folders made on demand). */
	@Override
	public boolean createNewFile() throws IOException
	{
		File dir = getAbsoluteFile().getParentFile();
		if (dir != null)
		{
			dir.mkdirs();
		}
		return super.createNewFile();
	}

	/** A writer that replaces the file's contents; its folder is created first; null on failure. */
	public BufferedWriter getBufferedWriter()
	{
		try
		{
			File dir = getAbsoluteFile().getParentFile();
			if (dir != null)
			{
				dir.mkdirs();
			}
			return new BufferedWriter(new FileWriter(this));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public DataInputStream getDataInputStream() throws IOException
	{
		return new DataInputStream(new BufferedInputStream(new FileInputStream(this)));
	}

	/** Replaces the file's contents; its folder is created first. */
	public DataOutputStream getDataOutputStream() throws IOException
	{
		File dir = getAbsoluteFile().getParentFile();
		if (dir != null)
		{
			dir.mkdirs();
		}
		return new DataOutputStream(new BufferedOutputStream(new FileOutputStream(this)));
	}

	/** Local files are read and written as they are. */
	public void setUseCompression(boolean compress)
	{
	}
}
