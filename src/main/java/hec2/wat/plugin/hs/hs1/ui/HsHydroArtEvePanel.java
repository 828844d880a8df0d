/*
 * Swing panel that edits how often artificial events occur and how they are spread over the
 * season, reading from and writing to an HsHydrographAlt. buildControls makes a modality box
 * (annual or partial radio, partial rate and minimum separation fields), which it hides, and a
 * season box where a combo picks one of five distribution subpanels stacked in a CardLayout, all
 * drawing on one shared plot panel. fillPanel pushes an alternative into every control and then
 * shows the matching card; savePanel reads the controls back and lets only the selected subpanel
 * save its parameters. Combo position, card position, the index constants and SsnType declaration
 * order must all line up.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.CardLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJRadioButton;
import rma.swing.list.RmaListModel;
import rma.util.RMAUtil;

/**
 * Panel for the event rate modality and the seasonal distribution of artificial events
 */
public class HsHydroArtEvePanel extends EnabledJPanel
					{
	private final static long serialVersionUID = 4414097605945005690L;

	private RmaJRadioButton _annualModRadio;
	private RmaJRadioButton _partialModRadio;
	private JPanel          _modRatePanel;
	private RmaJDecimalField _partialRateFld;
	private RmaJIntegerField _eventSeparationFld;
	private static final int     DEFAULT_DISTRIB    = 0;
	/**
	 * Combo and card positions, in the order the items are listed in buildSsnPanel; fillPanel and
	 * savePanel translate between these and SsnType through them.
	 */
	private static final int     UNIFORM_DISTRIB    = 0;
	private static final int     TRIANGULAR_DISTRIB = 1;
	private static final int     NORMAL_DISTRIB     = 2;
	private static final int     GAMMA_DISTRIB      = 3;
	private static final int     EMPIRICAL_DISTRIB  = 4;
	private RmaJComboBox        _distribCombo;
	private JPanel              _distParamPanel;
	private HsHydroArtEveUniformPanel _unifPanel;
	private HsHydroArtEveTriangularPanel _trianPanel;
	private HsHydroArtEveNormalPanel _normalPanel;
	private HsHydroArtEveGammaPanel _gammaPanel;
	private HsHydroArtEveEmpiricalPanel _empirPanel;
	
	/**
	 * Constructor
	 */
	public HsHydroArtEvePanel()	{
		super();
		UIManager.put("PopupMenu.consumeEventOnClose", false); // let the click that closes a popup menu reach the component beneath it
		buildControls();
		addListeners();
			}

	/**
	 * Constructor
	 * @param layout Type of layout to use
	 */
	public HsHydroArtEvePanel(LayoutManager layout)	{
		super(layout);
		UIManager.put("PopupMenu.consumeEventOnClose", false); // let the click that closes a popup menu reach the component beneath it
		buildControls();
		addListeners();
			}
	
	/**
	 * Both radios share one action listener because either click can change which one is selected.
	 * Item events come for both the deselected and the newly selected entry, so the combo handler
	 * may run more than once per change; it reads the current selection each time.
	 */
	private void addListeners()	{
		ActionListener alMod =
			new ActionListener() { public void actionPerformed( ActionEvent e ) { modRadioAction();} };
		_annualModRadio.addActionListener( alMod );
		_partialModRadio.addActionListener( alMod );
		_distribCombo.addItemListener( new ItemListener() {
			public void itemStateChanged(ItemEvent e) {	distribComboChangedAction();} } );
				}
	
	/**
	 * The partial rate and minimum separation fields live on _modRatePanel, so they are editable
	 * only while partial modality is chosen.
	 */
	protected void modRadioAction()	{
		_modRatePanel.setEnabled( _partialModRadio.isSelected() );
			}
	
	protected void distribComboChangedAction() {
		// Card names are the same localized strings used as combo items, so the item text doubles
		// as the CardLayout key.
		String selectedItem = (String) _distribCombo.getSelectedItem();
		CardLayout layout = (CardLayout) _distParamPanel.getLayout();
		layout.show( _distParamPanel, selectedItem );
		_distParamPanel.requestFocus();
		// Also runs during fillPanel, so loading data marks the parent as modified too.
		RMAUtil.setParentModified(this);
		// graph the new distribution data
		int selectedDistrIdx = _distribCombo.getSelectedIndex();
		// Card index equals combo index because the cards are added in the combo's order; every
		// card must be a HsHydroArtEveDistribPanel or this cast fails.
		HsHydroArtEveDistribPanel panel =
				(HsHydroArtEveDistribPanel) _distParamPanel.getComponent( selectedDistrIdx );
		// All subpanels share one plot panel, so this redraw makes the plot show the distribution
		// now on screen.
		panel.redrawPlot();
			}

	/**
	 * Builds the layout controls
	 */
	protected void buildControls() {
		// Two rows: the modality box with no vertical weight, and the season box with weighty 1,
		// which takes all spare height.
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
		//
		JPanel modPanel = buildModPanel();
		gbc.gridx = 0;		gbc.gridy = 0;
		gbc.weighty = 0;	gbc.weightx = 0.1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(modPanel, gbc );
		// Still built and filled, so its values are loaded and saved even though the user never
		// sees it.
		modPanel.setVisible( false );
		//
		JPanel ssnPanel = buildSsnPanel();
		gbc.gridx = 0;		gbc.gridy = 1;
		gbc.weighty = 1;	gbc.weightx = 0.1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		add( ssnPanel, gbc );
			}


	/**
	 * Radios sit in column 0; the rate panel goes at column 1, row 1, beside the partial radio it
	 * depends on.
	 */
	private JPanel buildModPanel()	{								// modality panel
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
		JPanel modPanel = new JPanel( new GridBagLayout() );
		modPanel.setBorder( BorderFactory.createTitledBorder(
			HydrologicSamplingI18n.getI18n( "HSPanel.Label.RateMod" ).getText() ) );
		_annualModRadio = new RmaJRadioButton( 
			HydrologicSamplingI18n.getI18n( "HSPanel.Radio.AnnMod" ).getText() );
		_annualModRadio.setSelected( true );
		gbc.gridx = 0;		gbc.gridy = 0;
		gbc.weightx = 0;	gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		modPanel.add(_annualModRadio, gbc );
		_partialModRadio = new RmaJRadioButton( 
			HydrologicSamplingI18n.getI18n( "HSPanel.Radio.PrtMod" ).getText() );
		_partialModRadio.setSelected( false );
		gbc.gridx = 0;		gbc.gridy = 1;
		gbc.weightx = 0;	gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		modPanel.add(_partialModRadio, gbc );
		// The group makes the two radios mutually exclusive, so exactly one stays selected once
		// annual is set.
		ButtonGroup bg = new ButtonGroup();
		bg.add(_annualModRadio);
		bg.add(_partialModRadio);
		//
		_modRatePanel = new EnabledJPanel( new GridBagLayout() );
		gbc.gridx = 1;		gbc.gridy = 1;
		gbc.weightx = 1;	gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		modPanel.add(_modRatePanel, gbc );
		JLabel label = HydrologicSamplingI18n.getI18n( "HSPanel.Label.PrtRate" ).createJLabel();
		gbc.gridx = 0;		gbc.gridy = 0;
		gbc.weightx = 1;	gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.EAST;
		_modRatePanel.add(label, gbc );
		_partialRateFld = new RmaJDecimalField();
		// A negative partial rate is rejected by the field.
		_partialRateFld.setMinValue( 0.0 );
		gbc.gridx = 1;		gbc.gridy = 0;
		gbc.weightx = 1;	gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_modRatePanel.add(_partialRateFld, gbc );
		label = HydrologicSamplingI18n.getI18n( "HSPanel.Label.PrtUnits" ).createJLabel();
		gbc.gridx = 2;		gbc.gridy = 0;
		gbc.weightx = 0;	gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_modRatePanel.add(label, gbc );
		// min event separation
		label = new JLabel( "Min Separation:" );
		label.setFont( new Font(null, Font.ITALIC, 12) );
		gbc.gridx = 0;		gbc.gridy = 1;
		gbc.weightx = 1;	gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.EAST;
		_modRatePanel.add(label, gbc );
		_eventSeparationFld = new RmaJIntegerField( );
		// Separation is a whole number of days, zero or more.
		_eventSeparationFld.setMinValue( 0 );
		_eventSeparationFld.setFont( new Font(null, Font.ITALIC, 12) );
		gbc.gridx = 1;		gbc.gridy = 1;
		gbc.weightx = 1;	gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_modRatePanel.add(_eventSeparationFld, gbc );
		label = new JLabel( "(days)" );
		label.setFont( new Font(null, Font.ITALIC, 12) );
		gbc.gridx = 2;		gbc.gridy = 1;
		gbc.weightx = 0;	gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_modRatePanel.add(label, gbc );
		//
		modRadioAction();
		return modPanel;
			}
	
	/**
	 * Label and combo on row 0, the card stack on row 1 spanning two columns, and the plot in
	 * column 2 spanning both rows.
	 */
	private JPanel buildSsnPanel()	{								// season panel
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
		//
		JPanel ssnPanel = new JPanel( new GridBagLayout() );
		ssnPanel.setBorder( BorderFactory.createTitledBorder(
			HydrologicSamplingI18n.getI18n( "HSPanel.Label.DefSeason" ).getText() ) );
		JLabel label = HydrologicSamplingI18n.getI18n( "HSPanel.Label.DistSeason" ).createJLabel();
		gbc.gridx = 0;		gbc.gridy = 0;
		gbc.weightx = 0;	gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		ssnPanel.add( label, gbc );
		_distribCombo = new RmaJComboBox();
		// The order of this list fixes the indices used by the constants, the cards and
		// SsnType.values().
		RmaListModel distModel = new RmaListModel( false,
			new Object[] {
				HydrologicSamplingI18n.getI18n("HSPanel.Label.UnifSeason").getText() ,
				HydrologicSamplingI18n.getI18n("HSPanel.Label.TrianSeason").getText() ,
				HydrologicSamplingI18n.getI18n("HSPanel.Label.NormalSeason").getText() ,
				HydrologicSamplingI18n.getI18n("HSPanel.Label.GammaSeason").getText() ,
				HydrologicSamplingI18n.getI18n("HSPanel.Label.EmpirSeason").getText() } );
			  _distribCombo.setModel(distModel);
		label.setLabelFor( _distribCombo );
		gbc.gridx = 1;
		gbc.weightx = 1;	gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		ssnPanel.add( _distribCombo, gbc );
		//
		_distParamPanel = new JPanel( new CardLayout() );
		gbc.gridx = 0;		gbc.gridy = 1;
		gbc.weightx = 1;	gbc.weighty = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		ssnPanel.add( _distParamPanel, gbc );
		//
		HsHydroArtEvePlotPanel plotPanel = new HsHydroArtEvePlotPanel( );
		gbc.gridx = 2;		gbc.gridy = 0;
		gbc.weightx = 1;	gbc.weighty = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		ssnPanel.add( plotPanel, gbc );
		//
		_unifPanel = new HsHydroArtEveUniformPanel( new GridBagLayout(), plotPanel );
		_distParamPanel.add( HydrologicSamplingI18n.getI18n("HSPanel.Label.UnifSeason").getText() , _unifPanel );
		_trianPanel = new HsHydroArtEveTriangularPanel( new GridBagLayout(), plotPanel );
		_distParamPanel.add( HydrologicSamplingI18n.getI18n("HSPanel.Label.TrianSeason").getText() , _trianPanel );
		_normalPanel = new HsHydroArtEveNormalPanel( new GridBagLayout(), plotPanel );
		_distParamPanel.add( HydrologicSamplingI18n.getI18n("HSPanel.Label.NormalSeason").getText() , _normalPanel );
		_gammaPanel = new HsHydroArtEveGammaPanel( new GridBagLayout(), plotPanel );
		_distParamPanel.add( HydrologicSamplingI18n.getI18n("HSPanel.Label.GammaSeason").getText() , _gammaPanel );
		_empirPanel = new HsHydroArtEveEmpiricalPanel( new GridBagLayout(), plotPanel );
		_distParamPanel.add( HydrologicSamplingI18n.getI18n("HSPanel.Label.EmpirSeason").getText() , _empirPanel );
		return ssnPanel;
			}

	public void fillPanel( HsHydrographAlt hAlt )	{
		// A null input is replaced by a fresh default alternative, so the controls always get
		// filled.
		if (hAlt == null) hAlt = new HsHydrographAlt();
		// Any modality other than Annual or Partial falls back to annual.
		if (hAlt.getRateModality() == HsHydrographAlt.RateType.Annual ) _annualModRadio.setSelected( true );
		else if (hAlt.getRateModality() == HsHydrographAlt.RateType.Partial ) _partialModRadio.setSelected( true );
		else _annualModRadio.setSelected( true );
		// setSelected does not fire action events, so the rate panel's enabled state is refreshed
		// by hand.
		modRadioAction();
		_partialRateFld.setText( String.valueOf( hAlt.getPartialRate() ) );
		_eventSeparationFld.setText( String.valueOf( hAlt.getEventSep() ) );	// minimum days between
		// All five subpanels are filled, not just the selected one, so switching cards later shows
		// the stored values.
		_unifPanel.fillPanel( hAlt );
		_trianPanel.fillPanel( hAlt );
		_normalPanel.fillPanel( hAlt );
		_gammaPanel.fillPanel( hAlt );
		_empirPanel.fillPanel( hAlt );
		// Defaults to uniform when the season shape is null or none of the five listed.
		int index = 0;
		HsHydrographAlt.SsnType ssnShape = hAlt.getSeasonShape();
		if (ssnShape == HsHydrographAlt.SsnType.Uniform) index = UNIFORM_DISTRIB;
		else if (ssnShape == HsHydrographAlt.SsnType.Triangular) index = TRIANGULAR_DISTRIB;
		else if (ssnShape == HsHydrographAlt.SsnType.Normal) index = NORMAL_DISTRIB;
		else if (ssnShape == HsHydrographAlt.SsnType.Gamma) index = GAMMA_DISTRIB;
		else if (ssnShape == HsHydrographAlt.SsnType.Empirical) index = EMPIRICAL_DISTRIB;
		// Choosing the index already selected fires no item event, so the handler is called
		// directly to show the card and redraw; for example, combo at 2 and a Normal shape takes
		// this branch.
		if (_distribCombo.getSelectedIndex() == index) distribComboChangedAction();
		else _distribCombo.setSelectedIndex( index );
			}

	/**
	 * Returns false for a null target without changing anything; otherwise returns whatever the
	 * selected subpanel's save returns.
	 */
	public boolean savePanel( HsHydrographAlt hydroAlt )	{
		if (hydroAlt == null) return false;
		if (_annualModRadio.isSelected()) hydroAlt.setRateModality( HsHydrographAlt.RateType.Annual  );
		else if (_partialModRadio.isSelected()) hydroAlt.setRateModality( HsHydrographAlt.RateType.Partial  );
		else hydroAlt.setRateModality( HsHydrographAlt.RateType.Partial  );		// default to partial
		hydroAlt.setPartialRate( _partialRateFld.getValue() );
		hydroAlt.setEventSep( _eventSeparationFld.getValue() );
		// save UI distribution settings
		int selectedDistr = _distribCombo.getSelectedIndex();
		// The combo index is used as an enum ordinal: index 3 gives the fourth SsnType constant,
		// which must be Gamma to match GAMMA_DISTRIB.
		hydroAlt.setSeasonShape( HsHydrographAlt.SsnType.values()[selectedDistr] );
		// Only the visible distribution's parameters are written; edits left on other cards are
		// not saved.
		if (selectedDistr == UNIFORM_DISTRIB) return _unifPanel.savePanel( hydroAlt );
		else if (selectedDistr == TRIANGULAR_DISTRIB) return _trianPanel.savePanel( hydroAlt );
		else if (selectedDistr == NORMAL_DISTRIB) return _normalPanel.savePanel( hydroAlt );
		else if (selectedDistr == GAMMA_DISTRIB) return _gammaPanel.savePanel( hydroAlt );
		else if (selectedDistr == EMPIRICAL_DISTRIB) return _empirPanel.savePanel( hydroAlt );
		else return _unifPanel.savePanel( hydroAlt );
			}

					}
