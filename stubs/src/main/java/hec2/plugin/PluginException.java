// Stand-in for the host's exception of a plug-in call that failed, with the reason.
package hec2.plugin;

public class PluginException extends Exception
{
	public PluginException(String msg)
	{
		super(msg);
	}
}
