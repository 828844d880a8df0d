// Stand-in for the framework's local file manager: files and folders on this machine's disk.
package com.rma.io;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileManagerImpl implements FileManager
{
	private static FileManager _fileManager = new FileManagerImpl();

	public static FileManager getFileManager()
	{
		return _fileManager;
	}

	public RmaFile getFile(String path)
	{
		return new RmaFile(path);
	}

	public RmaFile getFile(String path, boolean createDirIfNeeded)
	{
		RmaFile file = new RmaFile(path);
		if (createDirIfNeeded && file.getAbsoluteFile().getParentFile() != null)
			file.getAbsoluteFile().getParentFile().mkdirs();
		return file;
	}

	public boolean fileExists(String path)
	{
		return path != null && new File(path).exists();
	}

	public boolean createDirectory(String dirName)
	{
		File dir = new File(dirName);
		return dir.isDirectory() || dir.mkdirs();
	}

	public List<String> list(String dir, FilenameFilter filter)
	{
		return list(dir, filter, false);
	}

	public List<String> list(String dir, FilenameFilter filter, boolean includeSubdirs)
	{
		List<String> paths = new ArrayList<>();
		File[] files = dir == null ? null : new File(dir).listFiles();
		if (files == null)
			return paths;
		Arrays.sort(files);
		for (File f : files)
		{
			if (includeSubdirs && f.isDirectory())
				paths.addAll(list(f.getPath(), filter, true));
			else if (filter == null || filter.accept(f.getParentFile(), f.getName()))
				paths.add(f.getPath());
		}
		return paths;
	}
}
