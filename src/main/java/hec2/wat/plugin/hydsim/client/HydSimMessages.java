/*
 * Looks up display text for the HydSim client in one resource bundle, which is loaded once when
 * the class initializes. The constants hold bundle keys, not text, and callers pass one of them to
 * getString. A key with no entry comes back wrapped in exclamation marks instead of throwing, so a
 * missing translation shows up in the displayed text rather than stopping the caller.
 */
package hec2.wat.plugin.hydsim.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class HydSimMessages {
	/**
	 * ResourceBundle resolves this base name on the classpath, for example HydSim.properties in
	 * this package, and also locale variants such as HydSim_fr.properties.
	 */
	private static final String BUNDLE_NAME = "hec2.wat.plugin.hydsim.client.HydSim";

	/**
	 * Loaded for the default locale during class initialization. If no bundle is found, getBundle
	 * throws MissingResourceException, the class fails to initialize, and getString cannot recover
	 * from that.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * The private constructor leaves only the static members in use.
	 */
	private HydSimMessages() {}

	/**
	 * Only the string values are looked up, so a constant can be renamed freely. Changing a value,
	 * however, means the bundle entry must change with it, or the lookup returns the !key! form.
	 */
	public static final String LOCATION_PANEL_TABNAME = "LocationPanel.TabName";
	public static final String LOCATION_PANEL_EXE_LABEL = "LocationPanel.Label.Executable";
	public static final String LOCATION_PANEL_ECC_PREPROCESSOR_LABEL = "LocationPanel.Label.Preprocessor.Exe";
	public static final String LOCATION_PANEL_ECC_POSTPROCESSOR_LABEL = "LocationPanel.Label.PostProcessor.Exe";
	public static final String HYDSIM_EDITOR_TITLE = "HydSim.Editor.Title";
	public static final String HYDSIM_EDITOR_PANEL_TAB_NAME = "HydSim.Editor.Panel.Name";
	public static final String HYDSIM_EDITOR_PANEL_FILE_SPEC_LABEL = "HydSim.Editor.Panel.Label.FileSpec";
	public static final String LOCATION_PANEL_HYDSIM_EXE_LABEL = "LocationPanel.Label.HydSim.Exe";
	public static final String EDITOR_TITLE = "Editor.Title";
	public static final String EDITOR_PANEL_DIRECTORY_LABEL = "EditorPanel.Label.Directory";
	public static final String EDITOR_PANEL_TAB_NAME = "EditorPanel.TabName";
	/**
	 * The Plugin.* key strings are the same ones HydSimPlugin passes to HydSimI18n for its name,
	 * description, short name and directory.
	 */
	public static final String PLUGIN_NAME = "Plugin.Name";
	public static final String PLUGIN_DESCRIPTION = "Plugin.Description";
	public static final String PLUGIN_SHORT_NAME = "Plugin.ShortName";
	public static final String PLUGIN_DIR = "Plugin.Directory";
	public static final String EDIT_MENU = "Menu.Edit";
	
	public static final String COMPUTE_MSG_FAILED_TO_COPY_MODEL = "Compute.Msg.FaildToCopyModel";
	public static final String COMPUTE_MSG_FAILED_TO_RUN = "Compute.Msg.FailedToRun";

	/**
	 * Some keys use the Compute.Msg prefix and others use ComputeMsgs. The bundle must define each
	 * exact string as written.
	 */
	public static final String COMPUTE_MSG_NO_DIR="ComputeMsgs.NoDir";
	public static final String COMPUTE_MSG_NO_COMPUTE_OPTIONS="ComputeMsgs.NoComputeOptions";
	public static final String COMPUTE_MSG_NO_HYDSIM_EXE="ComputeMsgs.HydSim.NoExe";
	public static final String COMPUTE_MSG_ERROR_EXECUTING="ComputeMsgs.ErrorExecuting";
	public static final String COMPUTE_MSG_ERROR_LOGFILE="ComputeMsgs.ErrorLogfile";
	public static final String COMPUTE_MSG_RUNNING_FLO2D="ComputeMsgs.Running";
	public static final String COMPUTE_MSG_EXCEPTION_RUNNING_FLO2D="ComputeMsgs.ExceptionRunning";
	public static final String COMPUTE_MSG_ERROR_WRITING_CONTROL_FILE="ComputeMsgs.ExceptionWritingControlFile";
	public static final String COMPUTE_MSG_NO_ALT_FOUND="ComputeMsgs.NoAltFound";
	public static final String COMPUTE_MSG_CREATING_INPUT_FILE="ComputeMsgs.CreatingInputFile";
	public static final String COMPUTE_MSG_EDITING_INPUT_FILE="ComputeMsgs.EditingInputFile";
	public static final String COMPUTE_MSG_LINES_WRITTEN_HYDSIM_POST_FILE="Compute.Msg.LinesWrittenHydSimPostFile";
	public static final String COMPUTE_MSG_FAILED_TO_READ_TS="Compute.Msg.FailedToReadTs";
	public static final String COMPUTE_MSG_FAILED_TO_SAVE_DAILY_TS="Compute.Msg.FailedToSaveDailyTs";
	public static final String COMPUTE_MSG_FAILED_TO_CONVERT_TS="Compute.Msg.FailedToConvertTs";
	public static final String COMPUTE_MSG_ERROR_CONVERTING_TS="Compute.Msg.ErrorConvertingTs";
	public static final String COMPUTE_MSG_ERROR_WRITING_POST_MAP_FILE="Compute.Msg.ErrorWritingPostMapFile";
	public static final String COMPUTE_MSG_ERROR_READING_PRE_MAP_FILE="Compute.Msg.ErrorReadingPreMapFile";
	public static final String COMPUTE_MSG_WRITING_PRE_FILE="Compute.Msg.WritingPreFile";
	public static final String COMPUTE_MSG_RUNNING_COMMAND="Compute.Msg.RunningCommand";
	
	public static final String COMPUTE_MSG_NO_OUTPUT_DSS_PATHS_READ="Compute.Msg.NoOutputDssPathsRead";
	public static final String COMPUTE_MSG_FAILED_TO_OPEN_SPEC_FILE="Compute.Msg.FailedtoOpenFsFile";
	public static final String COMPUTE_MSG_FAILED_TO_GET_READER="Compute.Msg.FailedToGetReader";
	public static final String COMPUTE_MSG_ERROR_READING_SPEC_FILE="Compute.Msg.ErrorReadingFsFile";
	public static final String COMPUTE_MSG_FAILED_TO_FIND_ENTRY_IN_FILE="Compute.Msg.FailedToFindEntryInFile";
	public static final String COMPUTE_MSG_READING_POST_FILE="Compute.Msg.ReadingPostFile";
	public static final String COMPUTE_MSG_WRITING_POST_FILE="Compute.Msg.WritingPostFile";

	public static final String COMPUTE_MSG_CONVERTED_TIMESERIES="Compute.Msg.ConvertedTimeSeries";
	public static final String COMPUTE_MSG_CONVERTING_TIMESERIES="Compute.Msg.ConvertingTimeSeries";
	
	public static final String COMPUTE_MSG_WORKING_DIR="Compute.Msg.WorkingDirectory";
	public static final String COMPUTE_MSG_COPYING_FILES="Compute.Msg.CopyingFiles";
	public static final String COMPUTE_MSG_RUNNING_PREPROCESSOR="Compute.Msg.Running.PreProcessor";
	public static final String COMPUTE_MSG_RUNNING_PRE_PROCESSOR_SCRIPT="Compute.Msg.Running.PreProcessor.Script";
	
	public static final String COMPUTE_MSG_RUNNING_HYDSIM="Compute.Msg.Running.HydSim";
	public static final String COMPUTE_MSG_RUNNING_READFS = "Compute.Msg.Running.HydSimReadFS";
	public static final String COMPUTE_MSG_RUNNING_POST_PROCESSOR="Compute.Msg.Running.PostProcessor";
	
	public static final String COMPUTE_MSG_NO_PREPROCESSOR_EXE_DEFINED="Compute.Msg.Running.NoPreProcessorDefined";
	
	public static final String COMPUTE_MSG_CONVERTED_TS_PATH="Compute.Msg.ConvertedTsPath";
	public static final String COMPUTE_MSG_CHANGED_FPART="Compute.Msg.ChangedFPart";
	public static final String COMPUTE_MSG_TIME_WIDENED_TO="Compute.Msg.TimeWidenedTo";

	
	//Output.Report
	public static final String OUTPUT_REPORT_TEXT = "Output.Report.Text";
	/**
	 * These strings match the keys HydSimPlugin uses for its three output element labels.
	 */
	public static final String OUTPUT_PREPROCESSOR_LOG_TEXT = "Output.PreProcessor.Text";
	public static final String OUTPUT_POSTPROCESSOR_LOG_TEXT = "Output.PostProcessor.Text";

	public static final String REPORT_TXT_OUTPUT="Report.TextOutput";
	public static final String REPORT_TXT_SUMMARY="Report.SummaryOutput";
	
	public static final String NEW_ALT_NAME = "NewAlt.Name";
	
	/**
	 * Gets a string for the given key from the resource bundle.
	 * @param key
	 * @return The string for the given key
	 */
	public static String getString(String key) {
		// A MissingResourceException for the key becomes '!' + key + '!'. Because one operand is a
		// String, the char is concatenated as text. For example, Menu.Edit with no entry yields
		// !Menu.Edit!. A null key makes ResourceBundle.getString throw NullPointerException, which
		// is not caught here.
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
