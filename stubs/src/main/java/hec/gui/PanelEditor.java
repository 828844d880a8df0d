// Stand-in for the editor library's dialog editor: tabs of panels over an object, OK and Cancel below.
package hec.gui;

import hec.lang.NamedType;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import rma.lang.Modifiable;
import rma.swing.ButtonCmdPanel;

/**
 * OK saves the panels into the object and closes; Cancel (or closing the window) closes without
 * saving, once the user agrees to lose a change. isCanceled tells which.
 */
public class PanelEditor extends JDialog implements Modifiable
{
	private final JTabbedPane _tabs = new JTabbedPane();
	private final List<AbstractEditorPanel> _panels = new ArrayList<>();
	private NamedType _object;
	private boolean _modified;
	private boolean _canceled = true;

	public PanelEditor(Frame parent, boolean modal)
	{
		super(parent, modal);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(_tabs, BorderLayout.CENTER);
		ButtonCmdPanel buttons = new ButtonCmdPanel(getButtonCmdPanelButtons());
		buttons.addCmdPanelListener(e -> {
			if (e.getID() == 8)
				okButtonAction();
			else if (e.getID() == 4)
				cancelButtonAction();
		});
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	/** The buttons of the editor (OK and Cancel). */
	protected int getButtonCmdPanelButtons()
	{
		return 12;
	}

	public void addPanel(AbstractEditorPanel panel)
	{
		_panels.add(panel);
		_tabs.addTab(panel.getTabname(), panel);
	}

	public JTabbedPane getTabbedPane()
	{
		return _tabs;
	}

	/** Shows the object in every panel. */
	public void fillForm(NamedType obj)
	{
		_object = obj;
		for (AbstractEditorPanel p : _panels)
		{
			p.setIgnoreModifiedEvents(true);
			p.fillPanel(obj);
			p.setIgnoreModifiedEvents(false);
			p.setModified(false);
		}
		_modified = false;
	}

	public void okButtonAction()
	{
		for (AbstractEditorPanel p : _panels)
		{
			if (!p.savePanel(_object))
				return;
		}
		_modified = false;
		_canceled = false;
		setVisible(false);
	}

	public void cancelButtonAction()
	{
		if (isModified() && JOptionPane.showConfirmDialog(this, "Discard the changes?", getTitle(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		_canceled = true;
		setVisible(false);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public boolean isModified()
	{
		return _modified;
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
	}
}
