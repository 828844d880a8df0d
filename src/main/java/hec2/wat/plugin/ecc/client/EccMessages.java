/*
 * Maps symbolic constants to keys in the Ecc resource bundle and turns those keys into localized
 * text. Each public constant holds a bundle key, not display text. Callers pass a constant to
 * getString, which looks it up in a bundle loaded once when the class is initialized. A key with
 * no entry in the bundle yields a marked placeholder instead of an exception, so the constants and
 * the properties file can differ without breaking the caller.
 */
package hec2.wat.plugin.ecc.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class EccMessages {
   /**
    * Base name given to ResourceBundle.getBundle, which resolves it on the classpath, for example
    * to an Ecc.properties file in this package or to a locale variant such as Ecc_fr.properties.
    */
   private static final String BUNDLE_NAME = "hec2.wat.plugin.ecc.client.Ecc";//$NON-NLS-1$
   /**
    * Loaded during static initialization for the default locale. If no bundle matches, getBundle
    * throws MissingResourceException. That surfaces as ExceptionInInitializerError the first time
    * the class is used, before getString's own fallback can apply.
    */
   private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
   
   //PlugIn
   public static final String PLUGIN_NAME = "Plugin.Name";
   /**
    * These values are lookup keys. Renaming a constant changes nothing at runtime, but changing a
    * string value needs the same change in the bundle, or getString returns the placeholder.
    */
   public static final String PLUGIN_DESCRIPTION = "Plugin.Description";
   public static final String PLUGIN_SHORT_NAME = "Plugin.ShortName";
   
   //Main HomePage
   public static final String ECC_NEW_ALT_NAME = "Eec.NewAlt.Name";
   public static final String ECC_EDITOR_TITLE = "Eec.Editor.Title";
   public static final String ECC_EDITOR_PANEL_TAB_NAME = "Eec.Editor.Panel.Name";
   public static final String ECC_EDITOR_PANEL_FILE_SPEC_LABEL = "Eec.Editor.Panel.Label.FileSpec";
   public static final String ECC_PLUGIN_ACTN_EDIT = "Eec.Plugin.Action.Edit";
   public static final String ECC_PLUGIN_ACTN_SAVEAS = "Eec.Plugin.Action.SaveAs";
   public static final String ECC_PLUGIN_ACTN_RENAME = "Eec.Plugin.Action.Rename";
   public static final String ECC_PLUGIN_ACTN_DELETE = "Eec.Plugin.Action.Delete";
   public static final String ECC_EDITOR_PANEL_PRE_PROCESSOR_TITLE = "Eec.Editor.PreprocessPanel.Title";
   public static final String ECC_EDITOR_PANEL_PRE_PROCESSOR_TOTAL_STORAGE_LABEL="Eec.Editor.PreprocessPanel.Label.Storage";
   public static final String ECC_EDITOR_PANEL_PRE_PROCESSOR_DEBUG_LABEL="Eec.Editor.PreprocessPanel.Label.Debug";
   public static final String ECC_EDITOR_PANEL_PRE_PROCESSOR_USE_SIMULATION_FILE="Eec.Editor.PreprocessPanel.Label.UseSimulationFile";
   /**
    * Three keys for the debug choices, numbered 0 to 2. Each one resolves separately, so adding a
    * choice needs both a new constant and a new bundle entry.
    */
   public static final String ECC_EDITOR_PANEL_PRE_PROCESSOR_DEBUG_OPTS_0="Eec.Editor.PreprocessPanel.Debug.Option0";
   public static final String ECC_EDITOR_PANEL_PRE_PROCESSOR_DEBUG_OPTS_1="Eec.Editor.PreprocessPanel.Debug.Option1";
   public static final String ECC_EDITOR_PANEL_PRE_PROCESSOR_DEBUG_OPTS_2="Eec.Editor.PreprocessPanel.Debug.Option2";
   public static final String ECC_EDITOR_PANEL_PRE_PROCESSOR_SCRIPT_PANEL_TITLE="Eec.Editor.ScriptPanel.PreprocessPanel.Title";
   public static final String ECC_EDITOR_PANEL_POST_PROCESSOR_SCRIPT_PANEL_TITLE="Eec.Editor.ScriptPanel.PostprocessPanel.Title";
   
    //Compute
   public static final String COMPUTE_MSG_FAILED_TO_COPY_MODEL="Compute.Msg.FaildToCopyModel";
   public static final String COMPUTE_MSG_FAILED_TO_RUN="Compute.Msg.FaildToRun";
   public static final String COMPUTE_MSG_FAILED_TO_READ_TS = "Compute.Msg.FailedToReadTs";
   public static final String COMPUTE_MSG_FAILED_TO_SAVE_DAILY_TS = "Compute.Msg.FailedToSaveDailyTs";
   public static final String COMPUTE_MSG_FAILED_TO_CONVERT_TS = "Compute.Msg.FailedToConvertTs";
   public static final String COMPUTE_MSG_ERROR_CONVERTING_TS = "Compute.Msg.ErrorConvertingTs";
   public static final String COMPUTE_MSG_ERROR_WRITING_POST_MAP_FILE = "Compute.Msg.ErrorWritingPostMapFile";
   public static final String COMPUTE_MSG_ERROR_READING_PRE_MAP_FILE = "Compute.Msg.ErrorReadingPreMapFile";
   public static final String COMPUTE_MSG_LINES_WRITTEN_ECC_POST_FILE = "Compute.Msg.LinesWrittenEccPostFile";
   public static final String COMPUTE_MSG_ERROR_WRITING_POST_FILE = "Compute.Msg.ErrorWritingPostFile";
   public static final String COMPUTE_MSG_WRITING_PRE_FILE = "Compute.Msg.WritingPreFile";
   public static final String COMPUTE_MSG_RUNNING_COMMAND="Compute.Msg.RunningCommand";
   public static final String COMPUTE_MSG_NO_OUTPUT_DSS_PATHS_READ = "Compute.Msg.NoOutputDssPathsRead";
   public static final String COMPUTE_MSG_FAILED_TO_OPEN_SPEC_FILE = "Compute.Msg.FailedtoOpenFsFile";
   public static final String COMPUTE_MSG_FAILED_TO_GET_READER = "Compute.Msg.FailedToGetReader";
   public static final String COMPUTE_MSG_ERROR_READING_SPEC_FILE = "Compute.Msg.ErrorReadingFsFile";
   public static final String COMPUTE_MSG_FAILED_TO_FIND_ENTRY_IN_FILE = "Compute.Msg.FailedToFindEntryInFile";
   public static final String COMPUTE_MSG_READING_POST_FILE = "Compute.Msg.ReadingPostFile";
   public static final String COMPUTE_MSG_WRITING_POST_FILE = "Compute.Msg.WritingPostFile";
   public static final String COMPUTE_MSG_FAILED_TO_FIND_FILE = "Compute.Msg.FailedToFindFile";
   public static final String COMPUTE_MSG_CONVERTED_TIMESERIES = "Compute.Msg.ConvertedTimeSeries";
   public static final String COMPUTE_MSG_CONVERTING_TIMESERIES = "Compute.Msg.ConvertingTimeSeries";
   public static final String COMPUTE_MSG_WORKING_DIR = "Compute.Msg.WorkingDirectory";
   public static final String COMPUTE_MSG_COPYING_FILES = "Compute.Msg.CopyingFiles";
   /**
    * Each stage message (preprocessor, preprocessor script, main run, postprocessor, postprocessor
    * script) has its own key, so each can be worded or translated separately.
    */
   public static final String COMPUTE_MSG_RUNNING_PREPROCESSOR = "Compute.Msg.Running.PreProcessor";
   public static final String COMPUTE_MSG_RUNNING_PRE_PROCESSOR_SCRIPT = "Compute.Msg.Running.PreProcessor.Script";
   public static final String COMPUTE_MSG_RUNNING_ECC = "Compute.Msg.Running.Ecc";
   public static final String COMPUTE_MSG_RUNNING_POST_PROCESSOR = "Compute.Msg.Running.PostProcessor";
   public static final String COMPUTE_MSG_RUNNING_POST_PROCESSOR_SCRIPT = "Compute.Msg.Running.PostProcessor.Script";
   public static final String COMPUTE_MSG_NO_PREPROCESSOR_EXE_DEFINED = "Compute.Msg.Running.NoPreProcessorDefined";
   public static final String COMPUTE_MSG_CONVERTED_TS_PATH = "Compute.Msg.ConvertedTsPath";
   public static final String COMPUTE_MSG_CHANGED_FPART = "Compute.Msg.ChangedFPart";
   public static final String COMPUTE_MSG_TIME_WIDENED_TO = "Compute.Msg.TimeWidenedTo";
   public static final String COMPUTE_MSG_END_TIME_WIDENED_TO = "Compute.Msg.EndTimeWidenedTo";
   public static final String COMPUTE_MSG_NO_EVENT_NUMBER_FOUND = "Compute.Msg.NoEventNumberFound";
   public static final String COMPUTE_MSG_NO_YEAR_FOR_EVENT = "Compute.Msg.NoYearForEvent";
   public static final String COMPUTE_MSG_SAMPLED_YEAR_FOR_EVENT = "Compute.Msg.YearForEvent";
   public static final String COMPUTE_MSG_ORIGINAL_TIME_WINDOW = "Compute.Msg.OriginalTimeWindow";
   public static final String COMPUTE_MSG_NEW_TIME_WINDOW = "Compute.Msg.NewTimeWindow";
   public static final String COMPUTE_MSG_RUNNING_ALT_FOR_TIME_WINDOW = "Compute.Msg.RunningAltForTimeWindow";
   public static final String COMPUTE_MSG_SHIFTED_TIMESERIES_MINUTES = "Compute.Msg.ShiftedTimeSeriesMinutes";
   public static final String COMPUTE_MSG_SHIFTING_DSSPATH = "Compute.Msg.ShiftingDssPath";
   public static final String COMPUTE_MSG_TIME_SERIES_HAS_NO_VALUES = "Compute.Msg.TimeSeriesHasNoValues";
   public static final String COMPUTE_MSG_ERROR_READING_TIMESERIES = "Compute.Msg.ErrorReadingTimeSeries";
   public static final String COMPUTE_MSG_SHIFTED_TIME_SERIES_HAS_NO_VALUES = "Compute.Msg.ShiftedTimeSeriesHasNoValues";
   public static final String COMPUTE_MSG_ERROR_SHIFTING_TIME_SERIES = "Compute.Msg.ErrorShiftingTimeSeries";
   public static final String COMPUTE_MSG_ERROR_LOADING_DSS_DATA = "Compute.Msg.ErrorLoadingDssData";
   public static final String COMPUTE_MSG_ERROR_WRITING_SHIFTED_DSS_DATA = "Compute.Msg.ErrorWritingShiftedDsssData";
   public static final String COMPUTE_MSG_SHIFTING_BACK = "Compute.Msg.ShiftingBack";
   public static final String COMPUTE_MSG_SHIFTING_TIMESERIES = "Compute.Msg.ShiftingTimeSeries";
   public static final String COMPUTE_MSG_ERRORS_WRITING_SHIFTED_DSS_DATA = "Compute.Msg.ErrorsWritingShiftedDssData";
   
   //Output Tab
   public static final String OUTPUT_REPORT_TEXT = "Output.Report.Text";
   
   //DetailPanel
   public static final String LOCATION_PANEL_ECC_EXE_LABEL = "LocationPanel.Label.Ecc.Exe";
   /**
    * Keys for the executable location labels and for the script panel's checkbox, file label,
    * argument table, buttons and delete confirmation.
    */
   public static final String LOCATION_PANEL_ECC_PREPROCESSOR_LABEL = "LocationPanel.Label.Preprocessor.Exe";
   public static final String LOCATION_PANEL_ECC_POSTPROCESSOR_LABEL = "LocationPanel.Label.PostProcessor.Exe";
   public static final String SCRIPT_PANEL_RUNSCRIPT_CHECK = "ScriptPanel.CheckBox.RunScript";
   public static final String SCRIPT_PANEL_SCRIPT_FILE_LABEL = "ScriptPanel.Label.ScriptFile";
   public static final String SCRIPT_PANEL_SCRIPT_ARGS_TABLE_HEADER = "ScriptPanel.TableHeader";
   public static final String SCRIPT_PANEL_SCRIPT_ARGS_TABLE_TOOLTIP = "ScriptPanel.TableToolTip";
   public static final String SCRIPT_PANEL_SCRIPT_ARGS_BUTTON = "ScriptPanel.Button.Args";
   public static final String SCRIPT_PANEL_DELETE_ARGS_BUTTON = "ScriptPanel.Button.Delete";
   public static final String SCRIPT_PANEL_MOVER_DLG_TITLE = "ScriptPanel.MoverDialog.Title";
   public static final String SCRIPT_PANEL_DELETE_ARGS_MSG = "ScriptPanel.Msg.DeleteArgs";
   public static final String SCRIPT_PANEL_DELETE_ARGS_MSG_TITLE = "ScriptPanel.Msg.DeleteArgs.Title";
   
   private EccMessages(){
      //private to prevent instantiation of class with static methods only
   }
   
   /**
    * Returns the bundle text for key. A missing entry is not treated as an error: getString
    * catches MissingResourceException and returns the key between exclamation marks. A null key
    * still throws NullPointerException from ResourceBundle.getString, because only
    * MissingResourceException is caught.
    */
   public static String getString(String key) {
      try {
          return RESOURCE_BUNDLE.getString(key);
      } catch (MissingResourceException e) {
          // Because one operand is a String, the char '!' is concatenated rather than added. For
          // example, key "Plugin.Name" with no entry gives "!Plugin.Name!", which makes the
          // missing entry visible on screen.
          return '!' + key + '!';
      }
   }


}
