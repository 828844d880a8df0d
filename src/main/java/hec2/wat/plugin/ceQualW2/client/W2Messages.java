/*
 * Maps symbolic constants to keys in a localized resource bundle and turns those keys into display
 * text for the plugin's wizards, panels, options tab and report. Callers pass one of the public
 * key constants to getString, which reads the shared bundle. The bundle is loaded once, when the
 * class is first initialized, and all later lookups read that one copy. A key with no entry does
 * not fail; it comes back wrapped in exclamation marks, so the gap shows on screen instead of
 * throwing. The class only holds static members and cannot be instantiated.
 */
package hec2.wat.plugin.ceQualW2.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Convenience methods for accessing localized String resources.
 *
 */
public class W2Messages
{
    /**
     * Base name of the bundle, given as a package-qualified name. ResourceBundle.getBundle
     * resolves it through the class loader to a W2 bundle in this package, such as W2.properties,
     * plus any locale-specific variants like W2_fr.properties.
     */
    private static final String BUNDLE_NAME = "hec2.wat.plugin.ceQualW2.client.W2";
    /**
     * Resolved once for the default locale during static initialization. A later change of the
     * default locale does not reload it. If no bundle can be found, getBundle throws
     * MissingResourceException here, which surfaces as an ExceptionInInitializerError, and this
     * class cannot be used at all.
     */
    private static final ResourceBundle RESOURCE_BUNDLE =
            ResourceBundle.getBundle(BUNDLE_NAME);



	
    /**
     * Each constant holds a property key, not the visible text. Its value must match an entry in
     * the bundle exactly, or getString returns the key wrapped in exclamation marks. The constant
     * names are only Java handles; renaming one does not affect lookups, but editing a quoted
     * value does.
     */
    public static final String PLUGIN_NAME = "Plugin.Name";
    public static final String PLUGIN_DESCRIPTION = "Plugin.Description";
    public static final String PLUGIN_SHORT_NAME = "Plugin.ShortName";

    /**
     * Keys for the import wizard's title, its confirmation prompt and two summary messages,
     * grouped under the ImportWizard prefix.
     */
    public static final String IMPORT_WIZARD_TITLE = "ImportWizard.Title";
    public static final String IMPORT_WIZARD_PROCEED_MSG = "ImportWizard.Msg.Proceed";
    public static final String IMPORT_WIZARD_PROCEED_MSG_TITLE = "ImportWizard.Msg.Proceed.Title";
    public static final String IMPORT_WIZARD_SUMMARY_MSG = "ImportWizard.Msg.Summary";
    public static final String IMPORT_WIZARD_SUMMARY_MSG2 = "ImportWizard.Msg.Summary2";

    /**
     * Keys for the model-selection step. IMPORT_WIZARD_STEP_TITLE below resolves under the
     * SelectModelPanel prefix, so its text lives with this group in the bundle and not with the
     * ImportWizard entries.
     */
    public static final String SELECT_MODEL_PANEL_TITLE = "SelectModelPanel.Title";
    public static final String IMPORT_WIZARD_STEP_TITLE = "SelectModelPanel.StepTitle";
    public static final String SELECT_MODEL_PANEL_W2_MODELFILE_LABEL = "SelectModelPanel.Label.W2ModelFile";
    public static final String SELECT_MODEL_PANEL_ALT_EXT_DESC = "SelectModelPanel.Alt.FileExt.Description";
    public static final String SELECT_MODEL_PANEL_FOLDER_NAME_LABEL = "SelectModelPanel.Label.FolderName";
    
    public static final String SELECT_MODEL_PANEL_REPLACE_CONTENTS = "SelectModelPanel.Checkbox.ReplaceContents";
    public static final String SELECT_MODEL_PANEL_EXISTING_ALTERNATIVES_LABEL = "SelectModelPanel.Label.ExistingAlternatives";
    
    /**
     * Message and title keys come in pairs, one for a dialog's body and one for its title bar.
     * Each title key is the message key with a .Title suffix.
     */
    public static final String SELECT_MODEL_PANEL_SELECT_W2_FILE_MSG = "SelectModelPanel.Msg.SelectW2File";
    public static final String SELECT_MODEL_PANEL_SELECT_W2_FILE_MSG_TITLE = "SelectModelPanel.Msg.SelectW2File.Title";
    public static final String SELECT_MODEL_PANEL_SELECTED_W2_FILE_MISSING_MSG = "SelectModelPanel.Msg.SelectedW2FileMissing";
    public static final String SELECT_MODEL_PANEL_SELECTED_W2_FILE_MSG_MISSING_TITLE = "SelectModelPanel.Msg.SelectedW2FileMissing.Title";
    public static final String SELECT_MODEL_PANEL_ENTER_MODEL_FOLDER_MSG = "SelectModelPanel.Msg.EnterModelFolder.Msg";
    public static final String SELECT_MODEL_PANEL_ENTER_MODEL_FOLDER_MSG_TITLE = "SelectModelPanel.Msg.EnterModelFolder.Msg.Title";
    public static final String SELECT_MODEL_PANEL_ALT_EXISTS_MSG = "SelectModelPanel.Msg.AltExists.Msg";
    public static final String SELECT_MODEL_PANEL_ALT_EXISTS_MSG_TITLE = "SelectModelPanel.Msg.AltExists.Msg.Title";
    public static final String SELECT_MODEL_PANEL_ALT_REPLACING_MSG = "SelectModelPanel.Msg.AltReplacing.Msg";
    public static final String SELECT_MODEL_PANEL_ALT_REPLACING_MSG_TITLE = "SelectModelPanel.Msg.AltReplacing.Msg.Title";

    /**
     * Keys for naming the imported alternative, covering a missing name and a duplicate name.
     */
    public static final String IMPORTER_ALT_PANEL_TITLE = "ImportAltPanel.Title";
    public static final String IMPORTER_ALT_PANEL_ALT_NAME_LABEL = "ImportAltPanel.Label.AlternativeName";
    public static final String IMPORTER_ALT_PANEL_NO_ALT_NAME_MSG = "ImportAltPanel.Msg.NoAltName";
    public static final String IMPORTER_ALT_PANEL_NO_ALT_NAME_MSG_TITLE = "ImportAltPanel.Msg.NoAltName";
    public static final String IMPORTER_ALT_PANEL_DUPLICATE_ALT_NAME_MSG = "ImportAltPanel.Msg.DupAltName";
    public static final String IMPORTER_ALT_PANEL_DUPLICATE_ALT_NAME_MSG_TITLE = "ImportAltPanel.Msg.DupAltName.Title";
    
    /**
     * Keys for the alternative editor's title and folder label.
     */
    public static final String ALT_EDITOR_TITLE = "AltEditor.Title";
    public static final String ALT_EDITOR_FOLDER_LABEL = "AltEditor.Label.Folder";

    /**
     * Keys for the initial-conditions panel: constant values per waterbody, vertical profiles per
     * waterbody or segment, and the available and selected parameter lists.
     */
    public static final String W2_INIT_COND_PANEL_TITLE = "W2InitCondPanel.Title";
    public static final String W2_INIT_COND_PANEL_EDIT_CHECK = "W2InitCondPanel.Checkbox.Edit";
    public static final String W2_INIT_COND_PANEL_PARAM_LABEL = "W2InitCondPanel.Label.Param";
    public static final String W2_INIT_COND_PANEL_ADD_PARAM_BUTTON = "W2InitCondPanel.Button.AddParam";
    public static final String W2_INIT_COND_PANEL_CONST_VAL_RADIO = "W2InitCondPanel.Radio.ConstVal";
    public static final String W2_INIT_COND_PANEL_VERT_PROF_RADIO = "W2InitCondPanel.Radio.VertProf";
    public static final String W2_INIT_COND_PANEL_CONST_VALS_LABEL = "W2InitCondPanel.Label.ConstVals";
    public static final String W2_INIT_COND_PANEL_CONST_VALS_HDR_WATERBODY = "W2InitCondPanel.Header.ConstVals.Waterbody";
    public static final String W2_INIT_COND_PANEL_CONST_VALS_HDR_TEMPERATURE = "W2InitCondPanel.Header.ConstVals.Temperature";
    public static final String W2_INIT_COND_PANEL_VERT_PROF_LABEL = "W2InitCondPanel.Label.VertProf";
    public static final String W2_INIT_COND_PANEL_TEMP_WATERBODY_RADIO = "W2InitCondPanel.Radio.TempWaterbody";
    public static final String W2_INIT_COND_PANEL_TEMP_SEG_RADIO = "W2InitCondPanel.Radio.TempSeg";
    public static final String W2_INIT_COND_PANEL_VERT_PROF_HDR_WATERBODY = "W2InitCondPanel.Header.VertProf.Waterbody";
    public static final String W2_INIT_COND_PANEL_VERT_PROF_HDR_SEGMENT = "W2InitCondPanel.Header.VertProf.Segment";
    public static final String W2_INIT_COND_PANEL_VERT_PROF_HDR_VPR_FILE = "W2InitCondPanel.Header.VertProf.VprFile";
    public static final String W2_INIT_COND_PANEL_VERT_PROF_HDR_T1 = "W2InitCondPanel.Header.VertProf.T1";
    public static final String W2_INIT_COND_PANEL_VERT_PROF_HDR_T2 = "W2InitCondPanel.Header.VertProf.T2";
    public static final String W2_INIT_COND_PANEL_SEL_PARAM_LABEL ="W2InitCondPanel.Label.SelParam";
    public static final String W2_INIT_COND_PANEL_AVLB_PARAM_LABEL = "W2InitCondPanel.Label.AvlbParam";
    public static final String W2_INIT_COND_PANEL_SELD_PARAM_LABEL = "W2InitCondPanel.Label.SeldParam";
    
    
    /**
     * Column header and checkbox keys for the habitat volume panel: fish group, temperature bounds
     * and minimum dissolved oxygen.
     */
    public static final String W2_HABITAT_VOL_PANEL_TITLE = "W2HabitatVolPanel.Title";
    public static final String W2_HABITAT_VOL_PANEL_COMPUTE_CHECK = "W2HabitatVolPanel.Checkbox.Compute";
    public static final String W2_HABITAT_VOL_PANEL_HDR_FISH_GRP = "W2HabitatVolPanel.Header.FishGroup";
    public static final String W2_HABITAT_VOL_PANEL_HDR_MIN_TEMP = "W2HabitatVolPanel.Header.MinTemp";
    public static final String W2_HABITAT_VOL_PANEL_HDR_MAX_TEMP = "W2HabitatVolPanel.Header.MaxTemp";
    public static final String W2_HABITAT_VOL_PANEL_HDR_MIN_DO = "W2HabitatVolPanel.Header.MinDO";
    
    /**
     * Keys for the automatic port panel: structure selection lists, branch, location and segment
     * headers, and three radio choices for how target temperatures are given (single, table or
     * profile).
     */
    public static final String W2_AUTO_PORT_PANEL_TITLE = "W2AutoPortPanel.Title";
    public static final String W2_AUTO_PORT_PANEL_COMPUTE_CHECK = "W2AutoPortPanel.CheckBox.Compute";
    public static final String W2_AUTO_PORT_PANEL_SELECT_BUTTON = "W2AutoPortPanel.Button.Select";
    public static final String W2_AUTO_PORT_PANEL_HEADER_BRANCH = "W2AutoPortPanel.Header.Branch";
    public static final String W2_AUTO_PORT_PANEL_HEADER_LOCATION = "W2AutoPortPanel.Header.Location";
    public static final String W2_AUTO_PORT_PANEL_HEADER_TARGET_TYPE = "W2AutoPortPanel.Header.TargetType";
    public static final String W2_AUTO_PORT_PANEL_HEADER_SEGMENT = "W2AutoPortPanel.Header.Segment";
    public static final String W2_AUTO_PORT_PANEL_SINGLE_TEMP_RADIO = "W2AutoPortPanel.Radio.SingleTemp";
    public static final String W2_AUTO_PORT_PANEL_TEMP_TABLE_RADIO = "W2AutoPortPanel.Radio.TempTable";
    public static final String W2_AUTO_PORT_PANEL_TEMP_PROFILE_RADIO = "W2AutoPortPanel.Radio.TempProfile";
    public static final String W2_AUTO_PORT_PANEL_SINGLE_LABEL = "W2AutoPortPanel.Single.Label";
    public static final String W2_AUTO_PORT_PANEL_HEADER_LAYER = "W2AutoPortPanel.Header.Layer";
    public static final String W2_AUTO_PORT_PANEL_HEADER_TEMP = "W2AutoPortPanel.Header.Temp";
    public static final String W2_AUTO_PORT_PANEL_PROFILE_LABEL ="W2AutoPortPanel.Profile.Label";
    public static final String W2_AUTO_PORT_PANEL_SEL_STRUC_LABEL = "W2AutoPortPanel.Label.SelStruc";
    public static final String W2_AUTO_PORT_PANEL_AVLB_STRUC_LABEL = "W2AutoPortPanel.Label.AvlbStruc";
    public static final String W2_AUTO_PORT_PANEL_SELD_STRUC_LABEL = "W2AutoPortPanel.Label.SeldStruc";
    
    
    /**
     * Keys for the initial elevation panel's title and its segment and elevation column headers.
     */
    public static final String W2_INTIAL_ELEV_PANEL_TITLE = "W2InitialElevPanel.Title";
    public static final String W2_INITIAL_ELEV_PANEL_HEADER_SEGMENT = "W2InitialElevPanel.Header.Segment";
    public static final String W2_INITIAL_ELEV_PANEL_HEADER_ELEVATION = "W2InitialElevPanel.Header.Elevation";
    
    /**
     * Keys for the restart panel's file and date labels and its open label.
     */
    public static final String W2_RESTART_PANEL_TITLE = "W2RestartPanel.Title";
    public static final String W2_RESTART_PANEL_FILE_LABEL = "W2RestartPanel.Label.File";
    public static final String W2_RESTART_PANEL_OPEN_LABEL = "W2RestartPanel.Label.Open";
    public static final String W2_RESTART_PANEL_DATE_LABEL = "W2RestartPanel.Label.Date";
    
    /**
     * Keys for the options tab that locates external programs. Each of the six programs (parser,
     * DSS in, DSS out, pre, W2, post) has a path label here and a matching open label in the next
     * group.
     */
    public static final String LOCATION_PANEL_TABNAME = "OptionsLocationPanel.Title";
    public static final String LOCATION_PANEL_PARSER_EXE_LABEL = "OptionsLocationPanel.ParserExeLabel";
    public static final String LOCATION_PANEL_DSSIN_EXE_LABEL = "OptionsLocationPanel.DssInExeLabel";
    public static final String LOCATION_PANEL_DSSOUT_EXE_LABEL = "OptionsLocationPanel.DssOutExeLabel";
    public static final String LOCATION_PANEL_PRE_EXE_LABEL = "OptionsLocationPanel.PreExeLabel";
    public static final String LOCATION_PANEL_W2_EXE_LABEL = "OptionsLocationPanel.W2ExeLabel";
    public static final String LOCATION_PANEL_POST_EXE_LABEL = "OptionsLocationPanel.PostExeLabel";
    
    public static final String LOCATION_PANEL_PARSER_OPEN_LABEL = "OptionsLocationPanel.ParserOpenLabel";
    public static final String LOCATION_PANEL_DSSIN_OPEN_LABEL = "OptionsLocationPanel.DssInOpenLabel";
    public static final String LOCATION_PANEL_DSSOUT_OPEN_LABEL = "OptionsLocationPanel.DssOutOpenLabel";
    public static final String LOCATION_PANEL_PRE_OPEN_LABEL = "OptionsLocationPanel.PreOpenLabel";
    public static final String LOCATION_PANEL_W2_OPEN_LABEL = "OptionsLocationPanel.W2OpenLabel";
    public static final String LOCATION_PANEL_POST_OPEN_LABEL = "OptionsLocationPanel.PostOpenLabel";
    
    /**
     * Key for labelling post-processing output in a report.
     */
    public static final String REPORT_POST_OUTPUT_LABEL = "Report.PostOutput.Label";

    
    
    
    // Private constructor to prevent instantiation
    private W2Messages() {}

    /**
     * @param key   property key string to use when looking up the corresponding message text
     * 
     * @return      value string for given key, or the key surrounded by exclamation marks if the key is not found
     */
    public static String getString(String key) {
        // The lookup sits inside a try block so that a missing key gives visible placeholder text
        // instead of an exception reaching the UI code.
        try {
            // ResourceBundle.getString searches the locale-specific bundle and then its parents. A
            // null key throws NullPointerException and a non-String value throws
            // ClassCastException; this method catches neither.
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // Only a missing key reaches this line. For example, if "Plugin.Name" has no entry,
            // the result is "!Plugin.Name!". The expression builds a String because key is a
            // String; two char operands would instead be added as numbers.
            return '!' + key + '!';
        }
    }
}
