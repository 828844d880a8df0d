/*
 * Hands out message lookups for the time window modifier plugin: each call builds a new instance
 * on the plugin's bundle.
 */
package hec2.wat.plugin.timewindowmod.util;

import com.rma.util.I18n;

public class TimeWindowModI18n extends I18n {
	public static final String TWM_BUNDLE_NAME = "hec2.wat.plugin.timewindowmod.util.TimeWindowMod";

	protected TimeWindowModI18n(String appName, String bundleName) {
		super(appName, bundleName);
	}

	/**
	 * component i18n for the time window modifier plugin
	 */
	public static I18n getI18n(String appName) {
		return new TimeWindowModI18n(appName, TWM_BUNDLE_NAME);
	}
}
