/*
 * Builds and runs the options tab of a duration analysis editor: output labels, plotting position,
 * bin limits and exceedance values. The tab has three columns: a right-hand column holding output
 * labeling above the plotting-position radio buttons, a user-specified exceedance panel, and a
 * bin-limits panel that switches between an evenly spaced view and a user-defined table. fillPanel
 * copies a DurationAnalysis's input into the widgets, and savePanel writes them back; the combo
 * box index is stored as the bin type. setStandardMethod decides which widgets are enabled, and
 * the combo box action applies it again from the editor's general tab. The extract button asks a
 * separate gfa DurationAnalysis to compute evenly spaced limits for the editor's current time
 * series.
 */
package hec2.ssp.ui;

import hec.data.Parameter;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;

import hec2.gfa.GfaException;
import hec2.gfa.model.AxisScaleType;
import hec2.gfa.model.BinLimitOption;
import hec2.gfa.model.DurationAnalysisInput;
import hec2.gfa.model.DurationPlotPositionMethod;
import hec2.gfa.model.OutputLabels;
import hec2.gfa.model.ResultsDisplay;
import hec2.ssp.editors.DurationAnalysisEditor;
import hec2.ssp.model.Data;
import hec2.ssp.model.DurationAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * Options tab of a DurationAnalysis: output labeling, plotting position
 * method, bin limits and user-specified exceedance values.
 *
 */
@SuppressWarnings("serial")
public class DurationAnalysisOptionsTab extends AbstractHelpPanel {
    private String _tabname;
    /**
     * Column 1 of the tab; fillPanel, savePanel and getFrequencies read and write exceedance
     * values through it.
     */
    private UserSpecifiedExceedancePanel _userSpecPanel;
    private OutputLabelingPanel _outputLabelPanel;
    private JRadioButton _rankNPlus1Radio;
    private JRadioButton _rankOverNRadio;
    private RmaJComboBox _binLimitsComboBox;
    private JPanel _evenlySpacedPanel;
    private RmaJIntegerField _binNumber;
    private JButton _extractBinButton;
    private RmaJTable _binTable;
    private JPanel _userDefinedPanel;
    private RmaJTable _userDefinedTable;
    private JPanel _binLimitsPanel;
    private JPanel _standardMethodPanel;
    /**
     * Column 0 of the tab, created by createOutputLabelingPanel; the output labels go in row 0 and
     * the standard-method panel in row 1.
     */
    private JPanel _rightPanel;
    
    /**
     * Last analysis accepted by fillPanel; savePanel falls back to it when handed some other
     * object.
     */
    private DurationAnalysis _analysis;
    /**
     * Supplies the data set used for extraction and the general tab that holds the standard-method
     * flag and the axis scales.
     */
    private DurationAnalysisEditor _editor;
    
    /**
     * Constructor
     * @param editor
     */
    public DurationAnalysisOptionsTab(DurationAnalysisEditor editor){
		super(new GridBagLayout());
		_editor = editor;
    	// The controls must exist before addListeners attaches to the combo box and extract
    	// button.
    	buildControls();
    	addListeners();
    	
    }
    
    private void buildControls(){
    	_tabname = SSPI18n.getI18n("Duration.Analysis.Options.Tab.Title").getText();
    	// The output labeling panel must be built first, because it creates _rightPanel and
    	// createStandardMethodPanel adds into it.
    	createOutputLabelingPanel();
    	createStandardMethodPanel();
    	createBinLimitsPanel();
    	createUserSpecifiedExOrdPanel();
    }
    
    private void createStandardMethodPanel(){
        this._standardMethodPanel = new JPanel(new GridBagLayout());
        	String title = SSPI18n.getI18n("DA.Standard.Method.Panel.Title").getText();
        	_standardMethodPanel.setBorder(BorderFactory.createTitledBorder(title));
        JPanel p = this._standardMethodPanel;
        GridBagConstraints gbc = new GridBagConstraints();
        	gbc.gridx = 0; gbc.gridy = 1; gbc.weightx = 0.0; gbc.weighty = 1.0; gbc.gridheight=2;
        	gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.BOTH;
        	gbc.insets = RmaInsets.INSETS5505;
        // Uses a gridheight of 2 and full vertical weight, so this panel takes up the rest of the
        // right column below the labels.
        this._rightPanel.add(p,gbc);
        this._rankNPlus1Radio = SSPI18n.getI18n("DA.Standard.Method.Rank").createJRadioButton();
        	gbc = new GridBagConstraints();
        	gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 0.0; gbc.weighty = 0.0;
        	gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
        	gbc.insets = RmaInsets.INSETS0000;
        p.add(_rankNPlus1Radio,gbc);
        // Rank over N+1 is the default; the ButtonGroup below makes the two choices exclusive, so
        // savePanel only needs to test this button.
        _rankNPlus1Radio.setSelected(true);
        this._rankOverNRadio = SSPI18n.getI18n("DA.Standard.Method.Rank1").createJRadioButton();
	       	gbc = new GridBagConstraints();
	       	gbc.gridx = 0; gbc.gridy = 1; gbc.weightx = 1.0; gbc.weighty = 1.0;
	       	gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
	       	gbc.insets = RmaInsets.INSETS0000;
       	p.add(_rankOverNRadio,gbc);
       	ButtonGroup bg = new ButtonGroup();
       	bg.add(_rankNPlus1Radio);
       	bg.add(_rankOverNRadio);
    }
    
    private void createBinLimitsPanel(){
        this._binLimitsPanel = new JPanel(new GridBagLayout());
	    	String title = SSPI18n.getI18n("DA.Bin.Limits.Panel.Title").getText();
	    	this._binLimitsPanel.setBorder(BorderFactory.createTitledBorder(title));
        JPanel p = this._binLimitsPanel;
	    GridBagConstraints gbc = new GridBagConstraints();
	    	// Occupies column 2 of the tab, to the right of the exceedance panel, and spans two
	    	// rows.
	    	gbc.gridx = 2; gbc.gridy = 0; gbc.weightx = 1.0; gbc.weighty=1.0; gbc.gridheight=2;
	    	gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.BOTH;
	    	gbc.insets = RmaInsets.INSETS5505;
	    this.add(p,gbc);
	    String[] bins = new String[]{
	    		SSPI18n.getI18n("DA.Bin.Limits.Evenly.Spaced").getText(),
	    		SSPI18n.getI18n("DA.Bin.Limits.User.Defined").getText()
	    };
	    // Item order matters: index 0 is evenly spaced and index 1 is user defined, and savePanel
	    // and fillPanel store and restore that index as the analysis bin type.
	    this._binLimitsComboBox = new RmaJComboBox(bins);
	  	this._binLimitsComboBox.setModifiable(true);
	  	gbc = new GridBagConstraints();
	  	gbc.gridx = 1; gbc.gridy = 0; gbc.weightx = 0.0; gbc.weighty=0.0;
	  	gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
	  	gbc.insets = RmaInsets.INSETS5505;
	  p.add(_binLimitsComboBox,gbc);
	  
      // This panel and the user-defined panel share grid cell (0,1); only one is visible at a
      // time, and the combo box action swaps them.
      _evenlySpacedPanel = new JPanel(new GridBagLayout());
      gbc = new GridBagConstraints();
      	gbc.gridx = 0; gbc.gridy = 1; gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.gridwidth=2;
      	gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.BOTH;
      	gbc.insets = RmaInsets.INSETS5505;
      this._binLimitsPanel.add(_evenlySpacedPanel,gbc);
      _binNumber = new RmaJIntegerField();
      // A bin count below zero is refused by the field.
      _binNumber.setMinValue(0);
      gbc = new GridBagConstraints();
      	gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1.0; gbc.weighty = 0.0; gbc.gridwidth=1;
       	gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
       	gbc.insets = RmaInsets.INSETS5505;
       _evenlySpacedPanel.add(_binNumber,gbc);
      JLabel label = new JLabel(SSPI18n.getI18n("DA.Bin.Limits.Bin.Number").getText());
      gbc = new GridBagConstraints();
      	gbc.gridx = 1; gbc.gridy = 0; gbc.weightx = 1.0; gbc.weighty = 0.0; gbc.gridwidth=1;
  		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE;
  		gbc.insets = RmaInsets.INSETS5505;
  	   _evenlySpacedPanel.add(label,gbc);
  	   _extractBinButton = new JButton(SSPI18n.getI18n("DA.Bin.Limits.Extract").getText());
  	   gbc = new GridBagConstraints();
  	   	gbc.gridx = 0; gbc.gridy = 1; gbc.weightx = 0.0; gbc.weighty = 0.0; gbc.gridwidth=2;
  	   	gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE;
  	   	gbc.insets = RmaInsets.INSETS5505;
  	_evenlySpacedPanel.add(_extractBinButton,gbc);
  	
  		// The viewport is fixed at ten rows high and 90 pixels wide, so the scroll pane stays
  		// small whatever the row count.
  		_binTable = new RmaJTable(this, new String[]{" "} ){
  			public Dimension getPreferredScrollableViewportSize() {
	  			Dimension d = super.getPreferredScrollableViewportSize();
	  			d.height = this.getRowHeight()*10;
	  			d.width = 90;
	  			return d;        
  			}
  		};
  		_binTable.setDoubleCellEditor(0);
  	   gbc = new GridBagConstraints();
  	   	gbc.gridx = 0; gbc.gridy = 2; gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.gridwidth=2;
  	   	gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.BOTH;
  	   	gbc.insets = RmaInsets.INSETS5505;
  	   _evenlySpacedPanel.add(_binTable.getScrollPane(), gbc);
  	   // Starts with ten blank rows; the column is read-only to match the default evenly spaced
  	   // choice, whose values come from extraction.
  	   _binTable.appendRows(10);
		_binTable.setColumnEnabled(false, 0);
		_binTable.setPasteAddsRows(true);
  	   
      _userDefinedPanel = new JPanel(new GridBagLayout());
      gbc = new GridBagConstraints();
      	gbc.gridx = 0; gbc.gridy = 1; gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.gridwidth=2;
      	gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.BOTH;
      	gbc.insets = RmaInsets.INSETS5505;
      this._binLimitsPanel.add(this._userDefinedPanel,gbc);
      _userDefinedTable = new RmaJTable(this,new String[]{" "}){
  			public Dimension getPreferredScrollableViewportSize() {
	  			Dimension d = super.getPreferredScrollableViewportSize();
	  			d.height = this.getRowHeight()*10;
	  			d.width = 90;
	  			return d;        
  			}
      };
      _userDefinedTable.setDoubleCellEditor(0);
      gbc = new GridBagConstraints();
      	gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.gridwidth=2;
      	gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.BOTH;
      	gbc.insets = RmaInsets.INSETS5505;
      this._userDefinedPanel.add(_userDefinedTable.getScrollPane(),gbc);
      _userDefinedTable.appendRows(10);
      // Hidden at start because the combo box opens on evenly spaced.
      this._userDefinedPanel.setVisible(false);
      _userDefinedTable.setPasteAddsRows(true);
    }
    
    private void createUserSpecifiedExOrdPanel(){
    	_userSpecPanel = new UserSpecifiedExceedancePanel(_editor);
    	    GridBagConstraints gbc = new GridBagConstraints();
    	    	gbc.gridx = 1; gbc.gridy = 0; gbc.weightx = 1.0; gbc.weighty = 1.0;
    	    	gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.BOTH;
    	    	gbc.insets = RmaInsets.INSETS5505;
    	    this.add(_userSpecPanel,gbc);
    	
    }
    
    private void createOutputLabelingPanel(){
    	_rightPanel = new JPanel(new GridBagLayout());
    	GridBagConstraints gbc = new GridBagConstraints();
    		gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1.0; gbc.weighty = 0.0;
    		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
    		gbc.insets = RmaInsets.INSETS5505; 
        this.add(_rightPanel,gbc);
    	_outputLabelPanel = new OutputLabelingPanel();
    	gbc = new GridBagConstraints();
    		gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1.0; gbc.weighty = 0.0;
    		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
    		gbc.insets = RmaInsets.INSETS5505;
    	_rightPanel.add(_outputLabelPanel,gbc);
    	
    }
    
    private void addListeners(){
    	_binLimitsComboBox.addActionListener( new ActionListener(){
    		public void actionPerformed(ActionEvent e){
    			binLimitsComboBoxAction();
    		}
    	});
    	_extractBinButton.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e){
    			extractBinButtonAction();
    		}
    	});
    }
    
    /**
     * Does nothing in this tab.
     */
	protected void updateDurations(){
	} 
	
    /**
     * Any selection other than the evenly spaced text, including text typed into the modifiable
     * box, shows the user-defined table.
     */
    private void binLimitsComboBoxAction(){
    	String binType = (String)_binLimitsComboBox.getSelectedItem();
    	if(binType.equals(SSPI18n.getI18n("DA.Bin.Limits.Evenly.Spaced").getText())){
    		_userDefinedPanel.setVisible(false);
    		_evenlySpacedPanel.setVisible(true);
			_binTable.setColumnEnabled(false, 0);
    	}
    	else{
    		_evenlySpacedPanel.setVisible(false);
    		_userDefinedPanel.setVisible(true);
    		_binTable.setColumnEnabled(true, 0);
    	}
		// Applies enabling again for the new bin type, because setStandardMethod's choices for the
		// bin table, extract button and bin count depend on the selected index.
		this.setStandardMethod(_editor.getGeneralTab().isStandardMethod());
    }
    
    /**
     * Sets which plotting position and bin limit edit widgets are enabled,
     * given if the standard method is used.
     * @param standardMethod
     */
    public void setStandardMethod(boolean standardMethod){
    	this._rankNPlus1Radio.setEnabled(standardMethod);
    	this._rankOverNRadio.setEnabled(standardMethod);
    	this._binLimitsComboBox.setEnabled(!standardMethod);
    	this._userDefinedTable.commitEdit(true);
    	this._userDefinedTable.setColumnEnabled(!standardMethod, 0);
    	int idx = this._binLimitsComboBox.getSelectedIndex();
    	// Because the combo box was just disabled when standardMethod is true, this is false in
    	// standard mode whatever the selected index.
    	boolean enabled = idx != 0 && this._binLimitsComboBox.isEnabled();
		this._binTable.commitEdit(true);
		this._binTable.setColumnEnabled(enabled, 0);
    	this._extractBinButton.setEnabled( idx ==0 && !standardMethod);
    	this._binNumber.setEnabled(idx ==0 && !standardMethod);
    }
    
    /**
     * Returns silently when the editor has no data set or container. The container is cast to a
     * time series, whose pathname and file name identify the data for the gfa analysis.
     */
    private void extractBinButtonAction(){
    	if(this._editor.getDataSet() == null) return;
    	if(this._editor.getDataSet().getDataContainer() == null) return;
		
	try {
	    	TimeSeriesContainer tsc = (TimeSeriesContainer)_editor.getDataSet().getDataContainer();
	    	hec2.gfa.model.DurationAnalysis analysis = new hec2.gfa.model.DurationAnalysis();
	    	DurationAnalysisInput input = new DurationAnalysisInput();
	    	input.setDataSetPathname(tsc.fullName);
	    	input.setDssFileName(tsc.fileName);
	    	input.setYAxisScale(_editor.getGeneralTab().getXAxisScaleType());
	    	// The even spacing follows the general tab's Y-axis scale: logarithmic gives log
	    	// spacing, and any other scale gives linear spacing.
	    	if (_editor.getGeneralTab().getYAxisScaleType() == AxisScaleType.LOGARITHMIC){
	    		input.setBinLimitOption(BinLimitOption.EVEN_SPACE_LOG);
	    	} else {
	    		input.setBinLimitOption(BinLimitOption.EVEN_SPACE_LINEAR);
	    	}
    		input.setRequestedNumberOfBins(_binNumber.getValue());
    		// If extraction throws, the exception is printed and the table keeps its previous
    		// rows, because the table is only cleared after a successful call.
    		double[] binLimits = analysis.extractBinLimits(input);
    		this._binTable.deleteCells();
    		// Each limit becomes one row, so the table has exactly as many rows as limits
    		// returned; the tab is then flagged as modified.
    		for(int i=0; i<binLimits.length; i++){
    			Vector row = new Vector(1);
    			row.add(new Double(binLimits[i]));
    			this._binTable.appendRow(row);
    		}
    		this.setModified(true);
	} catch (GfaException e) {
	    e.printStackTrace();
	}
    }
    
	protected String getHelpIDString() {
		// The help ID comes from the same i18n bundle as the labels.
		return SSPI18n.getI18n("VolumeDurationOptionsTab.HelpID").getText();
	}
	
	/**
	 * Fills panel with values from the DurationAnalysis
	 * object.
	 */
	public void fillPanel(NamedType dobj){
		// For any other object, only the exceedance panel is reset to default ordinates; _analysis
		// and the other widgets stay as they were.
		if(!(dobj instanceof DurationAnalysis)){
			_userSpecPanel.fillDefaultFrequencyOrdinates();
			return;
		}
		_analysis = (DurationAnalysis)dobj;
		//get the DurationAnalysisInput object
		DurationAnalysisInput input = _analysis.getDurationAnalysisInput();
		//fill the output labeling panel
		OutputLabels outputLabels = input.getOutputLabels();
		_outputLabelPanel.setOutputLabels(outputLabels);
		//fill the standard method panel
		DurationPlotPositionMethod method = input.getDurationPlotPositionMethod();
		if(method == DurationPlotPositionMethod.RANK_OVER_N){
			// doClick(0) selects the button through its normal action path with no press delay;
			// any method other than RANK_OVER_N selects rank over N+1.
			_rankOverNRadio.doClick(0);
		}
		else{
			_rankNPlus1Radio.doClick(0);
		}
		//fill the exeedance curve panel
		double[] array = input.getNonStandardPercentExceedanceArray();
		boolean nonStandard = input.useStandardPercentExceedance();
		// The panel gets the negation of useStandardPercentExceedance, so it receives true when
		// non-standard values are in use; savePanel applies the same inversion on the way back.
		_userSpecPanel.fillPanel(!nonStandard,array);
		//fill the bin limits panel
		_binLimitsComboBox.setSelectedIndex(_analysis.getBinType());
		Object[] binValues = null;
		double[] arrayBin = null;
		if (_analysis.getBinType() == DurationAnalysis.EVENLY_SPACED_BINS){
			// The requested bin count is restored only for evenly spaced bins; user-defined
			// analyses leave the field unchanged.
			_binNumber.setValue(input.getRequestedNumberOfBins());
		} 
		// With null bin limits, neither table is touched.
		if (input.getBinLimits() !=null) 
		{
			binValues = new Object[input.getBinLimits().length];
			arrayBin = input.getBinLimits();
			for (int i=0; i<binValues.length; i++) {
				binValues[i] = arrayBin[i];
			}
			if ((_analysis.getBinType() == DurationAnalysis.EVENLY_SPACED_BINS) && binValues != null){
				if (_binTable.getRowCount() < binValues.length){
					// For example, with 10 rows and 12 limits, 3+12-10 = 5 rows are added, giving
					// 15 rows with 3 left spare.
					_binTable.appendRows(3+binValues.length - _binTable.getRowCount()); //grow the table, with 3 spare rows
				}
				_binTable.fillColumn(binValues,0);
				//Set the precision for this table
				Data data = _analysis.getDataSet();
				if (data != null) { 
					TimeSeriesContainer tsc = (TimeSeriesContainer)data.getDataContainer();
					try {
						Parameter param = new Parameter();
						param.setParameter(tsc.getParameterName());
						// Display precision comes from the parameter of the analysis's time
						// series; any failure is printed and the column keeps its current
						// precision.
						int precision = ResultsDisplay.getInstance().getPrecisionForParam(param.getParameterId());
						_binTable.setColumnPrecision(0, precision);
					}
					catch(Exception e) {
						System.out.println("Extract Bin Button:" + e);
					}
				}
				
			}
			else if ((binValues != null)) {
				// The user-defined table is rebuilt to exactly the number of limits, and an empty
				// array still leaves one blank row to type into.
				_userDefinedTable.deleteCells();
				_userDefinedTable.appendRows(binValues.length);
				_userDefinedTable.fillColumn(binValues, 0);
				//keep at least one row in the table
				if(binValues.length == 0) _userDefinedTable.appendRow();
			}
		}
	}
	
	public String getTabname(){
		return _tabname;
	}
	
	public boolean savePanel(NamedType dobj) {
		DurationAnalysis da;
		if(dobj instanceof DurationAnalysis){
			da = (DurationAnalysis)dobj;
		}
		else{
			da = _analysis;
		}
		// Returns true without saving when there is neither a DurationAnalysis argument nor a
		// previously filled analysis; every path in this method returns true.
		if(da==null) return true; // do nothing
		//get the DurationAnalysisInput object
		DurationAnalysisInput input = da.getDurationAnalysisInput();
		//save the output labeling panel
		OutputLabels outputLabels = _outputLabelPanel.getOuputLabels();
		input.setOutputLabels(outputLabels);
		//save the standard method panel
		DurationPlotPositionMethod method = this._rankNPlus1Radio.isSelected() 
			? DurationPlotPositionMethod.RANK_OVER_NPLUS1 : DurationPlotPositionMethod.RANK_OVER_N;
		input.setDurationPlotPositionMethod(method);
		//save the exeedance curve panel
		boolean nonStandard = this._userSpecPanel.useNonStandardValues();
		input.setUseStandardPercentExceedance(!nonStandard);
		//get the frequency array and save it
		double[] freqValues = this._userSpecPanel.getFrequencyValuesArray();
		input.setNonStandardPercentExceedanceArray(freqValues);
		//save the bin limits panel
		da.setBinType(_binLimitsComboBox.getSelectedIndex());
		// The bin type is compared with the same index just stored, so evenly spaced saves the
		// count and extracted limits, while user defined saves only its table and leaves the
		// requested count unchanged.
		if (_binLimitsComboBox.getSelectedIndex() == DurationAnalysis.EVENLY_SPACED_BINS){
			input.setRequestedNumberOfBins(_binNumber.getValue());
			input.setBinLimits(getBinLimits());
		} 
		else {
			input.setBinLimits(getUserDefinedLimits());
		}
		return true;
	}
	private double[] getUserDefinedLimits(){
		// Pending edits in the user-defined table are committed here; getBinLimits reads its table
		// without this step.
		this._userDefinedTable.commitEdit(true);
		return this.getLimits(this._userDefinedTable);
	}
	/**
	 * Reads column 0 top to bottom, skipping null or empty cells, keeping Double values and
	 * parsing other values as strings. For example, rows [1.0, "", "2.5", null] give {1.0, 2.5}.
	 * An all-blank table gives an empty array.
	 */
	private double[] getLimits(RmaJTable table){
		int rowCnt = table.getRowCount();
		List<Double> list = new ArrayList<Double>(rowCnt);
		for(int r=0; r<rowCnt; r++){
			Object obj = table.getValueAt(r, 0);
			if(obj == null || obj.toString().length()==0){
				continue;
			}
			else if(obj instanceof Double){
				list.add( (Double)obj );
			}
			else{
				list.add(RMAIO.parseDouble((String)obj));
			}
		}
		double[] limits = new double[list.size()];
			for(int i=0; i<list.size(); i++){
				limits[i] = list.get(i).doubleValue();
			}
		return limits;		
	}
	private double[] getBinLimits(){
		return getLimits(_binTable);
	}
	
	/**
	 * Updates the data label and units of the output labeling panel.
	 * @param cpart the data c-part ("PRECIP-TOT")
	 * @param units
	 */
	public void updateDataInfo(String cpart, String units){
		// getDataName and getDataUnits read these two values back from the same panel.
		_outputLabelPanel.setDataLabel(cpart);
		_outputLabelPanel.setDataUnits(units);
	}
	
	public String getDataName(){
		return _outputLabelPanel.getDataLabel();
	}
	
	public String getDataUnits(){
		return _outputLabelPanel.getDataUnits();
	}
	
	/**
	 * Returns the user's exceedance values when non-standard values are chosen, and the panel's
	 * default array otherwise.
	 */
	public double[] getFrequencies(){
		if(_userSpecPanel.useNonStandardValues()){
			return _userSpecPanel.getFrequencyValuesArray();
		}
		else{
			return _userSpecPanel.getDefaultFrequencyValuesArray();
		}
	}
}
