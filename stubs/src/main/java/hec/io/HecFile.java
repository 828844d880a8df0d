// Stand-in for the data library's file: a local or remote file read and written as streams.
package hec.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface HecFile
{
	DataInputStream getDataInputStream() throws IOException;

	/** A stream that replaces the file's contents. */
	DataOutputStream getDataOutputStream() throws IOException;

	/** Whether transfers are compressed; the stand-ins send them as they are. */
	void setUseCompression(boolean compress);

	boolean exists();

	long lastModified();

	String getPath();
}
