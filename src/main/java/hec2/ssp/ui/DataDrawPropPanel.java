package hec2.ssp.ui;

import com.rma.map.AbstractDrawPropData;
import com.rma.ui.DrawPropPanel;

import hec2.ssp.map.DataDrawPropData;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJFontButton;
import rma.swing.RmaJSpinner;

/**
 * Panel to put on tabbed dialog to set draw properties for a glyph with data.
 * 
 */
public class DataDrawPropPanel extends DrawPropPanel
{
	/** for choosing the background color */
	private RmaJColorComboBox _fillColorCombo;

	/** for choosing the outline color. */
	private RmaJColorComboBox _outlineColorCombo;

	/** for setting whether to draw the data name */
	private JCheckBox _drawNameCheck;

	/** for choosing the font of the data name */
	private RmaJFontButton _fontButton;

	/** data obj being set */
	private DataDrawPropData _dpData;

	/** for setting the size of the icon */
	private RmaJSpinner _sizeSpinner;

	/**
	 * Lays out four rows: fill color, outline color, icon size, then the name check box and font
	 * button.
	 */
	public DataDrawPropPanel()
	{
		// GridBagLayout is required because buildControls adds every control with
		// GridBagConstraints.
		super(new GridBagLayout());
		// Runs from the constructor, so an override of buildControls runs before subclass fields
		// are initialised.
		buildControls();
	}

	/**
	 * Build the controls on the panel.
	 */
	protected void buildControls()
	{
		JLabel label = null;
		// One constraints object is reused. GridBagLayout keeps a copy per component, and every
		// field is reset before each add.
		GridBagConstraints gbc = new GridBagConstraints();

		label = SSPI18n.getI18n("DataDrawPropDlg.FillColorCombo").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);

		_fillColorCombo = new RmaJColorComboBox();
		label.setLabelFor(_fillColorCombo);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_fillColorCombo, gbc);

		label = SSPI18n.getI18n("DataDrawPropDlg.OutlineColorCombo").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);

		_outlineColorCombo = new RmaJColorComboBox();
		label.setLabelFor(_outlineColorCombo);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_outlineColorCombo, gbc);

		label = SSPI18n.getI18n("DataDrawPropDlg.IconSize").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);

		// Starts at 7 within 1 to 15, step 1; fillForm replaces the start value. saveDrawPropData
		// casts the value to Integer, so the model must stay integer.
		SpinnerModel model = new SpinnerNumberModel(7, 1, 15, 1);
		_sizeSpinner = new RmaJSpinner(model);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_sizeSpinner, gbc);

		// The check box takes column 0 instead of a label and stretches like the controls.
		_drawNameCheck = SSPI18n.getI18n("DataDrawPropDlg.DrawNameCheck").createJCheckBox();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_drawNameCheck, gbc);

		String text = SSPI18n.getI18n("DataDrawPropDlg.FontButton").getText();
		_fontButton = new RmaJFontButton(text);
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_fontButton, gbc);
	}

	/**
	 * Set the draw property data to show on the panel.
	 */
	public void fillPanel(AbstractDrawPropData dpData)
	{
		// Other types are ignored and the previously held data stays in place.
		if(!(dpData instanceof DataDrawPropData))
			return;

		DataDrawPropData data = (DataDrawPropData) dpData;
		_dpData = data;

		fillForm();
	}

	/**
	 * Once DrawPropData is set, call to set values on form.
	 */
	protected void fillForm()
	{
		// Requires an earlier fillPanel with a DataDrawPropData; otherwise _dpData is null.
		// resetPanel and saveDrawPropData need the same.
		_outlineColorCombo.setSelectedColor(_dpData.outlineColor);
		_fillColorCombo.setSelectedColor(_dpData.fillColor);

		_drawNameCheck.setSelected(_dpData.drawDataName);
		_fontButton.setFont(_dpData.nameFont);

		_sizeSpinner.setValue(new Integer(_dpData.size));
	}

	/**
	 * Restores internal data to default presets and refills the form.
	 */
	public void resetPanel()
	{
		// Defaults are written into the object given to fillPanel, which the caller also holds.
		_dpData.setDefaults();
		fillForm();

		System.out.println("DataDrawPropPanel.resetPanel TODO implement me");
	}

	/**
	 * The tab name.
	 */
	public String getTabName()
	{
		return SSPI18n.getI18n("DataDrawPropDlg.TabName").getText();
	}

	/**
	 * Puts the form values back into the DrawPropData passed in to fillPanel.
	 * @return returns the same object passed in.
	 */
	public AbstractDrawPropData saveDrawPropData()
	{
		// Writes into the object given to fillPanel, so the caller sees the changes without using
		// the return value.
		_dpData.nameFont = _fontButton.getFont();

		_dpData.fillColor = _fillColorCombo.getSelectedColor();
		_dpData.outlineColor = _outlineColorCombo.getSelectedColor();

		_dpData.drawDataName = _drawNameCheck.isSelected();

		Integer i = (Integer) _sizeSpinner.getValue();
		_dpData.size = i.intValue();

		return _dpData;
	}
}
