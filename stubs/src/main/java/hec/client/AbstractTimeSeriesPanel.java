// Stand-in for the data library's time-series editor panel: a panel that fills itself from a named data object and saves back to it.
package hec.client;

import hec.lang.NamedType;

import javax.swing.JPanel;

public abstract class AbstractTimeSeriesPanel extends JPanel
{
	public abstract void fillPanel(NamedType dobj);

	public abstract boolean savePanel();

	public abstract boolean savePanel(NamedType dobj);
}
