package hec2.wat.plugin.pm.aep.reports;

import hec.gfx2d.G2dPanel;

import hec2.wat.plugin.pm.aep.command.AepCompute;
import hec2.wat.plugin.pm.aep.util.AepI18n;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerField;

/**
 * Base for the AEP histogram dialogs: a read-only years field, a realizations field, a location
 * combo and one plot panel below them. Subclasses supply the plot contents and react when the
 * location selection changes.
 */
public abstract class AepPlotAbstractDialog
	extends RmaJDialog
{
	/** SerialVersionUID */
	private static final long serialVersionUID = 3834265362077043557L;

	/** The number of years in realization.*/
	protected RmaJIntegerField _yrsFld;
	/** The number of realizations.*/
	protected RmaJIntegerField _numFld;
	/** A combo box with all the locations.*/
	protected RmaJComboBox _locCombo;
	/** A panel to hold the plots.*/
	protected G2dPanel _hPanel;

	/**
	 * Build an empty AEP Plot Dialog
	 */
	public AepPlotAbstractDialog()
	{
		super();
		// Controls must exist before listeners are attached, because addListeners uses the combo
		// created here.
		buildControls();
		addListeners();
		// pack runs first and is then overridden by a fixed 500 by 500 size, so the dialog opens
		// at that size whatever the preferred size of its contents.
		pack();
		setSize(500,500);
		setLocationRelativeTo(getParent());
	}

	/**
	 * Build an empty AEP Plot Dialog
	 * @see JDialog#JDialog(java.awt.Frame)
	 */
	public AepPlotAbstractDialog(Frame owner)
	{
		super(owner);
		buildControls();
		addListeners();
		pack();
		setSize(500,500);
		setLocationRelativeTo(getParent());
	}

	/**
	 * Build an empty AEP Plot Dialog
	 * @see JDialog#JDialog(java.awt.Dialog)
	 */
	public AepPlotAbstractDialog(Dialog owner)
	{
		super(owner);
		buildControls();
		addListeners();
		pack();
		setSize(500,500);
		setLocationRelativeTo(getParent());
	}

	/**
	 * Build an empty AEP Plot Dialog
	 * @see JDialog#JDialog(java.awt.Frame, boolean)
	 */
	public AepPlotAbstractDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
		buildControls();
		addListeners();
		pack();
		setSize(500,500);
		setLocationRelativeTo(getParent());
	}

	/**
	 * Build an empty AEP Plot Dialog
	 * @see JDialog#JDialog(java.awt.Dialog, boolean)
	 */
	public AepPlotAbstractDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
		buildControls();
		addListeners();
		pack();
		setSize(500,500);
		setLocationRelativeTo(getParent());
	}

	/**
	 * Set up the basic dialog controls.
	 */
	protected void buildControls()
	{
		// Layout is a two-column grid: labels in column 0 take no extra width, fields in column 1
		// take all of it, and the plot spans both columns on the last row.
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		JLabel label;

		label = AepI18n.getI18n("AEPPlt.Yrs").createJLabel();
		gbc.gridx      = 0;
		gbc.gridy      = 0;
		gbc.weightx    = 0.;
		gbc.weighty    = 0.;
		gbc.gridwidth  = 1;
		gbc.anchor     = GridBagConstraints.NORTHWEST;
		gbc.fill       = GridBagConstraints.HORIZONTAL;
		gbc.insets     = RmaInsets.INSETS5505;
		add(label,gbc);
		_yrsFld = new RmaJIntegerField();
		_yrsFld.setEditable(false);
		label.setLabelFor(_yrsFld);
		gbc.gridx      = 1;
		gbc.weightx    = 1.;
		gbc.weighty    = 0.;
		gbc.gridwidth  = 1;
		gbc.anchor     = GridBagConstraints.NORTHWEST;
		gbc.fill       = GridBagConstraints.HORIZONTAL;
		gbc.insets     = RmaInsets.INSETS5505;
		add(_yrsFld,gbc);

		label = AepI18n.getI18n("AEPPlt.Num").createJLabel();
		gbc.gridx      = 0;
		gbc.gridy      ++;
		gbc.weightx    = 0.;
		gbc.weighty    = 0.;
		gbc.gridwidth  = 1;
		gbc.anchor     = GridBagConstraints.NORTHWEST;
		gbc.fill       = GridBagConstraints.HORIZONTAL;
		gbc.insets     = RmaInsets.INSETS5505;
		add(label,gbc);
		_numFld = new RmaJIntegerField();
		_numFld.setEditable(false);
		label.setLabelFor(_numFld);
		gbc.gridx      = 1;
		gbc.weightx    = 1.;
		gbc.weighty    = 0.;
		gbc.gridwidth  = 1;
		gbc.anchor     = GridBagConstraints.NORTHWEST;
		gbc.fill       = GridBagConstraints.HORIZONTAL;
		gbc.insets     = RmaInsets.INSETS5505;
		add(_numFld,gbc);

		label = AepI18n.getI18n("AEPPlt.Loc").createJLabel();
		gbc.gridx      = 0;
		gbc.gridy      ++;
		gbc.weightx    = 0.;
		gbc.weighty    = 0.;
		gbc.gridwidth  = 1;
		gbc.anchor     = GridBagConstraints.NORTHWEST;
		gbc.fill       = GridBagConstraints.HORIZONTAL;
		gbc.insets     = RmaInsets.INSETS5505;
		add(label,gbc);
		_locCombo  = new RmaJComboBox();
		label.setLabelFor(_locCombo);
		gbc.gridx      = 1;
		gbc.weightx    = 1.;
		gbc.weighty    = 0.;
		gbc.gridwidth  = 1;
		gbc.anchor     = GridBagConstraints.NORTHWEST;
		gbc.fill       = GridBagConstraints.HORIZONTAL;
		gbc.insets     = RmaInsets.INSETS5505;
		add(_locCombo,gbc);

		// Popup plot events are ignored on the panel, so plot interaction stays inside this
		// dialog.
		_hPanel = new G2dPanel();
		_hPanel.setIgnorePopupPlotEvents(true);

		gbc.gridx      = 0;
		gbc.gridy      ++;
		gbc.weightx    = 1.;
		gbc.weighty    = 1.;
		gbc.gridwidth  = 2;
		gbc.gridheight = 1;
		// The padding gives the plot a minimum size of 100 pixels in each direction beyond its
		// preferred size; a weighty of 1 lets it take all spare height.
		gbc.ipadx      = 100;
		gbc.ipady      = 100;
		gbc.anchor     = GridBagConstraints.CENTER;
		gbc.fill       = GridBagConstraints.BOTH;
		gbc.insets     = RmaInsets.INSETS5505;
		add(_hPanel,gbc);
	}

	/**
	 * Set up the listeners.
	 */
	protected void addListeners()
	{
		// Fires for both deselection and selection, so locComboChangedAction can run twice for one
		// change and must tolerate that.
		_locCombo.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				locComboChangedAction();
			}
		});
	}

	/**
	 * Anything to do after the location combo changes.
	 */
	protected abstract void locComboChangedAction();

	/**
	 * Fill the panel with the plots.
	 * The first location in the list will be used.
	 * @param aepCompute the AepCompute to use.
	 */
	public abstract void fillPanel(AepCompute aepCompute);

	/**
	 * Fill the panel with the plots.
	 * @param aepCompute the AepCompute to use.
	 * @param locName the location name to use.
	 */
	public abstract void fillPanel(AepCompute aepCompute, String locName);
}
