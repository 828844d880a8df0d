package hec2.wat.plugin.pm.aep.util;

import com.rma.util.I18n;

/**
 * I18n of the AEP plugin: keys are looked up in the same bundle as AepMessages.
 */
public class AepI18n extends I18n
{
	public static final String AEP_BUNDLE_NAME = 
		"hec2.wat.plugin.pm.aep.client.Aep";

	/**
	 * AepI18n constructor.
	 * @param prefix key prefix
	 * @param bundleName resource bundle name
	 */
	protected AepI18n(String prefix, String bundleName)
	{
		super(prefix, bundleName);
	}
	/**
	 * Returns an I18n for the given prefix using the AEP bundle.
	 * @param prefix key prefix
	 */
	public static I18n getI18n(String prefix)
	{
		// Every call builds a new instance bound to AEP_BUNDLE_NAME; nothing is cached.
		return new AepI18n(prefix, AEP_BUNDLE_NAME);
	}
}
