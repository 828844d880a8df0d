package hec2.gfa.util;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class B17bI18n extends I18n {
	public static final String B17B_BUNDLE_NAME = "hec2.gfa.client.B17b";

	// Resource Bundle shared by all instances of B17bI18n
	//
	private static ResourceBundle B17B_RESOURCE_BUNDLE;

	static {
		try {
			// Loaded once at class initialization. A missing bundle is printed and leaves the
			// field null rather than failing class loading.
			B17B_RESOURCE_BUNDLE = ResourceBundle.getBundle(B17B_BUNDLE_NAME);
		} catch (Throwable T) {
			System.out.println("B17bI18n: exception " + T);
		}
	}

	/**
	 * Constructor
	 */
	protected B17bI18n(String appName, String bundleName) {
		super(appName, bundleName);
	}

	/**
	 * component i18n for the Bulletin 17B analysis
	 */
	public static I18n getI18n(String appName) {
		return new B17bI18n(appName, B17B_BUNDLE_NAME);
	}
}
