package hec2.ssp.ui;

import hec2.gfa.model.PlottingPositionParameters;
import hec2.gfa.model.PlottingPositionType;
import hec2.ssp.model.FFAAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.RmaInsets;
import rma.swing.RmaJCompTitledPanel;
import rma.swing.RmaJDecimalField;
import rma.util.RMAConst;

/**
 * Panel with the plotting position radio options and the "Other" A/B constant fields.
 */
public class PlottingPositionPanel
	extends JPanel
{
	private JRadioButton _weibullRadio;
	private JRadioButton _medianRadio;
	private JRadioButton _hazenRadio;
	private RmaJCompTitledPanel _otherPanel;
	private JRadioButton _otherRadio;
	private RmaJDecimalField _otherAFld;
	private RmaJDecimalField _otherBFld;
	private JRadioButton _hirschStedingerRadio;

	/**
	 * constructor that includes Hirsch Stedinger
	 */
	public PlottingPositionPanel()
	{
		this( true );
	}

	/**
	 * constructor
	 * @param includeHS  boolean to include Hirsch Stedinger option or not
	 */
	public PlottingPositionPanel( boolean includeHS )
	{
		super(new GridBagLayout());

		buildControls( includeHS );
		addListeners();
	}

	/**
	 * Build panel controls
	 * @param includeHS  boolean to include Hirsch Stedinger option or not
	 */
	protected void buildControls(boolean includeHS)
	{
		// The title text comes from the SSP resource bundle; the radio captions below use the same
		// bundle.
		String title = SSPI18n.getI18n( "FfaGeneralPanel.PlottingTitle" ).getText() ;

		setBorder(BorderFactory.createTitledBorder(title));

		GridBagConstraints gbc = new GridBagConstraints();

		_weibullRadio = SSPI18n.getI18n( "FfaGeneralPanel.WeiBullRadio" ).createJRadioButton() ;
		_weibullRadio.setName( PlottingPositionType.WEIBULL.name());
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets( 0, 10, 0, 5 );
		add( _weibullRadio, gbc );

		_medianRadio = SSPI18n.getI18n( "FfaGeneralPanel.MedianRadio" ).createJRadioButton() ;
		_medianRadio.setName( PlottingPositionType.MEDIAN.name());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets( 0, 10, 0, 5 );

		add( _medianRadio, gbc );

		_hazenRadio = SSPI18n.getI18n( "FfaGeneralPanel.HazenRadio" ).createJRadioButton() ;
		_hazenRadio.setName( PlottingPositionType.HAZEN.name());
		gbc.gridx = 0;
		// Row 2 is skipped, so Hazen sits one row below Median.
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets( 0, 10, 0, 5 );

		add( _hazenRadio, gbc );

		_hirschStedingerRadio = SSPI18n.getI18n( "FfaGeneralPanel.HirschStedingerRadio" ).createJRadioButton() ;
		_hirschStedingerRadio.setName( PlottingPositionType.HIRSCH_STEDINGER.name());
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets( 0, 10, 0, 5 );
		// if we are using the option then add it
		if ( includeHS )
		{
			add( _hirschStedingerRadio, gbc );
		}

		_otherRadio = SSPI18n.getI18n( "FfaGeneralPanel.OtherRadio" ).createJRadioButton() ;
		_otherRadio.setName( PlottingPositionType.OTHER.name());

		// group the radio buttons so only one can be selected
		ButtonGroup bg = new ButtonGroup();
		bg.add( _weibullRadio );
		bg.add( _medianRadio );
		bg.add( _hazenRadio );
		bg.add( _hirschStedingerRadio );
		bg.add( _otherRadio );

		// set default control
		_weibullRadio.doClick(0);

		// This must come before plottingRadioAction(), which reads _otherPanel. The Other radio
		// becomes the panel's title, so it has no direct add() of its own.
		createOtherPlottingPanel();

		plottingRadioAction();
	}

	/**
	 * create the plotting "Other" panel
	 */
	protected void createOtherPlottingPanel()
	{
		GridBagConstraints gbc;
		JLabel label;

		// other panel - Titled for Other option selection
		_otherPanel = new RmaJCompTitledPanel( _otherRadio );
		_otherPanel.getContentPane().setLayout( new GridBagLayout() );

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		// Row 5 on the outer panel places the Other group below all the radio rows.
		gbc.gridy = 5;
		gbc.weightx = 1.0;
		gbc.weighty = 0.1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		// This starts a fresh reuse of gbc for the content pane. Each field is set again because
		// gridwidth carries over from one component to the next.
		gbc.insets = RmaInsets.INSETS0000;

		add( _otherPanel, gbc );

		label = SSPI18n.getI18n( "FfaGeneralPanel.OtherInfoLabel" ).createJLabel() ;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_otherPanel.getContentPane().add( label, gbc );

		label = SSPI18n.getI18n( "FfaGeneralPanel.OtherALabel" ).createJLabel() ;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_otherPanel.getContentPane().add( label, gbc );

		_otherAFld = new RmaJDecimalField();
		_otherAFld.setChangeColor( Color.BLUE );
		label.setLabelFor( _otherAFld );
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_otherPanel.getContentPane().add( _otherAFld, gbc );

		label = SSPI18n.getI18n( "FfaGeneralPanel.OtherBLabel" ).createJLabel() ;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_otherPanel.getContentPane().add( label, gbc );

		_otherBFld = new RmaJDecimalField();
		_otherBFld.setChangeColor( Color.BLUE );
		label.setLabelFor( _otherBFld );
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		// Only the last row gets vertical weight, so extra height collects below the B field.
		gbc.weighty = 0.1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_otherPanel.getContentPane().add( _otherBFld, gbc );

		// The same listener checks both fields and casts the source, so only RmaJDecimalFields may
		// be registered with it.
		FocusListener fl = new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				// A temporary focus loss, such as another window taking focus, does not trigger
				// the range warning.
				if ( e.isTemporary() )
				{
					return;
				}

				checkOtherField( (RmaJDecimalField)e.getComponent() );
			}
		};
		_otherAFld.addFocusListener(fl);
		_otherBFld.addFocusListener(fl);
	}

	/**
	 *  Add listeners to the plotting position radio controls
	 */
	protected void addListeners()
	{
		// One shared listener keeps the Other panel's enabled state in step with whichever radio
		// is chosen.
		ActionListener al = new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				plottingRadioAction();
			}
		};

		_weibullRadio.addActionListener( al );
		_medianRadio.addActionListener( al );
		_hazenRadio.addActionListener( al );
		_otherRadio.addActionListener( al );

	}

	/**
	 * action for plotting position radio buttons being selected
	 */
	protected void plottingRadioAction()
	{
		// While the whole panel is disabled, the Other group keeps the disabled state set by
		// setEnabled(false).
		if ( isEnabled() )
		{
			boolean selected = _otherRadio.isSelected() ;

			_otherPanel.setEnabled( selected );
			// This is set after the panel state so the Other radio stays clickable even when its
			// group is disabled.
			_otherRadio.setEnabled( true );
		}
	}

	/**
	 * put up message for Other field user entry modified
	 * @param fld RmaJDecimalField
	 */
	protected void checkOtherField( RmaJDecimalField fld )
	{
		// An empty field yields the undefined value and is not checked.
		double val = fld.getValueUndefined() ;

		if ( RMAConst.isUndefinedValue( val ) )
			return;

		// Values from 0.0 to 0.5 inclusive are accepted. Anything outside only shows a message;
		// the entered value stays in the field.
		if ( val < 0.0 || val > 0.5 )
		{
			JOptionPane.showMessageDialog( this,
				SSPI18n.getI18n("OtherFieldVal.OutOfRange.Msg").format( String.valueOf( val ) ) );
		}
	}

	/**
	 * set the plotting position option value
	 * @param plottingPosition int option value
	 */
	public void setPlottingPosition( int plottingPosition )
	{
		// An int that matches no constant leaves the current selection unchanged.
		if ( plottingPosition == FFAAnalysis.WEIBULL_PLOT_POSITION )
		{
			_weibullRadio.doClick( 0 );
		}
		else if ( plottingPosition == FFAAnalysis.MEDIAN_PLOT_POSITION )
		{
			_medianRadio.doClick( 0 );
		}
		else if ( plottingPosition == FFAAnalysis.HAZEN_PLOT_POSITION )
		{
			_hazenRadio.doClick( 0 );
		}
		else if ( plottingPosition == FFAAnalysis.HIRSCH_STEDINGER_PLOT_POSITION )
		{
			_hirschStedingerRadio.doClick( 0 );
		}
		else if ( plottingPosition == FFAAnalysis.OTHER_PLOT_POSITION )
		{
			_otherRadio.doClick( 0 );
		}
	}

	/**
	 * set the otherA and otherB values
	 * @param otherA double value
	 * @param otherB double value
	 */
	public void setOtherValues( double otherA, double otherB )
	{
		_otherAFld.setValue(otherA);
		_otherBFld.setValue(otherB);
	}

	/**
	 * get the plotting position radio button option selected, or default choice
	 * @return int (FFAAnalysis) value
	 */
	public int getPlottingPosition()
	{
		// If nothing is selected, Weibull is returned as the default.
		if ( _weibullRadio.isSelected() )
		{
			return FFAAnalysis.WEIBULL_PLOT_POSITION;
		}
		else if ( _medianRadio.isSelected() )
		{
			return FFAAnalysis.MEDIAN_PLOT_POSITION;
		}
		else if ( _hazenRadio.isSelected() )
		{
			return FFAAnalysis.HAZEN_PLOT_POSITION;
		}
		else if ( _otherRadio.isSelected() )
		{
			return FFAAnalysis.OTHER_PLOT_POSITION;
		}
		else if ( _hirschStedingerRadio.isSelected() )
		{
			return FFAAnalysis.HIRSCH_STEDINGER_PLOT_POSITION;
		}

		return FFAAnalysis.WEIBULL_PLOT_POSITION;
	}

	/**
	 * get the otherA double value
	 * @return double value
	 */
	public double getOtherAValue()
	{
		return _otherAFld.getValueUndefined() ;
	}

	/**
	 * get the otherB double value
	 * @return double value
	 */
	public double getOtherBValue()
	{
		return _otherBFld.getValueUndefined() ;
	}

	/**
	 * fill the panel controls from enum/data
	 * @param ppType PlottingPositionType enum
	 * @param params pp parameters object
	 */
	public void fillPanel( PlottingPositionType ppType, PlottingPositionParameters params )
	{
		// A null ppType matches no branch and leaves the selection as it is. params is only read
		// for OTHER, so it may be null for any other type.
		if ( PlottingPositionType.HAZEN.equals( ppType ) )
		{
			_hazenRadio.doClick( 0 );
		}
		else if ( PlottingPositionType.MEDIAN.equals( ppType ) )
		{
			_medianRadio.doClick( 0 );
		}
		else if ( PlottingPositionType.WEIBULL.equals( ppType ) )
		{
			_weibullRadio.doClick( 0 );
		}
		else if ( PlottingPositionType.HIRSCH_STEDINGER.equals( ppType ) )
		{
			_hirschStedingerRadio.doClick( 0 );
		}
		else if ( PlottingPositionType.OTHER.equals( ppType ) )
		{
			_otherRadio.doClick( 0 );

			_otherAFld.setValue( params.getPpConstantA() );
			_otherBFld.setValue( params.getPpConstantB() );
		}
	}
	
	/**
	 * get the Plotting position type for the selected Radio button
	 * @return	The PlottingPositionType enum based on radio button selected
	 */
	public PlottingPositionType getPlottingPositionType() {
		if ( _weibullRadio.isSelected() )
		{
			return  PlottingPositionType.WEIBULL ;
		}
		else if ( _medianRadio.isSelected() )
		{
			return  PlottingPositionType.MEDIAN ;
		}
		else if ( _hazenRadio.isSelected() )
		{
			return  PlottingPositionType.HAZEN ;
		}
		else if ( _otherRadio.isSelected() )
		{
			return PlottingPositionType.OTHER ;
		}
		else if ( _hirschStedingerRadio.isSelected() )
		{
			return PlottingPositionType.HIRSCH_STEDINGER ;
		}
		
		return PlottingPositionType.WEIBULL ;
	}
	
	/**
	 * get the Plotting position parameters based on the selected radio button
	 * @return	PlottingPositionParameters object, containing data based on selection
	 */
	public PlottingPositionParameters getPlottingPositionParameters() {
		// A and B are copied for every type, not just OTHER. Either one may be the undefined value
		// when its field is empty.
		PlottingPositionParameters params = new PlottingPositionParameters();
		PlottingPositionType selectedType = getPlottingPositionType();
		// since we only have two
		// doubles at this time 
		// (a and b) - always get them.
		double a = getOtherAValue();
		double b = getOtherBValue();
		
		params.setPlottingPositionType(selectedType);
		params.setPpConstantA(a);
		params.setPpConstantB(b);

		return params;

	}

	/**
	 * add action listener
	 * @param al ActionListener
	 */
	public void addActionListener( ActionListener al )
	{
		// A null listener is ignored rather than registered on the radios.
		if ( al == null )
			return;

		_weibullRadio.addActionListener( al );
		_medianRadio.addActionListener( al );
		_hazenRadio.addActionListener( al );
		_hirschStedingerRadio.addActionListener( al );
		_otherRadio.addActionListener( al );
	}

	/**
	 * remove action listener
	 * @param al ActionListener
	 */
	public void removeActionListener( ActionListener al )
	{
		if ( al == null )
			return;

		_weibullRadio.removeActionListener( al );
		_medianRadio.removeActionListener( al );
		_hazenRadio.removeActionListener( al );
		_hirschStedingerRadio.removeActionListener( al );
		_otherRadio.removeActionListener( al );
	}

	/**
	 * Set enabled/disabled
	 * @param b
	 */
	public void setEnabled( boolean b )
	{
		// The radios, fields and Other panel all follow b.
		super.setEnabled( b );

		_weibullRadio.setEnabled( b );
		_medianRadio.setEnabled( b );
		_hazenRadio.setEnabled( b );
		_hirschStedingerRadio.setEnabled( b );
		_otherRadio.setEnabled( b );

		_otherAFld.setEnabled( b );
		_otherBFld.setEnabled( b );
		_otherPanel.setEnabled( b );

		// update based on radio selected
		plottingRadioAction();
	}

	/**
	 * set the action radio buttons enabled - for application control
	 * @param b true/false
	 * @param ppType PlottingPositionType
	 */
	public void setRadioEnabled( boolean b, PlottingPositionType ppType )
	{
		// Only the one named radio changes. A null or unmatched type does nothing.
		if ( PlottingPositionType.HAZEN.equals( ppType ) )
		{
			_hazenRadio.setEnabled( b );
		}
		else if ( PlottingPositionType.MEDIAN.equals( ppType ) )
		{
			_medianRadio.setEnabled( b );
		}
		else if ( PlottingPositionType.WEIBULL.equals( ppType ) )
		{
			_weibullRadio.setEnabled( b );
		}
		else if ( PlottingPositionType.HIRSCH_STEDINGER.equals( ppType ) )
		{
			_hirschStedingerRadio.setEnabled( b );
		}
		else if ( PlottingPositionType.OTHER.equals( ppType ) )
		{
			_otherRadio.setEnabled( b );
		}
	}
}
