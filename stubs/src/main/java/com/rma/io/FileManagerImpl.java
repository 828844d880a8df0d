// Stand-in for the framework's local file manager: files and folders on this machine's disk.
package com.rma.io;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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

	public boolean copyFile(RmaFile src, RmaFile dest)
	{
		try
		{
			if (!src.isFile())
				return false;
			dest.getAbsoluteFile().getParentFile().mkdirs();
			java.nio.file.Files.copy(src.toPath(), dest.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (java.io.IOException e)
		{
			System.out.println("FileManagerImpl.copyFile:" + src + " to " + dest + ": " + e);
			return false;
		}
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

	public boolean copyDirectory(String srcDirname, String destDirname, FilenameFilter excludeFilter, CopyDirProgressCallback callback)
	{
		File src = new File(srcDirname), dest = new File(destDirname);
		File[] files = src.listFiles();
		if (files == null || !createDirectory(destDirname))
			return false;
		boolean ok = true;
		for (File f : files)
		{
			if (excludeFilter != null && excludeFilter.accept(src, f.getName()))
				continue;
			File to = new File(dest, f.getName());
			if (f.isDirectory())
				ok &= copyDirectory(f.getPath(), to.getPath(), excludeFilter, callback);
			else
			{
				try
				{
					Files.copy(f.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
				}
				catch (IOException e)
				{
					System.out.println("copyDirectory:" + e);
					ok = false;
				}
			}
		}
		return ok;
	}

	public boolean deleteDirectory(File path)
	{
		File[] files = path.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			if (files[i].isDirectory())
				deleteDirectory(files[i]);
			else
				files[i].delete();
		}
		return path.delete() || !path.exists();
	}
}
