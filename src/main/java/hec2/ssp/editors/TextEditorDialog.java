package hec2.ssp.editors;

import hec.client.TextEditorPanel;
import hec.io.Identifier;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;

/**
 * Dialog that shows a file's path above a TextEditorPanel, with command buttons to accept or
 * cancel. _canceled records how it was dismissed, so callers read isCanceled after the dialog
 * closes. Form loading and selection reading pass straight through to the editor panel.
 */
public class TextEditorDialog extends RmaJDialog
{
	private TextEditorPanel	_editorPanel;			// This is the actual editing component
	private RmaJTextField	_filenameTxt;
	private ButtonCmdPanel	_cmdPanel;
	/**
	 * Left false until a cancel button or window close sets it; only the ok button clears it
	 * again.
	 */
	private boolean			_canceled;

	public TextEditorDialog(Frame parent, boolean modal, Identifier id, boolean editable)
	{
		super(parent, modal);
		// All controls are built here, so the editor panel exists before any fillForm or
		// reloadForm call.
		buildControls(id, editable);
	}

	protected void buildControls(Identifier id, boolean editable)
	{
		getContentPane().setLayout(new GridBagLayout());

		JLabel label = new JLabel("File:");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(label, gbc);

		_filenameTxt = new RmaJTextField();
		// Read-only display of the identifier's path; it is set only when an id is given.
		_filenameTxt.setEditable(false);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Only this column takes extra width, so the path field stretches while the label keeps
		// its size.
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.insets = RmaInsets.insets(5, 0, 0, 5);
		getContentPane().add(_filenameTxt, gbc);

		_editorPanel = new TextEditorPanel(id, editable);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		// The editor row gets all the extra height and spans both columns.
		gbc.weighty = 1.0;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		getContentPane().add(_editorPanel, gbc);

		_cmdPanel = new ButtonCmdPanel(12);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		// The command buttons are placed inside the editor panel itself, not the dialog's content
		// pane.
		_editorPanel.add(_cmdPanel, gbc);

		// listen to the button taps
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				switch (e.getID())
				{
					case 4: // cancel
						_canceled = true;
						setVisible(false);
						break;

					case 8: // ok
						_canceled = false;
						setVisible(false);
						break;

					default:
						break;
				}
			}
		});

		// on a window close
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// With DO_NOTHING_ON_CLOSE set below, closing the window does not hide it by
				// itself; it marks the dialog canceled and leaves the rest to the editor panel's
				// closeAction.
				_canceled = true;
				_editorPanel.closeAction();
			}
		});

		if (id != null)
			_filenameTxt.setText(id.getPath());

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Called last, after the panel has been added and the listeners are in place.
		_editorPanel.init();
	}// buildControls

	public boolean reloadForm()
	{
		// Each of these returns the editor panel's own result unchanged.
		return _editorPanel.reloadForm();
	}

	public boolean fillForm(Identifier id)
	{
		return _editorPanel.fillForm(id);
	}// fillForm

	public String getSelectionBlock()
	{
		return _editorPanel.getSelectionBlock();
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

} // class TextEditorDialog
