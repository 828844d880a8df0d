/*
 * Uses a card layout to switch between a tabbed pane of per-event perception threshold panels and
 * one single threshold panel. fillPanel accepts only a PerceptionThresholdAnalysis or null. It
 * turns on ignoring of modified events and then, on the event thread, asks the parent
 * VolumeDurationEditor's options tab whether historic events are used. If they are, one tab is
 * rebuilt per historic event key. Otherwise the single panel is shown and filled.
 */
package hec2.ssp.ui;

import hec.lang.NamedType;

import hec2.gfa.model.EventList;
import hec2.ssp.editors.AbstractFrequencyEditor;
import hec2.ssp.editors.VolumeDurationEditor;
import hec2.ssp.model.PerceptionThresholdAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.CardLayout;
import java.awt.EventQueue;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JTabbedPane;

/**
 * Perception threshold option panel for Volume Duration Analysis
 */

public class VDAPerceptionThresholdPanel extends AbstractHelpPanel
{
	/**
	 * These are card names, passed to CardLayout.show to pick the visible child.
	 */
	private static final String TABBED_PANE = "tabbedPane";
	private static final String PERCEPTIONS = "perceptions";
	private JTabbedPane _tabbedPane;
	private String _tabName;
	private AbstractFrequencyEditor _parent;
	private PerceptionThresholdsPanel _perceptionsPanel;
	
	public VDAPerceptionThresholdPanel(AbstractFrequencyEditor editorParent)
	{
		super(new CardLayout());
		_parent = editorParent;
		buildControls();
		addListeners();
	}

	protected void buildControls()
	{
		_tabName = SSPI18n.getI18n("PercepThresholdPanel.Name").getText();
		_tabbedPane = new JTabbedPane();
		add(_tabbedPane, TABBED_PANE);
		// The single panel is built once and reused, while the tabbed pane's contents are rebuilt
		// on every fill.
		_perceptionsPanel = new PerceptionThresholdsPanel(_parent);
		add(_perceptionsPanel, PERCEPTIONS);
	}

	protected void addListeners()
	{
		System.out.println("addListeners TODO implement me");

	}

	@Override
	protected String getHelpIDString()
	{
		System.out.println("getHelpIDString TODO implement me");
		return null;
	}
	
	/**
	 * Returns the localized name read once in buildControls.
	 */
	public String getTabname()
	{
		return _tabName;
	}

	public void fillPanel(final NamedType dobj)
	{
		// Any other object type is ignored without effect.
		if (dobj instanceof PerceptionThresholdAnalysis || dobj == null)
		{
			// Modified events stay ignored until the deferred Runnable finishes, covering
			// everything the fill triggers.
			setIgnoreModifiedEvents(true);
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					// The cast requires the parent to be a VolumeDurationEditor whose options
					// panel is a VolumeDurationOptionsTab; otherwise it throws on the event
					// thread.
					VolumeDurationOptionsTab optionsPanel = (VolumeDurationOptionsTab)((VolumeDurationEditor)_parent).getOptionsPanel();
					if (optionsPanel.useHistoricEvents())
					{
						((CardLayout)getLayout()).show(VDAPerceptionThresholdPanel.this, TABBED_PANE);
						
						Map<Integer, EventList> eventMap = optionsPanel.getHistoricEventMap();
						Set<Integer> keys = eventMap.keySet();
						Iterator<Integer> iter = keys.iterator();
						// Discards the previous tabs before adding new ones. Each map key becomes
						// the new panel's string argument, so key 3 is passed as "3".
						_tabbedPane.removeAll();
						while (iter.hasNext())
						{
							PerceptionThresholdsPanel panel = new PerceptionThresholdsPanel(_parent, String.valueOf(iter.next()));
							panel.fillPanel(dobj);
							_tabbedPane.addTab(panel.getTabname(), panel);
						}
					}
					else
					{
						((CardLayout)getLayout()).show(VDAPerceptionThresholdPanel.this, PERCEPTIONS);
						_perceptionsPanel.fillPanel(dobj);
					}
					setIgnoreModifiedEvents(false);
				}
			});
		}
	}
		

	public boolean savePanel(NamedType dobj)
	{
		System.out.println("savePanel TODO implement me");
		return false;
	}

}
