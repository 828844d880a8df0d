/*
 * Shows each ResultsPrecision of the shared ResultsDisplay as a row with a label and a 0–15
 * spinner, and writes the edited values back. The constructor builds only an empty titled
 * container. fillPanel fetches the ResultsDisplay instance and adds the rows. Any spinner change
 * marks the parent as modified. savePanel walks the rows, copies each spinner value into its
 * ResultsPrecision and saves the ResultsDisplay, so fillPanel must run first.
 */
package hec2.ssp.ui;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec2.gfa.model.ResultsDisplay;
import hec2.gfa.model.ResultsPrecision;
import hec2.ssp.util.SSPI18n;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJObjectLabel;
import rma.util.RMAUtil;

public class ResultsDisplayPanel extends PropertiesPage {

  /**
   * Holds the label/spinner rows; savePanel scans this panel's children for labels, so the rows
   * added here are exactly what gets saved.
   */
  private JPanel _precisionPanel;

  private ResultsDisplay _resultsDisplay;

  private Project _project;

  /**
   * One listener is shared by every spinner; a new one is created on each fillPrecisionPanel call.
   */
  private ChangeListener _changeListener;

  /**
   * Constructor
   */
  public ResultsDisplayPanel(CommandManager cmdManager) {
    super(new GridBagLayout());
    setCommandManager(cmdManager);
    buildControls();
  }

  /**
   * Only the titled container is made here; the rows wait for fillPanel because the precision list
   * comes from the ResultsDisplay fetched there.
   */
  protected void buildControls() {
    String title = SSPI18n.getI18n("ResultsDisplayPanel.Title").getText();
    _precisionPanel = new JPanel(new GridBagLayout());
    _precisionPanel.setBorder(BorderFactory.createTitledBorder(title));
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    this.add(_precisionPanel, gbc);
  }

  /**
   * Adds one row per ResultsPrecision, with the label in column 0 and its spinner in column 1,
   * both on row gridy, which rises by one per entry. An empty list adds nothing, and rows are
   * appended to whatever the panel already holds.
   */
  private void fillPrecisionPanel() {
    List<ResultsPrecision> rpList = _resultsDisplay.getResultsPrecisionList();
    int gridy = 0;
    _changeListener = new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        RMAUtil.setParentModified(ResultsDisplayPanel.this);
      }
    };
    I18n i18n = SSPI18n.getI18n("ResultsDisplayPanel.ParamLabel");
    for (int i = 0; i < rpList.size(); i++) {
      ResultsPrecision rp = rpList.get(i);
      // The label carries the ResultsPrecision itself and, through setLabelFor below, its spinner;
      // savePanel relies on both links to know which value belongs where.
      RmaJObjectLabel label = new RmaJObjectLabel(rp);
      label.setText(i18n.format(rp));
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = gridy;
      gbc.weightx = 0;
      gbc.weighty = 0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5505;
      _precisionPanel.add(label, gbc);

      // Precision is bounded 0 to 15 in steps of 1; SpinnerNumberModel throws
      // IllegalArgumentException if the stored precision lies outside that range.
      SpinnerNumberModel snm = new SpinnerNumberModel(rp.getPrecision(), 0, 15, 1);
      JSpinner spinner = new JSpinner(snm);
      spinner.addChangeListener(_changeListener);
      label.setLabelFor(spinner);
      gbc.gridx = 1;
      gbc.gridy = gridy++;
      gbc.weightx = 1;
      // Only the last spinner gets a positive weighty, and every other weight is 0, so that row
      // takes all spare height and the rows stay packed at the top. With three entries, only i ==
      // 2 gets 0.0001.
      if (i == rpList.size() - 1)
        gbc.weighty = 0.0001; // Just above the last component
      else
        gbc.weighty = 0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5505;
      _precisionPanel.add(spinner, gbc);
    }
  }

  /**
   * Fill the panel with data.
   */
  public void fillPanel(Project project) {
    // savePanel saves through the ResultsDisplay instance fetched here, so fillPanel must run
    // before savePanel or save() is called on null.
    _project = project;
    _resultsDisplay = ResultsDisplay.getInstance();

    fillPrecisionPanel();
  }

  public String getTabName() {
    return "Results";
  }

  /**
   * Save the data entered into a project.
   */
  public boolean savePanel(Project project) {
    // Go through components; each label refers to its spinner.
    Component[] comps = _precisionPanel.getComponents();
    // Spinners fail the instanceof test and are reached through their labels instead. For example,
    // a spinner showing 3 sets its label's ResultsPrecision to 3. The cast to Integer holds
    // because the model was built from int values.
    for (int i = 0; i < comps.length; i++) {
      if (comps[i] instanceof RmaJObjectLabel) {
        RmaJObjectLabel label = (RmaJObjectLabel) comps[i];
        ResultsPrecision rp = (ResultsPrecision) label.getObject();
        JSpinner spinner = (JSpinner) label.getLabelFor();
        Integer val = (Integer) spinner.getValue();
        rp.setPrecision(val);
      }
    }
    // Persists only after every value has been copied; the method always reports success.
    _resultsDisplay.save();
    return true;
  }

  /**
   * A single label/spinner row built from a ResultsPrecision's name; unlike the rows in
   * fillPrecisionPanel, it has no change listener and its spinner stretches horizontally.
   */
  public class RpJPanel extends JPanel {

    private JSpinner _spinner;

    public RpJPanel(ResultsPrecision rp) {
      super(new GridBagLayout());
      JLabel label = new JLabel(rp.getName());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 0;
      gbc.weighty = 0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5505;
      this.add(label, gbc);

      _spinner = new JSpinner(new SpinnerNumberModel(rp.getPrecision(), 0, 15, 1));
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.weightx = 1;
      gbc.weighty = 0.0001; // Just above the last component
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      this.add(_spinner, gbc);

    }
  }

}
