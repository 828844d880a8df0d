/*
 * Shows a balanced hydrograph analysis's frequency curves as one panel per duration, laid side by
 * side in a single row that scrolls horizontally. fillPanel rebuilds the row from the analysis's
 * curve data. setDurationDays rebuilds it from a list of duration strings, reusing panels whose
 * duration already matches. savePanel writes each panel's curve data back into the analysis in
 * on-screen order. The remaining public methods pass one value or action to every duration panel
 * in turn.
 */
package hec2.ssp.ui;

import hec.lang.NamedType;

import hec2.ssp.editors.AbstractFrequencyEditor;
import hec2.ssp.editors.BalancedHydrographEditor;
import hec2.ssp.model.BalancedHydrographAnalysis;
import hec2.ssp.model.FreqCurveData;
import hec2.ssp.util.SSPI18n;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.swing.RmaInsets;

public class FrequencyCurvesTab extends AbstractHelpPanel
{
	/**
	 * Holds the duration panels in display order; every method that reads or updates the panels
	 * walks this pane's components.
	 */
	private JPanel _contentPane;
	private String _tabName;
	/**
	 * Set only by fillPanel and null until then; savePanel falls back to it when it is not handed
	 * an analysis.
	 */
	private BalancedHydrographAnalysis _analysis;
	private AbstractFrequencyEditor _editor;

	
	public FrequencyCurvesTab(AbstractFrequencyEditor editor)
	{
		super(new GridBagLayout());
		_editor = editor;
		buildControls();
		addListeners();
	}
	
	
	/**
	 * The outer panel holds only the scroll pane, which fills it; with vertical scrolling turned
	 * off, a row wider than the view scrolls sideways.
	 */
	protected void buildControls()
	{
		_tabName = SSPI18n.getI18n("FreqCurvePanel.Title").getText();
		_contentPane = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;

			
		JScrollPane sp = new JScrollPane(_contentPane, 
								JScrollPane.VERTICAL_SCROLLBAR_NEVER,
								JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		add(sp, gbc);
	}

	protected void addListeners()
	{
	}
	
	@Override
	protected String getHelpIDString()
	{
		System.out.println("getHelpIDString TODO implement me");
		return null;
	}

	@Override
	public String getTabname()
	{
		return _tabName;
	}

	public void setDurationDays(List<String> days)
	{
		// The old components are captured before removeAll so getCurvePanel can reuse matching
		// panels and keep their contents. For example, with panels "1" and "3" and days ["3","5"],
		// panel "3" is kept, a new "5" is built and "1" is dropped.
		Component [] comps = _contentPane.getComponents();
		_contentPane.removeAll();

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		for (int d = 0; d < days.size(); d++ )
		{
			FrequencyCurveDurationPanel panel = getCurvePanel(days.get(d), comps);
			panel.setDurationDay(days.get(d));
			
			// Each panel takes one column of the same row; giving the last one REMAINDER closes
			// that row.
			if ( d == days.size() -1 )
			{
				gbc.gridwidth = GridBagConstraints.REMAINDER;
			}
			_contentPane.add(panel, gbc);
			panel.setDurationDay(days.get(d));
		}
	}

	/**
	 * Returns the first panel in comps whose duration equals durationDay; a null comps or a null
	 * or empty day skips the search. A new panel gets the frequency percents from the editor's
	 * general tab, which relies on the editor being a BalancedHydrographEditor.
	 */
	private FrequencyCurveDurationPanel getCurvePanel(String durationDay,
			Component[] comps)
	{
		if ( comps != null && durationDay != null && durationDay.length() > 0)
		{
			for (int c = 0; c < comps.length; c++)
			{
				if ( comps[c] instanceof FrequencyCurveDurationPanel)
				{
					FrequencyCurveDurationPanel panel = (FrequencyCurveDurationPanel) comps[c];
					if ( panel.getDurationDay().equals(durationDay))
					{
						return panel;
					}
					
				}
			}
		}	
		// need a new panel
		FrequencyCurveDurationPanel panel = new FrequencyCurveDurationPanel(_editor);
		panel.setFrequencies(((BalancedHydrographEditor)_editor).getGeneralTab().getFrequencyPercents());
		panel.setDurationDay(durationDay);	
		return panel;
	}

	public void fillPanel(NamedType dobj)
	{
		if ( ! (dobj instanceof BalancedHydrographAnalysis))
		{
			return;
		}
		_analysis  = (BalancedHydrographAnalysis) dobj;
		List<FreqCurveData> freqCurveData = _analysis.getFreqCurveData();
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		
		_contentPane.removeAll();
		for (int i = 0; i < freqCurveData.size(); i++)
		{
			FreqCurveData fcd = freqCurveData.get(i);
			// Passing null comps skips the search, so each entry gets a freshly built panel; the
			// numeric duration is turned into a string by concatenation.
			FrequencyCurveDurationPanel panel = getCurvePanel(""+fcd.getDurationDay(), null);
			if ( i == freqCurveData.size() -1 )
			{
				gbc.gridwidth = GridBagConstraints.REMAINDER;
			}
			_contentPane.add(panel, gbc);
			// The stored curve data is loaded after the panel is added, and its duration is then
			// set from the same entry.
			panel.setFrequencyCurveData(fcd);
			panel.setDurationDay(""+fcd.getDurationDay());
		}

	}

	/**
	 * Always returns true; when dobj is not an analysis and fillPanel has never run, nothing is
	 * written.
	 */
	public boolean savePanel(NamedType dobj)
	{
		BalancedHydrographAnalysis gfa;
		if ( dobj instanceof BalancedHydrographAnalysis)
		{
			gfa = (BalancedHydrographAnalysis)dobj;
		}
		else
		{
			gfa = _analysis;
		}
		if ( gfa == null)
		{
			return true;
		}
		Component [] comps = _contentPane.getComponents();
		List<FreqCurveData> data = new ArrayList<FreqCurveData>();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof FrequencyCurveDurationPanel)
			{
				FrequencyCurveDurationPanel curvePanel = (FrequencyCurveDurationPanel) comps[i];
				FreqCurveData freqCurve = curvePanel.getFrequencyCurveData();
				data.add(freqCurve);
			}
		}
		// The analysis's list is replaced as a whole, so panel order becomes list order.
		gfa.setFreqCurveData(data);
		return true;
	}
	
	public void setDurationDayForTabAt(int panelNum, String durationDay)
	{
		Component [] comps = _contentPane.getComponents();
		// The index counts the pane's components; an index at or past the end is ignored.
		if ( panelNum >= comps.length)
		{
			return;
		}
		
		if ( comps[panelNum] instanceof FrequencyCurveDurationPanel)
		{
			FrequencyCurveDurationPanel panel = (FrequencyCurveDurationPanel) comps[panelNum];
			panel.setDurationDay(durationDay);
		}
	}

	public void updateDataInfo(String cpart, String units)
	{
		Component [] comps = _contentPane.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if ( comps[i] instanceof FrequencyCurveDurationPanel)
			{
				FrequencyCurveDurationPanel panel = (FrequencyCurveDurationPanel) comps[i];
				panel.updateDataInfo(cpart, units);
			}
		}
	}

	/**
	 * Stops at the first panel whose compute fails, so later panels are not computed and false is
	 * returned.
	 */
	public boolean computeAll()
	{
		Component [] comps = _contentPane.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if ( comps[i] instanceof FrequencyCurveDurationPanel)
			{
				FrequencyCurveDurationPanel panel = (FrequencyCurveDurationPanel) comps[i];
				if (!panel.computeAction())
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Every duration panel receives the same frequency array.
	 */
	public void updateFrequencyCurves(double[] freqCurve)
	{
		Component [] comps = _contentPane.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if ( comps[i] instanceof FrequencyCurveDurationPanel)
			{
				FrequencyCurveDurationPanel panel = (FrequencyCurveDurationPanel) comps[i];
				panel.setFrequencies(freqCurve);
			}
		}
		
	}

}
