// Stand-in for the widget library's file-name filter: matches files by extension, for file choosers and directory listings.
package rma.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Extensions are given bare ("dss"), with a dot (".dss") or as a pattern ("*.dss"); several may
 * be given in one string, separated by commas, semicolons or spaces. Matching ignores case.
 */
public class RMAFilenameFilter extends FileFilter implements FilenameFilter
{
	private final List<String> _extensions = new ArrayList<>();
	private final String _description;
	private boolean _acceptDirectories = true;

	public RMAFilenameFilter(String extensions, String description)
	{
		for (String ext : extensions.split("[,;\\s]+"))
		{
			addExtension(ext);
		}
		_description = description;
	}

	public RMAFilenameFilter(String[] extensions)
	{
		StringBuilder desc = new StringBuilder();
		for (String ext : extensions)
		{
			addExtension(ext);
			desc.append(desc.length() == 0 ? "" : ", ").append("*.").append(ext);
		}
		_description = desc.toString();
	}

	private void addExtension(String ext)
	{
		ext = ext.trim();
		ext = ext.startsWith("*") ? ext.substring(1) : ext;
		ext = ext.startsWith(".") ? ext.substring(1) : ext;
		if (!ext.isEmpty())
		{
			_extensions.add(ext.toLowerCase());
		}
	}

	/** True when the name ends in one of the extensions (and is no folder, unless folders are accepted). */
	@Override
	public boolean accept(File dir, String name)
	{
		if (!_acceptDirectories && new File(dir, name).isDirectory())
		{
			return false;
		}
		String lower = name.toLowerCase();
		for (String ext : _extensions)
		{
			if (lower.endsWith("." + ext))
			{
				return true;
			}
		}
		return false;
	}

	/** Directories are shown so the chooser can be navigated, unless directories are not accepted. */
	@Override
	public boolean accept(File file)
	{
		return file.isDirectory() ? _acceptDirectories : accept(file.getParentFile(), file.getName());
	}

	public void setAcceptDirectories(boolean accept)
	{
		_acceptDirectories = accept;
	}

	@Override
	public String getDescription()
	{
		return _description;
	}
}
