/*
 * Edits a RelativeWindowModifier through two RelativeFilterPanel sub-panels placed side by side:
 * the left one holds the window start and the right one the window end, each an offset from the
 * peak. Both sub-panels use the same positive-only constraint. The start offset is negated on save
 * and negated back on fill, while the end offset passes through unchanged. fillPanel clears both
 * sub-panels first, so a null modifier leaves the panel blank.
 */
package hec2.wat.plugin.timewindowmod.ui;

import hec2.plugin.timewindow.filter.RelativeTimeFilter;
import hec2.plugin.timewindow.modifier.RelativeWindowModifier;
import hec2.plugin.timewindow.ui.RelativeFilterPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import rma.swing.RmaJPanel;

/**
 * Panel for use with a min,max,or other relative modifier
 *
 */
public class MinimumTimeWindowPanel extends RmaJPanel
{
    private RelativeFilterPanel _startPanel;
    private RelativeFilterPanel _endPanel;
    private JTextField _label;
    
    public MinimumTimeWindowPanel()
    {
        initComponents();
    }

    private void initComponents()
    {
        setLayout(new GridBagLayout());
        
        // The start is entered as a positive amount like the end; savePanel negates it so the
        // modifier receives a negative start offset.
        _startPanel = new RelativeFilterPanel(RelativeFilterPanel.Constraint.ONLY_POS);
        _startPanel.setBorder(new TitledBorder(null, "Start Relative to Peak", TitledBorder.LEADING, TitledBorder.TOP, null, null));
       
        GridBagConstraints gbcStart = new GridBagConstraints();
        gbcStart.insets = new Insets(0, 0, 5, 5);
        gbcStart.weighty=.5;
        gbcStart.weightx=1;
        gbcStart.anchor=GridBagConstraints.NORTHWEST;
        gbcStart.fill = GridBagConstraints.BOTH;
        gbcStart.gridx = 0;
        gbcStart.gridy = 0;
        add(_startPanel,gbcStart);
        
        
        _endPanel = new RelativeFilterPanel(RelativeFilterPanel.Constraint.ONLY_POS);
        _endPanel.setBorder(new TitledBorder(null, "End Relative to Peak", TitledBorder.LEADING, TitledBorder.TOP, null, null));
         
        GridBagConstraints gbcEnd = new GridBagConstraints();
        gbcEnd.insets = new Insets(0, 0, 5, 0);
        gbcEnd.weighty=.5;
        gbcEnd.weightx=1;
        gbcEnd.anchor=GridBagConstraints.NORTHWEST;
        gbcEnd.fill = GridBagConstraints.BOTH;
        gbcEnd.gridx = 1;
        gbcEnd.gridy = 0;
        add(_endPanel,gbcEnd);
        
        
        
    }

    /**
     * Example: a start entry of 2 days 6 hours is stored as -2 days, -6 hours, 0 minutes, 0
     * seconds, and an end entry of 1 day is stored as is.
     */
    public void savePanel(RelativeWindowModifier minMod)
    {
        RelativeTimeFilter startFilter = _startPanel.buildTimeFilter();
        RelativeTimeFilter endFilter = _endPanel.buildTimeFilter();
        
        minMod.setStartFilter(invert(startFilter));
        minMod.setEndFilter(endFilter);
    }
    /**
     * Negates each of the four components separately and builds a new filter. Applying it twice
     * gives back the original values, which is why savePanel and fillPanel can both use it.
     */
    private RelativeTimeFilter invert(RelativeTimeFilter filter)
    {
        return new RelativeTimeFilter(-1*filter.getDays(), -1*filter.getHours(), -1*filter.getMinutes(), -1*filter.getSeconds());
    }
    public void fillPanel(RelativeWindowModifier minMod)
    {
        clearPanel();
        if(minMod == null)
            return;
        // Requires the modifier's start and end filters to be RelativeTimeFilter instances,
        // because both are cast. The start filter must also be non-null, because invert reads its
        // components.
        _startPanel.fillPanel(invert((RelativeTimeFilter)minMod.getStartFilter()));
        _endPanel.fillPanel((RelativeTimeFilter)minMod.getEndFilter());
    }
    
    private void clearPanel()
    {
        _startPanel.clearPanel();
        _endPanel.clearPanel();
    }

}
