/*
 * Holds the message keys for the plugin's user-visible text and looks them up in one resource
 * bundle that is loaded when the class initializes. Callers pass one of the key constants to
 * getString, which never throws for an absent key but returns a visibly marked placeholder
 * instead.
 */
package hec2.wat.plugin.urc.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class UrcMessages
{
    private static final String BUNDLE_NAME = "hec2.wat.plugin.urc.client.Urc"; //$NON-NLS-1$

    /**
     * Loaded once for the JVM's default locale; if no bundle with this base name can be found,
     * getBundle throws MissingResourceException and class initialization fails, so every later use
     * of this class fails too.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Each constant is a lookup key, not display text; the plugin constructor hands these three to
     * UrcI18n to build its name, description and short name.
     */
    public static final String PLUGIN_NAME = "Plugin.Name";
    public static final String PLUGIN_DESCRIPTION = "Plugin.Description";
    public static final String PLUGIN_SHORT_NAME = "Plugin.ShortName";
    
    public static final String URC_NEW_ALT_NAME = "Urc.NewAlt.Name";
    public static final String URC_EDITOR_TITLE = "Urc.Editor.Title";
    

    public static final String URC_EDITOR_PANEL_TAB_NAME = "Urc.Editor.Panel.Name";
    public static final String URC_EDITOR_PANEL_INPUT_TEMPLATE_FILE_LABEL = "Urc.Editor.Panel.Label.InputTemplateFile";
    public static final String URC_PLUGIN_ACTN_EDIT = "Urc.Plugin.Action.Edit";
    public static final String URC_PLUGIN_ACTN_SAVEAS = "Urc.Plugin.Action.SaveAs";
    public static final String URC_PLUGIN_ACTN_RENAME = "Urc.Plugin.Action.Rename";
    public static final String URC_PLUGIN_ACTN_DELETE = "Urc.Plugin.Action.Delete";
    /**
     * Key values must match the bundle entries character for character, so renaming a constant is
     * harmless but editing its string also requires the same edit in the bundle.
     */
    public static final String COMPUTE_MSG_FAILED_TO_COPY_MODEL = "Compute.Msg.FaildToCopyModel";
    public static final String COMPUTE_MSG_FAILED_TO_RUN = "Compute.Msg.FaildToRun";
	public static final String COMPUTE_MSG_FAILED_TO_READ_TS = "Compute.Msg.FailedToReadTs";
	public static final String COMPUTE_MSG_FAILED_TO_SAVE_DAILY_TS = "Compute.Msg.FailedToSaveDailyTs";
	public static final String COMPUTE_MSG_FAILED_TO_CONVERT_TS = "Compute.Msg.FailedToConvertTs";
	public static final String COMPUTE_MSG_ERROR_CONVERTING_TS = "Compute.Msg.ErrorConvertingTs";
	public static final String COMPUTE_MSG_ERROR_WRITING_POST_MAP_FILE = "Compute.Msg.ErrorWritingPostMapFile";
	public static final String COMPUTE_MSG_LINES_WRITTEN_URC_POST_FILE = "Compute.Msg.LinesWrittenUrcPostFile";
	public static final String  COMPUTE_MSG_ERROR_WRITING_POST_FILE = "Compute.Msg.ErrorWritingPostFile";
	public static final String  COMPUTE_MSG_WRITING_PRE_FILE = "Compute.Msg.WritingPreFile";
	public static final String  COMPUTE_MSG_RUNNING_COMMAND = "Compute.Msg.RunningCommand";
	public static final String  COMPUTE_MSG_NO_OUTPUT_DSS_PATHS_READ = "Compute.Msg.NoOutputDssPathsRead";
	public static final String  COMPUTE_MSG_FAILED_TO_OPEN_SPEC_FILE = "Compute.Msg.FailedtoOpenFsFile";
	public static final String  COMPUTE_MSG_FAILED_TO_GET_READER = "Compute.Msg.FailedToGetReader";
	public static final String  COMPUTE_MSG_ERROR_READING_SPEC_FILE = "Compute.Msg.ErrorReadingFsFile";
	public static final String  COMPUTE_MSG_FAILED_TO_FIND_ENTRY_IN_FILE = "Compute.Msg.FailedToFindEntryInFile";
	public static final String  COMPUTE_MSG_WRITING_POST_FILE = "Compute.Msg.WritingPostFile";
	public static final String  COMPUTE_MSG_FAILED_TO_FIND_FILE = "Compute.Msg.FailedToFindFile";
	
	
	/**
	 * Used by UrcPlugin.getOutputReports as the label of its single output report.
	 */
	public static final String OUTPUT_REPORT_TEXT = "Output.Report.Text";
	
	public static final String LOCATION_PANEL_URC_EXE_LABEL = "LocationPanel.Label.Urc.Exe";
    public static final String LOCATION_PANEL_URC_PREPROCESSOR_LABEL = "LocationPanel.Label.Preprocessor.Exe";
    public static final String LOCATION_PANEL_URC_POSTPROCESSOR_LABEL = "LocationPanel.Label.PostProcessor.Exe";
    
	
	/**
	 * Private so the class is only used through its static members.
	 */
	private UrcMessages(){}

    /**
     * Return a message from the URC Model resource bundle.
     * @param key String
     * @return String
     */
    public static String getString(String key) 
    {
        try 
        {
            return RESOURCE_BUNDLE.getString(key);
        } 
        catch (MissingResourceException e) 
        {
            // A missing key comes back wrapped, e.g. "Plugin.Name" yields "!Plugin.Name!", so the
            // gap shows in the UI instead of raising an exception.
            return '!' + key + '!';
        }
    }

}
