/*
 * Builds and runs the variable B tab of a coincident frequency analysis editor. The user picks a
 * stored duration analysis, or the "None" string entry, and that choice decides which of four
 * index options are open. It then fills a frequency index table of percent occurrence, index
 * values and break points. With "None", the table is worked out by hand from the entered
 * percentages. Otherwise CFFrequencyIndexTable.generateTable builds it from the first partition's
 * curve or the manual curve. fillPanel loads the tab from a CoincidentFrequencyAnalysis and
 * savePanel writes it back. Listeners keep the combo box, radio enabling, the exceedance table and
 * display precision in step with the project.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.event.ProjectManagerListener;
import com.rma.message.Message;
import com.rma.model.ComputeProgressAdapter;
import com.rma.model.ComputeProgressListener;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gfx2d.DataTypeFactory;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.ViewportLayout;
import hec.io.PairedDataContainer;
import hec.lang.NamedType;
import hec.util.NumericComparator;

import hec2.gfa.GfaException;
import hec2.gfa.model.Analysis;
import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.CFFrequencyIndexOption;
import hec2.gfa.model.CFFrequencyIndexTable;
import hec2.gfa.model.DurationAnalysisInput;
import hec2.gfa.model.DurationAnalysisMethod;
import hec2.gfa.model.DurationCurve;
import hec2.gfa.model.DurationDataPartition;
import hec2.gfa.model.DurationPeriod;
import hec2.gfa.model.ResultsDisplay;
import hec2.gfa.model.ResultsDisplayListener;
import hec2.gfa.model.ResultsPrecision;
import hec2.gfa.model.TimePeriod;
import hec2.ssp.client.SSPPairedDataSet;
import hec2.ssp.editors.CoincidentFrequencyAnalysisEditor;
import hec2.ssp.editors.DurationAnalysisEditor;
import hec2.ssp.editors.SSPPlotWindow;
import hec2.ssp.model.CoincidentFrequencyAnalysis;
import hec2.ssp.model.DurationAnalysis;
import hec2.ssp.model.PlottedCurveTypes;
import hec2.ssp.model.SSPProject;
import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import rma.lang.RmaMath;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.RmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.RMASort;

public class CFAnalysisVariableBTab extends AbstractHelpPanel implements
		ResultsDisplayListener {

	/**
	 * Localized title returned by getTabname; set in buildControls.
	 */
	private String _tabname;
	/**
	 * Holds the "None" String at index 0 followed by ManagerProxy entries; callers test instanceof
	 * String to mean no duration analysis is chosen.
	 */
	private RmaJComboBox _importDurationCurveComboBox;
	/**
	 * Read-only count of index rows; ProbIndexTableModel.getRowCount returns this value, so it
	 * sets the probability table's visible row count.
	 */
	private RmaJIntegerField _indexField;

	private JRadioButton _automaticallyRadio;
	private JRadioButton _fromIndexRadio;
	private JRadioButton _fromProbRadio;
	private JRadioButton _userSpecifiedRadio;

	/**
	 * Shows the selected duration analysis' percent/value pairs; its model is swapped whenever the
	 * combo selection changes.
	 */
	private RmaJTable _exceedenceTable;
	private RmaJTable _probTable;
	/**
	 * Single column of break points, one more than the number of probability rows in the
	 * hand-built case (100 down to 0).
	 */
	private RmaJTable _breakPointTable;
	private JButton _generateTableButton;
	private JButton _plotButton;

	private CoincidentFrequencyAnalysisEditor _editor;

	private CoincidentFrequencyAnalysis _analysis;
	/**
	 * Last table loaded in fillPanel or built by generateTableButtonAction; updateProbablityTable
	 * reads from it and savePanel takes its units.
	 */
	private CFFrequencyIndexTable _cFFrequencyIndexTable;

	/**
	 * Computed curve of the first partition of the current results, or null for manual curves or
	 * when there are no partitions.
	 */
	private DurationCurve _dc;
	/**
	 * Percentages cached by the last generate or getPercentOccurrence call; updateProbablityTable
	 * reads them when the probability or user-specified option is selected.
	 */
	private double[] _probs;
	/**
	 * Index values cached the same way; read by updateProbablityTable for the from-index and
	 * user-specified options.
	 */
	private double[] _indexValues;
	private double[] _breakPoints;

	private String[] _headers;
	private String[] _probIndexHeaders;
	/**
	 * Holds the probability and index arrays behind _probTable; the outer class reaches its
	 * private arrays directly.
	 */
	private ProbIndexTableModel _probTableModel;
	private ResultsDisplay _resultsDisplay;
	/**
	 * Created in addListeners and moved between analyses by importDurationComboBoxAction so that
	 * only the selected analysis reloads this tab.
	 */
	private ComputeProgressListener _computeListener;
	/**
	 * Analysis that currently has _computeListener attached, or null when "None" is selected.
	 */
	private DurationAnalysis _currentAnalysis;
	/**
	 * One NumericComparator shared by every row sorter built for the exceedance table, so columns
	 * sort by number rather than text.
	 */
	private NumericComparator _tableComparator;

	/**
	 * Controls must exist before addListeners attaches handlers to them, so the two calls stay in
	 * this order.
	 */
	public CFAnalysisVariableBTab(CoincidentFrequencyAnalysisEditor editor) {
		super(new GridBagLayout());
		_editor = editor;
		this.buildControls();
		this.addListeners();

	}

	/**
	 * Lays out two titled panels side by side: the duration curve panel at column 0 and the
	 * probabilities panel at column 1, with the plot button below them. Also creates every table,
	 * radio button and combo box used elsewhere.
	 */
	protected void buildControls() {
		_tabname = SSPI18n.getI18n("CF.Analysis.Editor.Variable.B.Panel.Title")
				.getText();

		_tableComparator = new NumericComparator();

		JPanel durationCurvePanel = new JPanel(new GridBagLayout());
		String title = SSPI18n.getI18n("CF.Analysis.Duration.Curve.Panel.Title")
				.getText();
		durationCurvePanel.setBorder(BorderFactory.createTitledBorder(title));
		// Add the durationCurvePanel panel at 0,0
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		this.add(durationCurvePanel, gbc);

		// ============================= Imported Duration Curve Panel
		// ===========================
		JPanel importDCurvePanel = new JPanel(new GridBagLayout());
		title = SSPI18n.getI18n("CF.Analysis.Import.Duration.Curve.Panel")
				.getText();
		importDCurvePanel.setBorder(BorderFactory.createTitledBorder(title));
		// Add the imported duration curve panel at 0,0
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		durationCurvePanel.add(importDCurvePanel, gbc);

		SSPProject proj = (SSPProject) Browser.getBrowserFrame()
				.getCurrentProject();

		// The helper returns only annual analyses or user-defined ones with exactly one time
		// period. The list is sorted before the "None" string is put in front, so "None" always
		// stays first.
		List dataList = this.getDurationAnaylsisList();
		RMASort.quickSort(dataList, true);

		dataList.add(0, SSPI18n.getI18n("DataSet.None").getText());

		RmaListModel model = new RmaListModel(false, dataList);
		_importDurationCurveComboBox = new RmaJComboBox(model);

		// The list always holds at least the "None" entry, so this selects it as the starting
		// choice.
		if (model.getSize() > 0) {
			_importDurationCurveComboBox.setSelectedIndex(0);
		}

		// Add it at 0,0
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		importDCurvePanel.add(_importDurationCurveComboBox, gbc);

		// Second header is blank; setColumnLabel later replaces it with the duration curve's data
		// label.
		_headers = new String[] {
			SSPI18n.getI18n("DA.User.Specified.Exceedence.Panel.Percent.Col")
					.getText(), " " };

		// Create an override to set the default table size to 10.
		_exceedenceTable = new RmaJTable(this, _headers) {
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = getRowHeight() * 10;
				d.width = 90;
				return d;
			}
		};

		// Add it at 0,1
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		importDCurvePanel.add(_exceedenceTable.getScrollPane(), gbc);
		// Both exceedance columns are read-only here; the table only shows values taken from a
		// duration analysis or a saved curve.
		_exceedenceTable.setColumnEnabled(false, 0);
		_exceedenceTable.setColumnEnabled(false, 1);
		// Five blank rows give the empty table a visible grid before any analysis is chosen.
		_exceedenceTable.appendRows(5);
		// A TableRowSorter is tied to the model it was built with, so this sorter must be rebuilt
		// each time the table's model is replaced.
		TableRowSorter sorter = new TableRowSorter(_exceedenceTable.getModel());
		for (int i = 0; i < _exceedenceTable.getColumnCount(); i++) {
			sorter.setComparator(i, _tableComparator);
		}
		_exceedenceTable.setRowSorter(sorter);

		// ========================= Provided Probabilities Panel at
		// (1,0)=========================
		JPanel probPanel = new JPanel(new GridBagLayout());
		title = SSPI18n.getI18n("CF.Analysis.Probabilities.Panel.Title")
				.getText();
		probPanel.setBorder(BorderFactory.createTitledBorder(title));

		// Add the probability panel at 1,0
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		this.add(probPanel, gbc);

		// Inside the Probability panel:
		// Index panel at 0,0 on the probability panel
		JPanel indexPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		probPanel.add(indexPanel, gbc);

		JLabel index = SSPI18n.getI18n("CF.Analysis.Number.Of.Index")
				.createJLabel();
		// Add the index label at 0,0
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0500;
		indexPanel.add(index, gbc);

		// Not editable here; setIndex is the way the count changes, and it also resizes the model
		// arrays.
		_indexField = new RmaJIntegerField();
		_indexField.setEditable(false);
		// Starts at one index row until fillPanel or setIndex supplies the general tab's count.
		_indexField.setValue(1);
		// Add it at 1,0
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.ipadx = 50;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 5, 5, 0);
		indexPanel.add(_indexField, gbc);

		JPanel radioPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.INSETS0000;
		probPanel.add(radioPanel, gbc);

		_automaticallyRadio = SSPI18n
				.getI18n("CF.Analysis.Auto.Radio.Button").createJRadioButton();
		// Add it at 0,0
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		radioPanel.add(_automaticallyRadio, gbc);
		// Automatic is the first selection; the ButtonGroup below keeps exactly one option
		// selected after that.
		_automaticallyRadio.setSelected(true);

		_fromIndexRadio = SSPI18n
				.getI18n("CF.Analysis.From.Index.Radio.Button")
				.createJRadioButton();
		// Add it at 0,1
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		radioPanel.add(_fromIndexRadio, gbc);

		_fromProbRadio = SSPI18n.getI18n("CF.Analysis.From.Prob.Radio.Button")
				.createJRadioButton();
		// Add it at 0,2
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		radioPanel.add(_fromProbRadio, gbc);

		_userSpecifiedRadio = SSPI18n
				.getI18n("CF.Analysis.User.Radio.Button").createJRadioButton();
		// Add it at 0,3
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		radioPanel.add(_userSpecifiedRadio, gbc);

		ButtonGroup bg = new ButtonGroup();
		bg.add(_automaticallyRadio);
		bg.add(_fromIndexRadio);
		bg.add(_fromProbRadio);
		bg.add(_userSpecifiedRadio);

		_generateTableButton = SSPI18n
				.getI18n("CF.Analysis.Generate.Table.Button").createJButton();
		// Add it at 0, 2
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.ipadx = 50;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		probPanel.add(_generateTableButton, gbc);

		_probIndexHeaders = new String[] {
			SSPI18n.getI18n("CF.Analysis.Probability.Table.Probability")
					.getText(),
			SSPI18n.getI18n("CF.Analysis.Probability.Table.Index").getText() }; 

		_probTable = new RmaJTable(this, _probIndexHeaders) {
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = getRowHeight() * 10;
				d.width = 70;
				return d;
			}
		};

		_probTableModel = new ProbIndexTableModel();
		// Replaces the table's default model with the custom one, so rows come from _indexField
		// and cells from its arrays.
		_probTable.setModel(_probTableModel);
		_probTable.setDoubleCellEditor();

		// Add it at (0, 3)
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5550;
		probPanel.add(_probTable.getScrollPane(), gbc);

		String[] headers = { SSPI18n.getI18n(
				"CF.Analysis.Probability.Table.Point").getText() };

		_breakPointTable = new RmaJTable(this, headers) {
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = getRowHeight() * 10;
				d.width = 50;
				return d;
			}
		};
		_breakPointTable.setDoubleCellEditor();

		// Add it at (1, 3)
		_breakPointTable.setColumnEnabled(false, 0);
		// Reuses the constraints object from the probability table and overwrites each field it
		// needs.
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		probPanel.add(_breakPointTable.getScrollPane(), gbc);

		_plotButton = SSPI18n.getI18n("CF.Analysis.Frequency.A.Plot.Button")
				.createJButton();

		// Add it at (0, 2)
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.ipadx = 50;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		// Placed at row 2 of this panel, below the two side-by-side panels in row 0.
		this.add(_plotButton, gbc);

	}
	
	/**
	 * Loads each DurationAnalysis manager of the current project and keeps those with an ANNUAL
	 * period or a USER_DEFINED period made of exactly one time period. Managers that fail to load
	 * or have no input are left out. newDurationAnalysisAddedAction applies the same rule to
	 * analyses added later.
	 */
	private List<ManagerProxy> getDurationAnaylsisList() {
		SSPProject proj = (SSPProject) Browser.getBrowserFrame()
				.getCurrentProject();
		List<ManagerProxy> dataList = proj.getManagerProxyListForType(DurationAnalysis.class);

		int size = dataList.size();
		List<ManagerProxy> proxyList = new ArrayList<ManagerProxy>(size);

		for (int i = 0; i < size; i++) {
			ManagerProxy proxy = dataList.get(i);
			DurationAnalysis da = (DurationAnalysis) proxy.loadManager();
			if (da != null) {
				DurationAnalysisInput input = da.getDurationAnalysisInput();
				if (input != null) {
					DurationPeriod period = input.getDurationPeriod();
					if (period == DurationPeriod.ANNUAL) {
						proxyList.add(proxy);
					}
					else if (period == DurationPeriod.USER_DEFINED) {
						List<TimePeriod> timePeriods = input.getTimePeriodList();
						if (timePeriods.size() == 1) {
							proxyList.add(proxy);
						}
					}
				}
			}
		}
		return proxyList;
	}

	protected void addListeners() {

		// Reloads the exceedance table when the listened analysis finishes a successful compute;
		// importDurationComboBoxAction moves this listener between analyses.
		_computeListener = new ComputeProgressAdapter() {
			public void computeComplete(boolean successful) {
				analysisComputeComplete(successful);
			}
		};

		_importDurationCurveComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				importDurationComboBoxAction();
			}
		});

		_generateTableButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				generateTableButtonAction();
				// Marks the editor modified even when the generate step returns early on bad
				// input.
				setModified(true);
			}
		});

		_plotButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				plotAction();
			}
		});

		_automaticallyRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				radioButtonAction();
			}
		});

		_fromIndexRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				radioButtonAction();
			}
		});

		_fromProbRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				radioButtonAction();
			}
		});

		_userSpecifiedRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				radioButtonAction();
			}
		});

		// Removing before adding keeps this tab from being registered twice with the shared
		// ResultsDisplay instance.
		if (_resultsDisplay == null) {
			_resultsDisplay = ResultsDisplay.getInstance();
			_resultsDisplay
					.removeResultsDisplayListener(CFAnalysisVariableBTab.this);
			_resultsDisplay.addResultsDisplayListener(this);
		}

		Project prj = Browser.getBrowserFrame().getCurrentProject();
		// Keeps the combo box in step with the project: deleted duration analyses are removed, and
		// added ones go through the same period filter used when the list was built.
		prj.addManagerListener(new ProjectManagerListener() {
			public void managerDeleted(ManagerProxy proxy) {
				if (DurationAnalysis.class.getName().equals(
						proxy.getClassName())) {
					_importDurationCurveComboBox.removeItem(proxy);
				}
			}

			public void managerAdded(ManagerProxy proxy) {
				if (DurationAnalysis.class.getName().equals(
						proxy.getClassName())) {
					newDurationAnalysisAddedAction(proxy);
				}
			}

			public Class getManagerClass() {
				return DurationAnalysis.class;
			}
		});
	}

	/**
	 * Appends the proxy only when its analysis loads and is ANNUAL or USER_DEFINED with one time
	 * period. The new item goes at the end, so the sorted order from buildControls is not kept.
	 */
	protected void newDurationAnalysisAddedAction(ManagerProxy proxy) {
		DurationAnalysis da = (DurationAnalysis) proxy.loadManager();
		if (da == null)
		{
			return;
		}
		
		DurationAnalysisInput input = da.getDurationAnalysisInput();
		if (input == null)
		{
			return;
		}
		DurationPeriod period = input.getDurationPeriod();
		if (period == DurationPeriod.ANNUAL) {
			_importDurationCurveComboBox.addItem(proxy);
		}
		else if (period == DurationPeriod.USER_DEFINED) {
			List<TimePeriod> timePeriods = input.getTimePeriodList();
			if (timePeriods.size() == 1) {
				_importDurationCurveComboBox.addItem(proxy);
			}
		}

	}

	/**
	 * A failed compute leaves the table as it was.
	 */
	protected void analysisComputeComplete(boolean successful) {
		if (successful) {
			importDurationComboBoxAction();
		}
	}

	/**
	 * Field and model must change together: the field gives getRowCount, while setRowCount resizes
	 * the backing arrays. Going from 3 to 5 keeps the first three values and adds two zero rows.
	 */
	public void setIndex(int index) {
		// reset number of rows
		_indexField.setValue(index);
		_probTable.getRowCount();
		_probTableModel.setRowCount(index);
	}

	/**
	 * Runs on every combo change and from fillPanel and compute completion. It moves the compute
	 * listener to the new selection, rebuilds the exceedance table model and sorter, and sets
	 * which radio options can be used. A stored analysis turns off the user-specified option. The
	 * "None" string allows only that option.
	 */
	private void importDurationComboBoxAction() {

		// Detaches from the previous analysis so a compute of an analysis no longer selected does
		// not reload this table.
		if (_currentAnalysis != null) {
			_currentAnalysis.removeComputeProgressListener(_computeListener);
		}
		Object obj = _importDurationCurveComboBox.getSelectedItem();
		if (obj instanceof ManagerProxy) {
			obj = ((ManagerProxy) obj).loadManager();
		}
		
		if (obj instanceof DurationAnalysis) {
			// always update the exceedence table
			
			_exceedenceTable.setRowSorter(null);
			_userSpecifiedRadio.setEnabled(false);
			_automaticallyRadio.setEnabled(true);
			_fromIndexRadio.setEnabled(true);
			_fromProbRadio.setEnabled(true);
			// User-specified is disabled for a stored analysis, so a selection left on it moves to
			// automatic; doClick fires the radio's listener so the column enabling updates.
			if (_userSpecifiedRadio.isSelected())
			{
				_automaticallyRadio.doClick(0);
			}
			
			DurationAnalysis man = (DurationAnalysis) obj;
			DurationAnalysis da = man;
			AnalysisResult results = da.getResults();
			_currentAnalysis = man;
			_currentAnalysis.addComputeListener(_computeListener);
			if (results != null && results.getAnalysis() != null) {
				hec2.gfa.model.DurationAnalysis analysis = 
					(hec2.gfa.model.DurationAnalysis) results.getAnalysis();
				
				List<DurationDataPartition> partitionList = 
					analysis.getPartitionList();
				DurationDataPartition durationData = null;
				String dataType = "";
				
				DurationAnalysisMethod method = analysis.getAnalysisMethod();
				
				// The data-type label comes from the manual curve for MANUAL analyses, otherwise
				// from the first partition; with no partitions it stays empty.
				if (method == DurationAnalysisMethod.MANUAL) {
					DurationCurve manualCurve = analysis.getManualEntryDurationCurve();
					dataType = manualCurve.getParameterLabel();
				} else if (partitionList.size() > 0) {
					durationData = partitionList.get(0);
					dataType = durationData.getParameterLabel();
				}
				
				
				DurationAnalysisPercentTableModel newModel = 
						new DurationAnalysisPercentTableModel(results, dataType);
				_exceedenceTable.setModel(newModel);
				_exceedenceTable.setDoubleCellEditor();

				if (durationData != null) {
					_dc = durationData.getComputedDurationCurve();
				}
				else {
					_dc = null;
				}

				_plotButton.setEnabled(true);

				// Automatic column resizing is turned off only when the period is not ANNUAL and
				// the method is not MANUAL; every other case resizes the following columns.
				if ((analysis.getDurationPeriod() != DurationPeriod.ANNUAL)
						&&
					(analysis.getAnalysisMethod() != DurationAnalysisMethod.MANUAL)){
					_exceedenceTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				}
				else {
					_exceedenceTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
				}
			}
			else {
				setDefaultExceedanceModel();
			}
			TableRowSorter sorter = new TableRowSorter(_exceedenceTable.getModel());
			for (int i = 0; i < _exceedenceTable.getColumnCount(); i++) {
				sorter.setComparator(i, _tableComparator);
			}
			_exceedenceTable.setRowSorter(sorter);
			_exceedenceTable.repaint();
			
		} else if (obj instanceof String) {
			setDefaultExceedanceModel();

			_userSpecifiedRadio.setEnabled(true);
			_userSpecifiedRadio.doClick(0);
			_automaticallyRadio.setEnabled(false);
			_fromIndexRadio.setEnabled(false);
			_fromProbRadio.setEnabled(false);
			
			_currentAnalysis = null;
		}
		setModified(true);
	}

	/**
	 * Swaps in an empty RmaTableModel with the standard headers, turns plotting off and rebuilds
	 * the sorter for the new model.
	 */
	private void setDefaultExceedanceModel() {
		_exceedenceTable.setRowSorter(null);
		RmaTableModel model = new RmaTableModel(_headers);
		_exceedenceTable.setModel(model);
		_exceedenceTable.setDoubleCellEditor();

		_plotButton.setEnabled(false);
		TableRowSorter sorter = new TableRowSorter(_exceedenceTable.getModel());
		for (int i = 0; i < _exceedenceTable.getColumnCount(); i++) {
			sorter.setComparator(i, _tableComparator);
		}
		_exceedenceTable.setRowSorter(sorter);
		_exceedenceTable.repaint();

	}

	/**
	 * Turns probability table columns on or off to match the selected option; the same rules are
	 * kept in ProbIndexTableModel.isCellEditable, so a change here must be made there too.
	 */
	private void radioButtonAction() {
		if (_userSpecifiedRadio.isSelected()) {
			if (_importDurationCurveComboBox.getSelectedItem() instanceof String) {
				_probTable.setColumnEnabled(true, 0);
				_probTable.setColumnEnabled(true, 1);
			} else {
				_probTable.setColumnEnabled(true, 0);
				_probTable.setColumnEnabled(false, 1);
			}

		} else if (_fromIndexRadio.isSelected()) {
			_probTable.setColumnEnabled(false, 0);
			_probTable.setColumnEnabled(true, 1);

		} else if (_fromProbRadio.isSelected()) {
			_probTable.setColumnEnabled(true, 0);
			_probTable.setColumnEnabled(false, 1);
		} else {
			_probTable.setColumnEnabled(false, 0);
			_probTable.setColumnEnabled(false, 1);
		}
		_probTable.repaint();
	}

	/**
	 * Has two paths. With no duration analysis it builds break points and index values by hand
	 * from the entered percentages. Otherwise it gathers the selected option's inputs and lets
	 * CFFrequencyIndexTable.generateTable compute the table from a duration curve. Any failed
	 * check returns before the probability table is redrawn.
	 */
	private void generateTableButtonAction() {
		// Commits a cell still being edited so its value is in the model before the arrays are
		// read.
		_probTable.commitEdit(true);
		Object obj = _importDurationCurveComboBox.getSelectedItem();
		if (obj instanceof ManagerProxy) {
			obj = ((ManagerProxy) obj).loadManager();
		}
		// if it is a string, hand generate the table.
		if (!(obj instanceof DurationAnalysis)) {
			// get the probs and set the breakpoints from them.
			if (!checkProbabilities()) {
				return;
			}
			int rowCnt = _probTable.getRowCount();

			// First, clear the values that are already in the table.
			_breakPointTable.deleteCells();

			// Set the first cell to 100%, the percent occurrence in
			// the probabilities table will be subtracted from this as we go.
			int precision = ResultsDisplay.getInstance()
					.getPrecisionForParam(-1);
			ParamDouble pd = new ParamDouble(100.0, -1);
			pd.setPrecision(precision);
			_breakPointTable.setValueAt(pd, 0, 0);
			// Add cells to breakpoint table for the number of values +1.
			_breakPointTable.appendRows(rowCnt);
			double[] breakPoints = new double[rowCnt + 1];
			double[] percents = new double[rowCnt];
			breakPoints[0] = 100.0;
			// For each cell in probability table, subtract its percent
			// from the previous breakpoint.
			int r;
			// Each break point is the previous one minus that row's percent. For percents 40, 35,
			// 25 this gives 100, 60, 25 in the loop, and row 3 is then set to 0.
			for (r = 1; r < rowCnt; r++) {
				double val = RMAIO.parseDouble(_probTable.getValueAt(r - 1, 0));
				percents[r - 1] = val;
				// An undefined percent ends the loop early, and the tail steps below then use row
				// r-1.
				if (!RMAConst.isValidValue(val)) {
					break;
				}
				obj = _breakPointTable.getValueAt(r - 1, 0);
				double start = RMAIO.parseDouble(obj);
				start -= val;
				breakPoints[r] = start;
				pd = new ParamDouble(start, -1);
				pd.setPrecision(precision);
				_breakPointTable.setValueAt(pd, r, 0);
			}
			// set the last one to the value for percent occurrence.
			percents[percents.length - 1] = RMAIO.parseDouble(_probTable
					.getValueAt(r - 1, 0));
			pd = new ParamDouble(0.0, -1);
			pd.setPrecision(precision);
			_breakPointTable.setValueAt(pd, r, 0);

			double[] indexValues = new double[breakPoints.length - 1];
			// When the probability column is locked, index values are the midpoints of
			// neighbouring break points: 100/60/25/0 gives 80, 42.5 and 12.5. When it can be
			// edited, the values already typed in column 1 are used.
			if (!_probTable.isCellEditable(0, 0)) {
				for (int i = 0; i < (breakPoints.length - 1); i++) {
					double val = (breakPoints[i] + breakPoints[i + 1]) / 2.0;
					indexValues[i] = val;
				}
				_probTableModel.setIndexValues(indexValues);
			} else {
				for (int i = 0; i < indexValues.length; i++) {
					indexValues[i] = RMAIO.parseDouble(_probTable.getValueAt(i,
							1));
				}
			}

			// Setting the same units again rebuilds the model's parameter and fires a data change,
			// so the table redisplays the new values.
			_probTableModel.setIndexValueUnits(_probTableModel
					.getIndexValueUnits());

			_cFFrequencyIndexTable = new CFFrequencyIndexTable();
			_cFFrequencyIndexTable.setBreakPoints(breakPoints);
			_cFFrequencyIndexTable.setIndexValues(indexValues);
			_cFFrequencyIndexTable.setNumberIndexValues(indexValues.length);
			_cFFrequencyIndexTable.setPercentOccurrence(percents);
			return;
		}

		// else we have a duration curve.

		// ok this starts a new CFFrequencyIndexTable
		_cFFrequencyIndexTable = new CFFrequencyIndexTable();

		DurationAnalysis da = (DurationAnalysis) obj;
		AnalysisResult results = da.getResults();
		if (results != null && results.getAnalysis() != null) {
			Analysis an = results.getAnalysis();
			// gather all the inputs required for the table
			CFFrequencyIndexOption type = null;
			if (an instanceof hec2.gfa.model.DurationAnalysis) {
				hec2.gfa.model.DurationAnalysis gfaAnalysis = (hec2.gfa.model.DurationAnalysis) an;
				DurationCurve dc;

				if (gfaAnalysis.getAnalysisMethod() == DurationAnalysisMethod.MANUAL) {
					dc = gfaAnalysis.getManualEntryDurationCurve();
				} else {
					List<DurationDataPartition> pList = gfaAnalysis
							.getPartitionList();
					// Only the first partition's interpolated curve is used; an empty partition
					// list leaves nothing to generate.
					if (pList.isEmpty()) {
						return;
					}
					DurationDataPartition dap = pList
							.get(0);
					dc = dap.getInterpolatedDurationCurve();
				}
				// The number of index values comes from the editor's general tab, not from
				// _indexField.
				_cFFrequencyIndexTable.setNumberIndexValues(_editor
						.getGeneralTab().getIndex());

				// get the stuff needed for each option
				if (_automaticallyRadio.isSelected()) {
					type = CFFrequencyIndexOption.AUTOMATIC;
				} else if (_fromIndexRadio.isSelected()) {
					_indexValues = new double[_probTable.getRowCount()];
					for (int i = 0; i < _probTable.getRowCount(); i++) {
						double dbl = _probTableModel.getDoubleAt(i, 1);
						// An undefined index value stops the method here, before generateTable or
						// the table refresh.
						if (RMAConst.isUndefinedValue(dbl)) {
							return;
						} else {
							_indexValues[i] = dbl;
						}
					}
					_cFFrequencyIndexTable.setIndexValues(_indexValues);
					type = CFFrequencyIndexOption.FROM_INDEX;
				} else if (_fromProbRadio.isSelected()) {
					if (!checkProbabilities()) {
						return;
					}
					// Percentages must pass checkProbabilities first, then each row must be
					// defined.
					_probs = new double[_probTable.getRowCount()];
					for (int i = 0; i < _probTable.getRowCount(); i++) {
						double dbl = _probTableModel.getDoubleAt(i, 0);
						if (RMAConst.isUndefinedValue(dbl)) {
							return;
						} else {
							_probs[i] = dbl;
						}
					}
					_cFFrequencyIndexTable.setPercentOccurrence(_probs);
					type = CFFrequencyIndexOption.FROM_PROBABILITY;
				} else if (_userSpecifiedRadio.isSelected()) {
					if (!checkProbabilities()) {
						return;
					}
					_probs = new double[_probTable.getRowCount()];
					_indexValues = new double[_probTable.getRowCount()];
					
					// User-specified needs both a defined percent and a defined index value in
					// every row.
					for (int i = 0; i < _probTable.getRowCount(); i++) {
						double dbl = _probTableModel.getDoubleAt(i, 0);
						if (RMAConst.isUndefinedValue(dbl)) {
							return;
						} else {
							_probs[i] = dbl;
						}
						dbl = _probTableModel.getDoubleAt(i, 1);
						if (RMAConst.isUndefinedValue(dbl)) {
							return;
						} else {
							_indexValues[i] = dbl;
						}
						
					}
					_cFFrequencyIndexTable.setPercentOccurrence(_probs);
					_cFFrequencyIndexTable.setIndexValues(_indexValues);
					type = CFFrequencyIndexOption.USER_DEFINED;
				}
				// generate the table
				try {
					_cFFrequencyIndexTable.generateTable(type, dc);
				} catch (GfaException e) {
					Browser.getBrowserFrame().addMessage(
							new Message(e.getMessage(), Color.red));
					System.out.println("generateTableButtonAction:" + e);
					e.printStackTrace();
					return;
				}

				// update the table
				double[] breakPoints = _cFFrequencyIndexTable
						.getBreakPoints();
				double[] indexValues = _cFFrequencyIndexTable.getIndexValues();
				double[] percents = _cFFrequencyIndexTable
						.getPercentOccurrence();
				String units = _cFFrequencyIndexTable.getIndexValueUnits();

				_probTableModel.setIndexValues(indexValues);
				_probTableModel.setProbValues(percents);
				_probTableModel.setIndexValueUnits(units);

				// clear the old breakpoint stuff
				_breakPointTable.deleteCells();
				int precision = ResultsDisplay.getInstance()
						.getPrecisionForParam(-1);
				for (int i = 0; i < breakPoints.length; i++) {
					ParamDouble pd = new ParamDouble(breakPoints[i], -1);
					pd.setPrecision(precision);
					_breakPointTable.setValueAt(pd, i, 0);
				}
				_breakPointTable.setColumnPrecision(0, ResultsDisplay
						.getInstance().getPrecisionForParam(-1));
			}
		}

		// Rebuilds the probability rows from _cFFrequencyIndexTable and the cached arrays. This
		// also runs when the selected analysis has no results.
		this.updateProbablityTable();
	}

	/**
	 * Shows the validation message in a dialog and returns false so the caller stops.
	 */
	private boolean checkProbabilities() {

		String msg = checkProbabilities(_probTableModel._probValues);
		if (msg != null) {
			JOptionPane.showMessageDialog(this, msg);
			return false;
		}
		return true;
	}

	/**
	 * check the probabilities to ensure they are defined and add to a total
	 * of 100. This function returns a message to indicate the problem or null
	 * if all is OK.
	 */
	public static String checkProbabilities(double[] values) {

		double totalDbl = 0;
		for (int r = 0; r < values.length; r++) {
			double d = values[r];
			if( d == Double.NEGATIVE_INFINITY)
			{
				String msg = SSPI18n.getI18n("CF.Analysis.Msg.NotDef").getText();
				return msg;
			}
			else if (!RMAConst.isValidValue(d)) {
				break;
			}
			totalDbl += d;
		}
		System.out.println("generateTableButtonAction:total is " + totalDbl);

		// A tolerance of 0.001 accepts rounding in typed values such as 33.333 + 33.333 + 33.334.
		if (!RmaMath.equals(totalDbl, 100, 0.001)) {
			String msg = SSPI18n.getI18n(
					"CF.Analysis.Msg.ProbTotalNot100").getText();
			return msg;
		}

		return null;
	}

	/**
	 * Does nothing unless the exceedance table holds duration-analysis results. A stored analysis
	 * is plotted through DurationAnalysisEditor. Otherwise the model's paired data are plotted as
	 * interpolated duration curves in a new window.
	 */
	private void plotAction() {

		TableModel model = _exceedenceTable.getModel();
		if (!(model instanceof DurationAnalysisPercentTableModel)) {
			return;
		}

		Object selectObj = _importDurationCurveComboBox.getSelectedItem();
		if (selectObj instanceof ManagerProxy) {
			selectObj = ((ManagerProxy) selectObj).loadManager();
		}
		if (selectObj instanceof DurationAnalysis) {
			List<DurationAnalysis> list = new ArrayList<DurationAnalysis>(1);
			list.add((DurationAnalysis) selectObj);
			SSPPlotWindow plot = DurationAnalysisEditor.plotCurveAction(list);
			plot.setTitle("Duration Curve Plot - Variable B");
			plot.getPlotpanel().setTitle(((DurationAnalysis) selectObj).getName());
			return;
		}
		// We have a duration curve with user defined values

		DurationAnalysisPercentTableModel daModel = (DurationAnalysisPercentTableModel) model;
		List<PairedDataContainer> pdcList = daModel.getStandardPairedData();

		PlotLayout pl = new PlotLayout();
		ViewportLayout viewport = pl.addViewport();
		viewport.setAxisType("X1", "Linear");
		int idx = 0;
		// Line names cycle through suffixes 1 to 4: i = 5 gives (5 % 4) + 1 = 2.
		for (int i = 0; i < pdcList.size(); i++) {
			idx = (i % 4) + 1;
			PairedDataContainer ipdc = pdcList.get(i);
			ipdc.xtype = "Percent";
			ipdc.location = "";
			// Location, date and other parts are blanked, and an ANNUAL version is dropped, so the
			// labels show little more than the parameter.
			if (ipdc.version.contains("ANNUAL")) {
				ipdc.version = "";
			}
			ipdc.date = "";
			ipdc.other = "";
			String lineName = "Interpolated Duration Curve" + idx;
			G2dLineProperties lineProps = DataTypeFactory.getFactory()
					.getLineProperties(ipdc, lineName, true);
			SSPPairedDataSet obj = new SSPPairedDataSet(ipdc,
					PlottedCurveTypes.INTERPOLATED_DURATION_CURVE);
			viewport.addCurve("Y1", obj, lineProps);
		}

		SSPPlotWindow dialog = new SSPPlotWindow(Browser.getBrowserFrame(),
				"Duration Curve Plot");
		dialog.getPlotpanel().buildComponents(pl);
		dialog.setLocationRelativeTo(Browser.getBrowserFrame());
		dialog.setVisible(true);
	}

	/**
	 * Clears the probability table and appends one row for each index row. Percent and index
	 * values come either from the cached user arrays or from _cFFrequencyIndexTable, depending on
	 * the option, and the break point is added after them. It ends by reapplying column enabling.
	 */
	public void updateProbablityTable() {

		_probTable.deleteCells();
		double[] probData = null;
		double[] indexData = null;
		double[] breakPoints = null;
		if (_cFFrequencyIndexTable != null) {
			probData = _cFFrequencyIndexTable.getPercentOccurrence();
			indexData = _cFFrequencyIndexTable.getIndexValues();
			breakPoints = _cFFrequencyIndexTable.getBreakPoints();
		}
		for (int i = 0; i < _indexField.getValue(); i++) {
			Vector<Double> row = new Vector<Double>();
			if (probData != null) {
				if (_fromProbRadio.isSelected()
						|| _userSpecifiedRadio.isSelected()) {
					row.add(_probs[i]);
				} else {
					row.add(probData[i]);
				}
			}
			if (indexData != null) {
				if (_userSpecifiedRadio.isSelected()
						|| _fromIndexRadio.isSelected()) {
					row.add(_indexValues[i]);
				} else {
					row.add(indexData[i]);
				}
			}
			if (breakPoints != null) {
				row.add(breakPoints[i]);
			}
			_probTable.appendRow(row);
		}
		radioButtonAction();
	}

	/**
	 * Copies the saved table's arrays into the model and writes its break points into the break
	 * point table at the current display precision. A null table leaves both tables as they are.
	 */
	private void fillProbablityTable(CFFrequencyIndexTable data) {

		if (data == null) {
			return;
		}

		double[] prob = data.getPercentOccurrence();
		double[] index = data.getIndexValues();
		double[] breakPoint = data.getBreakPoints();
		_probTableModel.setProbValues(prob);
		_probTableModel.setIndexValues(index);
		_probTableModel.setIndexValueUnits(_probTableModel.getIndexValueUnits());

		int precision = ResultsDisplay.getInstance().getPrecisionForParam(-1);
		if (breakPoint != null) {
			for (int r = 0; r < breakPoint.length; r++) {
				ParamDouble pd = new ParamDouble(breakPoint[r], -1);
				pd.setPrecision(precision);
				_breakPointTable.setValueAt(pd, r, 0);
			}
		}
	}

	/**
	 * data[0] holds percents and data[1] values, with the row count taken from data[1]. The sorter
	 * is removed while writing so row indexes refer to model rows rather than sorted view rows.
	 */
	private void fillDurationCurveTable(double[][] data) {

		if (data == null) {
			return;
		}
		
		RowSorter<? extends TableModel> sorter = _exceedenceTable.getRowSorter();
		_exceedenceTable.setRowSorter(null);
		for (int r = 0; r < data[1].length; r++) {
			_exceedenceTable.setValueAt(new Double(data[0][r]), r, 0);
			_exceedenceTable.setValueAt(new Double(data[1][r]), r, 1);
		}
		_exceedenceTable.setRowSorter(sorter);

	}

	/**
	 * Reads every row back into two arrays: column 0 into values[0] and column 1 into values[1].
	 * Cells may be ParamDouble, Double or text. Any empty text cell makes the whole result null.
	 */
	private double[][] getDurationCurveTable() {

		_exceedenceTable.commitEdit(true);
		double[][] values = new double[2][_exceedenceTable.getRowCount()];
		for (int r = 0; r < _exceedenceTable.getRowCount(); r++) {
			Object obj = _exceedenceTable.getValueAt(r, 0);
			if (obj instanceof ParamDouble) {
				values[0][r] = ((ParamDouble) obj).doubleValue();
			} else if (obj instanceof Double) {
				values[0][r] = ((Double) obj).doubleValue();
			} else {
				if (((String) obj).isEmpty()) {
					return null;
				}
				values[0][r] = Double.parseDouble((String) obj);
			}
			obj = _exceedenceTable.getValueAt(r, 1);
			if (obj instanceof ParamDouble) {
				values[1][r] = ((ParamDouble) obj).doubleValue();
			} else if (obj instanceof Double) {
				values[1][r] = ((Double) obj).doubleValue();
			} else {
				if (((String) obj).isEmpty()) {
					return null;
				}
				values[1][r] = Double.parseDouble((String) obj);
			}
		}
		return values;

	}

	@Override
	protected String getHelpIDString() {

		// Return the help id for this tab
		return SSPI18n.getI18n("Duration.Analysis.General.Tab.Helpid")
				.getText();
	}

	/**
	 * Loads the tab from a CoincidentFrequencyAnalysis; any other type is ignored. Order matters:
	 * radios and combo selection come first. The row count is taken from the general tab before
	 * the saved table is filled. importDurationComboBoxAction then runs last to set the exceedance
	 * model and radio enabling for the selection.
	 */
	public void fillPanel(NamedType dobj) {

		if (!(dobj instanceof CoincidentFrequencyAnalysis)) {
			return;
		}
		
		_analysis = (CoincidentFrequencyAnalysis) dobj;

		_automaticallyRadio.setSelected(_analysis.isDefinedAutomaticly());
		_fromIndexRadio.setSelected(_analysis.isDefinedFromIndexPoints());
		_fromProbRadio.setSelected(_analysis.isDefinedFromProbabilities());
		_userSpecifiedRadio.setSelected(_analysis
				.isUserSpecifiedIndexPoints());

		SSPProject proj = (SSPProject) Browser.getBrowserFrame()
				.getCurrentProject();

		ManagerProxy man = proj.getManagerProxy(_analysis
				.getDurationAnalysisName(), DurationAnalysis.class);
		// A stored name with no matching DurationAnalysis proxy leaves the current combo selection
		// unchanged.
		if (man != null) {
			_importDurationCurveComboBox.setSelectedItem(man);
		}

		// set the table and probabilities
		_cFFrequencyIndexTable = _analysis.getInputData()
				.getFrequencyIndexTable();
		_probTable.setNumRows(_editor.getGeneralTab().getIndex());
		fillProbablityTable(_cFFrequencyIndexTable);
		fillDurationCurveTable(_analysis.getDurationCurve());
		String label = _analysis.getDurationCurveLabel();

		if (label == null) {
			label = "";
		}
		_exceedenceTable.setColumnLabel(1, label);
		radioButtonAction();
		importDurationComboBoxAction();
		_probTable.setDisplayUnitsSystem(Browser.getBrowserFrame()
				.getDisplayUnitSystem());
	}

	@Override
	public String getTabname() {
		return _tabname;
	}

	/**
	 * Writes radio states, the selected analysis name, a new frequency index table built from the
	 * current cells, and the exceedance table contents into the analysis. Returns true on every
	 * path.
	 */
	public boolean savePanel(NamedType dobj) {
		CoincidentFrequencyAnalysis cfa;
		if (dobj instanceof CoincidentFrequencyAnalysis) {
			cfa = (CoincidentFrequencyAnalysis) dobj;

			cfa.setDefinedAutomaticly(_automaticallyRadio.isSelected());
			cfa.setDefinedFromIndexPoints(_fromIndexRadio.isSelected());
			cfa.setDefinedFromProbabilities(_fromProbRadio.isSelected());
			cfa.setUserSpecifiedIndexPoints(_userSpecifiedRadio
					.isSelected());

			Object obj = _importDurationCurveComboBox.getSelectedItem();
			if (obj instanceof ManagerProxy) {
				// The "None" string is saved as the name when no analysis is selected.
				cfa.setDurationAnalysisName(((ManagerProxy) obj).getName());
			} else if (obj instanceof String) {
				cfa.setDurationAnalysisName((String) obj);
			} else if (obj instanceof DurationAnalysis) {
				cfa.setDurationAnalysisName(((DurationAnalysis) obj).getName());
			}

			CFFrequencyIndexTable table = new CFFrequencyIndexTable();
			_breakPointTable.commitEdit(true);

			double[] breakPoints = getBreakPoints();
			double[] indexValues = getIndexValues();
			double[] percents = getPercentOccurrence();
			String units = "";
			if (_cFFrequencyIndexTable != null) {
				units = _cFFrequencyIndexTable.getIndexValueUnits();
			}

			table.setBreakPoints(breakPoints);
			table.setIndexValues(indexValues);
			table.setPercentOccurrence(percents);
			table.setNumberIndexValues(_indexField.getValue());

			cfa.getInputData().setFrequencyIndexTable(table);
			cfa.setDurationCurve(getDurationCurveTable());
			cfa.setDurationCurveLabel(_exceedenceTable.getColumnLabel(1));
		} else {
			cfa = _analysis;
		}

		if (cfa == null) {
			return true;
		}
		return true;
	}

	/**
	 * Returns the model's own array rather than a copy, so changes by a caller show up in the
	 * table.
	 */
	public double[] getPercentOccurrence() {

		_probTable.commitEdit(true);
		_probs = _probTableModel._probValues;
		return _probs;
	}

	/**
	 * Returns the model's own index array rather than a copy and caches it in _indexValues.
	 */
	public double[] getIndexValues() {

		_probTable.commitEdit(true);
		_indexValues = _probTableModel._indexValues;
		return _indexValues;
	}

	/**
	 * Parses every row of the break point table, including blank ones, through RMAIO.parseDouble.
	 */
	private double[] getBreakPoints() {

		_breakPointTable.commitEdit(true);

		int rowCnt = _breakPointTable.getRowCount();
		double[] breakPoints = new double[rowCnt];
		for (int i = 0; i < rowCnt; i++) {
			breakPoints[i] = RMAIO
					.parseDouble(_breakPointTable.getValueAt(i, 0));
		}
		_breakPoints = breakPoints;
		return _breakPoints;
	}

	@Override
	public void resultsPrecisionChanged(ResultsPrecision rp) {


		_probTableModel.updatePrecision();
		int precision = ResultsDisplay.getInstance()
				.getPrecisionForParam(-1);

		int rowCnt = _breakPointTable.getRowCount();
		for (int i = 0; i < rowCnt; i++) {
			Object obj =  _breakPointTable.getValueAt(i, 0);
			if (obj instanceof ParamDouble) {
				((ParamDouble)obj).setPrecision(precision);
			}
		}
		_breakPointTable.setColumnPrecision(0, precision);
		_breakPointTable.repaint();
		_exceedenceTable.repaint();
	}

	public int getIndexPrecision() {
		return _probTableModel.getIndexPrecision();
	}

	/**
	 * Two parallel arrays back the probability (column 0) and index (column 1) columns. The row
	 * count comes from _indexField, not from the arrays. Index cells are shown as ParamDouble in
	 * the units set through setIndexValueUnits.
	 */
	class ProbIndexTableModel extends AbstractRmaTableModel {

		private double[] _probValues;
		private double[] _indexValues;
		/**
		 * Stays "cfs" until setIndexValueUnits is called; createParameter runs only from that
		 * setter, so _paramDouble is null before then.
		 */
		private String _indexUnits = "cfs";
		private Parameter _indexParam;
		private int _precision = 1;
		private ParamDouble _paramDouble;
		private int _probPrecision;

		ProbIndexTableModel() {
			super();
			m_columnNames = _probIndexHeaders;
		}

		public int getIndexPrecision() {
			return _precision;
		}

		/**
		 * Returns the raw stored number. Negative infinity comes back for rows outside the
		 * probability array or columns other than 0 and 1.
		 */
		public double getDoubleAt(int row, int col) {

			if (row < 0 || _probValues == null || row >= _probValues.length) {
				return Double.NEGATIVE_INFINITY;
			}

			switch (col) {
			case 0:
				return _probValues[row];

			case 1:
				return _indexValues[row];

			default:
				return Double.NEGATIVE_INFINITY;
			}
		}

		public String getIndexValueUnits() {
			return _indexUnits;
		}

		/**
		 * Builds a Parameter from the units string, falling back to a lookup by units if the
		 * constructor throws. It then makes the template ParamDouble that getValueAt clones for
		 * each index cell. Precision, parameter id and unit system are set only when a parameter
		 * was found.
		 */
		private void createParameter(String units) {

			try {
				_indexParam = new Parameter(units);
			} catch (Exception e) {
				System.out.println("createParameter:exception " + e);
				_indexParam = Parameter.getParameterForUnitsString(units);
			}

			_paramDouble = new ParamDouble();
			if( _indexParam != null)
			{	
				_precision = ResultsDisplay.getInstance().getPrecisionForParam(-1);
				_paramDouble.setParameterId(_indexParam.getParameterId());
				_paramDouble.setPrecision(_precision);
				int unitSys = Project.getCurrentProject().getUnitSystem();
				_paramDouble.setUnitSystem(unitSys);
			}
			_probPrecision = ResultsDisplay.getInstance().getPrecisionForParam(-1);
		}
		
		/**
		 * Stores a copy, so later changes to the caller's array do not reach the table; null
		 * clears the column.
		 */
		public void setIndexValues(double[] indexValues) {

			if (indexValues == null) {
				_indexValues = null;
				return;
			}

			_indexValues = new double[indexValues.length];
			System.arraycopy(indexValues, 0, _indexValues, 0,
					_indexValues.length);
		}

		public void setProbValues(double[] probValues) {

			if (probValues == null) {
				_probValues = null;
				return;
			}

			_probValues = new double[probValues.length];
			System.arraycopy(probValues, 0, _probValues, 0, _probValues.length);
		}

		public void setIndexValueUnits(String units) {
			_indexUnits = units;
			this.createParameter(units);
			fireTableDataChanged();
		}

		/**
		 * Index precision is looked up by the parameter's own id, while probability precision uses
		 * id -1. A table refresh fires only when the index precision actually changed.
		 */
		public void updatePrecision() {
			if (_indexParam != null) {
				int precision = ResultsDisplay.getInstance()
						.getPrecisionForParam(_indexParam.getParameterId());
				if (precision != _precision) {
					_precision = precision;
					_paramDouble.setPrecision(_precision);
					fireTableDataChanged();
				}
			}

			_probPrecision = ResultsDisplay.getInstance().getPrecisionForParam(-1);
			_probTable.repaint();
		}

		@Override
		public int getRowCount() {
			return _indexField.getValue();
		}

		@Override
		public Object getValueAt(int row, int col) {

			// Rows past the stored arrays show as blank, which happens when _indexField is larger
			// than the arrays.
			if (row < 0 || _probValues == null || row >= _probValues.length) {
				return "";
			}

			switch (col) {
			case 0:
				
				return RMAIO.setPrecision2(_probValues[row], _probPrecision);

			case 1:
				// One template ParamDouble is filled with this row's value and then cloned, so
				// each returned cell keeps its own value. If no template exists, the raw double is
				// returned.
				if (row < _indexValues.length && _paramDouble != null) {
					_paramDouble.setValue(_indexValues[row]);
					_paramDouble.setPrecision(_precision);
					ParamDouble pd;
					try {
						pd = (ParamDouble) _paramDouble.clone();
					} catch (CloneNotSupportedException e) {
						return RMAIO.setPrecision2(_indexValues[row], _precision);
					}
					return pd;
				} else
					return _indexValues[row];

			default:
				return "";
			}
		}

		@Override
		public void setValueAt(Object obj, int row, int col) {

			// The first edit on an empty model allocates both arrays at the table's current row
			// count, which is the _indexField value.
			if (_probValues == null || _indexValues == null
					|| _probValues.length == 0) {
				// create new arrays
				_probValues = new double[_probTable.getRowCount()];
				_indexValues = new double[_probTable.getRowCount()];
			}

			if (row < 0 || _probValues == null || row >= _probValues.length) {
				return;
			}

			// Both columns store the parsed number; other columns are ignored.
			double d = RMAIO.parseDouble(obj);

			switch (col) {
			case 0:
				_probValues[row] = d;
				fireTableCellUpdated(row, col);
				break;

			case 1:
				_indexValues[row] = d;
				fireTableCellUpdated(row, col);
				break;

			default:
				break;
			}
		}

		/**
		 * Resizes both arrays and keeps the leading values: 3 rows grown to 5 adds two 0.0 rows,
		 * and 5 shrunk to 3 drops the last two.
		 */
		public void setRowCount(int rowCnt) {

			if (_probValues == null) {
				_probValues = new double[rowCnt];
				_indexValues = new double[rowCnt];
				fireTableDataChanged();
				return;
			}

			double[] probValues = new double[rowCnt];
			double[] indexValues = new double[rowCnt];
			int len = Math.min(_probValues.length, probValues.length);

			System.arraycopy(_probValues, 0, probValues, 0, len);
			System.arraycopy(_indexValues, 0, indexValues, 0, len);
			_probValues = probValues;
			_indexValues = indexValues;
			fireTableDataChanged();

		}

		@Override
		public boolean isCellEditable(int row, int col) {

			if (_userSpecifiedRadio.isSelected()) {
				if (_importDurationCurveComboBox.getSelectedItem() instanceof String) {
					return true;
				}
				if (col == 0) {
					return true;
				}
			} else if (_fromIndexRadio.isSelected()) {
				if (col == 1) {
					return true;
				}
			} else if (_fromProbRadio.isSelected()) {
				if (col == 0) {
					return true;
				}
			}
			return false;
		}

	}

}
