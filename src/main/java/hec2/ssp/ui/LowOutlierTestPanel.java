package hec2.ssp.ui;

import hec2.ssp.model.LowOutlierTest;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.RmaInsets;

/**
 * This panel allows the user to choose which test to apply to low outliers. One can choose Multiple
 * Grubbs-Beck or Single - Grubbs-Beck.
 */
public class LowOutlierTestPanel extends JPanel
{

	private String _title;
	private JRadioButton _multiGrubbsBeckRadio;
	private JRadioButton _singleGrubbsBeckRadio;

	/**
	 * Create a new LowOutlierTestPanel
	 */
	public LowOutlierTestPanel()
	{
		super(new GridBagLayout());
		buildControls();
	}

	/**
	 * Build all the components.
	 */
	protected void buildControls()
	{
		_title = SSPI18n.getI18n("LowOutlierTestPanel.Title").getText();
		setBorder(BorderFactory.createTitledBorder(_title));

		_multiGrubbsBeckRadio =
			SSPI18n.getI18n("LowOutlierTestPanel.Radio.MultiGrubbsBeck").createJRadioButton();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		// REMAINDER with RELATIVE placement puts each button on its own row in add order, so
		// reordering the adds reorders the rows.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.01;
		gbc.weighty = 0.00;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_multiGrubbsBeckRadio, gbc);

		_singleGrubbsBeckRadio =
			SSPI18n.getI18n("LowOutlierTestPanel.Radio.SingleGrubbs-Beck").createJRadioButton();
		// Single Grubbs-Beck is the initial choice; only one button is preselected, so the
		// ButtonGroup keeps it.
		_singleGrubbsBeckRadio.setSelected(true);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.01;
		// Only the last button has vertical weight, so spare height goes below it and both stay at
		// the top.
		gbc.weighty = 0.01;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_singleGrubbsBeckRadio, gbc);

		ButtonGroup bg = new ButtonGroup();
		bg.add(_multiGrubbsBeckRadio);
		bg.add(_singleGrubbsBeckRadio);
	}

	/**
	 * Return a LowOutlierTest based on which radio box is selected.
	 * 
	 * @return the LowOutlierTest
	 */
	public LowOutlierTest getLowOutlierTestType()
	{
		// Any state where the multiple button is not selected, including neither selected, reports
		// single Grubbs-Beck.
		if (_multiGrubbsBeckRadio.isSelected())
		{
			return LowOutlierTest.MultipleGrubbsBeck;
		}
		return LowOutlierTest.SingleGrubbsBeck;
	}

	/**
	 * Set the low outlier test type.
	 * 
	 * @param lot click the appropriate radio button based on the provided value.
	 */
	public void setLowOutlierTestType(LowOutlierTest lot)
	{
		// A null or any value other than single selects the multiple button.
		if (LowOutlierTest.SingleGrubbsBeck == lot)
		{
			// doClick(0) selects through the group and fires any listeners, with no visible press
			// delay.
			_singleGrubbsBeckRadio.doClick(0);
		}
		else
		{
			_multiGrubbsBeckRadio.doClick(0);
		}
	}

	/**
	 * Set the Multiple Grubb Beck radio button enabled or disabled
	 * 
	 * @param enabled if true this button will be enabled.
	 */
	public void setMultipleGrubbBeckEnabled(boolean enabled)
	{
		// Disabling a button does not deselect it; the current selection is still reported by
		// getLowOutlierTestType.
		_multiGrubbsBeckRadio.setEnabled(enabled);
	}

	/**
	 * Set the Single Grubb Beck radio button enabled or disabled
	 * 
	 * @param enabled if true this button will be enabled.
	 */
	public void setSingleGrubbsBeckEnabled(boolean enabled)
	{
		_singleGrubbsBeckRadio.setEnabled(enabled);
	}

}
