package hec2.wat.plugin.java.impl;

import com.rma.io.FileManagerImpl;

import hec2.plugin.PluginException;

import java.io.FilenameFilter;
import java.util.List;

import rma.util.RMAIO;

/**
 * Finds a program's project (workspace) file in the folder a plugin keeps it in.
 */
public class WorkspaceFileFinder
{
	/**
	 * The file of the folder that the filter takes whose name, without extension, is the project's
	 * name (ignoring case); when none is, the first one listed.
	 * @param name - the project name
	 * @param directory - the folder to look in
	 * @param filter - the project files, e.g. "*.wksp"
	 * @return the path of the file
	 * @throws PluginException when the folder holds no such file
	 */
	public static String findWorkspaceFile(String name, String directory, FilenameFilter filter) throws PluginException
	{
		List<String> files = FileManagerImpl.getFileManager().list(directory, filter);
		// An empty listing is an error, so a caller never gets a missing path back.
		if (files.isEmpty())
		{
			throw new PluginException("No project file found in " + directory);
		}
		for (String file : files)
		{
			if (RMAIO.getFileNameNoExtension(file).equalsIgnoreCase(name))
			{
				return file;
			}
		}
		// When no name matches, the first listed file is used, so the choice follows the file
		// manager's listing order.
		return files.get(0);
	}
}
