/*
 * Keeps the shared, user-editable list of display precisions, one per result parameter, in the
 * Java user preferences. The single instance is built and loaded on first use. Loading reads one
 * child node per entry under ResultsDisplay, and uses five built-in defaults when that node has no
 * children or cannot be read. The instance listens to each entry it holds, so a changed precision
 * reaches the registered ResultsDisplayListeners. save writes the entries back and clears their
 * modified flags.
 */
package hec2.gfa.model;

import hec.data.Parameter;
import hec.event.ModifiableListener;

import hec2.ssp.util.SSPI18n;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import rma.lang.Modifiable;

/**
 * Manages userpreferences for a list of ResultsPrecision
 */
public class ResultsDisplay implements ModifiableListener
{
    /**
     * All listeners
     */
    private List<ResultsDisplayListener> _listeners;

    /**
     * Singleton Instance
     */
    private static ResultsDisplay _instance;

    /**
     * List of all results precision preferences
     */
    private List<ResultsPrecision> _decimalDigits;

    /**
     * Are the results precisions loaded.
     */
    private boolean _loaded;

    private ResultsDisplay()
    {
        _decimalDigits = new ArrayList<ResultsPrecision>();
        _listeners = new ArrayList<ResultsDisplayListener>();
    }

    /**
     * Creates and loads the instance once; later calls return the same object with whatever list
     * the last load or reload produced.
     */
    public static ResultsDisplay getInstance()
    {
        if(_instance == null)
        {
            _instance = new ResultsDisplay();
            _instance.load();
        }
        return _instance;
    }

    private boolean load()
    {
        if(_loaded)
        {
            return true;
        }

        // clear the current list
        _decimalDigits.clear();

        Preferences preferences = Preferences.userRoot().node("hec2/ssp/client");
        Preferences rdNode = preferences.node("ResultsDisplay");

        String[] kids = null;
        try
        {
            kids = rdNode.childrenNames();
        }
        catch (BackingStoreException e)
        {
            System.out.println("BackingStoreException " + e);
            return createDefaults();
        }
        // On a first run nothing is stored yet, so the defaults are used; they are not written
        // back until save is called.
        if (kids == null || kids.length == 0)
        {
            return createDefaults();
        }

        for (int i = 0; i < kids.length; i++)
        {
            Preferences kidNode = rdNode.node(kids[i]);
            ResultsPrecision rp = new ResultsPrecision();
            // A child with no stored Precision value is rejected by ResultsPrecision.load and
            // skipped, and only accepted entries get this object as listener.
            if(rp.load(kidNode))
            {
                rp.addModifiableListener(this);
                _decimalDigits.add(rp);
            }
        }
        _loaded = true;
        return true;
    }

    public boolean reload()
    {
        _loaded = false;
        return load();
    }

    public boolean save()
    {
        Preferences preferences = Preferences.userRoot().node("hec2/ssp/client");
        Preferences rdNode = preferences.node("ResultsDisplay");

        int size = _decimalDigits.size();
        for (int i = 0; i < size; i++)
        {
            // Each entry becomes a child node named after its display name, so two entries with
            // the same name share one node and the later one's values win.
            _decimalDigits.get(i).save(rdNode);
        }
        return true;
    }

    protected boolean createDefaults()
    {
        String name = SSPI18n.getI18n("ResultsPrecision.Flow").getText();
        ResultsPrecision dd = new ResultsPrecision(name, Parameter.PARAMID_FLOW, 1);
        dd.addModifiableListener(this);
        _decimalDigits.add(dd);

        name = SSPI18n.getI18n("ResultsPrecision.Precip").getText();
        dd = new ResultsPrecision(name, Parameter.PARAMID_PRECIP, 2);
        dd.addModifiableListener(this);
        _decimalDigits.add(dd);

        name = SSPI18n.getI18n("ResultsPrecision.Stage").getText();
        dd = new ResultsPrecision(name, Parameter.PARAMID_STAGE, 2);
        dd.addModifiableListener(this);
        _decimalDigits.add(dd);

        name = SSPI18n.getI18n("ResultsPrecision.Stats").getText();
        // Statistics have no parameter, so this entry uses id -1; getPrecisionForParam(-1)
        // therefore returns 3 here rather than its not-found value.
        dd = new ResultsPrecision(name, -1, 3);
        dd.addModifiableListener(this);
        _decimalDigits.add(dd);

        name = SSPI18n.getI18n("ResultsPrecision.Volume").getText();
        dd = new ResultsPrecision(name, Parameter.PARAMID_VOLUME, 1);
        dd.addModifiableListener(this);
        _decimalDigits.add(dd);

        return true;
    }


    /**
     * Linear scan where the first entry with a matching id wins; with the defaults, PARAMID_PRECIP
     * gives 2, and an id with no entry gives -1.
     */
    public int getPrecisionForParam(int paramId)
    {
        int size = _decimalDigits.size();
        for(int i=0; i<size; i++)
        {
            if(_decimalDigits.get(i).getParamId() == paramId)
            {
                return _decimalDigits.get(i).getPrecision();
            }
        }
        return -1;
    }

    /**
     * The copy guards the internal list against additions or removals, but it holds the same
     * entries, so setPrecision on one still notifies this object's listeners.
     */
    public List<ResultsPrecision> getResultsPrecisionList()
    {
        List<ResultsPrecision> rpList = new ArrayList<ResultsPrecision>();
        rpList.addAll(_decimalDigits);
        return rpList;
    }


    public void addResultsDisplayListener(ResultsDisplayListener listener)
    {
        if (listener == null)
        {
            return;
        }

        // Duplicates are not filtered, so a listener added twice is called twice per change.
        _listeners.add(listener);
    }

    public void removeResultsDisplayListener(ResultsDisplayListener listener)
    {
        _listeners.remove(listener);
    }

    /**
 * This method gets called when the modified state of the Modifiable changes.
 *
 * @param obj      - the Modifiable that changed
 * @param modified - true is now modified
 */
public void modifiedStateChanged(Modifiable obj, boolean modified)
{
    // Only the change to modified is forwarded; save and load reset an entry to unmodified, and
    // that event is ignored.
    if(obj instanceof ResultsPrecision && modified)
    {
        fireResultsPrecisionChanged((ResultsPrecision)obj);
    }
}


    private void fireResultsPrecisionChanged(ResultsPrecision obj)
    {
        // Iterating from the end lets a listener remove itself during its callback without
        // skipping those still to be called.
        for(int i=_listeners.size() - 1; i >= 0; i--)
        {
            _listeners.get(i).resultsPrecisionChanged(obj);
        }
    }

}
