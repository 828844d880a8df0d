/*
 * Holds one time window modifier alternative and its file and compute logic. The input type fixes
 * the parameter of a new input location, and locate keeps the threshold modifier pointed at that
 * location after every change to either. The file is an XML document whose elements loadDocument
 * reads back in the form saveData writes. The plugin fills in the compute options and then calls
 * compute. Compute reads the linked series and passes the run window through the threshold,
 * minimum and maximum modifiers in that order, leaving the result in the options.
 */
package hec2.wat.plugin.timewindowmod.model;

import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.selfcontained.SelfContainedPluginAlt;
import hec2.plugin.timewindow.calc.PeakFinder;
import hec2.plugin.timewindow.filter.RelativeTimeFilter;
import hec2.plugin.timewindow.modifier.RelativeWindowModifier;
import hec2.plugin.timewindow.modifier.ThresholdModifier;
import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.timewindowmod.util.TimeWindowModI18n;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * TimeWindowModAlt is the alternative of the time window modifier: the parameter of its input
 * series, and the threshold crossing, minimum and maximum windows around the series' peak. A
 * compute reads the series (the output of a model before it) over the run window, and leaves as
 * the run window the one between the threshold crossings, widened to the minimum window and
 * narrowed to the maximum window; the models after it compute over that window.
 */
public class TimeWindowModAlt extends SelfContainedPluginAlt
{
	private TimeWindowInputType _inputType;
	/**
	 * Its linked location, set through setDataLocations, names the DSS path that compute reads.
	 */
	private DataLocation _inputLocation;
	/**
	 * Null means compute does not narrow the window to threshold crossings; the same holds for a
	 * null minimum or maximum below.
	 */
	private ThresholdModifier _thresholdMod;
	private RelativeWindowModifier _minMod;
	private RelativeWindowModifier _maxMod;

	public TimeWindowModAlt()
	{
	}

	public TimeWindowModAlt(String name)
	{
		super(name);
	}

	public TimeWindowInputType getInputType()
	{
		return _inputType;
	}

	/** A new type of input makes a new input location, linked to nothing yet. */
	public void setInputType(TimeWindowInputType type)
	{
		// Setting the same type again keeps the current location and its link; only a real change
		// discards them.
		if (type == _inputType)
			return;
		_inputType = type;
		// A null type clears the location; otherwise the new location has an empty name and the
		// type's parameter name.
		_inputLocation = type == null ? null : new DataLocation(null, "", type.getParameter().getParameterName());
		// Re-points the threshold modifier, which otherwise would still hold the discarded
		// location.
		locate();
		setModified(true);
	}

	public ThresholdModifier getThresholdMod()
	{
		return _thresholdMod;
	}

	public void setThresholdMod(ThresholdModifier mod)
	{
		_thresholdMod = mod;
		// The window modifiers get no location, so only this setter calls locate.
		locate();
		setModified(true);
	}

	public RelativeWindowModifier getMinMod()
	{
		return _minMod;
	}

	public void setMinMod(RelativeWindowModifier mod)
	{
		_minMod = mod;
		setModified(true);
	}

	public RelativeWindowModifier getMaxMod()
	{
		return _maxMod;
	}

	public void setMaxMod(RelativeWindowModifier mod)
	{
		_maxMod = mod;
		setModified(true);
	}

	/** The thresholds are in the units of the input series. */
	private void locate()
	{
		// A null input location is passed on as is.
		if (_thresholdMod != null)
			_thresholdMod.setLocation(_inputLocation);
	}

	/*---------------- the file ----------------*/

	protected boolean loadDocument(Document doc)
	{
		// Either a null document or a root of another name is rejected with false.
		Element root = doc == null ? null : doc.getRootElement();
		if (root == null || !"TimeWindowModAlt".equals(root.getName()))
		{
			System.out.println("loadDocument:not a Time Window Modifier Alternative Document");
			return false;
		}
		XMLUtilities.loadNamedType(root, this);
		String type = XMLUtilities.getChildElementAsString(root, "InputType", null);
		// valueOf takes the constant's name as saveData writes it; text that matches no constant
		// throws IllegalArgumentException.
		_inputType = type == null ? null : TimeWindowInputType.valueOf(type);
		List<DataLocation> locations = new ArrayList<DataLocation>();
		loadDataLocations(root, locations);
		// Only the first saved location is kept; with none, compute reports that there is no
		// input.
		_inputLocation = locations.isEmpty() ? null : locations.get(0);
		// One finder is shared by the three modifiers loaded here; modifiers given through the
		// setters bring their own.
		PeakFinder finder = new PeakFinder();
		Element e = root.getChild("ThresholdCrossing");
		if (e != null)
		{
			_thresholdMod = new ThresholdModifier(finder);
			// A missing PrePeak or PostPeak reads as 0, SearchFromPeak defaults to true and
			// Percent to false.
			_thresholdMod.setPrePeakThreshold(XMLUtilities.getAttributeValueAsDouble(e, "PrePeak", 0));
			_thresholdMod.setPostPeakThreshold(XMLUtilities.getAttributeValueAsDouble(e, "PostPeak", 0));
			_thresholdMod.setSearchFromPeak(Boolean.parseBoolean(e.getAttributeValue("SearchFromPeak", "true")));
			_thresholdMod.setThresholdIsPercent(Boolean.parseBoolean(e.getAttributeValue("Percent", "false")));
		}
		// A missing element gives null, so compute skips that step.
		_minMod = loadWindow(root.getChild("MinimumWindow"), finder);
		_maxMod = loadWindow(root.getChild("MaximumWindow"), finder);
		locate();
		return true;
	}

	private static RelativeWindowModifier loadWindow(Element e, PeakFinder finder)
	{
		if (e == null)
			return null;
		RelativeWindowModifier mod = new RelativeWindowModifier(finder);
		mod.setStartFilter(loadFilter(e.getChild("Start")));
		mod.setEndFilter(loadFilter(e.getChild("End")));
		return mod;
	}

	private static RelativeTimeFilter loadFilter(Element e)
	{
		// Missing attributes read as 0; e.g. Days="1" Hours="6" gives a span of 1 day 6 hours 0
		// minutes 0 seconds.
		return new RelativeTimeFilter(XMLUtilities.getAttributeValueAsInt(e, "Days", 0), XMLUtilities.getAttributeValueAsInt(e, "Hours", 0),
			XMLUtilities.getAttributeValueAsInt(e, "Minutes", 0), XMLUtilities.getAttributeValueAsInt(e, "Seconds", 0));
	}

	public boolean saveData(RmaFile file)
	{
		if (file == null)
			return false;
		// The same root name that loadDocument checks, so a saved file reloads.
		Element root = new Element("TimeWindowModAlt");
		XMLUtilities.saveNamedType(root, this);
		if (_inputType != null)
			root.addContent(new Element("InputType").setText(_inputType.name()));
		if (_thresholdMod != null)
		{
			Element e = new Element("ThresholdCrossing");
			e.setAttribute("PrePeak", String.valueOf(_thresholdMod.getPrePeakThreshold()));
			e.setAttribute("PostPeak", String.valueOf(_thresholdMod.getPostPeakThreshold()));
			e.setAttribute("SearchFromPeak", String.valueOf(_thresholdMod.isSearchFromPeak()));
			e.setAttribute("Percent", String.valueOf(_thresholdMod.getThresholdIsPercent()));
			root.addContent(e);
		}
		saveWindow(root, "MinimumWindow", _minMod);
		saveWindow(root, "MaximumWindow", _maxMod);
		List<DataLocation> locations = new ArrayList<DataLocation>();
		// A null model alternative leaves the location's own untouched; the list holds the input
		// location or nothing.
		getInputDataLocations(null, locations);
		saveDataLocations(root, locations);
		return writeXMLFile(new Document(root), file);
	}

	private static void saveWindow(Element root, String name, RelativeWindowModifier mod)
	{
		if (mod == null)
			return;
		Element e = new Element(name);
		// Start and End are written in pairs with the same attribute names that loadFilter reads.
		RelativeTimeFilter[] filters = {mod.getStartFilter(), mod.getEndFilter()};
		String[] names = {"Start", "End"};
		for (int i = 0; i < filters.length; i++)
		{
			Element f = new Element(names[i]);
			f.setAttribute("Days", String.valueOf(filters[i].getDays()));
			f.setAttribute("Hours", String.valueOf(filters[i].getHours()));
			f.setAttribute("Minutes", String.valueOf(filters[i].getMinutes()));
			f.setAttribute("Seconds", String.valueOf(filters[i].getSeconds()));
			e.addContent(f);
		}
		root.addContent(e);
	}

	/*---------------- the compute ----------------*/

	public boolean compute()
	{
		ComputeOptions co = getComputeOptions();
		// With no input location, no link or no DSS path, compute reports the missing input and
		// fails.
		DataLocation link = _inputLocation == null ? null : _inputLocation.getLinkedToLocation();
		if (link == null || link.getDssPath() == null)
		{
			addComputeErrorMessage(TimeWindowModI18n.getI18n("Compute.NoInput").format(getName()));
			return false;
		}
		// A DSS location names its own file; any other link is read from the simulation's DSS
		// file.
		String file = link instanceof DssDataLocation ? ((DssDataLocation) link).get_dssFile() : co.getDssFilename();
		RunTimeWindow window = co.getRunTimeWindow();
		DSSIdentifier id = new DSSIdentifier(file, link.getDssPath());
		// Only the current run window is read, so the peak is searched within it.
		id.setTimeWindow(window.getStartTime(), window.getEndTime());
		TimeSeriesContainer tsc = DssFileManagerImpl.getDssFileManager().readTS(id, true);
		// A failed read or a series with no values ends the compute with an error naming the file,
		// path and window.
		if (tsc == null || tsc.numberValues == 0)
		{
			addComputeErrorMessage(TimeWindowModI18n.getI18n("Compute.NoData").format(getName(), file, link.getDssPath(), window));
			return false;
		}
		PeakFinder finder = new PeakFinder();
		if (_thresholdMod != null)
			window = _thresholdMod.modifyTimeWindow(window, tsc);
		if (_minMod != null)
			window = _minMod.expandTimeWindow(window, tsc);
		if (_maxMod != null)
			window = _maxMod.limitTimeWindow(window, tsc);
		// Written back into the options that the plugin passed in before compute.
		co.setRunTimeWindow(window);
		// The reported peak time comes from a new finder run on the whole series read, not from
		// the modifiers' finder.
		addComputeMessage(TimeWindowModI18n.getI18n("Compute.Window").format(getName(), new HecTime(tsc.times[finder.findPeak(tsc)]).dateAndTime(4), window));
		return true;
	}

	public boolean cancelCompute()
	{
		return false;
	}

	public boolean isComputable()
	{
		return true;
	}

	public int getModelCount()
	{
		return 1;
	}

	public String getLogFile()
	{
		return null;
	}

	/** The input series, once its parameter is chosen. */
	public void getInputDataLocations(ModelAlternative modelAlt, List<DataLocation> elems)
	{
		// Until an input type is chosen there is no location, so nothing is added.
		if (_inputLocation == null)
			return;
		if (modelAlt != null)
			_inputLocation.setModelAlternative(modelAlt);
		elems.add(_inputLocation);
	}

	/** None: the alternative's result is the run window of the models after it. */
	public List<DataLocation> getOutputDataLocations(ModelAlternative modelAlt)
	{
		return new ArrayList<DataLocation>();
	}

	/** Takes the input location with its link. */
	public boolean setDataLocations(List<DataLocation> locations)
	{
		if (locations == null || locations.isEmpty())
			return false;
		// Entries after the first are ignored; a null or empty list returns false and keeps the
		// current location.
		_inputLocation = locations.get(0);
		locate();
		setModified(true);
		return true;
	}
}
