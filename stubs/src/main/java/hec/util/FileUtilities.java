// Stand-in for the library's file utilities: copies a file over another.
package hec.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileUtilities
{
	/** Copies the file from one path to the other, replacing what is there; 0 when copied, -1 when not. */
	public static int copyFile(String fromPath, String toPath)
	{
		try
		{
			Files.copy(Paths.get(fromPath), Paths.get(toPath), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			return 0;
		}
		catch (IOException e)
		{
			System.out.println("FileUtilities: cannot copy " + fromPath + " to " + toPath + ": " + e);
			return -1;
		}
	}
}
