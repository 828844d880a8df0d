package hec2.gfa.util;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class GFAI18n extends I18n {
	public static final String GFA_BUNDLE_NAME = "hec2.gfa.client.GFA";

	// Resource Bundle shared by all instances of GFAI18n
	//
	private static ResourceBundle GFA_RESOURCE_BUNDLE;

	static {
		try {
			// Loaded once at class initialization. A missing bundle is printed and leaves the
			// field null rather than failing class loading.
			GFA_RESOURCE_BUNDLE = ResourceBundle.getBundle(GFA_BUNDLE_NAME);
		} catch (Throwable T) {
			System.out.println("GFAI18n: exception " + T);
		}
	}

	/**
	 * Constructor
	 */
	protected GFAI18n(String appName, String bundleName) {
		super(appName, bundleName);
	}

	/**
	 * component i18n for the frequency analysis engine
	 */
	public static I18n getI18n(String appName) {
		return new GFAI18n(appName, GFA_BUNDLE_NAME);
	}
}
