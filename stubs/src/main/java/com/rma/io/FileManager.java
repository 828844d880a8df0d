// Stand-in for the framework's file access interface (local files here, remote ones in hec2.rmi).
package com.rma.io;

import hec.appInterface.FileOpener;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

public interface FileManager extends FileOpener
{
	RmaFile getFile(String path);

	/** The file; its folder is made first when asked. */
	RmaFile getFile(String path, boolean createDirIfNeeded);

	boolean fileExists(String path);

	boolean createDirectory(String dirName);

	/** Copies the file, making the destination's folder; false when it cannot be copied. */
	boolean copyFile(RmaFile src, RmaFile dest);

	/** The paths of the files and folders in the folder that the filter takes (all when it is null), by name; empty when there are none. */
	List<String> list(String dir, FilenameFilter filter);

	/** With includeSubdirs, the paths of the files that the filter takes in the folder and all folders below it. */
	List<String> list(String dir, FilenameFilter filter, boolean includeSubdirs);

	/** Copies the folder with all below it, but for the files and folders whose names the exclude filter takes (none when it is null); true when all was copied. */
	boolean copyDirectory(String srcDirname, String destDirname, FilenameFilter excludeFilter, CopyDirProgressCallback callback);

	/** Deletes the folder with all below it; true when it is gone. */
	boolean deleteDirectory(File path);
}
