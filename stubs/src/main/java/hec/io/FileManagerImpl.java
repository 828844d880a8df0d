// Stand-in for the data library's file manager: the files of this machine, handed on to the framework's file manager.
package hec.io;

public class FileManagerImpl
{
	public static com.rma.io.FileManager getFileManager()
	{
		return com.rma.io.FileManagerImpl.getFileManager();
	}
}
