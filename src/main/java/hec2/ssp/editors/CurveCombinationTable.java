/*
 * Shows a curve combination analysis in a frame: a centered title label above a table panel, with
 * a print button and a command panel below. The constructor builds the layout, wires the
 * listeners, packs, then fills the table from the analysis and its results. On the first fill the
 * frame registers with the shared results display. After that, a precision change refreshes the
 * table's number formatting without reloading the analysis.
 */
package hec2.ssp.editors;

import com.rma.client.BrowserI18n;

import hec2.gfa.model.ResultsDisplay;
import hec2.gfa.model.ResultsDisplayListener;
import hec2.gfa.model.ResultsPrecision;
import hec2.ssp.model.CurveCombinationAnalysis;
import hec2.ssp.ui.CurveCombinationTablePanel;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;

public class CurveCombinationTable extends RmaJFrame implements ResultsDisplayListener {

	private CurveCombinationAnalysis _analysis;
	private CurveCombinationTablePanel _tablePanel;
	private ButtonCmdPanel _cmdPanel;
	private JButton _printButton;
	private JLabel _titleTxt;
	/**
	 * Shared results display, fetched on the first fillForm call; once it is non-null the frame is
	 * already registered as its listener, so later fills skip registration.
	 */
	private ResultsDisplay _resultsDisplay;

	public CurveCombinationTable(CurveCombinationAnalysis analysis) {
		_analysis = analysis;
		buildControls();
		addListeners();
		pack();
		// The label text is set after pack, so the packed size is computed while the label is
		// still empty.
		_titleTxt.setText(_analysis.getName());
		fillForm();
	}

	private void fillForm() {
		if (_resultsDisplay == null) {
			_resultsDisplay = ResultsDisplay.getInstance();
			// Removing before adding means the frame is never registered twice, even if the shared
			// display already held it.
			_resultsDisplay.removeResultsDisplayListener(this);
			_resultsDisplay.addResultsDisplayListener(this);
		}
		_tablePanel.fillPanel(_analysis);
		_tablePanel.fillResults(_analysis.getResults());
	}

	private void buildControls() {
		String title = SSPI18n.getI18n("Bulletin17bTable.Title").format(_analysis);
		setTitle(title);
		getContentPane().setLayout(new GridBagLayout());
		
		_titleTxt = new JLabel();
		_titleTxt.setHorizontalAlignment(JLabel.CENTER);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_titleTxt,gbc);
		
		_tablePanel = new CurveCombinationTablePanel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_tablePanel,gbc);
		
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		// Row 10 leaves rows 2 to 9 empty; GridBagLayout gives empty rows no height, so the
		// buttons sit directly below the table.
		gbc.gridy = 10;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(buttonPanel,gbc);
		
		_printButton = BrowserI18n.getI18n("BrowserFrame.PrintMenu").createJButton();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		buttonPanel.add(_printButton,gbc);
		
		// The listener in addListeners tests for event id 256, the same value passed here, and
		// hides the frame on it.
		_cmdPanel = new ButtonCmdPanel(256);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		buttonPanel.add(_cmdPanel,gbc);
		
	}

	protected void addListeners() {
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed(ActionEvent e) {
				switch(e.getID()) {
					// Id 256 only hides the frame, so its listener registration and filled table
					// stay in place; any other id is ignored.
					case 256:
						setVisible(false);
						break;
					default:
				}
			}
		});
		

		_printButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				printTableAction();
			}
		});
	}
	
	protected void printTableAction() {
		_tablePanel.printTable();
	}
	
	/**
	 * @see hec2.gfa.model.ResultsDisplayListener#resultsPrecisionChanged(hec2.gfa.model.ResultsPrecision)
	 */
	@Override
	public void resultsPrecisionChanged(ResultsPrecision precision) {
		// Only number formatting is refreshed; the analysis and its results are not reread.
		_tablePanel.updatePrecision();
	}
}
