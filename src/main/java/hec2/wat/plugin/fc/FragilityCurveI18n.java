package hec2.wat.plugin.fc;

import com.rma.util.I18n;

public class FragilityCurveI18n extends I18n {
	/** The bundle of FragilityCurveMessages. */
	public static final String FC_BUNDLE_NAME = "hec2.wat.plugin.fc.FragilityCurve";

	protected FragilityCurveI18n(String appName, String bundleName) {
		super(appName, bundleName);
	}

	/**
	 * component i18n for the fragility curve plugin
	 */
	public static I18n getI18n(String appName) {
		// Callers pass FragilityCurveMessages keys. Each call builds a new instance bound to
		// FC_BUNDLE_NAME.
		return new FragilityCurveI18n(appName, FC_BUNDLE_NAME);
	}
}
