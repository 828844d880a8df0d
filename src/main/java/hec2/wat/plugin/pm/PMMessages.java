/*
 * Looks up localized UI text from the hec2.wat.plugin.pm.PM resource bundle and keeps the bundle
 * keys as constants, so callers pass a constant to getString instead of a literal key string.
 */
package hec2.wat.plugin.pm;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class to allow accessing I18n Messages.
 */
public class PMMessages {
   private static final String BUNDLE_NAME = "hec2.wat.plugin.pm.PM";
   /**
    * Loaded once when the class is initialised; if the bundle cannot be found, getBundle throws,
    * so the class fails to initialise instead of getString failing later.
    */
   private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

   /**
    * Private so the class is used only through its static members.
    */
   private PMMessages() {
   }

   public static String getString(String key) {
      try {
         return RESOURCE_BUNDLE.getString(key);
      } catch (MissingResourceException e) {
         // A missing key returns the key between exclamation marks, so PMEditor.Title comes back
         // as !PMEditor.Title!, which shows the gap on screen instead of throwing.
         return '!' + key + '!';
      }
   }

    /**
     * Each constant is a bundle key, not display text; PMPlugin passes some of them to
     * PMI18n.getI18n instead of to getString.
     */
    public static final String PM_PLUGIN_POI_NAME = "PMPlugin.POI.Name";
    public static final String PM_PLUGIN_POI_DESC = "PMPlugin.POI.Desc";
    public static final String PM_PLUGIN_POI_SHORT = "PMPlugin.POI.Short";
    public static final String PM_NEW_ALT_NAME = "PMNew.Title.Create";
    public static final String PM_EDITOR_TITLE = "PMEditor.Title";
    // editor panel labels
    public static final String PM_EDITOR_ALT_LABEL = "PMEditor.Label.Alt";
    public static final String PM_EDITOR_ALT_CHANGED_MSG = "PMEditor.Msg.AltChanged";
    public static final String PM_EDITOR_ALT_CHANGED_MSG_TITLE = "PMEditor.Msg.AltChanged.Title";
    public static final String PM_PANE_CONFDEL_MESSG = "PMAlt.Message.ConfDel.Msg";
    public static final String PM_PANE_CONFDEL_TITLE = "PMAlt.Message.ConfDel.Title";
    // editor actions
    public static final String PM_PLUGIN_ACTN_EDIT = "PMPlugin.Action.Edit";
    public static final String PM_PLUGIN_ACTN_SAVEAS = "PMPlugin.Action.SaveAs";
    public static final String PM_PLUGIN_ACTN_RENAME = "PMPlugin.Action.Rename";
    public static final String PM_PLUGIN_ACTN_DELETE = "PMPlugin.Action.Delete";

    // aep grid sub-plugin:
    public static final String AEP_GRID_PLUGIN_NAME = "AepGrid.Plugin.Name";
    public static final String AEP_GRID_PANEL_NAME = "AepGrid.Plugin.Panel.Name";
    public static final String AEP_GRID_PANEL_COMPUTE_CHECK = "AepGrid.Plugin.Panel.Check.Compute";
    public static final String AEP_GRID_PANEL_CELL_SIZE_LABEL = "AepGrid.Plugin.Panel.Label.CellSize";
    public static final String AEP_GRID_PANEL_OPTIONAL_TITLE = "AepGrid.Plugin.Panel.Title.Optional";
    public static final String AEP_GRID_PANEL_SPECIFY_SHP_CHECK = "AepGrid.Plugin.Panel.Check.SpecifyShp";
    public static final String AEP_GRID_PANEL_SHAPE_FILE_LABEL = "AepGrid.Plugin.Panel.Label.ShpFile";
    
    public static final String DISPLAY_AEP_ACTION = "DisplayAep.Action";
}
