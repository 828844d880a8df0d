package hec2.ssp.map;

import com.rma.client.Browser;
import com.rma.client.MapWindow;
import com.rma.event.ModifiableListener;
import com.rma.map.DrawPropMapGlyph;
import com.rma.map.MapToolsGlyph;
import com.rma.model.Project;

import hec.io.DataContainer;
import hec.lang.Logger;
import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.MapGlyph;
import hec.map.MapLabelItem;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.transform.CoordinateInfo;
import hec.map.transform.CoordinateTransform;
import hec.map.transform.GeographicCoordinateInfo;
import hec.map.transform.StatePlaneCoordinateInfo;
import hec.map.transform.UTMCoordinateInfo;
import hec.map.transform.XYCoordinateInfo;

import hec2.ssp.model.Data;
import hec2.ssp.model.DataStore;
import hec2.ssp.ui.DataNode;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import rma.lang.Modifiable;
import rma.swing.RmaImage;

/**
 * This is used to draw Data objects on a map
 */
public class DataStoreGlyph extends MapGlyph 
	implements ModifiableListener, DrawPropMapGlyph, PropertyChangeListener, MapToolsGlyph
{
    /**
     * Icons shared by every DataStoreGlyph; the first constructor loads them and later
     * constructors reuse them.
     */
    static Image _image, _selImage;
	private boolean _doTransform = true;
	private WorldRect _bounds;
	private double _areaWidth, _areaHeight;
	private double inxCoor[] = new double[1];
	private double inyCoor[] = new double[1];
	private double outxCoor[] = new double[1];
	private double outyCoor[] = new double[1];
	private Font _nameFont = new Font("default", Font.PLAIN, 10);
	private Font _selFont  = new Font("default", Font.PLAIN, 12);
	private List _dataList;
	private List _selectionList = new ArrayList();

	private DataDrawingAttributeSet _das;
	private DataDrawPropData _drawProp;
	private boolean _debug;

	public DataStoreGlyph(
		MapPanel panel, 
		DataStore ds)
	{
		super(panel, ds);
		ds.addModifiableListener(this);
		// Only _image is tested, so if _image loaded but _selImage did not, the second load is
		// never retried.
		if (_image == null) {
			_image = RmaImage.loadURLImage(panel, "Images/flow.gif");
			_selImage = RmaImage.loadURLImage(panel, "Images/flowSel.gif");
		}
		// listen for changes to global drawing attributes
		ModeDrawingAttributeSet modeDas = 
			ModeDrawingAttributeSet.getModeAttributeSet(panel.toString());
		_das = (DataDrawingAttributeSet)modeDas.getModelAttributeSet("Data");
		// Every data glyph registers with the same mode-wide "Data" attribute set, so show/hide
		// and icon settings apply to all of them at once.
		_das.setGlyph(this); //implements global settings for all data glyphs
	}

	public void setMap(MapObjectInterface map){
		super.setMap(map);
		// A null map detaches without registering, so close() finds nothing to remove.
		if(map == null)
			return;
		// listen for region extent changes
        ((DataStore) map).addPropertyChangeListener(this);
	}

	public void close(){
    	super.close();
        //unregister property change listener
        DataStore ds = (DataStore) getMap();
        if(ds != null)
            ds.removePropertyChangeListener(this);
	}

	/**
	 * Redraws every Data in the project, then redraws the selected ones so their highlight lands
	 * on top. The refreshed _dataList is what findObject searches, so hit testing reflects the
	 * last draw.
	 */
	public void draw(Graphics graphics, MapScale scl)
	{
		// get the drawing properties for the current scale
		_drawProp = getDataForCurrentScale();
		_debug = Logger.canDebug("maps");

		DataStore ds = (DataStore)getMap();
		_dataList = 
			ds.getProject().getManagerListForType(Data.class);
		int size = _dataList.size();
		Project proj = ds.getProject();
		CoordinateInfo cinfo = proj.getCoordSys();
		
		if (_debug)
			System.out.println("DataStoreGlyph.draw:drawing " + size + " data points");

		for (int i=0; i<size; i++)
		{
			Data data = (Data)_dataList.get(i);
			drawData(graphics, scl, data, cinfo, false);
		}
		//
		// draw highlighted objects
		//
    	for (int i=0; i<_selectionList.size(); i++)
    	{
			Selection sel = (Selection)_selectionList.get(i);
    		Data data = (Data)sel.object;
			drawData(graphics, scl, data, cinfo, true);
    	}
	}

	/**
	 * Returns the Drawing Properties for the current scale
	 */
	public DataDrawPropData getDataForCurrentScale(){
		// The scale is truncated to int before the lookup, so e.g. 24999.7 uses the properties for
		// 24999.
		int scale = (int)_mapPanel.viewport().computeMapScale();
		return DataDrawPropData.getData(scale);
	}

	/**
	 * draws the data on the map
	 */
	public void drawData(Graphics g, MapScale scl, Data data, 
		CoordinateInfo studyCInfo, boolean selected)
	{
		if (g == null || scl == null || data == null)
			return;
		// data location in world coord
		WorldPt pt = data.getWorldPt();
		int x, y;

		// transform world point to local point
		if (pt == null)
		{
			// The computed world point, null included, is stored on the data. A failed transform
			// leaves nothing usable, so it is attempted again on the next draw.
			WorldPt coords = transform(data);
			data.setWorldPt(coords);
			if (_debug)
				System.out.println("drawData:data=" + data + " world coord=" + coords);
			if (coords == null)
				return;
			x = scl.e2x(coords.e);
			y = scl.n2y(coords.n);
			pt = coords;
		}
		else
		{
			x = scl.e2x(pt.e);
			y = scl.n2y(pt.n);
		}
		if (_debug)
			System.out.println("drawData:" + data + " local coord x=" + x + ",y=" + y);
		//need to get WorldRect from world coord and check if world point is
		//in there.
		if (!scl.getWorldRect().contains(pt))
		{
			if (_debug)
				System.out.println("drawData:" + data + " not visible on map");
			return;
		}
		int width = 8;
		int halfWidth = width / 2;

		// Falls back to an 8-pixel circle when either image failed to load; otherwise drawDataIcon
		// draws a triangle sized by the scale properties.
		if (_das.isAttributeShown(DataDrawingAttributeSet.ICONS))
		{
			if (_image == null || _selImage == null)
			{
				g.setColor(selected ? Color.yellow : Color.BLUE);
				g.fillOval(x - halfWidth, y - halfWidth, width, width);
				g.setColor(Color.RED);
				g.drawOval(x - halfWidth, y - halfWidth, width, width);
			}
			else
			{
				drawDataIcon(g, x, y, selected); 
			}
		}
		if (_drawProp.drawDataName){
			String name = data.getShortId();
			if (name == null || name.length() == 0)
				name = data.getName();
			
			// Selected labels get level -1 and others sit just above this glyph's level. The label
			// offset is halfWidth * 1.5 + 3 = 4 * 1.5 + 3 = 9 pixels.
			float level = selected ? -1.f : _glyphLevel+.3f;
			Font f =  _drawProp.nameFont;
			_mapPanel.viewport().addMapLabelItem(
				new MapLabelItem(name, x, y, data.getLabelPosition(), (int)(halfWidth * 1.5 + 3),
					level, f, _drawProp.outlineColor, null, g));	
		}
	}
	/**
	 * Reused on every icon draw to avoid allocating per point.
	 */
	private int xcoord[] = new int[3];
	private int ycoord[] = new int[3];

	protected void drawDataIcon(Graphics g, int x, int y, boolean selected)
	{
		// Downward-pointing triangle centred on (x, y). With size 10 the vertices are (x, y+5),
		// (x+5, y-5) and (x-5, y-5). An odd size such as 9 gives (x, y+4), (x+4, y-5), (x-5, y-5).
		int size = _drawProp.size;
		xcoord[0] = x;
		xcoord[1] = x + size / 2;
		xcoord[2] = xcoord[1] - size;
		ycoord[0] = y + size / 2;
		ycoord[1] = ycoord[0] - size;
		ycoord[2] = ycoord[1];
		if (selected)
			g.setColor(Color.YELLOW);
		else
			g.setColor(_drawProp.fillColor);
		g.fillPolygon(xcoord, ycoord, 3);
		g.setColor(_drawProp.outlineColor);
		g.drawPolygon(xcoord, ycoord, 3);
	}

	/**
	 * Unpacks a DDDMMSS value into decimal degrees. Digits after the decimal point are dropped,
	 * and the sign is reapplied at the end. Example: -1123045.0 gives 112 + 30/60 + 45/3600 =
	 * 112.5125, returned as -112.5125. At least one degree digit is required, so a value with four
	 * or fewer integer digits throws NumberFormatException.
	 */
	private static double convertToDecimal(double dms)
	{
		String str = String.valueOf(dms);
		int idx = str.indexOf(".");
		if (idx > -1)
			str = str.substring(0, idx);
		int len = str.length();

		int start = dms < 0 ? 1 : 0;
		String secStr = str.substring(len-2, len);
		String minStr = str.substring(len-4, len-2);
		String decStr = str.substring(start, len-4);

		int d = Integer.valueOf(decStr).intValue();
		int m = Integer.valueOf(minStr).intValue();
		int s = Integer.valueOf(secStr).intValue();
		double degrees = d + m / 60.0 + s / 3600.0;

		if (start == 1)
			degrees *= -1;
		return degrees;
	}

	private static CoordinateInfo getCoordinateInfoForData(DataContainer dc)
	{
		if (dc == null)
			return null;
		String datum = dc.getHorizontalDatum();
		// null or Default
		GeographicCoordinateInfo ginfo;
		UTMCoordinateInfo utminfo;
		StatePlaneCoordinateInfo spinfo;

		// Only codes 1 (geographic), 2 (state plane) and 4 (UTM) yield coordinate info. Every
		// other code returns null, which transform(Data) reports as unsupported.
		switch (dc.coordinateSystem)
		{
			case 0:
				return null;
			case 1:
				ginfo = new GeographicCoordinateInfo();
				// NAD27/NAD83 are rewritten to the longer datum names passed to set; any other
				// datum string is passed unchanged.
				if ("NAD27".equalsIgnoreCase(datum))
					datum = "Clarke 1866(NAD27)";
				else if ("NAD83".equalsIgnoreCase(datum))
					datum = "GRS 1980(NAD83)";
				ginfo.set("Degrees of Arc", datum);
				return ginfo;
			case 2:
				spinfo = new StatePlaneCoordinateInfo();
				if ("NAD27".equalsIgnoreCase(datum))
					datum = "Clarke 1866(NAD27)";
				else if ("NAD83".equalsIgnoreCase(datum))
					datum = "GRS 1980(NAD83)";
				// horizontalUnits 1 selects U.S. Feet; every other value falls to Meters.
				if (dc.horizontalUnits == 1)
					spinfo.set("U.S. Feet", datum);
				else
					spinfo.set("Meters", datum);
				spinfo.setStatePlaneZone(dc.coordinateID);
				return spinfo;
			case 3:
				return null;
			case 4:
				utminfo = new UTMCoordinateInfo();
				if ("NAD27".equalsIgnoreCase(datum))
					datum = "Clarke 1866(NAD27)";
				else if ("NAD83".equalsIgnoreCase(datum))
					datum = "GRS 1980(NAD83)";
				if (dc.horizontalUnits == 1)
					utminfo.set("U.S. Feet", datum);
				else
					utminfo.set("Meters", datum);
				utminfo.setUTMZone(dc.coordinateID);
				return utminfo;
			case 5:
				return null;
			default:
				return null;
		}
	}

	/**
	 * Caller supplies output arrays of at least length 1. A nonzero result from
	 * CoordinateTransform means failure, and then false is returned.
	 */
	public static boolean transform(CoordinateInfo inCi, CoordinateInfo outCi, 
		double x, double y, double outxCoor[], double outyCoor[])
	{
		double inxCoor[] = {x};
		double inyCoor[] = {y};
		if (CoordinateTransform.transform(inxCoor, inyCoor, inCi, 
			outxCoor, outyCoor, outCi) != 0)
		{
			System.out.println("DataStoreGlyph.transform: transformation failed");
			return false;
		}
		return true;
	}

	/**
	 * Callback used to effect changes to the map object.
	 * Called from the ModifiableMap object when modified state changes.
	 * @param obj the object whose modified state changed.
	 * @param modified the new modified state.
	 */
	public void modifiedStateChanged(Modifiable obj, boolean modified)
	{
		// Repaints only when the data store becomes modified, not when it is cleared. The repaint
		// is queued on the event thread.
		if (obj == getMap() && modified)
		{
			EventQueue.invokeLater(
				new Runnable(){
					public void run(){
						getMapPanel().paintMap();
					}
				});
		}
	}

	public String getToolTipText(WorldPt wpt, MouseEvent e)
	{
		Data data = findObject(wpt);
		if (data == null)
			return null;
		return data.getName();
	}

	public Data findObject(WorldPt wpt)
	{
		// Before the first draw _dataList is null, so nothing can be found.
		if (getMap() == null || wpt == null)
			return null;
		if (_dataList == null)
			return null;
		// include a tolerance of 6 pixels converted to world units
		double tol = _mapPanel.scale().x2e(6) - _mapPanel.scale().x2e(0);
		WorldRect rc = new WorldRect(wpt, tol);
		int imax = _dataList.size();
		// Walks the list from the end so the item drawn last, the one on top, wins. Items whose
		// world point was never computed are skipped.
		for (int i=1; i<=imax; i++)
		{
			Data data = (Data)_dataList.get(imax-i);
			if (data != null && data.getWorldPt() != null && rc.contains(data.getWorldPt()))
				return data;
		}
		return null;
	}

	public NamedType findObject(LocalPt lpt)
	{
		WorldPt wpt = getMapPanel().scale().lp2wp(lpt);
		return findObject(wpt);
	}

	public boolean objectDoubleClick(LocalPt pt, int modifiers)
	{
		Data obj = (Data) findObject(pt);
		if (obj != null)
		{
			DataNode node = (DataNode) Browser.getBrowserFrame().
				getProjectTree().getNodeForManager(obj);
			if (node != null)
			{
				node.editManager();
				return true;
			}
		}
		return false;
	}

	public boolean objectPopupMenu(LocalPt pt, int modifiers)
	{
		NamedType obj = findObject(pt);
		if (obj == null)
			return false;

		// The right-clicked item is added to the selection without clearing what is already
		// selected. It is drawn to both the screen and the back buffer so the highlight shows at
		// once and survives buffered repaints.
		Selection sel = new Selection(this, obj, false);
		boolean contains = _selectionList.contains(sel);
		if (!contains)
		{
			DataStore ds = (DataStore) getMap();
			Project proj = ds.getProject();
			CoordinateInfo cinfo = proj.getCoordSys();
			_selectionList.add(sel);
			drawData(_mapPanel.viewport().getGraphics(), _mapPanel.scale(), (Data)obj, cinfo, true);
			drawData(_mapPanel.viewport().getBufferedGraphics(), _mapPanel.scale(), (Data)obj, cinfo, true);
		}
		return Browser.getBrowserFrame().getCurrentModule().objectPopupMenu(obj, pt);
	}

	public NamedType objectSelect(LocalPt pt, int modifiers)
	{
		NamedType obj = findObject(pt);
		if (obj != null)
		{
			Selection sel = new Selection(this, obj, false);
			boolean contains = _selectionList.contains(sel);
			if (!contains)
			{
				DataStore ds = (DataStore) getMap();
				Project proj = ds.getProject();
				CoordinateInfo cinfo = proj.getCoordSys();
				_selectionList.add(sel);
				drawData(_mapPanel.viewport().getGraphics(), _mapPanel.scale(), (Data)obj, cinfo, true);
				drawData(_mapPanel.viewport().getBufferedGraphics(), _mapPanel.scale(), (Data)obj, cinfo, true);
				_mapPanel.paintMap();
			}
			else if (contains && isShiftDown(modifiers) && 
				(modifiers & 4)==0) // 4 = right (meta) mouse button mask
			{
				_selectionList.remove(sel);
				_mapPanel.paintMap();
			}
		}
		else
			clearSelection();
		return obj;
	}

	/**
	 * Selects the specified DataObject.
	 * @param data the Data object that is to be selected
	 * @param add if true, the specified object is added to the
	 * current selection.
	 */
	public void objectSelect(Data data, boolean add)
	{
		if(data == null)
			return;

		Selection sel = new Selection(this, data, false);
		boolean contains = _selectionList.contains(sel);
		if (!contains)
		{
			if(!add)
				_selectionList.clear();

			DataStore ds = (DataStore) getMap();
			Project proj = ds.getProject();
			CoordinateInfo cinfo = proj.getCoordSys();
			_selectionList.add(sel);
			drawData(_mapPanel.viewport().getGraphics(), _mapPanel.scale(), data, cinfo, true);
			drawData(_mapPanel.viewport().getBufferedGraphics(), _mapPanel.scale(), data, cinfo, true);

			// If the point is not visible then grow the view rect
			// to include the selected item
			LocalRect lr = getMapPanel().scale().getViewRect();
			WorldPt wpt = data.getWorldPt();
			// The item is already selected and drawn by this point; only the view growth is
			// skipped when it has no world point.
			if(wpt == null)
				return;
			LocalPt lpt = getMapPanel().scale().wp2lp(wpt);
			if(!lr.contains(lpt))
			{
				lr.growToPoint(lpt);
				getMapPanel().scale().setViewRect(lr);
			}
		}
	}

	public void clearSelection()
	{
		_selectionList.clear(); 
		getMapPanel().paintMap();
	}

	public List getSelectedDataObjects()
	{
		List dataList = new ArrayList(_selectionList.size());
		for (int i=0; i<_selectionList.size(); i++)
		{
			Selection sel = (Selection)_selectionList.get(i);
			dataList.add(sel.object);
		}
		return dataList;
	}

	public boolean isShown()
	{
		ModelDrawingAttributeSet aset = _das;
		if (aset == null)
			return super.isShown();
		return aset.isShown();
	}

	public void setShown(boolean shown)
	{
		ModelDrawingAttributeSet aset = _das;
		if (aset == null)
			super.setShown(shown);
		aset.setShown(shown);
	}

	/**
	 * Returns the attribute set, may be subclassed to return
	 * a specific object attribute set.
	 */
	public ModelDrawingAttributeSet getAttributeSet()
	{
		return _das;
	}

	/**
	 * Transforms the x,y coord of dataitem to world coord 
	 * using project's coordinate system
	 * @return the transformed world coord of (x,y), if 
	 * the data's coordinate system is not supported or the
	 * transformation failed null is returned, otherwise new WorldPt is returned
	 */
	public static WorldPt transform(Data data)
	{
		// Coordinates in unit code 4 are packed DDDMMSS and are unpacked first. All other units
		// are used as stored.
		DataContainer dc = data.getDataContainer();
		CoordinateInfo dataCInfo = getCoordinateInfoForData(dc);
		CoordinateInfo studyCInfo = data.getProject().getCoordSys();
		if (dataCInfo == null)
		{
			System.out.println("transform:failed to get CoordinateInfo for " + data);
			return null;
		}
		double longitude, latitude;
		if (dc.horizontalUnits == 4)
		{
			longitude = convertToDecimal(dc.xOrdinate);
			latitude = convertToDecimal(dc.yOrdinate);
		}
		else
		{
			longitude = dc.xOrdinate;
			latitude = dc.yOrdinate;
		}

		double outxCoor[] = new double[1];
		double outyCoor[] = new double[1];
		// An XY project takes the data coordinates as-is, with no datum or projection change.
		if (!(studyCInfo instanceof XYCoordinateInfo))
		{
			if (!transform(dataCInfo, studyCInfo, 
				longitude, latitude, outxCoor, outyCoor))
			{ 
				System.out.println("transform:failed to transform " + data);
				return null;
			}
		}
		else //x-y coordsys
		{
			outxCoor[0] = longitude;
			outyCoor[0] = latitude;
		}
		return new WorldPt(outxCoor[0], outyCoor[0]);
	}


	/*------------------------------*
	 *	DrawPropMapGlyph methods    *
	 *------------------------------*/

	/**
	 * Gets a list of DrawProp objects for use by editor.
	 * Objects in list must extend DrawProp.
	 */
	public List getDrawingProperties()
	{
		// Holds the properties picked by the last draw, or null if draw has not run yet.
		List l = new ArrayList(1);
		l.add(_drawProp);
		return l;
	}
	/**
	 * Creates a new DrawProp object from the specified properties.
	 * @param mapScale the map scale.
	 */
	public void newDrawPropData(int mapScale)
	{
		// Throws NullPointerException if called before the first draw.
		_drawProp.createDPData(mapScale);
	}
	/**
	 * Remove this DrawProp for the specified scale.
	 */
	public void deleteDrawPropertiesForScale(int mapScale)
	{
		DataDrawPropData.deleteDPProperties(mapScale);
	}


	/**
	 * Implementation of PropertyChangeListener.
	 * Used to synch the region map's extent with the data store map extents.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		if(evt == null)return;
		if("extents".equals(evt.getPropertyName()))
		{
			// expand the map extent if data runs off extent
            WorldRect wr = getMap().getExtent();
            if(wr == null)
                return;
			// Only grows the panel's region extents and never shrinks them.
			if(!getMapPanel().getMaxExtents().contains(wr))
			{
				getMapPanel().growRegionExtents(wr);
				getMapPanel().paintMap();
			}
		}
	}

	/*-----------------------------------------*
	 *	MapToolsGlyph methods
	 *-----------------------------------------*/
	
	/**
	 * Create and register mouse handlers with the map window.
	 */
	public void addMapMouseHandlers(MapWindow map)
	{
		DataStoreMapMouseHandler mapHandler = new DataStoreMapMouseHandler(map);
		// Registered by Data.class, which is the key removeMapMouseHandlers uses to unregister it.
		map.addMapMouseHandler(Data.class, mapHandler);
	}
	/**
	 * Un-register mouse handlers from the map window.
	 */
	public void removeMapMouseHandlers(MapWindow schematic)
	{
		schematic.removeMapMouseHandler(Data.class);
	}
}
