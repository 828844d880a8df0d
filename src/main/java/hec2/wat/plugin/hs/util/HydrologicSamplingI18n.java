/*
 * Provides localized text for the hydrologic sampling plugin by extending I18n, loading one shared
 * resource bundle when the class loads and handing out new I18n objects bound to that bundle name.
 */
package hec2.wat.plugin.hs.util;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class HydrologicSamplingI18n extends I18n {
	public static final String HS_BUNDLE_NAME = "hec2.wat.plugin.hs.client.HydrologicSampling";

	// Resource Bundle shared by all instances of HydrologicSamplingI18n
	//
	private static ResourceBundle HS_RESOURCE_BUNDLE;
	
	private ResourceBundle _resourceBundle; 
	static {
		// A failed lookup is only printed, so class loading still succeeds and the shared bundle
		// stays null.
		try {
			HS_RESOURCE_BUNDLE  = ResourceBundle.getBundle(HS_BUNDLE_NAME);
		} catch (Throwable T) {
			System.out.println("HydrologicSamplingI18n: exception " + T);
		}
	}

	/** 
	 * Constructor
	 */
	protected HydrologicSamplingI18n(String appName, String bundleName) {
		super(appName, bundleName);
	} 


	/**
	 * component i18n for HydrologicSampling plugin
	 */
	public static I18n getI18n(String appName) { 
		// Each call creates a new instance.
		return new HydrologicSamplingI18n(appName, HS_BUNDLE_NAME);	
	}	
}
