/*
 * Describes the drawing attributes of the data map layer. The set is named "Data" and has a
 * localized icon attribute turned on. Icon requests are answered from one image that all instances
 * share and that is loaded on first use.
 */
package hec2.ssp.map;

import com.rma.editors.DrawPropDialog;

import hec.map.ModelDrawingAttributeSet;

import hec2.ssp.util.SSPI18n;

import javax.swing.Icon;

import rma.swing.RmaImage;

public class DataDrawingAttributeSet extends ModelDrawingAttributeSet {
  public static final String NAME = "Data";
  /**
   * The attribute key is the localized text itself, so it is compared against these strings rather
   * than against a fixed literal.
   */
  public static final String ICONS =
          SSPI18n.getI18n("DataDrawingAttributeSet.Icon").getText();
  public static final String NAMES =
          SSPI18n.getI18n("DataDrawingAttributeSet.Name").getText();
  private static Icon _dataIcon;
  private DataStoreGlyph _glyph;

  public DataDrawingAttributeSet() {
    super();
    setName(NAME);
    _attributes.put(ICONS, Boolean.TRUE);
  }

  public void setGlyph(DataStoreGlyph glyph) {
    _glyph = glyph;
  }

  public String getDrawPropDialogClassname() {
    return DrawPropDialog.class.getName();
  }

  @Override
  public Icon getIcon(String attrName) {
    // Null or empty names go to the parent class. The icon key gets the cached image, and any
    // other name gets no icon.
    if ((attrName == null) || (attrName.length() < 1)) {
      return super.getIcon(attrName);
    }
    if (attrName.equals(ICONS)) {
      if (_dataIcon == null) {
        _dataIcon = RmaImage.getImageIcon("Images/flow.gif");
      }
      return _dataIcon;
    }
    return null;
  }
}
