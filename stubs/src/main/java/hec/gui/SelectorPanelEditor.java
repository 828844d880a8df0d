// Stand-in for the editor library's dialog editor: a selector of the objects to edit on top, tabs of panels, OK/Apply/Cancel below.
package hec.gui;

import com.rma.client.BrowserI18n;

import hec.event.SaveEventListener;
import hec.lang.NamedType;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import rma.lang.Modifiable;
import rma.swing.ButtonCmdPanel;

/**
 * The buttons are those of rma.swing.ButtonCmdPanel (2 apply, 4 cancel, 8 OK). Choosing another
 * object in the selector asks to save a modified form first, then shows the chosen object.
 */
public class SelectorPanelEditor extends JDialog implements Modifiable
{
	private final SelectorPanel _selectorPanel;
	private final JTabbedPane _tabs = new JTabbedPane();
	/** The row of command buttons below the tabs; a subclass may add its own buttons at grid column 0. */
	protected ButtonCmdPanel cmdPanel;
	/** The panels of the tabs, in the order added. */
	protected Vector<AbstractEditorPanel> _panelList = new Vector<>();
	private List _selectionList = new ArrayList();
	private NamedType _object;
	private boolean _modified;
	private boolean _filling;
	private final List<SaveEventListener> _saveListeners = new ArrayList<>();

	public SelectorPanelEditor(Dialog parent, boolean modal)
	{
		this(parent, modal, new SelectorPanel());
	}

	public SelectorPanelEditor(Dialog parent, boolean modal, SelectorPanel panel)
	{
		super(parent, modal);
		_selectorPanel = panel;
		build();
	}

	public SelectorPanelEditor(Frame parent, boolean modal)
	{
		this(parent, modal, new SelectorPanel());
	}

	public SelectorPanelEditor(Frame parent, boolean modal, SelectorPanel panel)
	{
		super(parent, modal);
		_selectorPanel = panel;
		build();
	}

	private void build()
	{
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(_selectorPanel, BorderLayout.NORTH);
		getContentPane().add(_tabs, BorderLayout.CENTER);
		cmdPanel = new ButtonCmdPanel(getButtonCmdPanelButtons());
		cmdPanel.addCmdPanelListener(e -> buttonAction(e.getID()));
		getContentPane().add(cmdPanel, BorderLayout.SOUTH);
		_selectorPanel.addSelectionListener(e -> selectionChanged());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/** Whether Enter in the editor presses OK (saves and closes). */
	public void registerEnterKey(boolean register)
	{
		KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		if (register)
			getRootPane().registerKeyboardAction(e -> buttonAction(8), enter, JComponent.WHEN_IN_FOCUSED_WINDOW);
		else
			getRootPane().unregisterKeyboardAction(enter);
	}

	/** The buttons of the editor (OK, Apply and Cancel). */
	protected int getButtonCmdPanelButtons()
	{
		return 14;
	}

	private void buttonAction(int id)
	{
		if ((id == 8 || id == 2) && !saveForm())
			return;
		if (id != 2)
		{
			setVisible(false);
			dispose();
		}
	}

	public SelectorPanel getSelectorPanel()
	{
		return _selectorPanel;
	}

	public void addPanel(AbstractEditorPanel panel)
	{
		_panelList.add(panel);
		_tabs.addTab(panel.getTabname(), panel);
	}

	/**
	 * The objects the editor can be switched between. An editor that shows nothing yet shows the
	 * first of them, as its selector selects it.
	 */
	public void setSelectionList(List list)
	{
		_selectionList = list == null ? new ArrayList() : new ArrayList(list);
		_filling = true;
		_selectorPanel.setObjects(_selectionList);
		_filling = false;
		if (_object == null && !_selectionList.isEmpty() && _selectionList.get(0) instanceof NamedType)
			fillForm((NamedType) _selectionList.get(0));
	}

	public List getSelectionList()
	{
		return _selectionList;
	}

	private void selectionChanged()
	{
		Object sel = _selectorPanel.getSelectedObject();
		if (_filling || sel == _object || !(sel instanceof NamedType))
			return;
		if (isModified() && JOptionPane.showConfirmDialog(this, BrowserI18n.getI18n("Editor.SaveChangesMsg").format(_object.getName()),
			getTitle(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			saveForm();
		fillForm((NamedType) sel);
	}

	/** Shows the object in every panel. */
	public void fillForm(NamedType obj)
	{
		_object = obj;
		_filling = true;
		_selectorPanel.setSelectedObject(obj);
		_selectorPanel.setDescription(obj == null ? "" : obj.getDescription());
		_filling = false;
		for (AbstractEditorPanel p : _panelList)
		{
			p.setIgnoreModifiedEvents(true);
			p.fillPanel(obj);
			p.setIgnoreModifiedEvents(false);
			p.setModified(false);
		}
		_modified = false;
	}

	public NamedType getSelectedObject()
	{
		return _object;
	}

	/** Puts every panel back into the object and saves it when it is a manager; false when a panel refuses. */
	public boolean saveForm()
	{
		if (_object == null)
			return false;
		_object.setDescription(_selectorPanel.getDescription());
		for (AbstractEditorPanel p : _panelList)
		{
			if (!p.savePanel(_object))
				return false;
		}
		if (_object instanceof com.rma.model.Manager)
			((com.rma.model.Manager) _object).saveData();
		_modified = false;
		return true;
	}

	/** Told when fireSaveEvent reports a save of the form. */
	public void addSaveListener(SaveEventListener listener)
	{
		_saveListeners.add(listener);
	}

	/** Tells the save listeners that the form was saved. */
	protected void fireSaveEvent()
	{
		for (SaveEventListener l : new ArrayList<>(_saveListeners))
			l.saveActionPerformed(this);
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
