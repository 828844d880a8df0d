// Stand-in for the host's error of model linking: the messages of the links a plug-in could not make.
package hec2.plugin.lang;

import java.util.ArrayList;
import java.util.List;

public class ModelLinkingException extends Exception
{
	private final List<String> _messages = new ArrayList<>();

	public ModelLinkingException(String msg)
	{
		super(msg);
		_messages.add(msg);
	}

	public void addMessage(String msg)
	{
		_messages.add(msg);
	}

	public String getMessage()
	{
		return String.join("\n", _messages);
	}
}
