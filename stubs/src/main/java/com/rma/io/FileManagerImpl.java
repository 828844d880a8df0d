// Stand-in for the framework's local file manager: files and folders on this machine's disk.
package com.rma.io;

import java.io.File;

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
}
