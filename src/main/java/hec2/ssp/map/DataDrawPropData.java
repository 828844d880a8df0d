/*
 * Holds the map drawing settings for data items (fill and outline colors, marker size, whether to
 * draw the name, and its font), one entry per map scale. The entries share one static list.
 * createDPData and the getData methods pick or create an entry from that list, and loadProps and
 * save move an entry's fields to and from a Preferences node.
 */
package hec2.ssp.map;

import com.rma.factories.DrawPropPanelFactory;
import com.rma.map.AbstractDrawPropData;

import hec2.ssp.ui.DataDrawPropPanel;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import rma.swing.RmaColor;
import rma.util.RMAUtil;

public class DataDrawPropData extends AbstractDrawPropData
{
  /**
   * Shared by every instance and by the static lookups; each element is a DataDrawPropData for one
   * map scale.
   */
  protected static List _dataList;
  private final static String		PROP_PREFIX = "DataDrawPropData";
  public Color fillColor;
  public Color outlineColor;
  public boolean drawDataName;
  public Font nameFont;
  public int size;

  static {
    // Links this data class to its editor panel once, when the class loads, before any instance is
    // built.
    DrawPropPanelFactory.addPanelMapping(DataDrawPropData.class, DataDrawPropPanel.class);
    _dataList = new ArrayList();
  }

  /**
   * Registers the new entry in the shared list first, then calls the inherited load(), so loaded
   * values land on an entry that is already listed.
   */
  protected DataDrawPropData() {
    addToList(this, getScaleList());
    load();
  }

  /**
   * Sets only the scale and is not added to any list; callers such as createDPData must call
   * setDefaults and add it themselves.
   */
  public DataDrawPropData(int mapScale) {
    _mapScale = mapScale;
  }

  protected String getPathname() {
    return "DataStoreData";
  }

  protected void getProperties(Map properties, AbstractDrawPropData adata, String dataName) {
    DataDrawPropData data = (DataDrawPropData) adata;
    _properties.put("DataDrawPropData" + dataName + ".dataSize", "" + data.size);
    _properties.put("DataDrawPropData" + dataName + ".fillColor",
            "" + data.fillColor.getRGB());
    _properties.put("DataDrawPropData" + dataName + ".outlineColor",
            "" + data.outlineColor.getRGB());
    _properties.put("DataDrawPropData" + dataName + ".drawReachName",
            "" + data.drawDataName);
    _properties.put("DataDrawPropData" + dataName + ".nameFont",
            RMAUtil.getFontString(data.nameFont));
  }

  /**
   * Reads each field with a fallback: blue colors, name drawing on, size 7 and a plain 10-point
   * SansSerif font when a key is absent. The entry is then added to the shared list unless it is
   * already in it.
   */
  protected void loadProps(AbstractDrawPropData adata, Preferences node) {
    DataDrawPropData data = (DataDrawPropData) adata;
    node.get("Name", ""); // name already set
    String s;
    s = node.get("fillColor", String.valueOf(Color.blue.getRGB()));
    data.fillColor = RmaColor.parseColorString(s);
    s = node.get("outlineColor", String.valueOf(Color.blue.getRGB()));
    data.outlineColor = RmaColor.parseColorString(s);
    data.drawDataName = node.getBoolean("drawName", true);
    data.size = node.getInt("dataSize", 7);
    s = node.get("nameFont", "SansSerif-0-10");
    if (s != null) {
      data.nameFont = Font.decode(s);
    } else {
      data.nameFont = new Font("SansSerif", Font.PLAIN, 10);
    }

    // add to list if needed
    if (!_dataList.contains(data)) {
      addToList(data, _dataList);
    }
    System.out.println("DataDrawPropData.loadProps TODO implement me");
  }

  public void setDefaults() {
    fillColor = Color.blue;
    outlineColor = Color.blue;
    drawDataName = true;
    size = 7;
    nameFont = new Font("SansSerif", Font.PLAIN, 10);
  }

  public String getPropPrefix() {
    return PROP_PREFIX;
  }

  /**
   * Gives back the existing entry whose scale matches exactly. Otherwise it creates one with
   * default settings and adds it, so repeated calls for the same scale share one object.
   */
  public AbstractDrawPropData createDPData(int mapScale) {
    int size = _dataList.size();
    for (int i = 0; i < size; i++) {
      DataDrawPropData data = (DataDrawPropData) _dataList.get(i);
      if (data._mapScale == mapScale) {
        return data;
      }
    }
    // did not find it, must add it to the list
    DataDrawPropData data = new DataDrawPropData(mapScale);
    data.setDefaults();
    addToList(data, _dataList);
    return data;
  }

  public List getScaleList() {
    return _dataList;
  }

  /**
   * The map scale is stored under "Name". Returns false when flushing the node fails with a
   * BackingStoreException, after printing the exception, and true otherwise.
   */
  protected boolean save(AbstractDrawPropData data, Preferences node) {
    DataDrawPropData reachData = (DataDrawPropData) data;

    node.put("Name", String.valueOf(reachData._mapScale));

    node.putInt("dataSize", reachData.size);
    node.put("fillColor", RmaColor.color2String(reachData.fillColor, true));
    node.put("outlineColor", RmaColor.color2String(reachData.outlineColor, true));
    node.putBoolean("drawName", reachData.drawDataName);
    node.put("nameFont", RMAUtil.getFontString(reachData.nameFont));

    try {
      node.flush();
    } catch (BackingStoreException e) {
      System.out.println("save:BackingStoreException " + e);
      return false;
    }
    return true;
  }

  public static void deleteDPProperties(int mapScale) {
    deleteScaleFromList(_dataList, mapScale);
  }

  /**
   * With an empty list this builds an entry through the protected constructor, which also adds it
   * to the list. Otherwise it returns the last entry in list order.
   */
  public static DataDrawPropData getData() {
    int size = _dataList.size();
    DataDrawPropData data;
    if (size == 0) {
      data = new DataDrawPropData();
    } else {
      data = (DataDrawPropData) _dataList.get(size - 1);
    }
    return data;
  }

  /**
   * Scales below 1 fall back to getData(). With a single entry, that entry is returned for any
   * scale. Otherwise the loop keeps the last entry in list order whose scale is at least the
   * requested one. Example: scales [1000, 24000] asked for 5000 give 24000; asked for 30000,
   * nothing matches and the last entry is returned.
   */
  public static DataDrawPropData getData(int scale) {
    if (scale < 1) {
      return getData();
    }
    DataDrawPropData retData = null;
    int size = _dataList.size();
    if (size == 0) {
      DataDrawPropData data = new DataDrawPropData();
      return data;
    } else if (size == 1) {
      return (DataDrawPropData) _dataList.get(0);
    }
    for (int i = 0; i < size; i++) {
      DataDrawPropData data = (DataDrawPropData) _dataList.get(i);
      if (data._mapScale >= scale) {
        retData = data;
      }
    }
    if (retData == null) {
      retData = (DataDrawPropData) _dataList.get(size - 1);
    }
    if (_debug) {
      System.out.println("getData:asked for data for scale=" + scale + " returning scale=" + retData._mapScale);
    }
    return retData;
  }
}
