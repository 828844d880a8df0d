/*
 * Manages a project's Data records: readData loads them from the manager's file, where each "Data"
 * line starts an entry that a new Data reads from the same reader, and saveData writes them back
 * in list order. As a map object it caches a WorldRect extent over records that have a data
 * container, a Data manager registered under their name and a valid transformed point. setModified
 * grows that extent through checkBounds, while getExtent rebuilds it whenever the store is
 * modified; both report changes to listeners as "extents" property events.
 */
package hec2.ssp.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.Project;

import hec.io.DataContainer;
import hec.map.LayerSelectionFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.ssp.map.DataDrawingAttributeSet;
import hec2.ssp.map.DataGlyphSelection;
import hec2.ssp.map.DataStoreGlyph;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

/**
 * Manager for all Data records
 */
public class DataStore extends AbstractManager implements MapObjectInterface
{
    /**
     * Runs once when the class loads, registering the selection class the map uses for
     * DataStoreGlyph and the drawing attribute set it uses for the "Data" type.
     */
    static
    {
        LayerSelectionFactory.addMapping(DataStoreGlyph.class.getName(), DataGlyphSelection.class.getName());
        ModelDrawingAttributeSetFactory.addMapping("Data", DataDrawingAttributeSet.class.getName());
    }

    private List _dataList;
    private MapIdentifier _mapIdentifier;
    /**
     * Transient, so Java serialization skips both. A null _worldRect means the extent must be
     * rebuilt; _changeSupport appears with the first listener, and until then firePropertyChange
     * does nothing.
     */
    transient private WorldRect _worldRect;
    transient private PropertyChangeSupport _changeSupport;

    public DataStore()
    {
        _dataList = new ArrayList();
    }

    public boolean readData()
    {
        // Returns false for no file, no reader or a read error; only a full read clears the extent
        // cache and modified flag and marks the store loaded.
        RmaFile file = getFile();
        if (file == null)
            return false;

        BufferedReader br = file.getBufferedReader();
        if (br == null)
            return false;

        String line;
        String type;

        // While set, the setModified override skips checkBounds, so loading does not grow the
        // extent record by record; finally clears it and closes the reader even after an error.
        setIgnoreModifiedEvents(true);
        try
        {
            while ((line = br.readLine()) != null)
            {
                type = RMAIO.getType(line, ":");
                // Other lines are skipped; the entry reads onward from the same reader, and this
                // loop resumes at the line after whatever the entry consumed.
                if ("Data".equalsIgnoreCase(type))
                {
                    readDataEntry(br);
                }
            }
        }
        catch (IOException e)
        {
            System.out.println("IOException "+e);
            return false;
        }
        finally
        {
            setIgnoreModifiedEvents(false);
            try {br.close();} catch (IOException e) {}
        }
        // An extent cached before the entries were read is dropped, so getExtent covers them.
        _worldRect = null;
        setModified(false);
        setLoaded(true);
        return true;
    }

    protected boolean readDataEntry(BufferedReader br) throws IOException
    {
        // Entries from the file go straight into the list, bypassing addData's duplicate-name
        // check and extent update, so two entries with the same name are both kept.
        Data d = new Data();
        d.setProject(getProject());
        d.readData(br);
        return addDataEntry(d);
    }

    public boolean saveData(RmaFile file)
    {
        // Creates missing parent directories and writes each record followed by an empty separator
        // line; if closing the writer fails it returns false with the modified flag still set.
        if (file == null)
            return false;

        File f = file.getParentFile();
        if (!f.exists())
            f.mkdirs();

        BufferedWriter writer = file.getBufferedWriter();
        if (writer == null)
            return false;

        System.out.println("saveData:writing "+file.getAbsolutePath());
        int n = _dataList.size();
        Data dsData;
        for (int i = 0; i < n; i++)
        {
            dsData = (Data)_dataList.get(i);
            dsData.writeData(writer);
            RMAIO.fout(writer, "");
        }
        try {writer.close();}
        catch (IOException e)
        {
            System.out.println("IOException "+e);
            return false;
        }
        setModified(false);
        return true;
    }

    private boolean addDataEntry(Data d)
    {
        _dataList.add(d);
        return true;
    }


    public void addData(Data d)
    {
        // Null and any record whose name already exists (exact, case-sensitive match through
        // getData, which may first load the file) are ignored. If the new point lies outside the
        // extent, an event carries the grown rectangle and the cache is cleared; setModified(true)
        // then reaches checkBounds, which finds the cache empty and rebuilds it through getExtent.
        if (d == null)
            return;

        if (getData(d.getName()) != null)
            return;       // its in there

        _dataList.add(d);

        WorldPt wpt = DataStoreGlyph.transform(d);
        if (wpt != null && wpt.isValid())
        {
            WorldRect bounds = getExtent();
            if (!bounds.contains(wpt))
            {
                WorldRect newBounds = new WorldRect(bounds);
                newBounds.grow(wpt);
                _worldRect = null;  // force it to get recomputed on next getExtent()
                firePropertyChange("extents", bounds, newBounds);
            }
        }
        setModified(true);
    }

    public boolean removeData(Data data)
    {
        // checkBounds only grows the extent, so a removal shrinks it only when getExtent next
        // rebuilds, which it does while the store stays modified.
        if (_dataList.remove(data))
        {
            setModified(true);
            return true;
        }
        return false;
    }

    // This is a copy of the list.
    public List getDataList()
    {
        // Only the list is new; the Data objects in it are the store's own.
        List list = new ArrayList(_dataList.size());
        list.addAll(_dataList);
        return list;
    }

    public Data getData(String name)
    {
        // Loads the manager file through the project first if needed, then returns the first
        // record whose name equals the argument exactly, or null.
        if (name == null)
            return null;

        if (!isLoaded())
            getProject().loadManagerFile(this);

        int n = _dataList.size();
        for (int i = 0; i < n; i++)
        {
            Data data = (Data)_dataList.get(i);
            if (name.equals(data.getName()))
                return data;
        }
        return null;
    }

    public void setMapIdentifier(MapIdentifier id)
    {
        // never set it
    }

    public MapIdentifier getMapIdentifier()
    {
        // Built once from the manager's identifier and flagged as a shown manager; later calls
        // return the same object.
        if (_mapIdentifier == null)
        {
            _mapIdentifier = new MapIdentifier(getIdentifier());
            _mapIdentifier.setIsManager(true);
            _mapIdentifier.setMapShown(true);
        }
        return _mapIdentifier;
    }

    public void setExtent(WorldRect rc)
    {
        // never set it. only access it
    }

    protected void checkBounds()
    {
        // With no cache it defers to getExtent for a full build. Otherwise it only grows the
        // cached rectangle with getExtent's record filter and fires when it grew, passing a copy
        // as old value because the cached rectangle changes in place.
        if (_worldRect == null)
        {
            getExtent();
            return;
        }
        // its already been calced, just grow it more
        WorldRect oldWorldRect = new WorldRect(_worldRect);
        boolean changed = false;

        int n = _dataList.size();
        Data data;
        for (int i = 0; i < n; i++)
        {
            data = (Data)_dataList.get(i);
            DataContainer dc = data.getDataContainer();
            if (dc == null)
                continue;
            if (getProject().getManager(data.getName(), Data.class) == null)
                continue;

            WorldPt wpt = DataStoreGlyph.transform(data);
            if (wpt != null && wpt.isValid() && !_worldRect.contains(wpt))
            {
                _worldRect.grow(wpt);
                changed = true;
            }
        }
        if (changed)
            firePropertyChange("extents", oldWorldRect, _worldRect);
    }

    public WorldRect getExtent()
    {
        // While modified, every call rebuilds and fires an extents event, with a null old value
        // the first time. With two records where one has a null container, the rectangle covers
        // only the other's point.
        if (isModified() || _worldRect == null)
        {
            WorldRect oldWorldRect = null;
            if (_worldRect != null)
                oldWorldRect = _worldRect;
            _worldRect = new WorldRect();
            int n = _dataList.size();
            Data data;
            for (int i = 0; i < n; i++)
            {
                data = (Data)_dataList.get(i);
                DataContainer dc = data.getDataContainer();
                if (dc == null)
                    continue;
                if (getProject().getManager(data.getName(), Data.class) == null)
                    continue;

                WorldPt wpt = DataStoreGlyph.transform(data);
                if (wpt != null && wpt.isValid())
                    _worldRect.grow(wpt);
            }
            firePropertyChange("extents", oldWorldRect, _worldRect);
        }
        return _worldRect;
    }

    public void load() throws IOException
    {
        // todo implement these abstract methods
    }

    public void unload()
    {
        // todo implement these abstract methods
    }

    public void setModified(boolean modified)
    {
        super.setModified(modified);
        // Only a change to true outside readData's ignore window reaches checkBounds;
        // setModified(false) leaves the extent untouched.
        if (modified && !getIgnoreModifiedEvents())
        {
            checkBounds();
        }

    }

    public CoordinateReferenceSystem getCoordinateReferenceSystem()
    {
        Project p = getProject();
        return (p != null ? p.getCoordinateReferenceSystem() : null);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        // Null listeners are ignored.
        if (listener == null)
            return;
        if (_changeSupport == null)
            _changeSupport = new PropertyChangeSupport(this);
        _changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        if (listener == null || _changeSupport == null)
            return;
        _changeSupport.removePropertyChangeListener(listener);
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        if (_changeSupport == null)
            return;
        _changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
}
