// Stand-in for the simulation host's reader of a model program's output or error stream: once started, hands each line to its listeners.
package hec2.wat.io;

import hec2.wat.event.MessageListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** With no listener, lines of the error stream go to System.err, the others to System.out. */
public class ProcessOutputReader extends Thread
{
	private final BufferedReader _reader;
	private final boolean _errorStream;
	private final List<MessageListener> _listeners = new CopyOnWriteArrayList<>();

	/**
	 * @param errorStream whether the reader reads the process's error stream
	 * @param process the process whose stream is read
	 */
	public ProcessOutputReader(BufferedReader reader, boolean errorStream, Process process)
	{
		super("ProcessOutputReader " + process);
		_reader = reader;
		_errorStream = errorStream;
		setDaemon(true);
	}

	public void addListener(MessageListener listener)
	{
		_listeners.add(listener);
	}

	public void run()
	{
		try
		{
			String line;
			while ((line = _reader.readLine()) != null)
			{
				if (_listeners.isEmpty())
					(_errorStream ? System.err : System.out).println(line);
				for (MessageListener l : _listeners)
					l.messageRecieved(line);
			}
		}
		catch (IOException e)
		{
			System.out.println(getName() + ": " + e);
		}
	}
}
