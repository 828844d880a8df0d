package hec2.wat.plugin.pm;

import com.rma.model.ComputeProgressHandler;
import com.rma.model.ComputeProgressListener;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;
import hec2.wat.model.ComputeOptions;

import java.util.List;

import org.jdom.Element;

/**
 * Base for plugin alternatives. It owns a progress handler that is created on first use and
 * forwards data-location persistence to DataLocationUtilities.
 */
public abstract class AbstractPMComputeAlternative implements PMComputeAlternative
{
    // maximum length of the model directory name built from the FPART
    private static final int RAS_SHORT_ID_LENGTH = 57;

    protected ComputeProgressHandler _computeListener;

    /**
     * Adds the compute listener.
     *
     * @param l the listener to add
     */
    public void addComputeListener(ComputeProgressListener l)
    {
        // The handler is created lazily, so removing a listener before any add does nothing.
        if (_computeListener == null) 
        {
            _computeListener = new ComputeProgressHandler();
        }

        _computeListener.addComputeListener(l);
    }

    /**
     * Remove the compute listener.
     *
     * @param l the listener to remove
     */
    public void removeComputeListener(ComputeProgressListener l)
    {
        if (_computeListener != null) 
        {
            _computeListener.removeComputeProgressListener(l);
        }
    }

    /**
     * Save data locations.
     *
     * @param elem the element
     * @param inputDataLocations the input data locations
     */
    protected void saveDataLocations(Element elem, List<DataLocation> inputDataLocations)
    {
        DataLocationUtilities.saveDataLocations(elem, inputDataLocations); 
    }

    /**
     * Load the data locations.
     *
     * @param elem the element
     * @param inputDataLocations the input data locations
     */
    protected void loadDataLocations(Element elem, List<DataLocation> inputDataLocations, ModelAlternative mAlt)
    {
        DataLocationUtilities.loadDataLocations(elem, inputDataLocations, mAlt);
    }

    /*
     * Replace %FPART% in the map path with the FPART value from the compute options,
     * truncating the resulting model directory name to RAS_SHORT_ID_LENGTH characters.
     * If the FPART contains a ":", it is cut after the last one and the ":" and "|"
     * characters in it are replaced with "_".
     */
    protected String replaceMapPathFpart(String mapPath, ComputeOptions co)
    {
        // A null path or null options returns the path unchanged, and so does a path without
        // %FPART%.
        if (mapPath == null || co == null)
            return mapPath;

        int idx = mapPath.indexOf("%FPART%");
        if (idx == -1)
            return mapPath;

        String firstPart = mapPath.substring(0, idx);
        // 7 is the length of "%FPART%". Only the first occurrence is replaced.
        String lastPart  = mapPath.substring(idx + 7);
        String fpart     = co.getFpart();
        int idx2 = fpart.lastIndexOf(':');  // keep everything up to and including the last ':'
        // With no ':' the FPART is inserted as is, '|' included. Example: "A:B|C:D" becomes
        // "A:B|C:", then "A_B_C_".
        if (idx2 > -1)  {
        	fpart = fpart.substring(0, idx2+1);
	        fpart = fpart.replace('|', '_');
	        fpart = fpart.replace(':', '_');
        }

        String newMapPath = firstPart.concat(fpart).concat(lastPart);

        // The search starts at the inserted FPART, so the directory name runs from the FPART to
        // the next '/'. The path must have a '/' after %FPART%, or substring throws.
        int nextSlash = newMapPath.indexOf('/', idx);
        String modelDir = newMapPath.substring(idx, nextSlash);
        if (modelDir.length() > RAS_SHORT_ID_LENGTH)
        {
            // Example: a 70-character directory name is cut to its first 57 characters, and the
            // path from that '/' onward is kept.
            modelDir = modelDir.substring(0, RAS_SHORT_ID_LENGTH);
            newMapPath = firstPart.concat(modelDir).concat(newMapPath.substring(nextSlash));
        }

        return newMapPath;
    }
}
