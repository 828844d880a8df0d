/*
 * Lets the user choose station, weighted or regional skew and enter a regional skew value with its
 * mean square error. The three radios share a ButtonGroup and one listener that enables the two
 * numeric fields only for weighted or regional skew. Either fillPanel overload loads a choice, as
 * an int code or a SkewType, by clicking the matching radio so that this rule runs. getSkewType,
 * getSkewTypeObj and the two value getters read the state back.
 */
package hec2.ssp.ui;

import hec2.gfa.model.SkewType;
import hec2.ssp.model.FFAAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;

public class SkewPanel extends EnabledJPanel {

  /**
   * Each radio's component name is set to a SkewType name, and the SkewType overload of fillPanel
   * matches against those names.
   */
  private JRadioButton _stationSkewRadio, _weightedSkewRadio, _regionalSkewRadio;
  private RmaJDecimalField _regionalSkewFld, _regionalSkewMseFld;

  public SkewPanel() {
    super(new GridBagLayout());
    buildControls();
    addListeners();
  }

  protected void buildControls() {
    String title = SSPI18n.getI18n("FfaGeneralPanel.Skew.Title").getText();
    setBorder(BorderFactory.createTitledBorder(title));
    _stationSkewRadio = SSPI18n.getI18n("FfaGeneralPanel.Skew.UseStationSkew").createJRadioButton();
    _stationSkewRadio.setName(SkewType.STATION.name());
    // Station skew is the default choice until fillPanel says otherwise.
    _stationSkewRadio.setSelected(true);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 11, 0, 5);
    this.add(_stationSkewRadio, gbc);

    _weightedSkewRadio = SSPI18n.getI18n("FfaGeneralPanel.Skew.UseWeightedSkew").createJRadioButton();
    _weightedSkewRadio.setName(SkewType.WEIGHTED.name());
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    this.add(_weightedSkewRadio, gbc);

    // The untitled bordered panel holds the regional radio and the two numeric fields. It sits in
    // row 3 of this panel with fill BOTH and weighty 0.1, so it takes the spare space.
    JPanel regionalPanel = new JPanel(new GridBagLayout());
    regionalPanel.setBorder(BorderFactory.createTitledBorder(""));
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    regionalPanel.add(_weightedSkewRadio, gbc);

    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.weightx = 1;
    gbc.weighty = 0.1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS0000;
    this.add(regionalPanel, gbc);

    _regionalSkewRadio = SSPI18n.getI18n("FfaGeneralPanel.Skew.UseRegionSkew").createJRadioButton();
    _regionalSkewRadio.setName(SkewType.REGIONAL.name());
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    regionalPanel.add(_regionalSkewRadio, gbc);

    JLabel label = SSPI18n.getI18n("FfaGeneralPanel.Skew.RegionalSkewLabel").createJLabel();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    // The 35-pixel left inset indents the label beneath the radios; the MSE label below uses the
    // same indent.
    gbc.insets = RmaInsets.insets(5, 35, 0, 5);
    regionalPanel.add(label, gbc);

    _regionalSkewFld = new RmaJDecimalField();
    _regionalSkewFld.setColumns(10);
    // Regional skew is limited to -9.0 through 9.0 and may be left empty; no minimum, maximum or
    // empty setting is made for the MSE field.
    _regionalSkewFld.setMinValue(-9.0);
    _regionalSkewFld.setMaxValue(9.0);
    _regionalSkewFld.setChangeColor(Color.BLUE);
    _regionalSkewFld.setEmptyOk(true);
    label.setLabelFor(_regionalSkewFld);
    gbc.gridx = 1;
    gbc.gridy = 3;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    regionalPanel.add(_regionalSkewFld, gbc);

    label = SSPI18n.getI18n("FfaGeneralPanel.Skew.RegSkewMseLabel").createJLabel();
    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 35, 0, 5);
    regionalPanel.add(label, gbc);

    _regionalSkewMseFld = new RmaJDecimalField();
    _regionalSkewMseFld.setColumns(10);
    _regionalSkewMseFld.setChangeColor(Color.BLUE);
    label.setLabelFor(_regionalSkewMseFld);
    gbc.gridx = 1;
    gbc.gridy = 4;
    gbc.weightx = 1;
    // This small weighty, the only one inside the regional panel, gives the last row its spare
    // height so the rows above stay at the top.
    gbc.weighty = 0.0001;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    regionalPanel.add(_regionalSkewMseFld, gbc);

    // Grouping makes the radios mutually exclusive. The rule call that follows disables both
    // fields, because station is preselected.
    ButtonGroup group = new ButtonGroup();
    group.add(_stationSkewRadio);
    group.add(_weightedSkewRadio);
    group.add(_regionalSkewRadio);
    generalizedSkewRadioAction();
  }

  /**
   * A single listener serves all three radios, so any click re-evaluates which fields are enabled.
   */
  private void addListeners() {
    ActionListener listener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        generalizedSkewRadioAction();
      }
    };
    _stationSkewRadio.addActionListener(listener);
    _weightedSkewRadio.addActionListener(listener);
    _regionalSkewRadio.addActionListener(listener);
  }

  protected void generalizedSkewRadioAction() {
    boolean enabled = _regionalSkewRadio.isSelected() || _weightedSkewRadio.isSelected();
    _regionalSkewFld.setEnabled(enabled);
    _regionalSkewMseFld.setEnabled(enabled);
  }

  /**
   * Fill the component with data.
   */
  public void fillPanel(int skewType, double regionalSkew, double mse) {
    // doClick(0) fires the action listener, unlike setSelected, so the fields' enabled state
    // follows the new choice at once. A code that matches no constant leaves the current selection
    // as it is. For example, WEIGHTED_SKEW clicks the weighted radio and enables both fields. Both
    // values are stored whatever the type.
    if (skewType == FFAAnalysis.STATION_SKEW) {
      _stationSkewRadio.doClick(0);
    } else if (skewType == FFAAnalysis.WEIGHTED_SKEW) {
      _weightedSkewRadio.doClick(0);
    } else if (skewType == FFAAnalysis.REGIONAL_SKEW) {
      _regionalSkewRadio.doClick(0);
    }
    _regionalSkewFld.setValue(regionalSkew);
    _regionalSkewMseFld.setValue(mse);
  }

  public void fillPanel(SkewType stype, double regionalSkew, double regionalSkewMSE) {
    // stype must be non-null, because name() is called on it before any comparison.
    if (stype.name().equals(_stationSkewRadio.getName())) {
      _stationSkewRadio.doClick(0);
    } else if (stype.name().equals(_weightedSkewRadio.getName())) {
      _weightedSkewRadio.doClick(0);
    } else if (stype.name().equals(_regionalSkewRadio.getName())) {
      _regionalSkewRadio.doClick(0);
    }
    _regionalSkewFld.setValue(regionalSkew);
    _regionalSkewMseFld.setValue(regionalSkewMSE);
  }

  public int getSkewType() {
    // Weighted is tested first; if neither weighted nor regional is selected, the result falls
    // back to station skew.
    if (_weightedSkewRadio.isSelected())
      return FFAAnalysis.WEIGHTED_SKEW;
    else if (_regionalSkewRadio.isSelected())
      return FFAAnalysis.REGIONAL_SKEW;
    else
      return FFAAnalysis.STATION_SKEW;
  }

  public SkewType getSkewTypeObj() {
    if (_weightedSkewRadio.isSelected())
      return SkewType.WEIGHTED;
    else if (_regionalSkewRadio.isSelected())
      return SkewType.REGIONAL;
    else
      return SkewType.STATION;
  }

  public double getRegionalSkew() {
    // The value is read through getValueUndefined, since this field accepts an empty entry.
    return _regionalSkewFld.getValueUndefined();
  }

  public double getRegionalSkewMse() {
    return _regionalSkewMseFld.getValueUndefined();
  }

  /**
   * Only enabling reapplies the radio rule after the superclass call, so that with station skew
   * selected the two fields end up disabled even when the panel is enabled. Disabling defers
   * entirely to the superclass.
   */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if (enabled)
      generalizedSkewRadioAction();
  }
}
