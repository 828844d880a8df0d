/*
 * Shows the results of one duration analysis in its own frame, with a title label, one content
 * panel, a print button and a command button bar. The constructor builds the layout, wires the
 * listeners and packs, then fills whichever panel buildControls created: a manual panel when the
 * analysis method is MANUAL, otherwise a results table panel. Exactly one of the two panel fields
 * is non-null after construction, and both the constructor and printTableAction choose the panel
 * by testing _tablePanel against null.
 */
package hec2.ssp.editors;

import com.rma.client.BrowserI18n;

import hec2.gfa.model.DurationAnalysisMethod;
import hec2.ssp.model.DurationAnalysis;
import hec2.ssp.ui.DurationAnalysisResultsTablePanel;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;

public class DurationAnalysisTable extends RmaJFrame
{
	/**
	 * The analysis shown; its results must hold a hec2.gfa.model.DurationAnalysis, whose method
	 * decides which panel is built.
	 */
	private DurationAnalysis _analysis;
	private DurationAnalysisResultsTablePanel _tablePanel;
	private ButtonCmdPanel _cmdPanel;
	private JButton _printButton;
	private JLabel _titleTxt;
	private DurationAnalysisManualTablePanel _manualTablePanel;

	public DurationAnalysisTable(DurationAnalysis analysis)
	{
		// Must be set before buildControls, which reads the analysis for the window title and the
		// analysis method.
		_analysis = analysis;
		buildControls();
		addListeners();
		// pack runs before the label text and panel contents are filled, so the frame is sized
		// from the still-empty components.
		pack();
		_titleTxt.setText(_analysis.getName());
		if (_tablePanel != null)
		{
			_tablePanel.fillResults(analysis.getResults());
		}
		else
		{
			_manualTablePanel.fillForm(analysis);
		}
	}
	
	/** 
	 * Build the layout of this frame
	 */
	private void buildControls()
	{
		// The window title is the localized message formatted with the analysis object; the label
		// in row 0 is set to the analysis name later, in the constructor.
		String title = SSPI18n.getI18n("Bulletin17bTable.Title").format(_analysis);
		this.setTitle(title);
		this.getContentPane().setLayout(new GridBagLayout());
		
		_titleTxt = new JLabel();
		_titleTxt.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTH; gbc.fill = GridBagConstraints.HORIZONTAL; 
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_titleTxt, gbc);

		// The cast throws ClassCastException if the results hold another analysis type, and the
		// results must not be null.
		hec2.gfa.model.DurationAnalysis da = (hec2.gfa.model.DurationAnalysis)_analysis.getResults().getAnalysis();
		// Only MANUAL gets the manual panel; every other method, including a null one, takes the
		// table branch.
		if ( da.getAnalysisMethod() == DurationAnalysisMethod.MANUAL )
		{
			_manualTablePanel = new DurationAnalysisManualTablePanel(); 
			gbc = new GridBagConstraints();
			gbc.gridx = 0; gbc.gridy = 1; gbc.weightx = 1.0; gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.BOTH; 
			gbc.insets = RmaInsets.INSETS5505;
			getContentPane().add( _manualTablePanel, gbc);
		}
		else
		{
			_tablePanel = new DurationAnalysisResultsTablePanel(null); 
			gbc = new GridBagConstraints();
			gbc.gridx = 0; gbc.gridy = 1; gbc.weightx = 1.0; gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.BOTH; 
			gbc.insets = RmaInsets.INSETS5505;
			getContentPane().add( _tablePanel, gbc);
		}       

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		// GridBagLayout orders rows by relative gridy, so 10 only places the button panel below
		// row 1; the unused rows between take no space.
		gbc.gridx = 0; gbc.gridy = 10; gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL; 
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(buttonPanel, gbc);

		_printButton = BrowserI18n.getI18n("BrowserFrame.PrintMenu").createJButton();
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST; gbc.fill = GridBagConstraints.NONE; 
		gbc.insets = RmaInsets.INSETS5555;
		buttonPanel.add(_printButton, gbc);
		
		// Built with the same value, 256, that the command listener in addListeners matches on.
		_cmdPanel = new ButtonCmdPanel(256);
		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 0; gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL; 
		gbc.insets = RmaInsets.INSETS5505;
		buttonPanel.add(_cmdPanel, gbc);
	}

	/**
	 * Adds the listeners for the command panel and the print button
	 */
	protected void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{	
			public void buttonCmdActionPerformed(java.awt.event.ActionEvent e)
			{
				switch(e.getID())
				{	
					// Only this ID hides the frame, and setVisible(false) hides it without
					// disposing it; any other ID is ignored.
					case 256:
						setVisible(false);
					default:
						break;
				}
			}
		});

		_printButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				printTableAction();
			}
		});

	}
	
	/**
	 * Prints through whichever panel buildControls created.
	 */
	protected void printTableAction()
	{
		if (_tablePanel != null)
		{
			_tablePanel.printTableAction();
		}
		else
		{
			_manualTablePanel.printTableAction();
		}
	}

}
