/*
 * Supplies localized strings for the fragility curve plugin from a single resource bundle, along
 * with the keys used to look them up. The bundle is loaded once when the class is initialized, and
 * getString turns a key into its text. The constants are only key strings, grouped by the screen
 * or step that shows them. Callers pass them to a lookup, as buildControls does with
 * FC_EDITOR_TITLE and isComputable does with MISSING_PROBS_COMPUTE_MSG.
 */
package hec2.wat.plugin.fc;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class FragilityCurveMessages {
   /**
    * Base name of the bundle; ResourceBundle resolves it against the class path and the default
    * locale, so a FragilityCurve properties file or a locale variant of it in the
    * hec2/wat/plugin/fc package supplies the text.
    */
   private static final String BUNDLE_NAME = "hec2.wat.plugin.fc.FragilityCurve"; //$NON-NLS-1$

   /**
    * Loaded in the static initializer; if no matching bundle exists, getBundle throws
    * MissingResourceException and initialization of this class fails. The compile-time constant
    * keys below can still be read without triggering that load.
    */
   private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
         .getBundle(BUNDLE_NAME);

   /**
    * Private, so the class is used only through its static members.
    */
   private FragilityCurveMessages() {
   }

   /**
    * A key that is absent from the bundle is not treated as an error: the key comes back wrapped
    * in exclamation marks, so getString("Foo") returns "!Foo!" and the missing text shows up on
    * screen instead of throwing.
    */
   public static String getString(String key) {
      try {
         return RESOURCE_BUNDLE.getString(key);
      } catch (MissingResourceException e) {
         return '!' + key + '!';
      }
   }


   /**
    * Keys for the plugin's name, description and short name, and for its rename, save-as, edit,
    * delete and plot actions.
    */
   public static final String FC_PLUGIN_POI_NAME               = "FragilityCurvePlugin.POI.Name";
   public static final String FC_PLUGIN_POI_DESC               = "FragilityCurvePlugin.POI.Desc";
   public static final String FC_PLUGIN_POI_SHORT              = "FragilityCurvePlugin.POI.Short";
   public static final String FC_PLUGIN_ACTN_RENAME            = "FragilityCurvePlugin.Actn.Rename";
   public static final String FC_PLUGIN_ACTN_SAVEAS            = "FragilityCurvePlugin.Actn.SaveAs";
   public static final String FC_PLUGIN_ACTN_EDIT              = "FragilityCurvePlugin.Actn.Edit";
   public static final String FC_PLUGIN_ACTN_DELETE            = "FragilityCurvePlugin.Actn.Delete";
   public static final String FC_PLUGIN_ACTN_PLOT              = "FragilityCurvePlugin.Actn.Plot";
   
   /**
    * Titles and messages for the pane's dialogs: a name that already exists, confirming a delete,
    * and having no levees, failure locations or alternatives with levees to work on. NOFLOC and
    * NOFLOCS are separate keys with separate text.
    */
   public static final String FC_PANE_EXISTS_TITLE             = "FragilityCurvePane.Exists.Title";
   public static final String FC_PANE_EXISTS_MESSG             = "FragilityCurvePane.Exists.Messg";
   public static final String FC_PANE_CONFDEL_TITLE            = "FragilityCurvePane.ConfDel.Title";
   public static final String FC_PANE_CONFDEL_MESSG            = "FragilityCurvePane.ConfDel.Messg";
   public static final String FC_PANE_NOLEVEES_TITLE           = "FragilityCurvePane.NoLevees.Title";
   public static final String FC_PANE_NOLEVEES_MESSG           = "FragilityCurvePane.NoLevees.Messg";
   public static final String FC_PANE_NOFLOCS_TITLE            = "FragilityCurvePane.NoFLocs.Title";
   public static final String FC_PANE_NOFLOC_MESSG             = "FragilityCurvePane.NoFLoc.Messg";
   public static final String FC_PANE_NOFLOCS_MESSG            = "FragilityCurvePane.NoFLocs.Messg";
   public static final String FC_PANE_NO_ALTS_WITH_LEVEES_MSG  = "FragilityCurvePane.NoAltsWithLevees.Messg";
   public static final String FC_PANE_NO_ALTS_WITH_LEVEES_MSG_TITLE  = "FragilityCurvePane.NoAltsWithLevees.Title";

   /**
    * Titles and messages for data errors; the S and C title variants, and each numbered message,
    * are distinct keys.
    */
   public static final String FC_PANE_DATAERRS_TITLE           = "FragilityCurvePane.DataErrS.Title";
   public static final String FC_PANE_DATAERRC_TITLE           = "FragilityCurvePane.DataErrC.Title";
   public static final String FC_PANE_DATAERR_MESSG            = "FragilityCurvePane.DataErr.Messg";
   public static final String FC_PANE_DATAERR1_MESSG           = "FragilityCurvePane.DataErr1.Messg";
   public static final String FC_PANE_DATAERR2_MESSG           = "FragilityCurvePane.DataErr2.Messg";
   public static final String FC_PANE_DATAERR3_MESSG           = "FragilityCurvePane.DataErr3.Messg";
   public static final String FC_PANE_DATAERRS_MESSG           = "FragilityCurvePane.DataErrS.Messg";

   /**
    * buildControls in FragilityCurveEditor looks this key up for the editor's window title.
    */
   public static final String FC_EDITOR_TITLE                  = "FragilityCurveEditor.Title";

   /**
    * Labels for the fields on the editing panel.
    */
   public static final String FC_PANEL_ALT_LABEL               = "FragilityCurvePanel.Label.Alt";
   public static final String FC_PANEL_LEVEE_LABEL             = "FragilityCurvePanel.Label.Levee";
   public static final String FC_PANEL_FLOCTN_LABEL            = "FragilityCurvePanel.Label.FLoctn";
   public static final String FC_PANEL_RAND_LABEL              = "FragilityCurvePanel.Label.Rand";
   public static final String FC_PANEL_PLAN_LABEL              = "FragilityCurvePanel.Label.Plan";
   public static final String FC_PANEL_BREACH_LABEL            = "FragilityCurvePanel.Label.Breach";
   public static final String FC_PANEL_NSAMPL_LABEL            = "FragilityCurvePanel.Label.NSampl";
   
   /**
    * Column headings for the fragility table, with separate stage and elevation headings for its x
    * column.
    */
   public static final String FC_TABLE_STG                     = "FragilityCurvePanel.Heading.Stage";
   public static final String FC_TABLE_PRB                     = "FragilityCurvePanel.Heading.Prob";
   public static final String FC_TABLE_ELEV                    = "FragilityCurvePanel.Heading.Elev";
   
   /**
    * Axis labels for the plot, again with both stage and elevation variants.
    */
   public static final String FC_PLOT_FCPROB_LABEL             = "FragilityCurvePlot.Label.FcProb";
   public static final String FC_PLOT_PDFPROB_LABEL            = "FragilityCurvePlot.Label.PdfProb";
   public static final String FC_PLOT_STAGE_LABEL              = "FragilityCurvePlot.Label.Stage";
   public static final String FC_PLOT_ELEV_LABEL               = "FragilityCurvePlot.Label.Elev";

   public static final String FC_NEW_ALT_NAME                  = "FragilityCurveNew.Title.Create";

   /**
    * Title of the plot dialog, title of the chart, alternative labels and legend text.
    */
   public static final String FC_PLOT_DLGTITLE                 = "FragilityCurvePlot.DlgTitle";
   public static final String FC_PLOT_TITLE                    = "FragilityCurvePlot.Title";
   public static final String FC_PLOT_ALT                      = "FragilityCurvePlot.Alt";
   public static final String FC_PLOT_WALT                     = "FragilityCurvePlot.WAlt";
   public static final String FC_PLOT_LEGENDU                  = "FragilityCurvePlot.LegendU";
   public static final String FC_PLOT_LEGENDR                  = "FragilityCurvePlot.LegendR";

   /**
    * Report choices and the title of the report chooser.
    */
   public static final String REPORT_PLOT                      = "Report.Plot";
   public static final String REPORT_TEXT_OUTPUT               = "Report.TextOutput";
   public static final String CHOOSE_REPORT_TITLE              = "Report.ChooserTitle";

   /**
    * Messages reported while computing, covering a missing alternative, plan, study levee, data or
    * CCP, a location being computed, and a failed compute.
    */
   public static final String COMPUTE_MSG_CANT_FIND_ALT            = "Compute.Msg.CantFindAlt";
   public static final String COMPUTE_MSG_NO_RAS_PLAN              = "Compute.Msg.NoRasPlan";
   public static final String COMPUTE_MSG_FAILED_TO_FIND_STUDY_LEVEE  = "Compute.Msg.FailedToFindStudyLevee";
   public static final String COMPUTE_MSG_COMPUTING_FAILURE_LOCATION  = "Compute.Msg.ComputingFailureLocation";
   public static final String COMPUTE_MSG_FAILED_TO_FIND_DATA        = "Compute.Msg.FailedToFindData";
   public static final String COMPUTE_MSG_FAILED_TO_FIND_CCP         = "Compute.Msg.FailedToFindCCP";

   public static final String COMPUTE_MSG_COMPUTE_FAILED             = "Compute.Msg.ComputeFailed";

   public static final String FAILURE_LOCATION_PARAMTER   = "FailureLocation.Parameter";

   public static final String NOT_SELECTED_LEVEE              = "Levee.NotSelected";

   /**
    * isComputable formats this message with the failure location name when the location's table is
    * missing, empty, or does not start at 0.0 and end at 1.0.
    */
   public static final String MISSING_PROBS_COMPUTE_MSG       = "Compute.Msg.MissingProbs";

   /**
    * Title, top label, and the remove and location column headers of the missing-location dialog.
    */
   public static final String MISSING_LOC_DLG_TITLE           = "MissingLocDlg.Title";
   public static final String MISSING_LOC_DLG_TOPLABEL       = "MissingLocDlg.Label.Top";
   public static final String MISSING_LOC_DLG_HEADER_REMOVE  = "MissingLocDlg.Header.Remove";
   public static final String MISSING_LOC_DLG_HEADER_FC_LOC  = "MissingLocDlg.Header.FcLoc";
   
}
