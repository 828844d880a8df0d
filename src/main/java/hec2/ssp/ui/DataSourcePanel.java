/*
 * Swing panel where the user picks a data type (time series or paired data) and a data source
 * through a group of radio buttons. Each radio's action listener shows the card in _cardPanel
 * whose key equals the radio's text. fillPanel, savePanel and getTimeSeriesContainers hand off to
 * the sub-panel of whichever radio is currently selected. fillPanel stores the edited Data object
 * in _data, which savePanel then writes into. The two convertData overloads rewrite a container's
 * values and units, in place, into the unit system of the browser's current project, telling the
 * user through dialogs.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.gui.AbstractEditorPanel;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;

import hec2.ssp.editors.DataEditor;
import hec2.ssp.model.Data;
import hec2.ssp.util.SSPI18n;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJRadioButton;

/**
 * Built entirely by the constructor through buildControls, which must run before any other method
 * because every field is filled there.
 */
public class DataSourcePanel extends AbstractEditorPanel
	implements TimeSeriesPanel
{
    private DssDataPanel               _dssPanel;
    private ExcelDataPanel             _excelPanel;
    private ManualDataPanel            _manualPanel;
    private USGSDataPanel              _usgsPanel;
    private TextFileDataPanel          _textPanel;
    private EarthInfoDataPanel         _earthInfoPanel;
    
    private RmaJRadioButton            _dssRadio;
    private RmaJRadioButton            _excelRadio;
    private RmaJRadioButton            _manualRadio;
    private RmaJRadioButton            _usgsRadio;
    private RmaJRadioButton            _textRadio;
    private RmaJRadioButton            _earthInfoRadio;

    /**
     * Text returned by getTabname, resolved once when the panel is created.
     */
    private String                     _tabName = 
	SSPI18n.getI18n("DataSourcePanel.TabName").getText();
    /**
     * Uses CardLayout keyed by each sub-panel's getTabname(); switching works only while those
     * keys equal the matching radio texts.
     */
    private JPanel                     _cardPanel;

    /**
     * setSelectedRadio casts every child of this panel to JRadioButton, so only radio buttons may
     * be added to it.
     */
    private JPanel                     _radioPanel;
    
    /**
     * Null when fillPanel was given something other than a Data; savePanel then saves nothing and
     * reports success.
     */
    private Data                       _data;
    /**
     * Owning editor, used for the DSS file name and to enable or disable its plot and tabulate
     * buttons.
     */
    private DataEditor                 _parent;
    private JPanel                     _dataTypePanel;
    private RmaJComboBox               _dataTypeCombo;
    

    public DataSourcePanel(DataEditor parent)
    {
	super(new GridBagLayout());
	_parent = parent;
	buildControls();
    }
    
    /**
     * Lays out three rows on this panel: the data type combo in row 0, the bordered radio strip in
     * row 1, and the card panel in row 2. The card panel is the only row with weighty 1.0, so it
     * takes all extra height.
     */
    protected void buildControls()
    {
	GridBagConstraints gbc = new GridBagConstraints();
	
	_dataTypePanel = new JPanel( new GridBagLayout());
	
	gbc.gridx = 0;
	gbc.gridy = 0;
	// REMAINDER lets the data type row span the full width of this panel.
	gbc.gridwidth = GridBagConstraints.REMAINDER;
	gbc.weightx = 1.0;
	gbc.weighty = 0.0;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.insets = RmaInsets.INSETS5505;
	add(_dataTypePanel,gbc);

	JLabel label = SSPI18n.getI18n("DataSourcePanel.Label.DataType").createJLabel();
	
	// RELATIVE places the label and then the combo one after another along the same row of the
	// inner panel.
	gbc.gridx = GridBagConstraints.RELATIVE;
	gbc.gridy = GridBagConstraints.RELATIVE;
	gbc.gridwidth = 1;
	gbc.weightx = 0.0;
	gbc.weighty = 0.0;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.NONE;
	gbc.insets = RmaInsets.INSETS5505;
	_dataTypePanel.add(label,gbc);

	String dataTypes[] = 
	    {
		SSPI18n.getI18n("DataSourcePanel.DataType.TimeSeries").getText(),
		SSPI18n.getI18n("DataSourcePanel.DataType.PairedData").getText(),
	    };
	
	_dataTypeCombo = new RmaJComboBox( dataTypes );
	label.setLabelFor(_dataTypeCombo);
	
	gbc.gridx = GridBagConstraints.RELATIVE;
	gbc.gridy = GridBagConstraints.RELATIVE;
	gbc.gridwidth = 1;
	gbc.weightx = 1.0;
	gbc.weighty = 0.0;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.NONE;
	gbc.insets = RmaInsets.INSETS5505;
	_dataTypePanel.add(_dataTypeCombo,gbc);
	
	
	_radioPanel = new JPanel(new GridBagLayout());
	 String title = SSPI18n.getI18n("DataSourcePanel.LocationPanel.Title").getText();
	_radioPanel.setBorder(BorderFactory.createTitledBorder(title));
	
	gbc.gridx =0;
	// Row 1 sits under the data type row; gridwidth is still 1 from the combo's constraints.
	gbc.gridy = 1;
	gbc.weightx = 1.0;
	gbc.weighty = 0.0;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.insets = RmaInsets.INSETS0000;
	add(_radioPanel,gbc);
	
	_dssRadio = (RmaJRadioButton)
	    SSPI18n.getI18n("DssDataPanel.TabName").createJRadioButton();
	_dssRadio.setModifiable(false);
	
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.weightx = 0.1;
	gbc.weighty = 0.0;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.NONE;
	gbc.insets = RmaInsets.INSETS0505;
	_radioPanel.add(_dssRadio,gbc);
	
	_usgsRadio = (RmaJRadioButton)
	    SSPI18n.getI18n("UsgsDataPanel.TabName").createJRadioButton();
	_usgsRadio.setModifiable(false);

	gbc.gridx = 1;
	gbc.gridy = 0;
	gbc.weightx = 0.1;
	gbc.weighty = 0.0;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.NONE;
	gbc.insets = RmaInsets.INSETS0505;
	_radioPanel.add(_usgsRadio,gbc);
	
	_excelRadio = (RmaJRadioButton)
	    SSPI18n.getI18n("ExcelDataPanel.TabName").createJRadioButton();
	_excelRadio.setModifiable(false);
	
	gbc.gridx = 2;
	gbc.gridy = 0;
	gbc.weightx = 0.1;
	gbc.weighty = 0.0;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.NONE;
	gbc.insets = RmaInsets.INSETS0505;
	_radioPanel.add(_excelRadio,gbc);
	
	_manualRadio = (RmaJRadioButton)
	    SSPI18n.getI18n("ManualDataPanel.TabName").createJRadioButton();
    _manualRadio.setModifiable(false);
    
    gbc.gridx = 3;
    gbc.gridy = 0;
    gbc.weightx = 0.1;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS0505;
    _radioPanel.add(_manualRadio,gbc);
    
	// The text radio gets weightx 1.0 while the earlier radios get 0.1, so it takes up most of the
	// strip's spare width.
	_textRadio = (RmaJRadioButton)SSPI18n.getI18n("TextFileDataPanel.TabName").createJRadioButton();
	_textRadio.setModifiable(false);
	gbc.gridx = 4;
	gbc.gridy = 0;
	gbc.weightx = 1.0;
	gbc.weighty = 0.0;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.insets = RmaInsets.INSETS0505;
	_radioPanel.add(_textRadio,gbc);
	
	_earthInfoRadio = (RmaJRadioButton)SSPI18n.getI18n("EarthInfoDataPanel.TabName").createJRadioButton();
	_earthInfoRadio.setModifiable(false);
	
	gbc.gridx = 5;
	gbc.gridy = 0;
	gbc.weightx = 1.0;
	gbc.weighty = 0.0;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.insets = RmaInsets.INSETS0505;
	
	_cardPanel = new JPanel(new CardLayout());
	
	gbc.gridx = 0;
	gbc.gridy = 2;
	gbc.weightx = 1.0;
	gbc.weighty = 1.0;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.BOTH;
	gbc.insets = RmaInsets.INSETS0000;
	add(_cardPanel,gbc);
	
	// Each sub-panel except the EarthInfo one is given this panel, so it can call back into
	// methods such as getDSSFilename and convertData.
	_dssPanel = new DssDataPanel(this);
	_excelPanel = new ExcelDataPanel(this);
	_manualPanel = new ManualDataPanel(this);
	_usgsPanel = new USGSDataPanel(this);
	_textPanel = new TextFileDataPanel(this);
	_earthInfoPanel = new EarthInfoDataPanel();
	
	// Card keys come from the sub-panels; the action listener later looks them up by radio text.
	_cardPanel.add(_dssPanel.getTabname(), _dssPanel);
	_cardPanel.add(_excelPanel.getTabname(), _excelPanel);
	_cardPanel.add(_manualPanel.getTabname(), _manualPanel);
	_cardPanel.add(_usgsPanel.getTabname(), _usgsPanel);
	_cardPanel.add(_textPanel.getTabname(), _textPanel);

	// The group keeps at most one source selected, which the if/else chains in savePanel and
	// getTimeSeriesContainers rely on.
	ButtonGroup bg = new ButtonGroup();
	bg.add(_dssRadio);
	bg.add(_excelRadio);
	bg.add(_manualRadio);
	bg.add(_usgsRadio);
	bg.add(_textRadio);
	bg.add(_earthInfoRadio);
	// Listeners are attached before the clicks below so that the initial USGS click really
	// switches the card and disables the parent's plot and tabulate buttons.
	addListeners();
    	// doClick(0) presses the button with no hold delay and fires its action listeners like a
    	// user click.
    	_usgsRadio.doClick(0);
	_dataTypeCombo.setSelectedIndex(0);
    }
    
    protected void addListeners()
    {
	// One listener serves every radio, telling them apart by the event source.
	ActionListener al = 
	    new ActionListener() {
		public void actionPerformed( ActionEvent e )
		{
		    JRadioButton radio = (JRadioButton) e.getSource();
		    ((CardLayout)_cardPanel.getLayout()).
			show(_cardPanel,radio.getText());
		    // Choosing USGS refreshes that panel's table and turns off plotting and tabulating in
		    // the parent; any other source turns them back on.
		    if ( radio == _usgsRadio ) {
			_usgsPanel.getControlPanel().updateTable();
			_parent.setPlotTabulateButtonsEnabled(false);
		    }
		    else {
			_parent. setPlotTabulateButtonsEnabled(true);
		    }
		}
	    };
	
	_dssRadio.addActionListener(al);
	_excelRadio.addActionListener(al);
	_manualRadio.addActionListener(al);
	_usgsRadio.addActionListener(al);
	_textRadio.addActionListener(al);
	_earthInfoRadio.addActionListener(al);
	
	_dataTypeCombo.addItemListener( 
		new ItemListener() {
			public void itemStateChanged( ItemEvent e )
			{
		// A selection change fires a DESELECTED event for the old item and a SELECTED event for
		// the new one; skipping DESELECTED updates the radios only once per change.
		if (  ItemEvent.DESELECTED == e.getStateChange() ) return;
				updateLocationRadioButtons();
			}
		} );
    }

    /**
     * Index 0 of the combo is Time Series, and any other index is Paired Data. For paired data
     * only DSS and manual stay enabled. If a now-disabled source was selected, DSS is clicked so
     * the shown card and the parent's buttons follow the new selection. A selected manual radio is
     * left as it is.
     */
    protected void updateLocationRadioButtons()
    {
	int idx = _dataTypeCombo.getSelectedIndex();
	
	if ( idx == 0 ) {
	    _manualPanel.setDataType( "TimeSeries" );
	    _excelRadio.setEnabled(true);
	    _usgsRadio.setEnabled(true);
	    _textRadio.setEnabled(true);
	    _earthInfoRadio.setEnabled(true);
	}
	else {
	    _manualPanel.setDataType( "PairedData" );
	    _excelRadio.setEnabled(false);
	    _usgsRadio.setEnabled(false);
	    _textRadio.setEnabled(false);
	    _earthInfoRadio.setEnabled(false);
	    if (    _excelRadio.isSelected() 
		 || _usgsRadio.isSelected() 
		 || _textRadio.isSelected() 
		 || _earthInfoRadio.isSelected() ) _dssRadio.doClick(0);
	}
    }
    
    public String getTabname()
    {
	return _tabName;
    }
    
    /**
     * Anything that is not a Data clears _data and falls back to USGS. A Data with a study DSS
     * path selects DSS and fills that sub-panel from it. A Data without such a path leaves the
     * current source and sub-panels untouched.
     */
    public void fillPanel( NamedType dobj )
    {
    	if ( !( dobj instanceof hec2.ssp.model.Data ) ) {
	    //NOTE: should we disable radio buttons?
	    _data = null;
	    _usgsRadio.doClick();
	    return;
	}
	_data = (Data) dobj;
	if ( _data.getStudyDSSPath() != null ) {
	    _dssRadio.doClick(0);
	    _dssPanel.fillPanel(_data);
	}
    }
    
    public boolean savePanel( NamedType dobj )
    {
	// The dobj argument is not used; saving always targets the Data stored by fillPanel.
	if ( _data == null ) return true;
	if ( _dssRadio.isSelected() ) {
	    return _dssPanel.savePanel( _data );
	}
	else if ( _excelRadio.isSelected() ) {
	    return _excelPanel.savePanel( _data );
	}
	else if ( _textRadio.isSelected() ) {
	    return _textPanel.savePanel( _data );
	}
	else if ( _manualRadio.isSelected() ) {
	    return _manualPanel.savePanel( _data );
	}
	// Reached when USGS or EarthInfo is selected, so the save is reported as failed.
	return false;
    }
    
    public DssDataPanel getDssPanel()
    {
	return _dssPanel;
    }
    
    public ManualDataPanel getManualPanel()
    {
	return _manualPanel;
    }
    
    /**
     * Matches on display text, clicks every button whose text is equal, and does nothing when no
     * button matches.
     */
    public void setSelectedRadio( String radioText )
    {
	int cnt = _radioPanel.getComponentCount();
	JRadioButton btn;
	for ( int i = 0; i < cnt; ++i ) {
	    btn = (JRadioButton) _radioPanel.getComponent( i );
	    if ( btn.getText().equals( radioText ) ) {
		btn.doClick(0);
	    }
	}
    }
    
    public Data getData()
    {
	return _data;
    }
    
    /**
     * Returns null both for USGS and when no handled source is selected.
     */
    public Vector getTimeSeriesContainers()
    {
	if ( _dssRadio.isSelected() ) {
	    return _dssPanel.getTimeSeriesContainers();
	}
	else if ( _usgsRadio.isSelected() ) {
	    return null;
	}
	else if ( _excelRadio.isSelected() ) {
	    return _excelPanel.getTimeSeriesContainers();
	}
	else if ( _textRadio.isSelected() ) {
	    return _textPanel.getTimeSeriesContainers();
	}
	else if ( _manualRadio.isSelected() ) {
	    return _manualPanel.getTimeSeriesContainers();
	}
	return null;
    }
    
    public String getDSSFilename()
    {
	return _parent.getDssFilename();
    }
    
    public DataEditor getDataEditorParent()
    {
	return _parent;
    }
    
    //
    // converts tsc to the current units unit system set in the ssp browser.
    //
    public TimeSeriesContainer convertData( TimeSeriesContainer tsc )
    {
	// A null container is returned as is. Otherwise the same object is changed in place and
	// returned.
	if (tsc == null) return tsc;
        // Both ids are unit system numbers; 0 is treated as undefined further down.
        int  dataUnitsSysId = Units.getUnitSystemForUnits(tsc.units);
        int  projUnitsSysId = Browser.getBrowserFrame().getCurrentProject().getUnitSystem();
        String dataUnitsString = Units.getUnitsStringForUnitsId(dataUnitsSysId);
        String projUnitsString = Units.getUnitsStringForUnitsId(projUnitsSysId);
        // When the data is already in the project's system, nothing is converted and no dialog is
        // shown.
        if ( dataUnitsSysId == projUnitsSysId ) return tsc;
	// can't convert units to undef.
        if ((dataUnitsSysId != 0) && (projUnitsSysId != 0)) {
            // Stays -1 only if the parse below fails, and that path returns early.
            int paramId=-1;
            try {
                // An unrecognised parameter name throws, which is reported to the user; the
                // container is then returned unconverted.
                Parameter param = new Parameter(tsc.parameter);
                paramId = param.getParameterId();
	    }
            catch (DataSetIllegalArgumentException e) {
                System.out.println("convertData:failed to find paramId for " + tsc.parameter);
                JOptionPane.showMessageDialog(this,
			SSPI18n.getI18n("DataSourcePanel.UnknownParamId").format(tsc.parameter));
                return tsc;
	    }
	    
            // The target units string depends on both the parameter and the project system, so a
            // parameter must be known first.
            String newUnits = Parameter.getUnitsStringForSystem(paramId, projUnitsSysId);
            // A modal notice is shown before any value changes.
            JOptionPane.showMessageDialog(this, "Data for " + tsc.fullName + " will be converted from " + dataUnitsString + " " + tsc.units + " to " + projUnitsString + " " + newUnits);
            try {
                // The values array is converted in place; units changes only when convertUnits
                // returns normally.
                Units.convertUnits(tsc.values,paramId,dataUnitsSysId,projUnitsSysId);
                tsc.units = newUnits;
	    }
            catch (UnitsConversionException e) {
                System.out.println("UnitsConversionException " + e);
                JOptionPane.showMessageDialog(this, SSPI18n.getI18n("DataSourcePanel.UnitsConversionError").format(e));
                e.printStackTrace();
	    }
	    
            return tsc;
	}
        // Reached only when one of the two systems is 0 (undefined), because every other case has
        // already returned.
        System.out.println("convertData:undefined unit system. Data units=" + dataUnitsString + " project units=" + projUnitsString);
        Object args[] = { dataUnitsString, projUnitsString };
        JOptionPane.showMessageDialog(this, SSPI18n.getI18n("DataSourcePanel.UndefUnitSys").format(args));
        return tsc;
    }
    
    
    //
    // converts pdc to the current units unit system set in the ssp browser.
    //
    public PairedDataContainer convertData( PairedDataContainer pdc )
    {
	// Same approach as the time series overload, but the x ordinates and every y curve each carry
	// their own unit system.
	if ( pdc == null ) return pdc;
        int  yDataUnitsSysId = Units.getUnitSystemForUnits(pdc.yunits);
        int  xDataUnitsSysId = Units.getUnitSystemForUnits(pdc.xunits);
        int  projUnitsSysId = Browser.getBrowserFrame().getCurrentProject().getUnitSystem();
        String yDataUnitsString = Units.getUnitsStringForUnitsId(yDataUnitsSysId);
        String xDataUnitsString = Units.getUnitsStringForUnitsId(xDataUnitsSysId);
        String projUnitsString = Units.getUnitsStringForUnitsId(projUnitsSysId);
        // Returns unchanged as soon as either axis is already in the project's system, so no axis
        // is converted in that case.
        if (    yDataUnitsSysId == projUnitsSysId 
	     || xDataUnitsSysId == projUnitsSysId 
	   ) return pdc;
	// can't convert units to undef.
        if (    yDataUnitsSysId == 0 
	     && xDataUnitsSysId == 0 
	     || projUnitsSysId == 0 ) {
	    // The reported string is the y system's when y is undefined, otherwise the x system's. For
	    // example, y=0, x=1, project=0 reports the y string.
	    String undefUnitString = xDataUnitsString;
	    if ( yDataUnitsSysId == 0 )
		undefUnitString = yDataUnitsString;
            System.out.println("convertData:undefined unit system. Data units=" + undefUnitString + " project units=" + projUnitsString);
            Object args[] = { undefUnitString, projUnitsString };
            JOptionPane.showMessageDialog(this, SSPI18n.getI18n("DataSourcePanel.UndefUnitSys").format(args));
            return pdc;
	}
            // Both parameter ids must resolve before anything changes, so a bad x parameter still
            // leaves the y data untouched.
            int yParamId=-1;
	    int xParamId=-1;
            try {
                Parameter param = new Parameter(pdc.yparameter);
                yParamId = param.getParameterId();
	    }
            catch (DataSetIllegalArgumentException e) {
                System.out.println("convertData:failed to find paramId for " + pdc.yparameter);
                JOptionPane.showMessageDialog(this,
			SSPI18n.getI18n("DataSourcePanel.UnknownParamId").format(pdc.yparameter));
                return pdc;
	    }
            try {
                Parameter param = new Parameter(pdc.xparameter);
                xParamId = param.getParameterId();
	    }
            catch (DataSetIllegalArgumentException e) {
                System.out.println("convertData:failed to find paramId for " + pdc.xparameter);
                JOptionPane.showMessageDialog(this,
			SSPI18n.getI18n("DataSourcePanel.UnknownParamId").format(pdc.xparameter));
                return pdc;
	    }
	    
            String newYunits = Parameter.getUnitsStringForSystem(yParamId, projUnitsSysId);
            String newXunits = Parameter.getUnitsStringForSystem(xParamId, projUnitsSysId);
            JOptionPane.showMessageDialog(this, "Data for " + pdc.fullName + " will be converted from " + xDataUnitsString + " " + pdc.xunits + " to " + projUnitsString + " " + newYunits);
            try {
                // X and y conversions sit in separate try blocks, so a failure on x still lets the
                // y curves be converted.
                Units.convertUnits(pdc.xOrdinates,xParamId,xDataUnitsSysId,projUnitsSysId);
                pdc.xunits = newXunits;
	    }
            catch (UnitsConversionException e) {
                System.out.println("UnitsConversionException " + e);
                JOptionPane.showMessageDialog(this, SSPI18n.getI18n("DataSourcePanel.UnitsConversionError").format(e));
                e.printStackTrace();
	    }
            try {
		// yOrdinates holds one array per curve, and each is converted separately; yunits is
		// updated only if every curve succeeds.
		for ( int i = 0; i < pdc.yOrdinates.length; ++i ) {
		    Units.convertUnits(pdc.yOrdinates[i],yParamId,yDataUnitsSysId,projUnitsSysId);
		}
                pdc.yunits = newYunits;
	    }
            catch (UnitsConversionException e) {
                System.out.println("UnitsConversionException " + e);
                JOptionPane.showMessageDialog(this, SSPI18n.getI18n("DataSourcePanel.UnitsConversionError").format(e));
                e.printStackTrace();
	    }
            return pdc;
    }
}
