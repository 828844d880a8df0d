package hec2.ssp.ui;

import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;

public class LowOutlierPanel extends JPanel
{
	private JCheckBox _useLowOutlierCheck;

	private RmaJDecimalField _lowOutlierFld;

	public LowOutlierPanel()
	{
		super(new GridBagLayout());
		buildControls();
		addListeners();
	}

	/**
	 * Build all the components.
	 */
	protected void buildControls()
	{
		String title = SSPI18n.getI18n("FfaOptionsPanel.OutliersPanel.Title").getText();
		setBorder(BorderFactory.createTitledBorder(title));

		GridBagConstraints gbc = new GridBagConstraints();
		_useLowOutlierCheck =
			SSPI18n.getI18n("FfaOptionsPanel.OutliersPanel.UseLowOutlier").createJCheckBox();
		gbc.gridx = 0;
		// Rows start at 2 and no rows 0 or 1 are added here, so the check box is still the top
		// row.
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		add(_useLowOutlierCheck, gbc);
		
		JLabel label = SSPI18n.getI18n("FfaOptionsPanel.OutliersPanel.LowValueLabel").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		// The 20-pixel left inset indents the label under the check box it depends on.
		gbc.insets = RmaInsets.insets(5, 20, 0, 5);
		add(label, gbc);
		
		_lowOutlierFld = new RmaJDecimalField();
		_lowOutlierFld.setChangeColor(Color.BLUE);
		label.setLabelFor(_lowOutlierFld);
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1;
		// This small vertical weight on the last row absorbs extra height so the rows stay at the
		// top.
		gbc.weighty = 0.0001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_lowOutlierFld, gbc);
		
		// Syncs the field's enabled state with the check box's initial value, since no event fires
		// during construction.
		useLowOutlierAction();

	}

	/**
	 * Add all listeners
	 */
	protected void addListeners()
	{
		_useLowOutlierCheck.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				useLowOutlierAction();
			}
		});
	}
	
	/**
	 * The user clicked the use low outlier check box.  Enable/disable other appropriate controls.
	 */
	public void useLowOutlierAction()
	{
		boolean selected = _useLowOutlierCheck.isSelected();
		_lowOutlierFld.setEnabled(selected);
	}

	/**
	 * Fill other controls with provided data.
	 * @param useLowOutlier set appropriate button based on this value.
	 * @param lowOutlier the value to put in the low outlier field.
	 */
	public void fillPanel(boolean useLowOutlier, double lowOutlier)
	{
		_useLowOutlierCheck.setSelected(useLowOutlier);
		_lowOutlierFld.setValue(lowOutlier);
		// setSelected fires no action event, so the enabled state must be refreshed by hand after
		// filling.
		useLowOutlierAction();
	}

	
	/**
	 * @return true the low outlier check box is selected.
	 */
	public boolean usingLowOutlier()
	{
	   	return _useLowOutlierCheck.isSelected();
	}
	
	/**
	 * @return the value from the low outlier edit box.
	 */
	public double getLowOutlierValue()
	{
		// The undefined-value variant is used so an empty field yields the field's undefined
		// marker rather than a number.
		return _lowOutlierFld.getValueUndefined();
	}
}
