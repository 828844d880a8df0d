// Stand-in for the host's text lookup, in its bundle hec2.util.Hec2.
package hec2.util;

import com.rma.util.I18n;

public class Hec2I18n extends I18n
{
	public static final String BUNDLE_NAME = "hec2.util.Hec2";

	protected Hec2I18n(String key, String bundleName)
	{
		super(key, bundleName);
	}

	public static I18n getI18n(String key)
	{
		return new Hec2I18n(key, BUNDLE_NAME);
	}
}
