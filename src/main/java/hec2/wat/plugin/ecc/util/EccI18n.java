package hec2.wat.plugin.ecc.util;

import com.rma.util.I18n;

import java.util.ResourceBundle;

/**
 * Messages of the ECC plugin from ECC_BUNDLE_NAME. ScriptPanel passes EccMessages keys to getI18n
 * and reads the text with getText.
 */
public class EccI18n extends I18n {
	public static final String ECC_BUNDLE_NAME = "hec2.wat.plugin.ecc.client.Ecc";

	// Resource Bundle shared by all instances of EccI18n
	//
	private static ResourceBundle ECC_RESOURCE_BUNDLE;

	static {
		try {
			// A missing bundle or any load error is caught and only printed, so class loading
			// still succeeds and ECC_RESOURCE_BUNDLE stays null.
			ECC_RESOURCE_BUNDLE = ResourceBundle.getBundle(ECC_BUNDLE_NAME);
		} catch (Throwable T) {
			System.out.println("EccI18n: exception " + T);
		}
	}

	/** 
	 * Constructor
	 */
	protected EccI18n(String appName, String bundleName) {
		// The bundle name is passed to I18n unchanged.
		super(appName, bundleName);
	} 


	/**
	 * component i18n for ECC plugin
	 */
	public static I18n getI18n(String appName) { 
		// Every call builds a new instance bound to ECC_BUNDLE_NAME; nothing is cached here.
		return new EccI18n(appName, ECC_BUNDLE_NAME);	
	}	
}
