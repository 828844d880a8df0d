// Stand-in for the map library's drawing attributes of one map mode (one map panel), per kind of object.
package hec.map;

import java.util.HashMap;
import java.util.Map;

/** Each mode keeps one attribute set per kind, made by the factory the first time it is asked for. */
public class ModeDrawingAttributeSet
{
	private static final Map<String, ModeDrawingAttributeSet> _modes = new HashMap<String, ModeDrawingAttributeSet>();
	private final Map<String, ModelDrawingAttributeSet> _models = new HashMap<String, ModelDrawingAttributeSet>();

	public static synchronized ModeDrawingAttributeSet getModeAttributeSet(String mode)
	{
		return _modes.computeIfAbsent(mode, m -> new ModeDrawingAttributeSet());
	}

	public synchronized ModelDrawingAttributeSet getModelAttributeSet(String name)
	{
		return _models.computeIfAbsent(name, ModelDrawingAttributeSetFactory::create);
	}
}
