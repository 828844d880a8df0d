/*
 * Edits the Bulletin 17B options of a frequency analysis in three side-by-side sub-panels: low
 * outlier threshold, historic data with its high outlier threshold, and user-specified frequency
 * ordinates. fillPanel copies the settings of a Bulletin17BAnalysis into the sub-panels and
 * remembers that analysis. savePanel later reads the sub-panels back into the remembered analysis
 * rather than into its argument, so fillPanel must run first. If fillPanel receives any other
 * object, savePanel does nothing.
 */
package hec2.ssp.ui;

import hec.lang.NamedType;

import hec2.gfa.model.Event;
import hec2.ssp.editors.AbstractFrequencyEditor;
import hec2.ssp.model.Bulletin17BAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import rma.swing.RmaInsets;
import rma.util.RMAUtil;

public class Bullentin17bOptionsPanel extends AbstractHelpPanel implements OptionsPanel
{
    private LowOutlierPanel _outlierPanel;
    private HistoricDataPanel _historicPeriodPanel;
    private UserSpecifiedFreqOrdinatesPanel _freqOrdPanel;
    /**
     * Looked up once, when the panel is built, so getTabname returns the same text for the panel's
     * whole life.
     */
    private String _tabName = SSPI18n.getI18n("FfaOptionsPanel.Tabname").getText();
    /**
     * Set by fillPanel and used by savePanel as the object it writes to; null when the last filled
     * object was not a Bulletin17BAnalysis.
     */
    private Bulletin17BAnalysis _analysis;
    private AbstractFrequencyEditor _parent;

    public Bullentin17bOptionsPanel(AbstractFrequencyEditor parent)
    {
        super(new GridBagLayout());
        _parent = parent;
        buildControls();
    }
    
    /**
     * The call order fixes the grid columns: outlier panel in column 0, historic panel in 1,
     * ordinates panel in 2, all in row 0. The sub-panels exist before addListeners runs, so an
     * override of that empty hook can attach to them.
     */
    protected void buildControls()
    {
        createOutlierPanel();
        createHistoricPeriodPanel();
        createFreqOrdPanel();
        addListeners();
    }
    
    protected void createOutlierPanel()
    {
        _outlierPanel = new LowOutlierPanel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // Extra width is shared in the ratio 0.8 : 2 : 0.8 across the three columns; for example,
        // 360 spare pixels give 80, 200 and 80.
        gbc.weightx = .8;
        gbc.weighty = .5;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5500;
        add(_outlierPanel, gbc);
    }
    
    protected void createHistoricPeriodPanel()
    {
        _historicPeriodPanel = new HistoricDataPanel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 2;
        gbc.weighty = 0;
        // Adds 50 pixels to the historic panel's minimum width, on top of its preferred size.
        gbc.ipadx = 50;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5500;
        add(_historicPeriodPanel, gbc);
    }

    protected void createFreqOrdPanel()
    {
        _freqOrdPanel = new UserSpecifiedFreqOrdinatesPanel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = .8;
        gbc.weighty = .0001;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_freqOrdPanel, gbc);
    }
    
    protected void addListeners()
    {
    }
    
    @Override
    protected String getHelpIDString()
    {
        return SSPI18n.getI18n("FfaOptionsPanel.HelpID").getText();
    }

    @Override
    public String getTabname()
    {
        return _tabName;
    }

    /**
     * Anything that is not a Bulletin17BAnalysis clears the remembered analysis and leaves the
     * sub-panels showing whatever they held before.
     */
    public void fillPanel(NamedType dobj)
    {
        if (!(dobj instanceof Bulletin17BAnalysis))
        {
            _analysis = null;
            return;
        }
        _analysis = (Bulletin17BAnalysis)dobj;
        _outlierPanel.fillPanel(_analysis.useLowOutlierThreshold(), 
                _analysis.getLowOutlierThreshhold());
        _historicPeriodPanel.fillPanel(_analysis.useHistoricData(), 
                _analysis.getHighOutlierThreshhold(),
                _analysis.getHistoricStartYear(), 
                _analysis.getHistoricEndYear(), 
                _analysis.getHistoricFlows());
        _freqOrdPanel.fillPanel(_analysis.useNonStandardValues(), _analysis.getFrequencyOrdinates());
        // Reset after loading so that the values just copied in are not reported as user edits.
        setModified(false);
    }

    /**
     * The dobj argument is ignored; values go into the analysis remembered by fillPanel, and the
     * method reports success even when there is nothing to save.
     */
    public boolean savePanel(NamedType dobj)
    {
        if (_analysis == null)
        {
            return true;
        }
        
        _analysis.setUseLowOutlierThreshold(_outlierPanel.usingLowOutlier());
        _analysis.setHighOutlierThreshhold(_historicPeriodPanel.getHighThreshholdFlowValue());
        _analysis.setLowOutlierThreshhold(_outlierPanel.getLowOutlierValue());
        _analysis.setUseHistoricData(_historicPeriodPanel.useHistoricData());
        _analysis.setHistoricEndYear(_historicPeriodPanel.getHistoricEndYear());
        _analysis.setHistoricStartYear(_historicPeriodPanel.getHistoricStartYear());
        _analysis.setHistoricFlows(_historicPeriodPanel.getHistoricFlows());
        _analysis.setUseNonStandardValues(_freqOrdPanel.useNonStandardValues());
        _analysis.setFrequencyOrdinates(_freqOrdPanel.getFrequencyValues());
        
        // Clears the modified flags of the outlier panel's child components once its values have
        // been stored.
        RMAUtil.setChildrenUnmodified(_outlierPanel);
        return true;
    }
    
    @Override
    public List<Event> getHistoricFlows()
    {
        // Returns null rather than the edited list when the historic data option is off.
        if(_historicPeriodPanel.useHistoricData())
        {
            return _historicPeriodPanel.getHistoricFlows();  
        }
        return null;
    }
    
    @Override
    public void setHistoricEventsEnabled(boolean enabled)
    {
        _historicPeriodPanel.setHistoricEventsEnabled(enabled);   
    }
}
