package hec2.wat.plugin.java.impl.ressim;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class ResSimI18n extends I18n {
	public static final String RESSIM_BUNDLE_NAME = "hec2.wat.plugin.java.impl.ressim.ResSim";

	// Resource Bundle shared by all instances of ResSimI18n
	//
	private static ResourceBundle RESSIM_RESOURCE_BUNDLE;

	static {
		try {
			// A missing bundle is only printed, so class loading still succeeds.
			RESSIM_RESOURCE_BUNDLE = ResourceBundle.getBundle(RESSIM_BUNDLE_NAME);
		} catch (Throwable T) {
			System.out.println("ResSimI18n: exception " + T);
		}
	}

	/**
	 * Constructor
	 */
	protected ResSimI18n(String appName, String bundleName) {
		super(appName, bundleName);
	}


	/**
	 * component i18n for the ResSim plugin
	 */
	public static I18n getI18n(String appName) {
		// Each call makes a new instance over the same bundle; the editor passes its full key here
		// and reads it with getText.
		return new ResSimI18n(appName, RESSIM_BUNDLE_NAME);
	}
}
