/*
 * Swing editor tab for an alternative's initial conditions, edited one parameter at a time. The
 * parameter combo picks which entry of the working InitialConditionsData is shown. The type radios
 * then choose between a constant-value-per-waterbody table and vertical-profile tables by
 * waterbody or by segment. fillPanel loads a clone of the alternative's data, merged with the
 * control file found in the alternative's directory. Each combo change first saves the tables into
 * the previously shown parameter and then refills them from the new one, so _icData and
 * _selectedParam must stay in step. savePanel stores the current tables and gives the alternative
 * its own copy, keeping only the parameters still listed in the combo.
 */
package hec2.wat.plugin.ceQualW2.editor.alternative;

import com.rma.client.Browser;
import com.rma.io.RmaFile;

import hec.gui.AbstractEditorPanel;
import hec.gui.MoverDialog;
import hec.lang.NamedType;

import hec2.wat.plugin.ceQualW2.io.InitialConditionsControlFile;
import hec2.wat.plugin.ceQualW2.model.CeQualW2Alt;
import hec2.wat.plugin.ceQualW2.model.ICConstParameterData;
import hec2.wat.plugin.ceQualW2.model.ICConstWBParameterData;
import hec2.wat.plugin.ceQualW2.model.ICParameterData;
import hec2.wat.plugin.ceQualW2.model.ICVPRParameterData;
import hec2.wat.plugin.ceQualW2.model.ICVPRSegParameterData;
import hec2.wat.plugin.ceQualW2.model.ICVPRWBParameterData;
import hec2.wat.plugin.ceQualW2.model.InitialConditionsData;
import hec2.wat.plugin.ceQualW2.util.W2I18n;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.MleHeadRenderer;
import rma.util.RMAIO;

/**
 * W2 alternative initial conditions panel
 */

public class W2InitialConditionsPanel
        extends AbstractEditorPanel
    {
	private static final long serialVersionUID = -7670821994936881127L;
	/**
	 * Read by the three tables' isCellEditable overrides, by editCheckAction for enable states,
	 * and by saveToTable, which copies it into the data's edit flag.
	 */
	private JCheckBox _editConditionsCheck;
	private String _title;
	private EnabledJPanel _panel;
	private RmaJComboBox _paramCombo;
	/**
	 * Working copy of the initial conditions: a clone made in fillPanel, and never the
	 * alternative's own object; it is null until fillPanel or the first saveToTable runs.
	 */
	private InitialConditionsData _icData;
	/**
	 * Parameters offered on the mover's available side, set only in fillPanel from the data loaded
	 * there, so later mover choices never shrink it.
	 */
	private List<String> _availableParamList = new ArrayList<String>();
	/**
	 * Parameters currently in the combo; savePanel drops every other parameter from the copy it
	 * hands to the alternative.
	 */
	private List<String> _selectedParamList;
	/**
	 * The parameter whose data the tables show, and the entry saveToTable writes into; null means
	 * there is nothing to save.
	 */
	private String _selectedParam;
	private JButton _addRemoveParamBtn;
	private JRadioButton _constantValRadio;
	private JRadioButton _vertProfRadio;
	/**
	 * Holds the constant-values and vertical-profiles cards, each keyed by its type radio's name.
	 */
	private EnabledJPanel _cardPanel;
	private EnabledJPanel _constValsPanel;
	private RmaJTable _waterbodyTempTable;
	private EnabledJPanel _vertProfPanel;
	private JRadioButton _tempByWbRadio;
	private JRadioButton _tempBySegRadio;
	/**
	 * Holds the by-waterbody and by-segment profile cards, each keyed by its radio's name.
	 */
	private EnabledJPanel _vpCardPanel;
	private EnabledJPanel _vpWbPanel;
	private RmaJTable _tempByWbTable;
	private EnabledJPanel _vpSegPanel;
	private RmaJTable _tempBySegTable;
	private W2AltEditor _parent;	
	/**
	 * Gates the vertical profiles radio in editCheckAction. fillCardPanel sets it according to
	 * whether the shown parameter has vertical profile data.
	 */
	private boolean _hasVprData;
	
    /**
     * All widgets are built before addListeners runs, so the refresh calls at the end of
     * buildControls change the controls without triggering any listener.
     */
    public W2InitialConditionsPanel(W2AltEditor editor)
        {
            super(new GridBagLayout());
            _parent = editor;
            buildControls();
            addListeners();
        }

    /**
     * Lays out the edit checkbox above a main panel holding the parameter combo, the add/remove
     * button, the type radio pair and a card panel. That card panel holds the constant table and a
     * vertical-profiles panel, which has its own radio pair and card panel for the waterbody and
     * segment tables. Each card is added under its radio's name, and that name is how
     * typeRadioAction and vertProfRadioAction find the card to show.
     */
    protected void buildControls()
        {
        GridBagConstraints gbc;
        JPanel deepPanel;
        JLabel label;
        RmaListModel paramModel;
        MleHeadRenderer mlHeadRenderer;
        
        // Kept only so getTabname can return it.
        _title = W2I18n.getI18n("W2InitCondPanel.Title").getText();

        //this enables/disables the whole panel
        _editConditionsCheck = W2I18n.getI18n("W2InitCondPanel.Checkbox.Edit").createJCheckBox();
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0d;
        gbc.weighty = 0.0d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;

        add(_editConditionsCheck, gbc);

        //this is the main panel
    	_panel = new EnabledJPanel(new GridBagLayout());
    	gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0d;
        gbc.weighty = 1.0d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;

        add(_panel, gbc);

        label = W2I18n.getI18n("W2InitCondPanel.Label.Param").createJLabel();
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0d;
        gbc.weighty = 0.0d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;

        _panel.add(label, gbc);
        _paramCombo = new RmaJComboBox();
        // The combo starts out empty, so no parameter is selected until fillPanel or the mover
        // supplies a list.
        paramModel = new RmaListModel(true, (List<?>)new ArrayList());
        _paramCombo.setModel(paramModel);
        label.setLabelFor(_paramCombo);
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0d;
        gbc.weighty = 0.0d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;

        _panel.add(_paramCombo, gbc);
        _addRemoveParamBtn = W2I18n.getI18n("W2InitCondPanel.Button.AddParam").createJButton();
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0d;
        gbc.weighty = 0.0d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;

        _panel.add(_addRemoveParamBtn, gbc);
        deepPanel = new EnabledJPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0d;
        gbc.weighty = 0.0d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;

        _panel.add(deepPanel, gbc);
        _constantValRadio = W2I18n.getI18n("W2InitCondPanel.Radio.ConstVal").createJRadioButton();
        // Constant values is the starting type; fillCardPanel resets the choice for each parameter
        // shown.
        _constantValRadio.setSelected(true);
        // This name is also the CardLayout key under which the constant-values card is added
        // below, so the two must match.
        _constantValRadio.setName("ConstantValues"); //$NON-NLS-1$
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0d;
        gbc.weighty = 0.0d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;

        deepPanel.add(_constantValRadio, gbc);
        _vertProfRadio = W2I18n.getI18n("W2InitCondPanel.Radio.VertProf").createJRadioButton();
        // Same pairing: this name is the key of the vertical-profiles card.
        _vertProfRadio.setName("VerticalProfiles"); //$NON-NLS-1$
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0d;
        gbc.weighty = 0.001d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;

        deepPanel.add(_vertProfRadio, gbc);
        _cardPanel = new EnabledJPanel(new CardLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0d;
        gbc.weighty = 1.0d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;

        _panel.add(_cardPanel, gbc);
        _constValsPanel = new EnabledJPanel(new GridBagLayout());
        // Registered under the radio's name so typeRadioAction can show it by reading that name
        // back.
        _cardPanel.add(_constantValRadio.getName(), _constValsPanel);
        label = W2I18n.getI18n("W2InitCondPanel.Label.ConstVals").createJLabel();
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0d;
        gbc.weighty = 0.0d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _constValsPanel.add(label,gbc);
        // The temperature header is formatted with an empty parameter name here;
        // paramComboChangedAction reformats it with the selected parameter.
        String[] headers = {W2I18n.getI18n("W2InitCondPanel.Header.ConstVals.Waterbody").getText(),W2I18n.getI18n("W2InitCondPanel.Header.ConstVals.Temperature").format("")};
        
        // Column 0 holds the waterbody number, written only by fillCardPanel, so it is never
        // editable. Column 1 is editable only while the edit checkbox is ticked, and the box is
        // read on each call, so toggling it needs no table update.
        _waterbodyTempTable = new RmaJTable(this, headers) {
        	 public boolean isCellEditable(int row, int col) {
        		 if (col==0) return false;
        		 return _editConditionsCheck.isSelected();
			}
        };
        
        mlHeadRenderer = _waterbodyTempTable.setMlHeaderRenderer();
    	mlHeadRenderer.setSeparatorToken("|"); //$NON-NLS-1$
    	// An integer editor on column 0 and a double editor on column 1 match the Integer.parseInt
    	// and Double.parseDouble that saveToTable applies to these columns.
    	_waterbodyTempTable.setIntegerCellEditor(0);
    	_waterbodyTempTable.setDoubleCellEditor(1);
    	gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0d;
        gbc.weighty = 1.0d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;

        _constValsPanel.add(_waterbodyTempTable.getScrollPane(), gbc);
        _vertProfPanel = new EnabledJPanel(new GridBagLayout());
        _cardPanel.add(_vertProfRadio.getName(), _vertProfPanel);
        label = W2I18n.getI18n("W2InitCondPanel.Label.VertProf").createJLabel();
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0d;
        gbc.weighty = 0.0d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;

        _vertProfPanel.add(label, gbc);
        deepPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0d;
        gbc.weighty = 0.0d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;

        _vertProfPanel.add(deepPanel, gbc);
        _tempByWbRadio = W2I18n.getI18n("W2InitCondPanel.Radio.TempWaterbody").createJRadioButton();
        _tempByWbRadio.setSelected(true);
        // Key of the by-waterbody profile card added below.
        _tempByWbRadio.setName("byWaterBody"); //$NON-NLS-1$
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0d;
        gbc.weighty = 0.0d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;

        deepPanel.add(_tempByWbRadio, gbc);
        _tempBySegRadio = W2I18n.getI18n("W2InitCondPanel.Radio.TempSeg").createJRadioButton();
        // Key of the by-segment profile card added below.
        _tempBySegRadio.setName("bySegment"); //$NON-NLS-1$
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0d;
        gbc.weighty = 0.001d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;

        deepPanel.add(_tempBySegRadio, gbc);
        _vpCardPanel = new EnabledJPanel(new CardLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0d;
        gbc.weighty = 1.0d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;

        deepPanel.add(_vpCardPanel, gbc);
        _vpWbPanel = new EnabledJPanel(new GridBagLayout());
        _vpCardPanel.add(_tempByWbRadio.getName(), _vpWbPanel);
        headers = new String[]{W2I18n.getI18n("W2InitCondPanel.Header.VertProf.Waterbody").getText(),W2I18n.getI18n("W2InitCondPanel.Header.VertProf.VprFile").getText(),W2I18n.getI18n("W2InitCondPanel.Header.VertProf.T1").getText(),W2I18n.getI18n("W2InitCondPanel.Header.VertProf.T2").getText()};
        
        // Same editing rule as the constant table: the first column is read-only and the others
        // follow the edit checkbox.
        _tempByWbTable = new RmaJTable(this, headers) {
       	 public boolean isCellEditable(int row, int col) {
       		 if (col==0) return false;
       		 return _editConditionsCheck.isSelected();
			}
        };
        
        mlHeadRenderer = _tempByWbTable.setMlHeaderRenderer();
    	mlHeadRenderer.setSeparatorToken("|"); //$NON-NLS-1$
    	// Column 1, the profile file name, keeps the default editor because saveToTable takes it
    	// as raw text; columns 2 and 3 are parsed as doubles.
    	_tempByWbTable.setIntegerCellEditor(0);
    	_tempByWbTable.setDoubleCellEditor(2);
    	_tempByWbTable.setDoubleCellEditor(3);
    	gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0d;
        gbc.weighty = 1.0d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;

        _vpWbPanel.add(_tempByWbTable.getScrollPane(), gbc);
        _vpSegPanel = new EnabledJPanel(new GridBagLayout());
        _vpCardPanel.add(_tempBySegRadio.getName(), _vpSegPanel);
        headers =new String[]{W2I18n.getI18n("W2InitCondPanel.Header.VertProf.Segment").getText(),W2I18n.getI18n("W2InitCondPanel.Header.VertProf.VprFile").getText(),W2I18n.getI18n("W2InitCondPanel.Header.VertProf.T1").getText(),W2I18n.getI18n("W2InitCondPanel.Header.VertProf.T2").getText()};
        
        _tempBySegTable = new RmaJTable(this, headers) {
          	 public boolean isCellEditable(int row, int col) {
          		 if (col==0) return false;
          		 return _editConditionsCheck.isSelected();
   			}
           };
        
        mlHeadRenderer = _tempBySegTable.setMlHeaderRenderer();
    	mlHeadRenderer.setSeparatorToken("|"); //$NON-NLS-1$
    	// Only the two value columns get double editors here; column 0 is read-only, and
    	// saveToTable still parses it with Integer.parseInt.
    	_tempBySegTable.setDoubleCellEditor(2);
    	_tempBySegTable.setDoubleCellEditor(3);
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0d;
        gbc.weighty = 1.0d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;

        _vpSegPanel.add(_tempBySegTable.getScrollPane(), gbc);

        // Two separate groups make each radio pair exclusive on its own, so the type choice and
        // the waterbody/segment choice do not affect each other.
        ButtonGroup buttGroup = new ButtonGroup();
        buttGroup.add(_constantValRadio);
        buttGroup.add(_vertProfRadio);
        buttGroup = new ButtonGroup();
        buttGroup.add(_tempByWbRadio);
        buttGroup.add(_tempBySegRadio);
        
        // Runs the refresh chain once on the empty combo so the tables and enable states start out
        // consistent; along the way saveToTable creates an empty _icData, since none exists yet.
        this.editCheckAction(); //initial the enabled states
        this.paramComboListChangedAction();
        this.paramComboChangedAction();
        
        }

    /**
     * Each control routes to a single action method, and each radio pair shares one listener that
     * reads which radio is selected rather than which one fired.
     */
    protected void addListeners()
        {
        _editConditionsCheck.addActionListener(new ActionListener()
        	{
                    public void actionPerformed(ActionEvent e)
                        {
                        editCheckAction();
                        }

                }
        );
        // The event's state is not checked, so every item event, for a deselect as well as a
        // select, runs the full save-and-refill in paramComboChangedAction.
        _paramCombo.addItemListener(new ItemListener()
        	{

                    public void itemStateChanged(ItemEvent e)
                        {
                    	paramComboChangedAction();
                        }

                }
        );
        _addRemoveParamBtn.addActionListener(new ActionListener()
        	{

                    public void actionPerformed(ActionEvent e)
                        {
                        selParamsAction();
                        }

                }
        );
        
        // Shared by both type radios; typeRadioAction works out the card from the current
        // selection.
        ActionListener actionListener = new ActionListener()
        	{					
				public void actionPerformed(ActionEvent e) 
					{
					typeRadioAction();					
					}
			};			
        _constantValRadio.addActionListener(actionListener);
        _vertProfRadio.addActionListener(actionListener);
        
        actionListener = new ActionListener()
    	{					
			public void actionPerformed(ActionEvent e) 
				{
				vertProfRadioAction();					
				}
		};			
		_tempByWbRadio.addActionListener(actionListener);
		_tempBySegRadio.addActionListener(actionListener);

	}
    
    /**
     * Works out enable states from three inputs: the checkbox, whether _icData has an entry for
     * _selectedParam, and _hasVprData. Example: box ticked, parameter present, no profile data
     * gives enabled tables and constant radio but a disabled vertical-profiles radio. While
     * _icData is null, every parameter-specific control is disabled.
     */
    protected void editCheckAction()
        {
        ICParameterData paramData;
        boolean enabled, hasParam;
        
        enabled = _editConditionsCheck.isSelected();
        // _icData can still be null here, before fillPanel or the first saveToTable has run.
        paramData = _icData==null ? null : _icData.getParamData(_selectedParam);
        hasParam = paramData != null;
        _panel.setEnabled(enabled);
        _constantValRadio.setEnabled(enabled && hasParam);
        _vertProfRadio.setEnabled(enabled && hasParam && _hasVprData);
        _vertProfPanel.setEnabled(enabled && hasParam);
        _cardPanel.setEnabled(enabled && hasParam);
        _waterbodyTempTable.setEnabled(enabled && hasParam);
        // Ends any cell edit in progress, so a value typed just before the box was cleared stays
        // in the table for saveToTable; the repaint redraws the cells in their new state.
        _waterbodyTempTable.commitEdit(true);
        _waterbodyTempTable.repaint();
        _tempByWbTable.setEnabled(enabled && hasParam);
        _tempByWbTable.commitEdit(true);
        _tempByWbTable.repaint();
        _tempBySegTable.setEnabled(enabled && hasParam);
        _tempBySegTable.commitEdit(true);
        _tempBySegTable.repaint();
        
        }

    /**
     * Lets the user pick, in a mover dialog, which of the available parameters appear in the
     * combo; cancelling returns before anything is changed.
     */
    protected void selParamsAction()
        {
        List<String> comboList;
        MoverDialog movParamDialog;
        Object[] selParams;
        RmaListModel paramModel;
        int idx;
        
        // The combo's current entries go on the mover's selected side, so the user starts from the
        // present choice.
        comboList = ((RmaListModel)_paramCombo.getModel()).getList();
        movParamDialog = new MoverDialog(Browser.getBrowserFrame(), true);
        movParamDialog.setDesc(W2I18n.getI18n("W2InitCondPanel.Label.SelParam").getText());
        movParamDialog.setAvailableListLabel(W2I18n.getI18n("W2InitCondPanel.Label.AvlbParam").getText());
        movParamDialog.setSelectedListLabel(W2I18n.getI18n("W2InitCondPanel.Label.SeldParam").getText());
        movParamDialog.setSortEnabled(false);
        // The mover offers the alternative's parameters, with those of the combo selected.
        movParamDialog.setData(_availableParamList, comboList);
        movParamDialog.setVisible(true);
        if (movParamDialog.isCanceled())
            return;

        selParams = movParamDialog.getSelectedObjects();
        movParamDialog.dispose();
        // Sorting puts the combo in natural order whatever order the user moved the parameters in.
        Arrays.sort(selParams);
        paramModel = new RmaListModel(false, selParams);
        _paramCombo.setModel(paramModel);
        // Adds an empty data entry for each newly chosen parameter before any selection is made,
        // so the refresh below finds data for it.
        this.paramComboListChangedAction();

        // Index 0 selects the first parameter; -1 clears the selection when the mover returned
        // none.
        idx = -1;
        if (selParams!=null && selParams.length > 0) {
            idx = 0;
        }

        // Setting the index that is already selected fires no item event, so in that case the
        // refresh is called directly; otherwise setSelectedIndex triggers it through the combo's
        // listener.
        if (_paramCombo.getSelectedIndex() == idx)
            paramComboChangedAction();
        else
            _paramCombo.setSelectedIndex(idx);
        }

    /**
     * Syncs _selectedParamList with the combo's model and gives _icData an entry for each listed
     * parameter that lacks one. Existing entries keep their values, and parameters taken off the
     * combo keep their data in _icData until savePanel filters them out, so moving one back
     * restores its earlier values.
     */
    protected void paramComboListChangedAction() {
        int i;
        String param;
        ICParameterData paramData;
        
        //make sure that all selected parameters are present in _icData
        _selectedParamList = ((RmaListModel)_paramCombo.getModel()).getList();
        for (i=0; i<_selectedParamList.size(); ++i) {
            param = _selectedParamList.get(i);
            paramData = _icData==null ? null : _icData.getParamData(param);
            if (paramData == null) {
                _icData.addParamData(new ICParameterData(param));
            }
        }
        this.paramComboChangedAction();
    }
    
    /**
     * Order matters: saveToTable writes the tables into the old _selectedParam before that field
     * moves to the new combo item. Reversing the two steps would write the previous parameter's
     * table contents into the new parameter.
     */
    public void paramComboChangedAction()
        {
        ICParameterData paramData;
        String paramText;
        JTableHeader th;
        TableColumn tc;
        
        //procedure:
        //save the card panel data into icData for the previously selected parameter
        //fill the card panels with icData for the newly selected parameter

        this.saveToTable();
        
        //set _selectedParam
        _selectedParam = (String)_paramCombo.getSelectedItem();
        
        //rename the parameter-specific header and labels
        paramText = _selectedParam==null ? "" : _selectedParam;
        // Column 1 of the constant table and both profile radios carry the parameter name; with an
        // empty combo they are formatted with an empty string.
        th = _waterbodyTempTable.getTableHeader();
        tc = th.getColumnModel().getColumn(1);
        tc.setHeaderValue(W2I18n.getI18n("W2InitCondPanel.Header.ConstVals.Temperature").format(paramText));
        th.repaint();
        _tempByWbRadio.setText(W2I18n.getI18n("W2InitCondPanel.Radio.TempWaterbody").format(paramText));
        _tempBySegRadio.setText(W2I18n.getI18n("W2InitCondPanel.Radio.TempSeg").format(paramText));
        
        //get ic for current parameter and set gui accordingly 
        paramData = _icData.getParamData(_selectedParam);
        // _icData is not null at this point because saveToTable creates it when missing; a
        // parameter with no entry is shown through emptyCardPanel.
        if (paramData==null) {
            this.emptyCardPanel();
        }
        else {
            this.fillCardPanel(paramData);
        }
        // Runs last so the enable states use the _hasVprData value that fillCardPanel has just
        // set.
        this.editCheckAction();
        }

    /**
     * Shows the card whose key is the name of the selected type radio, falling back to the
     * constant card unless vertical profiles is selected.
     */
    protected void typeRadioAction()
        {
    	String cardName;
    	
    	//show the card panel with the selected name
    	cardName = _constantValRadio.getName();
    	if(_vertProfRadio.isSelected()){
    		cardName = _vertProfRadio.getName();
    	}
    	((CardLayout) _cardPanel.getLayout()).show(_cardPanel, cardName);
        }

    /**
     * Same scheme for the profile cards: by-waterbody unless the segment radio is selected.
     */
    protected void vertProfRadioAction()
        {
    	String cardName;
    	
    	//show the card panel with the selected name
    	cardName = _tempByWbRadio.getName();
    	if(_tempBySegRadio.isSelected())
    	{
    		cardName = _tempBySegRadio.getName();
    	}
    	((CardLayout) _vpCardPanel.getLayout()).show(_vpCardPanel, cardName);
		}

    
    /*
     * M V C 
     */
    
    public String getTabname()
        {
        return _title;
        }


	/**
	 * Ignores anything that is not a CeQualW2Alt. Edits go to a clone, so the alternative is
	 * untouched until savePanel. If cloning throws, the stack trace is printed and _icData keeps
	 * whatever it held before.
	 */
	@Override
	public void fillPanel(NamedType dobj) {
        CeQualW2Alt w2Alt;
        InitialConditionsData ic;
        InitialConditionsControlFile icfile;
        InitialConditionsData fileIC;
        RmaFile file;
        String dir;
        int i, num;
        ICParameterData paramData;
        List<ICParameterData> paramList;
        RmaListModel paramModel;
        int index;
        
		if (dobj instanceof CeQualW2Alt) {
			w2Alt = (CeQualW2Alt)dobj;

            //load individual compute values
            ic = w2Alt.getInitialConditions();
            // An alternative with no initial conditions starts from an empty
            // InitialConditionsData.
            if (ic == null)
                ic = new InitialConditionsData();

            try {
                _icData = ic.clone();
            }
            catch (CloneNotSupportedException ex) {
                ex.printStackTrace();
            }

            //load data from the initial conditions control file
            file = w2Alt.getFile();
            // The control file is read from the directory that holds the alternative's file; if
            // readControlFile returns false, fileIC stays empty and that empty data is what gets
            // merged.
            dir = RMAIO.getDirectoryFromPath(file.getPath());
            icfile = new InitialConditionsControlFile();
            fileIC = new InitialConditionsData();
            if (icfile.readControlFile(dir)) {
                //valid data
                fileIC = icfile.getData();
            }
            //compare edit conditions data against file data
            //and make any neccessary changes to edit conditions data
            if(_icData.mergeChanges(fileIC)){
            	
            }
            
            //put all selected params in one list
            _selectedParamList = new ArrayList<String>();
            // Cleared before the combo changes, so the saveToTable inside paramComboChangedAction
            // saves no table data: the tables still hold the previous alternative's values, and
            // this keeps them out of the newly loaded _icData.
            _selectedParam = null;
            // Names are collected in the data's list order, skipping null entries.
            num = _icData.getNumberOfParameters();
            paramList = _icData.getParamList();
            for (i=0; i<num; ++i) {
                paramData = paramList.get(i);
                if (paramData!=null)
                    _selectedParamList.add(paramData.getParam());
            }
            // The mover later offers exactly the parameters loaded here.
            _availableParamList = new ArrayList<String>(_selectedParamList);
            
            // Set before the combo refresh because saveToTable copies the checkbox into _icData's
            // edit flag; set afterwards, the loaded flag would be overwritten by the previous
            // checkbox state. setSelected fires no action event, so editCheckAction is called
            // explicitly below.
            _editConditionsCheck.setSelected(_icData.isEdit());
            paramModel = new RmaListModel(false, _selectedParamList);
            _paramCombo.setModel(paramModel);

            index = -1;
            if (!_selectedParamList.isEmpty())
                index = 0;

            // Same index check as in selParamsAction: an unchanged index fires no item event, so
            // the refresh is called directly.
            if (_paramCombo.getSelectedIndex() == index)
                paramComboChangedAction();
            else
                _paramCombo.setSelectedIndex(index);
            this.editCheckAction(); //to properly set the enabled state
            // Ensures every listed parameter has an entry and runs the save-and-refill once more
            // on the parameter now shown.
            this.paramComboListChangedAction();
        }
	}

    /**
     * Fills from a new ICParameterData, so the tables are cleared and the radios take whatever
     * fillCardPanel picks for fresh data.
     */
    public void emptyCardPanel()
        {
        this.fillCardPanel(new ICParameterData());
        }
    
    /**
     * Copies one parameter's data into the three tables and sets the radios and cards to match.
     * Each table gets its data rows plus three blank rows for new entries. Example: two waterbody
     * values give 5 rows, rows 0 and 1 filled and rows 2 to 4 empty, and saveToTable later skips
     * the empty ones. Numbers are written as strings because saveToTable reads the cells back as
     * Strings.
     */
    public void fillCardPanel(ICParameterData paramData)
        {
        int num, i;
        ICConstParameterData constData;
        ICVPRParameterData vprData;
        List<ICConstWBParameterData> constWBParamList;
        List<ICVPRWBParameterData> vprWBParamList;
        List<ICVPRSegParameterData> vprSegParamList;
        ICConstWBParameterData constWBData;
        ICVPRWBParameterData vprWBData;
        ICVPRSegParameterData vprSegData;
        
        // A null parameter or a constant type shows the constant card. typeRadioAction is called
        // directly to switch the card, since setSelected alone would not and a disabled radio
        // fires no action.
        if (paramData==null || ICParameterData.ICType.CONSTANT_VALUE.equals(paramData.getType())) {
        	_constantValRadio.setSelected(true);
        	this.typeRadioAction();
        }
        else {
        	_vertProfRadio.setSelected(true);
            this.typeRadioAction();
        }

        constData = paramData==null ? null : paramData.getConstParamData();
        // With zero entries the list stays null and the fill loop below does not run.
        num = constData==null ? 0 : constData.getNumberOfWBParams();
        constWBParamList = num==0 ? null : constData.getWBParamList();
        _waterbodyTempTable.clearCells();
        // Row count is the data count plus three blank rows for new entries.
        _waterbodyTempTable.setNumRows(num+3);
        for (i=0; i<num; ++i) {
            constWBData = constWBParamList.get(i);
            _waterbodyTempTable.setCell(Integer.toString(constWBData.getWaterBody()), i, 0);
            _waterbodyTempTable.setCell(Double.toString(constWBData.getVal()), i, 1);
        }

        vprData = paramData==null ? null : paramData.getVPRParamData();
        // Missing profile data, or the waterbody type, shows the by-waterbody card; any other type
        // shows the by-segment card.
        if (vprData==null || ICVPRParameterData.ICVPRType.WATER_BODY.equals(vprData.getVPRType())) {
        	_tempByWbRadio.setSelected(true);
        	this.vertProfRadioAction();
        }
        else {
            _tempBySegRadio.setSelected(true);
            this.vertProfRadioAction();
        }
        // Both profile tables are filled whichever profile type is chosen, so switching the radio
        // shows data already loaded.
        num = vprData==null ? 0 : vprData.getNumberOfWBParams();
        vprWBParamList = num==0 ? null : vprData.getWBParamList();
    	_tempByWbTable.clearCells();
        _tempByWbTable.setNumRows(num+3);
        for (i=0; i<num; ++i) {
            vprWBData = vprWBParamList.get(i);
            _tempByWbTable.setCell(Integer.toString(vprWBData.getWaterBody()), i, 0);
            _tempByWbTable.setCell(vprWBData.getVPRFile(), i, 1);
            _tempByWbTable.setCell(Double.toString(vprWBData.getVal1()), i, 2);
            _tempByWbTable.setCell(Double.toString(vprWBData.getVal2()), i, 3);
        }
        
        // Segment rows put the segment number in column 0 and otherwise match the waterbody rows.
        num = vprData==null ? 0 : vprData.getNumberOfSegParams();
        vprSegParamList = num==0 ? null : vprData.getSegParamList();
        _tempBySegTable.clearCells();
        _tempBySegTable.setNumRows(num+3);
        for (i=0; i<num; ++i) {
            vprSegData = vprSegParamList.get(i);
            _tempBySegTable.setCell(Integer.toString(vprSegData.getSegment()), i, 0);
            _tempBySegTable.setCell(vprSegData.getVPRFile(), i, 1);
            _tempBySegTable.setCell(Double.toString(vprSegData.getVal1()), i, 2);
            _tempBySegTable.setCell(Double.toString(vprSegData.getVal2()), i, 3);
        }
        
        // The vertical profiles radio is enabled whenever profile data exists, and _hasVprData
        // records that for the next editCheckAction.
        if(vprData == null)
        	{
			_hasVprData = false; //disable vert profs radio			
			_vertProfRadio.setEnabled(false);
        	}
        else
        	{
			// Enabled here whatever the checkbox says; paramComboChangedAction calls
			// editCheckAction right after, which also requires the checkbox and an existing
			// parameter.
			_hasVprData = true;
			_vertProfRadio.setEnabled(true);
        	}
        }

	/**
	 * Stores the current parameter's edits into _icData, then gives the alternative its own clone,
	 * without the parameters taken off the combo. Returns true only for a CeQualW2Alt, even if the
	 * clone fails.
	 */
	@Override
	public boolean savePanel(NamedType dobj) {
        CeQualW2Alt w2Alt;
        InitialConditionsData ic;
        
        //save the data on the currently selected parameter
        this.saveToTable();

		// Anything that is not a CeQualW2Alt gets false and is left alone, though the tables were
		// already saved into _icData above.
		if (dobj instanceof CeQualW2Alt) {
			w2Alt = (CeQualW2Alt)dobj;
			try {
                // The clone keeps the panel and the alternative from sharing data. The loop runs
                // backwards so removing by index never skips an entry. Example: params A, B, C
                // with only A and C listed: i=2 keeps C, i=1 removes B, i=0 keeps A.
                ic = _icData.clone();
                for (int i=ic.getNumberOfParameters()-1; i>=0; --i) {
                    if (!_selectedParamList.contains(ic.getParamList().get(i).getParam()))
                        ic.getParamList().remove(i);
                }
                w2Alt.setInitialConditions(ic);
            }
            catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

			// Reached even when the clone failed and nothing was stored.
			return true;
		}

		return false;
	}
	

    /**
     * Writes the three tables into _icData's entry for _selectedParam, creating _icData or the
     * entry when missing. Constant and profile data are both written whichever type is selected,
     * so switching type loses neither. Each list is cleared and rebuilt from its table, so a row
     * blanked in the table drops out of the data.
     */
    public boolean saveToTable()
        {
        ICParameterData paramData;
        ICConstParameterData constParamData;
        List<ICConstWBParameterData> constWBParamList;
        int num, wb;
        Object obj, obj2, obj3, obj4;
        double val;
        ICConstWBParameterData constWB;
        ICVPRParameterData vprParamData;
        List<ICVPRWBParameterData> vprWBParamList;
        List<ICVPRSegParameterData> vprSegParamList;
        int segName;
        ICVPRWBParameterData vprWB;
        double val1, val2;
        String fileName;
        ICVPRSegParameterData vprSeg;
        
        if (_icData==null)
            _icData = new InitialConditionsData();

        // The edit flag is saved even when no parameter is selected.
        _icData.setEdit(_editConditionsCheck.isSelected());
        
        //param might have been lost
        if (_selectedParam == null)
            return true;
        
        // An entry is added here if paramComboListChangedAction has not created one for the
        // selected parameter.
        paramData = _icData.getParamData(_selectedParam);
        if (paramData == null) {
            paramData = new ICParameterData(_selectedParam);
            _icData.addParamData(paramData);
        }
        // The button group keeps one type radio selected, so anything other than constant is
        // stored as vertical profiles.
        if(_constantValRadio.isSelected()){
        	paramData.setType(ICParameterData.ICType.CONSTANT_VALUE);
		}
		else { //_vertProfRadio.isSelected() == true
			paramData.setType(ICParameterData.ICType.VERTICAL_PROFILES);
		}
		
        //pull data from constant value panel
		constParamData = paramData.getConstParamData();
		constWBParamList = constParamData.getWBParamList();
		// Cleared before refilling, so the table alone decides the list contents.
		constWBParamList.clear();
        _waterbodyTempTable.commitEdit(true); //commit editing so that the table will contain all of the values
        num = _waterbodyTempTable.getNumRows();
        for (int i=0; i<num; ++i) {
            obj = _waterbodyTempTable.getCell(i, 0);
            obj2 = _waterbodyTempTable.getCell(i, 1);
            // A row is kept only when both cells are non-empty strings. Example: waterbody "3"
            // with a blank value is skipped, as are the blank rows fillCardPanel appends. Text
            // that does not parse throws NumberFormatException out of this method.
            if (obj instanceof String && ((String)obj).length() > 0 && obj2 instanceof String && ((String)obj2).length() > 0) {
				wb = Integer.parseInt((String) obj);
                val = Double.parseDouble((String)obj2);
                constWB = new ICConstWBParameterData(wb, val);
                constWBParamList.add(constWB);
            }
            
        }
        //pull data from vertical profiles panel
        vprParamData = paramData.getVPRParamData();
        // The waterbody/segment choice is stored with the profile data whichever type radio is
        // selected.
        if(_tempByWbRadio.isSelected()){
        	vprParamData.setVPRType(ICVPRParameterData.ICVPRType.WATER_BODY);
		}
		else { //_tempBySegRadio.isSelected() == true
			vprParamData.setVPRType(ICVPRParameterData.ICVPRType.SEGMENT);
		}
		
		vprWBParamList = vprParamData.getWBParamList();
		vprWBParamList.clear();
        _tempByWbTable.commitEdit(true); //commit editing so that the table will contain all of the values
        num = _tempByWbTable.getNumRows();
        for (int i=0; i<num; ++i) {
            obj = _tempByWbTable.getCell(i, 0);
            obj2 = _tempByWbTable.getCell(i, 1);
            obj3 = _tempByWbTable.getCell(i, 2);
            obj4 = _tempByWbTable.getCell(i, 3);
            // All four cells are required; a row missing its file name or either value is dropped.
            if (obj instanceof String && ((String)obj).length() > 0 && 
                obj2 instanceof String && ((String)obj2).length() > 0 &&
                obj3 instanceof String && ((String)obj3).length() > 0 && 
                obj4 instanceof String && ((String)obj4).length() > 0) {
                    
                wb = Integer.parseInt((String)obj);
                fileName = (String)obj2;
                val1 = Double.parseDouble((String)obj3);
                val2 = Double.parseDouble((String)obj4);
                vprWB = new ICVPRWBParameterData(wb, fileName, val1, val2);
                vprWBParamList.add(vprWB);
            }
            
         }
		
		// The segment table is read the same way as the waterbody table, with the segment number
		// in column 0.
		vprSegParamList = vprParamData.getSegParamList();
        vprSegParamList.clear();
        _tempBySegTable.commitEdit(true); //commit editing so that the table will contain all of the values
        num = _tempBySegTable.getNumRows();
        for (int i=0; i<num; ++i) {
            obj = _tempBySegTable.getCell(i, 0);
            obj2 = _tempBySegTable.getCell(i, 1);
            obj3 = _tempBySegTable.getCell(i, 2);
            obj4 = _tempBySegTable.getCell(i, 3);
            if (obj instanceof String && ((String)obj).length() > 0 && 
                obj2 instanceof String && ((String)obj2).length() > 0 &&
                obj3 instanceof String && ((String)obj3).length() > 0 && 
                obj4 instanceof String && ((String)obj4).length() > 0) {

                segName = Integer.parseInt((String)obj);
                fileName = (String)obj2;
                val1 = Double.parseDouble((String)obj3);
                val2 = Double.parseDouble((String)obj4);
                vprSeg = new ICVPRSegParameterData(segName, fileName, val1, val2);
                vprSegParamList.add(vprSeg);
            }
            
        }
        
         // Every path through this method returns true.
         return true;
    }

}
