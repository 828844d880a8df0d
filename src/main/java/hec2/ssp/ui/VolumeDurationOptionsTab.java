/*
 * A Swing options tab that shows and edits the volume-duration settings of an analysis: the
 * durations, the frequency ordinates, the output labels, a threshold per duration in two tables,
 * and historic period data with a year-by-duration grid of historic events. fillPanel copies a
 * VolumeFrequencyAnalysis into the controls, and savePanel writes the controls back into its
 * VolumeDurationAnalysisInput. The duration table drives the other tables: a change to it runs
 * updateDurations, which rebuilds the rows of both threshold models and replaces the historic
 * events model. The flag set by analyzeMaximums decides which input map each threshold table reads
 * and writes. Several table updates are queued with EventQueue.invokeLater, so their order on the
 * event thread matters.
 */
package hec2.ssp.ui;

import com.rma.util.I18n;

import hec.heclib.util.HecTime;
import hec.lang.NamedType;

import hec2.gfa.model.Event;
import hec2.gfa.model.EventList;
import hec2.gfa.model.HistoricData;
import hec2.gfa.model.OutputLabels;
import hec2.gfa.model.VolumeDurationAnalysisInput;
import hec2.ssp.model.VolumeFrequencyAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.RmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Places five titled sections on one GridBagLayout: durations at column 0 row 0, ordinates at
 * column 1 row 0, labels at column 0 row 1, the outlier section at column 1 row 1, and historic
 * data in column 2 spanning both rows.
 */
public class VolumeDurationOptionsTab extends AbstractHelpPanel implements OptionsPanel {	
	private String				_tabname;

    private UserSpecifiedFreqOrdinatesPanel _userSpecPanel;
    private OutputLabelingPanel 			_outputLabelPanel;
   
    private JCheckBox       _changeValuesCheck;
    private RmaJTable       _flowDurationTable;
  
    private JCheckBox       _useLowOutliersCheck;
    private RmaJTable       _lowOutlierTable;

    private JCheckBox       _useHistoricDataCheck;
    /**
     * The analysis last passed to fillPanel. savePanel writes to it when it is given an object
     * that is not a VolumeFrequencyAnalysis.
     */
    private VolumeFrequencyAnalysis _analysis;

    private RmaJIntegerField   _historicStartFld;
    private RmaJIntegerField   _historicEndFld;
    private RmaJTable       _highThresholdTable;
    private RmaJTable       _historicEventsTable;
    /**
     * Both threshold tables use LowOutlierTableModel. Only the header text of column 1 tells them
     * apart, and analyzeMaximums can swap that text.
     */
    private LowOutlierTableModel _lowOutlierTableModel;
    private LowOutlierTableModel _highOutlierTableModel;
    /**
     * Kept as a field so analyzeMaximums can give it a new border title.
     */
    private JPanel          _lowOutlierPanel;
    /**
     * Set only by analyzeMaximums. savePanel reads it to choose which input map each threshold
     * table is saved to.
     */
    private boolean         _isMax;

    public VolumeDurationOptionsTab() {
        super(new GridBagLayout());
        // Must run before addListeners, because the listeners are attached to check boxes and
        // tables that buildControls creates.
        buildControls();
        addListeners();
    }

    private void buildControls() {
        _tabname = SSPI18n.getI18n("VolumeDurationOptionsTab.Title").getText();
        
        // Must come before createHistoricDataPanel, which calls getDurations, and getDurations
        // reads _changeValuesCheck.
        createFlowDurationsPanel();
        createUserSpecifiedFreqOrdPanel();
        createOutputLabelingPanel();
        createLowOutlierPanel();
        createHistoricDataPanel();
    }

    private void createFlowDurationsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        String title = SSPI18n.getI18n("FlowDurationPanel.Title").getText();
        panel.setBorder(BorderFactory.createTitledBorder(title));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 2.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(panel,gbc);

		_changeValuesCheck = SSPI18n.getI18n("FlowDurationPanel.Checkbox.ChangedValues").createJCheckBox();
		gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_changeValuesCheck, gbc);
		
	    String[] header = {SSPI18n.getI18n("FlowDurationPanel.Table.Header").getText()};
		// The durations can be edited only while the change-values box is ticked, so the default
		// durations stay read-only until it is. changeValuesCheckboxAction repaints the table when
		// the box changes.
		_flowDurationTable = new RmaJTable(this, header) {
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = getRowHeight() * 10;
				d.width = 90;
				return d;
			}

			   public boolean isCellEditable(int row, int col) {
			    	return _changeValuesCheck.isSelected();
			   }

		};

		_flowDurationTable.appendRows(10);
		// An integer editor on the single column, because each entry is a whole number of days
		// that getDurationsNoCheck parses.
		_flowDurationTable.setIntegerCellEditor(0);
		gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_flowDurationTable.getScrollPane(), gbc);	
		
		// Fills the defaults now, before addListeners attaches the table model listener, so this
		// first fill does not run updateDurations. The threshold tables stay empty until fillPanel
		// or a later duration edit gives them rows.
		fillFlowDurationDefaultValues();
    }
    

	/**
	 * Clears the table and appends one row per default duration, kept as the resource's strings.
	 * fillPanel appends Integers instead, and getDurationsNoCheck accepts both because it goes
	 * through toString and parseInt.
	 */
	protected void fillFlowDurationDefaultValues() {
		_flowDurationTable.deleteCells();
		String[] values = SSPI18n.getI18n("SkewPanel.Table.DefaultDurationValues").getStringArray();
		for(int i = 0; i < values.length; ++i) {
			Vector row = new Vector(3);
			row.add(values[i]);
			_flowDurationTable.appendRow(row);
		}
	}



	private void createUserSpecifiedFreqOrdPanel() {
        
        _userSpecPanel	= new UserSpecifiedFreqOrdinatesPanel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_userSpecPanel,gbc);        
	}

	/**
	 * Builds the section at column 1 row 1 whose check box and threshold table analyzeMaximums
	 * relabels as the low or the high outlier section.
	 */
	private void createLowOutlierPanel() {
		_lowOutlierPanel = new JPanel(new GridBagLayout());
        String title = SSPI18n.getI18n("VolumeDurationOptionsTab.LowOutlierPanel.Title").getText();
        _lowOutlierPanel.setBorder(BorderFactory.createTitledBorder(title));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = .5;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_lowOutlierPanel,gbc);

        _useLowOutliersCheck = SSPI18n.getI18n("VolumeDurationOptionsTab.CheckBox.UseLowOutlier").createJCheckBox();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _lowOutlierPanel.add(_useLowOutliersCheck,gbc);

        String[] headers = {
        		SSPI18n.getI18n("VolumeDurationOptionsTab.LowOutlierTable.Header.Duration").getText(),
        		SSPI18n.getI18n("VolumeDurationOptionsTab.LowOutlierTable.Header.Threshold").getText()
        };
        _lowOutlierTable = new RmaJTable(this, headers) {

           // Column 0 holds the duration label that setDurations generates, so only the threshold
           // column can be edited, and only while the use-outlier box is ticked.
           public boolean isCellEditable(int row, int col) {
               if(!_useLowOutliersCheck.isSelected()) {
                   return false;
               }
               return (col != 0);
           }

          public Dimension getPreferredScrollableViewportSize() {
              Dimension d = super.getPreferredScrollableViewportSize();
              d.height = getRowHeight() * 5;
              d.width = 90;
              return d;
          }
        };

        // With false the model starts with the low-outlier header. analyzeMaximums may switch it
        // later.
        _lowOutlierTableModel = new LowOutlierTableModel(false);
        _lowOutlierTable.setModel(_lowOutlierTableModel);
        _lowOutlierTable.setDoubleCellEditor(1);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        _lowOutlierPanel.add(_lowOutlierTable.getScrollPane(), gbc);

        // Commits any edit and repaints, so the table starts out matching the unticked box.
        useLowOutliersCheckAction();
	}

	private void createOutputLabelingPanel() {
		_outputLabelPanel = new OutputLabelingPanel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_outputLabelPanel,gbc);
	}

	/**
	 * Builds the historic data section in column 2. It spans both rows with weightx 2.0, so it
	 * takes the largest share of the width.
	 */
	private void createHistoricDataPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        String title = SSPI18n.getI18n("FfaOptionsPanel.HistoricPanel.Title").getText();
        panel.setBorder(BorderFactory.createTitledBorder(title));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 2.0;
        gbc.weighty = 1.0;
        gbc.gridheight = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(panel,gbc);

        _useHistoricDataCheck = SSPI18n.getI18n("FfaOptionsPanel.HistoricPanel.UseData").createJCheckBox();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        // The constraints object is reused, so gridheight has to go back to 1 or every child would
        // span two rows.
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        panel.add(_useHistoricDataCheck,gbc);

        JPanel historicPanel = new JPanel(new GridBagLayout());
        title = SSPI18n.getI18n("FfaOptionsPanel.HistoricPanel.Period.Title").getText();
        historicPanel.setBorder(BorderFactory.createTitledBorder(title));
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS0000;
        panel.add(historicPanel,gbc);

        JLabel label = SSPI18n.getI18n("FfaOptionsPanel.HistoricPanel.StartYear").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        historicPanel.add(label,gbc);

        _historicStartFld = new RmaJIntegerField();
        _historicStartFld.setChangeColor(Color.BLUE);
        label.setLabelFor(_historicStartFld);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        historicPanel.add(_historicStartFld,gbc);

        label = SSPI18n.getI18n("FfaOptionsPanel.HistoricPanel.EndYear").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        historicPanel.add(label,gbc);

        _historicEndFld = new RmaJIntegerField();
        _historicEndFld.setChangeColor(Color.BLUE);
        label.setLabelFor(_historicEndFld);
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        historicPanel.add(_historicEndFld,gbc);

        String[] headers = {
        		SSPI18n.getI18n("VolumeDurationOptionsTab.LowOutlierTable.Header.Duration").getText(),
        		SSPI18n.getI18n("VolumeDurationOptionsTab.LowOutlierTable.Header.Threshold").getText()
        };
        // Mirrors the outlier table, but its cells can be edited only while the historic data box
        // is ticked.
        _highThresholdTable = new RmaJTable(this, headers) {

           public boolean isCellEditable(int row, int col) {
               if(!_useHistoricDataCheck.isSelected()) {
                   return false;
               }
               return (col != 0);
           }

          public Dimension getPreferredScrollableViewportSize() {
              Dimension d = super.getPreferredScrollableViewportSize();
              d.height = getRowHeight() * 5;
              d.width = 90;
              return d;
          }
        };

        
        _highOutlierTableModel = new LowOutlierTableModel(true);
        _highThresholdTable.setModel(_highOutlierTableModel);
        // Rows come only from setDurations, one per duration, so adding, removing and paste-added
        // rows are turned off.
        _highThresholdTable.setAddRemoveEnabled(false);
        _highThresholdTable.setPasteAddsRows(false);
        _highThresholdTable.setDoubleCellEditor(1);

        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.weighty = .5;
        // Spans both the label column and the field column. gridwidth goes back to 1 before hPanel
        // is added.
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        historicPanel.add(_highThresholdTable.getScrollPane(), gbc);

        JPanel hPanel = new JPanel(new GridBagLayout());
        hPanel.setBorder(BorderFactory.createTitledBorder("Historic Events"));
        gbc.gridx = 0;
        // With gridy 4, the events section sits below historicPanel at row 1. GridBagLayout gives
        // no space to the empty rows between them.
        gbc.gridy = 4;
        gbc.weightx = 1.0;
        gbc.weighty = 1.5;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS0000;
        panel.add(hPanel,gbc);
        
        
        
        // One column per duration after a Year column. For durations {1,3,7} the headers are
        // "Year", "1-day", "3-day", "7-day". fillPanel and updateDurations later replace this
        // model.
        int[] durations = getDurations();
        headers = new String[durations.length + 1];
        headers[0] = "Year";
        for(int i = 0; i < durations.length; ++i) {
        	headers[i+1] = String.valueOf(durations[i]) + "-day";
        }
        _historicEventsTable = new RmaJTable(this, headers) {

			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = getRowHeight() * 10;
				d.width = 90;
				return d;
			
			}

			// Every column, Year included, can be edited while the historic data box is ticked.
			public boolean isCellEditable(int row, int col) {
				if(!_useHistoricDataCheck.isSelected()) {
					return false;
				}
				return true;
			}
		};
        // With auto-resize off, columns keep their widths and a long list of durations scrolls
        // sideways instead of shrinking each column.
        _historicEventsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		hPanel.add(_historicEventsTable.getScrollPane(), gbc);
        // Sets the year fields' enabled state from the box's initial state.
        useHistoricCheckAction();
	}
	
	private void addListeners() {
	    _changeValuesCheck.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                changeValuesCheckboxAction();
            }
        });
	    
	    _useLowOutliersCheck.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                useLowOutliersCheckAction();
            }
        });

	    _useHistoricDataCheck.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                useHistoricCheckAction();
            }
        });
 
	    // Any change to the duration table model, including the deletes and appends that fillPanel
	    // makes, queues an updateDurations run.
	    _flowDurationTable.addTableModelListener(new TableModelListener() {
            
            public void tableChanged(TableModelEvent e) {
            	updateDurations();            	
            }
        });
	}
	
	 /**
	  * Reads the durations through getDurations, so while the change-values box is unticked the
	  * resource defaults are used, not the table. Both threshold models keep the thresholds of
	  * durations that are still listed. The historic events table gets a new model of five empty
	  * rows, so any events already entered are replaced.
	  */
	 protected void updateDurations() {
	    	// Queued so the rebuild runs after the edit that fired it has finished. Queued
	    	// runnables run in the order they were queued on the event thread.
	    	EventQueue.invokeLater(new Runnable() {
				public void run() {
					int[] durations = getDurations();
					_lowOutlierTableModel.setDurations(durations);
					
					// Only headers2, which starts with "Year", is passed to the model. headers
					// supplies the length. For durations {1,7}, headers2 is "Year", "1-day",
					// "7-day".
					String[] headers = new String[durations.length + 1];
					String[] headers2 = new String[durations.length + 1];
					headers[0] = "";
			        for(int i = 0; i < durations.length; ++i) {
			        	headers[i+1] = String.valueOf(durations[i]) + "-day";
			        	headers2[i+1] = headers[i+1];
			        }
			        headers2[0] = "Year";
					_highOutlierTableModel.setDurations(durations);
					RmaTableModel model = new RmaTableModel(headers2,new Object[5][headers.length],new boolean[headers.length]);
					_historicEventsTable.setModel(model);
			        // Column 0 is the Year column. The new model resets the widths, so its width
			        // is set again here.
			        _historicEventsTable.setColumnWidth(0,95);
				}
			});
	    }

    protected void useLowOutliersCheckAction() {
        // Commits an edit in progress before the box change makes the cells read-only. The repaint
        // shows the new editable state.
        _lowOutlierTable.commitEdit(true);
        _lowOutlierTable.repaint();
    }

    protected void useHistoricCheckAction() {
        // Commits both tables that the historic box controls, then enables or disables the start
        // and end year fields to match it.
        _historicEventsTable.commitEdit(true);
        _highThresholdTable.commitEdit(true);
        boolean enabled = _useHistoricDataCheck.isSelected();
        _historicStartFld.setEnabled(enabled);
        _historicEndFld.setEnabled(enabled);
        _highThresholdTable.repaint();
        _historicEventsTable.repaint();
    }


	protected void changeValuesCheckboxAction() {
		_flowDurationTable.repaint();
	}

	protected String getHelpIDString() {
        return SSPI18n.getI18n("VolumeDurationOptionsTab.HelpID").getText();
    }
    public void fillPanel(NamedType dobj) {
        // Any object other than a VolumeFrequencyAnalysis is ignored, and the controls keep what
        // they showed.
        if(!(dobj instanceof VolumeFrequencyAnalysis)) {
            return;
        }
        // Resets the durations to the defaults first, so an analysis that returns null durations
        // is shown with the defaults.
        fillFlowDurationDefaultValues();
        
        
        _analysis = (VolumeFrequencyAnalysis)dobj;
        VolumeDurationAnalysisInput input = _analysis.getVolumnDurationAnalysisInput();
        OutputLabels labels = input.getOutputLabels();
        _outputLabelPanel.setOutputLabels(labels);
        _userSpecPanel.fillPanel(false, (double[])null);
        _userSpecPanel.fillPanel(!input.useDefaultFrequencies(),input.getNonStandardFrequencyArray());
        
        // When the analysis has durations, they replace the default rows as Integer cells. Each
        // change to the table also queues an updateDurations run.
        int[] durations = _analysis.getDurations();
        if(durations != null) {
        	_flowDurationTable.deleteCells();
        	for(int i=0; i < durations.length; ++i) {
        		Vector row = new Vector(1);
        		row.add(Integer.valueOf(durations[i]));
        		_flowDurationTable.appendRow(row);
        	}
        
        }
        _changeValuesCheck.setSelected(_analysis.isUsingUserDefineDurations());
        changeValuesCheckboxAction();
        
        // An analysis without durations yet (a new one) takes the defaults the table was filled with.
        if (durations == null) {
        	// Reads the table directly, whatever the box state, so a new analysis uses the
        	// defaults filled in above.
        	durations = getDurationsNoCheck();
        }
        String[] headers = new String[durations.length + 1];
        String[] headers2 = new String[durations.length + 1];
        headers[0] = "";
        for(int i = 0; i < durations.length; ++i) {
        	headers[i+1] = String.valueOf(durations[i]) + "-day";
        	headers2[i+1] = headers[i+1];
        }
        headers2[0] = "Year";
        // clearAll empties both the rows and the cached thresholds, so setDurations cannot carry
        // thresholds from the previously shown analysis into this one.
        _highThresholdTable.deleteCells();
        _highOutlierTableModel.clearAll();
        _highOutlierTableModel.setDurations(durations);
        // A fresh events model: five empty rows, a Year column and one column per duration, with
        // an integer editor on Year and a double editor on the duration columns.
        RmaTableModel model = new RmaTableModel(headers2,new Object[5][headers.length],new boolean[headers.length]);
        _historicEventsTable.setModel(model);
        _historicEventsTable.setColumnWidth(0,95);
        _historicEventsTable.setIntegerCellEditor(0);
        _historicEventsTable.setDoubleCellEditor(1, durations.length);
        
        _lowOutlierTable.deleteCells();
        _lowOutlierTableModel.clearAll();
        _lowOutlierTableModel.setDurations(durations);

        HistoricData hd = input.getHistoricData();
        _useHistoricDataCheck.setSelected(hd.isUseHistoricData());
        
        // Fills the historic period fields from the stored start and end years.
        _historicEndFld.setValue(hd.getHistoricPeriodEndYear());
        _historicStartFld.setValue(hd.getHistoricPeriodStartYear());
        
        // For minimum analyses the roles of the two threshold tables are swapped.
        Map<Integer,Double> map;
        // Maximum analysis: the high threshold table reads the high threshold map, the outlier
        // table reads the low outlier map, and the check box follows the low-outlier flag. Minimum
        // analysis swaps both maps and uses the high-outlier flag. savePanel reverses this
        // mapping.
        if(_analysis.useMaximumAnalysis()) {
        	_useLowOutliersCheck.setSelected(input.isUseLowOutlierThreshold());
        	map = input.getHighThresholdMap();
        	fillOutlierTable(_highThresholdTable, map);
        	map = input.getLowOutlierThresholdMap();
        	fillOutlierTable(_lowOutlierTable, map);
        }
        else {
        	_useLowOutliersCheck.setSelected(input.isUseHighOutlierThreshold());
        	map = input.getLowOutlierThresholdMap();
        	fillOutlierTable(_highThresholdTable, map);
        	map = input.getHighThresholdMap();
        	fillOutlierTable(_lowOutlierTable, map);
        }        
        // Maps a duration in days to the historic events stored for it.
        Map<Integer, EventList> hEventFlows = input.getHistoricEventMap();

        // one table row per year, one column per duration
        final Map<Integer,Vector> rows = new LinkedHashMap<Integer,Vector> ();
        // Turns the duration-keyed lists into one row per year. With durations {1,3,7} and a map
        // {3: [(Y1, 500), (Y2, 800)], 7: [(Y1, 300)]}, the rows are [Y1, null, 500, 300] and [Y2,
        // null, 800, null]. The LinkedHashMap keeps the order in which years are first seen.
        if(hEventFlows != null) {
        	Set<Integer> keys = hEventFlows.keySet();
        	Iterator<Integer> iter = keys.iterator();
        	while(iter.hasNext()) {
        		Integer key = iter.next();
        		// The duration is looked up by position in durations; a duration present in the map
        		// but not among the current durations gets a negative index and its events are
        		// skipped.
        		int idx = -1;
        		for(int d = 0; d < durations.length; ++d) {
        			if(durations[d] == key.intValue()) { idx = d; break; }
        		}
        		if(idx < 0) { continue; }
        		EventList elist = hEventFlows.get(key);
        		for(int i = 0; i < elist.size(); ++i) {
        			Event event = elist.get(i);
        			int year = event.getTime().year();
        			Vector row = rows.get(year);
        			// The first event seen for a year creates its row, sized to the Year column
        			// plus one cell per duration, with the year in column 0.
        			if(row == null) {
        				row = new Vector(durations.length + 1);
        				row.setSize(durations.length + 1);
        				row.set(0, year);
        				rows.put(year, row);
        			}
        			// Column 0 holds the year, so duration d goes in column d+1. If one duration
        			// has two events in the same year, the later one overwrites the earlier.
        			row.set(idx + 1, event.getValue());
        		}
        	}        	
        }
        
		// Queued after the updateDurations runs that the duration refill above queued, so the rows
		// go into whichever events model is current once those have replaced it. Five blank rows
		// are added for new entries.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
		        _historicEventsTable.deleteCells();
		        Set<Integer> keys = rows.keySet();
		        Iterator<Integer> iter = keys.iterator();
		        while(iter.hasNext()) {
		        	Vector row = rows.get(iter.next());
		        	_historicEventsTable.appendRow(row);
		        }
		        _historicEventsTable.appendRows(5);
			}
        });

        // Sets _isMax and both threshold headers for this analysis, then brings editability and
        // the enabled fields in line with the loaded check boxes.
        this.analyzeMaximums(_analysis.useMaximumAnalysis());
        useHistoricCheckAction();
        useLowOutliersCheckAction();
    
   
    }
    /**
     * For each map entry with a non-null value, finds the row whose label, such as "3-day", parses
     * to that duration and puts the value in column 1. Entries with no matching row are dropped.
     * The text before the "-" of the label is parsed.
     */
    private void fillOutlierTable(RmaJTable outlierTable, Map<Integer, Double> map) {
    	Set<Integer> keySet = map.keySet();
    	Iterator<Integer> iter = keySet.iterator();
    	int numRows = outlierTable.getNumRows();
    	String durationStr;
		while(iter.hasNext()) {
    		Integer key = iter.next();
    		Double val = map.get(key);
    		if(val == null) { continue; }
    		for(int i=0; i < numRows; ++i) {
    			durationStr = (String)outlierTable.getValueAt(i, 0);
    			int idx = durationStr.indexOf("-");
    			durationStr = durationStr.substring(0,idx);
    			int duration = RMAIO.parseInt(durationStr);
    			if(duration == key.intValue()) {
    				outlierTable.setValueAt(val,i,1);
    				break;
    			}
    		}
    	}
		
	}

	
	
    /**
	 * @return the tabname
	 */
	public String getTabname() {
		return _tabname;
	}

	/**
	 * Saves into the analysis given, or into the one last filled when given anything else. Returns
	 * true in every case and saves nothing when neither is available.
	 */
	public boolean savePanel(NamedType dobj) {
        VolumeFrequencyAnalysis gfa;
        if(dobj instanceof VolumeFrequencyAnalysis) {
            gfa = (VolumeFrequencyAnalysis)dobj;
        }
        else {
            gfa = _analysis;
        }
        if(gfa == null) { return true; }
        
        VolumeDurationAnalysisInput input = gfa.getVolumnDurationAnalysisInput();
        OutputLabels labels = _outputLabelPanel.getOuputLabels();
        input.setOutputLabels(labels);
        input.setUseDefaultFrequencies(!_userSpecPanel.useNonStandardValues());
        input.setNonStandardFrequencyArray(_userSpecPanel.getFrequencyValuesArray());

        // The durations are always read from the table. While the box is unticked the table cannot
        // be edited, so it still holds the defaults or the loaded durations.
        int[] durations = getDurationsNoCheck();
        gfa.setDurations(durations);
        gfa.setUsingUserDefinedDurations(_changeValuesCheck.isSelected());
        if(_changeValuesCheck.isSelected()) {
        }
        input.setUseHistoricData(_useHistoricDataCheck.isSelected());
        input.setHistoricPeriodEndYear(_historicEndFld.getValue());
        input.setHistoricPeriodStartYear(_historicStartFld.getValue());
        // Undoes the swap in fillPanel. For a minimum analysis the outlier table goes to the high
        // threshold map and the high threshold table goes to the low outlier map.
        if(_isMax) {
        	input.setUseLowOutlierThreshold(_useLowOutliersCheck.isSelected());
        	input.setLowOutlierThresholdMap(this.getLowOutlierThresholdMap());
        	input.setHighThresholdMap(this.getHighOutlierThresholdMap());
        }
        else {
        	input.setUseHighOutlierThreshold(_useLowOutliersCheck.isSelected());
        	input.setLowOutlierThresholdMap(this.getHighOutlierThresholdMap());
        	input.setHighThresholdMap(this.getLowOutlierThresholdMap());
        }
        input.setHistoricEventMap(getHistoricEventMap());
        return true;
    }
    
    private Map<Integer,Double> getHighOutlierThresholdMap() {
    	return this.getOutlierThresholdMap(_highThresholdTable);
    }
    
    public boolean useHistoricEvents() {
        return _useHistoricDataCheck.isSelected();
    }

    /**
     * Commits any edit, then builds one EventList per duration column, in column order, from the
     * header text. For the header "7-day" with a row (Y, 12000), duration 7 gets an event on 1
     * January of year Y with value 12000. A row is skipped when its year or its flow parses as
     * undefined, and a column with no usable rows still gets an empty list.
     */
    public Map<Integer, EventList> getHistoricEventMap() {
    	Map<Integer,EventList> map = new LinkedHashMap<Integer,EventList>();
    	_historicEventsTable.commitEdit(true);
    	int numCols = _historicEventsTable.getColumnCount();
    	int numRows = _historicEventsTable.getRowCount();
    	TableColumnModel tcm = _historicEventsTable.getColumnModel();
    	for(int c = 1; c < numCols; ++c) {
    		TableColumn column = tcm.getColumn(c);
    		// The headers are built as strings like "7-day", which this cast and the parse of the
    		// text before "-" depend on.
    		String durationStr = (String)column.getHeaderValue();
			int idx = durationStr.indexOf("-");
			durationStr = durationStr.substring(0,idx);
			int duration = RMAIO.parseInt(durationStr);
    		
    		EventList elist = new EventList();
    		for(int r = 0; r < numRows; ++r) {
    			int year = RMAIO.parseInt( _historicEventsTable.getValueAt(r, 0));
    			double flow = RMAIO.parseDouble( _historicEventsTable.getValueAt(r, c));
    			if(RMAConst.isUndefinedValue(year) || RMAConst.isUndefinedValue(flow)) {
    				continue;
    			}
    			HecTime time = new HecTime();
    			// The date is fixed to 1 January because the table records only a year for each
    			// event.
    			time.setYearMonthDay(year, 1, 1, 1440);
    			elist.add(new Event(time,flow));
    		}
    		map.put(duration, elist);
    	}
    	
    	
		return map;
	}

	private Map<Integer,Double> getLowOutlierThresholdMap() {
    	return this.getOutlierThresholdMap(_lowOutlierTable);
    }
    
    
    /**
     * Commits any edit, then maps each row's duration to its threshold. The row ("3-day", 2500.0)
     * becomes 3 → 2500.0. Rows whose threshold is null, blank or parses as undefined are skipped.
     * The HashMap does not keep row order.
     */
    private Map<Integer,Double> getOutlierThresholdMap(RmaJTable table) {
    	table.commitEdit(true);
    	Map<Integer,Double> map = new HashMap<Integer,Double>();
    	int numRows = table.getRowCount();
    	double val;
    	Object valStr;
    	String durationStr;
    	for(int i=0; i < numRows; ++i) {
    		durationStr = (String)table.getValueAt(i, 0);
			valStr = table.getValueAt(i, 1);
			if((valStr == null) || (valStr.toString().length() == 0)) {
				continue;
			}
			val = RMAIO.parseDouble(valStr);
			if(RMAConst.isUndefinedValue(val)) {
				continue;
			}
			int idx = durationStr.indexOf("-");
			durationStr = durationStr.substring(0,idx);
			int duration = RMAIO.parseInt(durationStr);
			map.put(duration, val);
    	}
		return map;
	}



    /**
     * Passes the data label and the units through to the output labeling panel.
     */
    public void updateDataInfo(String cpart, String units) {
       _outputLabelPanel.setDataLabel(cpart);
       _outputLabelPanel.setDataUnits(units);
    }
    
    

    /**
     * Returns the table's durations only while the change-values box is ticked. Otherwise it
     * returns the resource defaults, even if the table holds durations loaded by fillPanel.
     */
    public int[] getDurations() {
        if(_changeValuesCheck.isSelected()) {
        	return getDurationsNoCheck();
        }
        int[] values = SSPI18n.getI18n("SkewPanel.Table.DefaultDurationValues").getIntArray();
		return values;
    }
    
    /**
     * Reads the durations from the table, stopping at the first empty row.
     */
    private int[] getDurationsNoCheck() {
    	// Commits first so a value still being edited is counted. Reading stops at the first null
    	// or blank cell, so the rows "1", "3", "", "7" give {1, 3}.
    	_flowDurationTable.commitEdit(true);
        int cnt = _flowDurationTable.getRowCount();
        List<String> durationList = new ArrayList<String>();
        for(int i=0; i < cnt; ++i){
        	Object obj = _flowDurationTable.getValueAt(i, 0);
        	
        	if(obj == null) { break; }
        	if(obj.toString().length() == 0) { break; }
        	durationList.add(obj.toString());
        }
        cnt = durationList.size();
        int[] durations = new int[cnt];
        for(int i = 0; i < cnt; ++i) {
        	Object obj = durationList.get(i);
        	durations[i] = RMAIO.parseInt(obj);
        }
		return durations;
    }
    
    public String getDataName() {
        return _outputLabelPanel.getDataLabel();
    }

    public String getDataUnits() {
        return _outputLabelPanel.getDataUnits();
    }
    


	/**
	 * Returns the user's ordinates while the user-specified option is on, and the panel's default
	 * ordinates otherwise.
	 */
	public double[] getFrequencies() {
        if(_userSpecPanel.useNonStandardValues()) {
            return _userSpecPanel.getFrequencyValuesArray();
        }
        return _userSpecPanel.getDefaultFrequencyOrdinates();
    }
	
	/**
	 * Sets _isMax and swaps the threshold header text. For a maximum analysis the outlier table is
	 * labeled low and the historic table high; for a minimum analysis the labels are reversed. The
	 * outlier section's title and check box text change with it.
	 */
	public void analyzeMaximums(boolean isMax) {
		if(isMax) {
			_isMax = true;
			_lowOutlierTableModel.setIsHighOutlier(!isMax);
			_highOutlierTableModel.setIsHighOutlier(isMax);
			String title = SSPI18n.getI18n("VolumeDurationOptionsTab.LowOutlierPanel.Title").getText();
	        _lowOutlierPanel.setBorder(BorderFactory.createTitledBorder(title));
	        I18n i18n = SSPI18n.getI18n("VolumeDurationOptionsTab.CheckBox.UseLowOutlier");
	        i18n.configureButton(_useLowOutliersCheck);
	        _useLowOutliersCheck.setText(i18n.getText());
		}
		else {
			_isMax = false;
			_lowOutlierTableModel.setIsHighOutlier(!isMax);
			_highOutlierTableModel.setIsHighOutlier(isMax);
	        String title = SSPI18n.getI18n("VolumeDurationOptionsTab.HighOutlierPanel.Title").getText();
	        _lowOutlierPanel.setBorder(BorderFactory.createTitledBorder(title));
	        I18n i18n = SSPI18n.getI18n("VolumeDurationOptionsTab.CheckBox.UseHighOutlier");
	        i18n.configureButton(_useLowOutliersCheck);
	        _useLowOutliersCheck.setText(i18n.getText());
		}
		// The existing TableColumn objects keep the header they were created with, so the model's
		// new column names are copied onto them, and the header is revalidated to show the new
		// text.
		TableColumn column = _highThresholdTable.getColumnModel().getColumn(1);
		String value = _highOutlierTableModel.getColumnName(1);
	    column.setHeaderValue(value);
	    column = _lowOutlierTable.getColumnModel().getColumn(1);
		value = _lowOutlierTableModel.getColumnName(1);
	    column.setHeaderValue(value);
	    _highThresholdTable.getTableHeader().revalidate();
	    _highThresholdTable.revalidate();
	    _lowOutlierTable.repaint();
	    _highThresholdTable.repaint();
	}
	
	
	
	/**
	 * 
	 * Table Model for the low outlier table.
	 *
	 */
	public class LowOutlierTableModel extends AbstractRmaTableModel {

	    /**
	     * Caches thresholds by duration label while setDurations rebuilds the rows, so values
	     * survive a change to the duration list.
	     */
	    private Map<String,Double> _durationMap = new HashMap<String,Double>();
	    /**
	     * One entry per row: index 0 is the duration label, such as "3-day", and index 1 is a
	     * Double threshold or null.
	     */
	    private List<List<Object>> _data = new ArrayList<List<Object>>();
	    
	    
		public LowOutlierTableModel(boolean isHigh) {
			super();
			m_columnNames = new String[2];
			m_columnNames[0] = "Duration";
			setIsHighOutlier(isHigh);
		}
		
	    public void setIsHighOutlier(boolean isHigh) {
	        if(isHigh) {
	            m_columnNames[1] = "Override High Outlier Threshold";
	        }
	        else {
	            m_columnNames[1] = "Override Low Outlier Threshold";
	        }
	    }

		/**
		 * Negative indexes are ignored. In the threshold column, a null or blank value is stored
		 * as null and anything else is parsed to a Double, so column 1 only ever holds Double or
		 * null.
		 */
		public void setValueAt(Object val, int row, int col) {
			if((row < 0) || (col < 0)) { return; }
			if(col == 1) {
				if( (val == null) || (val.toString().length() == 0) ) {
					val = null;
				}
				else {
					val = new Double(RMAIO.parseDouble(val));
				}
			}
			List<Object> rowData = _data.get(row);
			rowData.set(col, val);
			fireTableCellUpdated(row, col);
		}
		
		/**
		 * Clears the threshold cache too. The next setDurations then starts with no thresholds.
		 */
		public void clearAll() {
			_durationMap.clear();
			_data.clear();
			fireTableDataChanged();
		}

		public Object getValueAt(int row, int col) {
			if((row < 0) || (col < 0)) { return null; }
			List<Object> rowData = _data.get(row);
			Object obj = rowData.get(col);
			if(obj == null) {
				return null;
			}
			return rowData.get(col);
		}

		public int getRowCount() {
			return _data.size();
		}
		
		/**
		 * Rebuilds the rows for the given durations, keeping thresholds already entered for matching durations.
		 */
		public void setDurations(int[] durations) {
			// The cache is refilled from the current rows only when there are rows. After clearAll
			// both are empty. With rows ("1-day", null) and ("3-day", 2500) and new durations
			// {3,7}, the new rows are ("3-day", 2500) and ("7-day", null).
			if(_data.size() > 0) {
				_durationMap.clear();
				for(int i = 0; i < _data.size(); ++i) {
					List<Object> rowData = _data.get(i);
					String duration = (String)rowData.get(0);
					Double threshold = (Double)rowData.get(1);
					if(threshold != null) {
						_durationMap.put(duration, threshold);
					}
				}
			}
			_data.clear();
			for(int i = 0; i < durations.length; ++i) {
				List<Object> row = new ArrayList<Object>();
				// The label format "N-day" is what fillOutlierTable and getOutlierThresholdMap
				// parse, by taking the text before "-".
				String duration = String.valueOf(durations[i]) + "-day";
				row.add(duration);
				Double threshold = _durationMap.get(duration);
				if(threshold != null) {
					row.add(threshold);
				}
				else {
					row.add(null);
				}
				_data.add(row);
			}
			fireTableDataChanged();
		}
		
	}



	public List<Event> getHistoricFlows() {
		System.out.println("getHistoricFlows:IMPLEMENT ME");
		return null;
	}

	public void setHistoricEventsEnabled(boolean enabled) {
		// Unticking with doClick fires the box's action listener, so useHistoricCheckAction makes
		// the historic tables read-only and disables the year fields before the box itself is
		// disabled.
		if(_useHistoricDataCheck.isSelected() && !enabled) {
			_useHistoricDataCheck.doClick(0);
		}
			_useHistoricDataCheck.setEnabled(enabled);
	}

}
