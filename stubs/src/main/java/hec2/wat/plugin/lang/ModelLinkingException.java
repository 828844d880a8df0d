// Stand-in for the simulation host's error of model linking.
package hec2.wat.plugin.lang;

public class ModelLinkingException extends hec2.plugin.lang.ModelLinkingException
{
	public ModelLinkingException(String msg)
	{
		super(msg);
	}
}
