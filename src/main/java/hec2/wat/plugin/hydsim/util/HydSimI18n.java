package hec2.wat.plugin.hydsim.util;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class HydSimI18n extends I18n {
	/**
	 * This is the bundle that every instance reads; the static block below loads it too.
	 */
	public static final String HYDSIM_BUNDLE_NAME = "hec2.wat.plugin.hydsim.client.HydSim";

	// Resource Bundle shared by all instances of HydSimI18n
	//
	private static ResourceBundle HYDSIM_RESOURCE_BUNDLE;

	static {
		try {
			// A missing bundle or any load error is caught and only printed, so class loading
			// still succeeds and HYDSIM_RESOURCE_BUNDLE stays null.
			HYDSIM_RESOURCE_BUNDLE = ResourceBundle.getBundle(HYDSIM_BUNDLE_NAME);
		} catch (Throwable T) {
			System.out.println("HydSimI18n: exception " + T);
		}
	}

	/** 
	 * Constructor
	 */
	protected HydSimI18n(String appName, String bundleName) {
		super(appName, bundleName);
	} 


	/**
	 * component i18n for HydSim plugin
	 */
	public static I18n getI18n(String appName) { 
		// Every call builds a new instance bound to HYDSIM_BUNDLE_NAME; nothing is cached here.
		return new HydSimI18n(appName, HYDSIM_BUNDLE_NAME);	
	}	
}
