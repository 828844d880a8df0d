/*
 * Displays the analytical results of a general frequency analysis in a frame with a print button
 * and a command bar. The constructor builds the layout, wires the listeners, fills the results tab
 * from the analysis, and then sizes and places the frame. The preferences key
 * "GeneralFrequencyTable" is used both when sizing the frame and when saving its size and location
 * as it is hidden. Printing hands the first three tables of the results tab to a
 * Bulletin17BTablePrinter2.
 */
package hec2.ssp.editors;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;

import hec2.ssp.client.Bulletin17BTablePrinter2;
import hec2.ssp.model.GeneralFrequencyAnalysis;
import hec2.ssp.ui.GFAnalyticalResultsTab;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;

/**
 * Display a frequency table.
 */
public class GeneralFrequencyTable extends RmaJFrame
{
	private GeneralFrequencyAnalysis _analysis;
	private GFAnalyticalResultsTab _resultsTab;
	private ButtonCmdPanel _cmdPanel;
	private JButton _printBtn;

	/**
	 * Constructor.
	 */
	public GeneralFrequencyTable(GeneralFrequencyAnalysis analysis)
	{
		// _analysis must be set before buildControls, which puts its name in the title, and before
		// fillForm.
		super();
		_analysis = analysis;
		buildControls();
		addListeners();
		// Filling comes before setSizeAndLocation, so pack measures the populated tab.
		fillForm();
		setSizeAndLocation();
	}
	
	/**
	 * Build the ui for the frame
	 */
	private void buildControls()
	{
		this.getContentPane().setLayout(new GridBagLayout());
		String title = SSPI18n.getI18n("Bulletin17BResultsPanel.TabName").getText();
		// The title is the localized tab name, a space, then the analysis name; a null name makes
		// concat throw NullPointerException.
		title = title + " ".concat(_analysis.getName());
		setTitle(title);
		
		_resultsTab = new GFAnalyticalResultsTab(null);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1.0; gbc.weighty = 1.0;
		// weighty 1.0 gives this row the extra vertical space, but HORIZONTAL fill stretches the
		// tab only in width.
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL; 
		gbc.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(_resultsTab, gbc);

		JPanel bottomPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 1; gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL; 
		gbc.insets = RmaInsets.INSETS5555;
		this.getContentPane().add(bottomPanel, gbc);


		_printBtn = BrowserI18n.getI18n("BrowserFrame.PrintMenu").createJButton();
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE; 
		gbc.insets = RmaInsets.insets(0, 0, 3, 0);
		bottomPanel.add(_printBtn, gbc);

		// 256 is the same value the command listener below matches on.
		_cmdPanel = new ButtonCmdPanel(256);
		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 0; gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHEAST; gbc.fill = GridBagConstraints.HORIZONTAL; 
		gbc.insets = RmaInsets.INSETS0000;
		bottomPanel.add(_cmdPanel, gbc);
	}

	/**
	 * Add frame listeners.
	 */
	private void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(java.awt.event.ActionEvent e)
			{
				switch(e.getID())
				{
					// Only this ID hides the frame; any other ID is ignored.
					case 256:
						setVisible(false);
					break;
					default:
					break;
				}
			}
		});
		
		_printBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				printTableAction();
			}
		});
	}
	
	/**
	 * Prints the tables in this ui.
	 */
	public void printTableAction()
	{
		// The results tab must return at least three tables: index 0 goes to the frequency table,
		// 1 to statistics and 2 to events; with fewer, get throws IndexOutOfBoundsException.
		Bulletin17BTablePrinter2 printer = new Bulletin17BTablePrinter2();
		List<RmaJTable> tables = _resultsTab.getTables();
		printer.setFrequencyTable(tables.get(0));
		printer.setStatisticsTable(tables.get(1));
		printer.setEventsTable(tables.get(2));
		printer.printTables();
		
	}

	/**
	 * Set the size and location of this frame.
	 */
	private void setSizeAndLocation()
	{
		pack();
		// The frame is centered on the browser frame first; the preferences call runs after it,
		// with the same key that setVisible saves under.
		this.setLocationRelativeTo(Browser.getBrowserFrame());
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "GeneralFrequencyTable");
	}
	
	/**
	 * Fill the panel with the values in the General Frequency Analysis
	 */
	private void fillForm()
	{
		_resultsTab.fillPanel(_analysis);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.Component#setVisible(boolean)
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if(visible == false)
		{
			// Saved only when the frame is hidden, under the same key used in setSizeAndLocation.
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "GeneralFrequencyTable");
		}
	}

}
