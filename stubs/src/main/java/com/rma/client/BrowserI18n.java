// Stand-in for the framework's own text lookup, in its bundle com.rma.client.Browser.
package com.rma.client;

import com.rma.util.I18n;

public class BrowserI18n extends I18n
{
	public static final String BUNDLE_NAME = "com.rma.client.Browser";

	protected BrowserI18n(String key, String bundleName)
	{
		super(key, bundleName);
	}

	public static I18n getI18n(String key)
	{
		return new BrowserI18n(key, BUNDLE_NAME);
	}
}
