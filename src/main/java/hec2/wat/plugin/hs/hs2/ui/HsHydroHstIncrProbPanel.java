package hec2.wat.plugin.hs.hs2.ui;

import hec.data.Parameter;

import hec2.wat.plugin.hs.hs2.command.HsHydroHstIncrProbCompute;
import hec2.wat.plugin.hs.hs2.command.ParseableWaterYear;
import hec2.wat.plugin.hs.hs2.model.DSSRecordEvents;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstHistHydroData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstIncrProbData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.stats.DiscreteDist;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.table.DecimalCellRenderer;
import rma.swing.table.RmaTableModel;

/**
 *
 * Panel for editing the increment probability overrides.
 * 
 * It lists the Historic and Synthetic Years with their flows, computed and
 * override increment probabilities in a table.
 * Input data for this component is passed into the fillPanel(...) method
 *
 */
public class HsHydroHstIncrProbPanel extends EnabledJPanel {
	
	/**
	 * table that lists the water years and their increment probabilities
	 */
	private RmaJTable _incrProbTable;
	/**
	 * Component field for the total sum of computed probabilities
	 */
	private RmaJDecimalField _totCompProbFld; 
	/**
	 * Component field for the total sum of override probabilities ( do not have to be 1)
	 */
	private RmaJDecimalField _totOverProbFld; 
	
	private RmaJTextField _verifyFld;
	
	private RmaJButton _verifyBtn;
		
	private static final long serialVersionUID = 5453175107163893433L;
	
	/**
	 * Table data for increment probabilities that is edited in this panel.
	 */
	private HsHydroHstIncrProbData _ipOverrideData;
	
	/**
	 * used to store the values fed in fillPanel for computing the Computed Increment
	 * Probabilities
	 */
	private String _wyStart, _wyEnd;
	/** used to store the values fed in fillPanel for computing the Computed Increment Probabilities */
	private HsHydroHstHistHydroData _hydroHist;
	/** used to store the values fed in fillPanel for computing the Computed Increment Probabilities */
	private String _rankLoc;
	/** used to store the values fed in fillPanel for computing the Computed Increment Probabilities */
	private int _rankDur;
	/** used to store the values fed in fillPanel for computing the Computed Increment Probabilities */
	private List<HsHydroHstSynthYrData> _synthList;
	
	private static final Color COLOR_OK	= new Color(200, 255, 100);
	private static final Color INDIVIDIAL_COLOR_OK	= new Color(128, 255, 255);
	private static final Color COLOR_ERR = new Color(255, 200, 200);
	private static final Color COLOR_WRN = new Color(255, 255, 150);
	
	/**
	 * Format for six decimal places.
	 */
	DecimalFormat df;
	
	/**
	 * Panel of the components/table and build the rest
	 */
	public HsHydroHstIncrProbPanel() {
		initControls();
		addListeners();
		StringBuilder fmtBldr = new StringBuilder("#.");
		for(int i=0; i<6; i++) {
			fmtBldr =  fmtBldr.append('0');
		}

		df = new DecimalFormat(fmtBldr.toString());
	}

	/**
	 * Anonymous listener classes for the table Selection, Table Change and verify button events
	 */
	private void addListeners() {

		_incrProbTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
	    {
	      @Override
	      public void valueChanged(ListSelectionEvent e)
	      {
	      // return when value is adjusting
	      if (e.getValueIsAdjusting()) return;
	        incrProbTableChanged();
	      }
	    });
		
		// Edits to the override column arrive here, recolouring cells and refreshing the totals.
		_incrProbTable.addTableChangeListener(new TableChangeListener()
	        {
	          public void tableDataChanged(TableUpdateEvent tue)
	          {
	            incrProbTableChanged();
	          }
	        });
		
		_verifyBtn.addActionListener(new ActionListener() {
			@Override			
			public void actionPerformed(ActionEvent e) {
				verifyAction();			
			}
		});

	}
	
	/**
	 * Create the table and containing panel
	 */
	private void initControls() {

		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints(); 				
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5555;
		
		JPanel incrProbPanel = new JPanel(new GridBagLayout());		     
		incrProbPanel.setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.IPOverride").getText()));
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		add(incrProbPanel,gbc);
	
		/***************************************************************************************************
		 * The table section starts here
		 ***************************************************************************************************/
		_incrProbTable = new RmaJTable(this);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		incrProbPanel.add(_incrProbTable.getScrollPane(), gbc);

		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.IPOTotal").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 2.0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.WEST;
		incrProbPanel.add(label, gbc);
		
		_totCompProbFld = new RmaJDecimalField();
		label.setLabelFor(_totCompProbFld);
		_totCompProbFld.setPrecision(6);
		_totCompProbFld.setEditable(false);
		gbc.gridx++;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		incrProbPanel.add(_totCompProbFld, gbc);
		
		_totOverProbFld = new RmaJDecimalField();
		// Both total fields share one label; the second setLabelFor call replaces the first.
		label.setLabelFor(_totOverProbFld);
		_totOverProbFld.setPrecision(6);
		_totOverProbFld.setEditable(false);
		gbc.gridx++;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		incrProbPanel.add(_totOverProbFld, gbc);
		
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.IPOVerfctn").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.WEST;
		incrProbPanel.add(label, gbc);

		_verifyFld = new RmaJTextField();
		label.setLabelFor(_verifyFld);
		_verifyFld.setHorizontalAlignment(JTextField.CENTER);
		_verifyFld.setEditable(false);		
		gbc.gridx++;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		incrProbPanel.add(_verifyFld, gbc);

		_verifyBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.IPOVerify").getText());
		gbc.gridx++;
		gbc.gridy = 2;
		gbc.weightx = 0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.EAST;
		incrProbPanel.add(_verifyBtn, gbc);

	}
	
	/**
	 * Stores the input data and fills the table.
	 * 
	 * @param ipOverrideData	Data model for Increment Override Probabilities that will be
	 * 							edited/updated in this panel
	 * 
	 * @param wyStart			Start date of the annual window
	 * @param wyEnd				End date of the annual window
	 * @param rankLoc			Location where data is used for computing the n:th max
	 * @param rankDur			Duration of flows used for ranking
	 * @param hydroHist			Historic year input data
	 * @param synthList			Synthetic Year data for the same or multiple locations
	 * 
	 * 
	 * 
	 * Data is used to compute probabilities that should be used a reference 
	 * for the Increment Override Probabilities
	 */
	public void fillPanel( HsHydroHstIncrProbData ipOverrideData, 
							String wyStart, String wyEnd, 
							String rankLoc, 
							int    rankDur,
							HsHydroHstHistHydroData hydroHist,
	  		              List<HsHydroHstSynthYrData> synthList ) {
		

		try {
			_ipOverrideData = null;
			// The panel edits a clone, so the caller's data changes only through savePanel. If
			// cloning fails, _ipOverrideData stays null, and the call below will throw.
			_ipOverrideData = ipOverrideData.clone();
			
		} catch (CloneNotSupportedException e) {

			System.out.println("fillPanel:Caught CloneNotSupportedException.\n"+ e.getLocalizedMessage());
		} finally {
			
			// These inputs are kept in finally so that later update calls and verification
			// recompute with them even when cloning failed.
			_wyStart=wyStart;
			_wyEnd=wyEnd;
			_rankLoc=rankLoc;
			_rankDur=rankDur;
			_hydroHist=hydroHist;
			_synthList=synthList;
		}
		
		updateTables();
		// The verified state restored from the stored data is pushed to the parent tab pane; it is
		// a no-op while the panel has no parent.
		setVerifiedIPOverride(_ipOverrideData.verifiedIPOverride());
		
	}
	
	/**
	 * @param wyStart range start
	 * @param wyEnd range end
	 * 
	 *  updates the tables and clears the verified flag
	 */
	public void updateSeason( String wyStart, String wyEnd ) {
		
		// Before fillPanel has run, there is nothing to recompute, so the call is ignored.
		if ( _ipOverrideData == null ) {
			
			return;
		}
		
		_wyStart = wyStart;
		_wyEnd = wyEnd;
		
		updateTables();
		// Any change of an input that feeds the computed distribution invalidates a previous
		// verification.
		setVerifiedIPOverride(false);
	}
	
	/**
	 * @param rankLoc Rank location from Historic input data
	 * 
	 *  updates the tables and clears the verified flag
	 */
	public void updateRankLoc( String rankLoc ) {
		
		if ( _ipOverrideData == null ) {
			
			return;
		}
		
		_rankLoc = rankLoc;
		
		updateTables();
		setVerifiedIPOverride(false);
	}
	
	/**
	 * 
	 * @param rankDur	Duration of flows used for ranking
	 *  updates the tables and clears the verified flag
	 */
	public void updateRankDur( int rankDur ) {
		
		if ( _ipOverrideData == null ) {
			
			return;
		}
		
		_rankDur = rankDur;
		
		updateTables();
		setVerifiedIPOverride(false);
	}

	
	/**
	 * 
	 * @param hydroHist	Historic year input data
	 * 
	 * updates the tables and clears the verified flag
	 */
	public void updateHydroHist ( HsHydroHstHistHydroData hydroHist ) {
		
		if ( _ipOverrideData == null ) {
			
			return;
		}
		
		_hydroHist = hydroHist;
		
		updateTables();
		setVerifiedIPOverride(false);
	}
	
	/**
	 * 
	 * @param synthList	Synthetic Year data for the same or multiple locations
	 * updates the tables and clears the verified flag
	 */
	public void updateSynthList( List<HsHydroHstSynthYrData> synthList ) {
		
		if ( _ipOverrideData == null ) {
			
			return;
		}
		
		_synthList = synthList;
		
		updateTables();
		setVerifiedIPOverride(false);
	}
		
	
	/**
	 * 
	 * @param synthName name of the synthetic year data
	 * @param table	table data
	 * 
	 *  new table data is stored to the _synthList list data structure. 
	 */
	public void updateOneSynthHydro(String synthName,Map<String, String[]> table) {
		

		
		// Unlike the other update methods, this one has no _ipOverrideData check; updateTables
		// then returns early if that field is null.
		if ( _synthList == null || synthName == null || table == null ) {
			
			return;
		}
		
		
		boolean foundSynth = false;
		
		HsHydroHstSynthYrData syn=null;

		for(int i = 0; i < _synthList.size(); i++) {
			
			syn=_synthList.get(i);
			
			if ( synthName.equals(syn.getName())) {
				
				foundSynth = true;
			
				break;
			}
		}
		
		// An unknown name appends a new entry under that name.
		if ( !foundSynth ) {
			
			syn = new HsHydroHstSynthYrData(synthName);
			
			_synthList.add(syn);
		}
		
		syn.setLocDSSHydroTable(table);
						
		updateTables();
		
		setVerifiedIPOverride(false);
	}
	
		
	
	/**
	 * Recomputes the water year distribution and rebuilds the table.
	 * 
	 */
	public void updateTables() {
		
		if ( _ipOverrideData == null ) {
			
			return;
		}
		
		DiscreteDist<ParseableWaterYear> compWYDist = _ipOverrideData.getCompWYDist( _wyStart, _wyEnd, 
				 _rankLoc,_rankDur, _hydroHist, _synthList );
		
		// A null distribution leaves the existing table unchanged.
		if ( compWYDist == null ) {
		
			return;
		}
		
		//get list of historic and synthetic years
		List<ParseableWaterYear> parsWYList = compWYDist.getValueList();
		// The list is sorted in the same way in fillIncrProbTable; maxFlow is filled in this order
		// and read there by row index, so both sorts must stay identical.
		Collections.sort(parsWYList);
		
		int size = parsWYList == null ? 0 : parsWYList.size();
		
		ParseableWaterYear pWY = null;

		List<Double> maxFlow = new ArrayList<Double>();
		
		//get the flows across all of the years into list
		for( int i=0; i<size; i++ ) {
			
			pWY = parsWYList.get(i);

			if ( pWY.isHistoric() ) {
									
				maxFlow.add(pWY.getHistoricValue().getValue());				
				
			} else if ( pWY.isSynthetic() ) {

				HsHydroHstSynthYrData synth = pWY.getSyntheticValue();
				// The window must be set on the synthetic data before its events are read, so the
				// max-duration flow reflects the current season.
				synth.setWYStartEnd(_wyStart, _wyEnd);
				DSSRecordEvents dssRecEvs = synth.getHydroDSSRecEv(_rankLoc);
				
				maxFlow.add( 
						HsHydroHstIncrProbCompute.getMaxDurSynth( dssRecEvs, _rankDur )
					);

			} 
		} //for( int i=0; i<size; i++ )
		
		// The table model is rebuilt with exactly compWYDist.size() rows on every update, which
		// discards any unsaved edits in the override column.
		buildIncrProbTable(compWYDist.size());
		
		//fill the table
		fillIncrProbTable(compWYDist, maxFlow);

	}

	/**
	 * This construction makes the panel available for fillIncrProbTable method
	 * that really populates it
	 *
	 * @param size number of table rows
	 */
	private void buildIncrProbTable(int size) {

		
		String[] colHeaders = 
				{
				  HydrologicSamplingI18n.getI18n("HSPanel.Label.IPTYear").getText(),
				  HydrologicSamplingI18n.getI18n("HSPanel.Label.IPTType").getText(),
				  HydrologicSamplingI18n.getI18n("HSPanel.Label.IPTFlow").getText(),
				  HydrologicSamplingI18n.getI18n("HSPanel.Label.IPTComp").getText(),
				  HydrologicSamplingI18n.getI18n("HSPanel.Label.IPTOver").getText()
				}
		;
		
		// Only the override column can be edited; year, type, flow and computed probability are
		// read-only.
		boolean[] editable = {false, false, false, false,true};
		int[] widths = {50, 50, 50, 50,50};
		
		// Create the table model
		RmaTableModel tableModel = new RmaTableModel(colHeaders,size, editable, null);
		// set the table model
		_incrProbTable.setModel(tableModel);

		// Only the flow column is bound to a parameter, which gives it the unit shown by the units
		// header renderer.
		int [] columnParameters = 
			{
				-1, 
				-1, 
				Parameter.PARAMID_FLOW, 
				-1, 
				-1
			}
		;
		_incrProbTable.setColumnParameters(columnParameters);
		_incrProbTable.setUnitsHeaderRenderer();
		_incrProbTable.getColumnModel().getColumn(2).setCellRenderer(new DecimalCellRenderer(2));
		_incrProbTable.getColumnModel().getColumn(3).setCellRenderer(new DecimalCellRenderer(6));

		//open up the table for Increment Prob column
		RmaJDecimalField overrideEditor = _incrProbTable.setDoubleCellEditor(4);
		
		//the table has a fixed row count, so pasting must not add rows
		_incrProbTable.setPasteAddsRows(false);

		//the same 0.000000 for increment prob
		overrideEditor.setPrecision(6);
		
		//set the column widths
		_incrProbTable.setColumnWidths(widths);

		//disable the add and remove buttons
		_incrProbTable.setAddRemoveEnabled(false);

	}

	/**
	 * 
	 * @param compWYDist
	 * @param maxFlow
	 * 
	 *  This method populates the table.
	 */
	private void fillIncrProbTable(DiscreteDist<ParseableWaterYear> compWYDist, List<Double> maxFlow) {

		//clear old data
		_incrProbTable.clearCells();
		//get list of historic and synthetic years
		List<ParseableWaterYear> parsWYList = compWYDist.getValueList();
		Collections.sort(parsWYList);
		
		int size = parsWYList == null ? 0 : parsWYList.size();
		
		ParseableWaterYear pWY = null;

		for( int i=0; i<size; i++ ) {

			pWY = parsWYList.get(i);
			
			String wyName = pWY.toString();
			String wyType = "";

			if ( pWY.isHistoric() ) {

				wyType = pWY.getType();
			} else if ( pWY.isSynthetic() ) {
				wyType =  pWY.getType() + " - " + pWY.getSyntheticValue().getReturnPeriod();
			}
			
			double wyFlow = maxFlow.get(i).doubleValue();
			
			Double compIP = compWYDist.getPDF(pWY);//computed probability
			Double overIP = _ipOverrideData.getIncrProb(wyName); //override probability stored for this year, if any
			
			_incrProbTable.setValueAt(wyName, i, 0);
			_incrProbTable.setValueAt(wyType, i, 1);
			_incrProbTable.setValueAt(String.valueOf(wyFlow), i, 2);
			_incrProbTable.setValueAt(compIP == null ? "" : String.valueOf(compIP), i, 3);
			_incrProbTable.setValueAt(overIP == null ? "" : String.valueOf(overIP), i, 4);

		}

		incrProbTableChanged();		
	}

	
	/**
	 * Colours the override cells and updates the totals when the table changes.
	 */
	private void incrProbTableChanged() {
				
		int size = _incrProbTable.getNumRows();
		
		for (int i = 0 ; i < size ; i++) {
			
			Object overOP = null;
			
			if ( _incrProbTable.getColumnCount() > 4  ) {
				overOP = _incrProbTable.getValueAt(i, 4 );			
			}
			
			double overProb = 0;
			// A blank or non-String cell counts as 0 and is therefore shown with the warning
			// colour.
			if ( overOP instanceof String && !((String) overOP).isEmpty() ) {
				overProb = Double.valueOf((String) overOP).doubleValue();
			}
			//1. basic validation, is the overprob >1 or < 0?
			if ( overProb < 0 || overProb > 1  ) {
				_incrProbTable.setCellBackground(i, 4, COLOR_ERR);
				continue;				
			}
			
			//2. zero or blank override
			if ( overProb == 0 ) {
				
				_incrProbTable.setCellBackground(i, 4, COLOR_WRN);
				continue;
			}
	
			//3. mark overrides that differ from the computed value
			Object compOP = _incrProbTable.getValueAt(i, 3);			
			double compProb = 0;
			if ( compOP instanceof String && !((String) compOP).isEmpty() ) {
				compProb = Double.valueOf((String) compOP).doubleValue();
			}
		
			// A differing override is valid but is highlighted so the user can see which rows no
			// longer match the computed probability.
			if ( Math.abs(compProb - overProb) > HsHydroHstIncrProbData.TOLERANCE ) {
				
				_incrProbTable.setCellBackground(i, 4, INDIVIDIAL_COLOR_OK);
				continue;				
			}
	

			_incrProbTable.setCellBackground(i, 4, Color.WHITE);
		} //for (int i = 0 ; i < size ; i++)
		
		//4. update the totals (override total should be 1.0)
		BigDecimal TOLERANCE = new BigDecimal(HsHydroHstIncrProbData.TOLERANCE);
		BigDecimal compTotal = computeTotalTableProb(3);
		// precision minus scale is the count of digits left of the decimal point, so the context
		// keeps exactly six decimals. Example: 12.3456789 has precision 9 and scale 7, giving a
		// context of 8 digits and 12.345678 after FLOOR rounding.
		int numNonDecimalDigits = compTotal.precision() - compTotal.scale();
		// FLOOR truncates instead of rounding, so a total just under 1 such as 0.9999996 is shown
		// as 0.999999, not as 1.000000.
		MathContext mc = new MathContext(6+numNonDecimalDigits, RoundingMode.FLOOR);

		_totCompProbFld.setText(compTotal.round(mc).toPlainString());
		
		// The previous override total is read before the field is rewritten, so an edit that
		// changes the sum can be detected below.
		String oldOverTotal = df.format(_totOverProbFld.getValue());
		
		BigDecimal overTotal = computeTotalTableProb(4);
		numNonDecimalDigits = overTotal.precision() - overTotal.scale();
		mc = new MathContext(6+numNonDecimalDigits, RoundingMode.FLOOR);
		_totOverProbFld.setText(df.format(overTotal.round(mc).doubleValue()));
		
		BigDecimal ONE 	= new BigDecimal(1.0);
		// The allowed drift of the override total grows with the row count, one TOLERANCE per row.
		// With 40 rows, the sum may differ from 1 by up to 40 times TOLERANCE and still be
		// coloured OK.
		BigDecimal TOTAL_TOLERANCE =TOLERANCE.multiply(new BigDecimal(size));
		
		if ( overTotal.compareTo(ONE) == 0 ||
				overTotal.subtract(ONE).abs().compareTo(TOTAL_TOLERANCE) < 0 ) {
			_totOverProbFld.setBackground(COLOR_OK);
		} else {
			
			_totOverProbFld.setBackground(COLOR_ERR);
		}
		
		// The displayed six-decimal totals are compared, so only a real change of the sum clears
		// the verified flag.
		if ( !df.format(overTotal.round(mc).doubleValue()).equals(oldOverTotal)) {
			
			setVerifiedIPOverride(false);			
		}
		
	}
	/**
	 * 
	 * @param col	the column which you want to sum up (sums only strings)
	 * @return	the sum (zero if column doesn't have anything)
	 */
	private BigDecimal computeTotalTableProb(int col) {
		
		if ( _incrProbTable == null ) { 
			return new BigDecimal(0.0);
		}
		
		if ( col >= _incrProbTable.getColumnCount() ) { 
			return new BigDecimal(0.0);
		}
		
		BigDecimal total = new BigDecimal(0.0);;
				
		for( int i = 0; i < _incrProbTable.getNumRows(); i++ ) {
			
			Object op = _incrProbTable.getValueAt(i, col);
			
			if ( op instanceof String && !((String) op).isEmpty() ) {
				
				// Cells are summed as BigDecimal parsed from their text, so the totals carry no
				// binary floating-point error from adding doubles.
				total = total.add(new BigDecimal(op.toString()));
			}
		}

		return total;
	}
	
	
	/**
	 * 
	 *  Saves the table to the model data and verifies it. The data has to be
	 *  verified before it is saved as verified; errors are shown to the user.
	 *   
	 */
	private void verifyAction() {
		
		// The current table contents are written into the working copy before dataOK checks them.
		saveToTable();

		String[] err = new String[1];
		err[0] = "";
		
		// err is a one-element array that dataOK can fill with a message for the dialog.
		if ( _ipOverrideData.dataOK(err, false, _wyStart, _wyEnd,_rankLoc,_rankDur,
				_hydroHist, _synthList)) {

			setVerifiedIPOverride(true);
		} else {
		
			JOptionPane.showMessageDialog(this, HydrologicSamplingI18n.getI18n("HSPane.DataErr.Messg").getText()+err[0]);
		}
		
		
	}
	
	/**
		  * Passes the verified flag to the parent tabbed pane
		  *
		  */
	public void setVerifiedIPOverride(boolean verified)
	{

		Container parentPanel = this.getParent();
		if (parentPanel == null)
			return;

		// The verified flag lives in the tab pane, so the panel must sit directly inside an
		// HsHydroHstTabbedPane.
		if (!(parentPanel instanceof HsHydroHstTabbedPane)) {
			
			System.out.println("HsHydroHstIncrProbPanel: setVerifyIPOverride Error: Panel hierarchy error");
			return;
		}

		HsHydroHstTabbedPane tabPane = (HsHydroHstTabbedPane)parentPanel;
		tabPane.setVerifiedIPOverride(verified);
		
	}
	
	/**
	 * @param verified, set the button and status text based on the change
	 */
	public void updateVerify(boolean verified) {
		
		//only enable the button if status is not verified
		_verifyBtn.setEnabled(!verified);
						
		if ( verified ) {
			
			_verifyFld.setBackground(COLOR_OK);
			_verifyFld.setText(HydrologicSamplingI18n.getI18n("HSPanel.Label.IPOVerfied").getText());
		} else {
			
			_verifyFld.setBackground(COLOR_ERR);
			_verifyFld.setText(HydrologicSamplingI18n.getI18n("HSPanel.Label.IPOUnvfied").getText());
		}
		
	}
	
	/**
	 * save the table content to model data (HsHydroHstIncrProbData)
	 *
	 */
	public void saveToTable() {
		
		// An open cell editor is committed first, otherwise the value being typed would be missed.
		if (_incrProbTable.isEditing()) {
			_incrProbTable.getCellEditor().stopCellEditing();
		}

		_ipOverrideData.clear();
		
		// The working copy is flagged as verified on every save, whether or not the data passed
		// verification.
		_ipOverrideData.setVerifiedIPOverride(true);
		
		for( int i = 0; i < _incrProbTable.getNumRows(); i++ ) {
		
			String wyName = (String)_incrProbTable.getValueAt(i, 0);

			if ( wyName == null || wyName.isEmpty() ) {
				continue;
			}		
			
			Object op = _incrProbTable.getValueAt(i, 4);
			
			if ( op instanceof String && !((String) op).isEmpty() ) {
								
				// Only non-blank overrides are stored; blank rows leave no entry for that year.
				_ipOverrideData.putIncrProb(wyName, Double.valueOf((String)op));				
			}
		}		
	}
	
	/**
	 * @param incrProbData	HsHydroHstIncrProbData object that is updated with latest data
	 * @return	true if save could be /was performed
	 * 
	 * Save panel contents to the model data 
	 */
	public boolean savePanel(HsHydroHstIncrProbData incrProbData) {

		saveToTable();
		
		if ( incrProbData == null  ) {
		
			return false;
		}
		
		incrProbData.clear();

		// The verified state is read back from the status field colour, which updateVerify sets to
		// COLOR_OK only when verified.
		incrProbData.setVerifiedIPOverride(COLOR_OK.equals(_verifyFld.getBackground()));
		//simply put the current model data override table there
		incrProbData.setIncrProbs( _ipOverrideData.getIncrProbs() );
		
		return true;
	}
	
}
