/*
 * Swing panel that edits a flow-sampling data object in three stacked sections: a duration choice,
 * a probability-distribution chooser with one parameter card per distribution, and an uncertainty
 * section. `fill` copies an `HsHydroArtFlowData` into the controls, `savetoData` writes the
 * controls back into one, and `empty` resets them to defaults. Listeners on the combos and radio
 * buttons keep the cards, the shared plot and the enabled state of dependent fields in step. The
 * nested modal dialog edits the duration-output list, which is held by reference in
 * `_durOutputList` and rewritten in place when the dialog saves. Both constructors build the
 * controls before attaching listeners, because the listeners need the created fields.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec.data.ParamDouble;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.editors.HydrologicSamplingEditor;
import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.CardLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.RMAUtil;

public class HsHydroArtFlowPanel extends EnabledJPanel 
{
  private static final long serialVersionUID = 2903152150492697292L;

  /**
   * Default distribution index, equal to `LP3_DISTRIB`; `empty` always uses it, and `fill` uses it
   * when the data has no distribution.
   */
  private static final int DEFAULT_DISTRIB = 0;
  
  /**
   * These indices must match three orders: the items in `_distCombo`, the order cards are added to
   * `_distParamPanel`, and `DistribType` ordinals. `fill` maps an ordinal to a combo index,
   * `savetoData` maps the index back through `values()`, and `distComboChangedAction` fetches the
   * card by the same index.
   */
  private static final int LP3_DISTRIB = 0,
                           LNO_DISTRIB = 1,
                           GEV_DISTRIB = 2,
                           EMP_DISTRIB = 3;
  
  private RmaJComboBox _distCombo;
  private JPanel _distParamPanel;
  private HsHydroArtFlowLP3Panel _lp3Panel;
  private HsHydroArtFlowLognPanel _lnoPanel;
  private HsHydroArtFlowEmpiricalPanel _empPanel;
  private HsHydroArtFlowGEVPanel _gevPanel;

  private RmaJComboBox _errCombo;

  /**
   * The three options share one `ButtonGroup`, so exactly one is selected; `_uncertUSRRadio` is
   * enabled only while the empirical distribution is chosen.
   */
  private RmaJRadioButton _uncertNONRadio, _uncertEYRRadio, _uncertUSRRadio;
  private RmaJDecimalField _eqYearsRecFld;
  private RmaJCheckBox _randSkewCheck;
  private RmaJTable _uncertUSRTable;
  /**
   * `fill` pads the user table to at least this many rows: 2 stored pairs give 5 rows, and 7 pairs
   * give 7 rows.
   */
  private static final int MIN_UNCERT_ROWS = 5;

  private RmaJComboBox _durGranulCombo;
  private RmaJDecimalField _durValueFld;
  private RmaJButton _durOutputButton;

  /**
   * Inner, non-static dialog, so it reads and rewrites the enclosing panel's `_durOutputList`
   * directly instead of returning a result.
   */
  public class DurationOutputDialog extends RmaJDialog
  {
    private RmaJTable _durTable;
    /**
     * Unit choices for column 0; a position in this vector is used as a `DuratGranul` ordinal when
     * loading and saving.
     */
    private Vector _durModelVector;
    private JComboBox _durUnitsEditor;
    private ButtonCmdPanel _cmdPanel;
    /**
     * The parent must be the `HydrologicSamplingEditor` window, because `saveForm` casts
     * `getParent()` to that type to flag changes.
     */
    public DurationOutputDialog(JDialog parent)
    {
      // The final `true` makes the dialog modal, so `setVisible(true)` in `durOutputAction` blocks
      // until one of the command buttons hides it.
      super(parent, HydrologicSamplingI18n.getI18n("HSPanel.Title.DurOut").getText(), true);
      buildControls() ;
      addListeners();

      pack();
      // `setSize` after `pack` replaces the packed size with a fixed 300x250.
      setSize(300, 250);
      setLocationRelativeTo(getParent());
    }

    protected void buildControls()
    {
      setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
      setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridheight = 1;
      gbc.insets = RmaInsets.INSETS5505;

      JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.DurDesc").createJLabel();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.gridwidth = 1;
      gbc.anchor = gbc.NORTHWEST;
      gbc.fill = gbc.WEST;
      add(label, gbc);

      label = HydrologicSamplingI18n.getI18n("HSPanel.Label.DurDesc2").createJLabel();
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.gridwidth = 1;
      gbc.anchor = gbc.NORTHWEST;
      gbc.fill = gbc.WEST;
      add(label, gbc);

      // The table shows at least six rows so there is room to add entries: a list of 3 gives 6
      // rows, and a list of 9 gives 9 rows.
      final int MIN_ROWS = 6;
      _durTable = new RmaJTable(this);
      int size = _durOutputList == null? 0: _durOutputList.size();
      int extSize = Math.max(MIN_ROWS, size);
      _durTable.setNumRows(extSize);

      String[] headers = new String[] {HydrologicSamplingI18n.getI18n("HSPanel.Label.DurUnits").getText(),
                                       HydrologicSamplingI18n.getI18n("HSPanel.Label.DurNumbr").getText()};
      boolean[] editable = new boolean[] {true, true};
      // The model is created with the same row count passed to `setNumRows`, so the table and
      // model agree.
      RmaTableModel ordModel = new RmaTableModel(headers, Math.max(MIN_ROWS, size), editable, null);
      _durTable.setModel(ordModel);

      _durTable.setColumnParameters(new int[] {-1, -1});
      _durTable.setUnitsHeaderRenderer();
      // Position 0 is the empty choice meaning an unused row; "Days" and "Hours" sit at positions
      // 1 and 2 so their positions line up with `DuratGranul` ordinals.
      _durModelVector = new Vector(Arrays.asList("", "Days", "Hours"));
      _durUnitsEditor = _durTable.setComboBoxEditor(0, _durModelVector);
      _durTable.setDoubleCellEditor(1);

      label.setLabelFor(_durTable);
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.gridwidth = 1;
      gbc.anchor = gbc.NORTHWEST;
      gbc.fill = gbc.BOTH;
      add(_durTable.getScrollPane(), gbc);

      _cmdPanel = new ButtonCmdPanel(12);
      gbc.gridx = 0;
      gbc.gridy = 3;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.gridwidth = 2;
      gbc.anchor = gbc.SOUTHEAST;
      gbc.fill = gbc.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5555;
      add(_cmdPanel, gbc);

      // Every value cell starts disabled; a value cell is enabled only when its row has a unit,
      // here while loading or later in the editor listener.
      for (int i = 0; i < extSize; ++i)
        _durTable.setCellEnabled(false, i, 1);
      
      // Row 0 is the fixed instantaneous-peak entry with both cells locked; `saveForm` writes that
      // entry itself, so list element 0 is never read back from the table.
      int i = 0;
      _durTable.setValueAt("Inst. Peak", i, 0);
      _durTable.setCellEnabled(false, i, 0);
      _durTable.setCellEnabled(false, i, 1);

      // Starts at 1 because list element 0 is the peak entry shown on row 0. A null entry or a
      // granularity with ordinal 0 leaves the row blank. For example, an entry of Hours (ordinal
      // 2) with 6.0 shows "Hours" and "6.0" and enables the value cell.
      for (i = 1; i < size; ++i)
      {
        HsDuration entry = _durOutputList.get(i);
        int idx;
        double durVal;
        if (entry != null && entry.getDuratGranul() != null)
        {
          idx = entry.getDuratGranul().ordinal();
          durVal = entry.getDuratVal();
        }
        else
        {
          idx = 0;
          durVal = Double.NaN;
        }

        if (idx > 0)
        {
          _durTable.setValueAt(_durModelVector.get(idx), i, 0);
          _durTable.setCellEnabled(true, i, 1);
          _durTable.setValueAt(String.valueOf(durVal), i, 1);
        }
     }
    }

    protected void addListeners()
    {
      // Fires when a cell edit ends; the selected cell is taken as the edited one. Choosing a unit
      // enables that row's value cell, and choosing the empty entry disables and blanks it so
      // stale numbers are not saved.
      CellEditorListener durUnitsEditorListener = new CellEditorListener()
        { public void editingStopped(ChangeEvent e)
          {
            int col = _durTable.getSelectedColumn();
            if (col == 0)
            {
              int row = _durTable.getSelectedRow();
              int idx = _durUnitsEditor.getSelectedIndex();
              _durTable.setCellEnabled(idx > 0, row, 1);
              if (idx == 0)
                _durTable.setValueAt("", row, 1);
              _durTable.repaint();
            }
          }

          public void editingCanceled(ChangeEvent e) {}
        };
      
      _durTable.addCellEditorListener(durUnitsEditorListener);

      _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
        { public void buttonCmdActionPerformed(ActionEvent e)
          {
            switch (e.getID())
            {
              // Only the cancel and save command IDs act; any other command leaves the dialog
              // open.
              case 4: // close without saving
                setVisible(false);
              break;
              case 8: // save and close
                saveForm();
                setVisible(false);
              break;
              default:
              break;
            }
          }
        });

    }

    protected void saveForm()
    {
      // Pushes any value still in an active cell editor into the model, so the last typed cell is
      // not lost.
      _durTable.commitEdit(true);

      setVisible(false);

      // Clears the list in place rather than replacing it, because this is the same object the
      // outer panel returns from `getDurOutputList` and that `setDurOutputList` may have taken
      // from the data.
      _durOutputList.clear();
      int size = _durTable.getNumRows();
      
      int i = 0;
      int idx = 0;
      double val = 0.0;
      // The first entry is always granularity ordinal 0 with value 0.0, matching the locked peak
      // row.
      _durOutputList.add(new HsDuration(HsDuration.DuratGranul.values()[idx], val));

      for (i = 1; i < size; ++i)
      {
        Object durUnits = _durTable.getValueAt(i, 0);
        Object durVal = _durTable.getValueAt(i, 1);
        // A row is kept only when both cells hold non-empty strings; half-filled or untouched rows
        // are skipped.
        if (!((durUnits instanceof String) && durUnits != null && !((String)durUnits).isEmpty() &&
              (durVal instanceof String) && durVal != null && !((String)durVal).isEmpty()))
          continue;
        
        // The unit text is mapped back to its vector position, and the value must pass
        // `RMAConst.isValidValue`. For example, "Days" and "3" become `DuratGranul.values()[1]`
        // with 3.0.
        idx = _durModelVector.indexOf(durUnits);
        val = RMAIO.parseDouble(durVal);
        if (idx >= 0 && RMAConst.isValidValue(val))
          _durOutputList.add(new HsDuration(HsDuration.DuratGranul.values()[idx], val));
      }

      // Marks the owning editor as changed so the new list gets saved with the rest of the data.
      HydrologicSamplingEditor parent = (HydrologicSamplingEditor)(Object)getParent();
      parent.setModified(true);
    }

  }

  /**
   * Duration-output entries, shared by reference with the data object through `setDurOutputList`
   * and `getDurOutputList`, and rewritten by the dialog.
   */
  private List<HsDuration> _durOutputList = new ArrayList<>();

  public HsHydroArtFlowPanel()
  {
    super();
    // `UIManager` defaults are global, so this affects every popup menu in the application: a
    // click that closes a popup, such as an open combo list, is also delivered to the component
    // clicked.
    UIManager.put("PopupMenu.consumeEventOnClose", false);
    buildPanel();
    addListeners();
  }

  public HsHydroArtFlowPanel(LayoutManager layout)
  {
    super(layout);
    UIManager.put("PopupMenu.consumeEventOnClose", false);
    buildPanel();
    addListeners();
  }
  
  protected void addListeners()
  {
    // Item listeners fire for both the deselected and the selected item, so one combo change can
    // run `distComboChangedAction` twice.
    _distCombo.addItemListener(new ItemListener() { public void itemStateChanged(ItemEvent e) {distComboChangedAction();}});
    ActionListener uncertListener = new ActionListener()
      { public void actionPerformed(ActionEvent e)
        {
          uncertRadioAction();
        }
      };
    _uncertNONRadio.addActionListener(uncertListener);
    _uncertEYRRadio.addActionListener(uncertListener);
    _uncertUSRRadio.addActionListener(uncertListener);
    
    ItemListener duratListener = new ItemListener() { public void itemStateChanged(ItemEvent e) { duratComboChangedAction(); }};
    _durGranulCombo.addItemListener(duratListener);
    _durOutputButton.addActionListener(new ActionListener()
      { public void actionPerformed(ActionEvent e)
        {
          durOutputAction();
        }
      });
  }

  /**
   * The card is shown by the combo's display text, which is the same i18n text used as the card
   * name in `buildDistPanel`; the two must stay identical.
   */
  protected void distComboChangedAction()
  {
    String selectedItem = (String)_distCombo.getSelectedItem();
    CardLayout layout = (CardLayout)_distParamPanel.getLayout();
    layout.show(_distParamPanel, selectedItem);
    _distParamPanel.requestFocus();
    RMAUtil.setParentModified(this);

    int selectedDistrIdx = _distCombo.getSelectedIndex();
    // The card is fetched by position, which relies on the cards being added in combo order; the
    // shared plot is then redrawn with the chosen distribution's parameters.
    HsHydroArtFlowDistribPanel panel = (HsHydroArtFlowDistribPanel)(_distParamPanel.getComponent(selectedDistrIdx));
    panel.redrawPlot();

    // User-defined uncertainty is allowed only for the empirical distribution, so switching away
    // moves the selection to the equivalent-years option before enablement is recomputed.
    if (_distCombo.getSelectedIndex() != EMP_DISTRIB && _uncertUSRRadio.isSelected())
      _uncertEYRRadio.setSelected(true);
    uncertRadioAction();
  }

  /**
   * Recomputes enablement. For example, LP3 with the equivalent-years option enables both the
   * years field and the skew check box; GEV with that option enables only the years field; "none"
   * disables both.
   */
  protected void uncertRadioAction()
  {
    boolean isEmpirical = _distCombo.getSelectedIndex() == EMP_DISTRIB;

    _uncertUSRRadio.setEnabled(isEmpirical);
    _eqYearsRecFld.setEnabled(_uncertEYRRadio.isSelected());
    _randSkewCheck.setEnabled(_uncertEYRRadio.isSelected() && _distCombo.getSelectedIndex() == LP3_DISTRIB);
    boolean editable = _uncertUSRRadio.isSelected();
    // The table's editability comes from the `isCellEditable` override that reads the radio state,
    // so a repaint is enough to show the change.
    _uncertUSRTable.repaint();
  }

  protected void duratComboChangedAction()
  {
    // A duration value applies only to "Days" or "Hours" (index above 0), not to the instantaneous
    // peak at index 0.
    _durValueFld.setEnabled(_durGranulCombo.getSelectedIndex() > 0);
  }

  protected void buildPanel()
  {
    // Stacks the duration, distribution and uncertainty sections in one column; only the
    // uncertainty row gets vertical weight, so it takes any extra height.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridheight = 1;
    gbc.insets = RmaInsets.INSETS5505;

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.HORIZONTAL;
    add(buildDuratPanel(), gbc);

    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.HORIZONTAL;
    add(buildDistPanel(), gbc);
    
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.gridwidth = 1;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.BOTH;
    add(buildUncertPanel(), gbc);
  }

  /**
   * Builds the distribution section: the chooser combo, a `CardLayout` holder with one parameter
   * panel per distribution, and a plot beside them spanning both rows.
   */
  private JPanel buildDistPanel()
  {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridheight = 1;
    gbc.insets = RmaInsets.INSETS5505;

    JPanel pffPanel = new JPanel(new GridBagLayout());
    pffPanel.setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFCurve").getText()));

    JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFDist").createJLabel();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.NONE;
    pffPanel.add(label, gbc);
    
    _distCombo = new RmaJComboBox();
    RmaListModel distModel = new RmaListModel(false,
      new Object[]
      {
        HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFLP3").getText(),
        HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFLNo").getText(),
        HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFGEV").getText(),
        HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFEmp").getText()
      });
    _distCombo.setModel(distModel);

    label.setLabelFor(_distCombo);
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.HORIZONTAL;
    pffPanel.add(_distCombo, gbc);
    
    _distParamPanel = new JPanel(new CardLayout());
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 2;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.BOTH;
    pffPanel.add(_distParamPanel, gbc);

    // A single plot panel is passed to all four parameter panels, and whichever card is shown
    // redraws it.
    HsHydroArtFlowPlotPanel plotPanel = new HsHydroArtFlowPlotPanel();
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.gridheight = 2;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.BOTH;
    pffPanel.add(plotPanel, gbc);
    
    // Cards are added in LP3, log-normal, GEV, empirical order to match the distribution index
    // constants.
    _lp3Panel = new HsHydroArtFlowLP3Panel(new GridBagLayout(), plotPanel);
    _distParamPanel.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFLP3").getText(), _lp3Panel);

    _lnoPanel = new HsHydroArtFlowLognPanel(new GridBagLayout(), plotPanel);
    _distParamPanel.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFLNo").getText(), _lnoPanel);

    _gevPanel = new HsHydroArtFlowGEVPanel(new GridBagLayout(), plotPanel);
    _distParamPanel.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFGEV").getText(), _gevPanel);

    _empPanel = new HsHydroArtFlowEmpiricalPanel(new GridBagLayout(), plotPanel);
    _distParamPanel.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFEmp").getText(), _empPanel);
    
    return pffPanel;
  }

  /**
   * Builds a row with an italic label and a combo holding the two `ErrType` values, with the first
   * selected.
   */
  private JPanel buildErrorPanel()
  {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = RmaInsets.INSETS5505;

    JPanel errPanel = new JPanel(new GridBagLayout());

    gbc.gridx = 0;
    gbc.gridy = 5;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.NONE;
    JLabel label = new JLabel("Error:");
    label.setFont(new Font(null, Font.ITALIC, 12));
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.anchor = gbc.NORTHEAST;
    gbc.fill = gbc.HORIZONTAL;
    errPanel.add(label, gbc);
    
    _errCombo = new RmaJComboBox();
    RmaListModel typeModel = new RmaListModel(false, new Object[]
        {
          HsHydroArtFlowData.ErrType.Simple,
          HsHydroArtFlowData.ErrType.Order_Statistics
        });

    _errCombo.setModel(typeModel);
    _errCombo.setSelectedIndex(0);
    _errCombo.setFont(new Font(null, Font.ITALIC, 12));
    label.setLabelFor(_errCombo);
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.HORIZONTAL;
    errPanel.add(_errCombo, gbc);
    
    return errPanel;
  }

  private JPanel buildUncertPanel()
  {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridheight = 1;
    gbc.insets = RmaInsets.INSETS5505;

    JPanel uncertPanel = new JPanel(new GridBagLayout());
    uncertPanel.setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.Uncert").getText()));

    _uncertNONRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.UncertNON").getText());
    _uncertNONRadio.setSelected(true);
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.HORIZONTAL;
    uncertPanel.add(_uncertNONRadio, gbc);

    _uncertEYRRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.UncertEYR").getText());
    _uncertEYRRadio.setSelected(true);
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.HORIZONTAL;
    uncertPanel.add(_uncertEYRRadio, gbc);

    _uncertUSRRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.UncertUSR").getText());
    _uncertUSRRadio.setSelected(false);
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.HORIZONTAL;
    uncertPanel.add(_uncertUSRRadio, gbc);

    // `ButtonGroup.add` keeps the first already-selected button and deselects later ones, so the
    // "none" option, added first, ends up selected despite the earlier `setSelected(true)` on the
    // equivalent-years option.
    ButtonGroup bg = new ButtonGroup();
    bg.add(_uncertNONRadio);
    bg.add(_uncertEYRRadio);
    bg.add(_uncertUSRRadio);

    _eqYearsRecFld = new RmaJDecimalField();
    // Values below 2.0 are rejected by the field.
    _eqYearsRecFld.setMinValue(2.0);
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.weightx = 0.3;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.HORIZONTAL;
    uncertPanel.add(_eqYearsRecFld, gbc);
    
    _randSkewCheck = new RmaJCheckBox(HydrologicSamplingI18n.getI18n("HSPanel.Radio.UncertRSkew").getText());
    gbc.gridx = 2;
    gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.anchor = gbc.WEST;
    gbc.fill = gbc.HORIZONTAL;
    uncertPanel.add(_randSkewCheck, gbc);
    
    // Cells are editable only while the user-defined option is selected, on top of the model's own
    // editability flags.
    _uncertUSRTable = new RmaJTable(this)
    {
        public boolean isCellEditable(int row, int column)
        {
          boolean superIsEditable = super.isCellEditable(row, column);
          return superIsEditable && _uncertUSRRadio.isSelected();
        }
    };

    _uncertUSRTable.setNumRows(5);
    String[] headers = new String[] {HydrologicSamplingI18n.getI18n("HSPanel.Label.UncertExcd").getText(),
                                     HydrologicSamplingI18n.getI18n("HSPanel.Label.UncertStDvLog").getText()};
    boolean[] editable = new boolean[] {true, true};
    RmaTableModel empirModel = new RmaTableModel(headers, 5, editable, null);
    _uncertUSRTable.setModel(empirModel);

    _uncertUSRTable.setMlHeaderRenderer();

    // Column 0 takes exceedance probabilities in [0, 1]; column 1 takes standard deviations of 0
    // or more.
    RmaJDecimalField probEditor = _uncertUSRTable.setDoubleCellEditor(0);
    probEditor.setMinValue(0.0);
    probEditor.setMaxValue(1.0);
    RmaJDecimalField sDevEditor = _uncertUSRTable.setDoubleCellEditor(1);
    sDevEditor.setMinValue(0.0);

    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.gridwidth = 2;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.BOTH;
    uncertPanel.add(_uncertUSRTable.getScrollPane(), gbc);

    // Empty label in column 3 that takes part of the spare width.
    JLabel label = new JLabel("");
    gbc.gridx = 3;
    gbc.gridy = 2;
    gbc.weightx = 0.5;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.anchor = gbc.WEST;
    gbc.fill = gbc.HORIZONTAL;
    uncertPanel.add(label, gbc);

    return uncertPanel;
  }

  private JPanel buildDuratPanel()
  {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridheight = 1;
    gbc.insets = RmaInsets.INSETS5505;

    JPanel duratPanel = new JPanel(new GridBagLayout());
    duratPanel.setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.Durat").getText()));

    JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFDur").createJLabel();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.anchor = gbc.WEST;
    gbc.fill = gbc.HORIZONTAL;
    duratPanel.add(label, gbc);

    _durGranulCombo = new RmaJComboBox();
    // Item order Inst. Peak, Days, Hours; `fill` and `savetoData` use the index as a `DuratGranul`
    // ordinal.
    RmaListModel durModel = new RmaListModel(false, new Object[]{"Inst. Peak", "Days", "Hours"});
    _durGranulCombo.setModel(durModel);
    _durGranulCombo.setSelectedIndex(0);
    _durGranulCombo.setModifiable(true);
    label.setLabelFor(_durGranulCombo);
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.HORIZONTAL;
    duratPanel.add(_durGranulCombo, gbc);



    _durValueFld = new RmaJDecimalField();
    _durValueFld.setMinValue(1.0);
    _durValueFld.setEnabled(false);
    // Setting the disabled text colour to the background hides the value while the field is
    // disabled.
    _durValueFld.setDisabledTextColor(_durValueFld.getBackground());
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.weightx = 0.3;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.HORIZONTAL;
    duratPanel.add(_durValueFld, gbc);

    _durOutputButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.DurOut").getText());
    gbc.gridx = 3;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.anchor = gbc.CENTER;
    gbc.fill = gbc.NONE;
    duratPanel.add(_durOutputButton, gbc);

    return duratPanel;
  }

  /** Removes all entries from this panel. */
  public void empty()
  {
    // Resets every card; `distComboChangedAction` is called directly when the index is unchanged,
    // because `setSelectedIndex` on the current index fires no item event.
    int distIdx = DEFAULT_DISTRIB;
    _lp3Panel.empty();
    _lnoPanel.empty();
    _gevPanel.empty();
    _empPanel.empty();
    
    if (_distCombo.getSelectedIndex() == distIdx)
      distComboChangedAction();
    else
      _distCombo.setSelectedIndex(distIdx);
    
    // `setSelected` fires no action listeners, so `uncertRadioAction` is called explicitly to
    // refresh the dependent fields.
    _uncertEYRRadio.setSelected(false);
    _uncertEYRRadio.setSelected(true);
    uncertRadioAction();
    _eqYearsRecFld.setValue(Double.NaN);
    _randSkewCheck.setSelected(true); // Default value
    _uncertUSRTable.clearCells();
    // Same unchanged-index case as the distribution combo, so the value field's enabled state is
    // still refreshed.
    if (_durGranulCombo.getSelectedIndex() == 0)
      duratComboChangedAction();
    else
      _durGranulCombo.setSelectedIndex(0);

    _durValueFld.setValue(1.0);
    // A null argument replaces the list with a new empty one.
    setDurOutputList(null);
  }

  public void fill(HsHydroArtFlowData data)
  {
    // A null data object leaves the panel as it is.
    if (data == null)
      return;

    // Every card is filled before the selection changes, so the card shown next redraws the plot
    // with the new values.
    _lp3Panel.fillPanel(data);
    _lnoPanel.fillPanel(data);
    _gevPanel.fillPanel(data);
    _empPanel.fillPanel(data);

    int distIdx = DEFAULT_DISTRIB;
    if (data.getDistribution() != null)
      distIdx = data.getDistribution().ordinal();
    
    if (_distCombo.getSelectedIndex() == distIdx)
      distComboChangedAction();
    else
      _distCombo.setSelectedIndex(distIdx);

    // A null or unrecognised uncertainty type falls back to the equivalent-years option.
    if (data.getUncertType() == HsHydroArtFlowData.UncertType.None)
      _uncertNONRadio.setSelected(true);
    else if (data.getUncertType() == HsHydroArtFlowData.UncertType.EYR)
      _uncertEYRRadio.setSelected(true);
    else if (data.getUncertType() == HsHydroArtFlowData.UncertType.UserDef)
      _uncertUSRRadio.setSelected(true);
    else
      _uncertEYRRadio.setSelected(true);
    
    _eqYearsRecFld.setValue(data.getEYR());
    _randSkewCheck.setSelected(data.getRandSkew());
    
    _uncertUSRTable.clearCells();
    double[] excdArray = data.getUncertExcdArray();
    double[] sDevArray = data.getUncertSDevArray();
    
    // The row count comes from the standard-deviation array, and both arrays are indexed to that
    // size, so the exceedance array must be at least as long. For example, 3 pairs fill rows 0 to
    // 2 and leave rows 3 and 4 empty.
    int size = sDevArray.length;
    _uncertUSRTable.setNumRows(Math.max(size, MIN_UNCERT_ROWS));
    for (int i = 0; i < size; ++i)
    {
      _uncertUSRTable.setValueAt(Double.toString(excdArray[i]), i, 0);
      _uncertUSRTable.setValueAt(Double.toString(sDevArray[i]), i, 1);
    }

    // Runs after the radio selection is loaded, because `setSelected` did not trigger the action
    // listener.
    uncertRadioAction();

    // `getDurationGranul()` must not be null here, since its ordinal is read directly.
    int durIdx = data.getDurationGranul().ordinal();
    if (_durGranulCombo.getSelectedIndex() == durIdx)
      duratComboChangedAction();
    else
      _durGranulCombo.setSelectedIndex(durIdx);

    _durValueFld.setValue(data.getDurationVal());
    // The data's list is adopted by reference, so dialog edits change the data's own list.
    setDurOutputList(data.getDurOutputList());
  }

  /**
   * Writes the panel into `data`; only the parameter panel of the selected distribution saves, so
   * the other cards' edits are not stored.
   */
  public void savetoData(HsHydroArtFlowData data)
  {
    int selectedDistr = _distCombo.getSelectedIndex();
    data.setDistribution(HsHydroArtFlowData.DistribType.values()[selectedDistr]);

    if (selectedDistr == LP3_DISTRIB)
      _lp3Panel.savePanel(data);
    else if (selectedDistr == LNO_DISTRIB)
      _lnoPanel.savePanel(data);
    else if (selectedDistr == GEV_DISTRIB)
      _gevPanel.savePanel(data);
    else if (selectedDistr == EMP_DISTRIB)
      _empPanel.savePanel(data);
    else // In case the combo box selection is not set
      _lp3Panel.savePanel(data);

    if (_uncertNONRadio.isSelected())
      data.setUncertType(HsHydroArtFlowData.UncertType.None);
    else if (_uncertEYRRadio.isSelected())
      data.setUncertType(HsHydroArtFlowData.UncertType.EYR);
    else if (_uncertUSRRadio.isSelected())
      data.setUncertType(HsHydroArtFlowData.UncertType.UserDef);
    else
      data.setUncertType(HsHydroArtFlowData.UncertType.EYR);
    data.setEYR(_eqYearsRecFld.getValue());
    data.setRandSkew(_randSkewCheck.isSelected());

    // Stops an active cell edit so the value being typed is in the model before the table is read.
    if (_uncertUSRTable.isEditing())
      _uncertUSRTable.getCellEditor().stopCellEditing();
    // Output holder that `getTableArrays` fills with the exceedance and standard-deviation arrays.
    double es[][] = {null, null};
    getTableArrays(es);
    data.setUncertExcdArray(es[0]);
    data.setUncertSDevArray(es[1]);

    data.setDurationGranul(HsDuration.DuratGranul.values()[_durGranulCombo.getSelectedIndex()]);
    data.setDurationVal(_durValueFld.getValueUndefined());
    data.setDurOutputList(getDurOutputList());
  }

  /**
   * Reads the user table into two parallel arrays. A cell counts when it is a non-empty string or
   * a `ParamDouble`, and a row is kept only when both numbers are finite. For example, ("0.1",
   * "0.2") is kept, while ("0.5", "") is skipped. Rows keep their table order.
   */
  private void getTableArrays(double[][] exceedSDArray)
  {
    // A null holder or one with fewer than two slots leaves nothing to fill, so the method returns
    // without changes.
    if (exceedSDArray == null || exceedSDArray.length < 2)
      return;

    List<Double> exceedList = new ArrayList<>();
    List<Double> sdList = new ArrayList<>();
    
    int size = _uncertUSRTable.getNumRows();
    // Rows with a missing or invalid value are skipped.
    for (int i = 0; i < size; ++i)
    {
      Object eVal = _uncertUSRTable.getValueAt(i, 0);
      Object sVal = _uncertUSRTable.getValueAt(i, 1);
      double exceed = Double.NaN, sd = Double.NaN;
      if ((!(eVal instanceof String) || eVal == null || ((String)eVal).isEmpty()) && !(eVal instanceof ParamDouble))
        continue;

      exceed = (eVal instanceof String)? RMAIO.parseDouble(eVal): ((ParamDouble)eVal).getValue();
      if ((!(sVal instanceof String) || sVal == null || ((String)sVal).isEmpty()) && !(sVal instanceof ParamDouble))
        continue;
      sd = (sVal instanceof String)? RMAIO.parseDouble(sVal): ((ParamDouble)sVal).getValue();
      if (Double.isNaN(exceed) || Double.isInfinite(exceed) ||
          Double.isNaN(sd) || Double.isInfinite(sd))
        continue;

      exceedList.add(exceed);
      sdList.add(sd);
    }

    // Both arrays have the same length; if no row is valid, they are zero-length rather than null.
    size = exceedList.size();
    exceedSDArray[0] = new double[size];
    exceedSDArray[1] = new double[size];
    for (int i = 0; i < size; ++i)
    {
      exceedSDArray[0][i] = exceedList.get(i);
      exceedSDArray[1][i] = sdList.get(i);
    }
  }

  /** A null argument to this function will cause the output list to be emptied. */
  public void setDurOutputList(List<HsDuration> durOutputList)
  {
    if (durOutputList == null)
      durOutputList = new ArrayList<HsDuration>();
    // Stores the reference without copying, so the caller and this panel share one list.
    _durOutputList = durOutputList;
  }

  public List<HsDuration> getDurOutputList()
  {
    // Returns the live list that the dialog rewrites in place.
    return _durOutputList;
  }

  private void durOutputAction()
  {
    // The enclosing window is cast to `JDialog`, so this panel must sit inside a dialog; it should
    // be the `HydrologicSamplingEditor`, which `saveForm` relies on. The modal dialog blocks here
    // until it is closed.
    Window w = SwingUtilities.windowForComponent(this);
    DurationOutputDialog dlg = new DurationOutputDialog((JDialog)w);
    dlg.setVisible(true);
  }
}
