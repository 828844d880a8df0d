// Stand-in for the editor library's wizard dialog: one step panel at a time, with Back, Next, Finish and Cancel.
package hec.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The first panel added is shown first (or the one setCurrentPanel names). Next goes to the shown
 * panel's next panel once the panel is valid, after telling it goingToNextPanel, Back to its back
 * panel; changingPanels is told the panel's name before either. Where the panels' validity controls
 * Next (setValidPanelControlsNextButton), Next is enabled only while the shown panel is valid, as
 * its valid-panel property change events tell. A panel is named (Component.setName) by its panel
 * name when added. Finish,
 * enabled on a panel with no next panel, calls dialogFinished; Cancel calls dialogCanceled and
 * hides the dialog. The title is set again (setTitle(getTitle())) after each change of panel.
 */
public class WizardDialog extends JDialog
{
	private final Map<String, WizardPanel> _panels = new LinkedHashMap<>();
	private final CardLayout _cards = new CardLayout();
	private final JPanel _cardPanel = new JPanel(_cards);
	private final JButton _back = new JButton("< Back");
	private final JButton _next = new JButton("Next >");
	private final JButton _finish = new JButton("Finish");
	private final JButton _cancel = new JButton("Cancel");
	private WizardPanel _current;
	private boolean _validControlsNext;

	public WizardDialog()
	{
		this(null, false);
	}

	public WizardDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		buildControls();
		if (!_panels.isEmpty())
			showPanel(_current != null ? _current : _panels.values().iterator().next());
	}

	/** The size the dialog opens with. */
	public void setDefaultSize(int width, int height)
	{
		setSize(width, height);
	}

	/** Lays out the dialog; subclasses add their panels after calling it. */
	protected void buildControls()
	{
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(_cardPanel, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(_back);
		buttons.add(_next);
		buttons.add(_finish);
		buttons.add(_cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		_back.addActionListener(e -> goTo(_current.getBackPanelName()));
		_next.addActionListener(e -> {
			if (_current.isValidPanel())
			{
				_current.goingToNextPanel();
				goTo(_current.getNextPanelName());
			}
		});
		_finish.addActionListener(e -> {
			if (_current.isValidPanel())
				dialogFinished();
		});
		_cancel.addActionListener(e -> {
			dialogCanceled();
			setVisible(false);
		});
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public void addWizardPanel(WizardPanel panel)
	{
		_panels.put(panel.getPanelName(), panel);
		panel.setName(panel.getPanelName());
		_cardPanel.add(panel, panel.getPanelName());
		panel.addPropertyChangeListener(WizardPanel.VALID_PANEL_PROPERTY, e -> {
			if (panel == _current)
				enableButtons();
		});
	}

	public WizardPanel getCurrentPanel()
	{
		return _current;
	}

	/** The panel of that name; null if there is none. */
	public WizardPanel getWizardPanel(String name)
	{
		return name == null ? null : _panels.get(name);
	}

	/** Shows the panel of that name. */
	public void setCurrentPanel(String name)
	{
		WizardPanel panel = getWizardPanel(name);
		if (panel != null)
			showPanel(panel);
	}

	/** Whether Next is enabled only while the shown panel is valid. */
	public void setValidPanelControlsNextButton(boolean controls)
	{
		_validControlsNext = controls;
		if (_current != null)
			enableButtons();
	}

	private void goTo(String name)
	{
		WizardPanel panel = name == null ? null : _panels.get(name);
		if (panel == null)
			return;
		changingPanels(name);
		showPanel(panel);
	}

	private void showPanel(WizardPanel panel)
	{
		_current = panel;
		_cards.show(_cardPanel, panel.getPanelName());
		enableButtons();
		setTitle(getTitle());
	}

	private void enableButtons()
	{
		_back.setEnabled(_panels.containsKey(_current.getBackPanelName()));
		_next.setEnabled(_panels.containsKey(_current.getNextPanelName()) && (!_validControlsNext || _current.isValidPanel()));
		_finish.setEnabled(_current.getNextPanelName() == null);
	}

	/** Told the name of the panel about to be shown. */
	protected void changingPanels(String goingToPanelName)
	{
	}

	/** Finish was pressed on the last panel. */
	protected void dialogFinished()
	{
		setVisible(false);
	}

	/** Cancel was pressed. */
	protected void dialogCanceled()
	{
	}
}
