// Stand-in for the framework's manager kept as an XML document (jdom 1.x) in its file.
package com.rma.model;

import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public abstract class AbstractXMLManager extends AbstractManager
{
	/** Fills the manager from the document read from its file. */
	protected abstract boolean loadDocument(Document doc);

	public boolean readData()
	{
		RmaFile file = getFile();
		BufferedReader reader = file == null ? null : file.getBufferedReader();
		if (reader == null)
		{
			return false;
		}
		setIgnoreModifiedEvents(true);
		try
		{
			return loadDocument(XMLUtilities.loadDocument(reader));
		}
		finally
		{
			setIgnoreModifiedEvents(false);
			try
			{
				reader.close();
			}
			catch (IOException e)
			{
			}
			setModified(false);
			setLoaded(true);
		}
	}

	/** Writes the document to the file and clears the modified flag. */
	protected boolean writeXMLFile(Document doc, RmaFile file)
	{
		BufferedWriter writer = file == null ? null : file.getBufferedWriter();
		if (writer == null)
		{
			return false;
		}
		try
		{
			new XMLOutputter(Format.getPrettyFormat()).output(doc, writer);
			writer.close();
			setModified(false);
			return true;
		}
		catch (IOException e)
		{
			System.out.println("writeXMLFile:" + e);
			return false;
		}
	}
}
