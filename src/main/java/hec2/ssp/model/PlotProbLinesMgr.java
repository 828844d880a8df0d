package hec2.ssp.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.util.XMLUtilities;

import hec2.ssp.util.SSPI18n;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Holds the configuration information for Plot Probability Lines.
 *
 */
public class PlotProbLinesMgr extends AbstractXMLManager
{
	/**
	 * getPlotLines hands out copies of this list, but the PlotProbLine objects themselves are
	 * shared.
	 */
	private List<PlotProbLine> _plotLines = new ArrayList<>();

	/**
	 * Constructor for a new PlotProbLinesMgr object.
	 */
	public PlotProbLinesMgr()
	{
	}

	/**
	 * @see com.rma.model.AbstractXMLManager#loadDocument(org.jdom.Document)
	 */
	protected boolean loadDocument(final Document doc)
	{
		if(doc == null)
		{
			return false;
		}

		// Cleared first so that reloading does not append to lines loaded earlier.
		_plotLines.clear();

		final Element root = doc.getRootElement();

		// Load the named type information
		XMLUtilities.loadNamedType(root, this);

		final Element linesElem = root.getChild("PlotProbLines");

		// A document without the lines element loads as an empty list, not as the defaults.
		if(linesElem == null)
		{
			return true;
		}

		final List kids = linesElem.getChildren();
		for(int i = 0; i < kids.size(); i++)
		{
			final Element child = (Element) kids.get(i);

			final PlotProbLine ppl = new PlotProbLine();

			// Children that are not PlotProbLine elements are skipped.
			if(ppl.loadData(child) == true)
			{
				_plotLines.add(ppl);
			}
		}

		return true;
	}

	/**
	 * @see com.rma.model.AbstractXMLManager#saveData(com.rma.io.RmaFile)
	 */
	@Override
	public boolean saveData(final RmaFile file)
	{
		// Always returns true.
		final Element root = new Element("PlotProbLinesMgr");

		final Document doc = new Document(root);

		XMLUtilities.saveNamedType(root, this);

		final Element linesElem = new Element("PlotProbLines");
		root.addContent(linesElem);

		for(int i = 0; i < _plotLines.size(); i++)
		{
			final PlotProbLine ppl = _plotLines.get(i);
			ppl.saveData(linesElem);
		}

		writeXMLFile(doc, file);

		return true;
	}

	/**
	 * Creates the default probability lines.
	 */
	public void createDefaults()
	{
		_plotLines.clear();

		final String[] labels = SSPI18n.getI18n("PlotProbLines.Labels").getStringArray();
		final String[] returnPeriods = SSPI18n.getI18n("PlotProbLines.ReturnPeriods").getStringArray();
		final double[] values = SSPI18n.getI18n("PlotProbLines.Values").getDoubleArray();

		// The three resource arrays are paired by index, and only the shortest length is used. For
		// example, 5 labels, 4 return periods and 5 values give 4 lines.
		int cnt = Math.min(labels.length, returnPeriods.length);
		cnt = Math.min(cnt, values.length);

		for(int i = 0; i < cnt; i++)
		{
			final PlotProbLine ppl = new PlotProbLine();
			ppl.setLabel(labels[i]);
			ppl.setReturnPeriod(returnPeriods[i]);
			ppl.setValue(values[i]);

			_plotLines.add(ppl);
		}
	}

	/**
	 * Returns the labels string array.
	 * @return STring array with all the plot label values.
	 */
	public String[] getPlotLabels()
	{
		final int size = _plotLines.size();
		final String[] labels = new String[size];

		for(int i = 0; i < size; i++)
		{
			labels[i] = _plotLines.get(i).getLabel();
		}

		return labels;
	}

	/**
	 * Returns the return periods string array.
	 * @return STring array with all the return period values.
	 */
	public String[] getReturnPeriods()
	{
		final int size = _plotLines.size();
		final String[] periods = new String[size];

		for(int i = 0; i < size; i++)
		{
			periods[i] = _plotLines.get(i).getReturnPeriod();
		}

		return periods;
	}

	/**
	 * Returns the return values double array.
	 * @return double array with all the values for each line.
	 */
	public double[] getValues()
	{
		final int size = _plotLines.size();
		final double[] values = new double[size];

		for(int i = 0; i < size; i++)
		{
			values[i] = _plotLines.get(i).getValue();
		}

		return values;
	}

	/**
	 * Sets the user defined Plot Probability Lines to plot on the graph.
	 * @param lines List of PlotProbLine objects to set the current lines to.
	 */
	public void setPlotLines(final List<PlotProbLine> lines)
	{
		// A null list restores the defaults rather than leaving the list empty; either way the
		// manager is marked modified. The given PlotProbLine objects are stored, not copied.
		_plotLines.clear();
		if(lines == null)
		{
			createDefaults();
			setModified(true);
			return;
		}
		_plotLines.addAll(lines);
		setModified(true);
	}

	/**
	 * Returns the list of all the probability plot lines set by the user.
	 * @return A copy of the list of all probability plot lines, empty if we
	 * have none.
	 */
	public List<PlotProbLine> getPlotLines()
	{
		final List<PlotProbLine> lines = new ArrayList<>(_plotLines.size());

		lines.addAll(_plotLines);

		return lines;
	}
}
