/*
 * Shows a fragility curve alternative in a dialog with a read-only alternative name, a combo of
 * its failure locations, a read-only sample count and a plot. fillPanel is the entry point. It
 * builds a first plot and, when a DSS identifier is given, reads sampled points for each location
 * into _sampleMaps. It then loads the locations into the combo and selects the first one. Each
 * selection change runs fLocComboChangedAction, which rebuilds the plot from the location's
 * entered table and its stored samples. Control+T opens a table of the paired data drawn in the
 * first viewport.
 */
package hec2.wat.plugin.fc;

import com.rma.client.Browser;
import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;

import hec.data.Parameter;
import hec.dataTable.HecDataTableFrame;
import hec.geometry.Axis;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataGlyph;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimplePairedValuesData;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportLayout;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.model.PairedValues;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.util.DoubleArray;
import rma.util.RMAIO;

public class FragilityCurvePlotDialog extends RmaJDialog {

	private Map<String,List<String>> _fLocMap    = new HashMap<>();
	private Map<String,Map<String,PairedValues>> _fcMaps=new HashMap<>();
	/**
	 * Sampled points per location, keyed by the location object itself; fillPanel fills it only
	 * when a DSS identifier is passed, and the combo handler looks the selected item up here, so a
	 * location with no entry shows a count of zero and no sample curve.
	 */
	private Map<FragilityCurveFailLocation,PairedDataContainer> _sampleMaps=new HashMap<>();

	private RmaJTextField   _altFld;	
	private RmaJComboBox    _fLocCombo;
	private JLabel          _numSamplLbl;
	private RmaJIntegerField _numSamplFld;    	

	private G2dPanel _fcPanel;
	/**
	 * Series for the entered curve and the samples; fillPanel replaces both on each pass over the
	 * locations, so afterwards they hold the last location's series, and clearing the combo
	 * selection empties them.
	 */
	private SimplePairedValuesData _fcData;
	private SimplePairedValuesData _sampleData;


	/**
	 * Every constructor runs the same steps in this order: controls must exist before listeners
	 * are attached to the combo and the content pane, and the fixed 400 by 500 size set after pack
	 * replaces the packed size.
	 */
	public FragilityCurvePlotDialog() {
		super();
		buildControls();
		addListeners();
		pack();
        setSize(400,500);
		setLocationRelativeTo(getParent());
	}

	public FragilityCurvePlotDialog(Frame owner) {
		super(owner);
		buildControls();
		addListeners();
		pack();
        setSize(400,500);
		setLocationRelativeTo(getParent());
	}
	
	public FragilityCurvePlotDialog(Dialog owner) {
		super(owner);
		buildControls();
		addListeners();
		pack();    
        setSize(400,500);
		setLocationRelativeTo(getParent());
	}

	public FragilityCurvePlotDialog(Frame owner, String title) {
		super(owner, title);
		buildControls();
		addListeners();
		pack();    
        setSize(400,500);
		setLocationRelativeTo(getParent());
	}

	public FragilityCurvePlotDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		buildControls();
		addListeners();
		pack();    
        setSize(400,500);
		setLocationRelativeTo(getParent());
	}
	public FragilityCurvePlotDialog(Frame owner, boolean modal) {
		super(owner, modal);
		buildControls();
		addListeners();
		pack();    
        setSize(400,500);
		setLocationRelativeTo(getParent());
	}

	public FragilityCurvePlotDialog(Dialog owner, String title) {
		super(owner, title);
		buildControls();
		addListeners();
		pack();
        setSize(400,500);
		setLocationRelativeTo(getParent());
	}

	
	public FragilityCurvePlotDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		buildControls();
		addListeners();
		pack();
        setSize(400,500);
		setLocationRelativeTo(getParent());
	}
	
	public FragilityCurvePlotDialog(Dialog owner, boolean modal) {
		super(owner, modal);
		buildControls();
		addListeners();
		pack();
        setSize(400,500);
		setLocationRelativeTo(getParent());
	}
	
	
	
	private void addListeners() {
		_fLocCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A selection change fires a DESELECTED event for the old item and a SELECTED
				// event for the new one; returning on the first means the plot is rebuilt once per
				// change.
				if (e.getStateChange()==ItemEvent.DESELECTED) {
					return;
				}
				fLocComboChangedAction();
			}
		});
		 
		/**
		 * Define the control-T action
		 */
		Action tabulateAction = new AbstractAction() {
			 public void actionPerformed(ActionEvent e) {
			  	tabulateAction();
			 }
		};
		 
		/**
		 * Put action on the keyboard
		 */
		InputMap imap = ((JComponent)getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// The binding sits on the content pane with WHEN_IN_FOCUSED_WINDOW, so control T works
		// wherever focus is inside the dialog.
		imap.put(KeyStroke.getKeyStroke("control T"), "tabulate");
		ActionMap amap = ((JComponent)getContentPane()).getActionMap();
		amap.put("tabulate", tabulateAction);		
		
	}

	/**
	 * Collects the paired data behind each paired-data glyph in the first viewport, in glyph
	 * order, and opens it in a data table owned by this dialog; glyphs of other kinds are skipped,
	 * and with no glyphs the table gets an empty list.
	 */
	protected void tabulateAction() {

		List objs = new ArrayList();
		
		Vector glyphs = this._fcPanel.getViewports()[0].getGlyphVector();
		if (glyphs!=null){
			for (int i=0;i<glyphs.size();i++) {
				if (glyphs.get(i) instanceof PairedDataGlyph){
					PairedDataGlyph glyph = (PairedDataGlyph) glyphs.get(i);
					G2dObject g2dObj = glyph.getG2dObject();
					if (g2dObj instanceof PairedDataSet) {
						PairedDataSet pds = (PairedDataSet) g2dObj;
						objs.add(pds._pairedData);
					}
				}
			}
		}
		HecDataTableFrame table = new HecDataTableFrame(this);
		table.setData(objs);
		table.setVisible(true);
	}
	
	/**
	 * Rebuilds the whole plot for the selected location, replacing the layout fillPanel built: one
	 * curve for the entered fragility table and one point series for the DSS samples, each added
	 * only when present.
	 */
	private void fLocComboChangedAction() {
	
		// Has anything been selected
		if (_fLocCombo.getSelectedItem()==null) {
			// With no selection the count reads zero and both series are emptied, but the plot
			// layout is left as it was.
			_numSamplFld.setValue(0);
			_fcData.resetData();
			_sampleData.resetData();
			return;
		}
		
		// get the selected Fragility curve location
		FragilityCurveFailLocation floc     = (FragilityCurveFailLocation) _fLocCombo.getSelectedItem();

		// update the number of samples
		
		PairedValues userEnteredPV = floc.getFragTable();
		// The lookup uses the combo item as key, so it finds samples only for the same location
		// object that fillPanel stored.
		PairedDataContainer samplePdc =  _sampleMaps.get(_fLocCombo.getSelectedItem());		
		// The count is the ordinate count of the merged sample container, which includes the
		// negative-infinity entries readPairedData adds for empty records.
		this._numSamplFld.setValue((samplePdc==null)?0:samplePdc.numberOrdinates);
		// A fresh layout with a single viewport is built on each change, so nothing from the
		// previous selection is kept.
		PlotLayout layout = new PlotLayout();
		layout.setHasLegend(true);
		layout.setHasToolbar(true);
		ViewportLayout viewport = layout.addViewport();
		if (userEnteredPV!=null) {
			PairedDataContainer userPdc = userEnteredPV.getPairedDataContainer();
			userPdc.labelsUsed=true;
			userPdc.xtype="percent";
			userPdc.xunits="%";
			userPdc.labels=new String[]{FragilityCurveI18n.getI18n("FragilityCurvePlot.LegendU").getText()};
			// The entered curve is drawn with its X and Y swapped, against the same X1 and Y1 axes
			// as the samples.
			userPdc.switchXyAxis=true;
			userPdc.yparameter="Probability";
			userPdc.yunits="";
			viewport.addCurve("Y1",userPdc);
		}
		  
		// Samples are drawn as unconnected red points, one per matched DSS record.
		G2dLineProperties props = new G2dLineProperties();
		props._drawLine=false;
		props._drawPoints=true;
		props._pointFillColor=Color.RED;
		props._pointLineColor=Color.RED;
		  
		if (samplePdc!=null) {
			samplePdc.yparameter="Elevation";
			samplePdc.yunits="";
			samplePdc.xtype="percent";
			samplePdc.xunits="%";
			viewport.addCurve("Y1",samplePdc,props);
		}
		
		viewport.setAxisLabel("X1",FragilityCurveI18n.getI18n("FragilityCurvePlot.Label.FcProb").getText());
		viewport.setAxisLabel("Y1",FragilityCurveI18n.getI18n("FragilityCurvePlot.Label.Elev").getText());
		// The X1 label is set on the layout and then again on the built axis of the first viewport
		// once buildComponents has created it.
		_fcPanel.buildComponents(layout);
		Viewport[] viewports = _fcPanel.getViewports();
		if (viewports!=null && viewports.length>0){
			Axis xaxis = _fcPanel.getViewportAxis(viewports[0], 0);
			xaxis.setLabel(FragilityCurveI18n.getI18n("FragilityCurvePlot.Label.FcProb").getText());
			String s = xaxis.getLabel();
			System.out.println("fLocComboChangedAction:"+s);
		}
		_fcPanel.paintGfx();
	}	
	
	/**
	 * Lays out a two-column grid: rows 0 to 2 pair a label (weightx 0) with a read-only field or
	 * the combo (weightx 1), and row 3 holds the plot across both columns with weighty 1, so it
	 * takes all spare height, plus 100 pixels of internal padding each way.
	 */
	private void buildControls(){
	    this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        JLabel label;
        
        // add a label for the Alternative name
        label = FragilityCurveI18n.getI18n("FragilityCurvePlot.Alt").createJLabel();
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.gridwidth=1;      
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL; // tell GridBagLayout to destribute w. spare space
        gbc.insets=RmaInsets.INSETS5505; // set padding for label
        this.add(label, gbc);

        // add the read-only field for the alternative name
        _altFld = new RmaJTextField();
        _altFld.setEditable(false);
        label.setLabelFor(_altFld);      
        gbc.gridx=1;
        gbc.weightx=1;
        gbc.weighty=0;
        gbc.gridwidth=1;      
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL; // tell GridBagLayout to destribute w. spare space
        gbc.insets=RmaInsets.INSETS5505; // set padding for field
        this.add(_altFld, gbc);

        // add a label for the failure curve location
        label = FragilityCurveI18n.getI18n("FragilityCurvePanel.Label.FLoctn").createJLabel();
        gbc.gridx=0;
        gbc.gridy++;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.gridwidth=1;      
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL; // tell GridBagLayout to destribute w. spare space
        gbc.insets=RmaInsets.INSETS5505; // set padding for label
        this.add(label, gbc);

        // add the combo box for failure curve location
        _fLocCombo = new RmaJComboBox();
        _fLocCombo.setModifiable(true);
        label.setLabelFor(_fLocCombo);      
        gbc.gridx=1;
        gbc.weightx=1;
        gbc.weighty=0;
        gbc.gridwidth=1;      
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL; // tell GridBagLayout to destribute w. spare space
        gbc.insets=RmaInsets.INSETS5505; // set padding for field
        this.add(_fLocCombo, gbc);
        
        // add a label for the number of samples
        _numSamplLbl = FragilityCurveI18n.getI18n("FragilityCurvePanel.Label.NSampl").createJLabel();
        gbc.gridx=0;
        gbc.gridy++;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.gridwidth=1;      
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL; // tell GridBagLayout to destribute w. spare space
        gbc.insets=RmaInsets.INSETS5505; // set padding for label
        this.add(_numSamplLbl, gbc);
       
        _numSamplFld = new RmaJIntegerField();
        _numSamplFld.setEditable(false);
        _numSamplLbl.setLabelFor(_numSamplFld);      
        gbc.gridx=1;
        gbc.weightx=1;
        gbc.weighty=0;
        gbc.gridwidth=1;      
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL; // tell GridBagLayout to destribute w. spare space
        gbc.insets=RmaInsets.INSETS5505; // set padding for field
        this.add(_numSamplFld, gbc);
        
        // create a G2d panel for the fragility curve plot
        _fcPanel = new G2dPanel();       
        _fcPanel.setIgnorePopupPlotEvents(true); // don't allow user to modify the graphic

        gbc.gridx=0;
        gbc.gridy++;
        gbc.weightx=1.0;
        gbc.weighty=1.0;
        gbc.gridwidth=2;      
        gbc.gridheight=1;
        gbc.ipadx=100;
        gbc.ipady=100;
        gbc.anchor=GridBagConstraints.CENTER;
        gbc.fill=GridBagConstraints.BOTH; 
        gbc.insets=RmaInsets.INSETS5505; // set padding for graphic
        this.add(_fcPanel, gbc);
        
	}
	
	/**
	 * Loads an alternative and, when dssId is not null, its DSS samples. The first loop builds one
	 * viewport per location. The combo model is set last, and selecting its first item lets the
	 * item listener rebuild the plot for that location.
	 */
	public void fillPanel(FragilityCurveAlt fcAlt, DSSIdentifier dssId) {

		_altFld.setText(fcAlt.getName());
		
		List<FragilityCurveFailLocation> fcLocations = fcAlt.getFailureCurveLocations();
		
		PlotLayout layout = new PlotLayout();
		layout.setHasLegend(true);
		layout.setHasToolbar(true);
		layout.setTitle(FragilityCurveI18n.getI18n("FragilityCurvePlot.Title").getText());
		
		for (int i=0;i<fcLocations.size();i++){
			FragilityCurveFailLocation fcLoc = fcLocations.get(i);
			PairedValues pv = fcLoc.getFragTable();
			
			this._fcData = new SimplePairedValuesData(false);
			_fcData.setName(FragilityCurveI18n.getI18n("FragilityCurvePlot.LegendU").getText());
			_fcData.setData(pv);
			_sampleData = new SimplePairedValuesData(false);
			_sampleData.setName(FragilityCurveI18n.getI18n("FragilityCurvePlot.LegendR").getText());
			
			ViewportLayout vlayout = layout.addViewport();
			vlayout.addCurve("Y1",_fcData, new G2dLineProperties());	
			// Without a DSS id there are no samples, so the sample count row is hidden and only
			// the entered curve is drawn.
			if (dssId==null) {
				_numSamplLbl.setVisible(false);
				_numSamplFld.setVisible(false);
			} else{	
				G2dLineProperties lp = new G2dLineProperties();
				lp._lineColor=Color.red;
				vlayout.addCurve("Y1",_sampleData, lp);				
			}
			vlayout.setAxisLabel("X1",FragilityCurveI18n.getI18n("FragilityCurvePlot.Label.FcProb").getText());
			vlayout.setAxisLabel("Y1",FragilityCurveI18n.getI18n("FragilityCurvePlot.Label.Elev").getText());
		}
		
		this._fcPanel.buildComponents(layout);
		Viewport[] viewports = _fcPanel.getViewports();
		if (viewports!=null && viewports.length>0){
			Axis xaxis = _fcPanel.getViewportAxis(viewports[0], 0);
			xaxis.setLabel(FragilityCurveI18n.getI18n("FragilityCurvePlot.Label.FcProb").getText());
		}
		this._fcPanel.setTitle(FragilityCurveI18n.getI18n("FragilityCurvePlot.Title").getText());
	        
		this._fcPanel.setDisplayUnitsSystem(RmaJFrame.getUnitSystem());
        
		// The maps are cleared after the plot is built and before the sample reads, so entries
		// from an earlier alternative never remain.
		_fLocMap.clear();
		_fcMaps.clear();
		_sampleMaps.clear();
		
		// return if no alternative set
		if (fcAlt==null){
			return;
		}
		
		List<String> listLocs = new ArrayList<>();
	
		// now loop through the failure locations of the alternative
		for (int j=0; j<fcAlt.getFailureCurveLocations().size();j++){
			FragilityCurveFailLocation fLoc=fcAlt.getFailureCurveLocations().get(j);
		
			// add the location name to the location list
			String keyLoc = fLoc.getFLocName();
			listLocs.add(keyLoc);

			// get the user-entered curve for this location
			PairedValues pv = fLoc.getFragTable();
	
			// put the curve's ordinates into a paired data container and wrap it in a paired values
			PairedDataContainer pdc1 = new PairedDataContainer();
			
			// The container is filled with X and Y swapped: the table's Y values become the X
			// ordinates and its X values the single Y curve; with no table it stays empty.
			if (pv!=null){
				pdc1.xOrdinates=pv.getYArray();
				pdc1.yOrdinates= new double[1][];
				pdc1.yOrdinates[0]=pv.getXArray();
				pdc1.numberOrdinates=pv.getPairCount();
				pdc1.numberCurves=1;
			}  
			
			PairedValues fc_pv = new PairedValues();
			fc_pv.setData(pdc1);
			fc_pv.setUnitSystem(Browser.getBrowserFrame().getCurrentProject().getUnitSystem());
			fc_pv.setParamXId(Parameter.PARAMID_PERCENT);	
			fc_pv.setParamYId(Parameter.PARAMID_ELEV);
			
			// If we have an dssID, this means a sample file has been specified.
			// in which case, we need to read the pathnames that match and
			// keep those paired values for the location
			
			if (dssId!=null) { 
				// Only the B part of the identifier's path is replaced with the location name. The
				// caller's identifier is changed in place, and readPairedData also leaves it
				// holding the last path it read, so each pass starts from that path.
				DSSPathname pathname=new DSSPathname(dssId.getDSSPath());
				pathname.setBPart(fLoc.getFLocName());
				dssId.setDSSPath(pathname.getPathname());
				PairedDataContainer pdc2 = readPairedData(dssId);
				
				PairedValues sample_pv = new PairedValues();
				sample_pv.setData(pdc2);
				sample_pv.setUnitSystem(Browser.getBrowserFrame().getCurrentProject().getUnitSystem());
				sample_pv.setParamXId(Parameter.PARAMID_PERCENT);
				sample_pv.setParamYId(Parameter.PARAMID_ELEV);		
				// The key is the location object, which is what the combo holds once the model
				// below is set.
				_sampleMaps.put(fLoc,pdc2);			
			}		
		}	
		
		// add the locations to the dialog
		RmaListModel flocModel = new RmaListModel(true,fcAlt.getFailureCurveLocations());
		_fLocCombo.setModel(flocModel);
		// Selecting index 0 lets the item listener redraw for the first location; with no
		// locations the combo stays empty and the plot from the loop above remains.
		if (flocModel.size()>0) {
			// Set the first location selected
			_fLocCombo.setSelectedIndex(0);
		}		
	}
	
	/**
	 * Read the first paired ordinate of every matching pathname into one container
	 */
	private PairedDataContainer readPairedData(DSSIdentifier dssId) {
	
		// Returns null only for a null identifier; otherwise it returns a container, which gets no
		// ordinate arrays when the search finds no path.
		if (dssId==null){
			return null;
		}
		
		// get the pathname
		DSSPathname pathname = new DSSPathname();
		pathname.setPathname(dssId.getDSSPath());
		String fpart = pathname.getFPart();
		
		// An F part starting with C: is cut to the text after its first eight characters, then
		// given a trailing slash and upper-cased so it can be matched against path endings:
		// C:123456ABC becomes ABC/, so a path ending in ABC/ matches.
		if (fpart.startsWith("C:")) {
			fpart=fpart.substring(8);
			fpart = fpart.concat("/");
			fpart = fpart.toUpperCase();
		}
		
		// extract the lifecycle 
		String file=dssId.getFileName();
		String dir= RMAIO.getDirectoryFromPath(file);
		String lifecycle=RMAIO.getFileFromPath(dir);
		
		// get a dssFile manager to read the file
		DssFileManager dssFm = DssFileManagerImpl.getDssFileManager();
		
		// The search fixes parts A to E from the identifier's path and accepts any F part; the
		// F-part filter is applied afterwards by suffix.
		Vector paths = dssFm.searchDSSPaths(dssId,
				                            pathname.getAPart(),
				                            pathname.getBPart(),
				                            pathname.getCPart(),
				                            pathname.getDPart(),
				                            pathname.getEPart(),
				                            "*");
		
		PairedDataContainer retPdc = new PairedDataContainer();	
		new DSSIdentifier(dssId); 

		if (paths!=null && paths.size() > 0){

			boolean notSet=true;
			DoubleArray xOrds = new DoubleArray();
			DoubleArray yOrds = new DoubleArray();

			// set the number of curves to one
			retPdc.numberCurves=1;
			retPdc.fullName = dssId.getDSSPath();
			retPdc.fileName = dssId.getFileName();
			retPdc.labelsUsed=true;
			retPdc.labels = new String[1];
			// The single legend label is the B part followed by the lifecycle folder in
			// parentheses.
			retPdc.labels[0] = pathname.bPart() + " ("+ lifecycle + ")";
			
			int idx=0;
			for (int i=0;i<paths.size();i++){	
				String path=(String) paths.get(i); 
				// Each matching path contributes exactly one pair: the first X ordinate and the
				// first value of the first curve of that record.
				if (path!=null && path.toUpperCase().endsWith(fpart)) {
					dssId.setDSSPath(path);
					PairedDataContainer pdc = dssFm.readPairedDataContainer(dssId);
					if (pdc!=null&&pdc.numberOrdinates>0) {
						xOrds.add(pdc.xOrdinates[0]);
						yOrds.add(pdc.yOrdinates[0][0]);
						// Parameter, type and units come from the first non-empty record only;
						// those of later records are not checked.
						if (notSet) {
							retPdc.xparameter = pdc.xparameter;
							retPdc.xtype = pdc.xtype;
							retPdc.xunits = pdc.xunits;
							retPdc.yparameter = pdc.yparameter;
							retPdc.ytype = pdc.ytype;
							retPdc.yunits = pdc.yunits;
							notSet=false;
						}
						idx++;
					}else{
						// An empty or unread record still adds a pair, at negative infinity, so
						// the result has one entry per matching path in search order.
						xOrds.add(Double.NEGATIVE_INFINITY);
						yOrds.add(Double.NEGATIVE_INFINITY);
					}
				}							
			}
			retPdc.xOrdinates = new double[xOrds.size()];
			retPdc.yOrdinates = new double[1][xOrds.size()];
			retPdc.xOrdinates = xOrds.toArray();
			retPdc.yOrdinates[0] = yOrds.toArray();
			// numberOrdinates counts every matching path, placeholders included.
			retPdc.numberOrdinates = xOrds.size();
		}
		return retPdc;
	}
    }
