// Stand-in for the model library's export results: whether a workspace export succeeded, and its messages.
package hec.util;

import java.util.ArrayList;
import java.util.List;

public class ExportResults
{
	private boolean _successful = true;
	private final List<String> _messages = new ArrayList<>();

	public boolean wasSuccessful()
	{
		return _successful;
	}

	/** A message of something that failed; the export is then not successful. */
	public void addError(String msg)
	{
		_successful = false;
		_messages.add(msg);
	}

	public List<String> getMessages()
	{
		return _messages;
	}
}
