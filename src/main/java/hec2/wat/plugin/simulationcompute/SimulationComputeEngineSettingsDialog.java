package hec2.wat.plugin.simulationcompute;

import com.rma.client.Browser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * Chooses the engine that computes simulations, and shows the settings panel of each engine that
 * has one, one tab an engine. OK saves every settings tab and keeps the chosen engine.
 */
public class SimulationComputeEngineSettingsDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private final SimulationComputeEngineManager _manager;
	private final List<JRadioButton> _engineButtons = new ArrayList<JRadioButton>();
	private final List<ComputeEngineSettingsTab> _tabs = new ArrayList<ComputeEngineSettingsTab>();
	private SimulationComputeEngine[] _engines;

	/**
	 * Modal and owned by the browser frame, titled with the plug-in's name.
	 */
	public SimulationComputeEngineSettingsDialog() {
		super(Browser.getBrowserFrame(), SimulationComputeEngineManagerPlugin.getInstance().getName(), true);
		_manager = SimulationComputeEngineManagerPlugin.getInstance().getManager();
		buildControls();
		pack();
		setLocationRelativeTo(getParent());
	}

	private void buildControls() {
		// The array is kept so that button i stands for _engines[i]; saveForm relies on that
		// order.
		_engines = _manager.getComputeEngines();
		SimulationComputeEngine current = _manager.getCurrentComputeEngine();
		JPanel choicePanel = new JPanel(new GridLayout(0, 1));
		choicePanel.setBorder(BorderFactory.createTitledBorder("Compute simulations with"));
		ButtonGroup group = new ButtonGroup();
		JTabbedPane tabs = new JTabbedPane();
		for (SimulationComputeEngine engine : _engines) {
			// Only the current engine starts selected. With no engines, no button is.
			JRadioButton button = new JRadioButton(engine.getTitle(), engine.getIcon(), engine == current);
			button.setToolTipText(engine.getTip());
			group.add(button);
			choicePanel.add(button);
			_engineButtons.add(button);
			Component panel = engine.getSettingsPanel();
			// An engine without a panel gets a button but no tab.
			if (panel != null) {
				// The engine hands its settings tab in filled (the distributed engine's counts the
				// grid's nodes as it is built, which must not run twice at once).
				if (panel instanceof ComputeEngineSettingsTab) {
					_tabs.add((ComputeEngineSettingsTab)panel);
				}
				// A panel that is not a ComputeEngineSettingsTab is shown, but OK saves nothing
				// from it.
				tabs.addTab(engine.getTitle(), engine.getIcon(), panel, engine.getTip());
			}
		}
		getContentPane().add(choicePanel, BorderLayout.NORTH);
		// The tab pane is added only when some engine has a panel.
		if (tabs.getTabCount() > 0) {
			getContentPane().add(tabs, BorderLayout.CENTER);
		}
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			// A refused save keeps the dialog open with what the user entered.
			if (saveForm()) {
				setVisible(false);
				dispose();
			}
		});
		JButton cancel = new JButton("Cancel");
		// Cancel saves no tab and keeps the engine that was current.
		cancel.addActionListener(e -> {
			setVisible(false);
			dispose();
		});
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Saves each settings tab, then keeps the chosen engine; false, with nothing kept, when a tab
	 * refuses its settings.
	 */
	public boolean saveForm() {
		for (ComputeEngineSettingsTab tab : _tabs) {
			if (!tab.saveForm()) {
				return false;
			}
		}
		// The engine choice is kept only after every tab accepted its settings.
		for (int i = 0; i < _engineButtons.size(); i++) {
			if (_engineButtons.get(i).isSelected()) {
				// The ButtonGroup lets at most one button be selected. With none selected, the
				// current engine is unchanged.
				_manager.setCurrentComputeEngine(_engines[i]);
			}
		}
		return true;
	}
}
