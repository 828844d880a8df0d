package hec2.wat.plugin.urc.util;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class UrcI18n extends I18n {
	/**
	 * The same bundle is loaded statically below and named by every instance that getI18n makes.
	 */
	public static final String URC_BUNDLE_NAME = "hec2.wat.plugin.urc.client.Urc";

	// Resource Bundle shared by all instances of UrcI18n
	//
	private static ResourceBundle URC_RESOURCE_BUNDLE;

	static {
		try {
			// A missing bundle or any load error is caught and only printed, so class loading
			// still succeeds and URC_RESOURCE_BUNDLE stays null.
			URC_RESOURCE_BUNDLE = ResourceBundle.getBundle(URC_BUNDLE_NAME);
		} catch (Throwable T) {
			System.out.println("UrcI18n: exception " + T);
		}
	}

	/** 
	 * Constructor
	 */
	protected UrcI18n(String appName, String bundleName) {
		// Binds this instance to the given bundle name; it does not use the static bundle.
		super(appName, bundleName);
	} 


	/**
	 * component i18n for Urc plugin
	 */
	public static I18n getI18n(String appName) { 
		// Every call builds a new instance bound to URC_BUNDLE_NAME; nothing is cached here.
		return new UrcI18n(appName, URC_BUNDLE_NAME);	
	}	
}
