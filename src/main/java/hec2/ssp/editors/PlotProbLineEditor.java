/*
 * Edits the project's probability lines in a table, one row per line. The constructor builds the
 * table, then takes a lines manager from the current project before fillForm reads it. OK runs
 * saveForm, which hands the manager a new list built from the rows. Cancel and a window close only
 * hide the dialog, so the manager keeps its lines.
 */
package hec2.ssp.editors;

import com.rma.client.Browser;

import hec2.ssp.model.PlotProbLine;
import hec2.ssp.model.PlotProbLinesMgr;
import hec2.ssp.model.SSPProject;
import hec2.ssp.util.SSPI18n;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Dialog that edits the probability lines drawn on frequency plots: one table row a line, with
 * its label, return period and exceedance value. OK stores the rows in the project's plot
 * probability lines manager.
 */
public class PlotProbLineEditor extends RmaJDialog
{
	private RmaJTable _linesTable;
	private ButtonCmdPanel _cmdPanel;
	private PlotProbLinesMgr _mgr;

	public PlotProbLineEditor(Frame parent, boolean modal)
	{
		super(parent, modal);
		buildControls();
		addListeners();
		// The cast fails with a ClassCastException if the browser's current project is not an
		// SSPProject.
		SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
		// Must be set before fillForm, which reads its lines; saveForm later writes back to this
		// same manager.
		_mgr = proj.createPlotProbLinesManager();
		fillForm();
		pack();
		setLocationRelativeTo(getParent());
	}

	protected void buildControls()
	{
		setTitle(SSPI18n.getI18n("PlotProbLinesEditor.Title").getText());
		getContentPane().setLayout(new GridBagLayout());
		String[] headers = {
			SSPI18n.getI18n("PlotProbLinesEditor.TableHeader.Label").getText(),
			SSPI18n.getI18n("PlotProbLinesEditor.TableHeader.ReturnPeriod").getText(),
			SSPI18n.getI18n("PlotProbLinesEditor.TableHeader.Value").getText()};
		_linesTable = new RmaJTable(this, headers)
		{
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				// Shows twelve rows before the table scrolls.
				d.height = getRowHeight() * 12;
				return d;
			}
		};
		// Only the value column gets a number editor; the label and return period columns take
		// free text.
		_linesTable.setDoubleCellEditor(2);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_linesTable.getScrollPane(), gbc);

		_cmdPanel = new ButtonCmdPanel(12);
		gbc.gridy = 1;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_cmdPanel, gbc);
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
						setVisible(false);
						break;
					case 8: // ok
						saveForm();
						setVisible(false);
						break;
					default:
						break;
				}
			}
		});
		// A window close leaves the lines as they were.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				setVisible(false);
			}
		});
	}

	/**
	 * One row a line, then five blank rows for new lines.
	 */
	protected void fillForm()
	{
		// Clears old rows first, so calling fillForm again doesn't duplicate the lines.
		_linesTable.deleteCells();
		List<PlotProbLine> lines = _mgr.getPlotLines();
		for (int i = 0; i < lines.size(); i++)
		{
			PlotProbLine line = lines.get(i);
			Vector row = new Vector(3);
			row.add(line.getLabel());
			row.add(line.getReturnPeriod());
			row.add(line.getValue());
			_linesTable.appendRow(row);
		}
		_linesTable.appendRows(5);
	}

	/**
	 * Rows without a value are dropped, so blank rows add no line.
	 */
	protected void saveForm()
	{
		// Commits a cell still being edited before the rows are read.
		_linesTable.commitEdit(true);
		List<PlotProbLine> lines = new ArrayList<PlotProbLine>();
		for (int r = 0; r < _linesTable.getRowCount(); r++)
		{
			double value = RMAIO.parseDouble(_linesTable.getValueAt(r, 2));
			// Any row whose value parses to undefined is skipped, even if it has a label or return
			// period.
			if (RMAConst.isUndefinedValue(value))
			{
				continue;
			}
			PlotProbLine line = new PlotProbLine();
			Object label = _linesTable.getValueAt(r, 0);
			// A null label is saved as empty text, but a null return period stays null.
			line.setLabel(label == null ? "" : label.toString());
			Object period = _linesTable.getValueAt(r, 1);
			line.setReturnPeriod(period == null ? null : period.toString());
			line.setValue(value);
			lines.add(line);
		}
		// Replaces the whole set, in table row order; blank and valueless rows are already
		// dropped, so an all-blank table gives an empty list.
		_mgr.setPlotLines(lines);
	}
}
