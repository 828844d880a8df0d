package hec2.wat.plugin.hs.hs2.ui;

import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

import rma.swing.EnabledJPanel;
import rma.swing.RmaJTable;

/**
 * The synthetic years summary tab: for each exceedance probability of the synthetic years, the
 * years that have it, their total weight and the incremental probability that they share.
 */
public class HsHydroHstSynthSumPanel extends EnabledJPanel
{
	private static final long serialVersionUID = 1L;

	private RmaJTable _sumTable;
	private Map<String, HsHydroHstSynthYrData> _synthTable;
	private List<String> _selectedSynthList;

	public HsHydroHstSynthSumPanel()
	{
		super(new BorderLayout());
		_sumTable = new RmaJTable(this);
		_sumTable.setEditable(false);
		add(_sumTable.getScrollPane(), BorderLayout.CENTER);
	}

	/**
	 * Shows the synthetic years of the table that are in the list, and keeps both so that
	 * updateTables() shows them again after they change.
	 */
	public void fillPanel(Map<String, HsHydroHstSynthYrData> synthTable, List<String> selectedSynthList)
	{
		_synthTable = synthTable;
		// Keeps the references, not copies, so updateTables() shows any edits the caller later
		// makes to the map or the list.
		_selectedSynthList = selectedSynthList;
		updateTables();
	}

	/**
	 * Fills the table again from the synthetic years given to fillPanel.
	 */
	public void updateTables()
	{
		List<HsHydroHstSynthYrData> synthList = new ArrayList<HsHydroHstSynthYrData>();
		// A null list gives an empty table, and names missing from the map are skipped.
		for (int i = 0; _selectedSynthList != null && i < _selectedSynthList.size(); i++)
		{
			HsHydroHstSynthYrData syn = _synthTable.get(_selectedSynthList.get(i));
			if (syn != null)
			{
				synthList.add(syn);
			}
		}
		fillTable(synthList);
	}

	/**
	 * Fills the table: a row for each exceedance probability, the highest first.
	 */
	private void fillTable(List<HsHydroHstSynthYrData> synthList)
	{
		List<Integer> indexEPList = new ArrayList<Integer>();
		List<Double> sortedEPList = new ArrayList<Double>();
		List<Double> totIncProbsList = new ArrayList<Double>();
		List<Double> totWeightList = new ArrayList<Double>();
		// Fills the four lists. indexEPList runs parallel to synthList and gives each year's row
		// in sortedEPList.
		HsHydroHstSynthYrData.getSYListData(synthList, indexEPList, sortedEPList, totIncProbsList, totWeightList);
		String[] headers = {HydrologicSamplingI18n.getI18n("HSPanel.Label.ExcPr").getText(),
			HydrologicSamplingI18n.getI18n("HSPanel.Label.SynYrs").getText(),
			HydrologicSamplingI18n.getI18n("HSPanel.Label.TotWg").getText(),
			HydrologicSamplingI18n.getI18n("HSPanel.Label.TotIP").getText()};
		DefaultTableModel model = new DefaultTableModel(headers, 0);
		for (int ep = 0; ep < sortedEPList.size(); ep++)
		{
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < synthList.size(); i++)
			{
				// The Integer is unboxed against the int, so this compares values, not references.
				if (indexEPList.get(i) == ep)
				{
					names.add(synthList.get(i).getName());
				}
			}
			// Probability to 4 places, weight to 2 and incremental probability to 6.
			model.addRow(new Object[] {String.format("%.4f", sortedEPList.get(ep)), String.join(", ", names),
				String.format("%.2f", totWeightList.get(ep)), String.format("%.6f", totIncProbsList.get(ep))});
		}
		_sumTable.setModel(model);
	}
}
