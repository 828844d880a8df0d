/*
 * Swing panel that edits one HsHydroArtFreqData object across three titled sections: duration
 * granularity and value, a distribution choice whose parameter card and shared plot follow the
 * combo, and uncertainty options with a user-defined table of exceedance probability and standard
 * deviation pairs. The constructors build every component first and then attach listeners. The
 * listeners keep enabled states consistent with the current distribution and uncertainty choice.
 * fillPanel resets through empty and then loads the data object, while savePanel writes the
 * controls back into it. Combo indices map directly to the ordinals of the DistribType and
 * DuratGranul enums.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec.data.ParamDouble;

import hec2.wat.plugin.hs.hs1.model.HsHydroArtFreqData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
 * Panel to show and change the HsHydroArtFreqTM attributes
 * 
 */
public class HsHydroArtFreqPanel extends EnabledJPanel
{
	
	// serial version UID
	private static final long serialVersionUID = -6459449524904732899L;

	
	/**
	 * Combo indices that must match the order of items in buildDistPanel and the ordinals of
	 * HsHydroArtFreqData.DistribType, because fillPanel and savePanel convert between index and
	 * enum without lookup. DEFAULT_DISTRIB shares index 0 with PE3_DISTRIB, so emptying the panel
	 * selects Pearson III.
	 */
	private static final int DEFAULT_DISTRIB = 0;
	private static final int PE3_DISTRIB = 0;
	private static final int NOR_DISTRIB = 1;
	private static final int GEV_DISTRIB = 2;
	private static final int EMP_DISTRIB = 3;
	
	
	// Components of Distribution panel
	private RmaJComboBox _distCombo;
	/**
	 * CardLayout holder with one parameter card per distribution, each named by the same localized
	 * text as its combo item so the selected string picks the card; cards are added in combo
	 * order, which distComboChangedAction relies on when it fetches a card by index.
	 */
	private JPanel       _distParamPanel;
	private HsHydroArtFreqPe3Panel _pe3Panel;
	private HsHydroArtFreqNorPanel _norPanel;
	private HsHydroArtFreqEmpiricalPanel _empPanel;
	private HsHydroArtFreqGEVPanel _gevPanel;
	
	// Components of Uncertainty panel
	private RmaJRadioButton _uncertNONRadio;
	private RmaJRadioButton _uncertEYRRadio;
	private RmaJRadioButton _uncertUSRRadio;
	private RmaJDecimalField _eqYearsRecFld;
	private RmaJCheckBox _randSkewCheck;
	private RmaJTable _uncertUSRTable;
	/**
	 * Floor for the user-defined table's row count; fillPanel grows the table past it when the
	 * data holds more pairs, e.g. 8 pairs give 8 rows, while 3 pairs give 5 rows with 2 left
	 * blank.
	 */
	private static final int MIN_UNCERT_ROWS = 5;
	
	
	// Components of Duration panel
	private RmaJComboBox _durGranulCombo;
	private RmaJDecimalField _durValueFld;

	
	/**
	 * Constructor
	 * 
	 */
	public HsHydroArtFreqPanel()
	{
		// Sets an application-wide UIManager default, so it also affects popup menus created later
		// outside this panel; with false, the click that closes a popup is not consumed and still
		// reaches the component under it.
		UIManager.put("PopupMenu.consumeEventOnClose", false);
		// Build the Dialog
		buildPanel( );
		
		// add the listeners.
		addListeners( );
		
	}
	
	/**
	 * @param layout
	 */
	public HsHydroArtFreqPanel(LayoutManager layout)
	{
		// The sub-sections are added with GridBagConstraints, which only take effect when the
		// given layout is a GridBagLayout.
		super(layout);
		UIManager.put("PopupMenu.consumeEventOnClose", false);
		
		// Build the Dialog
		buildPanel( );

		// add the listeners.
		addListeners( );
	}
	
	
	/**
	 * Add listeners to the components.
	 */
	protected void addListeners( )
	{
		// An item listener is notified for both the deselected and the selected item of one
		// change, so the action may run twice; each run reads the current selection, so the repeat
		// reaches the same state.
		_distCombo.addItemListener(new ItemListener( )
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					distComboChangedAction( );
				}
			});
		// One listener is shared by all three radio buttons, so any uncertainty choice
		// re-evaluates every dependent control.
		ActionListener uncertListener = new ActionListener( )
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					uncertRadioAction( );
				}
			};
		_uncertNONRadio.addActionListener(uncertListener);
		_uncertEYRRadio.addActionListener(uncertListener);
		_uncertUSRRadio.addActionListener(uncertListener);
		
		ItemListener duratListener = new ItemListener( )
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					duratComboChangedAction( );
				}
			};
		_durGranulCombo.addItemListener(duratListener);
	}
	
	
	/**
	 * Shows the card named by the selected item, marks the parent as modified, and redraws the
	 * shared plot through the card at the same index. Non-empirical distributions cannot keep the
	 * user-defined option, so it is swapped for EYR before uncertRadioAction disables that radio.
	 * Example: Empirical with user-defined selected, then switch to Normal, gives EYR selected,
	 * the years field enabled and the table greyed.
	 */
	protected void distComboChangedAction( )
	{
		// Show the proper Distribution Panel
		String selectedItem = (String) _distCombo.getSelectedItem();
		CardLayout layout = (CardLayout) _distParamPanel.getLayout();
		layout.show(_distParamPanel, selectedItem);
		_distParamPanel.requestFocus( );
		RMAUtil.setParentModified(this);
		
		// Redraw the plot panel
		int selectedDistrIdx = _distCombo.getSelectedIndex();
		// The cast holds only while every card is an HsHydroArtFreqDistribPanel and cards stay in
		// combo order.
		HsHydroArtFreqDistribPanel panel = (HsHydroArtFreqDistribPanel) _distParamPanel.getComponent(selectedDistrIdx);
		panel.redrawPlot( );
		
		// If empirical distribution not chosen, 
		// select EYR as default uncertainty option
		// After that, call the uncert action.
		if (_distCombo.getSelectedIndex() != EMP_DISTRIB)
		{
			if (_uncertUSRRadio.isSelected( ) )
			{
				_uncertEYRRadio.setSelected(true);
			}
		}
		uncertRadioAction( );
	}
	
	
	/**
	 * Enabling rules: the user-defined radio only for Empirical; the years field only with EYR
	 * selected; the skew check only with EYR and Pearson III; the table editable only with
	 * user-defined selected.
	 */
	protected void uncertRadioAction( )
	{
		// Enable only User Defined option if Empirical distribution selected
		_uncertUSRRadio.setEnabled(_distCombo.getSelectedIndex() == EMP_DISTRIB);
		
		// Enable/disable equivalent years of record
		_eqYearsRecFld.setEnabled(_uncertEYRRadio.isSelected());
		
		// Enable/disable restrict skew check
		_randSkewCheck.setEnabled( _uncertEYRRadio.isSelected( ) &&
			_distCombo.getSelectedIndex() == PE3_DISTRIB );
		
		// Enable/disable User Defined Description table
		if (_uncertUSRRadio.isSelected())
		{
			_uncertUSRTable.setEnabled(true);
			_uncertUSRTable.setEditable(true);
			_uncertUSRTable.setBackground(Color.WHITE);
		}
		else
		{
			_uncertUSRTable.setEnabled(false);
			_uncertUSRTable.setEditable(false);
			// Using the panel background instead of white makes the disabled table look inactive.
			_uncertUSRTable.setBackground(getBackground());
		}
	}
	
	
	protected void duratComboChangedAction( )
	{
		// Index 0 is "Inst. Peak", which takes no duration count, so the value field is enabled
		// only for Days, Hours or Minutes.
		_durValueFld.setEnabled( _durGranulCombo.getSelectedIndex( ) > 0 );
	}
	
	
	
	/**
	 * Assemble the HsHydroArtFreqTM panel.
	 */
	protected void buildPanel( )
	{
		// Sections stack in one column; only the uncertainty row gets weighty 1, so it absorbs any
		// extra height.
		GridBagConstraints gbc = new GridBagConstraints( );
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// This call is needed because it creates _durGranulCombo and _durValueFld, which
		// addListeners, empty, fillPanel and savePanel all use.
		buildDuratPanel( );

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(buildDistPanel( ),gbc);

		// Uncertainty panel
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		add(buildUncertPanel( ),gbc);

	}
	
	
	/**
	 * Assemble the Distribution Panel.
	 */
	private JPanel buildDistPanel( )
	{
		GridBagConstraints gbc = new GridBagConstraints( );
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
		
		// Grid: label and combo on row 0, the card panel on row 1 spanning two columns, and the
		// plot in column 2 spanning both rows.
		JPanel pffPanel = new JPanel( new GridBagLayout( ) );
		pffPanel.setBorder( BorderFactory.createTitledBorder(
				HydrologicSamplingI18n.getI18n("HSPanel.Label.PrFCurve").getText( ) ) );
		
		
		// One row of the upper left side: distribution label and combo.
		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFDist").createJLabel( );
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		pffPanel.add(label,gbc);
		
		_distCombo = new RmaJComboBox( );
		// Item order fixes the indices 0 to 3 used by the distribution constants and the
		// DistribType ordinals.
		RmaListModel distModel = new RmaListModel( false, 
			new Object[] {
				HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFPe3").getText( ),
				HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFNor").getText( ),
				HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFGEV").getText( ),
				HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFEmp").getText( )
			} );
		_distCombo.setModel(distModel);
		label.setLabelFor(_distCombo);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		pffPanel.add(_distCombo,gbc);
		
		// The Card Layout panel with the distribution panels
		_distParamPanel = new JPanel( new CardLayout( ) );
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		pffPanel.add(_distParamPanel,gbc);
		
		// The plot panel
		HsHydroArtFreqPlotPanel plotPanel = new HsHydroArtFreqPlotPanel( );
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		pffPanel.add(plotPanel,gbc);
		
		// Build each distribution panel stack
		// Pearson III
		_pe3Panel = new HsHydroArtFreqPe3Panel(new GridBagLayout( ), plotPanel);
		// The card name must equal the combo text so that layout.show in distComboChangedAction
		// finds this card.
		_distParamPanel.add(
			HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFPe3").getText( ), _pe3Panel);
		
		// Normal
		_norPanel = new HsHydroArtFreqNorPanel(new GridBagLayout( ), plotPanel);
		_distParamPanel.add(
			HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFNor").getText( ), _norPanel);

		// GEV
		_gevPanel = new HsHydroArtFreqGEVPanel(new GridBagLayout( ), plotPanel);
		_distParamPanel.add(
			HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFGEV").getText( ), _gevPanel);

		// Empirical
		_empPanel = new HsHydroArtFreqEmpiricalPanel(new GridBagLayout( ), plotPanel);
		_distParamPanel.add(
			HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFEmp").getText( ), _empPanel);
		
		// Done
		return pffPanel;
	}
	
	
	/**
	 * Assemble the Uncertainty Panel.
	 */
	private JPanel buildUncertPanel( )
	{
		GridBagConstraints gbc = new GridBagConstraints( );
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		// Add a Titled panel
		JPanel uncertPanel = new JPanel( new GridBagLayout( ) );
		uncertPanel.setBorder( BorderFactory.createTitledBorder( 
			HydrologicSamplingI18n.getI18n("HSPanel.Label.Uncert").getText( )));
		
		// Add the "None' radio button.
		_uncertNONRadio = new RmaJRadioButton(
				HydrologicSamplingI18n.getI18n("HSPanel.Radio.UncertNON").getText( ));
		_uncertNONRadio.setSelected(false);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		uncertPanel.add(_uncertNONRadio,gbc);

		// Add the Equivalent Years of Record radio button
		_uncertEYRRadio = new RmaJRadioButton(
				HydrologicSamplingI18n.getI18n("HSPanel.Radio.UncertEYR").getText( ));
		// EYR is the starting choice, matching the default that empty restores.
		_uncertEYRRadio.setSelected(true);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		uncertPanel.add(_uncertEYRRadio,gbc);

		// Add the User Defined Readings button
		_uncertUSRRadio = new RmaJRadioButton(
				HydrologicSamplingI18n.getI18n("HSPanel.Radio.UncertUSR").getText( ));
		_uncertUSRRadio.setSelected(false);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		uncertPanel.add(_uncertUSRRadio,gbc);
		
		// The group makes the three choices exclusive; empty and fillPanel always select one
		// explicitly.
		ButtonGroup uncertGroup = new ButtonGroup( );
		uncertGroup.add(_uncertNONRadio);
		uncertGroup.add(_uncertEYRRadio);
		uncertGroup.add(_uncertUSRRadio);
		
		// Add the Equivalent Years of record field
		_eqYearsRecFld = new RmaJDecimalField( );
		// Years-of-record entries below 2.0 are rejected by the field.
		_eqYearsRecFld.setMinValue( 2.0 );
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 0.3;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		uncertPanel.add(_eqYearsRecFld,gbc);

		// Skew check box is created, but only a spacer is placed in the layout
		_randSkewCheck = new RmaJCheckBox(
				HydrologicSamplingI18n.getI18n("HSPanel.Radio.UncertRSkew").getText( ));
		// With weightx 1 this spacer takes the spare width in row 1, so the years field keeps a
		// narrow 0.3 share.
		JLabel rskewSpacer = new JLabel("");
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		uncertPanel.add(rskewSpacer,gbc);

		// Add the USER-DEFINED table.
		_uncertUSRTable = new RmaJTable(this);
		// The table and its model both start with MIN_UNCERT_ROWS rows.
		_uncertUSRTable.setNumRows(MIN_UNCERT_ROWS);
		String[] headers = {
			HydrologicSamplingI18n.getI18n("HSPanel.Label.UncertExcd").getText(),
			HydrologicSamplingI18n.getI18n("HSPanel.Label.UncertStDv").getText( )
		};
		boolean[] editable = { true, true };
		RmaTableModel empirModel = new RmaTableModel( headers, MIN_UNCERT_ROWS, editable, null );
		_uncertUSRTable.setModel(empirModel);
		_uncertUSRTable.setMlHeaderRenderer( );
		// Column 0 editor limits exceedance probability to 0..1; column 1 editor rejects negative
		// standard deviations.
		RmaJDecimalField probEditor = _uncertUSRTable.setDoubleCellEditor(0);
		probEditor.setMinValue(0.0);
		probEditor.setMaxValue(1.0);
		RmaJDecimalField sDevEditor = _uncertUSRTable.setDoubleCellEditor(1);
		sDevEditor.setMinValue(0.0);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		// The table's scroll pane is added rather than the bare table, so the column headers are
		// shown.
		uncertPanel.add(_uncertUSRTable.getScrollPane(),gbc);

		// Column 3 spacer with weight 0.5 keeps the table from taking all of the width.
		JLabel endSpacer = new JLabel("");
		gbc.gridx = 3;
		gbc.gridy = 2;
		gbc.weightx = 0.5;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		uncertPanel.add(endSpacer,gbc);

		// Return this panel
		return uncertPanel;
	}
	
	
	/**
	 * Build the Duration panel with several controls
	 */
	private JPanel buildDuratPanel( )
	{
		GridBagConstraints gbc = new GridBagConstraints( );
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		JPanel duratPanel = new JPanel( new GridBagLayout( ) );
		duratPanel.setBorder( BorderFactory.createTitledBorder( 
				HydrologicSamplingI18n.getI18n("HSPanel.Label.Durat").getText( )));


		JLabel label = HydrologicSamplingI18n.getI18n(
			"HSPanel.Label.PRCDur").createJLabel( );
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		duratPanel.add(label,gbc);

		_durGranulCombo = new RmaJComboBox( );
		// Should match DuratGranul enum as [inst-peak, days, hours, minutes].
		RmaListModel durModel = new RmaListModel(false, 
			new Object[] {"Inst. Peak", "Days", "Hours", "Minutes"} );
		_durGranulCombo.setModel(durModel);
		// Starts at "Inst. Peak", the same index empty restores.
		_durGranulCombo.setSelectedIndex(0);
		_durGranulCombo.setModifiable(true);
		label.setLabelFor(_durGranulCombo);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		duratPanel.add(_durGranulCombo,gbc);

		_durValueFld = new RmaJDecimalField( );
		// Duration counts below 1.0 are rejected; empty resets the field to 1.0.
		_durValueFld.setMinValue(1.0);
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		duratPanel.add(_durValueFld,gbc);

		label = new JLabel("");
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		duratPanel.add(label,gbc);

		return duratPanel;
	}
	
	
	/**
	 * Empty the panel.
	 */
	public void empty( )
	{
		// Distribution panel
		_pe3Panel.empty( );
		// Every card is cleared, not only the visible one, since fillPanel later refills all four.
		_norPanel.empty( );
		_gevPanel.empty( );
		_empPanel.empty( );
		// Selecting the index that is already selected fires no item event, so the action is
		// called directly to refresh card, plot and uncertainty states; fillPanel uses the same
		// pattern.
		if (_distCombo.getSelectedIndex() == DEFAULT_DISTRIB)
		{
			distComboChangedAction( );
		}
		else
		{
			_distCombo.setSelectedIndex(DEFAULT_DISTRIB);
		}
		
		// Uncertainty panel
		_uncertNONRadio.setSelected( false );
		_uncertEYRRadio.setSelected( true );
		uncertRadioAction( );
		_eqYearsRecFld.setValue( Double.NaN );
		_randSkewCheck.setSelected( true );
		_uncertUSRTable.clearCells( );	// Do NOT empty out table
		
		// Duration panel
		_durGranulCombo.setSelectedIndex(0);
		_durValueFld.setValue(1.0);
	}
	
	/**
	 * Fill the panel with data from the specified HsHydroArtFreqData object.
	 */
	public void fillPanel( HsHydroArtFreqData freq )
	{
		// Resetting first keeps no value from a previously shown object; a null object leaves the
		// panel in this reset state.
		empty( );
		
		// Quit if there is no frequency data to display
		if (freq == null)
		{
			return;
		}
		
		// Distribution panel
		_pe3Panel.fillPanel(freq);
		_norPanel.fillPanel(freq);
		_gevPanel.fillPanel(freq);
		_empPanel.fillPanel(freq);
		
		// Select distribution type
		int distIdx = DEFAULT_DISTRIB;
		if (freq.getDistribution() != null)
		{
			// The enum ordinal is used as the combo index, so DistribType order must match the
			// combo items.
			distIdx = freq.getDistribution().ordinal();
		}
		if (_distCombo.getSelectedIndex() == distIdx)
		{
			distComboChangedAction( );
		}
		else
		{
			_distCombo.setSelectedIndex(distIdx);
		}
	
		// Uncertainty panel
		if (freq.getUncertType( ) == HsHydroArtFreqData.UncertType.None)
				_uncertNONRadio.setSelected( true );
		else if (freq.getUncertType( ) == HsHydroArtFreqData.UncertType.EYR)
				_uncertEYRRadio.setSelected( true );
		else if (freq.getUncertType( ) == HsHydroArtFreqData.UncertType.UserDef)
				_uncertUSRRadio.setSelected( true );
		else	_uncertEYRRadio.setSelected( true );
		// Any uncertainty type other than the three listed falls back to EYR, mirroring the
		// fallback in savePanel.
		_eqYearsRecFld.setValue( freq.getEYR( ) );
		_randSkewCheck.setSelected( true);
		_uncertUSRTable.clearCells( );
		
		// Fill the User Defined uncertainty table.
		double[] excdArray = freq.getUncertExcdArray( );
		double[] sDevArray = freq.getUncertSDevArray( );
		// The loop runs over sDevArray's length and reads excdArray at the same positions, so the
		// two arrays are used as equal-length pairs; values go in as strings, which getTableArrays
		// parses back.
		int size = sDevArray.length;
		_uncertUSRTable.setNumRows( Math.max( size, MIN_UNCERT_ROWS) );
		for ( int i = 0; i < size; i++ )
		{
			_uncertUSRTable.setValueAt( Double.toString( excdArray[i] ), i, 0 );
			_uncertUSRTable.setValueAt( Double.toString( sDevArray[i] ), i, 1 );
		}
		// Run after the radios and rows are set so the table and fields end up with the right
		// enabled state.
		uncertRadioAction( );
		
		// Duration panel
		int durIdx = freq.getDurationGranul().ordinal();
		if (_durGranulCombo.getSelectedIndex() == durIdx)
		{
			duratComboChangedAction( );
		}
		else
		{
			_durGranulCombo.setSelectedIndex(durIdx);
		}
		_durValueFld.setValue(freq.getDurationVal());
	}
	
	
	/**
	 * Save the panel contents into the specified HsHydroArtFreqData object.
	 *
	 */
	public boolean savePanel( HsHydroArtFreqData freq )
	{
		// Distribution panel
		int selectedDistr = _distCombo.getSelectedIndex();
		// The index becomes the enum through values(); only the selected card saves, so parameters
		// held in freq for other distributions keep what they had.
		freq.setDistribution(HsHydroArtFreqData.DistribType.values()[selectedDistr]);
		if (selectedDistr == PE3_DISTRIB)
		{
			_pe3Panel.savePanel(freq);
		}
		else if (selectedDistr == NOR_DISTRIB)
		{
			_norPanel.savePanel(freq);
		}
		else if (selectedDistr == GEV_DISTRIB)
		{
			_gevPanel.savePanel(freq);
		}
		else if (selectedDistr == EMP_DISTRIB)
		{
			_empPanel.savePanel(freq);
		}
		else // Should not happen, but just in case...
		{
			_pe3Panel.savePanel(freq);

		}
		
		// Uncertainty panel
		if (_uncertNONRadio.isSelected( ) )
			freq.setUncertType(HsHydroArtFreqData.UncertType.None);
		else if (_uncertEYRRadio.isSelected( ) )
			freq.setUncertType(HsHydroArtFreqData.UncertType.EYR);
		else if (_uncertUSRRadio.isSelected( ) )
			freq.setUncertType(HsHydroArtFreqData.UncertType.UserDef);
		else
			freq.setUncertType(HsHydroArtFreqData.UncertType.EYR);
		
		// The years value and the table arrays are saved whatever uncertainty type is selected, so
		// switching back later still finds them.
		freq.setEYR(_eqYearsRecFld.getValue( ));
		freq.setRandSkew(true); // Always default to true.
		if (_uncertUSRTable.isEditing( ) )
		{
			// Commits a cell still being typed into the model, so the value appears in the arrays
			// read below.
			_uncertUSRTable.getCellEditor( ).stopCellEditing( );
		}
		// Two-slot holder that getTableArrays fills with the exceedance array and the standard
		// deviation array.
		double[][] esArray = {null, null};
		getTableArrays( esArray );
		freq.setUncertExcdArray( esArray[0] );
		freq.setUncertSDevArray( esArray[1] );
		
		// Duration panel
		freq.setDurationGranul(
			HsHydroArtFreqData.DuratGranul.values()[_durGranulCombo.getSelectedIndex()]);
		// Granularity uses the same index-to-ordinal mapping that fillPanel reads back; this
		// method returns true in every case.
		freq.setDurationVal(_durValueFld.getValueUndefined( ));
		
		// Done
		return true;
	}
	
	/**
	 * Extract uncertainty Exceeded and St-Dev from table into arrays
	 * 
	 * @param exceedSDArray(OUTPUT)   array[2]: [0] receives exceedance prob. values,
	 * 			[1] receives St.Dev values
	 * 
	 */
	private void getTableArrays( double[][] exceedSDArray )
	{
		// Make sure recipient arrays are non-null
		if (exceedSDArray == null || exceedSDArray.length < 2) return;
		
		// Load into Lists to allow for blank entries.
		List<Double> exceedList = new ArrayList<Double>( );
		List<Double> sdList = new ArrayList<Double>( );
		int size = _uncertUSRTable.getNumRows( );
		for ( int i = 0; i < size; i++ )
		{
			// Rows are kept only when both cells give finite numbers, so the two lists stay
			// aligned pair by pair. Example: rows ("0.5","1.2"), ("0.1", blank) and (blank, blank)
			// yield [0.5] and [1.2].
			Object eVal = _uncertUSRTable.getValueAt(i, 0);
			Object sVal = _uncertUSRTable.getValueAt(i, 1);
			double exceed = Double.NaN;
			double sd = Double.NaN;
			
			// If eVal is null, empty, OR not of a parseable class, continue
			if (!(((eVal instanceof String && (eVal != null && !((String)eVal).isEmpty()))) ||
				 (eVal instanceof ParamDouble)))
			{
				// A row whose exceedance cell is not a non-empty String or a ParamDouble is
				// skipped without reading its standard deviation.
				continue;
			}
			exceed = (eVal instanceof String) ? 
					RMAIO.parseDouble( eVal ) : ((ParamDouble)eVal).getValue();
			
			// If sVal is null, empty, OR not of a parseable class, sd stays NaN
			if (!(((sVal instanceof String && (sVal != null && !((String)sVal).isEmpty()))) ||
				 (sVal instanceof ParamDouble)))
			{
				;
			}
			else
			{
				sd = (sVal instanceof String) ? 
					RMAIO.parseDouble( sVal ) : ((ParamDouble)sVal).getValue();
			}
			
			// A parsed value that is NaN or infinite drops the whole row, including a missing
			// standard deviation that stayed NaN.
			if ( Double.isNaN( exceed ) || Double.isInfinite( exceed ) ||
					Double.isNaN( sd ) || Double.isInfinite( sd ) )
				continue;
			exceedList.add( Double.valueOf(exceed) );
			sdList.add( Double.valueOf(sd) );
		}
		
		// Now return the goods
		size = exceedList.size( );
		// Arrays are sized to the kept rows, so a table with no complete row yields zero-length
		// arrays rather than null.
		exceedSDArray[0] = new double[size];
		exceedSDArray[1] = new double[size];
		for ( int i = 0; i < size; i++ )
		{
			exceedSDArray[0][i] = exceedList.get(i).doubleValue( );
			exceedSDArray[1][i] = sdList.get(i).doubleValue( );
		}
	}
	
}
