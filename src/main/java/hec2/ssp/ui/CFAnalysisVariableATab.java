/*
 * Drives the Variable A tab of a coincident frequency analysis editor, which shows one of two
 * views. The marginal view holds a single curve of values paired with the exceedance frequencies
 * taken from the editor's general tab. The conditional view holds one probability column per B
 * interval. Marginal values come from manual table entry or from the sample frequency curve of a
 * chosen Bulletin 17B or general frequency analysis; that curve's ordinates are cached in
 * _ordinance and re-read when the analysis finishes a successful compute. fillPanel copies the
 * analysis input into the controls and savePanel writes them back, and both branch on the general
 * tab's marginal flag.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.event.ProjectManagerListener;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.Computable;
import com.rma.model.ComputeProgressAdapter;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.geometry.WorldRect;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.ViewportLayout;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.lang.NamedType;
import hec.util.NumericComparator;

import hec2.gfa.model.Analysis;
import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.Bulletin17bResults;
import hec2.gfa.model.DataSet;
import hec2.gfa.model.FrequencyCurve;
import hec2.gfa.model.OutputLabels;
import hec2.gfa.model.PairedValueFunction;
import hec2.gfa.model.ResultsDisplay;
import hec2.gfa.model.ResultsDisplayListener;
import hec2.gfa.model.ResultsPrecision;
import hec2.ssp.client.SSPPairedDataSet;
import hec2.ssp.editors.CoincidentFrequencyAnalysisEditor;
import hec2.ssp.editors.SSPPlotWindow;
import hec2.ssp.model.Bulletin17BAnalysis;
import hec2.ssp.model.CoincidentFrequencyAnalysis;
import hec2.ssp.model.GeneralFrequencyAnalysis;
import hec2.ssp.model.PlottedCurveTypes;
import hec2.ssp.model.SSPProject;
import hec2.ssp.util.SSPI18n;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.MleHeadRenderer;
import rma.swing.table.RmaTableModel;
import rma.util.DoubleArray;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * UI for the Variable A Tab of the Coincident Frequency Analysis.
 *
 *
 */
public class CFAnalysisVariableATab extends AbstractHelpPanel implements ResultsDisplayListener
{
  /**
   * The name of this tab. Set by the buildControls method.
   */
  private String _tabname;

  // marginal panel
  private JPanel         _marginalPanel;
  /**
   * Selecting this radio takes marginal values from the analysis picked in _existingComboBox and
   * locks column 1 of the marginal table. It shares a ButtonGroup with _manualRadio, so selecting
   * one clears the other.
   */
  private JRadioButton   _existingRadio;
  private JRadioButton   _manualRadio;
  /**
   * Lists the project's Bulletin 17B and general frequency analyses as ManagerProxy items. It is
   * enabled only while the existing radio is selected, and the project listener in addListeners
   * adds or removes items as such analyses are created or deleted.
   */
  private RmaJComboBox   _existingComboBox;
  /**
   * In manual mode this text becomes the header of the marginal value column when focus leaves the
   * field, and it is used as the y units of the manual plot.
   */
  private RmaJTextField  _dataField;
  /**
   * On focus loss this text is passed to the table model's setUnits, which chooses the Parameter
   * that sets display precision.
   */
  private RmaJTextField  _unitsField;

  //A panel
  private RmaJTextField  _dataAField;
  private RmaJTextField  _unitsAField;


  private JPanel         _frequencyCurvePanel;
  private JPanel         _variableAPanel;
  private JPanel         _frequencyACurvePanel;
  /**
   * Marginal table: column 0 shows the general tab's frequencies and cannot be edited, column 1
   * shows the values held by _frequencyTableModel.
   */
  private RmaJTable      _frequencyTable;
  /**
   * Conditional table: column 0 holds the frequencies, then one probability column per B index
   * once dataAFieldAction has rebuilt the columns.
   */
  private RmaJTable      _frequencyATable;
  private JButton        _plotFrequencyAButton;

  private CoincidentFrequencyAnalysisEditor  _editor;
  private CoincidentFrequencyAnalysis        _analysis;
  /**
   * Ordinates of the selected existing analysis's sample curve at the general tab's frequencies.
   * It is null until a curve has been read, and radioAction does not clear it, so switching back
   * to existing mode can restore these values.
   */
  private double[]                           _ordinance;
  /**
   * Shared ResultsDisplay singleton; this tab registers as its listener so that precision changes
   * reach the marginal table.
   */
  private ResultsDisplay                     _resultsDisplay;
  private FreqTableModel                     _frequencyTableModel;

  /**
   * The existing analysis whose curve currently fills the marginal table. _computeProgressListener
   * is attached to it so that a successful recompute refills the table, and the listener is
   * detached before a different analysis takes its place.
   */
  private Manager                            _currentAnalysis;
  private ComputeProgressAdapter             _computeProgressListener;
  /**
   * NumericComparator shared by every row sorter on both tables, so columns sort by number rather
   * than by text.
   */
  private Comparator            _tableComparator;


  /**
   * Constructor
   */
  public CFAnalysisVariableATab(CoincidentFrequencyAnalysisEditor editor)
  {
    // Both _marginalPanel and _variableAPanel are later added at grid cell (0,0); only one is
    // visible at a time, so they replace each other in place.
    super(new GridBagLayout());
    _editor = editor;
    // Order matters: addListeners attaches to fields that buildControls creates, so calling it
    // first would throw NullPointerException.
    buildControls();
    addListeners();
  }

  /**
   * Create the swing controls and add them to the panel.
   */
  protected void buildControls()
  {
    _tabname = SSPI18n.getI18n("CF.Analysis.Editor.Variable.A.Panel.Title").getText();
    _tableComparator = new NumericComparator();
    // Only compute completion is forwarded, so the marginal table is refilled after an existing
    // analysis finishes computing, not while it is in progress.
    _computeProgressListener = new ComputeProgressAdapter()
    {
         public void computeComplete(boolean successful)
         {
           analysisComputeComplete(successful);
         }
    };

    // marginal panel
    _marginalPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor  = GridBagConstraints.NORTHWEST;
    gbc.fill    = GridBagConstraints.BOTH;
    gbc.insets  = RmaInsets.INSETS0000;
    add(_marginalPanel, gbc);

    JPanel manualPanel = new JPanel(new GridBagLayout());
    String title = SSPI18n.getI18n("CF.Analysis.Marginal.Panel.Title").getText();
    manualPanel.setBorder(BorderFactory.createTitledBorder(title));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor  = GridBagConstraints.NORTHWEST;
    gbc.fill    = GridBagConstraints.NONE;
    gbc.insets  = RmaInsets.INSETS0000;
    _marginalPanel.add(manualPanel, gbc);

      _manualRadio = SSPI18n.getI18n("CF.Analysis.Manual.Radio.Button").createJRadioButton();
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.gridwidth = 2;
      gbc.anchor  = GridBagConstraints.NORTHWEST;
      gbc.fill    = GridBagConstraints.BOTH;
      gbc.insets  = RmaInsets.INSETS0000;
      manualPanel.add(_manualRadio, gbc);
      // New analyses start in manual entry, which matches the combo box starting out disabled.
      _manualRadio.setSelected(true);

      JLabel data = SSPI18n.getI18n("CF.Analysis.Maual.Data.Name").createJLabel();
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor  = GridBagConstraints.NORTHWEST;
      gbc.fill    = GridBagConstraints.BOTH;
      gbc.insets  = RmaInsets.INSETS0500;
      manualPanel.add(data, gbc);

        _dataField = new RmaJTextField();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        // ipadx widens the field 150 pixels beyond its preferred width; fill NONE keeps it from
        // stretching further.
        gbc.ipadx   = 150;
        gbc.anchor  = GridBagConstraints.NORTHWEST;
        gbc.fill    = GridBagConstraints.NONE;
        gbc.insets  = new Insets(0,5,5,0);
        manualPanel.add(_dataField, gbc);

        data = SSPI18n.getI18n("CF.Analysis.Manul.Data.Units").createJLabel();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor  = GridBagConstraints.NORTHWEST;
        gbc.fill    = GridBagConstraints.BOTH;
        gbc.insets  = RmaInsets.INSETS0500;
        manualPanel.add(data, gbc);

      _unitsField = new RmaJTextField();
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 2;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.ipadx   = 150;
      gbc.anchor  = GridBagConstraints.NORTHWEST;
      gbc.fill    = GridBagConstraints.NONE;
      gbc.insets  = new Insets(0,5,5,0);
      manualPanel.add(_unitsField, gbc);

      JPanel existingPanel = new JPanel(new GridBagLayout());
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 3;
      gbc.weightx = 0.0;
      // weighty 1.0 gives leftover vertical space to this last row, which keeps the rows above it
      // packed at the top.
      gbc.weighty = 1.0;
      gbc.gridwidth = 2;
      gbc.anchor  = GridBagConstraints.NORTHWEST;
      gbc.fill    = GridBagConstraints.NONE;
      gbc.insets  = RmaInsets.INSETS0000;
      manualPanel.add(existingPanel, gbc);

        _existingRadio = SSPI18n.getI18n("CF.Analysis.Existing.Radio.Button").createJRadioButton();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor  = GridBagConstraints.NORTHWEST;
        gbc.fill    = GridBagConstraints.NONE;
        gbc.insets  = RmaInsets.INSETS5050;
        existingPanel.add(_existingRadio, gbc);

        // The list comes from the project open at construction time; fillPanel later installs a
        // fresh list from the project current at that moment.
        SSPProject proj = (SSPProject) Browser.getBrowserFrame().getCurrentProject();
        List<ManagerProxy> dataList = proj.getManagerProxyListForType(Bulletin17BAnalysis.class);
        // Bulletin 17B proxies are listed first, followed by the general frequency proxies.
        dataList.addAll(proj.getManagerProxyListForType(GeneralFrequencyAnalysis.class));
        RmaListModel model = new RmaListModel(true, dataList);
        _existingComboBox = new RmaJComboBox(model);
        _existingComboBox.setEnabled(false);
        _existingComboBox.setModifiable(true);
        // The renderer draws an icon chosen by each proxy's analysis class.
        _existingComboBox.setRenderer(new JComboBoxIconCellRenderer());
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor  = GridBagConstraints.NORTHWEST;
        gbc.fill    = GridBagConstraints.HORIZONTAL;
        gbc.insets  = RmaInsets.INSETS0500;
        existingPanel.add(_existingComboBox, gbc);

    ButtonGroup bg = new ButtonGroup();
    bg.add(_manualRadio);
    bg.add(_existingRadio);


    _frequencyCurvePanel = new JPanel(new GridBagLayout());
    title = SSPI18n.getI18n("CF.Analysis.Frequency.Curve.Panel").getText();
    _frequencyCurvePanel.setBorder(BorderFactory.createTitledBorder(title));
    gbc = new GridBagConstraints();
    gbc.gridx      = 1;
    gbc.gridy      = 0;
    gbc.weightx    = 1.0;
    gbc.weighty    = 1.0;
    gbc.gridheight = 2;
    gbc.anchor     = GridBagConstraints.NORTHWEST;
    gbc.fill       = GridBagConstraints.BOTH;
    gbc.insets     = RmaInsets.INSETS0000;
    _marginalPanel.add(_frequencyCurvePanel, gbc);

      // The blank second header is replaced at run time by the data name or by the curve's
      // parameter label through setColumnLabel.
      String[] headers = new String[] {SSPI18n.getI18n("CF.Analysis.Variable.A.TableFreq.Header1").getText(), " "};
      _frequencyTable = new RmaJTable(this, headers )
      {
        // The preferred viewport is ten rows high and 90 pixels wide; GridBag fill BOTH lets the
        // table grow beyond that.
        public Dimension getPreferredScrollableViewportSize()
        {
          Dimension d = super.getPreferredScrollableViewportSize();
          d.height = getRowHeight() * 10;
          d.width = 90;
          return d;
        }
      };
      // The model is set before the sorter is built, because a TableRowSorter is bound to the
      // model the table has when it is created.
      _frequencyTableModel = new FreqTableModel();
      _frequencyTable.setModel(_frequencyTableModel);
      _frequencyTable.setDoubleCellEditor();
      _frequencyTable.setPasteAddsRows(false);
      TableRowSorter sorter = new TableRowSorter(_frequencyTable.getModel());
      for (int i=0;i<_frequencyTable.getColumnCount();i++)
      {
        sorter.setComparator(i, _tableComparator);
      }
      _frequencyTable.setRowSorter(sorter);

      gbc = new GridBagConstraints();
      gbc.gridx      = 0;
      gbc.gridy      = 0;
      gbc.weightx    = 1.0;
      gbc.weighty    = 1.0;
      gbc.anchor     = GridBagConstraints.NORTHWEST;
      gbc.fill       = GridBagConstraints.BOTH;
      gbc.insets     = RmaInsets.INSETS5555;
      _frequencyCurvePanel.add(_frequencyTable.getScrollPane(), gbc);

    // Fills the marginal table from the general tab straight away, so the tab has rows before
    // fillPanel runs.
    updateFrequencyTable();
    _marginalPanel.setVisible(true);

    //A Panel
    _variableAPanel = new JPanel(new GridBagLayout());
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor  = GridBagConstraints.NORTHWEST;
    gbc.fill    = GridBagConstraints.BOTH;
    gbc.insets  = RmaInsets.INSETS0000;
    add(_variableAPanel, gbc);

    // Starts hidden; setMarginal and fillPanel toggle it against _marginalPanel.
    _variableAPanel.setVisible(false);

      JPanel panel = new JPanel(new GridBagLayout());
      title = SSPI18n.getI18n("CF.Analysis.Variable.A.Title").getText();
      panel.setBorder(BorderFactory.createTitledBorder(title));
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor  = GridBagConstraints.NORTHWEST;
      gbc.fill    = GridBagConstraints.NONE;
      gbc.insets  = RmaInsets.INSETS0000;
      _variableAPanel.add(panel, gbc);

      JLabel label = SSPI18n.getI18n("CF.Analysis.Data.Name").createJLabel();
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor  = GridBagConstraints.NORTHWEST;
      gbc.fill    = GridBagConstraints.NONE;
      gbc.insets  = RmaInsets.INSETS0050;
      panel.add(label, gbc);

        _dataAField = new RmaJTextField();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.ipadx   = 150;
        gbc.anchor  = GridBagConstraints.NORTHWEST;
        gbc.fill    = GridBagConstraints.NONE;
        gbc.insets  = RmaInsets.INSETS0500;
        panel.add(_dataAField, gbc);

      label = SSPI18n.getI18n("CF.Analysis.Data.Units").createJLabel();
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor  = GridBagConstraints.NORTHWEST;
      gbc.fill    = GridBagConstraints.HORIZONTAL;
      gbc.insets  = RmaInsets.INSETS5000;
      gbc.ipadx   = 0;
      panel.add(label, gbc);

      _unitsAField = new RmaJTextField();
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.ipadx   = 150;
      gbc.anchor  = GridBagConstraints.NORTHWEST;
      gbc.fill    = GridBagConstraints.NONE;
      gbc.insets  = RmaInsets.INSETS5505;
      panel.add(_unitsAField, gbc);


    _frequencyACurvePanel = new JPanel(new GridBagLayout());
    title = SSPI18n.getI18n("CF.Analysis.Frequency.A.Curve.Panel.Tilte").getText();
    _frequencyACurvePanel.setBorder(BorderFactory.createTitledBorder(title));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor  = GridBagConstraints.NORTHWEST;
    gbc.fill    = GridBagConstraints.BOTH;
    gbc.insets  = RmaInsets.INSETS0000;
    _variableAPanel.add(_frequencyACurvePanel, gbc);

      // Starts with a single probability column; dataAFieldAction rebuilds the columns to match
      // the general tab's index.
      headers = new String[] {SSPI18n.getI18n("CF.Analysis.Variable.A.TableFreq.Header1").getText(), " P(A|B1)"};
      _frequencyATable = new RmaJTable(this, headers )
      {
        public Dimension getPreferredScrollableViewportSize()
        {
          Dimension d = super.getPreferredScrollableViewportSize();
          d.height = getRowHeight() * 10;
          d.width = 90;
          return d;
        }
      };
      _frequencyATable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      _frequencyATable.setPasteAddsRows(false);
      _frequencyATable.setDoubleCellEditor();
      // initializeFrequencyATable replaces this sorter: it drops the sorter while writing rows,
      // then installs a new one.
      sorter = new TableRowSorter(_frequencyATable.getModel());
      for (int i=0;i<_frequencyATable.getColumnCount();i++)
      {
        sorter.setComparator(i, _tableComparator);
      }
      _frequencyATable.setRowSorter(sorter);
      gbc = new GridBagConstraints();
      gbc.gridx      = 0;
      gbc.gridy      = 0;
      gbc.weightx    = 1.0;
      gbc.weighty    = 1.0;
      gbc.weightx    = 4.0;
      gbc.anchor     = GridBagConstraints.NORTHWEST;
      gbc.fill       = GridBagConstraints.BOTH;
      _frequencyACurvePanel.add(_frequencyATable.getScrollPane(), gbc);
    // Fills column 0 with the frequencies and column 1 with zeros, so the conditional table has
    // rows before any data is loaded.
    initializeFrequencyATable();

    // Placed in row 3 of the tab itself, below both views, so the plot button can be reached in
    // either mode.
    _plotFrequencyAButton = SSPI18n.getI18n("CF.Analysis.Frequency.A.Plot.Button").createJButton();
    gbc = new GridBagConstraints();
    gbc.gridx       = 0;
    gbc.gridy       = 3;
    gbc.weightx     = 0.0;
    gbc.weighty     = 0.0;
    gbc.ipadx       = 50;
    gbc.anchor      = GridBagConstraints.NORTHWEST;
    gbc.fill        = GridBagConstraints.NONE;
    gbc.insets      = RmaInsets.INSETS5555;
    add(_plotFrequencyAButton, gbc);

  }

    
   /**
    * Wires the radios, combo box, plot button, focus-loss handlers and a project listener. The
    * constructor calls it once, after buildControls.
    */
   protected void addListeners()
   {
     // One listener serves both radios, because radioAction reads the selection state itself.
     ActionListener al = new ActionListener() 
     {
       public void actionPerformed(ActionEvent e)
       {
         radioAction();
       }
     };
     _existingRadio.addActionListener(al);
     _manualRadio.addActionListener(al);
     
     _existingComboBox.addActionListener(new ActionListener() 
     {
       public void actionPerformed(ActionEvent e)
       {
         existingComboBoxAction();
       }
     });

     _plotFrequencyAButton.addActionListener(new ActionListener() 
     {
       public void actionPerformed(ActionEvent e)
       {
         plotFrequencyAction();
       }
     });
 
    // Removing before adding keeps this tab from being registered twice with the shared
    // ResultsDisplay.
    if (_resultsDisplay == null)
    {
      _resultsDisplay = ResultsDisplay.getInstance();
      _resultsDisplay.removeResultsDisplayListener(this);
      _resultsDisplay.addResultsDisplayListener(this);
    }

    // Field text is applied on focus loss rather than per keystroke, so an edit takes effect only
    // when focus moves elsewhere.
    _dataField.addFocusListener(new FocusAdapter() 
    {
      public void focusLost(FocusEvent e)
      {
        dataFieldAction();
      }
    }); 

    _dataAField.addFocusListener(new FocusAdapter() 
    {
      public void focusLost(FocusEvent e)
      {
        dataAFieldAction();
      }
    }); 

    _unitsField.addFocusListener(new FocusAdapter() 
    {
        public void focusLost(FocusEvent e)
        {
          unitsFieldFocusAction();
        }
      }); 
    
    // Keeps the combo box in step with the project. Both callbacks compare the proxy's class name
    // against the two analysis types, so other kinds of manager are ignored.
    Project prj = (Project) Browser.getBrowserFrame().getCurrentProject();
    prj.addManagerListener(new ProjectManagerListener()
    {
      public void managerDeleted(ManagerProxy proxy)
      {
        if (Bulletin17BAnalysis.class.getName().equals(proxy.getClassName()) || GeneralFrequencyAnalysis.class.getName().equals(proxy.getClassName()))
        {
          _existingComboBox.removeItem(proxy);
        }
      }

      public void managerAdded(ManagerProxy proxy)
      {
        if (Bulletin17BAnalysis.class.getName().equals(proxy.getClassName()) || GeneralFrequencyAnalysis.class.getName().equals(proxy.getClassName()))
        {
          _existingComboBox.addItem(proxy);
        }
      }
      public Class getManagerClass()
      {
        return null;
      }
    });
  }

  /**
   * Passes the units text to the model, which looks up the matching Parameter and re-reads the
   * display precision from ResultsDisplay.
   */
  protected void unitsFieldFocusAction()
  {
    _frequencyTableModel.setUnits(_unitsField.getText());
  }

  public boolean isManualEntry()
  {
    return _manualRadio.isSelected();
  }

  /**
   * Writes one row per general-tab frequency: column 0 gets a ParamDouble with precision -1,
   * column 1 gets zero, and the frequency cell is made read-only. The sorter is removed during the
   * writes so that view rows equal model rows; a fresh numeric sorter is installed afterwards.
   */
  private void initializeFrequencyATable()
  {
   double[] freq = _editor.getGeneralTab().getFrequencies();
   _frequencyATable.setRowSorter(null);
   for(int i=0; i<freq.length;i++)
   {
     _frequencyATable.setValueAt(new ParamDouble(freq[i], -1), i, 0);
     _frequencyATable.setValueAt(0., i, 1);
     _frequencyATable.setCellEnabled(false, i, 0);
   }
   TableRowSorter sorter = new TableRowSorter(_frequencyATable.getModel());
   for (int i=0;i<_frequencyATable.getColumnCount();i++)
   {
     sorter.setComparator(i, _tableComparator);
   }
   _frequencyATable.setRowSorter(sorter);
   _frequencyATable.repaint();
  }

  /**
   * Rewrites column 0 with the current frequencies and trims surplus rows from the end. For
   * example, with 10 old rows and 7 new frequencies, rows 0 to 6 get the new frequencies and three
   * removeLastRow calls drop rows 7 to 9. Probability columns keep their values by row position;
   * they are not matched by frequency.
   */
  public void updateFrequencyATable()
  {
    double[] newFreq = _editor.getGeneralTab().getFrequencies();
    // Read before column 0 is overwritten; only its length is used, to count rows that may need
    // removing.
    double[] oldFreq = getFrequencyTableAExceedance();
    for(int i=0; i<newFreq.length;i++)
    {
      _frequencyATable.setValueAt(new ParamDouble(newFreq[i], -1), i, 0);
    }
    int diff = newFreq.length - oldFreq.length;
    if(diff < 0)
    {
      diff = Math.abs(diff);
      for(int i=0; i < diff; i++)
      {
        _frequencyATable.removeLastRow();
      }
    }
    
    _frequencyATable.repaint();

  }


  /**
   * Builds one curve per probability column, pairing each row's frequency from the general tab
   * with its value. Column 0 holds the frequencies, so it is skipped. An empty text cell becomes
   * 0.0. Cells of any other type are left out, so a curve can have fewer pairs than there are
   * frequencies. Only as many rows as there are frequencies are read, in model order, so a sorted
   * table still pairs each value with its own frequency.
   */
  public List<PairedValueFunction> getFrequencyATableData()
  {
    List<PairedValueFunction> list = new ArrayList<PairedValueFunction>();
    double[] freq = _editor.getGeneralTab().getFrequencies();
    // Commits any cell still being edited so that its value is included in the curves.
    _frequencyATable.commitEdit(true);
    for(int c=0; c<_frequencyATable.getColumnCount(); c++)
    {
      if (c==0) continue;
      PairedValueFunction pdf = new PairedValueFunction();
      for(int i=0;i<_frequencyATable.getRowCount() && i<freq.length; i++)
      {
        Object obj = _frequencyATable.getValueAt(_frequencyATable.convertRowIndexToView(i), c);
        if(obj instanceof String)
        {
          String value = (String) obj;
          if(value.length()>0)
          {
            pdf.addPair(freq[i],RMAIO.parseDouble(value));
          }
          else
          {
            pdf.addPair(freq[i],0.0);
          }
        }
        else if(obj instanceof Double)
        {
          pdf.addPair(freq[i],(Double) obj);
        }
      }
      list.add(pdf);
    }
    return list;
  }
  
  /**
   * Each function in the list fills table column c+1 with its y values by row, and column 0 is
   * rewritten with the frequencies only on the first pass. Only y values are read, so pairing
   * relies on row order. For example, with 5 frequencies and functions of 5 and 3 values, column 1
   * gets five values, column 2 gets rows 0 to 2, and its rows 3 and 4 keep their old content.
   */
  public void setFrequencyATableData(List<PairedValueFunction> list)
  {
    double[] freq = _editor.getGeneralTab().getFrequencies();
    for(int c=0; c<list.size(); c++)
    {
      PairedValueFunction pdf = list.get(c);
      double[] data = pdf.getYArray();
      for(int i=0;i<freq.length; i++)
      {
        if (c==0)
        {
          _frequencyATable.setValueAt(new ParamDouble(freq[i], -1), i, c);
        }
        if(data.length > i)
        {
          _frequencyATable.setValueAt(data[i], i, c+1);
        }
      }
    }
    _frequencyATable.repaint();
    return;
  }

  /**
   * When the general tab has frequencies, the work goes to updateFrequencies, which changes the
   * model only if the frequencies or the existing ordinates differ. Otherwise the table is
   * emptied: the model gets a zero-length frequency array and matching values, and a new numeric
   * sorter is installed.
   */
  public void updateFrequencyTable()
  {
    double[] freq = null;
    freq = _editor.getGeneralTab().getFrequencies();
    if (freq != null)
    {
      updateFrequencies(freq);
      return;
    }
      
    // The sorter is dropped before the cells and model are reset, and a new one is built against
    // the same model below.
    _frequencyTable.setRowSorter(null);
    _frequencyTable.deleteCells();
    if (freq == null)
      freq = new double[0];
    _frequencyTableModel.setFrequencies(freq);
    _frequencyTable.setColumnPrecision(0, 1);
    double[] values = new double[freq.length];
    for(int i=0; i<freq.length;i++)
    {
      if (_existingRadio.isSelected() && _ordinance != null && i < _ordinance.length)
      {
        values[i] = _ordinance[i];
      }
      else
      {
        values[i] = 0.0;
      }
    }
      TableRowSorter sorter = new TableRowSorter(_frequencyTable.getModel());
      for (int i=0;i<_frequencyTable.getColumnCount();i++)
      {
        sorter.setComparator(i, _tableComparator);
      }
      _frequencyTable.setRowSorter(sorter);
      _frequencyTableModel.setValues(values);
      _frequencyTable.repaint();
  }

  /**
   * Returns column 1 of the marginal table in model order. Cells that are neither Double nor
   * ParamDouble come back as 0.0.
   */
  public double[] getFrequencyTableValues()
  {
    // Commits a pending edit so that the value being typed is returned.
    _frequencyTable.commitEdit(true);
    double[] userValues = new double[_frequencyTable.getRowCount()];
    for (int i = 0; i < _frequencyTable.getRowCount(); i++)
    {
      Object obj = _frequencyTableModel.getValueAt(i, 1);
      if (obj instanceof Double)
      {
        userValues[i] = ((Double) obj).doubleValue();
      }
      else if (obj instanceof ParamDouble)
      {
        userValues[i] = ((ParamDouble) obj).doubleValue();
      }
    }
    return userValues;
  }

   /**
    * Column 0 of the marginal table, which holds the frequencies.
    */
   public double[] getFrequencyTableExceedance()
  {
    return getTableExceedance(_frequencyTable);
  }

  public double[] getFrequencyTableAExceedance()
  {
    return getTableExceedance(_frequencyATable);
  }

  /**
   * Reads column 0 as doubles, in model order like getFrequencyTableValues. Null cells leave 0.0
   * in their slot. Any cell that is not a Double or ParamDouble is cast to String, so another type
   * would throw ClassCastException.
   */
  private double[] getTableExceedance(RmaJTable table)
  {
    double[] userValues = new double[table.getRowCount()];
    for (int i = 0; i < table.getRowCount(); i++)
    {
      Object obj = table.getModel().getValueAt(i, 0);
      if (obj == null)
      {
        continue;
      }
      if (obj instanceof Double)
      {
        userValues[i] = ((Double) obj).doubleValue();
      }
      else if (obj instanceof ParamDouble)
      {
        userValues[i] = (((ParamDouble) obj)).doubleValue();
      }
      else
        userValues[i] = RMAIO.parseDouble((String) obj);
    }
    return userValues;
  }

  
  /**
   * Writes each frequency to column 0 and, where values has an entry, the value to column 1.
   * FreqTableModel.setValueAt stores only column 1 and drops any write when its value array is
   * null or the row is out of range. With 5 frequencies and 3 values, rows 0 to 2 get new values
   * and rows 3 and 4 keep theirs.
   */
  private void setFrequencyTableValues(double[] freq, double values[])
  {
    for(int i=0; i<freq.length;i++)
    {
      _frequencyTable.setValueAt(new ParamDouble(freq[i],-1), i, 0);
      if(values != null && values.length > i)
      {
        _frequencyTable.setValueAt(new Double(values[i]), i, 1);
      }
    } 
  }

  /**
   * Manual mode returns column 1 of the table. Existing mode returns _ordinance, which is null if
   * no existing curve has been read.
   */
  public double[] getVariableValues()
  {
    if (_manualRadio.isSelected())
    {
      return (getFrequencyTableValues());
    }
    return _ordinance;
  }

  /**
   * Called from tabOpening, so both tables follow frequency edits made on the general tab.
   */
  public void updateTables()
  {
    updateFrequencyTable();
    updateFrequencyATable();
  }


  /**
   * Shows exactly one of the two views; true selects the marginal view.
   */
  public void setMarginal(boolean isMaginal)
  {
    _variableAPanel.setVisible(!isMaginal);
    _marginalPanel.setVisible(isMaginal);
  }

  /**
   * Existing mode enables the combo box and locks the manual fields and column 1. Manual mode
   * first relabels column 1 from the data field through dataFieldAction, then unlocks.
   * FreqTableModel.isCellEditable also checks the radio, so column 1 is read-only at model level
   * in existing mode as well.
   */
  public void radioAction()
  {
    if (_existingRadio.isSelected())
    {
      _existingComboBox.setEnabled(true);
      _dataField.setEnabled(false);
      _unitsField.setEnabled(false);
      _frequencyTable.setColumnEnabled(false, 1);
      _frequencyTable.repaint();
    }
    else
    {
      _existingComboBox.setEnabled(false);
      dataFieldAction();
      _dataField.setEnabled(true);
      _unitsField.setEnabled(true);
      _frequencyTable.setColumnEnabled(true, 1);
      _frequencyTable.repaint();
    }
  }

  /**
   * Loads the selected proxy's manager, moves the compute listener from the previous analysis to
   * this one, and fills the marginal table from its curve. A manager of any other type disables
   * the plot button and empties the table through fillFrequencyTable(null).
   */
  private void existingComboBoxAction()
  {
    ManagerProxy proxy = (ManagerProxy) _existingComboBox.getSelectedItem();
    if (proxy == null)
      return;

    Computable man = (Computable) proxy.loadManager();

    // Detaches from the old analysis so that its later recomputes no longer refill this table.
    if(_currentAnalysis != null)
    {
      ((Computable)_currentAnalysis).removeComputeProgressListener(_computeProgressListener);
    }
    if(man instanceof Bulletin17BAnalysis)
    {
      Bulletin17BAnalysis b17a = (Bulletin17BAnalysis) man;
      _currentAnalysis = (Manager) b17a;
    }
    else if(man instanceof GeneralFrequencyAnalysis)
    {
      GeneralFrequencyAnalysis gfa = (GeneralFrequencyAnalysis) man;
      _currentAnalysis = (Manager) gfa;
    }
    else
    {
    _plotFrequencyAButton.setEnabled(false);
    fillFrequencyTable(null);
    return;
    }
    _plotFrequencyAButton.setEnabled(true);
    ((Computable)_currentAnalysis).addComputeListener(_computeProgressListener);
    fillFrequencyTable(_currentAnalysis);
  }
   /**
    * Finds the sample frequency curve: for Bulletin 17B it is read through the results file and
    * DSS, for a general analysis it comes from its results. Ordinates at the general tab's
    * frequencies go to _ordinance, and column 1 takes the curve's label and units before
    * updateFrequencyTable pushes the values. When no curve is found, the label is cleared and the
    * model's frequencies are set to null, which leaves zero rows.
    */
   private void fillFrequencyTable( Manager mgr)
  {
    FrequencyCurve curve = null;
    if(mgr instanceof Bulletin17BAnalysis)
    {                                                
      try 
      {
        Bulletin17BAnalysis b17a = (Bulletin17BAnalysis) mgr;
        
        Bulletin17bResults results = new Bulletin17bResults(b17a.getXMLFilename());
        Analysis an = results.getAnalysis(); 
        if (an != null && an.getDataSet() != null)
        {
          String dssFile = results.getDssFileName();
          String dssPath = results.getFrequencyCurvePathname();
          DSSIdentifier dssId = new DSSIdentifier(dssFile, dssPath);
          DssFileManagerImpl.getDssFileManager().readPDContainer(dssId);
          curve = an.getDataSet().getSampleFrequencyCurve();
          curve.readFromDss();
          dssPath = results.getFrequencyCurvePathname();
        }
      }
      catch (Exception e)
      {
        // A failure while reading is only printed, and the method goes on with whatever curve was
        // obtained.
        System.out.println("fillFrequencyTable:exception filling table " + e);
      }
    }
    else if (mgr instanceof GeneralFrequencyAnalysis)
    {
      GeneralFrequencyAnalysis gfa = (GeneralFrequencyAnalysis) mgr;
      AnalysisResult results = gfa.getResults();
      // A general analysis with no results returns without touching the table or _ordinance, so
      // the previous contents stay.
      if (results  == null)
        return;
      DataSet dataset = results.getDataSet();
      String dssFile = dataset.getDssFileName();
      curve = dataset.getSampleFrequencyCurve();
    }

    if (curve != null)
    {
      curve.readFromDss();
      double[] percentExceedance = _editor.getGeneralTab().getFrequencies();
      // The static computeOrdinates in the gfa model evaluates the curve at the general tab's
      // percent exceedance values.
      _ordinance = hec2.gfa.model.CoincidentFrequencyAnalysis.computeOrdinates(curve, percentExceedance);
      // Skipped while the editor fills its form, so loading a saved analysis raises no dialog; the
      // break shows a single warning even when several ordinates are undefined.
      if(!_editor.isFillingForm())
      {
        for(int i=0; i<_ordinance.length;i++)
        {
          if(RMAConst.isUndefinedValue(_ordinance[i]))
          {
            String msg = SSPI18n.getI18n("CF.Analysis.Msg.InvalidCurve").getText();
            JOptionPane.showMessageDialog(this, msg, "",JOptionPane.WARNING_MESSAGE);
            break;
          }
        }
      }
      _frequencyTable.setColumnLabel(1, curve.getParameterLabel());
      _frequencyTable.commitEdit(true);
      _frequencyTable.getTableHeader().repaint();
      
      // The units label is preferred; when it is absent, the parameter label sets the model's
      // Parameter and so its precision.
      String units = curve.getUnitsLabel();
      if(units != null)
        _frequencyTableModel.setUnits(units);
      else
      {
        String label  = curve.getParameterLabel();
        _frequencyTableModel.setParameterLabel(label);
      }
      // In existing mode this pushes _ordinance into the model when the values differ or are not
      // yet defined.
      updateFrequencyTable();
   
    }
    else
    {
      _frequencyTable.setColumnLabel(1, "");
      _frequencyTable.commitEdit(true);
      _frequencyTable.getTableHeader().repaint();
      // setFrequencies(null) also nulls the values, so getRowCount returns 0.
      _frequencyTableModel.setFrequencies(null);
    }
  
  }
  
  
  /**
   * Builds a PairedDataContainer with percent exceedance on x. The marginal view plots one curve
   * from the model's frequencies and values; the conditional view plots one curve per probability
   * column. An empty second dataset shares the data's bounds on axis X2. Axes are probability on x
   * and log on y, and the window opens at two thirds of the desktop size.
   */
  private void plotFrequencyAction()
  {
    PlotLayout layout  = new PlotLayout();
    ViewportLayout viewport = layout.addViewport();
    PairedDataContainer pdc = new PairedDataContainer();
    pdc.xunits     = "Percent";
    pdc.xtype      = "PROB";
    pdc.xparameter = "EXCEEDANCE";
    PairedDataSet plotData;
    String title = SSPI18n.getI18n("CF.Analysis.Variable.A.Panel.Plot.Title").getText();
    WorldRect bounds;
    if (_editor.getGeneralTab().isMarginal())
    {
       pdc.xOrdinates = _frequencyTableModel.getFrequencies();
       pdc.numberOrdinates = pdc.xOrdinates.length;

       // Subtracts the frequency column; the marginal table has two columns, so this is 1, which
       // matches the single label below.
       int colCnt = _frequencyTable.getColumnCount() - 1;
       pdc.yOrdinates = new double[colCnt][];
       pdc.yOrdinates[0] = _frequencyTableModel.getValues();
       // Existing mode uses the curve's parameter label and the model's units for y. Manual mode
       // uses the data field text as units and a separate manual title.
       if (_existingRadio.isSelected())
       {
        pdc.ytype = _frequencyTable.getColumnLabel(1);
        pdc.yunits = _frequencyTableModel.getUnits();
       }
       else
       {
        title = SSPI18n.getI18n("CF.Analysis.Variable.A.Panel.Plot.ManualTitle").getText();
        pdc.yunits = _dataField.getText();
       }
       
       pdc.numberCurves = colCnt;


       pdc.labelsUsed = true;
       pdc.labels = new String[] {"Computed Curve"};
       plotData = new SSPPairedDataSet(pdc, PlottedCurveTypes.COMPUTED_FREQUENCY_CURVE);
       bounds = plotData.getBounds();
       viewport.addCurve("Y1", plotData);
      //set the left Y axis name based in what is in marginal table
      String units = _frequencyTableModel.getUnits();
      String name  = _frequencyTable.getColumnLabel(1);
      String axisLabel = SSPI18n.getI18n("Plot.Y1AxisLabel").format(
                              new Object[] {name, units});
      viewport.setAxisLabel("Y1", axisLabel);
      axisLabel = "Probability";
      viewport.setAxisLabel("X1", axisLabel);


    }
    else
    {
      // X values come from column 0 and stop at the first blank cell, so empty trailing rows are
      // left out of the plot.
      pdc.xOrdinates = getColumnValues(_frequencyATable, 0 );
      pdc.numberOrdinates = pdc.xOrdinates.length;
      int colCnt = _frequencyATable.getColumnCount() - 1;
      pdc.yOrdinates = new double[colCnt][];
      // Each probability column is read the same way, in column order, and labelled with its table
      // header.
      for(int i=0; i< colCnt ;i++)
      {
        pdc.yOrdinates[i] = getColumnValues(_frequencyATable, i+1 );
      }
      pdc.xunits     = "percent";
      pdc.yunits = _dataAField.getText();
      pdc.numberCurves = colCnt;
      pdc.labels = new String[colCnt];
      for(int i=0;i<colCnt;i++)
      {
        pdc.labels[i] = _frequencyATable.getColumnLabel(i+1);
      }
      pdc.labelsUsed = true;
      pdc.numberCurves = colCnt;
      String name  = _dataAField.getText();
      String units = _unitsAField.getText();
      String axisLabel = SSPI18n.getI18n("Plot.Y1AxisLabel").format(
                              new Object[] {name, units});
      PlottedCurveTypes[] types = new PlottedCurveTypes[colCnt];
      Arrays.fill(types, PlottedCurveTypes.COMPUTED_FREQUENCY_CURVE);
      plotData = new SSPPairedDataSet(pdc, types);
      bounds = plotData.getBounds();
      viewport.addCurve("Y1", plotData);
      viewport.setAxisLabel("Y1", axisLabel);
      axisLabel = "Probability";
      viewport.setAxisLabel("X1", axisLabel);

    }

    // The plot is titled with the analysis name only in existing mode with an analysis selected.
    if(_existingRadio.isSelected() && _currentAnalysis != null)
      layout.setTitle(_currentAnalysis.getName());
    // Empty container whose bounds are copied from the real data, so the secondary X2 axis spans
    // the same range.
    pdc  = new PairedDataContainer();
    pdc.xtype = "PROB";
    PairedDataSet plotData2 = new PairedDataSet(pdc);
    plotData2.bounds = bounds;
    viewport.addCurve("X2", "Y1", plotData2, (G2dLineProperties) null);
    viewport.setAxisType("X1", "Probability");
    viewport.setAxisType("Y1", "Log");
    
    SSPPlotWindow dialog = new SSPPlotWindow(Browser.getBrowserFrame(), title);
    dialog.getPlotpanel().buildComponents(layout);         
    VDAPlotPanel.fixPlotPanel( dialog.getPlotpanel() );
    
    Dimension d = Browser.getBrowserFrame().getDesktop().getSize();
    // Dividing by 1.5 gives two thirds of the desktop; for example, a 1500 by 900 desktop gives a
    // 1000 by 600 window.
    dialog.setSize((int)(d.width/1.5),(int)(d.height/1.5));
    dialog.setLocationRelativeTo(Browser.getBrowserFrame());
    dialog.setVisible(true);

  }

  /**
   * Reads a column in view order until the first null or empty cell. For example, cells 1.0, 2.0,
   * "", 4.0 give [1.0, 2.0], because the break ends the scan at the blank.
   */
  private double[] getColumnValues(RmaJTable table, int col)
  {
    DoubleArray  values = new DoubleArray();
    int rowCnt = table.getRowCount();
    for(int r=0; r < rowCnt; r++)
    {
      Object obj = table.getValueAt(r, col);
      if(obj == null || "".equals(obj.toString()))
        break; // once done with data get out
      values.add(RMAIO.parseDouble(obj));
    }
    return values.toArray();
    
  }

   /**
    * Uses the data name as the value column header, commits any pending edit and repaints the
    * header so the new label shows.
    */
   private void dataFieldAction()
   {
     _frequencyTable.setColumnLabel(1, _dataField.getText());
     _frequencyTable.commitEdit(true);
     _frequencyTable.getTableHeader().repaint();
   }

   /**
    * Rebuilds the conditional table with general-tab index + 1 columns: column 0 keeps its label,
    * and columns 1 and up are labelled with the data name followed by P(A|Bt). Existing columns
    * are copied, with empty strings turned into 0 and other strings parsed. Missing columns are
    * filled with zeros and surplus ones are dropped. For example, index 3 on a two-column table
    * copies columns 0 and 1 and adds columns 2 and 3 as zeros.
    */
   public void dataAFieldAction()
   {
     String dataName = _dataAField.getText();
     RmaTableModel tableModel = new RmaTableModel();
     _frequencyATable.commitEdit(true);
     // The + 1 accounts for the frequency column at position 0.
     for(int t=0; t<(_editor.getGeneralTab().getIndex() + 1); t++)
     {
       if(t < _frequencyATable.getColumnCount())
       {
          Vector row = new Vector();
          for(int r=0; r<_frequencyATable.getRowCount(); r++)
          {
            Object value = _frequencyATable.getValueAt(r, t);
            if (value instanceof String) 
            {
              if(((String)value).length() == 0)
                value = new Double(0);
              else
                value = new Double(RMAIO.parseDouble(value));
            }

            row.add(value);
          }
          if(t==0)
          {
            tableModel.addColumn(_frequencyATable.getColumnLabel(0),row);
          }
          else
          {
            tableModel.addColumn(dataName + " P(A|B" + t + ")", row);
          }
        }
      else
      {
        Vector row = new Vector();
        for(int r=0; r<_frequencyATable.getRowCount(); r++)
        {
          row.add(new Double(0));
        }
        tableModel.addColumn(dataName + " P(A|B" + t + ")", row);
      }
    }

     // The sorter is removed before the model is swapped and rebuilt after, because a sorter is
     // tied to the model it was created with.
     _frequencyATable.setRowSorter(null);
     _frequencyATable.setModel(tableModel);

    _frequencyATable.setDoubleCellEditor();
    // Keeps the frequency column read-only in the new model.
    _frequencyATable.setColumnEnabled(false,0);
    MleHeadRenderer renderer = _frequencyATable.setMlHeaderRenderer();
    // The header renderer splits labels at the "/" token, across header lines.
    renderer.setSeparatorToken("/");
      TableRowSorter sorter = new TableRowSorter(_frequencyATable.getModel());
      for (int i=0;i<_frequencyATable.getColumnCount();i++)
      {
        sorter.setComparator(i, _tableComparator);
      }
      _frequencyATable.setRowSorter(sorter);

    _frequencyATable.getTableHeader().repaint();
    _frequencyATable.repaint();
  }

   
  protected String getHelpIDString()
  { 
	return SSPI18n.getI18n("Duration.Analysis.General.Tab.Helpid").getText();
  }

  
  /**
   * For a coincident frequency analysis, reloads the combo box from the current project and then
   * restores either the marginal or the conditional view from the analysis input. For any other
   * object it only refreshes the marginal table.
   */
  public void fillPanel(NamedType dobj)
  {
    if(!(dobj instanceof CoincidentFrequencyAnalysis) || dobj == null)
    { 
      updateFrequencyTable();
      return;
    }
    
    _analysis = (CoincidentFrequencyAnalysis) dobj;
    SSPProject proj = (SSPProject) Browser.getBrowserFrame().getCurrentProject();
    List dataList = proj.getManagerProxyListForType(Bulletin17BAnalysis.class);
    dataList.addAll(proj.getManagerProxyListForType(GeneralFrequencyAnalysis.class));
    RmaListModel model = new RmaListModel(true, dataList);
    // The new model discards any selection left from a previously shown analysis.
    _existingComboBox.setModel(model);

    OutputLabels labels = _analysis.getInputData().getVariableALabels();
    if (_editor.getGeneralTab().isMarginal())
    {

      _variableAPanel.setVisible(false);
      _marginalPanel.setVisible(true);
      // Brings the rows in line with the general tab before saved values are written into them.
      updateFrequencyTable();

      if(_analysis.useExistingStudyAnalysis() && 
         _analysis.getExistingAnalysisName() != null )
      {
        String name = _analysis.getExistingAnalysisName();
        ManagerProxy man = null;
        String type = _analysis.getExistingAnalysisType();
        if(type != null)
        {
          // These type strings must match the ones savePanel writes, or the saved selection is not
          // found.
          if("Bulletin17BAnalysis".equals(type))
            man = proj.getManagerProxy(name, Bulletin17BAnalysis.class);
          else if("GeneralFrequencyAnalysis".equals(type))
            man = proj.getManagerProxy(name, GeneralFrequencyAnalysis.class);
        }
        if(man!=null)
        {
          // Selecting the item fires the combo box's action listener, which loads the analysis and
          // reads its curve into _ordinance.
          _existingComboBox.setSelectedItem(man);
        }
      }
      else
      {
        // Only the saved y values are used; they are paired by row with the general tab's
        // frequencies.
        PairedValueFunction pdf = _analysis.getInputData().getMarginalFrequencyCurve();
        double[] freq = _editor.getGeneralTab().getFrequencies();
        double[] values = pdf.getYArray();
        setFrequencyTableValues(freq, values);
        _frequencyTable.setColumnLabel((1), labels.getParameterLabel());
      }

      // doClick(0) fires the radios' action listener, so radioAction sets enabled states just as a
      // user click would.
      if(_analysis.useExistingStudyAnalysis())
      _existingRadio.doClick(0);
      else
      _manualRadio.doClick(0);
      // The existing curve read while the radio still showed the previous mode is put in the
      // table now that the restored mode is selected.
      updateFrequencyTable();

      if (labels != null)
      {
        _dataField.setText(labels.getParameterLabel());
        _unitsField.setText(labels.getUnitsLabel());
        // setText does not fire focus loss, so the units are applied to the model's precision here
        // directly.
        unitsFieldFocusAction();
      }
      // The conditional list is restored in the marginal view too, so the hidden table also holds
      // the saved data.
      setFrequencyATableData(_analysis.getInputData().getConditionalFrequencyCurveList());
    }
    else
    {
      updateFrequencyTable();
      _marginalPanel.setVisible(false);
      _variableAPanel.setVisible(true);
      if (labels != null)
      {
        _dataAField.setText(labels.getParameterLabel());
        _unitsAField.setText(labels.getUnitsLabel());
      }
      setFrequencyATableData(_analysis.getInputData().getConditionalFrequencyCurveList());
    }

  }
  
  public String getTabname()
  {
     return _tabname;
  }
  
  /**
   * Writes to the given analysis or, if that is not a coincident frequency analysis, to the one
   * last filled; with neither, it returns true with nothing saved. The marginal view stores the
   * mode, the labels, and either the selected analysis with _ordinance or the manual table values,
   * each against the general tab's frequencies. The conditional view stores its labels and curve
   * list.
   */
  public boolean savePanel(NamedType dobj)
  {
    CoincidentFrequencyAnalysis cfa;
    if(dobj instanceof CoincidentFrequencyAnalysis)
    {
      cfa = (CoincidentFrequencyAnalysis) dobj;
    }
    else
    {
      cfa = _analysis;
    }
    if (cfa == null)
    {
      return true;
    }
     
    OutputLabels labels = cfa.getInputData().getVariableALabels();
    if (_editor.getGeneralTab().isMarginal())
    {
      cfa.setUseExistingStudyAnalysis( _existingRadio.isSelected());
      labels.setParameterLabel(_dataField.getText());
      labels.setUnitsLabel(_unitsField.getText());

      if (_existingRadio.isSelected())
      {
        ManagerProxy proxy = (ManagerProxy) _existingComboBox.getSelectedItem();
        if(proxy != null)
        {
          // The proxy's string form is the name fillPanel later passes to getManagerProxy to find
          // the same analysis.
          cfa.setExistingAnalysisName(proxy.toString());
          if(Bulletin17BAnalysis.class.getName().equals(proxy.getClassName()))
          {
            cfa.setExistingAnalysisType("Bulletin17BAnalysis");
          }
          else if(GeneralFrequencyAnalysis.class.getName().equals(proxy.getClassName()))
          {
            cfa.setExistingAnalysisType("GeneralFrequencyAnalysis");
          }
        }
        cfa.getInputData().setMarginalFrequencyCurve(_editor.getGeneralTab().getFrequencies(), _ordinance);
      }
      else
      {
        double[] userValues = getFrequencyTableValues();
        cfa.getInputData().setMarginalFrequencyCurve(_editor.getGeneralTab().getFrequencies(), userValues);
      }
    }
    else
    {
      labels.setParameterLabel(_dataAField.getText());
      labels.setUnitsLabel(_unitsAField.getText());
      List<PairedValueFunction> list = getFrequencyATableData();
      cfa.getInputData().setConditionalFrequencyCurveList(list);
    }
    return true;
  }

 /**
  * Re-reads precision for the model's current Parameter and repaints so column 1 shows it.
  */
 public void resultsPrecisionChanged(ResultsPrecision obj)
  {
    _frequencyTableModel.updatePrecision();
    _frequencyTable.repaint();
  }

  public String getTableUnits()
  {
    return _frequencyTableModel.getUnits();
  }


  /**
   * Two-column model backed by parallel arrays: _frequencies sets the row count and column 0, and
   * _values feeds column 1 as a ParamDouble at the current precision. setFrequencies allocates a
   * zeroed values array of the same length, so callers set frequencies before values.
   */
  class FreqTableModel extends AbstractRmaTableModel
  {
    /**
     * Scratch object reused by getValueAt; each call returns a clone, so cells handed out earlier
     * do not change.
     */
    private ParamDouble       _paramDouble;
    private Parameter         _param;
    private double[]          _frequencies;
    private double[]          _values;
    /**
     * Decimal places for column 1: taken from ResultsDisplay for _param, with 1 as the default.
     */
    private int               _precision;
    private String            _units;

    public FreqTableModel()
    {
      m_columnNames = new String[]
                                            {SSPI18n.getI18n("CF.Analysis.Variable.A.TableFreq.Header1").getText(),
                      "" };
      // A default parameter gives precision a source before any units are set.
      String paramName = "flow";
      setParameterLabel(paramName);
      _paramDouble  = new ParamDouble();
      updatePrecision();
    }

    public void clearAll()
    {
      _frequencies  = new double[0];
      _values = new double[0];

      fireTableDataChanged();
    }

    public int getRowCount()
    {
      if (_frequencies == null)
        return 0;
      return _frequencies.length;
    }


    /**
     * Out-of-range rows or missing frequencies return "". Column 0 is a ParamDouble of the
     * frequency with precision -1. Column 1 uses negative infinity when there are no values; for
     * example, a value of 12.345 at precision 2 comes back as a ParamDouble holding 12.345 with
     * precision 2.
     */
    public Object getValueAt(int row, int col)
    {
      if(_frequencies == null)
        return "";
      if ( row < 0 || row >= _frequencies.length)
        return "";
      switch (col)
      {
        case 0:  return new ParamDouble(_frequencies[row], -1);
        case 1:
           if (_values == null)
              _paramDouble.setValue(Double.NEGATIVE_INFINITY);
           else
              _paramDouble.setValue(_values[row]);
            // A precision of -1 from ResultsDisplay is replaced with 1 before use.
            if (_precision == -1)
              _precision = 1; // default to one when no precision picked up.
            _paramDouble.setPrecision(_precision);
            try
            {
              return (ParamDouble) _paramDouble.clone();
            }
            catch (Exception e)
            {
              return null;
            }
       default: return "";
      }
    }

  /**
   * The frequency column is never editable; the value column is editable only while manual entry
   * is selected.
   */
  public boolean isCellEditable(int row, int col)
    {
      if (col == 0)
        return false;
      
      return !_existingRadio.isSelected();
    }

    /**
     * Only column 1 writes are stored, parsed into _values; other columns just fire an update
     * event. Writes are dropped silently when there is no values array or the row is outside it.
     */
    public void setValueAt(Object obj, int row, int col)
    {
      if (_values == null)
        return;

      if (row < 0 || row >= _values.length)
        return;


      if (col == 1)
      {
        double dbl = RMAIO.parseDouble(obj);
        _values[row] = dbl;// just in case we need to refit after edit
      }
      fireTableCellUpdated(row,col);
    }

     /**
      * Replaces the row set and starts every value at zero; null frequencies give zero rows and
      * null values.
      */
     public void setFrequencies(double[] frequencies)
    {
      _frequencies = frequencies;
      if (_frequencies != null )
      {
        _values = new double[_frequencies.length];
      }
      else
        _values = null;
      fireTableDataChanged();
    }

    /**
     * A null argument with existing frequencies and values marks every value as negative infinity
     * instead of dropping the array; otherwise the given array is stored as the new values.
     */
    public void setValues(double[] values)
    {
      if (_frequencies != null && values == null && _values != null)
         Arrays.fill(_values, Double.NEGATIVE_INFINITY);
      else
      _values = values;

      fireTableDataChanged();
    }

    public double[] getValues()
    {
      return _values;
    }

    public double[] getFrequencies()
    {
      return _frequencies;
    }
    /**
     * Resets to 1, then asks ResultsDisplay for the precision of the current parameter id if one
     * is set.
     */
    public void updatePrecision()
    {
      _precision = 1;
      if (_param != null)
      {
        _precision = ResultsDisplay.getInstance().getPrecisionForParam(_param.getParameterId());
      }
    }


    /**
     * Null units are stored but leave the previous Parameter, and so the precision, unchanged.
     */
    public void setUnits(String units)
    {
      _units = units;
      if (units != null)
      {
        _param = Parameter.getParameterForUnitsString(units);
        updatePrecision();
      }
    }
    public String getUnits()
    {
      return _units;
    }

    /**
     * Builds a Parameter from the name and falls back to a lookup by units string if the
     * constructor throws; a null name changes nothing.
     */
    public void setParameterLabel(String paramName)
    {
      if (paramName != null)
      {
        try
        {
          _param = new Parameter(paramName);
        }
        catch (Exception e)
        {
          System.out.println("setParameterLabel:" + e);
          _param = Parameter.getParameterForUnitsString(paramName);
        }
        updatePrecision();
      }
    }


  }

  /**
   * Renders each combo entry with its text, adding a Bulletin 17B or general frequency icon when
   * the entry is a ManagerProxy of that class.
   */
  public class JComboBoxIconCellRenderer extends JLabel implements ListCellRenderer
  {
    private Icon _b17Icon  = Bullentin17BNode._icon;
    private Icon _gfaIcon = GeneralFrequencyNode._icon;

    public Component getListCellRendererComponent(
      JList listbox, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      // Under CDE/Motif the closed combo display (index -1) is drawn transparent while list rows
      // stay opaque.
      if (UIManager.getLookAndFeel().getName().equals("CDE/Motif"))
      {
        // motif can't handle our icons and all the new highlighting,
        // so turn off the background for the combo box display
        if (index == -1)
          setOpaque(false);
        else
          setOpaque(true);
      }
      else
      {
        setOpaque(true);
      }

      // A null entry shows blank text and no icon.
      if (value == null)
      {
          setText("");
          setIcon(null);
      }
      else
      {
        if (isSelected)
        {
          setForeground(listbox.getSelectionForeground());
          setBackground(listbox.getSelectionBackground());
        }
        else
        {
          setForeground(listbox.getForeground());
          setBackground(listbox.getBackground());
        }
        String name  = value.toString();
        setText(name);
        if(value instanceof ManagerProxy)
        {
          ManagerProxy proxy = (ManagerProxy) value;
          if(Bulletin17BAnalysis.class.getName().equals(proxy.getClassName()))
          {
            setIcon(_b17Icon);
          }
          else if(GeneralFrequencyAnalysis.class.getName().equals(proxy.getClassName()))
          {
            setIcon(_gfaIcon);
          }
        }
      }

      return this;
    }
  }

 /**
  * Refills the marginal table from the current analysis only when its compute succeeded; a failed
  * compute leaves the table as it was.
  */
 protected void analysisComputeComplete(boolean successful)
 {
   if(successful)
   {
     fillFrequencyTable(_currentAnalysis);
   }
 }

 public void tabOpening()
 {
   updateTables();
 }
 
 /**
  * When the general tab's frequencies differ from the model's, the model's rows are reset. In
  * existing mode with an analysis the curve is re-read; otherwise each old value moves to the new
  * row whose frequency matches within 0.001, and other rows get 0. For example, old {1, 10, 50}
  * with values {5, 8, 9} and new {10, 20, 50} give {8, 0, 9}. With unchanged frequencies, existing
  * mode copies _ordinance into the model when it differs.
  */
 private void updateFrequencies(double[] newFreq)
  {
    double[] currFreq = _frequencyTableModel.getFrequencies();
    if (currFreq == null)
      currFreq = new double[0];
    // Captured before setFrequencies replaces the values with a zeroed array.
    double[] oldOrd = _frequencyTableModel.getValues();

    if (newFreq != null && !Arrays.equals(currFreq, newFreq))
    {
      _frequencyTableModel.setFrequencies(newFreq);
      // Read after setFrequencies, so the new ordinate array matches the new row set.
      int rowCnt = _frequencyTable.getRowCount();
      if (_currentAnalysis != null && _existingRadio.isSelected())
      {
        fillFrequencyTable(_currentAnalysis);
      }
      else
      {
        double val;
        double[] newOrd = new double[rowCnt];

        // preserve old ordinates if they exist.
        for (int r = 0; r < newFreq.length; r++)
        {
          val = newFreq[r];
          for (int o = 0; o < currFreq.length; o++)
          {
            // Exact comparison or a 0.001 tolerance, so small rounding differences in frequencies
            // still carry a value over.
            if (Double.compare(val, currFreq[o])== 0.0 || Math.abs(val - currFreq[o]) <= .001)
            {
              newOrd[r] = oldOrd[o];
              break;
            }
          }
        }
        _frequencyTableModel.setValues(newOrd);
      }
    }
    else if (_existingRadio.isSelected() && ((!isArrayDefined(oldOrd) && _ordinance != null)
             || (!Arrays.equals(oldOrd, _ordinance) &&  _ordinance != null)) )
    {
      _frequencyTableModel.setValues(_ordinance);
    }
  }

  /**
   * Returns true as soon as it finds a valid value, and false for null.
   */
  private boolean isArrayDefined(double[] array)
  {
    if(array == null)
    {
      return false;
    }
    for(int i=1;i<array.length;i++)
    {
      if(RMAConst.isValidValue(array[i]))
      {
        return true;
      }
    }
    return false;
  }
}
