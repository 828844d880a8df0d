/*
 * Edits an editor's plot preferences in a modal dialog. The constructor builds the controls, wires
 * the buttons, then copies the editor's values in with fillForm. OK copies them back with
 * saveForm, and Cancel or a window close leaves the editor unchanged. The plotting position table
 * holds named rows below OTHER_ROW, each with fixed constants, plus one editable Other row. Column
 * 0 marks the chosen row. The caller reads isCanceled once the dialog is hidden.
 */
package hec2.ssp.editors;

import hec2.ssp.ui.UserSpecifiedFreqOrdinatesPanel;
import hec2.ssp.util.SSPI18n;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

/**
 * Modal dialog for the plot preferences of a distribution fitting editor: the axis label and
 * units of the data, the plotting position and the frequency ordinates. OK writes them back to
 * the editor.
 */
public class PlotPrefsDialog extends RmaJDialog
{
	/** Row of the plotting position table whose constants the user can type in. */
	private static final int OTHER_ROW = 3;

	/**
	 * Both the source that fillForm reads and the target that saveForm writes, fixed at
	 * construction.
	 */
	private DistributionFittingEditor _editor;
	private RmaJTextField _dataLabelFld;
	private RmaJTextField _dataUnitsFld;
	private RmaJTable _plotPosTable;
	private PlotPreferencesTableModel _plotPosModel;
	private UserSpecifiedFreqOrdinatesPanel _freqOrdPanel;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Stays true until OK is pressed, so a window close counts as cancel.
	 */
	private boolean _canceled = true;

	public PlotPrefsDialog(Frame parent, DistributionFittingEditor editor)
	{
		super(parent, true);
		_editor = editor;
		// Order matters: fillForm writes into the table model and text fields that buildControls
		// creates, and pack runs last so the sizes fit the filled content.
		buildControls();
		addListeners();
		fillForm();
		pack();
		setLocationRelativeTo(getParent());
	}

	protected void buildControls()
	{
		setTitle(SSPI18n.getI18n("PlotPrefDlg.Title").getText());
		getContentPane().setLayout(new GridBagLayout());

		JPanel labelsPanel = new JPanel(new GridBagLayout());
		labelsPanel.setBorder(BorderFactory.createTitledBorder(SSPI18n.getI18n("PlotPrefDlg.PlotLabelsPanel.Title").getText()));
		getContentPane().add(labelsPanel, gbc(0, 0, 1, 0, GridBagConstraints.HORIZONTAL));
		JLabel label = SSPI18n.getI18n("PlotPrefDlg.Label.DataLabel").createJLabel();
		labelsPanel.add(label, gbc(0, 0, 0, 0, GridBagConstraints.NONE));
		_dataLabelFld = new RmaJTextField();
		label.setLabelFor(_dataLabelFld);
		labelsPanel.add(_dataLabelFld, gbc(1, 0, 1, 0, GridBagConstraints.HORIZONTAL));
		label = SSPI18n.getI18n("PlotPrefDlg.Label.DataUnits").createJLabel();
		labelsPanel.add(label, gbc(0, 1, 0, 0, GridBagConstraints.NONE));
		_dataUnitsFld = new RmaJTextField();
		label.setLabelFor(_dataUnitsFld);
		labelsPanel.add(_dataUnitsFld, gbc(1, 1, 1, 0, GridBagConstraints.HORIZONTAL));

		JPanel plotPosPanel = new JPanel(new GridBagLayout());
		plotPosPanel.setBorder(BorderFactory.createTitledBorder(SSPI18n.getI18n("PlotPrefDlg.PlottingPosPanel.Title").getText()));
		getContentPane().add(plotPosPanel, gbc(0, 1, 1, 1, GridBagConstraints.BOTH));
		String[] headers = {
			SSPI18n.getI18n("PlotPrefDlg.Table.CheckColumn").getText(),
			SSPI18n.getI18n("PlotPrefDlg.Table.NameColumn").getText(),
			SSPI18n.getI18n("PlotPrefDlg.Table.AColumn").getText(),
			SSPI18n.getI18n("PlotPrefDlg.Table.BColumn").getText()};
		_plotPosTable = new RmaJTable(this, headers)
		{
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				// Room for OTHER_ROW + 1 = 4 rows, the named rows plus Other, so the whole table
				// shows without scrolling.
				d.height = getRowHeight() * (OTHER_ROW + 1);
				return d;
			}
		};
		_plotPosModel = new PlotPreferencesTableModel(headers);
		_plotPosTable.setModel(_plotPosModel);
		// Column 0 holds Booleans; fillForm sets one to TRUE and saveForm looks for TRUE values.
		_plotPosTable.setCheckBoxCellEditor(0);
		plotPosPanel.add(_plotPosTable.getScrollPane(), gbc(0, 0, 1, 1, GridBagConstraints.BOTH));

		_freqOrdPanel = new UserSpecifiedFreqOrdinatesPanel();
		// The ordinates panel sits in column 1 and spans both rows beside the labels and the
		// table. Its weightx of .5 against column 0's 1 gives it a third of any extra width.
		GridBagConstraints gbc = gbc(1, 0, .5, 1, GridBagConstraints.BOTH);
		gbc.gridheight = 2;
		getContentPane().add(_freqOrdPanel, gbc);

		_cmdPanel = new ButtonCmdPanel(12);
		// The button bar spans both columns below everything else.
		gbc = gbc(0, 2, 1, 0, GridBagConstraints.HORIZONTAL);
		gbc.gridwidth = 2;
		getContentPane().add(_cmdPanel, gbc);
	}

	/**
	 * Every child shares the NORTHWEST anchor and INSETS5505; callers pick only the cell, the
	 * weights and the fill.
	 */
	private static GridBagConstraints gbc(int x, int y, double weightx, double weighty, int fill)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = fill;
		gbc.insets = RmaInsets.INSETS5505;
		return gbc;
	}

	protected void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				switch (e.getID())
				{
					case 4: // cancel
						_canceled = true;
						setVisible(false);
						break;
					case 8: // ok
						saveForm();
						// Set only after saveForm returns, so if saving throws, the dialog still
						// reports canceled.
						_canceled = false;
						setVisible(false);
						break;
					default:
						break;
				}
			}
		});
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// Only flags the cancel; saveForm is not called, so the editor keeps its values.
				_canceled = true;
			}
		});
	}

	/**
	 * Shows the editor's settings. Constants that match a named plotting position check its row;
	 * any others go into the Other row.
	 */
	protected void fillForm()
	{
		_dataLabelFld.setText(_editor.getPlotLabel());
		_dataUnitsFld.setText(_editor.getPlotUnits());
		double a = _editor.getPlottingPositionA();
		double b = _editor.getPlottingPositionB();
		// Starts at the Other row and moves only on an exact == match of both constants. The loop
		// doesn't break, so if several named rows match, the last one wins. Example: a = 0.3 and b
		// = 0.2 matching no named row leave row at 3, and the Other row then shows "0.3" and
		// "0.2".
		int row = OTHER_ROW;
		for (int r = 0; r < OTHER_ROW; r++)
		{
			if (RMAIO.parseDouble(_plotPosModel.getValueAt(r, 2)) == a && RMAIO.parseDouble(_plotPosModel.getValueAt(r, 3)) == b)
			{
				row = r;
			}
		}
		if (row == OTHER_ROW)
		{
			_plotPosModel.setValueAt(String.valueOf(a), OTHER_ROW, 2);
			_plotPosModel.setValueAt(String.valueOf(b), OTHER_ROW, 3);
		}
		// Only the chosen row is set; other rows keep whatever the model already holds in column
		// 0.
		_plotPosModel.setValueAt(Boolean.TRUE, row, 0);
		_freqOrdPanel.fillPanel(_editor.usesUserSpecifiedFrequencyOrdinates(), _editor.setUserSpecifiedFrequencyOrdinates());
	}

	/**
	 * Writes the dialog into the editor. Unchecking the user ordinates drops them, so the editor
	 * falls back to the standard ordinates.
	 */
	protected void saveForm()
	{
		// Commits a cell still being edited, so a constant the user is typing into the Other row
		// is saved.
		_plotPosTable.commitEdit(true);
		_editor.setPlotLabel(_dataLabelFld.getText());
		_editor.setPlotUnits(_dataUnitsFld.getText());
		// Each checked row writes its constants, so with several checked, the last one wins. With
		// none checked, the editor keeps its previous constants.
		for (int r = 0; r < _plotPosModel.getRowCount(); r++)
		{
			if (Boolean.TRUE.equals(_plotPosModel.getValueAt(r, 0)))
			{
				_editor.setPlottingPositionA(RMAIO.parseDouble(_plotPosModel.getValueAt(r, 2)));
				_editor.setPlottingPositionB(RMAIO.parseDouble(_plotPosModel.getValueAt(r, 3)));
			}
		}
		boolean useValues = _freqOrdPanel.useNonStandardValues();
		_editor.setUsesUserSpecifiedFrequencyOrdinates(useValues);
		_editor.setUserSpecifiedFrequencyOrdinates(useValues ? _freqOrdPanel.getFrequencyValuesArray() : null);
	}

	/**
	 * True unless OK was the last button pressed.
	 */
	public boolean isCanceled()
	{
		return _canceled;
	}
}
