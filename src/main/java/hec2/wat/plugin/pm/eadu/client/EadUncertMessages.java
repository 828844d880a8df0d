/*
 * Maps message keys to display text from one properties bundle, which is loaded once when the
 * class is first used. Callers pass one of the key constants to getString. The model class also
 * passes the same constants to EadUncertI18n.getI18n, so a key renamed here must also be renamed
 * in the properties file.
 */
package hec2.wat.plugin.pm.eadu.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
* A class for externalizing strings.
* 
*/
public class EadUncertMessages
{
	/**
	 * Base name of the properties bundle, the one EadUncertI18n uses too.
	 */
	private static final String BUNDLE_NAME = "hec2.wat.plugin.pm.eadu.client.EadUncert";
	
	/**
	 * getBundle runs during static initialization, so a missing bundle makes the class fail to
	 * load rather than making getString fail later.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = 
		ResourceBundle.getBundle(BUNDLE_NAME);

	// Properties string names
	public static final String EADU_PLUGIN_POI_NAME = "EADUPlugin.POI.Name";
	public static final String EADU_PLUGIN_POI_DESC = "EADUPlugin.POI.Desc";
	/**
	 * The text of this key becomes the last segment of the report base path, to which ".xml" and
	 * ".txt" are appended.
	 */
	public static final String EADU_PLUGIN_POI_SHORT = "EADUPlugin.POI.Short";
	public static final String EADU_PLUGIN_ACTN_EDIT = "EADUPlugin.Actn.Edit";
	public static final String EADU_PLUGIN_ACTN_RENAME = "EADUPlugin.Actn.Rename";
	public static final String EADU_PLUGIN_ACTN_SAVEAS = "EADUPlugin.Actn.SaveAs";
	public static final String EADU_PLUGIN_ACTN_DELETE = "EADUPlugin.Actn.Delete";

	public static final String EADU_PANE_EXISTS_TITLE = "EADUPane.Exists.Title";
	public static final String EADU_PANE_EXISTS_MESSG = "EADUPane.Exists.Messg";
	public static final String EADU_PANE_CONFDEL_TITLE = "EADUPane.ConfDel.Title";
	public static final String EADU_PANE_CONFDEL_MESSG = "EADUPane.ConfDel.Messg";
	
	public static final String EADU_NEW_ALT_NAME = "EADUNew.Title.Create";
	
	public static final String EADU_EDITOR_TITLE = "EADUEditor.Title";
	public static final String EADU_PANEL_COMPUTE = "EADUPanel.Compute";
	public static final String EADU_PANEL_SMOPAR_LABEL = "EADUPanel.Label.SmoPar";
	public static final String EADU_PANEL_NUMBINS_LABEL = "EADUPanel.Label.NumBins";
	public static final String EADU_PANEL_HEADER_COL_TEXT = "EADUPanel.Table.Header";
	/**
	 * This key is formatted with a 1-based index for any input location whose name has no '-'; the
	 * first such location in the list gets index 1.
	 */
	public static final String EADU_PANEL_LINKAGE_NAME = "EADUPanel.Table.LinkageName";

	/**
	 * These three keys supply the texts that the validation checks append to error[0] when the
	 * smoothing parameter is outside 0 to 1, the bin count is zero or less, or a location has no
	 * usable downstream DSS data.
	 */
	public static final String EADU_PANE_SPERR_MESSG = "EADUPane.SPErr.Messg";
	public static final String EADU_PANE_NBERR_MESSG = "EADUPane.NBErr.Messg";
	public static final String EADU_PANE_DLERR_MESSG = "EADUPane.DLErr.Messg";
	
	public static final String EADU_REPORT_TEXT_OUTPUT = "EADUReport.Text.Output";
	
	public static final String EADU_REPORT_PLOT_CDF = "EADUReport.Plot.Cdf";
	public static final String EADU_REPORT_PLOT_PDF = "EADUReport.Plot.Pdf";
	public static final String EADU_REPORT_PLOT_SCDF ="EADUReport.Plot.SCdf";
	public static final String EADU_REPORT_PLOT_SPDF ="EADUReport.Plot.SPdf";

	public static final String EADU_REPORT_CHOOSE_TITLE = "EADUReport.Chooser.Title";
	
	public static final String EADU_PANE_DATAERRS_TITLE = "EADUPane.DataErrS.Title";
	public static final String EADU_PANE_DATAERRC_TITLE = "EADUPane.DataErrC.Title";
	/**
	 * This text is put in front of the collected validation errors in the message sent to the
	 * compute listener.
	 */
	public static final String EADU_PANE_DATAERR_MESSG = "EADUPane.DataErr.Messg";
	public static final String EADU_PANE_DATAERRS_MESSG = "EADUPane.DataErrS.Messg";
	
	public static final String EADU_CMPT_ERLC_MESSG = "EADUCmpt.ErLC.Messg";
	public static final String EADU_CMPT_ERNYRS_MESSG = "EADUCmpt.ErNYrs.Messg";
	public static final String EADU_CMPT_ERINPT_MESSG = "EADUCmpt.ErInpt.Messg";
	public static final String EADU_CMPT_EROTPT_MESSG = "EADUCmpt.ErOtpt.Messg";

	public static final String EADU_PLOT_PDF_TITLE = "EADUPlt.Pdf.Title";
	public static final String EADU_PLOT_PDF_ALT = "EADUPlt.Pdf.Alt";
	public static final String EADU_PLOT_PDF_YRS = "EADUPlt.Pdf.Yrs";
	public static final String EADU_PLOT_PDF_NUM = "EADUPlt.Pdf.Num";
	public static final String EADU_PLOT_PDF_MEAN = "EADUPlt.Pdf.Mean";
	public static final String EADU_PLOT_PDF_LOCATION = "EADUPlt.Pdf.Location";
	public static final String EADU_PLOT_PDF_EADDST = "EADUPlt.Pdf.EadDst";
	public static final String EADU_PLOT_PDF_EADHST = "EADUPlt.Pdf.EadHst";
	public static final String EADU_PLOT_PDF_EADAXIS = "EADUPlt.Pdf.EadAxis";
	public static final String EADU_PLOT_PDF_CDFAXIS = "EADUPlt.Pdf.CdfAxis";
	public static final String EADU_PLOT_PDF_PDFAXIS = "EADUPlt.Pdf.PdfAxis";
	public static final String EADU_PLOT_PDF_PDF = "EADUPlt.Pdf.PdfRadio";
	public static final String EADU_PLOT_PDF_CDF = "EADUPlt.Pdf.CdfRadio";


	/**
	 * The private constructor keeps the class static-only.
	 */
	private EadUncertMessages()
	{
	}

	/**
	 * A static method for getting the message text from the class
	 * 
	 * @param key - the key word to look up the respective message
	 * @return the string associated with the key to the properties file
	 */
	public static String getString(String key)
	{
		// Only a missing key is caught; a null key still throws NullPointerException from
		// ResourceBundle.getString.
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			// A missing key comes back wrapped in '!', so "EADUPlt.Pdf.Title" shows as
			// "!EADUPlt.Pdf.Title!" in the UI instead of throwing.
			return '!' + key + '!';
		}
	}
}
