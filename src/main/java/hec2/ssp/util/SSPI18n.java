package hec2.ssp.util;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class SSPI18n extends I18n {
	/**
	 * Base name given to ResourceBundle.getBundle; the static load and every instance from getI18n
	 * both use it.
	 */
	public static final String SSP_BUNDLE_NAME = "hec2.ssp.client.SSP";

	// Resource Bundle shared by all instances of SSPI18n
	//
	private static ResourceBundle SSP_RESOURCE_BUNDLE;
	
	static {
		try {
			// A missing bundle or any load error is caught and only printed, so class loading
			// still succeeds and SSP_RESOURCE_BUNDLE stays null.
			SSP_RESOURCE_BUNDLE  = ResourceBundle.getBundle(SSP_BUNDLE_NAME);
		} catch (Throwable T) {
			System.out.println("SSPI18n: exception " + T);
		}
	}

	/** 
	 * Constructor
	 */
	protected SSPI18n(String appName, String bundleName) {
		super(appName, bundleName);
	} 


	/**
	 * component i18n for the SSP client
	 */
	public static I18n getI18n(String appName) { 
		// Every call builds a new instance bound to SSP_BUNDLE_NAME; nothing is cached here.
		return new SSPI18n(appName, SSP_BUNDLE_NAME);	
	}	
}
