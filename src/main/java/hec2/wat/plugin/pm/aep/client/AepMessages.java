/*
 * Looks up user-facing text in a resource bundle loaded once, when the class initializes, and
 * declares as constants the keys used by the plugin's alternative actions, panel labels, error
 * messages, reports and plots. getString returns the key wrapped in exclamation marks when the
 * bundle lacks it, so missing text appears on screen instead of throwing. The constructor is
 * private, so all access goes through static members.
 */
package hec2.wat.plugin.pm.aep.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class AepMessages {

	/**
	 * Bundle base name on the classpath; AepI18n looks its keys up in the same bundle.
	 */
	private static final String BUNDLE_NAME = "hec2.wat.plugin.pm.aep.client.Aep"; //$NON-NLS-1$

	/**
	 * Loaded during class initialization; if the bundle is absent, getBundle throws
	 * MissingResourceException, initialization fails, and the class cannot be used afterwards.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	/**
	 * Private so that the class is never instantiated.
	 */
	private AepMessages() {
	}

    /**
     * Each value must match a key in the bundle's properties. AepPlugin passes several of these
     * same strings as literals to AepI18n, so changing a value here does not change those lookups.
     */
    public static final String AEP_PLUGIN_POI_NAME   = "AEPPlugin.POI.Name";
    public static final String AEP_PLUGIN_POI_DESC   = "AEPPlugin.POI.Desc";
    public static final String AEP_PLUGIN_POI_SHORT  = "AEPPlugin.POI.Short";
    public static final String AEP_PLUGIN_ACTN_EDIT  = "AEPPlugin.Actn.Edit";
    public static final String AEP_PLUGIN_ACTN_RENAME = "AEPPlugin.Actn.Rename";
    public static final String AEP_PLUGIN_ACTN_SAVEAS = "AEPPlugin.Actn.SaveAs";
    public static final String AEP_PLUGIN_ACTN_DELETE = "AEPPlugin.Actn.Delete";
    public static final String AEP_PANE_EXISTS_TITLE = "AEPPane.Exists.Title";
    public static final String AEP_PANE_EXISTS_MESSG = "AEPPane.Exists.Messg";
    public static final String AEP_PANE_CONFDEL_TITLE = "AEPPane.ConfDel.Title";
    public static final String AEP_PANE_CONFDEL_MESSG = "AEPPane.ConfDel.Messg";
    /**
     * The constant's name and its key are worded differently; callers use the constant, while the
     * bundle must contain the key string.
     */
    public static final String AEP_NEW_ALT_NAME      = "AEPNew.Title.Create";
    public static final String AEP_EDITOR_TITLE      = "AEPEditor.Title";

    public static final String AEP_PANEL_COMPUTE       = "AEPPanel.Compute";
    public static final String AEP_PANEL_NUMABINS_LABEL = "AEPPanel.Label.NumABins";
    public static final String AEP_PANEL_NUMLBINS_LABEL = "AEPPanel.Label.NumLBins";
    public static final String AEP_PANEL_SELLOCS_LABEL  = "AEPPanel.Label.SelLocs";
    public static final String AEP_PANEL_AVLBLOCS_LABEL = "AEPPanel.Label.AvlbLocs";
    public static final String AEP_PANEL_SELDLOCS_LABEL = "AEPPanel.Label.SeldLocs";
    public static final String AEP_PANEL_LOCNAME_LABEL  = "AEPPanel.Label.LocName";
    public static final String AEP_PANEL_TARGSTG_LABEL  = "AEPPanel.Label.TargStg";

    public static final String AEP_PANE_NOCCP_TITLE = "AEPPane.NoCcp.Title";
    public static final String AEP_PANE_NOCCP_MESSG = "AEPPane.NoCcp.Messg";
    public static final String AEP_PANE_NAERR_MESSG = "AEPPane.NAErr.Messg";
    public static final String AEP_PANE_NLERR_MESSG = "AEPPane.NLErr.Messg";
    public static final String AEP_PANE_DLERR_MESSG = "AEPPane.DLErr.Messg";
    public static final String AEP_PANE_DATAERRS_TITLE = "AEPPane.DataErrS.Title";
    public static final String AEP_PANE_DATAERRC_TITLE = "AEPPane.DataErrC.Title";
    public static final String AEP_PANE_DATAERR_MESSG = "AEPPane.DataErr.Messg";
    public static final String AEP_PANE_DATAERRS_MESSG = "AEPPane.DataErrS.Messg";

    /**
     * Same key that AepPlugin uses as the label of the text report output element.
     */
    public static final String AEP_REPORT_TEXT_OUTPUT = "AEPReport.Text.Output";
    public static final String AEP_REPORT_CHOOSE_TITLE = "AEPReport.Chooser.Title";

    public static final String AEP_CMPT_ERLC_MESSG = "AEPCmpt.ErLC.Messg";
    public static final String AEP_CMPT_ERNYRS_MESSG = "AEPCmpt.ErNYrs.Messg";
    public static final String AEP_CMPT_ERINPT_MESSG = "AEPCmpt.ErInpt.Messg";
    public static final String AEP_CMPT_EROTPT_MESSG = "AEPCmpt.ErOtpt.Messg";

    public static final String AEP_PLOT_AEP_TITLE = "AEPPlt.Aep.Title";
    public static final String AEP_PLOT_LTR_TITLE = "AEPPlt.Ltr.Title";
    public static final String AEP_PLOT_ALT       = "AEPPlt.Alt";
    public static final String AEP_PLOT_YRS       = "AEPPlt.Yrs";
    public static final String AEP_PLOT_NUM       = "AEPPlt.Num";
    public static final String AEP_PLOT_LOC       = "AEPPlt.Loc";
    public static final String AEP_PLOT_AEP_HIST  = "AEPPlt.Aep.Hst";
    public static final String AEP_PLOT_LTR_HIST  = "AEPPlt.Ltr.Hst";
    public static final String AEP_PLOT_AEP_AXIS  = "AEPPlt.Aep.Axis";
    public static final String AEP_PLOT_LTR_AXIS  = "AEPPlt.Ltr.Axis";
    public static final String AEP_PLOT_PRB_AXIS  = "AEPPlt.Prb.Axis";

    public static final String AEP_CCP_MENU       = "AEP.Menu.CCP";

    /**
     * For example, if the bundle has no AEPPlt.Alt entry, the result is "!AEPPlt.Alt!"; a null key
     * is not caught, because ResourceBundle throws NullPointerException for it.
     */
    public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
