// Stand-in for the framework's file access interface (local files here, remote ones in hec2.rmi).
package com.rma.io;

public interface FileManager
{
	RmaFile getFile(String path);

	/** The file; its folder is made first when asked. */
	RmaFile getFile(String path, boolean createDirIfNeeded);

	boolean fileExists(String path);

	boolean createDirectory(String dirName);
}
