package hec2.wat.plugin.pm.eadu.util;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class EadUncertI18n extends I18n
{
	/**
	 * Bundle is loaded once when the class is first used; getI18n passes this name so the base
	 * class does its own lookup.
	 */
	public static final String EADU_BUNDLE_NAME = 
		"hec2.wat.plugin.pm.eadu.client.EadUncert";
    private static ResourceBundle EADU_RESOURCE_BUNDLE = null;
    static 
    {
            try  
            {
               // Any load failure is swallowed, leaving the field null rather than failing class
               // initialization.
               EADU_RESOURCE_BUNDLE = ResourceBundle.getBundle(EADU_BUNDLE_NAME);                
            } 
           catch(Throwable T) 
            {
            	System.out.println("");
        	}
    }
    private ResourceBundle _resourceBundle;
	/**
	 * EadUncertI18n constructor.
	 * @param prefix key prefix
	 * @param bundleName resource bundle name
	 */
	protected EadUncertI18n(String prefix, String bundleName)
	{
		super(prefix, bundleName);
	}
	/**
	 * Returns an I18n for the given prefix using the EADU bundle.
	 * @param prefix key prefix
	 */
	public static I18n getI18n(String prefix)
	{
		return new EadUncertI18n(prefix, EADU_BUNDLE_NAME);
	}
}
