package hec2.wat.plugin.ceQualW2.util;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class W2I18n extends I18n {
	public static final String W2_BUNDLE_NAME = "hec2.wat.plugin.ceQualW2.client.W2";

	// Resource Bundle shared by all instances of W2I18n
	//
	private static ResourceBundle W2_RESOURCE_BUNDLE;

	static {
		// A load failure is only printed, so the class still loads and the bundle stays null.
		try {
			W2_RESOURCE_BUNDLE = ResourceBundle.getBundle(W2_BUNDLE_NAME);
		} catch (Throwable T) {
			System.out.println("W2I18n: exception " + T);
		}
	}

	/** 
	 * Constructor
	 */
	protected W2I18n(String appName, String bundleName) {
		super(appName, bundleName);
	} 


	/**
	 * component i18n for the CE-QUAL-W2 plugin
	 */
	public static I18n getI18n(String appName) { 
		// Every call builds a new instance; nothing is cached.
		return new W2I18n(appName, W2_BUNDLE_NAME);	
	}	
}
