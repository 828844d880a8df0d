// Stand-in for the data library's file implementation: a file whose contents may be on a file server, read and written through its remote file.
package hec.io;

import com.rma.io.RmaFile;

import hec.csinterface.RmiFile;
import hec.server.RemoteWrapper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.Arrays;

/** Without a wrapper it is the local file of its path. */
public class HecFileImpl extends RmaFile
{
	private final RemoteWrapper _wrapper;

	public HecFileImpl(String path, RemoteWrapper wrapper)
	{
		super(path);
		_wrapper = wrapper;
	}

	/** The local file of the path. */
	public HecFileImpl(FilePath path)
	{
		this(path.toString(), null);
	}

	public RemoteWrapper getFileWrapper()
	{
		return _wrapper;
	}

	private RmiFile remote()
	{
		return (RmiFile) _wrapper.getRemote();
	}

	@Override
	public DataInputStream getDataInputStream() throws IOException
	{
		if (_wrapper == null)
			return super.getDataInputStream();
		return new DataInputStream(new BufferedInputStream(new InputStream()
		{
			private long _offset;

			public int read() throws IOException
			{
				byte[] b = new byte[1];
				return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
			}

			public int read(byte[] b, int off, int len) throws IOException
			{
				byte[] data = remote().read(_offset, len);
				if (data.length == 0)
					return len == 0 ? 0 : -1;
				System.arraycopy(data, 0, b, off, data.length);
				_offset += data.length;
				return data.length;
			}
		}, 1 << 16));
	}

	@Override
	public DataOutputStream getDataOutputStream() throws IOException
	{
		if (_wrapper == null)
			return super.getDataOutputStream();
		remote().write(new byte[0], false);
		return new DataOutputStream(new BufferedOutputStream(new OutputStream()
		{
			public void write(int b) throws IOException
			{
				write(new byte[] {(byte) b}, 0, 1);
			}

			public void write(byte[] b, int off, int len) throws IOException
			{
				remote().write(Arrays.copyOfRange(b, off, off + len), true);
			}
		}, 1 << 16));
	}

	@Override
	public boolean exists()
	{
		return _wrapper == null ? super.exists() : lastModified() != 0L;
	}

	@Override
	public long lastModified()
	{
		try
		{
			return _wrapper == null ? super.lastModified() : remote().modifiedTime();
		}
		catch (RemoteException e)
		{
			return 0L;
		}
	}

	@Override
	public boolean setLastModified(long time)
	{
		try
		{
			return _wrapper == null ? super.setLastModified(time) : remote().setLastModified(time);
		}
		catch (RemoteException e)
		{
			return false;
		}
	}
}
