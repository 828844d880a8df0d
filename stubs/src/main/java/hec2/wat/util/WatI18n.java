// Stand-in for the simulation host's own text lookup, in its bundle hec2.wat.util.Wat.
package hec2.wat.util;

import com.rma.util.I18n;

public class WatI18n extends I18n
{
	public static final String BUNDLE_NAME = "hec2.wat.util.Wat";

	protected WatI18n(String key, String bundleName)
	{
		super(key, bundleName);
	}

	public static I18n getI18n(String key)
	{
		return new WatI18n(key, BUNDLE_NAME);
	}
}
