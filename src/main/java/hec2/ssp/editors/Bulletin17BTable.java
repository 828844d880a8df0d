package hec2.ssp.editors;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;

import hec2.ssp.model.Bulletin17BAnalysis;
import hec2.ssp.ui.Bullentin17bResultsPanel;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;

/**
 * Frame for viewing a Bulletin17B results table with a single close action.
 *
 */
public class Bulletin17BTable extends RmaJFrame {
    /**
     * Panel used to display the results.
     */
    private Bullentin17bResultsPanel _resultsPanel;

    /**
     * The button command panel containing the close button.
     */
    private ButtonCmdPanel _cmdPanel;

    /**
     * Print button.
     */
    private JButton _printButton;

    /**
     * Sole constructor.
     * @param analysis the Bulletin17 analysis these results belong to.
     */
    public Bulletin17BTable(Bulletin17BAnalysis analysis) {
        // The order is fixed: the controls must exist before fillForm uses _resultsPanel, and pack
        // must run before setLocationRelativeTo so the frame has a size to centre. Any saved
        // bounds are applied last, so they win over the packed size and the centred position.
        buildControls();
        fillForm(analysis);
        pack();
        setLocationRelativeTo(Browser.getBrowserFrame());
        Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "Bulletin17bTable");
    }

    /**
     * Create all the controls.
     */
    protected void buildControls() {
        getContentPane().setLayout(new GridBagLayout());
        _resultsPanel = new Bullentin17bResultsPanel(null);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.;
        gbc.weighty = 1.;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_resultsPanel, gbc);

        // 256 selects the close button
        _cmdPanel = new ButtonCmdPanel(256);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.;
        gbc.weighty = 0.;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_cmdPanel, gbc);
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
            public void buttonCmdActionPerformed(ActionEvent e) {
                // The close button only hides the frame. It goes through the overridden
                // setVisible, so the bounds are saved on every close.
                setVisible(false);
            }
        });


        // The print button goes inside _cmdPanel, not the content pane. Every constraint field is
        // set again because gbc is reused from the command panel layout.
        _printButton = BrowserI18n.getI18n("BrowserFrame.PrintMenu").createJButton();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.;
        gbc.weighty = 0.;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
        _cmdPanel.add(_printButton, gbc);
        _printButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _resultsPanel.printPanel();
            }
        });


    }

    /**
     * Populate the screen with the analysis.
     *
     * @param analysis
     *            Bulletin17B analysis
     */
    public void fillForm(Bulletin17BAnalysis analysis) {
        _resultsPanel.fillPanel(analysis);
        String title = SSPI18n.getI18n("Bulletin17bTable.Title").format(analysis);
        setTitle(title);
    }

    /**
     * Save the results table location information.
     *
     * @param visible
     *            false if we are hiding the table; if so we save bounds.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (!visible) {
            // Bounds are saved only on hide. The key must stay equal to the one read in the
            // constructor, or saved bounds are never restored.
            Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "Bulletin17bTable");
        }
    }

}
