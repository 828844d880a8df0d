/*
 * Shows and edits the minimum and maximum clip settings held in the ClipData of a ClipDist. Each
 * checkbox turns clipping on or off in the ClipData and enables its value field. Leaving a value
 * field writes the value into the ClipData and shows the probability read back from it in a
 * display-only field. fillPanel copies the ClipData into the controls and updateActions then
 * replays all four update steps, so the controls and the ClipData agree. The _dist reference is
 * the only shared state, and its ClipData is changed in place.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JSeparator;

import rma.stats.ClipData;
import rma.stats.ClipDist;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;

/**
 * Panel for clipping distribution functions.
 *
 */
public class HsHydroArtClipPanel extends EnabledJPanel { 

	private static final long serialVersionUID = 5989945589972444016L;
	/**
	 * May be null, or hold null ClipData; every update method checks both before writing, and then
	 * only the Swing controls change.
	 */
	protected ClipDist _dist;
	private RmaJCheckBox _clipMinCheckbox;
	private RmaJDecimalField _minValueField;
	private RmaJDecimalField _minProbField;
	private RmaJCheckBox _clipMaxCheckbox;
	private RmaJDecimalField _maxValueField;
	private RmaJDecimalField _maxProbField;
	
	/**
	 * buildPanel must run before addListeners, because the listeners are attached to fields that
	 * buildPanel creates.
	 */
	public HsHydroArtClipPanel() {
		super(new GridBagLayout());
		buildPanel();
		addListeners();
	}
	
	/**
	 * Unlike fillPanel, this does not load the fields from the new distribution; updateActions
	 * instead writes the panel's current checkbox and field state into the new distribution's
	 * ClipData.
	 */
	public void updateDistParams(ClipDist dist) {
    	_dist = dist; 
    	updateActions();
    }
	
	public ClipDist getDistribution()				{	return _dist;			}
	
	private void buildPanel() {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = RmaInsets.INSETS0050;

		// The separator spans both grid columns in row 0; every later row puts a label or checkbox
		// in column 0 and its field in column 1.
		JSeparator sep = new JSeparator();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(sep, gbc);

		_clipMinCheckbox = new RmaJCheckBox(HydrologicSamplingI18n.getI18n("HSPanel.Label.ClipMinVal").getText());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_clipMinCheckbox, gbc);
		
		_minValueField = new RmaJDecimalField();
		_clipMinCheckbox.setLabelFor(_minValueField);
		_minValueField.setPrecision(2);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_minValueField, gbc);
		// Value fields start disabled; only a selected checkbox enables them, through the checkbox
		// update methods.
		_minValueField.setEnabled(false);
		
		RmaJLabel label = new RmaJLabel(HydrologicSamplingI18n.getI18n("HSPanel.Label.ClipMinPrb").getText());
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
		
		// This override ignores its argument, so every setEnabled call, including the one just
		// below, leaves the field disabled and display-only.
		_minProbField = new RmaJDecimalField() {
			// make sure that it stays disabled.
			@Override
			public void setEnabled(boolean enabled)  {
				super.setEnabled(false);
			}			
		};
		_minProbField.setPrecision(4);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_minProbField, gbc);
		_minProbField.setEnabled(false);

		
		_clipMaxCheckbox = new RmaJCheckBox(HydrologicSamplingI18n.getI18n("HSPanel.Label.ClipMaxVal").getText());
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_clipMaxCheckbox, gbc);
		
		_maxValueField = new RmaJDecimalField();
		_clipMaxCheckbox.setLabelFor(_maxValueField);
		_maxValueField.setPrecision(2);
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_maxValueField, gbc);		
		_maxValueField.setEnabled(false);
		
		label = new RmaJLabel(HydrologicSamplingI18n.getI18n("HSPanel.Label.ClipMaxPrb").getText());
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
		
		_maxProbField = new RmaJDecimalField() {
			// make sure that it stays disabled.
			@Override
			public void setEnabled(boolean enabled)  {
				super.setEnabled(false);
			}
		};
		_maxProbField.setPrecision(4);
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		// The last row alone has weighty 1, so it takes any extra height and the rows above stay
		// packed at the top.
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_maxProbField, gbc);
		_maxProbField.setEnabled(false);
	}

	private void addListeners() {
		_clipMinCheckbox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateMinCheckboxAction();
			}
		});
		
		_clipMaxCheckbox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateMaxCheckboxAction();
			}
			
		});
		
		// Values are committed when focus leaves the field, not on each keystroke.
		_minValueField.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				
			}

			@Override
			public void focusLost(FocusEvent e) {
				updateMinProbAction();
			}
			
		});
		
		_maxValueField.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				
			}

			@Override
			public void focusLost(FocusEvent e) {
				updateMaxProbAction();
			}
		});

	}

	/**
	 * The ClipData flag is set before the field is enabled or disabled; with no distribution only
	 * the field state changes.
	 */
	private void updateMinCheckboxAction() {
		boolean minClip = _clipMinCheckbox.isSelected();
		if (_dist != null  &&  _dist.getClipData() != null)
			_dist.getClipData().setMinClip(minClip);

		_minValueField.setEnabled(minClip);
	}
		
	private void updateMaxCheckboxAction() {
		boolean maxClip = _clipMaxCheckbox.isSelected();
		if (_dist != null  &&  _dist.getClipData() != null)
			_dist.getClipData().setMaxClip(maxClip);

		_maxValueField.setEnabled(maxClip);
	}

	private void updateMinProbAction() {
		// Negative infinity marks an empty field, the same value empty() writes. The else branch
		// runs when either field is empty or there is no ClipData to update.
		if (_minValueField.getValueUndefined() != Double.NEGATIVE_INFINITY
				&&  _dist != null  &&  _dist.getClipData() != null) {
			// Make sure that new min clip value is < (max clip value)
			if (_maxValueField.getValueUndefined() != Double.NEGATIVE_INFINITY)  {
				// If min is at or above max it is pulled just below it: min 12.0 with max 10.0
				// becomes 9.9, and min 10.0 with max 10.0 also becomes 9.9.
				if (_minValueField.getValue() >= _maxValueField.getValue())
					_minValueField.setValue(_maxValueField.getValue() - 0.1);
			}
			_dist.getClipData().setMinVal(_minValueField.getValue());	
			// The probability is computed by the ClipData, so setMinVal must come first.
			_minProbField.setValue(_dist.getClipData().getMinProb());
		}
		else {
			// Blanks the probability display when there is nothing to compute.
			_minProbField.setValue(Double.NEGATIVE_INFINITY);
			_maxValueField.setMinValue(Double.NEGATIVE_INFINITY);
		}
	}		
	
	private void updateMaxProbAction() {
		if (_maxValueField.getValueUndefined() != Double.NEGATIVE_INFINITY
				&&  _dist != null  &&  _dist.getClipData() != null) {
			// Make sure that new max clip value is > (min clip value)
			if (_minValueField.getValueUndefined() != Double.NEGATIVE_INFINITY)  {
				// If max is at or below min it is pushed just above it: max 5.0 with min 5.0
				// becomes 5.1.
				if (_maxValueField.getValue() <= _minValueField.getValue())
					_maxValueField.setValue(_minValueField.getValue() + 0.1);
			}
			_dist.getClipData().setMaxVal(_maxValueField.getValue() );	
			// The field shows the complement of getMaxProb; for example, 0.99 from the ClipData is
			// shown as 0.01.
			_maxProbField.setValue(1.0d - _dist.getClipData().getMaxProb());
		}
		else {
			_maxProbField.setValue(Double.NEGATIVE_INFINITY);
			_minValueField.setMaxValue(Double.NEGATIVE_INFINITY);
		}
	}		
	
	/**
	 * The checkbox steps run first, so the clip flags and field enable states are set before the
	 * values and probabilities are recomputed.
	 */
	public void updateActions() {
		updateMinCheckboxAction();
		updateMaxCheckboxAction();
		updateMinProbAction();
		updateMaxProbAction();
		triggerDistChange();
	}

	private void triggerDistChange() {
		
	}
	
	/**
	 * The distribution is stored even when it or its ClipData is null, but the fields are then
	 * left as they were. Setting field values does not fire their focus listeners, so
	 * updateActions is what writes them back and fills in the probabilities.
	 */
	public void fillPanel(ClipDist dist) {
		_dist = dist;
		if (_dist == null  ||  _dist.getClipData() == null)
			return;
		
		ClipData clipData = _dist.getClipData();
		_clipMinCheckbox.setSelected(clipData.hasMinClip());
		_minValueField.setValue(clipData.getMinVal());
		_clipMaxCheckbox.setSelected(clipData.hasMaxClip());
		_maxValueField.setValue(clipData.getMaxVal());
		updateActions();
	}

	/**
	 * Builds a new two-element array on each call, with the min checkbox at index 0 and the max
	 * checkbox at index 1.
	 */
	protected RmaJCheckBox[] getClipCheckboxes() {
		RmaJCheckBox[] cb = new RmaJCheckBox[2];
		cb[0] = _clipMinCheckbox;
		cb[1] = _clipMaxCheckbox;
		return cb;
	}

	/**
	 * Both values are set to the empty marker, and updateActions then disables the value fields,
	 * blanks both probabilities and, if a distribution is set, clears its clip flags.
	 */
	public void empty() {
		_clipMinCheckbox.setSelected(false);
		_minValueField.setValue(Double.NEGATIVE_INFINITY);
		_clipMaxCheckbox.setSelected(false);
		_maxValueField.setValue(Double.NEGATIVE_INFINITY);
		updateActions();
	}
}
