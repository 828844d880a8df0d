package hec2.wat.plugin.hs.editors;

import hec.gui.SelectorPanel;
import hec.gui.SelectorPanelEditor;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;
import hec2.wat.plugin.hs.hs1.ui.HsHydroArtPanel;
import hec2.wat.plugin.hs.hs1.ui.HsHydroArtTabbedPane;
import hec2.wat.plugin.hs.hs2.ui.HsHydroHstHistRecPanel;
import hec2.wat.plugin.hs.hs2.ui.HsHydroHstPanel;
import hec2.wat.plugin.hs.hs2.ui.HsHydroHstTabbedPane;
import hec2.wat.plugin.hs.ui.HydrologicSamplingPanel;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;

/**
 * Hydrologic Sampling editor object.
 *
 */
public class HydrologicSamplingEditor extends SelectorPanelEditor {

	private static final long serialVersionUID = -5297617881599493887L;
	private HydrologicSamplingPanel _hsPanel;
	private RmaJButton _dataCheckButton;

	/**
	 * Constructs an HydrologicSamplingEditor object given a parent and a modal flag.
	 */
	public HydrologicSamplingEditor(Dialog parent, boolean modal) {
		super(parent, modal);
		buildControls();
		pack();
		// The fixed 750x850 size is applied after pack() and replaces the packed size; the dialog
		// is then centred on its parent.
		setSize(750, 850);
		setLocationRelativeTo(getParent());
	}

	/**
	 * Constructs an HydrologicSamplingEditor object given a parent and a modal flag.
	 */
	public HydrologicSamplingEditor(Frame parent, boolean modal) {
		super(parent, modal);
		buildControls();
		pack();
		setSize(750, 850);
		setLocationRelativeTo(getParent());
	}

	/**
	 * Constructs an HydrologicSamplingEditor object given a parent, a modal flag, and a selector panel object.
	 */
	public HydrologicSamplingEditor(Dialog parent, boolean modal,
			SelectorPanel panel) {
		// This constructor passes the selector panel to the superclass, like the Frame variant.
		super(parent, modal, panel);
		buildControls();
		pack();
		setSize(750, 850);
		setLocationRelativeTo(getParent());
	}

	/**
	 * Constructs an HydrologicSamplingEditor object given a parent, a modal flag, and a selector panel object.
	 */
	public HydrologicSamplingEditor(Frame parent, boolean modal,
			SelectorPanel panel) {
		super(parent, modal, panel);
		buildControls();
		pack();
		setSize(750, 850);
		setLocationRelativeTo(getParent());
	}

	/**
	 * Gets the set of command panel buttons shown by the editor.
	 *
	 * @return Flags of the command panel buttons.
	 */
	protected int getButtonCmdPanelButtons() {
		// Button flags for the command panel, in the encoding defined by SelectorPanelEditor.
		return 14;
	}

	/**
	 * Runs a data check and updates the GUI as appropriate.
	 */
	protected void dataCheckButtonAction() {
		// Shows a wait cursor while the check runs; the finally block restores the default cursor
		// even if dataCheck throws, so the cursor is never left busy.
		getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		try{
			_hsPanel.dataCheck();
			// Runs only after dataCheck returns normally, so the button state reflects the result
			// of this check.
			dataOkChanged();
		}finally{
			getContentPane().setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Enables/disables the data check button depending on the return
	 * from getDataOK() of the HydrologicSamplingPanel.
	 */
	protected void dataOkChanged() {
		// The button stays enabled while the data is not OK, and is disabled once the panel
		// reports good data, so there is nothing left to check.
		_dataCheckButton.setEnabled(!_hsPanel.getDataOK());
	}

	/**
	 * Gets the controls and arranges the GUI.
	 */
	private void buildControls() {
		setTitle(HydrologicSamplingI18n
				.getI18n("HSEditor.Title").getText());
		setIconImage(RmaImage.loadURLImage(this,
				HydrologicSamplingPlugin.getIconPath()));

		_hsPanel = new HydrologicSamplingPanel();
		addPanel(_hsPanel);

		_dataCheckButton = new RmaJButton(HydrologicSamplingI18n
				.getI18n("HSPanel.Label.DCheck").getText());
		// Placed in the first cell of the command panel with weightx 1.0, so it stays at the left
		// edge, apart from the other command buttons.
		cmdPanel.add(_dataCheckButton, new RmaGridBagConstraints(0, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, RmaInsets.INSETS5505,
				23, 0));
		_dataCheckButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dataCheckButtonAction();
					}
				}
				);
	}

	/**
	 * Sets the hydrology site for input hydrograph.
	 *
	 * @param infSite	Site for input hydrograph.
	 */
	public void setInfSite(HsHydroArtFlowData infSite) {
		HsHydroArtPanel artPanel = _hsPanel.getHydroArtPanel();
		// Each step returns quietly if a panel in the chain is missing, so the call does nothing
		// rather than fail.
		if (artPanel == null) return;
		HsHydroArtTabbedPane artTabbedPane = artPanel.getArtTabbedPane();
		if (artTabbedPane == null) return;

		// The site is set before the tab is shown, so the panel already has the new data when it
		// is displayed.
		artTabbedPane.getArtInfPanel().setSite(infSite);
		artTabbedPane.showInfPanel();
	}

	/**
	 * Sets the location site.
	 *
	 * @param locSite	Location site.
	 */
	public void setLocSite(HsHydroArtLFlowData locSite) {
		HsHydroArtPanel artPanel = _hsPanel.getHydroArtPanel();
		if (artPanel == null) return;
		HsHydroArtTabbedPane artTabbedPane = artPanel.getArtTabbedPane();
		if (artTabbedPane == null) return;

		artTabbedPane.getArtLocPanel().setSite(locSite);
		artTabbedPane.showLocPanel();

	}

	/**
	 * Shows the hyetograph location panel.
	 */
	public void showHyetoLocPanel() {
		HsHydroArtPanel artPanel = _hsPanel.getHydroArtPanel();
		if (artPanel == null) return;
		HsHydroArtTabbedPane artTabbedPane = artPanel.getArtTabbedPane();
		if (artTabbedPane == null) return;

		artTabbedPane.showHyePanel();

	}

	/**
	 * Shows the historical record panel.
	 */
	public void showHistHydroPanel() {
		HsHydroHstPanel hstPanel = _hsPanel.getHydroHstPanel();
		if (hstPanel == null) return;
		HsHydroHstTabbedPane hstTabbedPane = hstPanel.getHstTabbedPane();
		if (hstTabbedPane == null) return;
		// The historical tab is selected before the inner record panel is looked up, so if that
		// panel is missing the tab still changes.
		hstTabbedPane.showHistPanel();
		HsHydroHstHistRecPanel histRecPanel = hstTabbedPane.getHstHistRecPanel();
		if (histRecPanel == null) return;
		histRecPanel.showHydroPanel();
	}

	/**
	 * Sets the historical record panel to forecast.
	 */
	public void showHistFcstPanel() {
		HsHydroHstPanel hstPanel = _hsPanel.getHydroHstPanel();
		if (hstPanel == null) return;
		HsHydroHstTabbedPane hstTabbedPane = hstPanel.getHstTabbedPane();
		if (hstTabbedPane == null) return;
		hstTabbedPane.showHistPanel();
		HsHydroHstHistRecPanel histRecPanel = hstTabbedPane.getHstHistRecPanel();
		if (histRecPanel == null) return;
		histRecPanel.showFcstPanel();
	}

	/**
	 * Enables the dataCheck button when the modified flag is set to true.
	 */
	public void setModified(boolean modified) {
		super.setModified(modified);

		// Any edit can invalidate earlier check results, so a modified editor always offers the
		// check again, whatever getDataOK last returned.
		if (modified) {
			_dataCheckButton.setEnabled(true);
		} else {
			// When the modified flag is cleared, the button state falls back to the panel's
			// current data-OK result.
			dataOkChanged();
		}
	}

	/**
	 * Sets visibility of Hydrologic Sampling Editor Object.
	 * @param b Boolean visible or not.
	 */
	@Override
	public void setVisible(boolean b){
		super.setVisible(b);
		if (b) {
			// These two calls run after the dialog is shown, so pressing Enter in a field neither
			// submits the editor nor fires a default command button.
			registerEnterKey(false);
			getRootPane().setDefaultButton(null);
		}
	}

	/**
	 * Main function for testing.
	 * @param args Input parameters.
	 */
	public static void main(String[] args) {
		// Creates a non-modal editor on a fresh, unshown Frame for standalone testing.
		HydrologicSamplingEditor hse = new HydrologicSamplingEditor(new Frame(), false);
		hse.setVisible(true);
	}
}
