/*
 * Shows the compute timings of a chosen simulation as paired-data curves, with a small statistics
 * table beside them, read from a timings DSS file stored next to the simulation's DSS file.
 * Picking a simulation catalogs that file, fills the table from its simulation records and fills
 * the record combo. Picking a record fills the location combo, and a location or record choice
 * leads to buildPlot, which reads records on a SwingWorker and then hands them to addToPlot. Read
 * containers are kept in _pdcList with y values already in the selected time unit.
 * _currentMultiplier records that unit so a later unit change can rescale the values in place.
 * Most handlers read the current combo selections instead of taking arguments, so they depend on
 * the combos being filled in that order.
 */
package hec2.wat.plugin.dsstimecollector.results;

import com.rma.io.DssFileManagerImpl;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.swing.CheckBoxList;
import com.rma.swing.CheckableItem;

import hec.geometry.Axis;
import hec.geometry.AxisProp;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.GfxLabelItem;
import hec.gfx2d.LegendPanel;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.Viewport;
import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSPathname;
import hec.io.ArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.FileManagerImpl;
import hec.io.PairedDataContainer;
import hec.util.AnimatedWaitGlassPane;

import hec2.wat.model.WatSimulation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class TimingResultsPlotDialog
extends G2dDialog
{
	/**
	 * Display text of the record entry whose lifecycle is -1; see LifeCycleToPath.toString.
	 */
	private static final String ALL_LIFECYCLES = "<All Lifecycles>";
	/**
	 * Location entry put at the top of the location combo for a single record; addToPlot hides no
	 * curve while it is selected.
	 */
	private static final String ALL_LOCATIONS = "<All Locations>";
	private RmaJComboBox _simulationCombo;
	private RmaJComboBox _recordCombo;
	private RmaJComboBox _locationCombo;
	private RmaJCheckBox _arrangeLifecycleChk;
	private RmaJTable _statsTable;
	/**
	 * Full path of the timings DSS file for the selected simulation, set by simulationComboChanged
	 * and null while no simulation is loaded; every record read uses it.
	 */
	private String _currentDssFile;
	/**
	 * Sentinel record entry with lifecycle -1 that stands for every lifecycle record at once;
	 * handlers compare against it by identity to gather all paths and to hide the legend.
	 */
	private LifeCycleToPath _allL2p;

	/**
	 * Units for the y axis. Each constant's offset is the number of milliseconds in one unit, so a
	 * stored millisecond value v is shown as v / offset; for example, 90000 ms in Minutes is 90000
	 * / 60000 = 1.5.
	 */
	enum TimeIntervalType {
		Millis("Milliseconds", 1),
		Seconds("Seconds", 1000),
		Minutes("Minutes", 1000*60);
		
		String _name;
		int _offset;
		private TimeIntervalType(String name, int offset) {
			_name = name;
			_offset = offset;
		}
		
		@Override
		public String toString() {
			return _name;
		}
		
		public int getOffset() {
			return _offset;
		}
	};
	/**
	 * Containers currently plotted, with y values in the unit named by _currentMultiplier; cleared
	 * on record changes and refilled only by the newest buildPlot run.
	 */
	private List<PairedDataContainer> _pdcList = new ArrayList<>();
	/**
	 * The glass pane in place before the wait pane was shown
	 */
	private Component _glassPane;
	/**
	 * Wait pane shown during a build; null when none is up, which setGlassPane and resetGlassPane
	 * use as the marker.
	 */
	private AnimatedWaitGlassPane _agp;
	/**
	 * Entry for the COMPUTE record, shown as Totals; null when the catalog has none.
	 */
	private LifeCycleToPath _totalL2p;
	private RmaJComboBox _timeCombo;
	/**
	 * Unit the values in _pdcList are in now; updateContainersY multiplies by its offset to get
	 * back to milliseconds before dividing by the newly chosen unit.
	 */
	private TimeIntervalType _currentMultiplier = TimeIntervalType.Millis;
	/**
	 * Rows read from the simulation records, kept so addToPlot can put them back after it clears
	 * the table on each redraw.
	 */
	private Vector<Vector> _statsRows = new Vector<>();
	/**
	 * Counter of buildPlot calls; a background read commits its containers only if its own id
	 * still equals this value.
	 */
	private int _buildId;

	/**
	 * Controls must exist before listeners are attached; the dialog stays empty until fillForm is
	 * called.
	 */
	public TimingResultsPlotDialog()
	{
		super();
		buildControls();
		addListeners();
	}

	private void buildControls()
	{
		
		setTitle("Compute Timings");
		// Top strip holding a left column of selectors and a right statistics table; the plot
		// panel itself is inherited.
		JPanel topPanel = new JPanel(new GridBagLayout());
		getContentPane().add(topPanel, BorderLayout.NORTH);
		
		{
			JPanel leftPanel = new JPanel(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = 1;
			gbc.weightx = 1.0; gbc.weighty = 0.0; gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.insets = RmaInsets.INSETS5505;
			topPanel.add(leftPanel, gbc);

			JPanel rightPanel = new JPanel(new GridBagLayout());
			gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.BOTH; gbc.insets = RmaInsets.INSETS5505;
			topPanel.add(rightPanel, gbc);
			
			{
				JLabel label = new JLabel("Simulation:");
				gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = 1;
				gbc.weightx = 0.0; gbc.weighty = 0.0; gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE; gbc.insets = RmaInsets.INSETS5505;
				leftPanel.add(label, gbc);
				
				_simulationCombo = new RmaJComboBox();
				label.setLabelFor(_simulationCombo);
				gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.weightx = 1.0; gbc.weighty = 0.0; gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.insets = RmaInsets.INSETS5505;
				leftPanel.add(_simulationCombo, gbc);

				label = new JLabel("Record:");
				gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = 1;
				gbc.weightx = 0.0; gbc.weighty = 0.0; gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE; gbc.insets = RmaInsets.INSETS5505;
				leftPanel.add(label, gbc);
				
				_recordCombo = new RmaJComboBox();
				label.setLabelFor(_recordCombo);
				gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.weightx = 1.0; gbc.weighty = 0.0; gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.insets = RmaInsets.INSETS5505;
				leftPanel.add(_recordCombo, gbc);
				
				label = new JLabel("Location:");
				gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = 1;
				gbc.weightx = 0.0; gbc.weighty = 0.0; gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE; gbc.insets = RmaInsets.INSETS5505;
				leftPanel.add(label, gbc);
				
				_locationCombo = new RmaJComboBox();
				label.setLabelFor(_locationCombo);
				gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.weightx = 1.0; gbc.weighty = 0.0; gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.insets = RmaInsets.INSETS5505;
				leftPanel.add(_locationCombo, gbc);
				
				_arrangeLifecycleChk = new RmaJCheckBox("Arrange By Lifecycle");
				gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.weightx = 0; gbc.weighty =0.0; gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE; gbc.insets = RmaInsets.INSETS5505;
				leftPanel.add(_arrangeLifecycleChk, gbc);
				
				label = new JLabel("Show Time in:");
				gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = 1;
				gbc.weightx = 0; gbc.weighty =0.0; gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE; gbc.insets = RmaInsets.INSETS5505;
				leftPanel.add(label, gbc);
				
				// The unit combo lists the enum constants in declaration order, so index 0 is
				// Milliseconds, matching the starting value of _currentMultiplier.
				_timeCombo = new RmaJComboBox(TimeIntervalType.values());
				_timeCombo.setSelectedIndex(0);
				label.setLabelFor(_timeCombo);;
				gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.weightx = 1; gbc.weighty =0.0; gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.insets = RmaInsets.INSETS5505;
				leftPanel.add(_timeCombo, gbc);
				
			}
			{
				_statsTable = new RmaJTable(this, new String[] {"Statistic", "Time"}) {
					/*
					 * Make the table a little taller than normal
					 */
					@Override
					public Dimension getPreferredScrollableViewportSize() {
						Dimension d = super.getPreferredScrollableViewportSize();
						// Fixes the visible height at four of the enlarged rows whatever the row
						// count; extra rows scroll.
						d.height = 4*getRowHeight();
						return d;
					}
					
					/*
					 * Turn editing off
					 */
					@Override
					public boolean isCellEditable(int row, int col) {
						return false;
					}
				};
				// Column 1 holds the numeric time values; column 0 holds the statistic or record
				// name.
				_statsTable.setDoubleCellEditor(1);
				/*
				 * Make the rows a little taller
				 */
				_statsTable.setRowHeight(_statsTable.getRowHeight()+5);
				gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.anchor = GridBagConstraints.NORTHEAST; gbc.fill = GridBagConstraints.BOTH; gbc.insets = RmaInsets.INSETS5505;
				rightPanel.add(_statsTable.getScrollPane(), gbc);
			}
		}
	}

	/**
	 * Each combo listener ignores DESELECTED events, because a Swing combo fires a deselect and a
	 * select for one change and each handler should run once per new selection.
	 */
	protected void addListeners() {
		_simulationCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (ItemEvent.DESELECTED == e.getStateChange())
					return;
				simulationComboChanged();
			}
		});

		_recordCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (ItemEvent.DESELECTED == e.getStateChange())
					return;
				recordComboChanged();
			}
		});
		
		_locationCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (ItemEvent.DESELECTED == e.getStateChange())
					return;
				locationComboChanged();
			}
		});
		
		// The arrange option reworks containers that are already loaded, and reads the file only
		// when nothing is loaded yet.
		_arrangeLifecycleChk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateContainers();
			}
		});
		
		_timeCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (ItemEvent.DESELECTED == e.getStateChange())
					return;
				timeIntervalChanged();
			}
		});
	}
	
	/**
	 * Rescales the loaded containers from the old unit to the new one before _currentMultiplier is
	 * updated; setting it first would make updateContainersY multiply and divide by the same
	 * offset and leave the values as they are. Example: 90 in Seconds becomes 90 * 1000 / 60000 =
	 * 1.5 in Minutes.
	 */
	protected void timeIntervalChanged() {
		updateContainersY(_pdcList);
		addToPlot(_pdcList);
		LifeCycleToPath l2p = (LifeCycleToPath) _recordCombo.getSelectedItem();
		_gfxPanel.getLegendPanel().setVisible(l2p != _allL2p);
		_currentMultiplier = (TimeIntervalType) _timeCombo.getSelectedItem();
		updateYAxisLabel();
	}

	/**
	 * Opens the modal record picker over the record combo's own model, so its checkboxes act on
	 * the same entries, and rebuilds the plot unless the picker reports cancel.
	 */
	protected void selectRecordAction() {
		SelectRecordDialog dlg = new SelectRecordDialog(this);
		dlg.setModel(_recordCombo.getModel());
		dlg.setVisible(true);
		if (dlg.isCanceled())
			return;
		buildPlot();
	}
	
	protected void recordComboChanged() {
		// Resets the unit marker to milliseconds and drops loaded containers, since the next build
		// reads raw millisecond records.
		_currentMultiplier = TimeIntervalType.Millis;
		_pdcList.clear();
		LifeCycleToPath l2p = (LifeCycleToPath) _recordCombo.getSelectedItem();
		// The current location is captured before the location combo is refilled so it can be
		// chosen again if the new record has the same label.
		Object locationComboSelection = _locationCombo.getSelectedItem();
		if (l2p == null) {
			return;
		}
		/*
		 * See if they are the infamous "All Lifecycles" record
		 */
		boolean isAllLifecycles = l2p == _allL2p;
		_arrangeLifecycleChk.setEnabled(isAllLifecycles);
		/*
		 * We can't fill a combo will thousands of entries, 
		 * so just do the first one
		 */
		if (isAllLifecycles) {
			RmaListModel model = (RmaListModel) _recordCombo.getModel();
			for (int i = 0; i < model.getSize(); i++) {
				LifeCycleToPath l2p2 = (LifeCycleToPath) model.get(i);
				if (l2p2.isLifecycle && l2p2 != _allL2p) {
					l2p = l2p2;
					break;
				}
			}
		}
		// addAll is true only for a single record, so the All Locations choice never appears for
		// the All Lifecycles entry.
		fillLocationCombo(l2p.dssPath, !isAllLifecycles);
		if (((RmaListModel) _locationCombo.getModel()).contains(locationComboSelection)) {
			// Reselection is queued on the event thread so it runs after the events caused by
			// refilling the combo, restoring the previous location only when the new labels
			// contain it.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					_locationCombo.setSelectedItem(locationComboSelection);
					updateYAxisLabel();
				}
			});
		}
	}
	
	/**
	 * With nothing loaded it reads the file; otherwise it reworks the loaded containers in place.
	 * The y pass here converts from and to the same unit, so values keep their size.
	 */
	protected void updateContainers() {
		if (_pdcList.size() == 0) {
			buildPlot();
		} else {
			boolean byLifecycle = _arrangeLifecycleChk.isSelected();
			updateContainersY(_pdcList);
			if (byLifecycle) {
				// Arranged, the lifecycles are laid end to end along x; otherwise every
				// container's x restarts at 1, so all lifecycles overlap on ordinates 1 to n.
				incrementContainersX(_pdcList);
			} else {
				for (int i = 0; i < _pdcList.size(); i++) {
					PairedDataContainer pdc = _pdcList.get(i);
					for (int x = 0; x < pdc.xOrdinates.length; x++) {
						pdc.xOrdinates[x] = x+1;
					}
				}
			}
			addToPlot(_pdcList);
			LifeCycleToPath l2p = (LifeCycleToPath) _recordCombo.getSelectedItem();
			_gfxPanel.getLegendPanel().setVisible(l2p != _allL2p);
		}
	}

	/**
	 * Put up a glass pane and read all the records asynchronously.
	 */
	protected synchronized void buildPlot() {
		try {
			// Taking a new id first marks any run still in progress as stale, so its results are
			// dropped when it finishes.
			final int buildId = ++_buildId;
			_pdcList.clear();
			final LifeCycleToPath l2p = (LifeCycleToPath) _recordCombo.getSelectedItem();
			if (l2p == null)
				return;
			// No read starts until both a record and a location are selected.
			final String locationStr = (String) _locationCombo.getSelectedItem();
			if (locationStr == null)
				return;
			setGlassPane("Building Plot...");
			SwingWorker<Void, Integer> worker = new SwingWorker<Void, Integer>() {
	
				@Override
				public Void doInBackground() {
					List<String> pathnames;
					// Lifecycle -1 is the All Lifecycles sentinel: it gathers the path of every
					// lifecycle entry in the combo, skipping Totals (isLifecycle false) and the
					// sentinel itself.
					if (l2p.lifecycle == -1) {
						RmaListModel model = (RmaListModel) _recordCombo.getModel();
						pathnames = new ArrayList<>(model.getSize());
						// Skip the Totals and all-lifecycles records
						for (int i = 0; i < model.getSize(); i++) {
							LifeCycleToPath l2p2 = (LifeCycleToPath) model.get(i);
							if (!l2p2.isLifecycle || l2p2 == _allL2p)
								continue;
							pathnames.add(l2p2.dssPath);
						}
					} else {
						pathnames = new ArrayList<>();
						pathnames.add(l2p.dssPath);
					}
					List<PairedDataContainer> pdcList = new ArrayList<>(pathnames.size());
					DSSIdentifier dssId = new DSSIdentifier();
					dssId.setFileName(_currentDssFile);
					for (int i = 0; i < pathnames.size(); i++) {
						dssId.setDSSPath(pathnames.get(i));
						// Unreadable records and records with no curves are skipped; progress is
						// published at indices 0, 10, 20 and so on when that record is kept.
						PairedDataContainer pd = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
						if (pd != null && pd.numberCurves > 0) {
							if (i % 10 == 0) {
								publish(i);
							}
							pdcList.add(pd);
							pd.version = "";
							pd.other = "";
							pd.location = "";
							pd.xparameter= "";
						}
					}
					// Laying containers end to end needs at least two of them and the option
					// enabled, which recordComboChanged allows only for All Lifecycles.
					if (_arrangeLifecycleChk.isSelected() && _arrangeLifecycleChk.isEnabled() && pdcList.size() > 1) {
						incrementContainersX(pdcList);
					}
					// The check and the commit happen under the dialog's lock, the one buildPlot
					// holds, so a newer call cannot bump the id halfway through. With Millis set,
					// updateContainersY multiplies by 1 and divides raw values by the chosen unit,
					// e.g. 2500 ms becomes 2.5 Seconds.
					synchronized (TimingResultsPlotDialog.this) {
						if (buildId == _buildId) {
							// The records are read in milliseconds.
							_currentMultiplier = TimeIntervalType.Millis;
							updateContainersY(pdcList);
							_currentMultiplier = (TimeIntervalType) _timeCombo.getSelectedItem();
							_pdcList.addAll(pdcList);
						}
					}
					_agp.setMessage("Adding to plot...");
					return null;
				}
	
				@Override
				public void process(List<Integer> chunks) {
					if (chunks == null || chunks.isEmpty())
						return;
					int size = chunks.size();
					if (_agp != null) {
						_agp.setMessage("Reading " + chunks.get(size - 1));
					}
				}
	
				@Override
				public void done() {
					try {
						addToPlot(_pdcList);
						// Axis label and legend are set in a later event so they apply to the
						// components that buildComponents just made.
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								if (_gfxPanel != null) {
									updateYAxisLabel();
									if (_gfxPanel.getLegendPanel() != null) {
										_gfxPanel.getLegendPanel().setVisible(l2p != _allL2p);
									}
								}
							}
						});
					} finally {
						resetGlassPane();
					}
				}
			};
			worker.execute();
		} catch (Throwable e1) {
			throw e1;
		}
		
	}

	/**
	 * Update the y axis label on the first viewport
	 */
	private void updateYAxisLabel() {
		Viewport[] viewports = _gfxPanel.getViewports();
		TimeIntervalType multiplier = (TimeIntervalType) _timeCombo.getSelectedItem();
		if (viewports == null || viewports.length <= 0)
			return;
		Axis axis = viewports[0].getAxis("Y1");
		if (axis == null)
			return;
		// Nothing is labeled before a unit is known.
		if (_currentMultiplier == null)	// Not setup
			return;
		// The label uses the unit selected in the combo, which matches _currentMultiplier once a
		// build or unit change has finished.
		axis.setLabel("Time ("+multiplier._name+")");
	}

	/**
	 * Wraps each container in a data set, hides curves whose label differs from the selected
	 * location, redraws, rebuilds the table, and adds statistics only when exactly one curve is
	 * left drawn.
	 */
	private void addToPlot(List<PairedDataContainer> pdcList) {
		String locationStr = (String) _locationCombo.getSelectedItem();
		List<PairedDataSet> pdsList = new ArrayList<>(pdcList.size());
		for (int i = 0; i < pdcList.size(); i++) {
			pdsList.add(new PairedDataSet(pdcList.get(i)));
		}
		// curveCnt starts at the first set's curve count and loses one per hidden curve across all
		// sets. Example: one set with curves A, B and C and location B hides A and C, giving 1;
		// two such sets give 3 - 4 = -1, so no statistics.
		int curveCnt = 0;
		if (pdsList.size() > 0) {
			curveCnt = pdsList.get(0).getCurveCount();
		}
		LifeCycleToPath l2p = (LifeCycleToPath) _recordCombo.getSelectedItem();
		if (l2p == null)
			return;
		if (!ALL_LOCATIONS.equals(locationStr)) {
			for (int i = 0; i < pdsList.size(); i++) {
				PairedDataSet pds = pdsList.get(i);
				String[] labels = pds._pairedData.labels;
				for (int c = 0; c < labels.length; c++) {
					if (!locationStr.equals(labels[c])) {
						pds.setCurveDrawn(c, false);
						curveCnt--;
					}
				}
			}
		} else {
			// All Locations on the All Lifecycles entry forces -1, so statistics are never shown
			// for that pair.
			if (_allL2p == l2p) {
				curveCnt = -1;
			}
		}
		_gfxPanel.buildComponents(pdsList);
		// The table is rebuilt from the saved simulation rows each time so statistics from an
		// earlier draw do not pile up.
		_statsTable.deleteCells();
		for (int i = 0; i < _statsRows.size(); i++) {
			_statsTable.appendRow(_statsRows.get(i));
		}
		if (curveCnt == 1) {
			PairedDataSet pds = pdsList.get(0);
			for (int i = 0; i < pds.getCurveCount(); i++) {
				if (!pds.isCurveDrawn(i))
					continue;
				addAverageMarker(pds, i);
				break;
			}

			addStatsToPlot(pds);
		}
		// Zooming runs after buildComponents because it changes the axis of the first viewport
		// that call creates.
		zoomToData(pdsList);
	}

	/**
	 * Builds one Total curve whose value at each ordinate is the sum of the valid values of all
	 * curves there; invalid values add nothing. Example: curves [1, 2] and [3, missing] give [4,
	 * 2]. The x array is the same array object as the source set's xdata.
	 */
	private PairedDataSet buildTotalPdc(PairedDataSet pds) {
		PairedDataContainer totalPdc = new PairedDataContainer();
		
		totalPdc.numberCurves = 1;
		totalPdc.labels = new String[] {"Total"};
		totalPdc.xOrdinates = pds.xdata;
		totalPdc.numberOrdinates = pds._pairedData.numberOrdinates;
		totalPdc.xunits = pds._pairedData.xunits;
		totalPdc.yunits = pds._pairedData.yunits;
		totalPdc.yparameter = pds._pairedData.yparameter;
		totalPdc.xparameter = pds._pairedData.xparameter;
		totalPdc.yOrdinates = new double[1][totalPdc.numberOrdinates];
		for (int i = 0; i < pds._pairedData.yOrdinates.length; i++) {
			for (int j = 0; j < pds._pairedData.yOrdinates[i].length; j++) {
				if (RMAConst.isValidValue(pds._pairedData.yOrdinates[i][j]))
					totalPdc.yOrdinates[0][j] += pds._pairedData.yOrdinates[i][j];
			}
		}
		PairedDataSet totalPds = new PairedDataSet(totalPdc);
		return totalPds;
	}

	/**
	 * Statistics come from the first drawn curve only, since the loop breaks after it. The label
	 * shows min and max as stored and the average rounded to three digits, and is placed on the
	 * first viewport.
	 */
	private void addStatsToPlot(PairedDataSet pds) {
		String txt = null;
		TimeIntervalType ti = (TimeIntervalType) _timeCombo.getSelectedItem();
		for (int i = 0; i < pds.getCurveCount(); i++) {
			if (!pds.isCurveDrawn(i))
				continue;
			double[] values = pds.getYValues(i);
			double min = min(values);
			double max = max(values);
			double avg = avg(values);
			Vector row = new Vector(2);
			row.add("Minimum");
			row.add(min);
			_statsTable.appendRow(row);
			row = new Vector(2);
			row.add("Maximum");
			row.add(max);
			_statsTable.appendRow(row);
			row = new Vector(2);
			row.add("Average");
			row.add(avg);
			_statsTable.appendRow(row);
			txt = "Min:"+min +"\n"+"Max:"+max+"\n"+"Avg:" + RMAIO.setPrecision2(avg, 3);
			break;
		}
		// With no drawn curve, no rows are appended and no label is added.
		if (txt == null)
			return;
		Viewport viewport = _gfxPanel.getViewports()[0];
		Font f = viewport.getFont();
		GfxLabelItem label = new GfxLabelItem(txt, 100, 100, 2, 100, -1.0f, f, Color.black, null, true, viewport.getGraphics());
		G2dGlyph g2dGlyph = (G2dGlyph) viewport.getGlyphVector().get(0);
		viewport.addGraphLabelItem(label);
		_gfxPanel.paintGfx();
	}

	/**
	 * Averages the valid values only; with none, cnt is 0 and 0.0 / 0 gives NaN.
	 */
	private double avg(double[] values) {
		double sum = 0.0;
		int cnt = 0;
		for (int i = 0; i < values.length; i++) {
			if (!RMAConst.isValidValue(values[i]))
				continue;
			cnt++;
			sum += values[i];
		}
		return sum / cnt;
	}

	/**
	 * Starts from Double.MIN_VALUE, the smallest positive double, and skips invalid values; with
	 * none, that start value is returned.
	 */
	private double max(double[] values) {
		double max = Double.MIN_VALUE;
		for (int i = 0; i < values.length; i++) {
			if (!RMAConst.isValidValue(values[i]))
				continue;
			max = Math.max(values[i], max);
		}
		return max;
	}

	/**
	 * Skips invalid values; with none, Double.MAX_VALUE is returned.
	 */
	private double min(double[] values) {
		double min = Double.MAX_VALUE;
		for (int i = 0; i < values.length; i++) {
			if (!RMAConst.isValidValue(values[i]))
				continue;
			min = Math.min(values[i], min);
		}
		return min;
	}

	private void addAverageMarker(PairedDataSet pds1, int curveNum) {
	}

	/**
	 * Keeps the first container's x values and numbers every later ordinate on from its last x.
	 * Example: the first x ends at 5 and the next container has 5 ordinates, so they become 6 to
	 * 10 and a third starts at 11. Needs a non-empty list whose first container has ordinates.
	 */
	private void incrementContainersX(List<PairedDataContainer> pdcList) {
		PairedDataContainer pd = pdcList.get(0);
		int last = (int) pd.xOrdinates[pd.xOrdinates.length-1];
		for (int i = 1; i < pdcList.size(); i++) {
			pd = pdcList.get(i);
			for (int x = 0; x < pd.xOrdinates.length; x++) {
				pd.xOrdinates[x] = ++last;
			}
		}
	}

	/**
	 * Converts every valid y value in place from the unit in _currentMultiplier to the selected
	 * unit: it multiplies by the old offset to get milliseconds, then divides by the new one, and
	 * sets yunits to the new unit's name. When _currentMultiplier is null the values are only
	 * divided; invalid values are left as they are.
	 */
	private void updateContainersY(List<PairedDataContainer> pdcList) {
		int offset = 1;
		if (_currentMultiplier != null) {
			offset = _currentMultiplier.getOffset();
		}
		TimeIntervalType timeInterval = (TimeIntervalType) _timeCombo.getSelectedItem();
		int newMultiplier = timeInterval.getOffset();
		PairedDataContainer pd;
		for (int i = 0; i < pdcList.size(); i++) {
			pd = pdcList.get(i);
			for (int c = 0; c < pd.numberCurves; c++) {
				double[] curve = pd.yOrdinates[c];
				for (int y = 0; y < curve.length; y++) {
					if (RMAConst.isValidValue(curve[y])) {
						if (_currentMultiplier != null)
							curve[y] = curve[y] * offset;
						curve[y] = curve[y] / newMultiplier;
					}
				}
			}
			pd.yunits = timeInterval.toString();
		}
	}

	/**
	 * Finds the largest x holding a valid value on any drawn curve. Only when some drawn value is
	 * missing does it fix the x1 axis maximum at that x, cutting off trailing missing ordinates;
	 * otherwise the axis stays automatic. If every value is missing, xEnd stays -1.
	 */
	private void zoomToData(final List<PairedDataSet> pdsList) {
		int xStart = 0;
		int xEnd = -1;
		boolean hasMissingData = false;
		for (int i = 0; i < pdsList.size(); i++) {
			PairedDataSet pds = pdsList.get(i);
			double[][] ydata = pds.ydata;
			for (int c = 0; c < pds.getCurveCount(); c++) {
				if (!pds.isCurveDrawn(c))
					continue;
				for (int y = ydata[c].length-1; y >= 0; y--) {
					if (RMAConst.isValidValue(ydata[c][y]))
						xEnd = Math.max(xEnd, (int) pds.xdata[y]);
					else
						hasMissingData = true;
				}
			}
		}
		if (hasMissingData) {
			final Axis xaxis = _gfxPanel.getViewports()[0].getAxis("x1");
			xaxis.setAutomaticMaximumOff();
			AxisProp axisProp = xaxis.getAxisProp();
			axisProp.setAutomaticViewMin(false);
			axisProp.setAutomaticViewMax(false);
			axisProp.setActualMaxScaleValue(xEnd);
			xaxis.setAxisProp(axisProp);
			_gfxPanel.invalidate();
			_gfxPanel.doLayout();
			_gfxPanel.paintGfx();
			_gfxPanel.repaint();
		}
	}
	
	/**
	 * With nothing loaded this is the first location choice, so it reads the file; otherwise it
	 * only redraws, since addToPlot does the curve hiding.
	 */
	protected void locationComboChanged() {
		if (_pdcList.size() == 0) {
			buildPlot();
		} else {
			//Call addToPlot() to get rid of old, possibly not visible curves
			//from last location
			addToPlot(_pdcList);
			LifeCycleToPath l2p = (LifeCycleToPath) _recordCombo.getSelectedItem();
			LegendPanel legend = _gfxPanel.getLegendPanel();
			if (legend != null)
				legend.setVisible(l2p != _allL2p);
		}
	}

	protected void simulationComboChanged() {
		ManagerProxy proxy = (ManagerProxy) _simulationCombo.getSelectedItem();
		// Record and location lists, plot and file path are cleared before anything else, so a
		// null or absent simulation leaves the dialog empty.
		clearCombos();
		clearPlot();
		_currentDssFile = null;
		if (proxy == null)
			return;
		WatSimulation sim = (WatSimulation) proxy.getManager();
		if (sim == null)
			return;
		// The timings file is the top simulation DSS file's directory and base name plus
		// Timings.dss, e.g. dir/run.dss gives dir/runTimings.dss.
		String dssFile = sim.getTopSimultionDssFile();
		String fileName = RMAIO.getFileNameNoExtension(dssFile);
		String dir = RMAIO.getDirectoryFromPath(dssFile);
		dssFile = RMAIO.concatPath(dir, fileName);
		dssFile = dssFile.concat("Timings.dss");
		_currentDssFile = dssFile;
		if (FileManagerImpl.getFileManager().fileExists(dssFile)) {
			Vector<CondensedReference> catalog = DssFileManagerImpl.getDssFileManager().getCondensedCatalog(dssFile);
			fillSimulationTable(dssFile, catalog);
			List<LifeCycleToPath> lifecycles = findLifecyclesFromCatalog(catalog);
			RmaListModel newModel = new RmaListModel(false, lifecycles);
			_recordCombo.setModel(newModel);
			// Selection is deferred to the event thread. When a COMPUTE record exists the list
			// starts with Totals, which is chosen; otherwise index 1 is chosen when the list has
			// more than one entry, which skips the All Lifecycles sentinel at index 0.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					LifeCycleToPath l2p = (LifeCycleToPath) newModel.get(0);
					if (!l2p.isLifecycle)
						_recordCombo.setSelectedIndex(0);
					else if (newModel.size() > 1)
						_recordCombo.setSelectedIndex(1);
				}
			});
		} else {
			JOptionPane.showMessageDialog(this, "There are no compute timings saved for the selected simulation", "No Timings", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
	}
	
	/**
	 * Rebuilds the table and _statsRows from every record whose D part is simulation, naming each
	 * row by the record's F part.
	 */
	private void fillSimulationTable(String dssFile, Vector<CondensedReference> catalog) {
		_statsTable.deleteCells();
		_statsRows.clear();
		DSSPathname pathname = new DSSPathname();
		List<LifeCycleToPath> lifeCycles = new ArrayList<>();
		for (int i = 0; i < catalog.size(); i++) {
			pathname.setPathname(catalog.get(i).getNominalPathname());
			if (!"simulation".equalsIgnoreCase(pathname.dPart()))
				continue;
			addToTable(dssFile, pathname.getPathname(), pathname.fPart());
		}
	}
	
	/**
	 * Reads the record's array and adds its first element as the time; for any other array type
	 * the row holds only the name. Unreadable records add no row.
	 */
	private void addToTable(String dssFile, String path, String name) {
		DSSIdentifier dssId = new DSSIdentifier(dssFile, path);
		ArrayContainer ac = DssFileManagerImpl.getDssFileManager().readArrayContainer(dssId);
		if (ac == null)
			return;
		Vector row = new Vector(2);
		row.add(name);
		int type = ac.getArrayType();
		switch (type) {
		case 90: // integer array
			row.add(ac.getIntArray()[0]);
			break;
		case 92: // double array
			row.add(ac.getDoubleArray()[0]);
			break;
		}
		_statsRows.add(row);
		_statsTable.appendRow(row);
	}

	/**
	 * Builds the record list: one entry per LIFECYCLE record with a valid numeric collection
	 * sequence, plus the COMPUTE record as Totals. Each lifecycle entry's index is the lifecycle of
	 * its collection sequence. The location combo is filled from the first lifecycle that has curves.
	 */
	private List<LifeCycleToPath> findLifecyclesFromCatalog(Vector<CondensedReference> catalog) {
		List<LifeCycleToPath> lifeCycles = new ArrayList<>(catalog.size());
		DSSPathname pathname = new DSSPathname();
		boolean locFilled = false;
		_totalL2p = null;
		for (int i = 0; i < catalog.size(); i++) {
			CondensedReference ref = catalog.get(i);
			String path = ref.getNominalPathname();
			pathname.setPathname(path);
			if ("LIFECYCLE".equalsIgnoreCase(pathname.dPart())) {
				String fpart = pathname.getCollectionSequence();
				if (fpart == null || fpart.isEmpty())
					continue;
				// F parts that do not parse to a valid number are skipped.
				int lifeCycle = RMAIO.parseInt(fpart);
				if (!RMAConst.isValidValue(lifeCycle))
					continue;
				if (!locFilled)
					locFilled = fillLocationCombo(pathname.getPathname(), false);
				LifeCycleToPath l2p = new LifeCycleToPath(lifeCycle, path, true);
				lifeCycles.add(l2p);
			} else if ("COMPUTE".equalsIgnoreCase(pathname.dPart())) {
				_totalL2p = new LifeCycleToPath(0, path, false);
				_totalL2p.setSelected(true);
			}
		}
		// The sentinel is rebuilt for each catalog but left out of the list at 10000 or more
		// lifecycles, so All Lifecycles is not offered for such files.
		_allL2p = new LifeCycleToPath(-1, "//*/EVENT-TIME/LIFECYCLE/*/*/", true);
		if (lifeCycles.size() < 10000) {
			lifeCycles.add(0, _allL2p);
		}
		if (_totalL2p != null)
			lifeCycles.add(0, _totalL2p);
		return lifeCycles;
	}
	
	/**
	 * Replaces the location list with the curve labels of the given record and returns true;
	 * returns false and leaves the combo alone when the record is unreadable or has no curves.
	 * With addAll, All Locations sits at index 0, so the final setSelectedIndex(0) keeps it
	 * selected; otherwise the first label is selected.
	 */
	private boolean fillLocationCombo(String pathname, boolean addAll) {
		DSSIdentifier dssId = new DSSIdentifier(_currentDssFile, pathname);
		PairedDataContainer pd = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
		if (pd == null || pd.numberCurves == 0)
			return false;
		RmaListModel newModel = new RmaListModel(false, pd.labels);
		_locationCombo.setModel(newModel);
		if (addAll) {
			_locationCombo.insertItemAt(ALL_LOCATIONS, 0);
			_locationCombo.setSelectedItem(ALL_LOCATIONS);
		}
		_locationCombo.setSelectedIndex(0);
		return true;
	}

	private void clearPlot() {
		getPlotpanel().clearPanel();
	}

	/**
	 * Empty models leave nothing selected, so the record and location handlers see null and
	 * return.
	 */
	private void clearCombos() {
		_recordCombo.setModel(new RmaListModel(true));
		_locationCombo.setModel(new RmaListModel(true));
	}

	/**
	 * Lists the current project's simulations. A single simulation is selected at once, which
	 * triggers simulationComboChanged; otherwise the plot is cleared for the user to pick. With no
	 * project the form is left untouched.
	 */
	public void fillForm() {
		Project proj = Project.getCurrentProject();
		if (proj.isNoProject())
			return;
		List<ManagerProxy> simProxyList = proj.getManagerProxyListForType(WatSimulation.class);
		RmaListModel newModel = new RmaListModel(true, simProxyList);
		_simulationCombo.setModel(newModel);
		if (newModel.size() == 1) {
			_simulationCombo.setSelectedIndex(0);
		} else {
			clearPlot();
		}
	}
	
	/**
	 * Cover the dialog with an animated wait pane showing the given message
	 */
	public void setGlassPane(String msg) {
		// The original pane is saved only when no wait pane is up, so a second call never saves a
		// wait pane as the pane to restore.
		if (_agp == null)
			_glassPane = getGlassPane();
		_agp = new AnimatedWaitGlassPane();

		_agp.setColor(Color.BLACK);
		setGlassPane(_agp);
		_agp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		_agp.setMessage(msg);
		_agp.setActive(true);
		_agp.setVisible(true);
	}
	
	/**
	 * Puts back the pane saved by setGlassPane and forgets both; does nothing when no wait pane
	 * was set up.
	 */
	public void resetGlassPane() {
		if (_agp == null || _glassPane == null)
			return;
		_agp.setCursor(Cursor.getDefaultCursor());
		_agp.setActive(false);
		_agp.setVisible(false);
		setGlassPane(_glassPane);
		_agp = null;
		_glassPane = null;
	}
	
	/**
	 * Record combo entry. Lifecycle -1 with isLifecycle true is the All Lifecycles sentinel,
	 * lifecycle 0 with isLifecycle false is Totals, and other entries hold the lifecycle number
	 * read from the collection sequence. compareTo orders entries by lifecycle number alone.
	 */
	public class LifeCycleToPath extends CheckableItem
	implements Comparable<LifeCycleToPath>
	{
		int lifecycle;
		String dssPath;
		boolean isLifecycle;

		public LifeCycleToPath(int index, String path, boolean isLc) {
			super(path);
			lifecycle = index;
			dssPath = path;
			isLifecycle = isLc;
		}

		public String toString() {
			if (lifecycle == -1)
				return ALL_LIFECYCLES;
			if (isLifecycle)
				return String.valueOf("LifeCycle:"+lifecycle);
			return "Totals";
		}

		@Override
		public int compareTo(LifeCycleToPath that) {
			return lifecycle < that.lifecycle ? -1 : (lifecycle == that.lifecycle ? 0 : 1);
		}
	}
	
	/**
	 * Modal list of checkboxes over the record entries; because setVisible blocks until the dialog
	 * hides, the caller can read isCanceled right after it returns.
	 */
	public class SelectRecordDialog extends RmaJDialog {
		private RmaJTable _recTable;
		private ButtonCmdPanel _cmdPanel;
		protected boolean _canceled;
		private CheckBoxList _recList;

		public SelectRecordDialog(Frame parent) {
			super(parent, true);
			buildControls();
			addListeners();
			setSize(400,500);
			setLocationRelativeTo(getParent());
		}
		
		protected void buildControls() {
			getContentPane().setLayout(new GridBagLayout());
			setTitle("Select Records to Display");
			_recList = new CheckBoxList();
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.BOTH; gbc.insets = RmaInsets.INSETS5505;
			getContentPane().add(new JScrollPane(_recList), gbc);
			_cmdPanel = new ButtonCmdPanel(12);
			gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0; gbc.weighty = 0.0; gbc.anchor = GridBagConstraints.SOUTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.insets = RmaInsets.INSETS5505;
			getContentPane().add(_cmdPanel, gbc);
		}
		
		/**
		 * The list uses the given model directly, so checking an item changes the entry that model
		 * holds.
		 */
		public void setModel(ComboBoxModel model) {
			_recList.setModel(model);
		}

		protected void addListeners() {
			_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
				public void buttonCmdActionPerformed(ActionEvent e) {
					switch (e.getID()) {
						case 4: {
							_canceled = false;
							setVisible(false);
							break;
						}
						case 8: {
							_canceled = false;
							setVisible(false);
							break;
						}
					}
				}
			});
		}

		public boolean isCanceled() {
			return _canceled;
		}

	}
}
