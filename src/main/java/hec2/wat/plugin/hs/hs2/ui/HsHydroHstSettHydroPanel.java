/*
 * Edits the hydrograph settings of a hydrologic sampling setup in a Swing panel. It covers which
 * locations supply hydrographs, the ranking location and duration, an uncertainty method with a
 * user-defined count, and a list of exceedance probabilities shown next to their return periods.
 * Most user actions push their change to the HsHydroHstSettingsPanel found as this panel's
 * parent's parent. If that ancestor is absent they stop quietly, and if it has another type they
 * print an error. fillPanel loads controls from an HsHydroHst. savePanel first calls saveToTable
 * to copy control state into the cached fields, then writes those fields to the settings object.
 */
package hec2.wat.plugin.hs.hs2.ui;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.gui.MoverDialog;
import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.model.DataStruct;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSettHydroData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJPanel;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.DecimalCellRenderer;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;
import rma.util.RMAUtil;

public class HsHydroHstSettHydroPanel extends JPanel
{

	private static final long serialVersionUID = -3000012884648679451L;

	private RmaJButton _selHydroButton;
	
	private RmaJComboBox _rankLocCombo;
	
	private RmaJComboBox _rankDurCombo;
	
	private RmaJRadioButton _uncertHistRecRadio;
	
	private RmaJRadioButton _uncertUserDefRadio;

	private RmaJRadioButton _uncertNoneRadio;
	
	private JPanel _uncertUserPanel;
	
	private RmaJIntegerField _uncertUserYORFld;

	private RmaJTable _exceedProbTable;

	private RmaJButton _newExceedProbButton;

	private RmaJButton _delExceedProbButton;

	/**
	 * Ranking location last read from the combo, kept as "" rather than null;
	 * rankLocComboListChangedAction uses it to keep the same selection after the combo's list is
	 * replaced.
	 */
	private String _selRankHydroLocation;

	/**
	 * Ranking duration last read from the duration combo, whose items are Integer values.
	 */
	private int _selRankHydroDuration;

	/**
	 * Set by saveToTable to "Historical_Record", "User_Defined" or "None", the same strings
	 * fillPanel recognizes.
	 */
	private String _uncertMethod;

	/**
	 * Value copied from the user-defined field by saveToTable; only saved, never read back here.
	 */
	private int _uncertUserYOR;

	/**
	 * Exceedance probabilities behind the table: fillExceedProbTable writes element i to row i,
	 * and delExceedProbAction relies on that to map a selected row back to its value. Each
	 * addition re-sorts it in descending order.
	 */
	private List<Double> _sortedEPList = new ArrayList<Double>();

	/**
	 * Marks forecast locations in the mover dialog lists; prefixHydroList adds it and
	 * parseHydroArray strips it again.
	 */
	private static final String FCST_PREFIX = "~FCST: ";
	
	
	/**
	 * Controls must exist before listeners are attached to them, so initControls runs first.
	 */
	public HsHydroHstSettHydroPanel()
	{
		initControls();
		addListeners();
	}
	
	
	/**
	 * The combo listeners run on every item event, including the deselect and select pair Swing
	 * sends for one change and programmatic selections, and each one marks the panel modified.
	 */
	private void addListeners()
	{
		_selHydroButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				selHydroAction();
			}
		});
		
		_rankLocCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				rankLocComboChangedAction();
				setModified(true);
			}
		});
		
		_rankDurCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				rankDurComboChangedAction();
				setModified(true);
			}
		});
		
		// One listener shared by the three uncertainty radios; it only toggles whether the
		// user-defined count can be edited.
		ActionListener alUncert = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				usrRadioAction();
			}
		};
		
		_uncertHistRecRadio.addActionListener(alUncert);

		_uncertUserDefRadio.addActionListener(alUncert);

		_uncertNoneRadio.addActionListener(alUncert);

		_newExceedProbButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				newExceedProbAction();
			}
		});

		_delExceedProbButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				delExceedProbAction();
			}
		});

		// Keeps the delete button enabled only while a row inside the list range is selected.
		_exceedProbTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent e)
					{
						selExceedProbAction();
					}
				});
	}


	/**
	 * Lets the user pick hydrograph locations from the project's computation points. Forecast
	 * locations are shown with FCST_PREFIX. The loop below confirms any removals, and the result
	 * is then pushed to the forecast panel and to setHydroList. Nothing changes if there are no
	 * points, the settings panel cannot be found, or the user cancels or declines.
	 */
	protected void selHydroAction()
	{
		List<String> compPtList;
		// With no open project the list stays empty, and the error dialog below is shown.
		Project p = Browser.getBrowserFrame().getCurrentProject();
		if(p != null && !p.isNoProject())
		{
			CommonDataListContainer proj = (CommonDataListContainer) p;
			CommonDataList compPtDataList = proj.getCommonDataList(
					"hec.watershed.model.ComputationPoint");
			DataStruct[] compPtArray = compPtDataList.getObjectArray();
			compPtList = new ArrayList<String>(compPtArray.length);
			for(int i = 0; i < compPtArray.length; i++)
			{
				// Index i always equals the current size here, so this simply appends in array
				// order.
				compPtList.add(i, compPtArray[i].toString());
			}
		}
		else
		{
			compPtList = new ArrayList<String>(0);
		}
		
		// Make sure there are computation points to choose from
		if(compPtList.size() == 0)
		{
			JOptionPane.showMessageDialog(this,
					HydrologicSamplingI18n.getI18n(
							"HSPane.NoCcp.Messg").getText(),
							HydrologicSamplingI18n.getI18n(
									"HSPane.NoCcp.Title").getText(),
									JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The settings panel is expected two levels up; the same lookup is repeated in each method
		// that talks to it.
		Container parentPanel = getParent();
		Container grandpaPanel = null;
		List<String> hydroList = null;
		List<String> fcstList = null;
		if(parentPanel != null)
			grandpaPanel = parentPanel.getParent();
		if(grandpaPanel == null)
			return;

		HsHydroHstSettingsPanel settPanel;
		if(grandpaPanel instanceof HsHydroHstSettingsPanel)
		{
		    settPanel =
		        (HsHydroHstSettingsPanel)grandpaPanel;
		    hydroList = settPanel.getHydroList();
		    fcstList = settPanel.getFcstList();
		}
		else
		{
			System.out.println("HsHydroHstSettHydroPanel: " +
					"selHydroAction Error: Panel hierarchy error");
			return;
		}

		if(hydroList == null || fcstList == null)
		{
			System.out.println("HsHydroHstSettHydroPanel: " +
					"selHydroAction Error: Null location list");
			return;
		}

		// Prefix the forecast locations that have already been selected
		List<String> pHydroList = prefixHydroList(hydroList, fcstList);
		// Prefix the available locations
		compPtList = prefixHydroList(compPtList, fcstList);

		// Choose hydrographs
		MoverDialog movCPtsDialog =
		    new MoverDialog(Browser.getBrowserFrame(), true);
		// Both lists passed to setData go through prefixHydroList, so a forecast location shows
		// with the prefix in whichever list it sits.
		movCPtsDialog.setIconImage(RmaImage.loadURLImage(this,
				HydrologicSamplingPlugin.getIconPath()));
		movCPtsDialog.setDesc(HydrologicSamplingI18n.getI18n(
						"HSPanel.Label.SelHydr").getText());
		movCPtsDialog.setAvailableListLabel(HydrologicSamplingI18n.getI18n(
				"HSPanel.Label.AvlbLocs").getText());
		movCPtsDialog.setSelectedListLabel(HydrologicSamplingI18n.getI18n(
				"HSPanel.Label.SeldLocs").getText());
		movCPtsDialog.setSortEnabled(true);
		movCPtsDialog.setData(compPtList, pHydroList);

		// Warn about removed locations and forecast locations and let the
		// user continue, reselect (cancel) or abort (no).
		List<String> delHydroList = new ArrayList<String>();
		List<String> newFcstList = new ArrayList<String>();
		List<String> delFcstList = new ArrayList<String>();
		Object[] selLocs = null;
		int cont = JOptionPane.CANCEL_OPTION;
		// CANCEL in the warning dialog reopens the mover dialog with its current state, so the
		// user can reselect. YES goes on, and NO or a dialog closed without a choice
		// (CLOSED_OPTION) drops the whole change.
		while(cont == JOptionPane.CANCEL_OPTION)
		{
			// The dialog is modal, so this blocks until the user closes it; reopening after CANCEL
			// keeps the user's last choice.
			movCPtsDialog.setVisible(true);
			if(movCPtsDialog.isCanceled())
			{
				return;
			}
			delHydroList.clear();
			newFcstList.clear();
			delFcstList.clear();
			// parseHydroArray rewrites prefixed entries of selLocs in place to bare names, so the
			// removeAll below and the later setHydroList compare and store plain location names.
			selLocs = movCPtsDialog.getSelectedObjects();
			// Example: a selection of "A" and "~FCST: B" gives newFcstList ["B"] and leaves
			// selLocs as "A", "B".
			newFcstList.addAll(parseHydroArray(selLocs));

			// Old forecast locations that no longer appear with the prefix among the selected
			// entries.
			delFcstList.addAll(fcstList);
			delFcstList.removeAll(newFcstList);

			// Previously selected locations missing from the new selection; with hydroList
			// ["A","B","C"] and selLocs "A","B", this is ["C"].
			delHydroList.addAll(hydroList);
			delHydroList.removeAll(Arrays.asList(selLocs));

			// Assemble the warning
			String warning = "";
			// Each removed location adds one line, plus a second line when it was also a forecast
			// location.
			for(String s: delHydroList)
			{
				warning += HydrologicSamplingI18n.getI18n(
								"HSPane.HyDelWrn.Messg").format(s);
				if(delFcstList.contains(s))
				{
					warning += HydrologicSamplingI18n.getI18n(
							"HSPane.HFDelWrn.Messg").format(s);
				}
			}

			// An empty warning means nothing was removed, so the loop ends with OK_OPTION without
			// asking; OK_OPTION has the same value as YES_OPTION, so both reach the update below.
			if(!warning.equals(""))
			{
				warning += HydrologicSamplingI18n.getI18n(
								"HSPane.LocCont.Messg").getText();
				cont = JOptionPane.showConfirmDialog(this, warning,
						HydrologicSamplingI18n.getI18n(
								"HSPane.LocSelWrn.Title").getText(),
								JOptionPane.YES_NO_CANCEL_OPTION);
			}
			else
			{
				cont = JOptionPane.OK_OPTION;
			}
		}
		movCPtsDialog.dispose();
		if(cont == JOptionPane.NO_OPTION || cont == JOptionPane.CLOSED_OPTION)
			return;

		// The forecast panel gets the forecast names that survived before the hydrograph list is
		// replaced.
		if(settPanel.getSettFcstPanel() != null)
		{
			settPanel.getSettFcstPanel().setFcstList(newFcstList);
		}

		// Update the panel with the selected locations
		Arrays.sort(selLocs);
		List<String> selHydroList = new ArrayList<String>();
		for(int i = 0; i < selLocs.length; i++)
		{
			selHydroList.add(selLocs[i].toString());
		}
		setHydroList(selHydroList);
	}


	/**
	 * Sorts the given list itself, then returns its plain names in order followed by the forecast
	 * names with FCST_PREFIX, also in order; null entries are dropped. Example: ["C","A","B"] with
	 * forecast ["B"] returns ["A","C","~FCST: B"].
	 */
	private List<String> prefixHydroList(
			List<String> hydroList, List<String> fcstList)
	{
		Collections.sort(hydroList);

		int size = hydroList.size();
		List<String> hList = new ArrayList<String>(size);
		List<String> fList = new ArrayList<String>(size);
		for(int j = 0; j < size; j++)
		{
			String locName = hydroList.get(j);
			if(locName != null)
			{
				if(fcstList.contains(locName))
				{
					fList.add(HsHydroHstSettHydroPanel.FCST_PREFIX + locName);
				}
				else
				{
					hList.add(locName);
				}
			}
		}
		hList.addAll(fList);

		return hList;
	}


	/**
	 * For each entry, a non-empty result from RMAIO.getParam with FCST_PREFIX counts as a forecast
	 * name. That name replaces the entry in the caller's array and is added to the returned list;
	 * other entries are left as they were.
	 */
	private List<String> parseHydroArray (Object[] hydroArray)
	{
		List<String> fList = new ArrayList<String>();
		for(int i = 0; i < hydroArray.length; i++)
		{
			String par = RMAIO.getParam(hydroArray[i].toString() ,
									FCST_PREFIX);
			if(!par.equals(""))
			{
				hydroArray[i] = par;
				fList.add(par);
			}
		}

		return fList;
	}


	/**
	 * saveToTable runs first so _selRankHydroLocation holds the current ranking choice before the
	 * combo model is replaced. rankLocComboListChangedAction can then restore it, and the new list
	 * is also handed to the settings panel.
	 */
	public void setHydroList(List<String> hList)
	{
		saveToTable();
		
		RmaListModel hlModel = new RmaListModel(false, hList);
		_rankLocCombo.setModel(hlModel);
		rankLocComboListChangedAction();

	    Container parentPanel = getParent();
	    Container grandpaPanel = null;
	    if(parentPanel != null)
	    {
			grandpaPanel = parentPanel.getParent();
	    }

	    if(grandpaPanel == null)
	    	return;

	    if(grandpaPanel instanceof HsHydroHstSettingsPanel)
	    {
	        HsHydroHstSettingsPanel settPanel =
	            (HsHydroHstSettingsPanel)grandpaPanel;
	        settPanel.setHydroList(hList);
	    }
	    else
	    {
	    	System.out.println("HsHydroHstSettHydroPanel: " +
	    			"selHydroAction Error: Panel hierarchy error");
	    }
	}


	/**
	 * Keeps the previous ranking location if it is still in the list, otherwise picks the first
	 * entry; an empty list gives -1. Example: previous "B" with new list ["A","C"] selects "A".
	 */
	protected void rankLocComboListChangedAction()
	{
		List<String> hydroList =
				((RmaListModel)_rankLocCombo.getModel()).getList();

		int index = hydroList.indexOf(_selRankHydroLocation);
		if(index == -1 && !hydroList.isEmpty())
		{
			// Pick first one by default
			index = 0;
		}

		// If the index is already selected, setSelectedIndex would send no item event, so the
		// change action is called directly to still notify the settings panel.
		if(_rankLocCombo.getSelectedIndex() == index)
		{
			rankLocComboChangedAction();
		}
		else
		{
			_rankLocCombo.setSelectedIndex(index);
		}
		_rankLocCombo.repaint();
	}


	/**
	 * Reads the chosen ranking location, with null stored as "", and passes it to the settings
	 * panel's updateRankLoc.
	 */
	protected void rankLocComboChangedAction()
	{
		_selRankHydroLocation = (String) _rankLocCombo.getSelectedItem();
		if(_selRankHydroLocation == null)
		{
			_selRankHydroLocation = "";
		}
		
		Container parentPanel = getParent();
		Container grandpaPanel = null;
		if(parentPanel != null)
		{
			grandpaPanel = parentPanel.getParent();
		}
		if(grandpaPanel == null)
		{
			return;
		}

		if(grandpaPanel instanceof HsHydroHstSettingsPanel)
		{
			HsHydroHstSettingsPanel settPanel =
			    (HsHydroHstSettingsPanel)grandpaPanel;
			settPanel.updateRankLoc(_selRankHydroLocation);
		}
		else
		{
			System.out.println("HsHydroHstSettHydroPanel: " +
					"rankLocComboChangedAction Error: Panel hierarchy error");
		}
	}


	/**
	 * Reads the chosen duration as an Integer and passes it to the settings panel's updateRankDur.
	 */
	protected void rankDurComboChangedAction()
	{
		_selRankHydroDuration = ((Integer) _rankDurCombo.getSelectedItem());
		
		Container parentPanel = getParent();
		Container grandpaPanel = null;
		if(parentPanel != null)
		{
			grandpaPanel = parentPanel.getParent();
		}
		if(grandpaPanel == null)
		{
			return;
		}

		if(grandpaPanel instanceof HsHydroHstSettingsPanel)
		{
			HsHydroHstSettingsPanel settPanel =
			    (HsHydroHstSettingsPanel)grandpaPanel;
			settPanel.updateRankDur(_selRankHydroDuration);
		}
		else
		{
			System.out.println("HsHydroHstSettHydroPanel: " +
					"rankDurComboChangedAction Error: Panel hierarchy error");
		}
	}
	
	
	/**
	 * The field holding the user-defined count is usable only while the user-defined radio is
	 * selected.
	 */
	protected void usrRadioAction()
	{
		_uncertUserPanel.setEnabled(_uncertUserDefRadio.isSelected());
	}
	
	
	/**
	 * Opens a small modal dialog for one new exceedance probability. On OK the value is rejected
	 * if it is already listed, checked before the range, or if it is NaN, infinite, or outside
	 * 0.0001 to 1.0. Otherwise it is added, the list is re-sorted descending, the table is rebuilt
	 * with the new row selected, and the list is pushed to the settings panel.
	 */
	protected void newExceedProbAction() 
	{
		final RmaJDialog dialog = new RmaJDialog(Browser.getBrowserFrame(),
				HydrologicSamplingI18n.getI18n("HSPanelEP.Title.NewEP").getText(), true);
		dialog.setLayout(new GridBagLayout());
		dialog.setIconImage(RmaImage.loadURLImage(
				this, HydrologicSamplingPlugin.getIconPath()));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ExcProb").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.WEST;
		dialog.add(label, gbc);

		final RmaJDecimalField newEPFld = new RmaJDecimalField();
		label.setLabelFor(newEPFld);
		gbc.gridx++;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		dialog.add(newEPFld, gbc);

		RmaJPanel buttonPanel = new RmaJPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		dialog.add(buttonPanel, gbc);

		RmaJButton okButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanelEP.Label.OK").getText());
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		buttonPanel.add(okButton, gbc);

		RmaJButton cancelButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanelEP.Label.Cancel").getText());
		gbc.gridx++;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		buttonPanel.add(cancelButton, gbc);

		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The dialog is hidden before the checks, so it is not reopened when a value is
				// rejected.
				dialog.setVisible(false);
				double ep = newEPFld.getValue();

				// List.contains compares with Double.equals, so only an exactly equal value counts
				// as a duplicate.
				if(_sortedEPList.contains(ep))
				{
					JOptionPane.showMessageDialog(dialog,
							HydrologicSamplingI18n.getI18n("HSPane.EPExist.Messg").format(
									String.format("%.4f", ep)),
							HydrologicSamplingI18n.getI18n("HSPane.EPMessg.Title").getText(),
							JOptionPane.ERROR_MESSAGE);
				}
				else if (Double.isNaN(ep) || Double.isInfinite(ep) ||
						ep < 0.0001 || ep > 1.0)
				{
					JOptionPane.showMessageDialog(dialog,
							HydrologicSamplingI18n.getI18n("HSPane.EPRange.Messg").format(
									String.format("%.4f", ep)),
									HydrologicSamplingI18n.getI18n("HSPane.EPMessg.Title").getText(),
									JOptionPane.ERROR_MESSAGE);
				}
				else
				{

					_sortedEPList.add(ep);
					Collections.sort(_sortedEPList, Collections.reverseOrder());

					// Example: adding 0.2 to [0.5, 0.1] gives [0.5, 0.2, 0.1], so row 1 is
					// selected.
					int row = _sortedEPList.indexOf(ep);

			    	buildExceedProbTable();
			    	fillExceedProbTable();
					_exceedProbTable.setSelectedIndices(new int[]{row});

					setModified(true);
					updateSynthYrsExceedProbs();
				}
			}
		});

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dialog.setVisible(false);
			}
		});


		dialog.pack();
		// The fixed size replaces whatever pack computed.
		dialog.setSize(240, 120);
		dialog.setLocationRelativeTo(getParent());
		dialog.setVisible(true);
	}
	
	
	/**
	 * Removes the selected probability. If the settings panel reports it in use, a yes/no warning
	 * is shown first; YES has the same value as OK_OPTION, while NO or closing the dialog keeps
	 * it.
	 */
	protected void delExceedProbAction() 
	{
		int row = _exceedProbTable.getSelectedRow();
		if(row >= 0 && row < _sortedEPList.size())
		{
			double ep = _sortedEPList.get(row);
			int confirmDelete = JOptionPane.OK_OPTION;

			if(isExceedProbUsed(ep))
			{
				String warning =
					HydrologicSamplingI18n.getI18n("HSPane.EPUsed1.Messg").format(String.format("%.4f", ep)) +
					HydrologicSamplingI18n.getI18n("HSPane.EPUsed2.Messg").getText() +
					HydrologicSamplingI18n.getI18n("HSPane.EPUsed3.Messg").getText();
				confirmDelete = JOptionPane.showConfirmDialog(this, warning,
						HydrologicSamplingI18n.getI18n("HSPane.EPMessg.Title").getText(),
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			}

			if(confirmDelete == JOptionPane.OK_OPTION)
			{
				_sortedEPList.remove(row);
		    	buildExceedProbTable();
		    	fillExceedProbTable();
				// Keeps the selection at the same row, or the new last row: deleting row 2 of
				// three selects row 1. When the list becomes empty the value is -1.
				_exceedProbTable.setSelectedIndices(new int[]{Math.min(row,_sortedEPList.size()-1)});
				setModified(true);
				
				updateSynthYrsExceedProbs();
			}
		}
	}
	
	
	/**
	 * Asks the settings panel whether the probability is used; false when that panel cannot be
	 * found.
	 */
	public boolean isExceedProbUsed(double exceedProb)
	{
	    Container parentPanel = getParent();
	    Container grandpaPanel = null;
	    if(parentPanel != null)
	    {
			grandpaPanel = parentPanel.getParent();
	    }
		if(grandpaPanel == null)
		{
			return false;
		}
		
	    if(grandpaPanel instanceof HsHydroHstSettingsPanel)
	    {
	        HsHydroHstSettingsPanel settPanel =
	            (HsHydroHstSettingsPanel)grandpaPanel;
	        return settPanel.isExceedProbUsed(exceedProb);
	    }
	    else
	    {
	    	System.out.println("HsHydroHstSettHydroPanel: " +
	    			"isExceedProbUsed Error: Panel hierarchy error");
	    	return false;
	    }
	}


	/**
	 * Hands the settings panel _sortedEPList itself, not a copy made here, after every add or
	 * delete.
	 */
	public void updateSynthYrsExceedProbs()
	{
	    Container parentPanel = getParent();
	    Container grandpaPanel = null;
	    if(parentPanel != null)
	    {
			grandpaPanel = parentPanel.getParent();
	    }
	    if(grandpaPanel == null)
	    {
	    	return;
	    }

	    if(grandpaPanel instanceof HsHydroHstSettingsPanel)
	    {
	        HsHydroHstSettingsPanel settPanel =
	            (HsHydroHstSettingsPanel)grandpaPanel;
	        settPanel.updateSynthYrsExceedProbs(_sortedEPList);
	    }
	    else
	    {
	    	System.out.println("HsHydroHstSettHydroPanel: " +
	    			"isExceedProbUsed Error: Panel hierarchy error");
	    }
	}


	protected void selExceedProbAction()
	{
		int row = _exceedProbTable.getSelectedRow();
		if(row >= 0 && row < _sortedEPList.size())
		{
			_delExceedProbButton.setEnabled(true);
		}
		else
		{
			_delExceedProbButton.setEnabled(false);
		}
	}


	/**
	 * True passes this panel to RMAUtil.setParentModified, false to setChildrenUnmodified; the
	 * code here only ever passes true.
	 */
	protected void setModified(boolean modified)
	{
		if(modified)
		{
			RMAUtil.setParentModified(this);
		}
		else
		{
			RMAUtil.setChildrenUnmodified(this);
		}
	}


	/**
	 * Stacks the select button, ranking box, uncertainty box and probability box in rows; only the
	 * last has weighty 1, so it takes any extra height. The shared constraints object carries
	 * unchanged settings such as anchor from row to row.
	 */
	private void initControls()
	{
		GridBagConstraints gbc;

		this.setLayout(new GridBagLayout());

		gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		_selHydroButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.SelHydr").getText());
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NORTHWEST;
		this.add(_selHydroButton, gbc);

		JPanel rankPanel = buildRankPanel();
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 8;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(rankPanel, gbc);

		JPanel uncertPanel = buildUncertPanel();
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 8;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(uncertPanel, gbc);

		JPanel exceedProbPanel = buildExceedProbPanel();
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 8;
		gbc.fill = GridBagConstraints.BOTH;
		this.add(exceedProbPanel, gbc);
	}
	
	
	/**
	 * Builds the titled box with the ranking location combo and the ranking duration combo; labels
	 * sit in column 0 and combos in column 1.
	 */
	private JPanel buildRankPanel()
	{
		GridBagConstraints gbc;

		gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		JPanel hRankPanel = new JPanel(new GridBagLayout());
		hRankPanel.setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.RnkHist").getText()));

		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.RnkLoc").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.WEST;
		hRankPanel.add(label, gbc);

		_rankLocCombo = new RmaJComboBox();
		_rankLocCombo.setPreferredSize(new Dimension(200, 24));
		_rankLocCombo.setMinimumSize(new Dimension(200, 24));
		label.setLabelFor(_rankLocCombo);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.WEST;
		hRankPanel.add(_rankLocCombo, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.RnkDur").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.WEST;
		hRankPanel.add(label, gbc);

		_rankDurCombo = new RmaJComboBox();
		_rankDurCombo.setPreferredSize(new Dimension(50, 24));
		_rankDurCombo.setMinimumSize(new Dimension(50, 24));
		// Duration choices come from HsHydroHstSettHydroData.getRankDurTableI, so
		// rankDurComboChangedAction and saveToTable can cast each selection to Integer.
		RmaListModel durModel = new RmaListModel(false,
				(Object[])HsHydroHstSettHydroData.getRankDurTableI());
		_rankDurCombo.setModel(durModel);
		// The default is set before addListeners runs, so no change action fires for it.
		_rankDurCombo.setSelectedItem(
				new Integer(HsHydroHstSettHydroData.DEFAULT_RANK_DURATION));
		label.setLabelFor(_rankDurCombo);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.WEST;
		hRankPanel.add(_rankDurCombo, gbc);
		
		return hRankPanel;
	}
	
	
	/**
	 * "None" starts selected. GridBagConstraints.REMAINDER ends a row, so the user-defined radio
	 * and its count field share one row.
	 */
	private JPanel buildUncertPanel()
	{
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.anchor = GridBagConstraints.NORTHWEST;
		JPanel uncertPanel = new JPanel(new GridBagLayout());
		uncertPanel.setBorder(BorderFactory.createTitledBorder(
				HydrologicSamplingI18n.getI18n("HSPanel.Label.UncrtMeth").getText()));


		_uncertNoneRadio = new RmaJRadioButton(
				HydrologicSamplingI18n.getI18n("HSPanel.Radio.UncrtNone").getText());
		_uncertNoneRadio.setSelected(true);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		uncertPanel.add(_uncertNoneRadio, gbc);


		_uncertUserDefRadio = new RmaJRadioButton(
				HydrologicSamplingI18n.getI18n("HSPanel.Radio.UncrtUDef").getText());
		_uncertUserDefRadio.setSelected(false);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		uncertPanel.add(_uncertUserDefRadio, gbc);

		_uncertUserPanel = new EnabledJPanel(new GridBagLayout());
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		uncertPanel.add(_uncertUserPanel, gbc);


		// Added but hidden; it stays in the button group so fillPanel can still select it and
		// saveToTable can still read it.
		_uncertHistRecRadio = new RmaJRadioButton(
				HydrologicSamplingI18n.getI18n("HSPanel.Radio.UncrtHRec").getText());
		_uncertHistRecRadio.setSelected(false);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		uncertPanel.add(_uncertHistRecRadio, gbc);
		_uncertHistRecRadio.setVisible(false);

		ButtonGroup bg = new ButtonGroup();
		bg.add(_uncertNoneRadio);
		bg.add(_uncertUserDefRadio);
		bg.add(_uncertHistRecRadio);

		_uncertUserYORFld = new RmaJIntegerField();
		// The user-defined count cannot be below 1.
		_uncertUserYORFld.setMinValue(1);
		_uncertUserYORFld.setPreferredSize(new Dimension(50, 24));
		_uncertUserYORFld.setMinimumSize(new Dimension(50, 24));
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		_uncertUserPanel.add(_uncertUserYORFld, gbc);

		// Applies the starting state: with "None" selected, the count field starts disabled.
		usrRadioAction();
		
		return uncertPanel;
	}
	

	/**
	 * The table spans both columns above the New and Delete buttons; the Delete button's weightx
	 * of 1 takes the spare width, keeping both buttons at the left.
	 */
	private JPanel buildExceedProbPanel()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		JPanel exceedProbPanel = new JPanel(new GridBagLayout());
		exceedProbPanel.setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.ExceedProbs").getText()));

		_exceedProbTable = new RmaJTable(this);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		exceedProbPanel.add(_exceedProbTable.getScrollPane(), gbc);

		_newExceedProbButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.NewEP").getText());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NORTHWEST;
		exceedProbPanel.add(_newExceedProbButton, gbc);

		_delExceedProbButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.DelEP").getText());
		gbc.gridx++;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NORTHWEST;
		exceedProbPanel.add(_delExceedProbButton, gbc);
		
		return exceedProbPanel;
	}
	
	
	/**
	 * Sorts the stored location list itself and loads the combo. The ranking location is selected
	 * before setHydroList so its saveToTable call captures it and rankLocComboListChangedAction
	 * keeps it. An unrecognized uncertainty method falls back to the hidden historical-record
	 * radio, and the count is loaded only for "User_Defined". The probability list is taken as the
	 * same object the settings return.
	 */
	public void fillPanel(HsHydroHst hstData)
	{
		List<String> hydroList = hstData.getHydrographLocs();
		Collections.sort(hydroList);

		HsHydroHstSettHydroData sett = hstData.getHydrographSett();
		
		String rankHydroLoc = sett.getRankLocation();
		int rankHydroDur = sett.getRankDuration();

		_rankLocCombo.setModel(new RmaListModel(false, hydroList));
		_rankLocCombo.setSelectedItem(rankHydroLoc);
		_rankDurCombo.setSelectedItem(new Integer(rankHydroDur));
		
		setHydroList(hydroList);
		
		String uMethod = sett.getUncertMethod();
		if("Historical_Record".equalsIgnoreCase(uMethod))
		{
			_uncertHistRecRadio.setSelected(true);
		}
		else if("User_Defined".equalsIgnoreCase(uMethod))
		{
			_uncertUserDefRadio.setSelected(true);
			_uncertUserYORFld.setValue(sett.getUncertUserYOR());
		}
		else if("None".equalsIgnoreCase(uMethod))
		{
			_uncertNoneRadio.setSelected(true);
		}
		else
		{
			_uncertHistRecRadio.setSelected(true);
		}
		usrRadioAction();

		_sortedEPList = sett.getExceedProbList();

    	buildExceedProbTable();
    	fillExceedProbTable();
	}
	
	
    /**
     * Replaces the table model with one sized from the list, zero when the list is null, with two
     * read-only columns and four decimals in the probability column; it must run before
     * fillExceedProbTable after any change in list length.
     */
    private void buildExceedProbTable()
    {
    	int size = _sortedEPList==null ? 0 : _sortedEPList.size();
		String[] colHeaders = {
				HydrologicSamplingI18n.getI18n("HSPanel.Label.SynTblExP").getText(),
				HydrologicSamplingI18n.getI18n("HSPanel.Label.SynTblPer").getText()
		};
		boolean[] editable = {false,false};
		int[] widths = {50,50};
		
		RmaTableModel tableModel
			= new RmaTableModel(colHeaders, size, editable, null);
        _exceedProbTable.setModel(tableModel);
        _exceedProbTable.getColumnModel().getColumn(0).setCellRenderer(new DecimalCellRenderer(4));
        _exceedProbTable.setColumnWidths(widths);
        _exceedProbTable.setAddRemoveEnabled(false);
        _exceedProbTable.setMlHeaderRenderer();
    }


    /**
     * Writes each probability and its return period, from
     * HsHydroHstSettHydroData.getReturnPeriodFromExceedProb, into row i, then refreshes the delete
     * button for the current selection.
     */
    private void fillExceedProbTable()
    {
		_exceedProbTable.clearCells();
		
		if(_sortedEPList == null)
		{
			return;
		}
		
    	int size = _sortedEPList==null ? 0 : _sortedEPList.size();
    	
		for(int i=0; i<size; i++)
		{
			double ep = _sortedEPList.get(i).doubleValue();
			
			_exceedProbTable.setValueAt(ep, i, 0);
			_exceedProbTable.setValueAt(HsHydroHstSettHydroData.getReturnPeriodFromExceedProb(ep), i, 1);
		}
		selExceedProbAction();
    }

	
	/**
	 * Refreshes the cached fields from the controls, then writes them and the probability list
	 * into the settings; it always returns true.
	 */
	public boolean savePanel(HsHydroHst hstData)
	{
		saveToTable();

		HsHydroHstSettHydroData sett = hstData.getHydrographSett();
		sett.setRankLocation(_selRankHydroLocation);
		sett.setRankDuration(_selRankHydroDuration);
		
		sett.setUncertMethod(_uncertMethod);
		sett.setUncertUserYOR(_uncertUserYOR);

		sett.setExceedProbList(_sortedEPList);

		return true;
	}


	/**
	 * Copies the current control state into the cached fields read by savePanel and
	 * rankLocComboListChangedAction. A null location becomes "", and "Historical_Record" is used
	 * when no radio reports selected.
	 */
	protected void saveToTable()
	{
		_selRankHydroLocation = (String) _rankLocCombo.getSelectedItem();
		if(_selRankHydroLocation == null)
		{
			_selRankHydroLocation = "";
		}
		_selRankHydroDuration = ((Integer) _rankDurCombo.getSelectedItem()).intValue();

		if(_uncertHistRecRadio.isSelected())
			_uncertMethod = "Historical_Record";
		else if(_uncertUserDefRadio.isSelected())
			_uncertMethod = "User_Defined";
		else if(_uncertNoneRadio.isSelected())
			_uncertMethod = "None";
		else
			_uncertMethod = "Historical_Record";	// default

		_uncertUserYOR = _uncertUserYORFld.getValue();
	}
}
