/*
 * Maps symbolic constant names to keys of one resource bundle and resolves those keys to display
 * text. A caller passes a constant to getString, which looks the key up in a bundle loaded once,
 * for the default locale, when the class is initialized. A key with no entry comes back wrapped in
 * exclamation marks instead of throwing. The constants hold keys, not wording, so the text lives
 * in the bundle, and changing a key string means changing the matching bundle entry as well. Each
 * key is a compile-time constant, so naming one does not load the bundle; the first getString call
 * does.
 */
package hec2.ssp.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The class holds only static members: one lookup method, the bundle it reads, and several hundred
 * key constants. None of them touch instance state, so nothing here depends on an object being
 * created. Each public String is a compile-time constant, and Java copies its value into every
 * class that refers to it when that class is compiled. After editing a key string here, recompile
 * the callers, or they keep looking up the old key.
 */
public class SSPMessages {
  /**
   * Base name handed to ResourceBundle.getBundle. The standard lookup turns the dots into a path,
   * so it finds a class named hec2.ssp.client.SSP or a file hec2/ssp/client/SSP.properties on the
   * classpath. Locale variants are tried first: under a German default locale, SSP_de.properties
   * is searched before the plain SSP.properties. Moving or renaming the properties file without
   * changing this string leaves the bundle unfound.
   */
  private final static String BUNDLE_NAME = "hec2.ssp.client.SSP";

  /**
   * Built once, in the static initializer, for Locale.getDefault() as it is at that moment. A
   * later change to the default locale does not reload it. If no bundle matches the base name,
   * getBundle throws MissingResourceException inside static initialization. The first use of the
   * class then fails with ExceptionInInitializerError, and later uses fail with
   * NoClassDefFoundError. The catch in getString never sees this case.
   */
  private final static ResourceBundle RESOURCE_BUNDLE = ResourceBundle
    .getBundle(BUNDLE_NAME);

  /**
   * Resolves a key to its text. The bundle's own getString searches this bundle and then its
   * parent chain, so SSP_en_US, then SSP_en, then SSP, and the first match wins. Only
   * MissingResourceException is caught. A null key still throws NullPointerException to the
   * caller, and a bundle entry that is an object rather than a String still throws
   * ClassCastException. An entry that is present but has no text returns an empty string, not the
   * fallback.
   */
  public static String getString(String key) {
    try {
      // Any public constant of this class can be passed here. The constant's name plays no part in
      // the lookup; only its string value is compared with bundle keys, exactly and with case
      // counted. For example, getString(APP_NAME) looks up "About.AppName", and a bundle entry
      // spelled "about.appname" would not match.
      return RESOURCE_BUNDLE.getString(key);
    } catch (MissingResourceException e) {
      // Fallback for a key the bundle lacks. '!' is a char and key is a String, so the first +
      // already concatenates to a String; the result is not a numeric sum. Worked example: the
      // missing key "Foo.Bar" gives "!Foo.Bar!". The exception is swallowed, so a missing entry
      // shows up as visible marked text rather than as a failure, and the caller cannot tell the
      // two outcomes apart except by inspecting the string.
      return '!' + key + '!';
    }
  }

//-----------------------------------------------------------------------------------
//                           **** ssp help file constants ****
//-----------------------------------------------------------------------------------

  public final static String SSP_HELPSET_NAME = "SSP.HelpSetName";
  /**
   * The help keys share the "SSP." prefix, but ResourceBundle treats every key as one flat string.
   * "SSP.HelpMenu" is looked up whole, and nothing is inherited from an entry named "SSP". If the
   * bundle lacks this entry, getString(SSP_HELP_MENU) returns "!SSP.HelpMenu!".
   */
  public final static String SSP_HELP_MENU = "SSP.HelpMenu";
  /**
   * Returned exactly as stored in the bundle. getString does not check that the text names an
   * existing help file or resolve it as a path. When the entry is missing, the caller receives
   * "!SSP.OverviewHelpFile!" as the value.
   */
  public final static String SSP_OVERVIEW_HELP_FILE = "SSP.OverviewHelpFile";

  /**
   * Looked up like any other key, so the value is whatever text the bundle holds for
   * "SSP.DefaultProjectSubDir". This class joins it to no path and creates no directory. A missing
   * entry yields "!SSP.DefaultProjectSubDir!", and a caller that builds a folder name from the
   * value would get that marked string verbatim.
   */
  public final static String DEFAULT_PROJECT_SUBDIR = "SSP.DefaultProjectSubDir";
  /**
   * The about-dialog keys sit under "SSP.AboutDlg." and form a separate set of entries from the
   * "About." keys further down. Each key needs its own bundle line. For example, defining
   * "SSP.AboutDlg.Title" does not supply "SSP.AboutDlg.ProgName".
   */
  public final static String ABOUT_SSP_MENU = "SSP.AboutMenu";
  public final static String ABOUT_DLG_NOTICE = "SSP.AboutDlg.Notice";
  public final static String ABOUT_DLG_TITLE = "SSP.AboutDlg.Title";
  public final static String ABOUT_DLG_PROG_NAME = "SSP.AboutDlg.ProgName";

  /**
   * The key is a single flat entry. Adding a locale-specific file such as SSP_fr.properties can
   * override its text, and any key absent there falls back through the parent chain to the base
   * SSP bundle.
   */
  public final static String INSTALL_EXAMPLES_MENU = "SSP.InstallExamplesMenu";
  
  /**
   * Lookup happens on every getString call and nothing is cached in this class. Repeated calls
   * therefore return whatever the loaded bundle holds; the bundle itself is fixed for the life of
   * the class.
   */
  public final static String DEFAULT_LINE_STYLES_MENU = "SSP.DefaultLineStylesMenu";
  
//-----------------------------------------------------------------------------------
//                      **** StudyFile & FFAManager Constants **** 
//-----------------------------------------------------------------------------------

  public final static String FFA_CONTAINER_NODE_NAME = "FFA.ContainerNode";

  /**
   * The extension key and its description key are fetched separately. A bundle that defines
   * "FFA.FileExtension" but not "FFA.FileExtension.Description" returns real text for the first
   * and "!FFA.FileExtension.Description!" for the second. Keep the two entries together when
   * editing the bundle.
   */
  public final static String FFA_FILE_EXTENSION = "FFA.FileExtension";
  public final static String FFA_FILE_EXTENSION_DESCRIPITION = 
                                      "FFA.FileExtension.Description";

  /**
   * The study-file keys use "StudyFile.Extension", not the "X.FileExtension" form of the FFA keys
   * above. The key strings follow no single pattern, so copy each one exactly rather than deriving
   * it from a neighbour.
   */
  public final static String STUDY_FILE_EXTENSION = "StudyFile.Extension";
  public final static String STUDY_FILE_EXTENSION_DESCRIPTION =
                                      "StudyFile.Extension.Description";

//-----------------------------------------------------------------------------------
//                    **** CoincidentFrequencyManger Constants ****
//-----------------------------------------------------------------------------------

  public final static String COINCIDENT_CONTAINER_NODE_NAME = 
                                      "Coincident.ContainerNode";

  /**
   * "Coincident.FileExtension" is a different key from "Coincident.Frequency.Analysis.File.Ext"
   * further down. The two resolve to separate bundle entries even though their constant names look
   * alike.
   */
  public final static String COINCIDENT_FILE_EXTENSION = "Coincident.FileExtension";
  
  /**
   * These DSS keys sit under the CoincidentFrequencyManger heading but use a "DssFile." prefix.
   * Headings and grouping in this class have no effect on lookup; only the key text matters.
   */
  public final static String DSS_FILE_EXTENSION = "DssFile.Extension";
  public final static String DSS_FILE_EXTENSION_DESCRIPTION = 
                                      "DssFile.Extension.Description";

//-----------------------------------------------------------------------------------
//                      **** Analysis Constants ****
//-----------------------------------------------------------------------------------

  public final static String ANALYSIS_CONTAINER_NODE_NAME = "Analyses.ContainerNode";
  /**
   * The container-node keys are looked up independently. "Data.ContainerNode" and the
   * "Analyses.ContainerNode" key just above have no relationship that ResourceBundle knows of.
   */
  public final static String DATA_CONTAINER_NODE_NAME = "Data.ContainerNode";

  /**
   * "Analysis.Menu" is both a key in its own right and the leading part of the keys that follow.
   * The bundle must hold "Analysis.Menu" as its own line. Defining only "Analysis.Menu.NewMenu"
   * and the other entries leaves getString(ANALYSIS_MENU) returning "!Analysis.Menu!".
   */
  public final static String ANALYSIS_MENU                    = "Analysis.Menu";
  public final static String NEW_ANALYSIS_MENU                = "Analysis.Menu.NewMenu";
  public final static String OPEN_ANALYSIS_MENU               = "Analysis.Menu.OpenMenu";
  public final static String COPY_ANALYSIS_MENU               = "Analysis.Menu.CopyMenu";
  public final static String SAVE_ANALYSIS_MENU               = "Analysis.Menu.SaveMenu";
  public final static String SAVE_ANALYSIS_AS_MENU            = "Analysis.Menu.SaveAsMenu";
  /**
   * The menu keys in this run differ only in their last segment, from NewMenu through RenameMenu.
   * A single character off in any segment makes the lookup miss, and getString gives back the
   * marked key instead of the text.
   */
  public final static String RENAME_ANALYSIS_MENU             = "Analysis.Menu.RenameMenu";

  /**
   * "ExportDss.Menu" is one flat key. It is unrelated to the "DssExportDialog." keys defined
   * later, despite the similar words.
   */
  public final static String EXPORT_DSS_MENU                  = "ExportDss.Menu";

  /**
   * Same layout as the analysis menu keys: "Data.Menu" must exist as its own entry as well as
   * being the prefix of the "Data.Menu.*" keys.
   */
  public final static String DATA_MENU                        = "Data.Menu";
  public final static String NEW_DATA_MENU                    = "Data.Menu.NewMenu";
  public final static String MULTI_DATA_MENU                  = "Data.Menu.MultiMenu";
  public final static String SELECT_DATA_MENU                 = "Data.Menu.SelectMenu";
  public final static String ADD_DATA_MENU                    = "Data.Menu.AddMenu";
  public final static String DELETE_DATA_MENU                 = "Data.Menu.DeleteMenu";
  public final static String EDIT_METADATA_MENU               = "Data.Menu.MetaDataMenu";
  /**
   * The two chooser-title keys are distinct entries that only share the ".Chooser.Title" ending.
   * "Data.Add.Chooser.Title" and "Data.Open.Chooser.Title" each need a bundle line of their own.
   */
  public final static String ADD_DATA_CHOOSER_TITLE           = "Data.Add.Chooser.Title";
  public final static String OPEN_DATA_CHOOSER_TITLE          = "Data.Open.Chooser.Title";
  
  /**
   * The constant names EXPORT_MENU and IMPORT_MENU do not mention tools, but their keys begin
   * "Tools.Menu.". Lookup uses the key, so these constants resolve to "Tools.Menu.ExportMenu" and
   * "Tools.Menu.ImportMenu".
   */
  public final static String EXPORT_MENU                      = "Tools.Menu.ExportMenu";
  public final static String IMPORT_MENU                      = "Tools.Menu.ImportMenu";

  /**
   * View-menu keys. Each is fetched on demand with no caching, so a bundle change takes effect
   * only when a new bundle is loaded, which happens at class initialization.
   */
  public final static String TABLE_MENU                       = "View.Menu.TableMenu";
  public final static String GRAPH_MENU                       = "View.Menu.GraphMenu";
  public final static String REPORT_MENU                      = "View.Menu.ReportMenu";
  public final static String SUMMARY_REPORT_MENU              = "View.Menu.SummaryReportMenu";

  /**
   * Data-type keys are stored as plain strings. Any mapping from the returned text back to a type
   * must compare against getString output rather than against the key, because the key and the
   * displayed text differ once the bundle is loaded.
   */
  public final static String EXCEL_DATA_TYPE                  = "Excel.Data.Type";
  public final static String DSS_DATA_TYPE                    = "Dss.Data.Type";

  /**
   * A flat key whose value is returned unchanged. A missing entry gives "!Data.FileExtension!",
   * which would then be used wherever the caller puts the extension.
   */
  public final static String DATA_FILE_EXT                    = "Data.FileExtension";

  /**
   * The two DataStore keys share a prefix but are separate entries. A bundle that supplies one
   * does not supply the other.
   */
  public final static String DATA_STORE_FILE                  = "DataStore.File";
  public final static String DATA_STORE_NAME                  = "DataStore.Name";
  /**
   * The editor keys use "DataEditor." with no "Panel" segment, unlike the "DataDetailsPanel."
   * family further down. Match each prefix exactly.
   */
  public final static String DATA_EDITOR_TITLE                = "DataEditor.Title";

  /**
   * The DataEditor field and button keys continue the "DataEditor." prefix. getString returns each
   * label independently, so a missing one shows as, for example, "!DataEditor.PlotButton!" while
   * the others still resolve.
   */
  public final static String DATA_EDITOR_STUDY_DSS_FILE       = "DataEditor.StudyDssFile";
  public final static String DATA_EDITOR_STUDY_DSS_PATH       = "DataEditor.StudyDssPath";
  public final static String DATA_EDITOR_SHORT_ID             = "DataEditor.ShortId";
  public final static String DATA_EDITOR_PLOT_BUTTON          = "DataEditor.PlotButton";
  public final static String DATA_EDITOR_TABULATE_BUTTON      = "DataEditor.TabulateButton";

  /**
   * "MetaDataEditor.Title" has its capitalisation exactly as written. A bundle entry
   * "MetadataEditor.Title" would not match this key.
   */
  public final static String METADATA_EDITOR_TITLE            = "MetaDataEditor.Title";

  /**
   * APP_NAME and APP_NAME_Title are separate keys, "About.AppName" and "About.AppName.Title". The
   * second is not derived from the first, and both need bundle lines.
   */
  public final static String APP_NAME                         = "About.AppName";
  public final static String APP_NAME_Title                   = "About.AppName.Title";
  /**
   * The constant names and the key numbers do not line up one to one: COMPANY_NAME resolves to
   * "About.CompanyName1", COMPANY_NAME2 to "About.CompanyName2", and COMPANY_NAME3 to
   * "About.CompanyName3". Edit by key, not by constant name.
   */
  public final static String COMPANY_NAME                     = "About.CompanyName1";
  public final static String COMPANY_NAME2                    = "About.CompanyName2";
  public final static String COMPANY_NAME3                    = "About.CompanyName3";
  /**
   * Same numbering as the company-name keys: ADDRESS looks up "About.Address1", and the next two
   * constants add 2 and 3. Each line is its own entry, so a missing middle line shows as
   * "!About.Address2!" between two resolved ones.
   */
  public final static String ADDRESS                          = "About.Address1";
  public final static String ADDRESS2                         = "About.Address2";
  public final static String ADDRESS3                         = "About.Address3";
  /**
   * The constant is named like a menu item, but its key is "About.Website". That key is the only
   * thing passed to the bundle.
   */
  public final static String SSP_WEB_SITE_MENU                = "About.Website";

  /**
   * Flat keys with no dot. "ProjectLabel" and "ProjectsLabel" differ by one letter, and lookup is
   * exact, so each needs its own bundle line.
   */
  public final static String PROJECT_LABEL                    = "ProjectLabel";
  public final static String PROJECTS_LABEL                   = "ProjectsLabel";


  /**
   * DataDetailsPanel keys. The tab name and each field label are separate entries under the same
   * prefix. Because every key is resolved one at a time, a partly filled bundle yields a mix of
   * real text and "!…!" markers.
   */
  public final static String DATA_DETAILS_PANEL_NAME                  = "DataDetailsPanel.TabName";
  public final static String DATA_DETAILS_PANEL_NAME_LABEL            = "DataDetailsPanel.NameLabel";
  public final static String DATA_DETAILS_PANEL_SHORT_ID_LABEL        = "DataDetailsPanel.ShortIdLabel";
  public final static String DATA_DETAILS_PANEL_BASIN_LABEL           = "DataDetailsPanel.BasinLabel";
  public final static String DATA_DETAILS_PANEL_NUMBER_LABEL          = "DataDetailsPanel.NumberLabel";
  /**
   * "DataDetailsPanel.DALabel" and "DataDetailsPanel.DrainageAreaLabel", further down, are
   * distinct keys and resolve to separate entries.
   */
  public final static String DATA_DETAILS_PANEL_DA_LABEL              = "DataDetailsPanel.DALabel";
  public final static String DATA_DETAILS_PANEL_OPERATOR_LABEL        = "DataDetailsPanel.OperatorLabel";
  public final static String DATA_DETAILS_PANEL_PER_OF_REC_LABEL      = "DataDetailsPanel.PerOfRecLabel";
  public final static String DATA_DETAILS_PANEL_DESC_LABEL            = "DataDetailsPanel.DescLabel";
  /**
   * The two unit keys are looked up as text only. Choosing between them, or converting any values,
   * happens outside this class.
   */
  public final static String DATA_DETAILS_PANEL_SQ_MILES              = "DataDetailsPanel.SquareMiles";
  public final static String DATA_DETAILS_PANEL_SQ_KM                 = "DataDetailsPanel.SquareKM";
  /**
   * The tooltip key ends in "DecimalDegreesToolTip", with a capital T in "Tip". The bundle line
   * must use that exact casing to match.
   */
  public final static String DATA_DETAILS_PANEL_DECIMAL_DEGREES_TOOLTIP = 
                                                          "DataDetailsPanel.DecimalDegreesToolTip";
  public final static String DATA_DETAILS_PANEL_DMS_DEGREES_TOOLTIP   = "DataDetailsPanel.DmsToolTip";
  public final static String DATA_DETAILS_PANEL_STATE_LABEL           = "DataDetailsPanel.StateLabel";
  public final static String DATA_DETAILS_PANEL_STREAM_LABEL          = "DataDetailsPanel.StreamLabel";
  public final static String DATA_DETAILS_PANEL_DRAINAGE_AREA_LABEL   = "DataDetailsPanel.DrainageAreaLabel";
  public final static String DATA_DETAILS_PANEL_GAGE_OPERATOR_LABEL   = "DataDetailsPanel.GageOperatorLabel";
  public final static String DATA_DETAILS_PANEL_GAGE_DATUM_LABEL      = "DataDetailsPanel.GageDatumLabel";
  /**
   * The key for this label is spelled "VericalDatumLabel". The bundle entry must carry that same
   * spelling, because the lookup compares characters exactly. Changing the spelling on only one
   * side turns the label into "!DataDetailsPanel.VericalDatumLabel!".
   */
  public final static String DATA_DETAILS_PANEL_VERTICAL_DATUM_LABEL  = "DataDetailsPanel.VericalDatumLabel";
  public final static String DATA_DETAILS_PANEL_COUNTY_LABEL          = "DataDetailsPanel.CountyLabel";
  public final static String DATA_DETAILS_PANEL_LOCATION_LABEL        = "DataDetailsPanel.LocationLabel";
  public final static String DATA_DETAILS_PANEL_DA_UNITS_LABEL        = "DataDetailsPanel.DaUnitsLabel";
  /**
   * "UsgsNoLabel" and "HucLabel" are flat key segments and are matched as written. This class does
   * not interpret them.
   */
  public final static String DATA_DETAILS_PANEL_USGS_NO_LABEL         = "DataDetailsPanel.UsgsNoLabel";
  public final static String DATA_DETAILS_PANEL_HUC_LABEL             = "DataDetailsPanel.HucLabel";
  /**
   * The coordinate-location title key has an extra "CoordLocationPanel" segment between the prefix
   * and "Title". It is still one flat key to ResourceBundle.
   */
  public final static String DATA_DETAILS_PANEL_COORD_LOC_PANEL_TITLE = 
                                                          "DataDetailsPanel.CoordLocationPanel.Title";
  /**
   * Help-ID keys return whatever identifier text the bundle stores for them. If the entry is
   * missing, the caller receives "!DataDetailsPanel.HelpID!" as the ID, since getString cannot
   * tell an ID from a label.
   */
  public final static String DATA_DETAILS_PANEL_HELP_ID               = "DataDetailsPanel.HelpID";
  /**
   * This key uses "CoorSystemLabel", while the nearby keys use "Coord…". Copy the exact key into
   * the bundle; the differing forms are separate entries.
   */
  public final static String DATA_DETAILS_PANEL_COORD_SYS_LABEL       = "DataDetailsPanel.CoorSystemLabel";
  public final static String DATA_DETAILS_PANEL_HOR_DATUM_LABEL       = "DataDetailsPanel.HorzDatumLabel";
  /**
   * The constant says COOR_X_VALUE, but the key it holds is "DataDetailsPanel.CoordXValueLabel".
   * Lookup goes by the key.
   */
  public final static String DATA_DETAILS_PANEL_COOR_X_VALUE_LABEL    = 
                                                          "DataDetailsPanel.CoordXValueLabel";
  public final static String DATA_DETAILS_PANEL_COORD_ID_LABEL        = "DataDetailsPanel.CoordIdLabel";
  /**
   * The datum-units key is a different entry from the "DatumUnits.*" keys defined later. Those are
   * flat keys under another prefix.
   */
  public final static String DATA_DETAILS_PANEL_DATUM_UNITS_LABEL     = 
                                                          "DataDetailsPanel.DatumUnitsLabel";
  public final static String DATA_DETAILS_PANEL_COOR_Y_VALUE_LABEL    = 
                                                          "DataDetailsPanel.CoordYValueLabel";


  
  /**
   * DataLocationPanel keys. The northing, easting, latitude and longitude labels are each a
   * separate entry.
   */
  public final static String DATA_LOCATION_PANEL_NAME                 = "DataLocationPanel.TabName";
  public final static String DATA_LOCATION_PANEL_NORTHING_LABEL       = "DataLocationPanel.NorthingLabel";
  public final static String DATA_LOCATION_PANEL_EASTING_LABEL        = "DataLocationPanel.EastingLabel";
  public final static String DATA_LOCATION_PANEL_LATITUDE_LABEL       = "DataLocationPanel.LatitudeLabel";
  public final static String DATA_LOCATION_PANEL_LONGITUDE_LABEL      = "DataLocationPanel.LongitudeLabel";
  /**
   * The location-panel help ID follows the same "<Panel>.HelpID" key form as the other panels.
   * Each is a separate entry, so they may hold different IDs.
   */
  public final static String DATA_LOCATION_PANEL_HELP_ID               = "DataLocationPanel.HelpID";


  /**
   * DataGeneralPanel keys: tab name, remarks, extremes and help ID, each resolved on its own.
   */
  public final static String DATA_GENERAL_PANEL_NAME                  = "DataGeneralPanel.TabName";
  public final static String DATA_GENERAL_PANEL_REMARKS_LABEL         = "DataGeneralPanel.RemarksLabel";
  public final static String DATA_GENERAL_PANEL_EXTREMES_LABEL        = 
                                                          "DataGeneralPanel.ExtremesLabel";
  public final static String DATA_GENERAL_PANEL_HELP_ID               = "DataGeneralPanel.HelpID";


  /**
   * DssDataPanel keys use "DssDataPanel.", not the "DssFile." or "DssExportDialog." prefixes.
   * Those are unrelated entries.
   */
  public final static String DSS_DATA_PANEL_NAME                      = "DssDataPanel.TabName";
  public final static String DSS_DATA_PANEL_FILE_LABEL                = "DssDataPanel.DssFileLabel";
  public final static String DSS_DATA_PANEL_PATHNAME_LABEL            =
                                                          "DssDataPanel.DssPathnameLabel";
  public final static String DSS_DATA_PANEL_HELP_ID                   = "DssDataPanel.HelpID";
  /**
   * "DssDataPanel.PlotButton" and "DataEditor.PlotButton" are separate keys. Their texts can
   * differ, and one bundle line does not serve both.
   */
  public final static String DSS_DATA_PANEL_PLOT_BUTTON               = "DssDataPanel.PlotButton";


  /**
   * Table column keys. The date and time column keys here are distinct from the
   * "ManualDataPanel.TableDateCol" and "ManualDataPanel.TableTimeCol" keys, so shared wording must
   * be written into the bundle twice.
   */
  public final static String DATA_ENTRY_TABLE_ORDINATE_COL            = 
                                                          "DataEntryTable.OrdinateCol";
  public final static String DATA_ENTRY_TABLE_DATE_COL                = "DataEntryTable.DateCol";
  public final static String DATA_ENTRY_TABLE_TIME_COL                = "DataEntryTable.TimeCol";
  public final static String DATA_ENTRY_TABLE_DATA_VAL_COL            = 
                                                          "DataEntryTable.DataValueCol";


  /**
   * ExcelDataPanel keys. The worksheet and block labels are separate entries, matched exactly.
   */
  public final static String EXCEL_DATA_PANEL_NAME                    = "ExcelDataPanel.TabName";
  public final static String EXCEL_DATA_PANEL_FILE_LABEL              = "ExcelDataPanel.FileLabel";
  public final static String EXCEL_DATA_PANEL_WORKSHEET_LABEL          = 
                                                          "ExcelDataPanel.WorksheetLabel";
  public final static String EXCEL_DATA_PANEL_BLOCK_LABEL              = "ExcelDataPanel.BlockLabel";
  public final static String EXCEL_DATA_PANEL_HELP_ID                 = "ExcelDataPanel.HelpID";


  /**
   * DataEntryPanel keys. Every label and button here is its own entry, and a missing one shows as
   * the marked key.
   */
  public final static String DATA_ENTRY_PANEL_DATA_UNITS_LABEL        = 
                                                          "DataEntryPanel.DataUnitsLabel";
  public final static String DATA_ENTRY_PANEL_DSS_PARTS_TITLE         = 
                                                          "DataEntryPanel.DssPartsTitle";
  public final static String DATA_ENTRY_PANEL_IMPORT_BUTTON           = 
                                                          "DataEntryPanel.ImportButton";
  public final static String DATA_ENTRY_PANEL_CLEAR_BUTTON            = 
                                                          "DataEntryPanel.ClearButton";
  public final static String DATA_ENTRY_PANEL_DATA_TYPE_LABEL         = 
                                                          "DataEntryPanel.DataTypeLabel";
  public final static String DATA_ENTRY_PANEL_START_DATE_LABEL        = 
                                                          "DataEntryPanel.StartDateLabel";
  public final static String DATA_ENTRY_PANEL_START_TIME_LABEL        = 
                                                          "DataEntryPanel.StartTimeLabel";


  /**
   * ManualDataPanel keys cover the tab name, title, save button and the sub-panel titles, which
   * carry ".FilePanel.Title" and similar segments.
   */
  public final static String MANUAL_DATA_PANEL_NAME                   = "ManualDataPanel.TabName";
  public final static String MANUAL_DATA_PANEL_TITLE                  = "ManualDataPanel.Title";
  public final static String MANUAL_DATA_PANEL_SAVE_BUTTON            = 
                                                          "ManualDataPanel.SaveButton";
  public final static String MANUAL_DATA_PANEL_FILE_PANEL_TITLE       = 
                                                          "ManualDataPanel.FilePanel.Title";
  public final static String MANUAL_DATA_PANEL_PATHNAMEPARTS_PANEL_TITLE = 
                                                          "ManualDataPanel.PathNamePartsPanel.Title";
  /**
   * The six part-label keys, APartLabel through FPartLabel, are independent. Supplying five of
   * them leaves the sixth returning, for example, "!ManualDataPanel.FPartLabel!".
   */
  public final static String MANUAL_DATA_PANEL_A_PART_LABEL           = 
                                                          "ManualDataPanel.APartLabel";
  public final static String MANUAL_DATA_PANEL_B_PART_LABEL           = 
                                                          "ManualDataPanel.BPartLabel";
  public final static String MANUAL_DATA_PANEL_C_PART_LABEL           = 
                                                          "ManualDataPanel.CPartLabel";
  public final static String MANUAL_DATA_PANEL_D_PART_LABEL           = 
                                                          "ManualDataPanel.DPartLabel";
  public final static String MANUAL_DATA_PANEL_E_PART_LABEL           = 
                                                          "ManualDataPanel.EPartLabel";
  public final static String MANUAL_DATA_PANEL_F_PART_LABEL           = 
                                                          "ManualDataPanel.FPartLabel";
  public final static String MANUAL_DATA_PANEL_PATHNAME_PANEL_TITLE   = 
                                                          "ManualDataPanel.PathNamePanel.Title";
  public final static String MANUAL_DATA_PANEL_DATA_PANEL_TITLE       = 
                                                          "ManualDataPanel.DataPanel.Title";
  /**
   * "ManualDataPanel.TableCol1" carries a trailing digit in its key. Lookup treats it as ordinary
   * text, so "TableCol01" would not match.
   */
  public final static String MANUAL_DATA_PANEL_TABLE_COL1             = 
                                                          "ManualDataPanel.TableCol1";
  public final static String MANUAL_DATA_PANEL_TABLE_DATE_COL         = 
                                                          "ManualDataPanel.TableDateCol";
  public final static String MANUAL_DATA_PANEL_TABLE_TIME_COL         = 
                                                          "ManualDataPanel.TableTimeCol";
  public final static String MANUAL_DATA_PANEL_TABLE_VALUE_COL        = 
                                                          "ManualDataPanel.TableValueCol";
  public final static String MANUAL_DATA_PANEL_HELP_ID                = "ManualDataPanel.HelpID";


  /**
   * UsgsDataPanel keys: a tab name and a help ID, each a separate entry.
   */
  public final static String USGS_DATA_PANEL_NAME                     = "UsgsDataPanel.TabName";
  public final static String USGS_DATA_PANEL_HELP_ID                  = "UsgsDataPanel.HelpID";


  /**
   * EarthInfoDataPanel keys follow the same two-entry form. The bundle must define both.
   */
  public final static String EARTH_INFO_DATA_PANEL_NAME               = 
                                                          "EarthInfoDataPanel.TabName";
  public final static String EARTH_INFO_DATA_PANEL_HELP_ID            = 
                                                          "EarthInfoDataPanel.HelpID";


  /**
   * TextFileDataPanel keys. The selection label, file label and help ID are resolved separately.
   */
  public final static String TEXT_FILE_DATA_PANEL_NAME                = 
                                                          "TextFileDataPanel.TabName";
  public final static String TEXT_FILE_DATA_PANEL_SELECTION_LABEL     =
                                                          "TextFileDataPanel.SelectionLabel";
  public final static String TEXT_FILE_DATA_PANEL_FILE_LABEL          = 
                                                          "TextFileDataPanel.FileLabel";
  public final static String TEXT_FILE_DATA_PANEL_HELP_ID             = 
                                                          "TextFileDataPanel.HelpID";
  /**
   * The constant name ends in TOOLTIP, but the key is "TextFileDataPanel.SelectionField" with no
   * tooltip segment. Only the key matters to the bundle.
   */
  public final static String TEXT_FILE_DATA_PANEL_SELECTION_FIELD_TOOLTIP = 
                                                          "TextFileDataPanel.SelectionField";

  /**
   * DataSourcePanel keys. The location-panel title sits one segment deeper, under
   * "DataSourcePanel.LocationPanel.Title".
   */
  public final static String DATA_SOURCE_PANEL_NAME                 = "DataSourcePanel.TabName";
  public final static String DATA_SOURCE_PANEL_LOCATION_PANEL_NAME  = 
                                              "DataSourcePanel.LocationPanel.Title";
  /**
   * These message keys return text that is fetched as-is. Any placeholder inside a message is left
   * for the caller to fill; getString performs no formatting.
   */
  public final static String DATA_SOURCE_PANEL_UNDEF_UNIT_SYS       =  
                                              "DataSourcePanel.UndefUnitSys";
  public final static String DATA_SOURCE_PANEL_UNKNOWN_PARAMID      = 
                                              "DataSourcePanel.UnknownParamId";
  public final static String DATA_SOURCE_PANEL_UNITS_CONVERSION_ERROR =
                                              "DataSourcePanel.UnitsConversionError";
  /**
   * The data-type keys use "DataSourcePanel.Label.DataType" for the label and
   * "DataSourcePanel.DataType.*" for the choices. Those are separate key shapes, and the
   * "LOCATION" in the constant names does not appear in the keys.
   */
  public final static String DATA_SOURCE_PANEL_LOCATION_DATA_TYPE_LABEL = 
                                              "DataSourcePanel.Label.DataType";
  public final static String DATA_SOURCE_PANEL_LOCATION_TIME_SERIES_DATA_TYPE = 
                                              "DataSourcePanel.DataType.TimeSeries";
  public final static String DATA_SOURCE_PANEL_LOCATION_PAIRED_DATA_DATA_TYPE = 
                                              "DataSourcePanel.DataType.PairedData";
  /**
   * FfaGeneralPanel keys. Plotting-position radios, transform radios, distribution radios and
   * several titled groups all sit under the one prefix.
   */
  public final static String FFA_GENERAL_PANEL_NAME                   = 
                                                            "FfaGeneralPanel.TabName";
  public final static String FFA_GENERAL_PANEL_PLOTTING_TITLE         = 
                                                            "FfaGeneralPanel.PlottingTitle";
  /**
   * The key is "FfaGeneralPanel.WeiBullRadio", with a capital B. Properties keys are
   * case-sensitive, so an entry spelled "WeibullRadio" would not match and the radio text would
   * come back as "!FfaGeneralPanel.WeiBullRadio!".
   */
  public final static String FFA_GENERAL_PANEL_WEIBULL_RADIO          = 
                                                            "FfaGeneralPanel.WeiBullRadio";
  public final static String FFA_GENERAL_PANEL_MEDIAN_RADIO           = 
                                                            "FfaGeneralPanel.MedianRadio";
  public final static String FFA_GENERAL_PANEL_HAZEN_RADIO            = 
                                                            "FfaGeneralPanel.HazenRadio";
  public final static String FFA_GENERAL_PANEL_HIRSCH_STEDINGER_RADIO = 
                                                            "FfaGeneralPanel.HirschStedingerRadio";
  /**
   * The "other" radio and its info, A and B labels are four separate keys. Each must be present
   * for all four texts to resolve.
   */
  public final static String FFA_GENERAL_PANEL_OTHER_RADIO            = 
                                                            "FfaGeneralPanel.OtherRadio";
  public final static String FFA_GENERAL_PANEL_OTHER_INFO_LABEL       = 
                                                            "FfaGeneralPanel.OtherInfoLabel";
  public final static String FFA_GENERAL_PANEL_OTHER_A_LABEL          = 
                                                            "FfaGeneralPanel.OtherALabel";
  public final static String FFA_GENERAL_PANEL_OTHER_B_LABEL          = 
                                                            "FfaGeneralPanel.OtherBLabel";
  /**
   * The log-transform keys here belong to FfaGeneralPanel. They are separate from the later
   * "LogTransformPanel.*" keys even where the wording may match.
   */
  public final static String FFA_GENERAL_PANEL_LOG_TITLE              = 
                                                            "FfaGeneralPanel.LogTitle";
  public final static String FFA_GENERAL_PANEL_LOG_TRANS_RADIO        = 
                                                            "FfaGeneralPanel.LogTransRadio";
  public final static String FFA_GENERAL_PANEL_NO_TRANS_RADIO         = 
                                                            "FfaGeneralPanel.NoTransRadio";
  /**
   * The distribution radio keys each end in "DistRadio". The "GumbelDistRadio" and
   * "GumbelExtremeDistRadio" keys differ only by "Extreme", and both must be present.
   */
  public final static String FFA_GENERAL_PANEL_DIST_TITLE             = 
                                                            "FfaGeneralPanel.DistTitle";
  public final static String FFA_GENERAL_PANEL_LOG_DIST_RADIO         = 
                                                            "FfaGeneralPanel.LogDistRadio";
  public final static String FFA_GENERAL_PANEL_EMA_DIST_RADIO         = 
                                                            "FfaGeneralPanel.EmaDistRadio";
  public final static String FFA_GENERAL_PANEL_GUMBEL_DIST_RADIO      = 
                                                            "FfaGeneralPanel.GumbelDistRadio";
  public final static String FFA_GENERAL_PANEL_GUMBEL_EXTREME_DIST_RADIO = 
                                                            "FfaGeneralPanel.GumbelExtremeDistRadio";
  public final static String FFA_GENERAL_PANEL_HELP_ID                =
                                                            "FfaGeneralPanel.HelpID";
  /**
   * The skew keys sit under "FfaGeneralPanel.Skew.", and the regional option uses "UseRegionSkew".
   * Each one resolves to its own entry.
   */
  public final static String FFA_GENERAL_PANEL_SKEW_TITLE             = 
                                                            "FfaGeneralPanel.Skew.Title";
  public final static String FFA_GENERAL_PANEL_SKEW_STATION_SKEW      = 
                                                            "FfaGeneralPanel.Skew.UseStationSkew";
  public final static String FFA_GENERAL_PANEL_SKEW_WEIGHTED_SKEW     = 
                                                            "FfaGeneralPanel.Skew.UseWeightedSkew";
  public final static String FFA_GENERAL_PANEL_SKEW_REGIONAL_SKEW     =
                                                            "FfaGeneralPanel.Skew.UseRegionSkew";
  public final static String FFA_GENERAL_PANEL_SKEW_REGIONAL_SKEW_LABEL = 
                                                            "FfaGeneralPanel.Skew.RegionalSkewLabel";
  public final static String FFA_GENERAL_PANEL_SKEW_REGIONAL_SKEW_MSE_LABEL = 
                                                            "FfaGeneralPanel.Skew.RegSkewMseLabel";
  /**
   * The probability and confidence keys each add one segment, "Probability" or "Confidence",
   * before the leaf name. They are still flat single keys.
   */
  public final static String FFA_GENERAL_PANEL_PROBABILITY_TITLE      = 
                                                            "FfaGeneralPanel.Probability.Title";
  public final static String FFA_GENERAL_PANEL_PROBABILITY_COMPUTE_CURVE = 
                                                            "FfaGeneralPanel.Probability.ComputeCurve";
  public final static String FFA_GENERAL_PANEL_PROBABILITY_DO_NOT_COMPUTE_CURVE = 
                                                            "FfaGeneralPanel.Probability.DoNotComputeCurve";
  public final static String FFA_GENERAL_PANEL_CONFIDENCE_TITLE       = 
                                                            "FfaGeneralPanel.Confidence.Title";
  public final static String FFA_GENERAL_PANEL_CONFIDENCE_DEFAULTS    = 
                                                            "FfaGeneralPanel.Confidence.Defaults";
  public final static String FFA_GENERAL_PANEL_CONFIDENCE_USER_ENTERED_VALUES = 
                                                            "FfaGeneralPanel.Confidence.UserEnteredValues";
  public final static String FFA_GENERAL_PANEL_CONFIDENCE_UPPER_LIMIT_LABEL =
                                                            "FfaGeneralPanel.Confidence.UpperLimitLabel";
  public final static String FFA_GENERAL_PANEL_CONFIDENCE_LOWER_LIMIT_LABEL =
                                                            "FfaGeneralPanel.Confidence.LowerLimitLabel";

  
  /**
   * The constants in this group drop "PANEL" from some names, but every key still starts
   * "FfaSkewPanel.". For example, FFA_SKEW_MSE_LABEL resolves to "FfaSkewPanel.MseLabel".
   */
  public final static String FFA_SKEW_PANEL_NAME                      = 
                                                            "FfaSkewPanel.TabName";
  public final static String FFA_SKEW_PANEL_TITLE                     = 
                                                            "FfaSkewPanel.Title";
  public final static String FFA_SKEW_ADOPTED_NAME                    = 
                                                            "FfaSkewPanel.AdoptedTitle";
  public final static String FFA_SKEW_WEIGHTED_ROUNDED_RADIO          =
                                                            "FfaSkewPanel.WeightRoundedRadio";
  public final static String FFA_SKEW_WEIGHTED_NOT_ROUNDED_RADIO      = 
                                                            "FfaSkewPanel.WeightNotRoundedRadio";
  public final static String FFA_SKEW_NO_WEIGHTED_RADIO               = 
                                                            "FfaSkewPanel.NoWeightRadio";
  public final static String FFA_SKEW_GENERALIZED_NAME                = 
                                                            "FfaSkewPanel.GeneralizedTitle";
  public final static String FFA_SKEW_MSE_LABEL                       = 
                                                            "FfaSkewPanel.MseLabel";
  public final static String FFA_SKEW_REGIONAL_SKEW_LABEL             = 
                                                            "FfaSkewPanel.RegionalSkewLabel";
  public final static String FFA_SKEW_PANEL_HELP_ID                   =
                                                            "FfaSkewPanel.HelpID";
  /**
   * FfaOutliersPanel keys: tab name, title, name, high and low labels, and help ID. The extra
   * spaces after '=' in the source do not change the values.
   */
  public final static String FFA_OUTLIERS_PANEL_NAME                  =  
                                                            "FfaOutliersPanel.TabName";
  public final static String FFA_OUTLIERS_PANEL_TITLE                 =  
                                                            "FfaOutliersPanel.Title";
  public final static String FFA_OUTLIERS_NAME                        =  
                                                            "FfaOutliersPanel.Name";
  public final static String FFA_OUTLIERS_HIGH_LABEL                  =  
                                                            "FfaOutliersPanel.HighLabel";
  public final static String FFA_OUTLIERS_LOW_LABEL                   =         
                                                            "FfaOutliersPanel.LowLabel";
  public final static String FFA_OUTLIERS_PANEL_HELP_ID               =
                                                            "FfaOutliersPanel.HelpID";
  /**
   * FfaHistoricPanel keys. The period title and the start and end year labels are separate
   * entries.
   */
  public final static String FFA_HISTORIC_PANEL_NAME                  =     
                                                            "FfaHistoricPanel.TabName";
  public final static String FFA_HISTORIC_PANEL_TITLE                 =     
                                                            "FfaHistoricPanel.Title";
  public final static String FFA_HISTORIC_PERIOD_TITLE                =     
                                                            "FfaHistoricPanel.PeriodTitle";
  public final static String FFA_HISTORIC_START_YEAR_LABEL            =     
                                                            "FfaHistoricPanel.StartYearLabel";
  public final static String FFA_HISTORIC_END_YEAR_LABEL              =
                                                            "FfaHistoricPanel.EndYearLabel";
  public final static String FFA_HISTORIC_PEAKS_TITLE                 =         
                                                            "FfaHistoricPanel.PeaksTitle";
  /**
   * The peaks-table column keys add a "PeaksTable" segment. For example,
   * FFA_HISTORIC_TABLE_YEAR_COLUMN resolves to "FfaHistoricPanel.PeaksTable.YearColumn".
   */
  public final static String FFA_HISTORIC_TABLE_YEAR_COLUMN           =    
                                                            "FfaHistoricPanel.PeaksTable.YearColumn";
  public final static String FFA_HISTORIC_TABLE_FLOW_COLUMN           =         
                                                            "FfaHistoricPanel.PeaksTable.FlowColumn";
  public final static String FFA_HISTORIC_PANEL_HELP_ID               =
                                                            "FfaHistoricPanel.HelpID";

  /**
   * One key, "Help.Button", stands behind every reference to HELP_BUTTON. Changing that single
   * entry changes the text everywhere the constant is used.
   */
  public final static String HELP_BUTTON                              = 
                                                            "Help.Button";

  /**
   * FfaFreqOrdPanel keys. The table column header is a single entry, and getString returns it as
   * one string.
   */
  public final static String FFA_FREQ_ORD_PANEL_NAME                  = 
                                                            "FfaFreqOrdPanel.TabName";
  public final static String FFA_FREQ_ORD_PANEL_TITLE                 =    
                                                            "FfaFreqOrdPanel.Title";
  public final static String FFA_FREQ_ORD_TABLE_COLUMN_HEADER         = 
                                                            "FfaFreqOrdPanel.TableColumnHeader";
  public final static String FFA_FREQ_ORD_PANEL_HELP_ID               =
                                                            "FfaFreqOrdPanel.HelpID";
  
  /**
   * FfaStatsPanel keys. The station, adjustments, historic and outliers sub-panel titles add a
   * segment such as "StationPanel.Title".
   */
  public final static String FFA_STATS_PANEL_NAME                     =      
                                                            "FfaStatsPanel.TabName";
  public final static String FFA_STATS_PANEL_TITLE                    =         
                                                            "FfaStatsPanel.Title";
  public final static String FFA_STATS_APPLY_STATION_STATS_CHECK      = 
                                                            "FfaStatsPanel.ApplyStationStatsCheckBox";
  public final static String FFA_STATS_STATION_PANEL_TITLE            = 
                                                            "FfaStatsPanel.StationPanel.Title";
  public final static String FFA_STATS_SYS_RECORD_LABEL               =           
                                                            "FfaStatsPanel.SystemRecordLabel";
  public final static String FFA_STATS_MEAN_LABEL                     =
                                                            "FfaStatsPanel.MeanLabel";
  public final static String FFA_STATS_STD_DEV_LABEL                  =            
                                                            "FfaStatsPanel.StdDevLabel";
  public final static String FFA_STATS_COMPUTED_SKEW_LABEL            = 
                                                            "FfaStatsPanel.ComputedSkewLabel";
  public final static String FFA_STATS_REGIONAL_SKEW_LABEL            =
                                                            "FfaStatsPanel.RegionalSkewLabel";
  public final static String FFA_STATS_ADOPTED_SKEW_LABEL             =
                                                            "FfaStatsPanel.AdoptedSkewLabel";
  public final static String FFA_STATS_ADJUSTMENTS_PANEL_TITLE        = 
                                                            "FfaStatsPanel.AdjustmentsPanel.Title";
  public final static String FFA_STATS_HISTORIC_PANEL_TITLE           = 
                                                            "FfaStatsPanel.HistoricPanel.Title";
  public final static String FFA_STATS_PERIOD_LABEL                   =           
                                                            "FfaStatsPanel.PeriodLabel";
  public final static String FFA_STATS_NUM_EVENTS_LABEL               = 
                                                            "FfaStatsPanel.NumberOfEventsLabel";
  public final static String FFA_STATS_OUTLIERS_PANEL_TITLE           = 
                                                            "FfaStatsPanel.OutliersPanel.Title";
  public final static String FFA_STATS_HIGH_LABEL                     =
                                                            "FfaStatsPanel.HighLabel";
  public final static String FFA_STATS_LOW_LABEL                      =    
                                                            "FfaStatsPanel.LowLabel";
  /**
   * "FfaStatsPanel.ZeroOrMissingLabel" is distinct from the Bulletin17B "Events.ZeroOrMissing"
   * key. The two can carry different text.
   */
  public final static String FFA_STATS_ZERO_OR_MISSING_LABEL          =
                                                            "FfaStatsPanel.ZeroOrMissingLabel";
  public final static String FFA_STATS_PANEL_HELP_ID                  =
                                                            "FfaStatsPanel.HelpID";

  /**
   * These output-panel keys do not share one prefix. The first two start "FfaOuputPanel." and the
   * last two start "FfaOutputPanel.", and the tab key ends in "Tabname" with a lowercase n. The
   * bundle needs each key exactly as written; to the lookup they are unrelated strings.
   */
  public final static String FFA_OUTPUT_PANEL_NAME                =         
                                                             "FfaOuputPanel.Tabname";
  public final static String FFA_OUTPUT_PANEL_DSS_LABEL           =             
                                                             "FfaOuputPanel.DssFileLabel";
  public final static String FFA_OUTPUT_PANEL_REPORT_LABEL        =            
                                                             "FfaOutputPanel.ReportFileLabel";
  public final static String FFA_OUTPUT_PANEL_HELP_ID             =
                                                             "FfaOutputPanel.HelpID";

  
  /**
   * The editor keys use the uppercase prefix "FFAEditor.", while the panel keys use "Ffa…Panel.".
   * Case counts in the match.
   */
  public final static String FFA_EDITOR_TITLE                     =     
                                                             "FFAEditor.Title";
  public final static String FFA_EDITOR_DATA_SET_LABEL            =            
                                                             "FFAEditor.DataSetLabel";
  public final static String FFA_EDITOR_DSS_FILE_LABEL            =            
                                                             "FFAEditor.DssFileLabel";
  public final static String FFA_EDITOR_REPORT_FILE_LABEL         =              
                                                             "FFAEditor.ReportFileLabel";
  /**
   * The compute, plot-curve and view-report button keys are independent entries under
   * "FFAEditor.".
   */
  public final static String FFA_EDITOR_COMPUTE_BUTTON            =      
                                                             "FFAEditor.ComputeButton";
  public final static String FFA_EDITOR_PLOT_CURVE_BUTTON         =                      
                                                             "FFAEditor.PlotCurveButton";
  public final static String FFA_EDITOR_VIEW_REPORT_BUTTON        =                    
                                                             "FFAEditor.ViewReportButton";



  /**
   * FfaOptionsPanel keys. The tab key again ends in "Tabname" with a lowercase n, and the outlier,
   * historic and frequency sub-panels each add a segment.
   */
  public final static String FFA_OPTIONS_PANEL_NAME                     =
                                                              "FfaOptionsPanel.Tabname";
  public final static String FFA_OPTIONS_PANEL_HELP_ID                  =
                                                              "FfaOptionsPanel.HelpID";
  public final static String FFA_OPTIONS_PANEL_OUTLIERS_PANEL_TITLE     = 
                                                              "FfaOptionsPanel.OutliersPanel.Title";
  public final static String FFA_OPTIONS_PANEL_OUTLIERS_PANEL_USE_HIGH_CHECK =        
                                                              "FfaOptionsPanel.OutliersPanel.UseHighOutlier";
  public final static String FFA_OPTIONS_PANEL_OUTLIERS_PANEL_HIGH_VALUE_LABEL =      
                                                              "FfaOptionsPanel.OutliersPanel.HighValueLabel";
  public final static String FFA_OPTIONS_PANEL_OUTLIERS_PANEL_USE_LOW_CHECK    =        
                                                              "FfaOptionsPanel.OutliersPanel.UseLowOutlier";
  public final static String FFA_OPTIONS_PANEL_OUTLIERS_PANEL_LOW_VALUE_LABEL  =       
                                                              "FfaOptionsPanel.OutliersPanel.LowValueLabel";
  public final static String FFA_OPTIONS_PANEL_HISTORIC_PANEL_TITLE          =    
                                                              "FfaOptionsPanel.HistoricPanel.Title";
  public final static String FFA_OPTIONS_PANEL_HISTORIC_PANEL_USE_DATA       =     
                                                              "FfaOptionsPanel.HistoricPanel.UseData";
  /**
   * The constant mentions a year panel, but its key is
   * "FfaOptionsPanel.HistoricPanel.Period.Title". Lookup uses that key.
   */
  public final static String FFA_OPTIONS_PANEL_HISTORIC_YEAR_PANEL_TITLE     =       
                                                              "FfaOptionsPanel.HistoricPanel.Period.Title";
  public final static String FFA_OPTIONS_PANEL_HISTORIC_PANEL_START_YEAR     =        
                                                              "FfaOptionsPanel.HistoricPanel.StartYear";
  public final static String FFA_OPTIONS_PANEL_HISTORIC_PANEL_END_YEAR       =         
                                                              "FfaOptionsPanel.HistoricPanel.EndYear";
  public final static String FFA_OPTIONS_PANEL_HISTORIC_PANEL_YEAR_COL       =        
                                                              "FfaOptionsPanel.HistoricPanel.YearCol";
  public final static String FFA_OPTIONS_PANEL_HISTORIC_PANEL_PEAK_FLOW_COL  =          
                                                              "FfaOptionsPanel.HistoricPanel.PeakFlowCol";
  public final static String FFA_OPTIONS_PANEL_HISTORIC_PANEL_HIGH_THRESHOLD_LABEL = 
                                                              "FfaOptionsPanel.HistoricPanel.HighThresholdFlow";
  /**
   * The specified-frequency keys use the segment "SpecFreqPanel", which does not match the word
   * FREQUENCY in the constant names.
   */
  public final static String FFA_OPTIONS_PANEL_FREQUENCY_PANEL_TITLE         =        
                                                              "FfaOptionsPanel.SpecFreqPanel.Title";
  public final static String FFA_OPTIONS_PANEL_FREQUENCY_PANEL_USE_VALUES    =        
                                                              "FfaOptionsPanel.SpecFreqPanel.UseValues";
  public final static String FFA_OPTIONS_PANEL_FREQUENCY_PANEL_PERCENT_COL   =         
                                                              "FfaOptionsPanel.SpecFreqPanel.PercentCol";
  
  /**
   * FFAImport keys: a chooser title, a message and its title, and a command message. A message and
   * its title are fetched separately, so either can resolve while the other falls back.
   */
  public final static String FFA_IMPORT_CHOOSER_TITLE                 =                "FFAImport.Chooser.Title";
  public final static String FFA_IMPORT_MGR_EXISTS_MSG                =                   
                                                            "FFAImport.ManagerExists.Msg";
  public final static String FFA_IMPORT_MGR_EXISTS_MSG_TITLE          =                   
                                                            "FFAImport.ManagerExists.Msg.Title";
  public final static String FFA_IMPORT_CMD_MSG                       = "FFAImport.CommandMsg";

//-----------------------------------------------------------------------------------
//                             **** Coincident Frequency Analysis Constants ****
//-----------------------------------------------------------------------------------

  public final static String COINCIDENT_EDITOR_TITLE              = "CoincidentEditor.Title";

  /**
   * CoincidentJointPanel keys. This includes two constants whose names say DATA_PANEL; their keys
   * are still under "CoincidentJointPanel.".
   */
  public final static String COINCIDENT_JOINT_PANEL_NAME          = 
                                                            "CoincidentJointPanel.TabName";
  public final static String COINCIDENT_JOINT_PANEL_DATA_SET_A_LABEL = 
                                                            "CoincidentJointPanel.DataSetALabel";
  /**
   * Despite its COINCIDENT_DATA_PANEL name, this constant resolves to
   * "CoincidentJointPanel.DataSetBLabel", and the next one to
   * "CoincidentJointPanel.CorrelationLabel".
   */
  public final static String COINCIDENT_DATA_PANEL_JOINT_SET_B_LABEL = 
                                                            "CoincidentJointPanel.DataSetBLabel";
  public final static String COINCIDENT_DATA_PANEL_CORRELATION_LABEL = 
                                                            "CoincidentJointPanel.CorrelationLabel";
  public final static String COINCIDENT_JOINT_PANEL_HELP_ID       =
                                                            "CoincidentJointPanel.HelpID";

  /**
   * CoincidentDataPanel keys. "CoincidentDataPanel.DataSetALabel" is a separate entry from
   * "CoincidentJointPanel.DataSetALabel".
   */
  public final static String COINCIDENT_DATA_PANEL_NAME           = 
                                                            "CoincidentDataPanel.TabName";
  public final static String COINCIDENT_DATA_PANEL_DATA_SET_A_LABEL = 
                                                            "CoincidentDataPanel.DataSetALabel";
  public final static String COINCIDENT_DATA_PANEL_DATA_SET_B_LABEL = 
                                                            "CoincidentDataPanel.DataSetBLabel";
  public final static String COINCIDENT_DATA_PANEL_HELP_ID        =
                                                            "CoincidentDataPanel.HelpID";


  /**
   * The chooser-title keys for opening, deleting an analysis and deleting data are three separate
   * entries.
   */
  public final static String OPEN_ANALYSIS_TITLE                  = "OpenAnalysis.Chooser.Title";
  public final static String DELETE_ANALYSIS_TITLE                = 
                                                            "DeleteAnalysis.Chooser.Title";
  public final static String DELETE_DATA_TITLE                    = "DeleteData.Chooser.Title";

  public final static String DSSFILE_CHOOSER_TITLE                = "DSSFileChooser.Title";

  /**
   * SAVED_DATA_SET_MSG resolves to "DataSetsImported.Msg"; the key, not the constant name, is what
   * the bundle must contain.
   */
  public final static String NEW_DATA_ADDED_MSG                   = "NewDataAdded.Msg";
  public final static String SAVED_DATA_SET_MSG                   = "DataSetsImported.Msg";

  /**
   * "UsersManual.Menu" is a menu-text key. It differs from the "SSP.UsersManualFile" key defined
   * later, which is a separate entry.
   */
  public final static String USERS_MANUAL_MENU                    = "UsersManual.Menu";

  /**
   * CoordinateSystem keys. LOCAL_OTHER resolves to "CoordinateSystem.LocalOther", which is
   * distinct from "HorizDatum.LocalOther" below.
   */
  public final static String COORD_SYS_NO_COORD_SYSTEM            = 
                                                            "CoordinateSystem.NoCoordSystem";
  public final static String COORD_SYS_LAT_LONG                   = "CoordinateSystem.LatLong";
  public final static String COORD_SYS_STATE_PLANE_FIPS           = 
                                                            "CoordinateSystem.StatePlaneFips";
  public final static String COORD_SYS_UTM                        = "CoordinateSystem.UTM";
  public final static String LOCAL_OTHER                          = 
                                                             "CoordinateSystem.LocalOther";

  /**
   * HorizDatum keys. Each datum choice is its own entry, read on request with nothing stored in
   * this class.
   */
  public final static String HORIZ_DATUM_UNSET                    = "HorizDatum.Unset";
  public final static String HORIZ_DATUM_NAD83                    = "HorizDatum.Nad83";
  public final static String HORIZ_DATUM_NAD27                    = "HorizDatum.Nad27";
  public final static String HORIZ_DATUM_WAS84                    = "HorizDatum.Was84";
  public final static String HORIZ_DATUM_WAS72                    = "HorizDatum.Was72";
  public final static String HORIZ_DATUM_LOCAL_OTHER              = 
                                                            "HorizDatum.LocalOther";

  /**
   * The Bulletin17B container-node and file-extension keys form a pair. Each is resolved on its
   * own, so a missing one shows as its marked key.
   */
  public final static String BULLETIN_17B_CONTAINER_NODE_NAME     = 
                                                            "Bulletin17B.ContainerNode";
  public final static String BULLETIN_17B_FILE_EXT                = 
                                                            "Bulletin17B.FileExt";

  /**
   * Bulletin17B message keys. Validation messages such as "Bulletin17B.InvalidSkewMsg" are plain
   * text entries; any values the caller inserts into them are handled outside this class.
   */
  public final static String BULLETIN17B_NO_RESULTS_MSG           = 
                                                            "Bulletin17B.NoResultsMsg";
  public final static String BULLETIN17B_NO_INPUT_MSG             = 
                                                            "Bulletin17B.NoInputMsg";
  public final static String BULLETIN17B_INVALID_SKEW_MSG         = 
                                                            "Bulletin17B.InvalidSkewMsg";
  public final static String BULLETIN17B_INVALID_SKEW_MSE_MSG     =    
                                                            "Bulletin17B.InvalidSkewMseMsg";

  /**
   * Bulletin17BResultsPanel keys. Column headers, statistic names and event names are all separate
   * entries.
   */
  public final static String BULLETIN17B_RESULTS_PANEL_NAME       = 
                                                            "Bulletin17BResultsPanel.TabName";
  public final static String BULLETIN17B_RESULTS_PANEL_PERCENT_CHANGE_COL = 
                                                            "Bulletin17BResultsPanel.PercentChangeCol";
  public final static String BULLETIN17B_RESULTS_PANEL_COMPUTED_CURVE_COL = 
                                                            "Bulletin17BResultsPanel.ComputedCurveCol";
  public final static String BULLETIN17B_RESULTS_PANEL_EXPECTED_PROB_COL = 
                                                            "Bulletin17BResultsPanel.ExpectedProbCol";
  /**
   * The key segment "05PercentCol" begins with digits. That is allowed in a properties key and is
   * matched exactly, so "5PercentCol" would not match it.
   */
  public final static String BULLETIN17B_RESULTS_PANEL_05_PROB_COL = 
                                                            "Bulletin17BResultsPanel.05PercentCol";
  public final static String BULLETIN17B_RESULTS_PANEL_95_PROB_COL = 
                                                            "Bulletin17BResultsPanel.95PercentCol";
  public final static String BULLETIN17B_RESULTS_PANEL_HELP_ID    = 
                                                            "Bulletin17BResultsPanel.HelpID";
  /**
   * The header keys "ConfLimitsHeader", "FreqCurveTopHeader" and the other "…Header" keys sit
   * alongside "…Col" keys. Which text goes where is decided by the caller, not here.
   */
  public final static String BULLETIN17B_RESULTS_PANEL_LIMITS_COL = 
                                                            "Bulletin17BResultsPanel.ConfLimitsHeader";
  public final static String BULLETIN17B_RESULTS_PANEL_FREQ_CURVE_TOP_COL = 
                                                            "Bulletin17BResultsPanel.FreqCurveTopHeader";
  public final static String BULLETIN17B_RESULTS_PANEL_OUT_OF_DATE_LABEL = 
                                                            "Bulletin17BResultsPanel.OutOfDateLabel";   
  public final static String BULLETIN17B_RESULTS_PANEL_STAT_COL   = 
                                                            "Bulletin17BResultsPanel.StatNameCol";
  public final static String BULLETIN17B_RESULTS_PANEL_STAT_VALUE_COL = 
                                                            "Bulletin17BResultsPanel.StatValueCol";
  public final static String BULLETIN17B_RESULTS_PANEL_SYS_STATS_COL = 
                                                            "Bulletin17BResultsPanel.SystemStatsHeader";
  public final static String BULLETIN17B_RESULTS_PANEL_STAT_TYPE_COL = 
                                                            "Bulletin17BResultsPanel.StatTypeHeader";
  public final static String BULLETIN17B_RESULTS_PANEL_EVENT_COL  = 
                                                            "Bulletin17BResultsPanel.EventNameCol";
  public final static String BULLETIN17B_RESULTS_PANEL_NUM_EVENTS_COL = 
                                                            "Bulletin17BResultsPanel.NumEventCol";
  public final static String BULLETIN17B_RESULTS_PANEL_NUMBER_OF_EVENTS_COL = 
                                                            "Bulletin17BResultsPanel.NumberOfEventsHeader";
  /**
   * Statistic row keys add a "Stats." segment. For example, BULLETIN17B_RESULTS_PANEL_STATS_MEAN
   * resolves to "Bulletin17BResultsPanel.Stats.Mean".
   */
  public final static String BULLETIN17B_RESULTS_PANEL_STATS_MEAN = 
                                                            "Bulletin17BResultsPanel.Stats.Mean";
  public final static String BULLETIN17B_RESULTS_PANEL_STATS_STD_DEV = 
                                                            "Bulletin17BResultsPanel.Stats.StdDev";
  public final static String BULLETIN17B_RESULTS_PANEL_STATS_STATION_SKEW = 
                                                            "Bulletin17BResultsPanel.Stats.StationSkew";
  public final static String BULLETIN17B_RESULTS_PANEL_STATS_REGIONAL_SKEW = 
                                                            "Bulletin17BResultsPanel.Stats.RegionalSkew";
  public final static String BULLETIN17B_RESULTS_PANEL_STATS_WEIGHTED_SKEW = 
                                                            "Bulletin17BResultsPanel.Stats.WeightedSkew";
  public final static String BULLETIN17B_RESULTS_PANEL_STATS_ADOPTED_SKEW = 
                                                            "Bulletin17BResultsPanel.Stats.AdoptedSkew";
  /**
   * Event row keys add an "Events." segment. "Events.Historic" and "Events.HistoricEvents" are two
   * different keys.
   */
  public final static String BULLETIN17B_RESULTS_PANEL_EVENTS_HISTORIC = 
                                                            "Bulletin17BResultsPanel.Events.Historic";
  public final static String BULLETIN17B_RESULTS_PANEL_EVENTS_HIGH_OUTLIERS = 
                                                            "Bulletin17BResultsPanel.Events.HighOutliers";
  public final static String BULLETIN17B_RESULTS_PANEL_EVENTS_LOW_OUTLIERS = 
                                                            "Bulletin17BResultsPanel.Events.LowOutliers";
  public final static String BULLETIN17B_RESULTS_PANEL_EVENTS_LOW_OUTLIERS_MISSING_FLOWS = 
                                                            "Bulletin17BResultsPanel.Events.LowOutliersMissingFlows";
  public final static String BULLETIN17B_RESULTS_PANEL_EVENTS_ZERO_OR_MISSING = 
                                                            "Bulletin17BResultsPanel.Events.ZeroOrMissing";
  public final static String BULLETIN17B_RESULTS_PANEL_EVENTS_MISSING = 
                                                            "Bulletin17BResultsPanel.Events.Missing";
  public final static String BULLETIN17B_RESULTS_PANEL_EVENTS_HISTORIC_EVENTS = 
                                                            "Bulletin17BResultsPanel.Events.HistoricEvents";
  public final static String BULLETIN17B_RESULTS_PANEL_EVENTS_SYSTEMATIC = 
                                                            "Bulletin17BResultsPanel.Events.Systematic";
  public final static String BULLETIN17B_RESULTS_PANEL_EVENTS_HISTORIC_PERIOD = 
                                                            "Bulletin17BResultsPanel.Events.HistoricPeriod";
  /**
   * Message key for a results-panel failure. getString returns its text alone; any failure detail
   * is supplied outside this class.
   */
  public final static String BULLETIN17B_RESULTS_PANEL_FAILED_TO_GET_STATS_MSG = 
                                                            "Bulletin17BResultsPanel.FailedToGetStatsMsg";


  /**
   * The font key's value comes back as a plain string. getString does not turn it into a font or
   * check it.
   */
  public final static String BULLETIN17B_REPORT_TEXT_FONT         = 
                                                            "Bulletin17BReport.TextFont";
  
  /**
   * "Bulletin17bTable.Title" and "Bulletin17b.Output.Directory" use a lowercase b, unlike the
   * "Bulletin17B" keys above. They are different strings to the lookup.
   */
  public final static String BULLETIN17B_TABLE_TITLE              = 
                                                            "Bulletin17bTable.Title";
  public final static String BULLETIN17B_OUTPUT_DIR               = 
                                                            "Bulletin17b.Output.Directory";

  /**
   * VerticalDatum keys are three flat entries read separately.
   */
  public final static String VERTICAL_DATUM_NVGD27                = "VerticalDatum.Nvgd27";
  public final static String VERTICAL_DATUM_NVGD29                = "VerticalDatum.Nvgd29";
  public final static String VERTICAL_DATUM_NAVD88                = "VerticalDatum.Navd88";

  /**
   * DataType keys. Each annual data type is its own entry under "DataType.".
   */
  public final static String DATA_TYPE_ANNUAL_PEAK_FLOWS         = 
                                                               "DataType.AnnualPeakFlows";
  public final static String DATA_TYPE_ANNUAL_PEAK_STAGE          = 
                                                               "DataType.AnnualPeakStage";
  public final static String DATA_TYPE_ANNUAL_MAX_PRECIP          = 
                                                               "DataType.AnnualMaxPrecip";
  public final static String DATA_TYPE_ANNUAL_MAX_TEMP            = 
                                                               "DataType.AnnualMaxTemp";
  public final static String DATA_TYPE_ANNUAL_MIN_TEMP            = "DataType.AnnualMinTemp";
  public final static String DATA_TYPE_ANNUAL_DAILY_FLOW          = "DataType.AnnualDailyFlow";

  /**
   * Single message key for an out-of-range value. The range itself is not defined in this class.
   */
  public final static String OTHER_FIELD_VAL_OUTOF_RANGE_MSG      = 
                                                               "OtherFieldVal.OutOfRange.Msg";

  public final static String FREQ_PLOT_TITLE                      = "FreqPlot.Title";

  /**
   * DatumUnits keys. They are distinct from the "DataDetailsPanel.DatumUnitsLabel" key used for
   * the field label.
   */
  public final static String DATUM_UNITS_UNSPECIFIED              = "DatumUnits.Unspecified";
  public final static String DATUM_UNITS_ENGLISH                  = "DatumUnits.English";
  public final static String DATUM_UNITS_SI                       = "DatumUnits.SI";
  public final static String DATUM_UNITS_DECIMAL_DEGREES          = "DatumUnits.DecimalDegrees";
  public final static String DATUM_UNITS_DMS_DEGREES              = "DatumUnits.DmsDegrees";

  /**
   * DataDrawingAttributeSet keys resolve like any other entry. The icon key returns text, not an
   * image.
   */
  public final static String DATA_ICON                            = "DataDrawingAttributeSet.Icon";
  public final static String DATA_NAME                            = "DataDrawingAttributeSet.Name";
  
  /**
   * The constant name is generic, but the key sits under "Bulletin17B.": it resolves to
   * "Bulletin17B.NoAnalysisSelected".
   */
  public final static String NO_ANALYSIS_SELECTED                 =  
                                                               "Bulletin17B.NoAnalysisSelected";

  /**
   * DataDrawPropDlg keys. The combo, check, button and size keys each end in a widget word that is
   * part of the key text.
   */
  public final static String DATA_DRAW_PROP_DLG_TAB_NAME          = 
                                                               "DataDrawPropDlg.TabName";
  public final static String DATA_DRAW_PROP_DLG_FILL_COLOR        = 
                                                               "DataDrawPropDlg.FillColorCombo";
  public final static String DATA_DRAW_PROP_DLG_OUTLINE_COLOR     = 
                                                               "DataDrawPropDlg.OutlineColorCombo";
  public final static String DATA_DRAW_PROP_DLG_DRAW_NAME         = 
                                                               "DataDrawPropDlg.DrawNameCheck";
  public final static String DATA_DRAW_PROP_DLG_FONT_BUTTON       = 
                                                               "DataDrawPropDlg.FontButton";
  public final static String DATA_DRAW_PROP_DLG_ICON_SIZE         =        
                                                               "DataDrawPropDlg.IconSize";


  /**
   * "MapFactory" is a flat key. getString returns the entry's text unchanged and does no loading
   * or checking of its own, so whatever the bundle holds reaches the caller as-is.
   */
  public final static String MAP_FACTORY                          = "MapFactory";
  public final static String MAP_EXTENSION                        = "Map.Extension";
  public final static String MAP_TYPE                             = "Map.Type";
  /**
   * MapNode keys for folders and nodes, plus an open-map menu key. Each is a separate entry.
   */
  public final static String MAPNODE_MAPS_FOLDER                  = "MapNode.MapsFolder";
  public final static String MAPNODE_ORIGIN_FOLDER                = "MapNode.OriginFolder";
  public final static String MAPNODE_EASTING_NODE                 = "MapNode.EastingNode";
  public final static String MAPNODE_NORTHING_NODE                = "MapNode.NorthingNode";
  public final static String MAPNODE_ZOOM_NODE                    = "MapNode.ZoomNode";
  
  public final static String MAPNODE_OPEN_MAP_MENU                =        
                                                               "MapNode.OpenMapMenu";


  /**
   * DssExportDialog keys. Labels, menus and messages all share this prefix and are resolved one by
   * one.
   */
  public final static String DSS_EXPORT_DIALOG_EXPORT_TO          =         
                                                               "DssExportDialog.ExportTo";
  public final static String DSS_EXPORT_DIALOG_PATH_SHOWN_LABEL   =      
                                                               "DssExportDialog.PathShownLabel";
  public final static String DSS_EXPORT_DIALOG_PATHS_SELECTED_LABEL =     
                                                               "DssExportDialog.PathsSelectedLabel";
  public final static String DSS_EXPORT_DIALOG_PATHS_IN_FILE_LABEL = 
                                                               "DssExportDialog.PathsInFileLabel";
  public final static String DSS_EXPORT_DIALOG_FILE_SIZE_LABEL     =      
                                                               "DssExportDialog.FileSizeLabel";
  public final static String DSS_EXPORT_DIALOG_FILE_READONLY_LABEL =      
                                                               "DssExportDialog.FileReadOnlyLabel";
  public final static String DSS_EXPORT_DIALOG_FILE_NOT_READONLY_LABEL = 
                                                               "DssExportDialog.FileNotReadOnlyLabel";
  /**
   * The file, open, export and close menu keys are four separate entries, even though they sit
   * close together.
   */
  public final static String DSS_EXPORT_DIALOG_FILE_MENU     = "DssExportDialog.FileMenu";
  public final static String DSS_EXPORT_DIALOG_OPEN_MENU     = "DssExportDialog.OpenMenu";
  public final static String DSS_EXPORT_DIALOG_EXPORT_MENU   = "DssExportDialog.ExportMenu";
  
  public final static String DSS_EXPORT_DIALOG_CLOSE_MENU    =         
                                                               "DssExportDialog.CloseMenu";
  /**
   * Message keys carry a "Msg." segment. For example, the no-write-permissions constant resolves
   * to "DssExportDialog.Msg.NoWritePermissions".
   */
  public final static String DSS_EXPORT_DIALOG_NO_WRITE_PERMSSIONS_MSG = 
                                                               "DssExportDialog.Msg.NoWritePermissions";
  public final static String DSS_EXPORT_DIALOG_EXPORT_FAILED_MSG = 
                                                               "DssExportDialog.Msg.ExportFailed";
  /**
   * The singular "RecordExported" and plural "RecordsExported" keys are separate entries. Picking
   * between them is left to the caller.
   */
  public final static String DSS_EXPORT_DIALOG_RECORD_EXPORTED_MSG = 
                                                               "DssExportDialog.Msg.RecordExported";
  public final static String DSS_EXPORT_DIALOG_RECORDS_EXPORTED_MSG = 
                                                               "DssExportDialog.Msg.RecordsExported";
  public final static String DSS_EXPORT_DIALOG_FILE_NO_EXIST_MSG= 
                                                                 "DssExportDialog.Msg.FileNoExist";
  public final static String DSS_EXPORT_DIALOG_CANNOT_ACCESS_FILE_MSG =           
                                                               "DssExportDialog.Msg.CantAccessFile";
  public final static String DSS_EXPORT_DIALOG_NO_RECORDS_IN_FILE_MSG = 
                                                               "DssExportDialog.Msg.NoRecordsInFile";
  public final static String DSS_EXPORT_DIALOG_NO_CATALOG_FILE_MSG = 
                                                               "DssExportDialog.Msg.NoCatalogFile";
  public final static String DSS_EXPORT_DIALOG_FILE_NOT_ACCESSIBLE_MSG = 
                                                               "DssExportDialog.Msg.FileNotAccessible";
  public final static String DSS_EXPORT_DIALOG_RECORDS_EXISTS_MSG = 
                                                               "DssExportDialog.Msg.RecordsExist";
  public final static String DSS_EXPORT_DIALOG_EXISTING_RECORDS_MSG = 
                                                               "DssExportDialog.Msg.ExistingRecords";
  public final static String DSS_EXPORT_DIALOG_OVERWRITE_EXISTING_RECORDS_MSG = 
                                                              "DssExportDialog.Msg.OverwriteExistingRecords";
  /**
   * The error-code, error-message and error-file keys return label text only. Any actual code or
   * message value is joined to it outside this class.
   */
  public final static String DSS_EXPORT_DIALOG_ERROR_CODE_MSG            =     
                                                              "DssExportDialog.Msg.ErrorCode";
  public final static String DSS_EXPORT_DIALOG_ERROR_MESSAGE_MSG         =        
                                                              "DssExportDialog.Msg.ErrorMessage";
  public final static String DSS_EXPORT_DIALOG_ERROR_DSS_FILE_MSG        =         
                                                              "DssExportDialog.Msg.ErrorDssFile";
  public final static String DSS_EXPORT_DIALOG_SQUEEZE_FILE_MSG          =     
                                                              "DssExportDialog.Msg.SqueezeFile";
  public final static String DSS_EXPORT_DIALOG_DSS_FILE_ERROR_MSG        =    
                                                              "DssExportDialog.Msg.DssFileError";
  public final static String DSS_EXPORT_DIALOG_OPERATION_FAILED_MSG      =    
                                                              "DssExportDialog.Msg.OperationFailed";

  /**
   * "SSP.UsersManualFile" returns the stored text unchanged. No check is made here that it names a
   * real file.
   */
  public final static String SSP_USERS_MANUAL_FILE = "SSP.UsersManualFile";

  /**
   * Container-node and file-extension key pairs for three analysis kinds. "General.", "Volume."
   * and "Duration." are independent prefixes.
   */
  public final static String GENERAL_FA_CONTAINER_NODE_NAME = "General.ContainerNode";
  public final static String GENERAL_FA_FILE_EXT            = "General.FileExtension";

  public final static String VOLUME_FA_CONTAINER_NODE_NAME  = "Volume.ContainerNode";
  public final static String VOLUME_FA_FILE_EXT             = "Volume.FileExtension";
  
  public final static String DURATION_ANALYSIS_CONTAINER_NODE_NAME  = "Duration.ContainerNode";
  public final static String DURATION_ANALYSIS_FILE_EXT             = "Duration.FileExtension";
  
  
  /**
   * GeneralFreqEditor keys. The two plot-button keys add a "Button." segment before the leaf name.
   */
  public final static String GENERAL_FREQ_EDITOR_TITLE               =                                    
                                                               "GeneralFreqEditor.Title";
  public final static String GENERAL_FREQ_EDITOR_PLOT_ANALYTICAL_CURVE_BUTTON   
                                                             = "GeneralFreqEditor.Button.PlotAnalyticalCurve";
  public final static String GENERAL_FREQ_EDITOR_PLOT_GRAPHICAL_CURVE_BUTTON = 
                                                               "GeneralFreqEditor.Button.PlotGraphicalCurve";
  
  /**
   * LogTransformPanel keys, with the radios under a "Radio." segment. They are separate from the
   * FfaGeneralPanel transform keys.
   */
  public final static String LOG_TRANS_PANEL_TITLE      =                                             
                                                               "LogTransformPanel.Title";
  public final static String LOG_TRANS_PANEL_USE_LOG_RADIO =                                          
                                                               "LogTransformPanel.Radio.UseLog";
  public final static String LOG_TRANS_PANEL_DO_NOT_USE_LOG_RADIO  =                                 
                                                               "LogTransformPanel.Radio.DoNotUseLog";

  
  /**
   * The general-frequency tab keys pair each title with a help ID. Each of the four is its own
   * entry.
   */
  public final static String GENERAL_FREQ_GENERAL_TAB_TITLE                  =                          
                                                               "GeneralFreqGeneralTab.Title";
  public final static String GENERAL_FREQ_GENERAL_TAB_HELPID                 =                 
                                                               "GeneralFreqGeneralTab.HelpID";
  public final static String GENERAL_FREQ_OPTIONS_TAB_TITLE                  =                                 
                                                               "GeneralFreqOptionsTab.Title";
  public final static String GENERAL_FREQ_OPTIONS_TAB_HELPID                 =               
                                                               "GeneralFreqOptionsTab.HelpID";
  
  /**
   * OutputLabelingPanel keys. The labels sit under "Label.", and the change-label check sits under
   * "CheckBox.".
   */
  public final static String OUTPUT_LABELING_PANEL_DATA_NAME_LABEL  =                                  
                                                               "OutputLabelingPanel.Label.DataName";
  public final static String OUTPUT_LABELING_PANEL_DSS_DATA_NAME_LABEL =                             
                                                               "OutputLabelingPanel.Label.DssDataName";
  public final static String OUTPUT_LABELING_PANEL_DSS_DATA_UNIT_LABEL   =                            
                                                               "OutputLabelingPanel.Label.DssDataUnit";
  public final static String OUTPUT_LABELING_PANEL_DATA_UNIT_LABEL    =                                
                                                               "OutputLabelingPanel.Label.DataUnit";
  public final static String OUTPUT_LABELING_PANEL_CHANGE_LABEL_CHECK =                               
                                                               "OutputLabelingPanel.CheckBox.ChangeLabel";
  public final static String OUTPUT_LABELING_PANEL_TITLE              =                           
                                                               "OutputLabelingPanel.Title";
  
  /**
   * AnalyticalSettingsTab keys. "Label.Transform" and "Label.TransformState" are different keys.
   */
  public final static String ANALYTICAL_SETTINGS_TAB_TITLE            =                             
                                                               "AnalyticalSettingsTab.Title";
  public final static String ANALYTICAL_SETTINGS_TAB_HELPID           =                            
                                                               "AnalyticalSettingsTab.HelpID";
  public final static String ANALYTICAL_SETTINGS_TAB_LOG_TRANSFORM_LABEL =                           
                                                               "AnalyticalSettingsTab.Label.Transform";
  public final static String ANALYTICAL_SETTINGS_TAB_LOG_TRANSFORM_STATE_LABEL = 
                                                               "AnalyticalSettingsTab.Label.TransformState";
  public final static String ANALYTICAL_SETTINGS_TAB_DISTRIBUTION_LABEL =                            
                                                               "AnalyticalSettingsTab.Label.Distribution";
  
  /**
   * GENERAL_FREQ_ANAYLTICAL_TAB_TITLE resolves to "GeneralFreqAnalyticalTab.Title"; the bundle
   * line must use that key.
   */
  public final static String GENERAL_FREQ_ANAYLTICAL_TAB_TITLE  =                                    
                                                               "GeneralFreqAnalyticalTab.Title";
  
  /**
   * "OnOff.On" and "OnOff.Off" are two flat entries. Mapping a boolean to one of them is done
   * outside this class.
   */
  public final static String ON_TEXT =                                                               
                                                               "OnOff.On";
  public final static String OFF_TEXT =                                                            
                                                               "OnOff.Off";
  /**
   * "Distribution.On.*" keys. The key "Distribution.On.GenerializedLogistic" must appear in the
   * bundle spelled as written, since the lookup is exact.
   */
  public final static String DISTRIBUTION_ON_NONE =                                                
                                                               "Distribution.On.None";
  public final static String DISTRIBUTION_ON_NORMAL =                                             
                                                               "Distribution.On.Normal";
  public final static String DISTRIBUTION_ON_PEARSON3 =                                
                                                               "Distribution.On.Pearson3";
  public final static String DISTRIBUTION_ON_LOGISTIC = 
                                                               "Distribution.On.Logistic";
  public final static String DISTRIBUTION_ON_GAMMA = 
                                                               "Distribution.On.Gamma";
  public final static String DISTRIBUTION_ON_GENERALIZED_EXTREME_VALUE = 
                                                               "Distribution.On.GeneralizedExtremeValue";
  public final static String DISTRIBUTION_ON_GENERALIZED_PARETO = 
                                                               "Distribution.On.GeneralizedPareto";
  public final static String DISTRIBUTION_ON_GUMBEL = 
                                                               "Distribution.On.Gumbel";
  public final static String DISTRIBUTION_ON_EXPONENTIAL = 
                                                               "Distribution.On.Exponential";
  public final static String DISTRIBUTION_ON_GENERALIZED_LOGISTIC = 
                                                               "Distribution.On.GenerializedLogistic";
  public final static String DISTRIBUTION_ON_BETA = 
                                                               "Distribution.On.Beta";
  /**
   * "Distribution.Off.*" keys. The last key segment can differ from the constant name:
   * DISTRIBUTION_OFF_NORMAL resolves to "Distribution.Off.LogNormal", and
   * DISTRIBUTION_OFF_PEARSON3 to "Distribution.Off.LogPearson3".
   */
  public final static String DISTRIBUTION_OFF_NONE =                                               
                                                               "Distribution.Off.None";
  public final static String DISTRIBUTION_OFF_NORMAL =                                            
                                                               "Distribution.Off.LogNormal";
  public final static String DISTRIBUTION_OFF_PEARSON3 =                               
                                                               "Distribution.Off.LogPearson3";
  public final static String DISTRIBUTION_OFF_LOGISTIC =
                                                               "Distribution.Off.LogLogistic";
  
  /**
   * The key prefix here is "AnalyicalResultsTab", which differs from "AnalyticalSettingsTab" and
   * "AnalyticalPlotTab". Copy it exactly into the bundle.
   */
  public final static String ANALYTICAL_RESULTS_TAB_DISTRIBUTION_STATE_LABEL = 
                                                               "AnalyicalResultsTab.DistributionState";
  
  /**
   * AnalyticalPlotTab keys. The title and the plot title are separate entries, "Title" and
   * "PlotTitle".
   */
  public final static String ANALYTICAL_PLOT_TAB_TITLE          =                                    
                                                               "AnalyticalPlotTab.Title";
  public final static String ANALYTICAL_PLOT_TAB_PLOT_TITLE     =                                  
                                                               "AnalyticalPlotTab.PlotTitle";
  public final static String ANALYTICAL_PLOT_TAB_HELPID         =                                  
                                                               "AnalyticalPlotTab.HelpID";
  public final static String ANALYTICAL_PLOT_TAB_MEAN_LABEL                  =                      
                                                               "AnalyticalPlotTab.Label.Mean";
  public final static String ANALYTICAL_PLOT_TAB_ST_DEV_LABEL  =                                 
                                                               "AnalyticalPlotTab.Label.StDev";
  public final static String ANALYTICAL_PLOT_TAB_SKEW_LABEL   =                              
                                                               "AnalyticalPlotTab.Label.Skew";
  /**
   * This constant says LABEL, but its key sits under "CheckBox.": it resolves to
   * "AnalyticalPlotTab.CheckBox.AdoptedSkew".
   */
  public final static String ANALYTICAL_PLOT_TAB_ADOPTED_SKEW_LABEL =                            
                                                               "AnalyticalPlotTab.CheckBox.AdoptedSkew";
  public final static String ANALYTICAL_PLOT_TAB_OF_LOGS_LABEL =                               
                                                               "AnalyticalPlotTab.Label.OfLogs";
  
  public final static String ANALYTICAL_PLOT_TAB_COMP_STATS_TITLE =                              
                                                               "AnalyticalPlotTab.CompStatsPanel.Title";
  public final static String ANALYTICAL_PLOT_TAB_USER_STATS_TITLE =                               
                                                               "AnalyticalPlotTab.UserStatsPanel.Title";
  /**
   * The check-box keys for mean, deviation, skew, equivalent years, parameter and unit are six
   * separate entries under "AnalyticalPlotTab.CheckBox.".
   */
  public final static String ANALYTICAL_PLOT_TAB_MEAN_CHECK =                  
                                                               "AnalyticalPlotTab.CheckBox.Mean";
  public final static String ANALYTICAL_PLOT_TAB_ST_DEV_CHECK =                  
                                                               "AnalyticalPlotTab.CheckBox.StDev";
  public final static String ANALYTICAL_PLOT_TAB_SKEW_CHECK =                  
                                                               "AnalyticalPlotTab.CheckBox.Skew";
  public final static String ANALYTICAL_PLOT_TAB_EQUIV_YEARS_CHECK = 
                                                               "AnalyticalPlotTab.CheckBox.EquivYears";
  public final static String ANALYTICAL_PLOT_TAB_PARAM_CHECK =                  
                                                               "AnalyticalPlotTab.CheckBox.Parameter";
  public final static String ANALYTICAL_PLOT_TAB_UNIT_CHECK =                  
                                                               "AnalyticalPlotTab.CheckBox.Unit";
  /**
   * GeneralFreqGraphicalTab keys. Table headers use a "Header." segment, and messages use "Msg.".
   */
  public final static String GENERAL_FREQ_GRAPHICAL_TAB_TITLE =                                 
                                                               "GeneralFreqGraphicalTab.Title";
  public final static String GENERAL_FREQ_GRAPHICAL_TAB_HELPID = "GeneralFreqGraphicalTab.HelpID";
  public final static String GENERAL_FREQ_GRAPHICAL_TAB_USER_DEF_CURVE_TITLE =                   					
                                                               "GeneralFreqGraphicalTab.UserDefCurvePanel.Title";
  public final static String GENERAL_FREQ_GRAPHICAL_TAB_FREQ_PERCENT_TABLE_HEADER =              
                                                               "GeneralFreqGraphicalTab.Header.FreqPercent";
  public final static String GENERAL_FREQ_GRAPHICAL_TAB_PERCENT_TABLE_HEADER =                   
                                                               "GeneralFreqGraphicalTab.Header.Percent";
  public final static String GENERAL_FREQ_GRAPHICAL_TAB_DATA_VALUE_TABLE_HEADER =                
                                                               "GeneralFreqGraphicalTab.Header.DataValue";
  public final static String GENERAL_FREQ_GRAPHICAL_TAB_DATA_TABLE_HEADER =                         
                                                               "GeneralFreqGraphicalTab.Header.Data";
  public final static String GENERAL_FREQ_GRAPHICAL_TAB_FREQ_ORDINATE_TABLE_HEADER =              
                                                               "GeneralFreqGraphicalTab.Header.FreqOrdinates";
  public final static String GENERAL_FREQ_GRAPHICAL_TAB_COMPUTE_SUCCESSFUL_MSG =                 
                                                               "GeneralFreqGraphicalTab.Msg.ComputeSuccessful";
  /**
   * These constants say GRAPHIC, but their keys use the full "GeneralFreqGraphicalTab." prefix.
   * For example, the no-results label resolves to "GeneralFreqGraphicalTab.Label.NoResults".
   */
  public final static String GENERAL_FREQ_GRAPHIC_TAB_NO_RESULTS_LABEL =                           
                                                               "GeneralFreqGraphicalTab.Label.NoResults";
  public final static String GENERAL_FREQ_GRAPHIC_COMPUTED_CONF_LIMIT_LABEL =                        
                                                               "GeneralFreqGraphicalTab.Label.ConfLimits";
  public final static String GENERAL_FREQ_GRAPHICAL_TAB_PERCENT_CHANCE_LABEL =                       
                                                               "GeneralFreqGraphicalTab.Label.PercentChanceExceedance";
  public final static String GENERAL_FREQ_GRAPHICAL_TAB_PLOT_TITLE =                                 
                                                              "GeneralFreqGraphicalTab.Plot.Title";
  /**
   * Axis-type keys: a panel title and two radios, each resolved separately.
   */
  public final static String GENERAL_FREQ_GRAPHICAL_TAB_AXIS_TYPE_PANEL =                                             
                                                               "GeneralFreqGraphicalTab.AxisTypePanel.Title";
  public final static String GENERAL_FREQ_GRAPHICAL_TAB_NORMAL_AXIS =                                           
                                                              "GeneralFreqGraphicalTab.Radio.NormalAxis";
  public final static String GENERAL_FREQ_GRAPHICAL_TAB_LOG_AXIS =                       
                                                               "GeneralFreqGraphicalTab.Radio.LogAxis";
  /**
   * The message and its title are two keys. The title key just adds ".Title" to the message key,
   * but the two are still independent bundle lines.
   */
  public final static String GENERAL_FREQ_GRAPHICAL_TAB_LESS_THAN_THREE_VALUES    
                                                           = "GeneralFreqGraphicalTab.Msg.LessThanThreeValues";
  public final static String GENERAL_FREQ_GRAPHICAL_TAB_LESS_THAN_THREE_VALUES_TITLE    
                                                           = "GeneralFreqGraphicalTab.Msg.LessThanThreeValues.Title";
                                                           
  /**
   * Output-directory keys return plain text. This class does not create, check or resolve the
   * directory.
   */
  public final static String GENERAL_FREQ_ANALYSIS_OUTPUT_DIR = "GeneralFreqAnalysis.Output.Directory";   
  
  /**
   * VolumeDurationEditor keys. The general tab and its help ID add a "GeneralTab." segment.
   */
  public final static String VOLUME_DURATION_EDITOR_TITLE                   =              
                                                             "VolumeDurationEditor.Title"; 
  public final static String VOLUME_DURATION_EDITOR_PLOT_DURATION_BUTTON  =                        
                                                               "VolumeDurationEditor.Button.PlotDuration";  
  public final static String VOLUME_DURATION_GENERAL_TAB_TITLE             =                       
                                                               "VolumeDurationEditor.GeneralTab.Title";  
  public final static String VOLUME_DURATION_GENERAL_TAB_HELPID             =                
                                                               "VolumeDurationEditor.GeneralTab.HelpID";                                                              
  /**
   * The four missing-time and missing-date message keys add "GeneralTab.Msg.". Each is a separate
   * entry.
   */
  public final static String VOLUME_DURATION_GENERAL_TAB_MISSING_START_TIME   =                     
                                                               "VolumeDurationEditor.GeneralTab.Msg.MissingStartTime";                                                             
  public final static String VOLUME_DURATION_GENERAL_TAB_MISSING_END_TIME    =                  
                                                               "VolumeDurationEditor.GeneralTab.Msg.MissingEndTime";                                                          
  public final static String VOLUME_DURATION_GENERAL_TAB_MISSING_SEASON_END_DATE  =                      
                                                               "VolumeDurationEditor.GeneralTab.Msg.MissingSeasonEndDate";                                                            
  public final static String VOLUME_DURATION_GENERAL_TAB_MISSING_SEASON_START_DATE  =                           
                                                               "VolumeDurationEditor.GeneralTab.Msg.MissingSeasonStartDate";                                                         
  
  public final static String VOLUME_FREQ_ANALYSIS_OUTPUT_DIR                 = 
                                                               "VolumeFreqAnalysis.Output.Directory";
                                                               
  /**
   * DurationAnalysisEditor keys. "DurationAnalysisEditor.Method.Panel.Tiltle" and
   * "DurationAnalysisEditor.Probablity" are spelled that way in the key, and the bundle must match
   * them character for character.
   */
  public final static String DURATION_ANALYSIS_EDITOR_TITLE   =                                              
                                                               "DurationAnalysisEditor.Title";      
  public final static String DURATION_ANALYSIS_EDITOR_PLOT_DURATION_BUTTON   =                        
                                                               "DurationAnalysisEditor.Button.PlotDuration";      
  public final static String DURATION_ANALYSIS_GENERAL_TAB_TITLE  =                                   
                                                               "DurationAnalysisEditor.GeneralTab.Title";        
  public final static String DURATION_ANALYSIS_METHOD_PANEL_TITLE   =                                       
                                                               "DurationAnalysisEditor.Method.Panel.Tiltle";   
  public final static String DURATION_ANALYSIS_STANDARD    =                                                              
                                                               "DurationAnalysisEditor.Standard";    
  public final static String DURATION_ANALYSIS_BIN_STATS    =                                     
                                                               "DurationAnalysisEditor.Bin.Stats";    
  public final static String DURATION_ANALYSIS_SCALE_PANEL_TITLE  =                                
                                                             "DurationAnalysisEditor.Scale.Panel.Title";        
  public final static String DURATION_ANALYSIS_Y_SCALE_PANEL_TITLE   =                                
                                                               "DurationAnalysisEditor.YScale.Panel.Title";         
  public final static String DURATION_ANALYSIS_LINEAR     =                            
                                                               "DurationAnalysisEditor.Linear";       
  public final static String DURATION_ANALYSIS_LOG     =                                 
                                                           "DurationAnalysisEditor.Log";              
  public final static String DURATION_ANALYSIS_PROBABILITY     =                          
                                                               "DurationAnalysisEditor.Probablity";          
  /**
   * The period keys use the prefix "Duration.Period.", and the panel key ends in "Tilte". Lookup
   * is exact, so copy the key as written.
   */
  public final static String DURATION_PERIOD_PANEL_TITLE       =                    
                                                               "Duration.Period.Panel.Tilte";    
  public final static String DURATION_PERIOD_START_OF_PERIOD      =                            
                                                               "Duration.Period.Start.Of.Period";      
  public final static String DURATION_PERIOD_END_OF_PERIOD   =                                 
                                                               "Duration.Period.End.Of.Period";       
  public final static String DURATION_PERIOD_ANNUAL             =                    
                                                              "Duration.Period.Annual";
  public final static String DURATION_PERIOD_QUARTERLY  =                                    
                                                               "Duration.Period.Quarterly";       
  public final static String DURATION_PERIOD_MONTHLY   =                                     
                                                               "Duration.Period.Monthly";       
  public final static String DURATION_PERIOD_USER_DEFINED        =                                              
                                                               "Duration.Period.User.Defined";   
  /**
   * The help-ID key here ends in "Helpid", lowercase id, unlike the "HelpID" keys elsewhere. Case
   * differences make these different keys.
   */
  public final static String DURATION_ANALYSIS_GENERAL_TAB_HELPID     =                               
                                                               "Duration.Analysis.General.Tab.Helpid";       
  public final static String DURATION_ANALYSIS_OPTIONS_TAB_TITLE    =                              
                                                               "Duration.Analysis.Options.Tab.Title";    
  /**
   * "DA." keys for the standard method and bin limits. "Rank" and "Rank1" are two separate
   * entries.
   */
  public final static String DA_STANDARD_METHOD_PANEL_TITLE     =                                 
                                                               "DA.Standard.Method.Panel.Title";      
  public final static String DA_STANDARD_METHOD_RANK    =                                  
                                                               "DA.Standard.Method.Rank";    
  public final static String DA_STANDARD_METHOD_RANK1     =                                        
                                                               "DA.Standard.Method.Rank1";     
  public final static String DA_BIN_LIMITS_PANEL_TITLE =                                  
                                                               "DA.Bin.Limits.Panel.Title";       
  public final static String DA_BIN_LIMITS_EVENLY_SPACED     =                                    
                                                               "DA.Bin.Limits.Evenly.Spaced";       
  public final static String DA_BIN_LIMITS_USER_DEFINED        =                            
                                                               "DA.Bin.Limits.User.Defined";  
  public final static String DA_BIN_LIMITS_BIN_NUMBER        =                             
                                                               "DA.Bin.Limits.Bin.Number";    
  public final static String DA_BIN_LIMITS_EXTRACT         =                              
                                                               "DA.Bin.Limits.Extract";     
  /**
   * Compute message keys under "DA.Compute.Msg.". Each missing-input case has its own entry.
   */
  public final static String DURATION_ANALYSIS_COMPUTE_NO_VALUES_MSG  =                        
                                                               "DA.Compute.Msg.NoValuesEntered";
  
  public final static String DURATION_ANALYSIS_COMPUTE_NO_FREQ_MSG       =          
                                                               "DA.Compute.Msg.NoFreqEntered";     
  public final static String DURATION_ANALYSIS_COMPUTE_NO_PARAMETER_MSG     =       
                                                               "DA.Compute.Msg.NoParameterEntered";  
  public final static String DURATION_ANALYSIS_COMPUTE_NO_UNITS_MSG    =       
                                                               "DA.Compute.Msg.NoUnitsEntered";    
  /**
   * The exceedance-panel keys use "Exceedence" in the key text; that spelling is what must appear
   * in the bundle.
   */
  public final static String DA_USER_SPECIFIED_EXCEEDENCE_PANEL_TITLE  =     
                                                               "DA.User.Specified.Exceedence.Panel.Title";    
  public final static String DA_USER_SPECIFIED_EXCEEDENCE_PANEL_VALUES   =       
                                                               "DA.User.Specified.Exceedence.Panel.Values";   
  public final static String DA_USER_SPECIFIED_EXCEEDENCE_PANEL_PERCENT_COL  =   
                                                               "DA.User.Specified.Exceedence.Panel.Percent.Col";  
  /**
   * The default-values entry comes back as one string. getString does no splitting, so any list it
   * holds is parsed by the caller.
   */
  public final static String DA_EXCEEDENCE_PANEL_TABLE_DEFAULT_VALUES   =        
                                                               "DA.Exceedence.Panel.Table.Default.Values";   
  /**
   * The manual-entry tab key contains "Enrty", while the variable-name key below uses "Entry".
   * They are separate keys, each matched exactly.
   */
  public final static String DURATION_ANALYSIS_MANUAL_ENRTY_TAB_TITLE  =                    
                                                               "Duration.Analysis.Manual.Enrty.Tab.Title";   
  public final static String DA_MANUAL_ENRTY_VARIABLE_PANEL_TITLE       =         
                                                               "DA.Manual.Entry.Variable.Panel.Title";     
  public final static String DA_MANUAL_ENTRY_VARIABLE_NAME             =              
                                                               "DA.Manual.Entry.Variable.Name";    
  public final static String DA_MANUAL_ENTRY_VARIABLE_UNITS           =                
                                                               "DA.Manual.Entry.Variable.Units";      
  /**
   * DA results keys. The plot titles sit under "DA.Results.Plot.Tab.", and the exceedance column
   * key sits under "DA.Results.Table.Column.".
   */
  public final static String DA_RESULTS_TAB_TITLE    =                                              
                                                               "DA.Results.Tab.Title";       
  public final static String DA_RESULTS_TABULATE_TAB_TITLE     =                           
                                                               "DA.Results.Tabulate.Tab.Title";     
  public final static String DA_RESULTS_PLOT_TAB_TITLE   =                                    
                                                               "DA.Results.Plot.Tab.Title";   
  public final static String DA_RESULTS_TAB_STANDARD_TITLE =                                
                                                               "DA.Results.Plot.Tab.StandardPlotTitle";     
  public final static String DA_RESULTS_TAB_BIN_TITLE =                                    
                                                               "DA.Results.Plot.Tab.BinPlotTitle";  
  public final static String DA_RESULTS_TAB_TABLE_EXCEEDANCE_COL =                              
                                                               "DA.Results.Table.Column.Exceedance";    
                                                               
                           
  /**
   * Coincident frequency editor keys under "Coincident.Frequency.Analysis.Editor.". They are
   * separate from the earlier "CoincidentEditor.Title" key.
   */
  public final static String COINCIDENT_FREQUENCY_ANALYSIS_EDITOR_TITLE   =                  
                                                               "Coincident.Frequency.Analysis.Editor.Title";  
  public final static String COINCIDENT_FREQUENCY_ANALYSIS_EDITOR_PLOT_BUTTON   =           
                                                               "Coincident.Frequency.Analysis.Editor.Plot.Button";  
  public final static String CFA_EDITOR_VIEW_REPORT_BUTTON        =        
                                                               "CFA.Editor.View.Report.Button";  
  /**
   * "CF.Analysis.Gerneral.Tab.Title" and "CF.Analysis.Variable.B.Panal.Title" are spelled that way
   * in the key text. The bundle lines must use the same spelling.
   */
  public final static String CF_ANALYSIS_GENERAL_TAB_TITLE   =                             
                                                               "CF.Analysis.Gerneral.Tab.Title";    
  public final static String CF_ANALYSIS_EDITOR_VARIABLE_A_PANEL_TITLE    =                             
                                                               "CF.Analysis.Editor.Variable.A.Panel.Title";    
  public final static String CF_ANALYSIS_MARGINAL_FREQ_CURVE   =                  
                                                              "CF.Analysis.Marginal.Freq.Curve";    
  public final static String CF_ANALYSIS_CONDITIONAL_FREQ_CURVE    =                  
                                                               "CF.Analysis.Conditional.Freq.Curve";    
  
  public final static String CF_ANALYSIS_VARIABLE_B_PANEL_TITLE =                         
                                                               "CF.Analysis.Variable.B.Panal.Title";      
  /**
   * Spinner label key. Its value is returned as text; the range of the spinner is not set here.
   */
  public final static String CF_ANALYSIS_NUM_INDEX_VALUES_SPINNER =                           
                                                               "CF.Analysis.Num.Index.Values.Spinner";                                                                                    
  public final static String CF_ANALYSIS_VARIABLE_OUTPUT_LABEL_PANEL_TITLE  =                        
                                                               "CF.Analysis.Variable.Output.Label.Panel.Title";       
  public final static String CF_ANALYSIS_DATA_NAME   =                                     
                                                               "CF.Analysis.Data.Name"; 
  public final static String CF_ANALYSIS_DATA_UNITS =                                     
                                                               "CF.Analysis.Data.Units"; 
  /**
   * File-extension, container-node and output-directory keys for this analysis. Each is looked up
   * separately under the "Coincident.Frequency.Analysis." prefix.
   */
  public final static String COINCIDENT_FREQUENCY_ANALYSIS_FILE_EXT     =                   
                                                               "Coincident.Frequency.Analysis.File.Ext";         
  public final static String COINCIDENT_FREQUENCY_ANALYSIS_CONTAINER_NODE_NAME =                    
                                                               "Coincident.Frequency.Analysis.Container.Node.Name";          
  public final static String COINCIDENT_FREQUENCY_OUTPUT_DIR  =                
                                                                "Coincident.Frequency.Analysis.Output.Directory";                                 
  public final static String CF_ANALYSIS_MARGINAL_PANEL_TITLE =                      
                                                               "CF.Analysis.Marginal.Panel.Title";
  public final static String CF_ANALYSIS_MANUAL_RADIO_BUTTON  =               
                                                               "CF.Analysis.Manual.Radio.Button"; 
  /**
   * The manual name and units keys read "Maual" and "Manul" in their key text. They differ from
   * "CF.Analysis.Data.Name" and "CF.Analysis.Data.Units" and must appear in the bundle as written.
   */
  public final static String CF_ANALYSIS_MANUAL_DATA_NAME    =                                
                                                               "CF.Analysis.Maual.Data.Name"; 
  public final static String CF_ANALYSIS_MANUAL_DATA_UNITS      =                            
                                                               "CF.Analysis.Manul.Data.Units"; 
  public final static String CF_ANALYSIS_EXISTING_RADIO_BUTTON   =                                
                                                               "CF.Analysis.Existing.Radio.Button";                                                                 
  public final static String CF_ANALYSIS_FREQUENCY_CURVE_PANEL_TITLE =                        
                                                               "CF.Analysis.Frequency.Curve.Panel";                         
  /**
   * CF_ANALYSIS_VARIABLE_A_PANEL_TITLE resolves to "CF.Analysis.Variable.A.Panel.Title". That is a
   * different key from the editor's "CF.Analysis.Editor.Variable.A.Panel.Title".
   */
  public final static String CF_ANALYSIS_VARIABLE_A_PANEL_TITLE   =                                  
                                                               "CF.Analysis.Variable.A.Panel.Title";      
  public final static String CF_ANALYSIS_VARIABLE_A_TITLE =                      
                                                               "CF.Analysis.Variable.A.Title";  
  public final static String CF_ANALYSIS_VARIABLE_A_FREQ_TABLE_HEADER1   =         
                                                               "CF.Analysis.Variable.A.TableFreq.Header1";
  public final static String CF_ANALYSIS_FREQUENCY_A_CURVE_PANEL_TITLE     =                                                                 
                                                               "CF.Analysis.Frequency.A.Curve.Panel.Tilte"; 
  public final static String CF_ANALYSIS_FREQUENCY_A_PLOT_BUTTON   =               
                                                               "CF.Analysis.Frequency.A.Plot.Button";      
  /**
   * This constant resolves to "DA.User.Specified.Exceedence.Panel.Percent.Col", the same key as
   * DA_USER_SPECIFIED_EXCEEDENCE_PANEL_PERCENT_COL. Both constants read one bundle entry, so
   * editing it changes both texts.
   */
  public final static String CF_ANALYSIS_FREQENCY_A_PERCENT_COL  =                       
                                                               "DA.User.Specified.Exceedence.Panel.Percent.Col"; 
  public final static String CF_ANALYSIS_EDITOR_VARIABLE_B_PANEL_TITLE  =               
                                                               "CF.Analysis.Editor.Variable.B.Panel.Title";
  public final static String CF_ANALYSIS_DURATION_CURVE_PANEL_TITLE   =                      
                                                            "CF.Analysis.Duration.Curve.Panel.Title";                                                                                                               
  public final static String CF_ANALYSIS_IMPORT_DURATION_CURVE_PANEL =                       
                                                               "CF.Analysis.Import.Duration.Curve.Panel";    
  public final static String CF_ANALYSIS_PROBABILITIES_PANEL_TITLE =                
                                                               "CF.Analysis.Probabilities.Panel.Title";  
  public final static String CF_ANALYSIS_NUMBER_OF_INDEX  =                                  
                                                               "CF.Analysis.Number.Of.Index";    
  public final static String CF_ANALYSIS_AUTO_RADIO_BUTTON    =                
                                                               "CF.Analysis.Auto.Radio.Button";      
  public final static String CF_ANALYSIS_FROM_INDEX_RADIO_BUTTON                 =                
                                                               "CF.Analysis.From.Index.Radio.Button";  
  public final static String CF_ANALYSIS_FROM_PROB_RADIO_BUTTON       =                         
                                                               "CF.Analysis.From.Prob.Radio.Button";  
  public final static String CF_ANALYSIS_USER_RADIO_BUTTON =                         
                                                               "CF.Analysis.User.Radio.Button";  
  public final static String CF_ANALYSIS_GENERATE_TABLE_BUTTON  =                                  
                                                               "CF.Analysis.Generate.Table.Button";       
  /**
   * Message keys for the probability table. "CF.Analysis.Msg.ProbTotalNot100" carries the number
   * inside the key text only; no check of any total is made here.
   */
  public final static String CF_ANALYSIS_PROB_TOTAL_WRONG   =                                    
                                                               "CF.Analysis.Msg.ProbTotalNot100"; 
  public final static String CF_ANALYSIS_PROB_NOT_DEFINED  =                 
                                                               "CF.Analysis.Msg.NotDef";                                                    
  public final static String CF_ANALYSIS_EDITOR_RESPONSE_CURVES_PANEL_TITLE =                
                                                               "CF.Analysis.Editor.Response.Curves.Panel.Title"; 
  /**
   * The constant name says PANEL_TITLE, but the key is "CF.Analysis.Variable.A.Radio.Button". The
   * bundle must hold that key.
   */
  public final static String CF_ANALYSIS_VARIABLE_A_RADIO_PANEL_TITLE  =                      
                                                               "CF.Analysis.Variable.A.Radio.Button";          
  public final static String CF_ANALYSIS_SAME_RADIO_BUTTON   =                                
                                                               "CF.Analysis.Same.Radio.Button";      
  public final static String CF_ANALYSIS_DIFFERENT_RADIO_BUTTON    =                         
                                                               "CF.Analysis.Different.Radio.Button"; 
  public final static String CF_ANALYSIS_IMPORT_VARIABLE_A_TABLE_BUTTON  =                            
                                                               "CF.Analysis.Import.Variable.A.Table.Button";     
  public final static String CF_ANALYSIS_PLOT_RESPONSE_BUTTON    =                              
                                                               "CF.Analysis.Plot.Response.Button";             
  public final static String CF_ANALYSIS_PROBABILITY_TABLE_PROBABILITY =                              
                                                               "CF.Analysis.Probability.Table.Probability";     
  public final static String CF_ANALYSIS_PROBABILITY_TABLE_INDEX  =                               
                                                               "CF.Analysis.Probability.Table.Index";      
  /**
   * The break-point constant resolves to "CF.Analysis.Probability.Table.Point", the key text as
   * written.
   */
  public final static String CF_ANALYSIS_PROBABILITY_TABLE_BREAK_POINT   =             
                                                               "CF.Analysis.Probability.Table.Point";    
  public final static String CF_ANALYSIS_IMPORT_VAR_A_MSG   =                       
                                                               "CF.Analysis.Msg.ImportVariableA";    
  /**
   * The invalid-curve and invalid-value messages are separate keys under "CF.Analysis.Msg.". Each
   * resolves on its own.
   */
  public final static String CF_ANALYSIS_VARIABLE_A_PANEL_INVALID_CURVE_MSG  =                 
                                                               "CF.Analysis.Msg.InvalidCurve";
  public final static String CF_ANALYSIS_VARIABLE_A_PANEL_MANUAL_PLOT_TITLE  =            
                                                               "CF.Analysis.Variable.A.Panel.Plot.ManualTitle";       
  public final static String CF_ANALYSIS_VARIABLE_A_PANEL_PLOT_TITLE  =                 
                                                               "CF.Analysis.Variable.A.Panel.Plot.Title";  
  public final static String CF_ANALYSIS_INVALID_VARIABLE_A_VALUE_MSG  =                 
                                                               "CF.Analysis.Msg.InvalidVariableAValue"; 
  public final static String CF_ANALYSIS_PLOT_CONDITIONAL_FREQUENCY_BUTTON =                  
                                                               "CF.Analysis.Plot.Conditional.Frequency.Button";    
  public final static String CF_ANALYSIS_CONDITIONAL_FREQUENCY_PLOT   =                  
                                                               "CF.Analysis.Conditional.Frequency.Plot"; 
  /**
   * The plot axis and limit keys extend "CF.Analysis.Conditional.Frequency.Plot" by one segment
   * each. All three are flat keys.
   */
  public final static String CF_ANALYSIS_CONDITIONAL_FREQUENCY_PLOT_XAXIS   =                    
                                                               "CF.Analysis.Conditional.Frequency.Plot.XAxis";  
  public final static String CF_ANALYSIS_CONDITIONAL_FREQUENCY_PLOT_LOWER_LIMIT =                
                                                               "CF.Analysis.Conditional.Frequency.Plot.Lower.Limit";       
  public final static String CF_ANALYSIS_CONDITIONAL_FREQUENCY_PLOT_UPPER_LIMIT =            
                                                               "CF.Analysis.Conditional.Frequency.Plot.Upper.Limit";                                                                                                                                                            
  /**
   * Curve-combination keys. The container-node key reads "Conatiner", the plot-button key reads
   * "Butoon", and the default-values key reads "Defualt". Lookup matches those spellings exactly,
   * so the bundle must use them.
   */
  public final static String CURVE_COMBINATION_ANALYSIS_FILE_EXT  =                                  
                                                               "Curve.Combination.Analysis.File.Ext";        
  public final static String CURVE_COMBINATION_ANALYSIS_CONTAINER_NODE_NAME =                       
                                                               "Curve.Combination.Analysis.Conatiner.Node";         
  public final static String CURVE_COMBINATION_ANALYSIS_OUTPUT_DIR  =               
                                                               "Curve.Combination.Analysis.Output.Directory";  
  public final static String CURVE_COMBINATION_ANALYSIS_EDITOR_TITLE  =                          
                                                               "Curve.Combination.Analysis.Editor.Title";       
  public final static String CCA_EDITOR_COMPUTE_BUTTON   =                                      
                                                               "Curve.Combination.Analysis.Compute.Button";                                                   
  public final static String CCA_EDITOR_PLOT_BUTTON   =                                     
                                                               "Curve.Combination.Analysis.Plot.Butoon";      
  public final static String CCA_EDITOR_VIEW_REPORT_BUTTON  =                            
                                                               "Curve.Combination.Analysis.View.Report.Button";   
  /**
   * "CC.Analysis." keys for the general tab. Panel titles and options each have their own entry.
   */
  public final static String CC_ANALYSIS_GENERAL_TAB_TITLE    =       
                                                               "CC.Analysis.General.Tab.Title";    
  public final static String CURVE_COMBINATION_ANALYSIS_TABLE_DEFAULT_VALUES    =               
                                                               "Curve.Combination.Analysis.Table.Defualt.Values";   
  public final static String CC_ANALYSIS_NUMBER_OF_CURVES    =                          
                                                               "CC.Analysis.Number.Of.Curves";
  public final static String CC_ANALYSIS_OUTPUT_LABELING_PANEL   =         
                                                               "CC.Analysis.Output.Labeling.Panel";      
  public final static String CC_ANALYSIS_DATA_NAME   =                               
                                                               "CC.Analysis.Data.Name";    
  public final static String CC_ANALYSIS_DATA_UNITS  =                                   
                                                               "CC.Analysis.Data.Units";  
  /**
   * The axis-scale keys "CC.Analysis.Linear" and "CC.Analysis.Log" are distinct from the
   * "DurationAnalysisEditor.Linear" and "DurationAnalysisEditor.Log" keys.
   */
  public final static String CC_ANALYSIS_Y_AXIS_SCALE_PANEL   =                                     
                                                               "CC.Analysis.Y.Axis.Scale.Panel";           
  public final static String CC_ANALYSIS_LINEAR  =                         
                                                               "CC.Analysis.Linear";    
  public final static String CC_ANALYSIS_LOG        =                 
                                                               "CC.Analysis.Log";   
  public final static String CC_ANALYSIS_CONFIDENCE_LIMIT_PANEL     =       
                                                               "CC.Analysis.Confidence.Limit.Panel";   
  public final static String CC_ANALYSIS_NONE      =             
                                                               "CC.Analysis.None";       
  public final static String CC_ANALYSIS_USER_DEFINED_CONFIDENCE  =              
                                                               "CC.Analysis.User.Defined.Confidence";           
  public final static String CC_ANALYSIS_USER_DEFINED_WEIGHTS       =            
                                                               "CC.Analysis.User.Defined.Weights";  
  public final static String CC_ANALYSIS_ORDER_STATISTICS  =                       
                                                               "CC.Analysis.Order.Statistics";            
  /**
   * The keys in this group resolve to label text only. No values or ranges are computed in this
   * class.
   */
  public final static String CC_ANALYSIS_FREQUENCY_OF_PMF_PANEL  =    
                                                               "CC.Analysis.Frequency.Of.PMF.Panel";       
  public final static String CC_ANALYSIS_COMPUTE_FREQUENCY      =              
                                                               "CC.Analysis.Compute.Frequency";       
  public final static String CC_ANALYSIS_PMP_DEPTH        =           
                                                               "CC.Analysis.PMP.Depth";         
  public final static String CC_ANALYSIS_MAX_REG_PRECIP    =        
                                                               "CC.Analysis.Max.Reg.Precip";     
  public final static String CC_ANALYSIS_LOW_END_PMF_RANGE   =     
                                                               "CC.Analysis.Low.End.PMF.Range";      
  public final static String CC_ANALYSIS_HIGH_END_PMF_RANGE   =     
                                                               "CC.Analysis.High.End.PMF.Range";          
  public final static String CC_ANALYSIS_COMPUTE_FREQUENCY_OF_PMF  =  
                                                               "CC.Analysis.Compute.Frequency.Of.PMF"; 
  public final static String CC_ANALYSIS_GENERAL_TAB_HELPID   =          
                                                               "CC.Analysis.General.Tab.HelpID";   
  /**
   * The data-type keys sit under "CC.Analysis.General.Tab.". For example, CC_ANALYSIS_FLOW
   * resolves to "CC.Analysis.General.Tab.Flow".
   */
  public final static String CC_ANALYSIS_DATA_TYPE_PANEL   =    
                                                               "CC.Analysis.General.Tab.Data.Type";    
  public final static String CC_ANALYSIS_FLOW    =                          
                                                               "CC.Analysis.General.Tab.Flow";  
  public final static String CC_ANALYSIS_STAGE    =                            
                                                               "CC.Analysis.General.Tab.Stage";     
  /**
   * Frequency-curves tab keys under "CC.Analysis.Frequency.". The manual-entry and existing
   * options are separate entries.
   */
  public final static String CC_ANALYSIS_FREQUENCY_CURVES_TAB_TITLE  =                   
                                                               "CC.Analysis.Frequency.Curves.Tab.Title";         
  public final static String CC_ANALYSIS_FREQUENCY_SPECIFY_FREQUENCY_CURVE =             
                                                               "CC.Analysis.Frequency.Specify.Frequency.Curve";       
  public final static String CC_ANALYSIS_FREQUENCY_MANUAL_ENTRY  =       
                                                               "CC.Analysis.Frequency.Manual.Entry";     
  public final static String CC_ANALYSIS_FREQUENCY_EXISTING   =                   
                                                               "CC.Analysis.Frequency.Existing";   
  public final static String CC_ANALYSIS_FREQUENCY_EQUIVALENT     =             
                                                               "CC.Analysis.Frequency.Equivalent";     
  public final static String CC_ANALYSIS_FREQUENCY_IN_PERCENT    =          
                                                               "CC.Analysis.Frequency.In.Percent";     
  public final static String CC_ANALYSIS_FREQUENCY_CURVE  =                  
                                                               "CC.Analysis.Frequency.Curve";    
  public final static String CC_ANALYSIS_FREQUENCY_WEIGHT  =                      
                                                               "CC.Analysis.Frequency.Weight";      
  public final static String CC_ANALYSIS_FREQUENCY_PLOT_CURVES_BUTTON   =   
                                                               "CC.Analysis.Frequency.Plot.Curves.Button"; 
  /**
   * Confidence tab keys. The import-weights button's key, "CC.Analysis.Import.Weights.Button", has
   * no "Confidence" segment.
   */
  public final static String CC_ANALYSIS_CONFIDENCE_TAB_TITLE  =                           
                                                               "CC.Analysis.Confidence.Tab.Title";    
  public final static String CC_ANALYSIS_CONFIDENCE_COMPUTE_ORDER  =              
                                                               "CC.Analysis.Confidence.Compute.Order";         
  public final static String CC_ANALYSIS_CONFIDENCE_UPPER_LIMITS    =        
                                                               "CC.Analysis.Confidence.Upper.Limits";   
  public final static String CC_ANALYSIS_CONFIDENCE_LOWER_LIMITS   =   
                                                              "CC.Analysis.Confidence.Lower.Limits";      
  public final static String CC_ANALYSIS_CONFIDENCE_LIMITS_IMPORT_WEIGHT_BUTTON   =   
                                                               "CC.Analysis.Import.Weights.Button";                                                                
  public final static String CC_ANALYSIS_CONFIDENCE_LIMITS_COMPUTE_RADIO  =   
                                                               "CC.Analysis.Confidence.Limits.Compute.Radio";       
  public final static String CC_ANALYSIS_CONFIDENCE_COMPUTE_CONFIDENCE_LIMITS_BUTTON  =  
                                                               "CC.Analysis.Confidence.Compute.Confidence.Limits.Button";  
  /**
   * The equivalent-years key is spelled "Equevilent" and must be matched that way in the bundle.
   */
  public final static String CC_ANALYSIS_CONFIDENCE_EQUEVILENT_YEARS  =                  
                                                               "CC.Analysis.Confidence.Equevilent.Years";       
  /**
   * Results-table column keys add "ResultsTab.Table.". Each of the four columns is a separate
   * entry.
   */
  public final static String CC_ANALYSIS_RESULTS_TABLE_FREQ_IN_PERCENT      =           
                                                               "CC.Analysis.ResultsTab.Table.FreqInPercent";      
  public final static String CC_ANALYSIS_RESULTS_TABLE_FREQ_CURVE  =                   
                                                               "CC.Analysis.ResultsTab.Table.FreqCurve";     
  public final static String CC_ANALYSIS_RESULTS_TABLE_LOWER_CONF_LIMIT =      
                                                               "CC.Analysis.ResultsTab.Table.LowerConfLimit";               
  public final static String CC_ANALYSIS_RESULTS_TABLE_UPPER_CONF_LIMIT =            
                                                               "CC.Analysis.ResultsTab.Table.UpperConfLimit";                                         
                                                          
  /**
   * The constants are named MAX_MIN, but their keys use "MinMaxAnalysisPanel.". Lookup uses the
   * key order as written.
   */
  public final static String MAX_MIN_ANALYSIS_PANEL_TITLE =          
                                                               "MinMaxAnalysisPanel.Title";          
  public final static String MAX_MIN_ANALYSIS_PANEL_ANALYZE_MAX_RADIO  =         
                                                               "MinMaxAnalysisPanel.Radio.AnalyzeMax";           
  public final static String MAX_MIN_ANALYSIS_PANEL_ANALYZE_MIN_RADIO     =                
                                                               "MinMaxAnalysisPanel.Radio.AnalyzeMin";            
  /**
   * YearSpecPanel keys. The water, calendar and other year radios are separate entries under
   * "Radio.".
   */
  public final static String YEAR_SPEC_PANEL_TITLE  =                                 
                                                               "YearSpecPanel.Title";       
  public final static String YEAR_SPEC_PANEL_WATER_YEAR_RADIO =            
                                                               "YearSpecPanel.Radio.WaterYear";             
  public final static String YEAR_SPEC_PANEL_CALENDAR_YEAR_RADIO     =        
                                                               "YearSpecPanel.Radio.CalendarYear";         
  public final static String YEAR_SPEC_PANEL_OTHER_YEAR_RADIO    =                 
                                                               "YearSpecPanel.Radio.OtherYear";            
  public final static String YEAR_SPEC_PANEL_STARTING_LABEL =                             
                                                               "YearSpecPanel.Label.Starting";            
  public final static String YEAR_SPEC_PANEL_PLOT_DATA_BUTTON        =             
                                                               "YearSpecPanel.Button.PlotData";         
  /**
   * TimeWindowModPanel keys. Labels and check boxes sit under "Label." and "Checkbox.", the latter
   * with a lowercase b.
   */
  public final static String TIME_WINDOW_MOD_PANEL_TITLE    =                              
                                                               "TimeWindowModPanel.Title";     
  public final static String TIME_WINDOW_MOD_PANEL_END_POINTS_LABEL =                            
                                                               "TimeWindowModPanel.Label.EndPoints";   
  public final static String TIME_WINDOW_MOD_PANEL_DSS_RANGE_LABEL  =           
                                                             "TimeWindowModPanel.Label.DssRange";     
  public final static String TIME_WINDOW_MOD_PANEL_START_DATE_CHECK    =                       
                                                               "TimeWindowModPanel.Checkbox.StartDate";     
  public final static String TIME_WINDOW_MOD_PANEL_END_DATE_CHECK     =                
                                                               "TimeWindowModPanel.Checkbox.EndDate";     
  public final static String TIME_WINDOW_MOD_PANEL_SEASON_LABEL           =         
                                                               "TimeWindowModPanel.Label.Season";     
  public final static String TIME_WINDOW_MOD_PANEL_DEFINE_SUBSET_LABEL        =        
                                                               "TimeWindowModPanel.Label.DefineSubset";    
  public final static String TIME_WINDOW_MOD_PANEL_SEASON_START_LABEL      =     
                                                               "TimeWindowModPanel.Label.SeasonStart";       
  public final static String TIME_WINDOW_MOD_PANEL_SEASON_END_LABEL   =       
                                                               "TimeWindowModPanel.Label.SeasonEnd";     
  public final static String TIME_WINDOW_MOD_PANEL_SEASON_NOTE_LABEL   =             
                                                               "TimeWindowModPanel.Label.SeasonNote";
                                                               
  /**
   * VOLUME_DURATION_GRAPHIC_TAB_TITLE resolves to "VolumeDurationGraphicsTab.Title", which has an
   * s.
   */
  public final static String VOLUME_DURATION_ANALYTICAL_TAB_TITLE =                                              
                                                               "VolumeDurationAnalyticalTab.Title";                     
  public final static String VOLUME_DURATION_GRAPHIC_TAB_TITLE =                                   
                                                              "VolumeDurationGraphicsTab.Title";  
  public final static String VOLUME_DURATION_OPTIONS_TAB_TITLE    =       
                                                               "VolumeDurationOptionsTab.Title";    
  public final static String VOLUME_DURATION_OPTIONS_TAB_HELPID    =   
                                                               "VolumeDurationOptionsTab.HelpID";    
  /**
   * Outlier option keys under "VolumeDurationOptionsTab.". The table headers add
   * "LowOutlierTable.Header.".
   */
  public final static String VOLUME_DURATION_OPTIONS_TAB_LOW_OUTIER_PANEL_TITLE     =                                  
                                                               "VolumeDurationOptionsTab.LowOutlierPanel.Title";      
  public final static String VOLUME_DURATION_OPTIONS_TAB_LOW_OUTIER_CHECK =       
                                                               "VolumeDurationOptionsTab.CheckBox.UseLowOutlier";     
  public final static String VOLUME_DURATION_OPTIONS_TAB_LOW_OUTIER_TABLE_DURATION_HEADER   =         
                                                               "VolumeDurationOptionsTab.LowOutlierTable.Header.Duration";      
  public final static String VOLUME_DURATION_OPTIONS_TAB_LOW_OUTIER_TABLE_THRESHOLD_HEADER  =                       
                                                               "VolumeDurationOptionsTab.LowOutlierTable.Header.Threshold";      
  public final static String VOLUME_DURATION_OPTIONS_TAB_HIGH_OUTIER_PANEL_TITLE =                   
                                                               "VolumeDurationOptionsTab.HighOutlierPanel.Title";       
  public final static String VOLUME_DURATION_OPTIONS_TAB_HIGH_OUTIER_CHECK    =                 
                                                               "VolumeDurationOptionsTab.CheckBox.UseHighOutlier";      
  /**
   * VolumeDurationTableTab keys. The extract button, the highest and lowest labels and the
   * allow-editing check are separate entries.
   */
  public final static String VOLUME_DURATION_TABLE_TAB_TITLE  =    
                                                               "VolumeDurationTableTab.Title";     
  public final static String VOLUME_DURATION_TABLE_TAB_HELPID  =   
                                                               "VolumeDurationTableTab.HelpID";     
  public final static String VOLUME_DURATION_TABLE_HEADER1  =                    
                                                               "VolumeDurationTableTab.Table.Header1";      
  public final static String VOLUME_DURATION_TABLE_HEADER2  =   
                                                               "VolumeDurationTableTab.Table.Header2";     
  public final static String VOLUME_DURATION_TABLE_EXTRACT_BTN =  
                                                               "VolumeDurationTableTab.Button.Extract";      
  public final static String VOLUME_DURATION_TABLE_HIGHEST  =    
                                                               "VolumeDurationTableTab.Label.Highest";     
  public final static String VOLUME_DURATION_TABLE_LOWEST =                       
                                                               "VolumeDurationTableTab.Label.Lowest";    
  public final static String VOLUME_DURATION_TABLE_EDIT_DATA_CHECK =             
                                                               "VolumeDurationTableTab.Check.AllowEditing";   
  /**
   * FlowDurationPanel keys. The check-box key reads "Checkbox.ChangedValues".
   */
  public final static String FLOW_DURATION_PANEL_TITLE   =                    
                                                               "FlowDurationPanel.Title";    
  public final static String FLOW_DURATION_PANEL_CHANGE_VALUES_CHECK   =              
                                                               "FlowDurationPanel.Checkbox.ChangedValues";     
  public final static String FLOW_DURATION_PANEL_DURATION_TABLE_HEADER              =                
                                                               "FlowDurationPanel.Table.Header";     
  /**
   * VDA settings keys. The title and the help ID are separate entries under
   * "VDA.Analytical.SettingsPanel.".
   */
  public final static String VDA_ANALYTICAL_SETTINGS_PANEL_TITLE                      =            
                                                               "VDA.Analytical.SettingsPanel.Title";     
  public final static String VDA_ANALYTICAL_SETTINGS_PANEL_HELPID            =                
                                                               "VDA.Analytical.SettingsPanel.HelpID";      
  /**
   * SkewPanel keys, with table headers under "TableHeader.".
   */
  public final static String SKEW_PANEL_TITLE         =                                       
                                                               "SkewPanel.Title";    
  public final static String SKEW_PANEL_DURATION_HEADER_TABLE                  =           
                                                               "SkewPanel.TableHeader.Duration";       
  public final static String SKEW_PANEL_REG_SKEW_HEADER_TABLE =                            
                                                               "SkewPanel.TableHeader.RegSkew";   
  public final static String SKEW_PANEL_MSE_SKEW_HEADER_TABLE     =    
                                                               "SkewPanel.TableHeader.MSESkew";       
  /**
   * The default-durations entry comes back as one string, and nothing here splits it into values.
   */
  public final static String SKEW_PANEL_DURATION_TABLE_DEFAULT_DURATION_VALUES  =                           
                                                               "SkewPanel.Table.DefaultDurationValues";
  /**
   * VDA results keys. Row headers sit under "VDA.Analytical.Table.RowHeader.", and the header key
   * "ExodncProbHeader" is matched exactly as spelled.
   */
  public final static String VDA_ANALYTICAL_RESULTS_PANEL_TITLE =                      
                                                               "VDA.Analytical.ResultsPanel.Title";     
  public final static String  VDA_ANALYTICAL_RESULTS_PANEL_HELPID      =              
                                                               "VDA.Analytical.ResultsPanel.HelpID";  
  public final static String  VDA_ANALYTICAL_RESULTS_PANEL_TABLE_HEADER             =        
                                                               "VDA.Analytical.Table.TopHeader"; 
  public final static String  VDA_ANALYTICAL_RESULTS_PANEL_EXODNC_PROB_HEADER            =    
                                                               "VDA.Analytical.Table.ExodncProbHeader";
  public final static String  VDA_ANALYTICAL_RESULTS_PANEL_STATISTICS_HEADER     =              
                                                               "VDA.Analytical.Table.StatisticsHeader";   
  public final static String  VDA_ANALYTICAL_RESULTS_PANEL_MEAN     =    
                                                               "VDA.Analytical.Table.RowHeader.Mean";  
  public final static String  VDA_ANALYTICAL_RESULTS_PANEL_STD_DEV       =                       
                                                               "VDA.Analytical.Table.RowHeader.StdDev";                                                                 
  public final static String  VDA_ANALYTICAL_RESULTS_PANEL_STA_SKEW    =                   
                                                               "VDA.Analytical.Table.RowHeader.StationSkew";  
  public final static String  VDA_ANALYTICAL_RESULTS_PANEL_REG_SKEW  =           
                                                               "VDA.Analytical.Table.RowHeader.RegionalSkew";      
  public final static String  VDA_ANALYTICAL_RESULTS_PANEL_WEI_SKEW  =         
                                                               "VDA.Analytical.Table.RowHeader.WeightedSkew";    
  public final static String  VDA_ANALYTICAL_RESULTS_PANEL_ADT_SKEW  =       
                                                               "VDA.Analytical.Table.RowHeader.AdoptedSkew";
  public final static String  VDA_ANALYTICAL_RESULTS_PANEL_NUM_YEARS  =                               
                                                               "VDA.Analytical.Table.RowHeader.NumYear"; 
  public final static String  VDA_ANALYTICAL_RESULTS_PANEL_ZERO_MISSING  =                              
                                                               "VDA.Analytical.Table.RowHeader.ZeroOrMissing"; 
  public final static String  VDA_ANALYTICAL_RESULTS_PANEL_NUM_MISSING_YEARS  =                           
                                                               "VDA.Analytical.Table.RowHeader.NumMissingYears";
  public final static String  VDA_ANALYTICAL_RESULTS_PANEL_NUM_LOW_OUTLIERS  =                  
                                                               "VDA.Analytical.Table.RowHeader.NumLowOutliers";                                                             
  /**
   * VDA statistics-panel keys. They are distinct from the "VDA.Analytical.StatsPanel." keys
   * further down.
   */
  public final static String  VDA_ANALYTICAL_STATISTICS_PANEL_TITLE        =                                 
                                                               "VDA.Analytical.StatisticsPanel.Title";       
  public final static String  VDA_ANALYTICAL_STATISTICS_PANEL_HELPID  =                                
                                                               "VDA.Analytical.StatisticsPanel.HelpID";   
  /**
   * VDA plot-panel keys. The constant says HELP_ID, but the key still ends "HelpID".
   */
  public final static String  VDA_ANALYTICAL_PLOT_PANEL_TITLE        =     
                                                               "VDA.Analytical.PlotPanel.Title";    
  public final static String  VDA_ANALYTICAL_PLOT_PANEL_HELP_ID     =             
                                                               "VDA.Analytical.PlotPanel.HelpID";    
  public final static String  VDA_ANALYTICAL_PLOT_PANEL_DATA_CURVE   =             
                                                               "VDA.Analytical.PlotPanel.DataCurveLabel";       
  public final static String  VDA_ANALYTICAL_PLOT_PANEL_DATA  =                       
                                                               "VDA.Analytical.PlotPanel.DataLabel";    
  public final static String  VDA_ANALYTICAL_PLOT_PANEL_X1_AXIS_LABEL   =                    
                                                               "VDA.Analytical.Axis.X1";  
  public final static String  VDA_ANALYTICAL_PLOT_PANEL_Y1_AXIS_LABEL =                   
                                                               "VDA.Analytical.Axis.Y1";    
  public final static String  VDA_ANALYTICAL_PLOT_PANEL_PLOT_TITLE    =                            
                                                               "VDA.Analytical.PlotPanel.PlotTitle";     
  /**
   * StatsPanel keys. The axis parameter labels and the update-plot button are separate entries.
   */
  public final static String  VDA_ANALYTICAL_STATS_PANEL_TITLE        =           
                                                               "VDA.Analytical.StatsPanel.Title";     
  public final static String  VDA_ANALYTICAL_STATS_PANEL_X_AXIS_PARAM_LABEL  =   
                                                               "VDA.Analytical.StatsPanel.Label.XAxisParam";     
  public final static String  VDA_ANALYTICAL_STATS_PANEL_Y_AXIS_PARAM_LABEL =            
                                                               "VDA.Analytical.StatsPanel.Label.YAxisParam";       
  public final static String  VDA_ANALYTICAL_STATS_PANEL_UPDATE_PLOT_BUTTON      =            
                                                               "VDA.Analytical.StatsPanel.Button.UpdatePlot";
  public final static String VDA_ANALYTICAL_STATS_PANEL_SAMPLE_STATS_HEADER   =                         
                                                               "VDA.Analytical.StatsPanel.Header.SampleStats";     
  /**
   * "VDA.Analytical.StatsPanel.Header.Empty" is an ordinary key. If its bundle value is blank,
   * getString returns an empty string; only a missing key gives the '!'-wrapped fallback.
   */
  public final static String VDA_ANALYTICAL_STATS_PANEL_EMPTY_HEADER   =                         
                                                               "VDA.Analytical.StatsPanel.Header.Empty";
  public final static String VDA_ANALYTICAL_STATS_PANEL_ADJ_STATS_HEADER  =                      
                                                               "VDA.Analytical.StatsPanel.Header.AdjuStats";    
  /**
   * Adjusted-statistic row keys add "Adj" to the leaf segment. For example, the adjusted mean
   * resolves to "VDA.Analytical.Table.RowHeader.AdjMean".
   */
  public final static String  VDA_ANALYTICAL_RESULTS_PANEL_ADJ_MEAN   =                               
                                                               "VDA.Analytical.Table.RowHeader.AdjMean";  
  public final static String  VDA_ANALYTICAL_RESULTS_PANEL_ADJ_STD_DEV   =                  
                                                               "VDA.Analytical.Table.RowHeader.AdjStdDev";          
  public final static String  VDA_ANALYTICAL_RESULTS_PANEL_ADJ_SKEW  =                
                                                               "VDA.Analytical.Table.RowHeader.AdjSkew";     
  public final static String  VDA_ANALYTICAL_RESULTS_PANEL_ADJ_NUM_YEARS    =        
                                                               "VDA.Analytical.Table.RowHeader.AdjNumYear"; 
  public final static String  VDA_ANALYTICAL_RESULTS_PANEL_USER_STATISTICS_HEADER    =  
                                                               "VDA.Analytical.Table.UserStatisticsHeader";  
  /**
   * AxisParams keys: four flat entries for axis choices.
   */
  public final static String  AXIS_PARAMS_DURATION  =                                              
                                                               "AxisParams.Duration";   
  public final static String  AXIS_PARAMS_MEAN =               
                                                               "AxisParams.Mean";    
  public final static String  AXIS_PARAMS_STD_DEV   =                     
                                                               "AxisParams.StdDev";      
  public final static String  AXIS_PARAMS_SKEW  =                         
                                                               "AxisParams.Skew";       

  /**
   * Default-values entry returned whole as a single string.
   */
  public final static String  FREQ_ORD_PANEL_TABLE_DEFAULT_VALUES  =                         
                                                               "FreqOrdPanel.Table.DefaultValues";    
  public final static String  FREQUENCY_EDITOR_DATA_SET_LABEL =                   
                                                               "FrequencyEditor.Label.DataSet";      
  /**
   * GfAnalyticalTab keys. Frequency-table columns sit under "FreqTable.".
   */
  public final static String  GF_ANALYTICAL_RESULTS_TAB_CONF_LIMITS_COL   =                    
                                                               "GfAnalyticalTab.FreqTable.ConfidenceLimitsCol";     
  public final static String  GF_ANALYTICAL_RESULTS_TAB_COMPUTED_CURVE_COL  =       
                                                               "GfAnalyticalTab.FreqTable.ComputedCurveCol";    
  public final static String  GF_ANALYTICAL_RESULTS_TAB_EXPECTED_PROB_COL  =           
                                                               "GfAnalyticalTab.FreqTable.ExpectedProbCol";    
  public final static String  GF_ANALYTICAL_RESULTS_TAB_HELPID  =                
                                                               "GfAnalyticalTab.HelpID";  
  /**
   * VDG keys. Curve-input and plot-panel keys both start "VDG.Graphical.".
   */
  public final static String  VDG_CURVE_INPUT_PANEL_TITLE  =                    
                                                               "VDG.Graphical.CurveInputPanel.Title";       
  public final static String  VDG_CURVE_INPUT_PANEL_HELPID  =   
                                                               "VDG.Graphical.CurveInputPanel.HelpID";   
  public final static String  VDG_CURVE_INPUT_PANEL_USER_CURVE_LABEL  =   
                                                               "VDG.Graphical.CurveInputPanel.Label.UserCurve";       
  public final static String  VDG_CURVE_INPUT_PANEL_EXCDNC_PROB_HEADER  =               
                                                               "VDG.Graphical.CurveInputPanel.Header.ExcdncProb";       
  public final static String  VDG_CURVE_INPUT_PANEL_TABLE_HEADER  =    
                                                               "VDG.Graphical.CurveInputPanel.Header.TopMost";  
  public final static String  VDG_PLOT_PANEL_TITLE  =                       
                                                               "VDG.Graphical.PlotPanel.Title";        
  public final static String  VDG_PLOT_PANEL_HELPID  =               
                                                               "VDG.Graphical.PlotPanel.HelpID";     
  public final static String  VDG_PLOT_PANEL_PLOT_TITLE  =                  
                                                               "VDG.Graphical.PlotPanel.PlotTitle";    
  public final static String  VDG_PLOT_PANEL_DATA    =                                 
                                                               "VDG.Graphical.PlotPanel.DataLabel";     
  public final static String  VDG_PLOT_PANEL_DATA_CURVE  =                                        
                                                               "VDG.Graphical.PlotPanel.DataCurveLabel";        
  /**
   * GeneralFreqEditor message keys. "Msg.No_DataSetSelected" contains an underscore that must
   * appear in the bundle key.
   */
  public final static String  GENERAL_FREQ_EDITOR_NO_DATASET_SELECTED_MSG  =          
                                                               "GeneralFreqEditor.Msg.No_DataSetSelected";     
  public final static String  GENERAL_FREQ_EDITOR_NO_REPORTFILE_SELECTED_MSG  =       
                                                               "GeneralFreqEditor.Msg.NoReportFileSelected";        
  public final static String  GENERAL_FREQ_EDITOR_NO_DSSFILE_SELECTED_MSG  =                
                                                               "GeneralFreqEditor.Msg.NoDssFileSelected";        
  /**
   * The space before the semicolon in the source is outside the literal, so the key has no
   * trailing space.
   */
  public final static String  GENERAL_FREQ_EDITOR_NO_DISTRIBUTION_SELECTED_MSG  =           
                                                               "GeneralFreqEditor.Msg.NoDistributionSelected" ;            
  public final static String  GENERAL_FREQ_EDITOR_NO_DISTRIBUTION_SELECTED_MSG_TITLE  = 
                                                               "GeneralFreqEditor.Msg.NoDistributionSelected.Title";                 
  public final static String  GENERAL_FREQ_EDITOR_ANALYTICAL_PLOT_TITLE     =               
                                                               "GeneralFreqEditor.Msg.Plot.Analytical.Title";                        
  /**
   * VolumeDurationEditor message keys. The report-file constant has no MSG suffix, but its key
   * still uses "Msg.".
   */
  public final static String  VOLUME_DURATION_EDITOR_NO_DATASET_SELECTED_MSG  =                   
                                                               "VolumeDurationEditor.Msg.NoDataSetSelected";                              
  public final static String  VOLUME_DURATION_EDITOR_INVALID_DATATYPE_SELECTED_SELECTED_MSG  =                   
                                                               "VolumeDurationEditor.Msg.InvalidDataTypeSelected";                              
  public final static String  VOLUME_DURATION_EDITOR_NO_REPORTFILE_SELECTED   =                        
                                                               "VolumeDurationEditor.Msg.NoReportFileSelected";                              
  public final static String  VOLUME_DURATION_EDITOR_NO_DSSFILE_SELECTED_MSG   =                               
                                                               "VolumeDurationEditor.Msg.NoDssFileSelected";                     
  public final static String  VOLUME_DURATION_EDITOR_NO_DURATION_DATA    =         
                                                               "VolumeDurationEditor.Msg.NoDurationData";    
  public final static String  VOLUME_DURATION_DATA_PLOT_TITLE              =           
                                                               "VolumeDurationEditor.Data.Plot.Title";    
  public final static String  VOLUME_DURATION_ANALYTICAL_PLOT_TITLE =                     
                                                               "VolumeDurationEditor.Analytical.Plot.Title";      
  public final static String  VOLUME_DURATION_GRAPHICAL_PLOT_TITLE =        
                                                               "VolumeDurationEditor.Graphical.Plot.Title";   
  /**
   * ResultsDisplayPanel keys. The parameter label's key is "ResultsDisplayPanel.ParamLabel".
   */
  public final static String  RESULTS_DISPLAY_PANEL_TITLE        = 
                                                               "ResultsDisplayPanel.Title";     
  public final static String  RESULTS_DISPLAY_PANEL_PARAMETER_LABEL =         
                                                               "ResultsDisplayPanel.ParamLabel";   
  /**
   * Precision keys return text. If a caller parses one as a number, the missing-key result such as
   * "!ResultsPrecision.Flow!" is not numeric and would not parse.
   */
  public final static String  RESULTS_PRECISION_FLOW =         
                                                               "ResultsPrecision.Flow";  
  public final static String  RESULTS_PRECISION_PRECIP =                          
                                                               "ResultsPrecision.Precip"; 
  /**
   * The tab characters in the source sit outside the literal, so the key has no whitespace.
   */
  public final static String   RESULTS_PRECISION_STAGE =            
  															              "ResultsPrecision.Stage"; 
  public final static String   RESULTS_PRECISION_STATS =           
                                                               "ResultsPrecision.Stats"; 
  public final static String   RESULTS_PRECISION_VOLUME =             
                                                               "ResultsPrecision.Volume"; 
  /**
   * Compute status keys under "Compute.". Each message is its own entry.
   */
  public final static String  COMPUTE_MSGS =     
                                                               "Compute.Msgs";    
  public final static String  COMPUTE_FAILED =       
                                                               "Compute.Failed";      
  public final static String  COMPUTE_COMPLETE =  
                                                               "Compute.Complete";   
  public final static String  DURATION_ANALYSIS_OUTPUT_DIR =  
                                                               "DurationAnalysis.Output.Directory";   
  /**
   * BinTable column keys, six separate entries under "BinTable.Column.".
   */
  public final static String  BIN_TABLE_CLASS_NUMBER_COL  =     
                                                               "BinTable.Column.ClassNumber";     
  public final static String  BIN_TABLE_LOWER_BIN_LIMIT_COL =            
                                                               "BinTable.Column.LowerBinLimit";    
  public final static String  BIN_TABLE_UPPER_BIN_LIMIT_COL   =   
                                                               "BinTable.Column.UpperBinLimit";    
  public final static String  BIN_TABLE_NUM_IN_BIN_COL    =   
                                                               "BinTable.Column.NumberInBin";      
  public final static String  BIN_TABLE_ACCUM_NUMBER_COL     =                  
                                                               "BinTable.Column.AccumNumber";      
  public final static String  BIN_TABLE_PERCENT_EQUAL_OR_EXCEED_COL   =       
                                                               "BinTable.Column.PercentEqualOrExceeded";  
  /**
   * "DataSet.None" and "ComputeMsg.NoDataSet" are unrelated keys.
   */
  public final static String  DATA_SET_NONE  =                     
                                                               "DataSet.None";  
  public final static String  NO_DATASET_SELECTED  =                     
                                                               "ComputeMsg.NoDataSet"; 
  /**
   * PlottedCurveTypes keys. The constant named EXPECTED_COMPUTED_FREQ resolves to
   * "PlottedCurveTypes.ComputedFreq", and EXPECTED_PROBABILITY to
   * "PlottedCurveTypes.ExpectedProbability".
   */
  public final static String   PLOTTED_CURVE_TYPES_EXPECTED_COMPUTED_FREQ =   
                                                               "PlottedCurveTypes.ComputedFreq"; 
  public final static String   PLOTTED_CURVE_TYPES_EXPECTED_PROBABILITY   =   
                                                               "PlottedCurveTypes.ExpectedProbability";   
  public final static String   PLOTTED_CURVE_TYPES_OBSERVED  =  
                                                               "PlottedCurveTypes.Observed";   
  public final static String   PLOTTED_CURVE_TYPES_CONFIDENCE =  
                                                                "PlottedCurveTypes.Confidence";   
  public final static String   PLOTTED_CURVE_TYPES_OUTLIERS  =              
                                                                "PlottedCurveTypes.Outliers";     
  public final static String   PLOTTED_CURVE_TYPES_HISTORIC   =                                    
                                                                "PlottedCurveTypes.Historic";     
  public final static String   PLOTTED_CURVE_TYPES_COMPUTED_DURATION    =    
                                                                "PlottedCurveTypes.ComputedDuration";             
  public final static String   PLOTTED_CURVE_TYPES_INTERPOLATED_DURATION   =                     
                                                                "PlottedCurveTypes.InterpolatedDuration";         
  public final static String   PLOTTED_CURVE_TYPES_COINCIDENT_FREQUENCY   =                    
                                                                 "PlottedCurveTypes.CoincidentFrequency";      
  /**
   * Twelve month keys, "Month.January" through "Month.December". This class attaches no index or
   * order to them; any ordering belongs to the caller.
   */
  public final static String  MONTH_OF_JANUARY   =                                             
                                                                 "Month.January"; 
  public final static String  MONTH_OF_FEBRUARY   =                                    
                                                                 "Month.February";       
  public final static String  MONTH_OF_MARCH   =                                   
                                                                 "Month.March"; 
  public final static String  MONTH_OF_APRIL   =           
                                                                 "Month.April";     
  public final static String  MONTH_OF_MAY  =                       
                                                                 "Month.May";    
  public final static String  MONTH_OF_JUNE  =                               
                                                                 "Month.June"; 
  public final static String  MONTH_OF_JULY =                                
                                                                 "Month.July";     
  public final static String  MONTH_OF_AUGUST =                                   
                                                                 "Month.August";  
  public final static String  MONTH_OF_SEPTEMBER =                              
                                                                 "Month.September";          
  public final static String  MONTH_OF_OCTOBER  =                                 
                                                                 "Month.October";   
  public final static String  MONTH_OF_NOVEMBER  =                         
                                                                 "Month.November";     
  public final static String  MONTH_OF_DECEMBER  =                             
                                                                 "Month.December";  
  /**
   * Plot-title keys for duration analysis. The manual variant is a separate entry.
   */
  public final static String  DURATION_ANALYSIS_PLOT_TITLE =                      
                                                                 "DurationAnalysis.Plot.Title";    
  public final static String  DURATION_ANALYSIS_PLOT_MANUAL_TITLE   =       
                                                                 "DurationAnalysis.Plot.ManualTitle";   
  /**
   * "Plot.Y1AxisLabel" is a single flat key.
   */
  public final static String  PLOT_Y1_AXISLABEL   =                          
                                                                 "Plot.Y1AxisLabel"; 
  /**
   * Warning text key. Getting the warning text does not save anything; it only returns the string.
   */
  public final static String  SAVE_DSS_RECORDS_WARNING  =                              
                                                                 "SaveDssRecords.Msg.Warning";   
  /**
   * PlotProbLinesEditor keys. Table headers sit under "TableHeader.".
   */
  public final static String  PLOT_PROB_LINE_EDITOR_TITLE =                  
                                                                 "PlotProbLinesEditor.Title";     
  public final static String  PLOT_PROB_LINE_EDITOR_TABLE_LABEL_HEADER  =     
                                                                 "PlotProbLinesEditor.TableHeader.Label";     
  public final static String  PLOT_PROB_LINE_EDITOR_TABLE_RETURN_HEADER =          
                                                                 "PlotProbLinesEditor.TableHeader.ReturnPeriod";    
  public final static String  PLOT_PROB_LINE_EDITOR_TABLE_VALUE_HEADER =     
                                                                 "PlotProbLinesEditor.TableHeader.Value";       
  public final static String  PLOT_PROB_LINE_EDITOR_MENU =                    
                                                                 "PlotProbLinesEditor.Menu";
  
  /**
   * PlotProbLines manager name and extension keys. Each is a separate entry.
   */
  public final static String  PLOT_PROB_LINES_MGR_NAME =                            
                                                                 "PlotProbLines.Mgr.Name";    
  public final static String  PLOT_PROB_LINES_MGR_EXTENSION =       
                                                                 "PlotProbLines.Mgr.Ext";   
  /**
   * The labels, return periods and values each come back as a single string. Any list inside the
   * entry is not split here.
   */
  public final static String  PLOT_PROB_LINES_LABELS  =                     
                                                                 "PlotProbLines.Labels";   
  public final static String  PLOT_PROB_LINES_RETURN_PERIODS =  
                                                                 "PlotProbLines.ReturnPeriods";   
  public final static String  PLOT_PROB_LINES_VALUES  =                 
                                                                 "PlotProbLines.Values";    
  /**
   * "Analysis.ErrorMsg.NameNotSet" is a message key under the "Analysis." prefix. It is distinct
   * from the "Analysis.Menu" keys.
   */
  public final static String  ANALYSIS_ERROR_MSG_NAME_NOT_SET=                   
                                                                 "Analysis.ErrorMsg.NameNotSet";       
   
  /**
   * StatsLimitsMethodPanel keys. The radio key segment "17bMethods" starts with digits and is
   * matched as written.
   */
  public final static String  STATS_LIMITS_METHOD_PANEL_TITLE   =                       
                                                                 "StatsLimitsMethodPanel.Title";      
  public final static String  STATS_LIMITS_METHOD_PANEL_EMA17C_RADIO   =     
                                                                 "StatsLimitsMethodPanel.Radio.Ema17c";              
  public final static String  STATS_LIMITS_METHOD_PANEL_17BMETHODS_RADIO  =   
                                                                 "StatsLimitsMethodPanel.Radio.17bMethods"; 
  /**
   * LowOutlierTestPanel keys. The hyphen in "SingleGrubbs-Beck" is allowed in a properties key,
   * which ends only at an unescaped '=', ':' or whitespace.
   */
  public final static String  LOW_OUTLIER_TEST_PANEL_TITLE   =                        
                                                                 "LowOutlierTestPanel.Title";       
  public final static String  LOW_OUTLIER_TEST_PANEL_MULTI_GRUBBS_BECK_RADIO =   
                                                                 "LowOutlierTestPanel.Radio.MultiGrubbsBeck";      
  public final static String  LOW_OUTLIER_TEST_PANEL_SINGLE_GRUBBS_BECK_RADIO  =    
                                                                 "LowOutlierTestPanel.Radio.SingleGrubbs-Beck";
  /**
   * PercepThresholdPanel keys. Threshold-table and data-table columns add "ThresholdTable." or
   * "DataTable.".
   */
  public final static String  PERCEP_THRESHOLD_PANEL_NAME    =             
                                                                 "PercepThresholdPanel.Name";    
  public final static String  PERCEP_THRESHOLD_PANEL_THRESHOLD_TABLE_START_YEAR =     
                                                                 "PercepThresholdPanel.ThresholdTable.StartYear";     
  public final static String  PERCEP_THRESHOLD_PANEL_THRESHOLD_TABLE_END_YEAR  =           
                                                                 "PercepThresholdPanel.ThresholdTable.EndYear";       
  public final static String  PERCEP_THRESHOLD_PANEL_THRESHOLD_TABLE_LOW_THRESHOLD  =  
                                                                 "PercepThresholdPanel.ThresholdTable.LowThreshold";    
  public final static String  PERCEP_THRESHOLD_PANEL_THRESHOLD_TABLE_HIGH_THRESHOLD  =    
                                                                 "PercepThresholdPanel.ThresholdTable.HighThreshold";      
  public final static String  PERCEP_THRESHOLD_PANEL_THRESHOLD_TABLE_COMMENTS  =         
                                                                 "PercepThresholdPanel.ThresholdTable.Comments";          
  public final static String  PERCEP_THRESHOLD_PANEL_THRESHOLD_TABLE_TITLE  =  
                                                                 "PercepThresholdPanel.ThresholdTable.Title";       
  public final static String  PERCEP_THRESHOLD_PANEL_DATA_TABLE_YEAR =                   
                                                                 "PercepThresholdPanel.DataTable.Year";  
  public final static String  PERCEP_THRESHOLD_PANEL_DATA_TABLE_PEAK  =                       
                                                                 "PercepThresholdPanel.DataTable.Peak";       
  public final static String  PERCEP_THRESHOLD_PANEL_DATA_TABLE_LOW_VALUE  =    
                                                                 "PercepThresholdPanel.DataTable.LowValue";   
  public final static String  PERCEP_THRESHOLD_PANEL_DATA_TABLE_HIGH_VALUE =   
                                                                 "PercepThresholdPanel.DataTable.HighValue";       
  public final static String  PERCEP_THRESHOLD_PANEL_DATA_TABLE_DATA_TYPE    =      
                                                                 "PercepThresholdPanel.DataTable.DataType";    
  public final static String  PERCEP_THRESHOLD_PANEL_DATA_TABLE_TITLE =     
                                                                 "PercepThresholdPanel.DataTable.Title";    
  /**
   * The button, action, label and menu keys are separate entries. "Action.SetInf" is matched
   * exactly as written.
   */
  public final static String  PERCEP_THRESHOLD_PANEL_REFRESH_BUTTON     =               
                                                                 "PercepThresholdPanel.Button.Refresh";             
  public final static String  PERCEP_THRESHOLD_PANEL_SET_INF_ACTION      =               
                                                                 "PercepThresholdPanel.Action.SetInf";    
  public final static String  PERCEP_THRESHOLD_PANEL_THRESHOLD_FIRST_ROW_LABEL   =              
                                                                 "PercepThresholdPanel.Label.FirstRow";         
  public final static String  PERCEP_THRESHOLD_PANEL_APPLY_THRESHOLDS_BUTTON    =            
                                                                 "PercepThresholdPanel.Button.ApplyThresholds";       
  public final static String  PERCEP_THRESHOLD_PANEL_SORT_START_YEAR_MENU   =       
                                                                 "PercepThresholdPanel.Menu.SortByStartYear";     
  /**
   * Message and title key pairs. Each title key adds ".Title" to its message key, and both must
   * exist in the bundle.
   */
  public final static String  PERCEP_THRESHOLD_PANEL_INVALID_THRESHOLDS_MSG  =            
                                                                 "PercepThresholdPanel.Msg.InvalidThreshold";      
  public final static String  PERCEP_THRESHOLD_PANEL_INVALID_THRESHOLDS_MSG_TITLE  = 
                                                                 "PercepThresholdPanel.Msg.InvalidThreshold.Title";                                         
  public final static String  PERCEP_THRESHOLD_PANEL_APPLY_THRESHOLDS_MSG  =            
                                                                 "PercepThresholdPanel.Msg.ApplyThreshold";           
  public final static String  PERCEP_THRESHOLD_PANEL_APPLY_THRESHOLDS_MSG_TITLE   =     
                                                                 "PercepThresholdPanel.Msg.ApplyThreshold.Title";     

  /**
   * BalancedHydrograph file-extension, container-node and output-directory keys, each resolved
   * separately.
   */
  public final static String  BALANCED_HYDRO_FILE_EXT    =               
                                                                 "BalancedHydrograph.FileExt";    
  public final static String  BALANCED_HYDRO_CONTAINER_NODE_NAME =             
                                                                 "BalancedHydrograph.ContainerNode";     
  public final static String  BALANCED_HYDRO_ANALYSIS_OUTPUT_DIR =   
                                                                 "BalancedHydrograph.Output.Directory";            
  /**
   * BalancedHydrographEditor keys. The button keys sit under "Button." and the axis key under
   * "Plot.".
   */
  public final static String  BALANCED_HYDRO_EDITOR_TITLE =                                   
                                                                 "BalancedHydrographEditor.Title";     
  public final static String  BALANCED_HYDRO_EDITOR_PLOT_FLOW_FREQ_BUTTON    =          
                                                                 "BalancedHydrographEditor.Button.PlotFlowFreq" ;      
  public final static String  BALANCED_HYDRO_EDITOR_PLOT_BAL_HYDRO_BUTTON    =         
                                                                 "BalancedHydrographEditor.Button.PlotBalHydro";       
  public final static String  BALANCED_HYDRO_EDITOR_FREQPLOT_X_AXIS   =               
                                                                 "BalancedHydrographEditor.Plot.XAxis";      
  public final static String  BALANCED_HYDRO_GENERALTAB_TITLE    =       
                                                                 "BalancedHydrograph.GeneralTab.Title";     
  /**
   * General-tab keys. The segment "1HourEquals" begins with a digit, which a properties key
   * allows.
   */
  public final static String  BALANCED_HYDRO_GENERALTAB_NUM_DURATIONS_LABEL =         
                                                                 "BalancedHydrograph.GeneralTab.Label.NumDurations";                                      
  public final static String  BALANCED_HYDRO_GENERALTAB_USER_SPEC_DURATIONS_TITLE=  
                                                                 "BalancedHydrograph.GeneralTab.Title.SpecDurations";             
  public final static String  BALANCED_HYDRO_GENERALTAB_USER_SPEC_DURATIONS_HEADER   =                  
                                                                 "BalancedHydrograph.GeneralTab.Header.SpecDurations";           
  public final static String  BALANCED_HYDRO_GENERALTAB_NUM_PROBABILITIES_LABEL = 
                                                                 "BalancedHydrograph.GeneralTab.Label.NumProbabilities";      
  public final static String  BALANCED_HYDRO_GENERALTAB_USER_SPEC_PROB_HEADER =                
                                                                 "BalancedHydrograph.GeneralTab.Header.UserSpecProbabilities";    
  public final static String  BALANCED_HYDRO_GENERALTAB_USER_SPEC_PROB_LABEL   =                             
                                                                 "BalancedHydrograph.GeneralTab.Label.UserSpecProbabilities";            
  public final static String  BALANCED_HYDRO_GENERALTAB_1_HOUR_EQUALS_LABEL      = 
                                                                 "BalancedHydrograph.GeneralTab.Label.1HourEquals";             
  /**
   * Results-tab keys. The headers sit under "ResultsTab.Header.".
   */
  public final static String  BALANCED_HYDRO_RESULTSTAB_TITLE          =       
                                                                  "BalancedHydrograph.ResultsTab.Title"; 
  public final static String  BALANCED_HYDRO_RESULTSTAB_HEADER_DATE               =    
                                                                  "BalancedHydrograph.ResultsTab.Header.Date";      
  public final static String  BALANCED_HYDRO_RESULTSTAB_HEADER_HYDROGRAPH    =         
                                                                  "BalancedHydrograph.ResultsTab.Header.Hydrograph";                     
  /**
   * FreqCurveDurationPanel keys. Radios, labels, button, headers and messages each add their own
   * segment.
   */
  public final static String  FREQCURVE_DURATION_PANEL_TITLE   =        
                                                                  "FreqCurveDurationPanel.Label.Title";        
  public final static String  FREQCURVE_DURATION_PANEL_MANUAL_RADIO  =          
                                                                  "FreqCurveDurationPanel.Radio.Manual";  
  public final static String  FREQCURVE_DURATION_PANEL_LP3_RADIO         =              
                                                                  "FreqCurveDurationPanel.Radio.LP3"; 
  public final static String  FREQCURVE_DURATION_PANEL_STATS_LABEL        =                 
                                                                  "FreqCurveDurationPanel.Label.Stats";             
  public final static String  FREQCURVE_DURATION_PANEL_MEAN_LABEL            =       
                                                                  "FreqCurveDurationPanel.Label.Mean";      
  public final static String  FREQCURVE_DURATION_PANEL_STD_DEV_LABEL        =           
                                                                  "FreqCurveDurationPanel.Label.StdDev";                
  public final static String  FREQCURVE_DURATION_PANEL_SKEW_LABEL          =       
                                                                  "FreqCurveDurationPanel.Label.Skew";                
  public final static String  FREQCURVE_DURATION_PANEL_COMPUTE_BUTTON     =   
                                                                  "FreqCurveDurationPanel.Button.Compute";                                       
  public final static String  FREQCURVE_DURATION_PANEL_FREQ_IN_PERCENT_HEADER    =        
                                                                  "FreqCurveDurationPanel.Header.FreqInPercent";       
  public final static String  FREQCURVE_DURATION_PANEL_FREQ_CURVE_HEADER =   
                                                                  "FreqCurveDurationPanel.Header.FreqCurve";     
  public final static String  FREQCURVE_DURATION_PANEL_MISSING_STATS_MSG     =   
                                                                  "FreqCurveDurationPanel.Msg.MissingStats";   
  public final static String  FREQCURVE_DURATION_PANEL_MISSING_STATS_MSG_TITLE    =    
                                                                  "FreqCurveDurationPanel.Msg.MissingStats.Title";          
  /**
   * FREQCURVE_DURATION_PLOT_LEGEND resolves to "FreqCurvePanel.Plot.Legend", which sits under
   * FreqCurvePanel, not FreqCurveDurationPanel.
   */
  public final static String  FREQ_CURVE_PANEL_TITLE    =                                     
                                                                  "FreqCurvePanel.Title";      
  public final static String  FREQCURVE_DURATION_PLOT_LEGEND  =                      
                                                                  "FreqCurvePanel.Plot.Legend";      
  

  /**
   * DistFitting container-node and editor keys. The editor buttons sit under
   * "DistFitting.Editor.Button.".
   */
  public final static String  DIST_FITTING_CONTAINER_NODE_NAME =                        
                                                                    "DistFitting.ContainerNode";                                                                      
  public final static String  DIST_FITTING_EDITOR_TITLE =                                  
                                                                    "DistFitting.Editor.Title";             
  public final static String  DIST_FITTING_EDITOR_DATA_SUMMARY_STATS_BUTTON =  
                                                                    "DistFitting.Editor.Button.DataSummaryStats";   
  public final static String  DIST_FITTING_EDITOR_PLOT_PREFS_BUTTON   =                    
                                                                    "DistFitting.Editor.Button.PlotPrefs";                  
  /**
   * The DATA_TAB constants from here on resolve to keys under "DistFitting.AnalysisTab.". Only
   * DIST_FITTING_DATA_TAB_TITLE uses "DistFitting.DataTab.Title".
   */
  public final static String  DIST_FITTING_DATA_TAB_TITLE =  
                                                                    "DistFitting.DataTab.Title";    
  public final static String  DIST_FITTING_ANALYSIS_TAB_TITLE      =                 
                                                                    "DistFitting.AnalysisTab.Title";   
  public final static String  DIST_FITTING_DATA_TAB_PARAM_TYPE_LABEL =         
                                                                    "DistFitting.AnalysisTab.Label.ParamType"; 
  public final static String  DIST_FITTING_DATA_TAB_DATE_TABLE_HEADER          =              
                                                                    "DistFitting.AnalysisTab.TableHeader.Date";      
  public final static String  DIST_FITTING_DATA_TAB_FILTERED_TABLE_HEADER  =               
                                                                    "DistFitting.AnalysisTab.TableHeader.Filtered";       
  public final static String  DIST_FITTING_DATA_TAB_RANKED_RADIO          =        
                                                                    "DistFitting.AnalysisTab.Radio.Ranked";   
  public final static String  DIST_FITTING_DATA_TAB_HISTOGRAM_RADIO       =              
                                                                    "DistFitting.AnalysisTab.Radio.Histogram";
  public final static String  DIST_FITTING_DATA_TAB_TIMESERIES_RADIO           =         
                                                                    "DistFitting.AnalysisTab.Radio.TimeSeries";       
  public final static String  DIST_FITTING_DATA_TAB_BY_ORDINATE_RADIO    =                  
                                                                    "DistFitting.AnalysisTab.Radio.ByOrdinate";     
  public final static String  DIST_FITTING_DATA_TAB_PLOT_TYPE_TITLE           =         
                                                                    "DistFitting.AnalysisTab.Title.PlotType";   
  public final static String  DIST_FITTING_DATA_TAB_DISPLAY_ORIG_DATA_CHECK =   
                                                                    "DistFitting.AnalysisTab.Checkbox.DisplayOrigData";     
  public final static String  DIST_FITTING_DATA_TAB_DISPLAY_FILTER_BUTTON  =                   
                                                                    "DistFitting.AnalysisTab.Button.Filter";         
  public final static String  DIST_FITTING_RESULTS_TAB_TITLE  =                              
                                                                    "DistFitting.ResultsTab.Title";       
  /**
   * "DistFitting.Analysis.FileExt" is the file-extension key. The output-directory key later is
   * "DistFitting.Analysis.OutputDir".
   */
  public final static String  DIST_FITTING_FILE_EXT   =                                  
                                                                    "DistFitting.Analysis.FileExt";                                                              
  /**
   * This constant resolves to "DistFitting.AnalysisTab.Title", the same key as
   * DIST_FITTING_ANALYSIS_TAB_TITLE. Both read one bundle entry.
   */
  public final static String  DIST_FITTING_ANALYSIS_TAB_DISTPANEL_TITLE  =                 
                                                                    "DistFitting.AnalysisTab.Title";      
  public final static String  DIST_FITTING_ANALYSIS_TAB_PARAMFILTER_RADIO   =   
                                                                    "DistFitting.AnalysisTab.Radio.ParamFilter";     
  public final static String  DIST_FITTING_ANALYSIS_TAB_ALLDISTROS_RADIO  =                   
                                                                    "DistFitting.AnalysisTab.Radio.AllDistros";        
  public final static String  DIST_FITTING_ANALYSIS_TAB_SELECTED_TABLE_COL =                   
                                                                    "DistFitting.AnalysisTab.Header.Selected";             
  public final static String  DIST_FITTING_ANALYSIS_TAB_DISTRO_TABLE_COL    =                  
                                                                    "DistFitting.AnalysisTab.Header.Distro";        
  public final static String  DIST_FITTING_ANALYSIS_TAB_DISTRO_TESTS_TABLE_COL      =    
                                                                    "DistFitting.AnalysisTab.Header.Tests";        
  public final static String  DIST_FITTING_ANALYSIS_TAB_SELECTALL_BUTTON      =    
                                                                    "DistFitting.AnalysisTab.Button.SelectAll";       
  public final static String  DIST_FITTING_ANALYSIS_TAB_DESELECTALL_BUTTON    =        
                                                                    "DistFitting.AnalysisTab.Button.DeSelectAll";      
  public final static String  DIST_FITTING_ANALYSIS_TAB_ADVTESTS_BUTTON     =               
                                                                    "DistFitting.AnalysisTab.Button.AdvTests";        
  public final static String  DIST_FITTING_ANALYSIS_TAB_ADVHISTOPTIONS_BUTTON   =         
                                                                    "DistFitting.AnalysisTab.Button.AdvHistOptions";            
  public final static String  DIST_FITTING_ANALYSIS_TAB_SCROLL_THROUGH_LABEL =     
                                                                    "DistFitting.AnalysisTab.Label.ScrollThrough";                   
  public final static String  DIST_FITTING_ANALYSIS_TAB_DOWN_BUTTON  =                                 
                                                                    "DistFitting.AnalysisTab.Button.Down";   
  public final static String  DIST_FITTING_ANALYSIS_TAB_UP_BUTTON  =                                  
                                                                    "DistFitting.AnalysisTab.Button.Up";     
  public final static String  DIST_FITTING_ANALYSIS_TAB_PLOT_TYPE_PANEL_TITLE    =                   
                                                                    "DistFitting.AnalysisTab.PlotTypePanel.Title";    
  public final static String  DIST_FITTING_ANALYSIS_TAB_SELECT_DISTRO_BUTTON   =               
                                                                    "DistFitting.AnalysisTab.Button.SelectDistro";        
  /**
   * The plot-type radio keys CDF, PDF, PpPlot and QqPlot are four separate entries.
   */
  public final static String  DIST_FITTING_ANALYSIS_TAB_CDF_RADIO      =                       
                                                                    "DistFitting.AnalysisTab.Radio.CDF";     
  public final static String  DIST_FITTING_ANALYSIS_TAB_PDF_RADIO  =                                  
                                                                   "DistFitting.AnalysisTab.Radio.PDF"; 
  public final static String  DIST_FITTING_ANALYSIS_TAB_PP_PLOT_RADIO  =                         
                                                                   "DistFitting.AnalysisTab.Radio.PpPlot"; 
  public final static String  DIST_FITTING_ANALYSIS_TAB_QQ_PLOT_RADIO =                    
                                                                   "DistFitting.AnalysisTab.Radio.QqPlot";     
  /**
   * The leaf segment "selectedDistributionLabel" starts lowercase. Case counts, so the bundle must
   * match it.
   */
  public final static String  DIST_FITTING_RESULTS_TAB_SELECTED_DISTRIBUTION_LABEL =            
                                                                    "DistFitting.ResultsTab.selectedDistributionLabel";         
  /**
   * DataFilterEditor keys. DIST_FITTING_EDITOR_DATA_SET_LABEL resolves to
   * "DataFilterEditor.Label.DataSet".
   */
  public final static String  DATA_FILTER_EDITOR_TITLE  =                               
                                                                    "DataFilterEditor.Title";
  public final static String  DIST_FITTING_EDITOR_DATA_SET_LABEL   =                     
                                                                    "DataFilterEditor.Label.DataSet";
  public final static String  DATA_FILTER_EDITOR_START_TIME_LABEL =                      
                                                                    "DataFilterEditor.Label.StartTime";
  public final static String  DATA_FILTER_EDITOR_END_TIME_LABEL =                        
                                                                    "DataFilterEditor.Label.EndTime";
  public final static String  DATA_FILTER_EDITOR_MIN_THRESHOLD_CHECK =                   
                                                                    "DataFilterEditor.Check.MinThreshold";
  public final static String  DATA_FILTER_EDITOR_MAX_THRESHOLD_CHECK =                      
                                                                    "DataFilterEditor.Check.MaxThreshold";
  public final static String  DATA_FILTER_EDITOR_SEASONAL_PANEL_TITLE =                
                                                                    "DataFilterEditor.Panel.Seasonal.Title";
  public final static String  DATA_FILTER_EDITOR_FILTER_BY_SEASON_CHECK =                  
                                                                    "DataFilterEditor.Check.FilterBySeason";
  public final static String  DATA_FILTER_EDITOR_SEASON_START_LABEL  =                     
                                                                    "DataFilterEditor.Label.SeasonStart";
  public final static String  DATA_FILTER_EDITOR_SEASON_END_LABEL =                     
                                                                    "DataFilterEditor.Label.SeasonEnd";
  public final static String  DATA_FILTER_EDITOR_FILTER_ANNUAL_MAX_CHECK =                 
                                                                    "DataFilterEditor.Check.FilterAnnualMax";
  public final static String  DATA_FILTER_EDITOR_YEAR_START_LABEL  =                     
                                                                    "DataFilterEditor.Label.YearStart";
  public final static String  DATA_FILTER_EDITOR_PARTIAL_DURATION_PANEL_TITLE      =               
                                                                    "DataFilterEditor.Panel.PartialDuration.Title";  
  public final static String  DATA_FILTER_EDITOR_FILTER_BY_PARTIAL_DURATION =                 
                                                                    "DataFilterEditor.Check.FilterByPartialDuration";
  /**
   * DATA_FILTER_EDITOR_MIN_FLOW_THRESHOLD_LABEL resolves to "DataFilterEditor.Label.MinThreshold",
   * which is distinct from the "DataFilterEditor.Check.MinThreshold" key above.
   */
  public final static String  DATA_FILTER_EDITOR_MIN_FLOW_THRESHOLD_LABEL =               
                                                                    "DataFilterEditor.Label.MinThreshold";
  public final static String  DATA_FILTER_EDITOR_NUM_RECS_BETWEEN_PEAKS_LABEL =        
                                                                    "DataFilterEditor.Label.NumRecsBetweenPeaks";
  /**
   * DistFittingDataType keys, five flat entries.
   */
  public final static String  DIST_FITTING_DATA_TYPE_PRECIP =  
                                                                    "DistFittingDataType.Precip";                                                               
  public final static String   DIST_FITTING_DATA_TYPE_FLOW =        
                                                                    "DistFittingDataType.Flow";                                                                
  public final static String   DIST_FITTING_DATA_TYPE_STAGE =      
                                                                    "DistFittingDataType.Stage";                                    
  public final static String   DIST_FITTING_DATA_TYPE_FLOOD_SEASON =    
                                                                    "DistFittingDataType.FloodSeason";
  public final static String  DIST_FITTING_DATA_TYPE_OTHER =       
                                                                    "DistFittingDataType.Other";                                                   
  public final static String   DISTRIBUTION_FITTING_ANALYSIS_OUTPUT_DIR =   
                                                                    "DistFitting.Analysis.OutputDir";  
                                                                    
  /**
   * DataSummaryStatsDlg keys. Column headers sit under "TableCol.".
   */
  public final static String   DATA_SUMMARY_STATS_DIALOG_TITLE =                                   
                                                                    "DataSummaryStatsDlg.Title"; 
  public final static String   DATA_SUMMARY_STATS_DIALOG_TABLE_STATS_COL =  
                                                                    "DataSummaryStatsDlg.TableCol.Stats";    
  public final static String   DATA_SUMMARY_STATS_DIALOG_TABLE_ORIG_DATA_COL =                                                   
                                                                    "DataSummaryStatsDlg.TableCol.OrigData";  
  public final static String   DATA_SUMMARY_STATS_DIALOG_TABLE_PROCESSED_DATA_COL =                                       
                                                                    "DataSummaryStatsDlg.TableCol.ProcessedData";                                                             
  /**
   * The statistic-names entry comes back as one string. Splitting it into names happens outside
   * this class.
   */
  public final static String   DATA_SUMMARY_STATS_DIALOG_STATS_NAMES =                          
                                                                    "DataSummaryStatsDlg.Stats.Names";    
                                                                    
  /**
   * PlotPrefDlg keys. Labels, table columns and plotting-position entries each add a segment.
   */
  public final static String   PLOT_PREF_DLG_TITLE =                     
                                                                    "PlotPrefDlg.Title";  
  public final static String PLOT_PREF_DLG_PLOT_LABELS_TITLE =                                  
                                                                    "PlotPrefDlg.PlotLabelsPanel.Title";
  /**
   * The leading whitespace before the literal is outside it, so the key itself is unchanged.
   */
  public final static String PLOT_PREF_DLG_DATA_LABEL =                                      
 		   															"PlotPrefDlg.Label.DataLabel";
  public final static String PLOT_PREF_DLG_DATA_UNITS =                       
		                                                               "PlotPrefDlg.Label.DataUnits";
  public final static String PLOT_PREF_DLG_PLOTTING_POS_COMPUTE_LABEL =        
		                                                               "PlotPrefDlg.Label.Computed";

  public final static String PLOT_PREF_DLG_PLOTTING_POS_TABLE_CHECK =          
                                                                    "PlotPrefDlg.Table.CheckColumn";
  public final static String PLOT_PREF_DLG_PLOTTING_POS_TABLE_NAME =                
                                                                    "PlotPrefDlg.Table.NameColumn";
  public final static String PLOT_PREF_DLG_PLOTTING_POS_TABLE_A =                  
                                                                    "PlotPrefDlg.Table.AColumn";
  public final static String PLOT_PREF_DLG_PLOTTING_POS_TABLE_B =                  
                                                                    "PlotPrefDlg.Table.BColumn";
  public final static String PLOT_PREF_DLG_PLOTTING_POS_TITLE =  
                                                                    "PlotPrefDlg.PlottingPosPanel.Title";
  /**
   * The plotting-position key ends "PlottingPos.Webull" and must be matched as spelled.
   */
  public final static String PLOT_PREF_DLG_WEBULL_INFO =                 
                                                                    "PlotPrefDlg.PlottingPos.Webull";
  public final static String PLOT_PREF_DLG_MEDIAN_INFO =                                      
                                                                    "PlotPrefDlg.PlottingPos.Median";
  public final static String PLOT_PREF_DLG_HAZEN_INFO =                                     
                                                                    "PlotPrefDlg.PlottingPos.Hazen";                                    
  public final static String PLOT_PREF_DLG_OTHER_INFO =                   
                                                                    "PlotPrefDlg.PlottingPos.Other";                        
  /**
   * DataSamplePanel keys. The radios and the period-of-record label are separate entries.
   */
  public final static String DATASAMPLE_PANEL_TITLE =      
                                                                    "DataSamplePanel.Title";                                         
  public final static String DATASAMPLE_PANEL_PARTIAL_DUR_RADIO =   
                                                                    "DataSamplePanel.Radio.PartialDuration"; 
  public final static String DATASAMPLE_PANEL_PERIOD_RECORD_LABEL = 
                                                                    "DataSamplePanel.Label.PeriodOfRecord";   
  public final static String DATASAMPLE_PANEL_ANNUAL_MAX_RADIO =            
                                                                    "DataSamplePanel.Radio.AnnualMax";  
   
  
  /**
   * The EMA message and title keys are a pair; each is looked up separately.
   */
  public final static String DATA_IN_USE_BY_EMA_MSG = "Data.Msg.InUseByEma";
  public final static String DATA_IN_USE_BY_EMA_MSG_TITLE = "Data.Msg.InUseByEma.Title";
  
  /**
   * MapLayers menu keys. Each add or remove entry is a separate key under "MapLayers.Menu.".
   */
  public final static String MAP_LAYERS_ADD_INTERNETMAP           = "MapLayers.Menu.AddInternetMap";  
  public final static String MAP_LAYERS_ADD_GOOGLE_SATELLITE_MAP  = "MapLayers.Menu.AddGoogleSatelliteMap";
  public final static String MAP_LAYERS_ADD_GOOGLE_STREET_MAP     = "MapLayers.Menu.AddGoogleStreetMap";
  public final static String MAP_LAYERS_ADD_GOOGLE_TERRAIN_MAP    = "MapLayers.Menu.AddGoogleTerrainMap";
  public final static String MAP_LAYERS_ADD_BING_MAP              = "MapLayers.Menu.AddBingMap";
  public final static String MAP_LAYERS_ADD_OPENSTREET_MAP        = "MapLayers.Menu.AddOpenStreetMap";
  public final static String MAP_LAYERS_REMOVE_INTERNET_MAP       = "MapLayers.Menu.RemoveInternetMap";
  
  /**
   * PrjFile extension and description keys form a pair of separate entries.
   */
  public final static String PRJFILE_EXT                          = "PrjFile.Extension";
  public final static String PRJFILE_EXT_DESC                     = "PrjFile.Description";
  
  /**
   * CoordTransDlg keys. "Label.Spheriod" is spelled that way in the key and must match exactly in
   * the bundle.
   */
  public final static String COORD_TRANS_DLG_BTN_LOAD_FROM_FILE   = "CoordTransDlg.Button.LoadFromFile";
  public final static String COORD_TRANS_DLG_TITLE_INPUT          = "CoordTransDlg.Title.Input";
  public final static String COORD_TRANS_DLG_TITLE_OUTPUT         = "CoordTransDlg.Title.Output";
  public final static String COORD_TRANS_DLG_TITLE_AXIS           = "CoordTransDlg.Title.Axis";
  public final static String COORD_TRANS_DLG_LABEL_SYSTEM         = "CoordTransDlg.Label.System";
  public final static String COORD_TRANS_DLG_LABEL_UNITS          = "CoordTransDlg.Label.Units";
  public final static String COORD_TRANS_DLG_LABEL_SPHEROID       = "CoordTransDlg.Label.Spheriod";
  public final static String COORD_TRANS_DLG_LABEL_UNITS_MULTI    = "CoordTransDlg.Label.UnitsMultiplier";
  
  /**
   * Zone and projection parameter keys under "CoordTransDlg.Label.". Some key segments start with
   * digits, such as "1stStndParallel".
   */
  public final static String COORD_TRANS_DLG_LABEL_UTM_ZONE       = "CoordTransDlg.Label.UtmZone";
  public final static String COORD_TRANS_DLG_LABEL_ZONE           = "CoordTransDlg.Label.Zone";
  public final static String COORD_TRANS_DLG_LABEL_1ST_STND_PARALLEL      = "CoordTransDlg.Label.1stStndParallel";
  public final static String COORD_TRANS_DLG_LABEL_2ND_STND_PARALLEL      = "CoordTransDlg.Label.2ndStndParallel";
  public final static String COORD_TRANS_DLG_LABEL_CENTRAL_MERIDIAN_LONGITUDE   = "CoordTransDlg.Label.CentralMeridianLongitude";
  public final static String COORD_TRANS_DLG_LABEL_PROJECTION_ORIGIN_LAT     = "CoordTransDlg.Label.ProjectionOriginLat";
  public final static String COORD_TRANS_DLG_LABEL_FALSE_EASTING                  = "CoordTransDlg.Label.FalseEasting";
  public final static String COORD_TRANS_DLG_LABEL_FALSE_NORTHING                                = "CoordTransDlg.Label.FalseNorthing";
  public final static String COORD_TRANS_DLG_LABEL_CENTRAL_MERIDIAN_SCALE_FACTOR                = "CoordTransDlg.Label.CentralMeridianScaleFactor";
  
  /**
   * Ellipsoid and meridian label keys. These are the last entries of the "CoordTransDlg.Label."
   * set and resolve like the others.
   */
  public final static String COORD_TRANS_DLG_LABEL_SEMI_MAJOR     = "CoordTransDlg.Label.SemiMajor";
  public final static String COORD_TRANS_DLG_LABEL_SEMI_MINOR     = "CoordTransDlg.Label.SemiMinor";
  public final static String COORD_TRANS_DLG_LABEL_CENTRAL_MERIDIAN = "CoordTransDlg.Label.CentralMeridian";
  public final static String COORD_TRANS_DLG_LABEL_TRUE_SCALE_LAT = "CoordTransDlg.Label.TrueScaleLat";
  
}
