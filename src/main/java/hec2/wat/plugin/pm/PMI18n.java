package hec2.wat.plugin.pm;

import com.rma.util.I18n;

/**
 * I18n of the Performance Metrics plugin: keys are looked up in the same bundle as PMMessages.
 */
public class PMI18n extends I18n
{
	public static final String PM_BUNDLE_NAME = "hec2.wat.plugin.pm.PM";

	/**
	 * PMI18n constructor.
	 * @param prefix key prefix
	 * @param bundleName resource bundle name
	 */
	protected PMI18n(String prefix, String bundleName)
	{
		super(prefix, bundleName);
	}
	/**
	 * Returns an I18n for the given prefix using the PM bundle.
	 * @param prefix key prefix
	 */
	public static I18n getI18n(String prefix)
	{
		// A new instance on each call; every prefix reads its keys from the one PM bundle.
		return new PMI18n(prefix, PM_BUNDLE_NAME);
	}
}
