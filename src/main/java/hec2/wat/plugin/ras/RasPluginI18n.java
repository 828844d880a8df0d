package hec2.wat.plugin.ras;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class RasPluginI18n extends I18n {
	/**
	 * Instances get their bundle through this name passed to I18n; the RAS_RESOURCE_BUNDLE field
	 * below is only assigned in the static block.
	 */
	public static final String RAS_BUNDLE_NAME = "hec2.wat.plugin.ras.RasPlugin";

	// Resource Bundle shared by all instances of RasPluginI18n
	//
	private static ResourceBundle RAS_RESOURCE_BUNDLE;

	static {
		try {
			// A missing bundle or any load error is caught and only printed, so class loading
			// still succeeds and RAS_RESOURCE_BUNDLE stays null.
			RAS_RESOURCE_BUNDLE = ResourceBundle.getBundle(RAS_BUNDLE_NAME);
		} catch (Throwable T) {
			System.out.println("RasPluginI18n: exception " + T);
		}
	}

	/** 
	 * Constructor
	 */
	protected RasPluginI18n(String appName, String bundleName) {
		super(appName, bundleName);
	} 


	/**
	 * component i18n for the RAS plugin
	 */
	public static I18n getI18n(String appName) { 
		// Every call builds a new instance bound to RAS_BUNDLE_NAME; nothing is cached here.
		return new RasPluginI18n(appName, RAS_BUNDLE_NAME);	
	}	
}
