/*
 * Keeps an editable list of input directories: a label, a scrolling list backed by a File list
 * model, and Add and Remove buttons beside it. Add opens a multi-select directory chooser and
 * appends each chosen entry that is a directory, Remove deletes the selected rows, and both mark
 * the panel modified. fillForm replaces the whole list from a collection, getEntries hands back
 * the model's list, and isValidPanel is true once at least one directory is listed. A selection
 * listener enables Remove only while some row is selected.
 */
package hec2.wat.plugin.dcmerge.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.LookAndFeel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJDialog;
import rma.swing.RmaJLabel;
import rma.swing.RmaJList;
import rma.swing.RmaJPanel;
import rma.swing.list.RmaListModel;

public class SelectDirectoriesPanel
	extends RmaJPanel
{
	private RmaJButton addButton;
	private RmaJList dirList;
	/**
	 * Created at field initialization so the one model already exists when initComponents binds it
	 * to the list; the handlers, fillForm, getEntries and isValidPanel all read or change this
	 * same instance.
	 */
	private RmaListModel<File> listModel = new RmaListModel<>(false);
	private RmaJLabel dirsLabel;
	private JScrollPane dirsScroll;
	private RmaJButton removeButton;

	public SelectDirectoriesPanel()
	{

		// initComponents must run first, because addListeners reads dirList and removeButton and
		// would fail on null fields otherwise.
		initComponents();
		addListeners();
	}

	private void initComponents()
	{

		dirsLabel = new RmaJLabel();
		dirsScroll = new JScrollPane();
		dirList = new RmaJList();
		addButton = new RmaJButton();
		removeButton = new RmaJButton();

		setLayout(new GridBagLayout());

		dirsLabel.setText("Input Directories:"); // NOI18N
		dirsLabel.setName("dirsLabel"); // NOI18N
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		add(dirsLabel, gridBagConstraints);

		dirsScroll.setName("dirsScroll"); // NOI18N

		dirList.setModel(listModel);
		dirList.setName("dirList"); // NOI18N
		dirsScroll.setViewportView(dirList);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		// Spanning rows 1 to 3 lets the Add and Remove buttons in column 1, rows 1 and 2, stack
		// beside the top of the list while the list takes all spare width and height.
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(dirsScroll, gridBagConstraints);

		addButton.setText("Add"); // NOI18N
		addButton.setName("addButton"); // NOI18N
		addButton.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(java.awt.event.ActionEvent evt)
			{

				addButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(addButton, gridBagConstraints);

		removeButton.setText("Remove"); // NOI18N
		removeButton.setName("removeButton"); // NOI18N
		removeButton.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(java.awt.event.ActionEvent evt)
			{

				removeButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(removeButton, gridBagConstraints);
	}

	private void addButtonActionPerformed(java.awt.event.ActionEvent evt)
	{

		// Inside the client the browser frame's chooser is used, otherwise (as in the standalone
		// main) a new JFileChooser; the settings below are applied on every call whichever chooser
		// is used.
		BrowserFrame browserFrame = Browser.getBrowserFrame();
		JFileChooser chooser;
		if (browserFrame != null)
		{
			chooser = browserFrame.getFileChooser(null);
		}
		else
		{
			chooser = new JFileChooser();
		}

		chooser.setAcceptAllFileFilterUsed(true);
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int opt = chooser.showOpenDialog(this);
		// Cancel or a dialog error returns here and leaves the list unchanged.
		if (opt != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File[] dirs = chooser.getSelectedFiles();
		if (dirs != null)
		{
			for (File dir : dirs)
			{
				// Entries that are not existing directories are skipped, and the panel is marked
				// modified only when something is actually added.
				if (dir.isDirectory())
				{
					listModel.addElement(dir);
					setModified(true);
				}
			}
		}
	}

	private void removeButtonActionPerformed(java.awt.event.ActionEvent evt)
	{

		int[] selectedIndices = dirList.getSelectedIndices();
		if (selectedIndices != null && selectedIndices.length > 0)
		{
			// Rows are removed from the highest index down so each removal cannot shift rows still
			// waiting: with rows 1 and 3 selected, row 3 goes first, whereas removing row 1 first
			// would move the old row 3 to index 2.
			Arrays.sort(selectedIndices);
			for (int i = (selectedIndices.length - 1); (i >= 0); i--)
			{
				listModel.removeElementAt(selectedIndices[i]);
				setModified(true);
			}
		}
	}

	public void fillForm(Collection<File> directories)
	{
		// A null argument leaves the current list untouched; any non-null collection, even an
		// empty one, replaces every entry.
		if (directories != null)
		{
			// The copy is taken before the model is cleared.
			List<File> entries = new ArrayList<>(directories);
			listModel.clear();
			listModel.addAll(entries);
		}
	}
	
	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[])
	{

		// Builds and shows the panel alone in a 450 by 540 dialog, on the event dispatch thread as
		// Swing requires.
		java.awt.EventQueue.invokeLater(new Runnable()
		{

			@Override
			public void run()
			{

				RmaJDialog dialog = new RmaJDialog();
				dialog.getContentPane().setLayout(new GridBagLayout());
			    SelectDirectoriesPanel panel = new SelectDirectoriesPanel();
			    LookAndFeel.setLookAndFeel();
			    GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.weightx = 1.0;
				gbc.weighty = 1.0;
				gbc.anchor = GridBagConstraints.NORTHWEST;
				gbc.fill = GridBagConstraints.BOTH;
				gbc.insets = RmaInsets.INSETS5505;
			    dialog.getContentPane().add ( panel, gbc);
			    dialog.pack();
				dialog.setSize(450, 540);
				dialog.setLocation(100, 100);
				dialog.setVisible(true);
			}
		});
	}

	private void addListeners()
	{

		ListSelectionListener listener = new ListSelectionListener()
		{

			@Override
			public void valueChanged(ListSelectionEvent e)
			{

				// The event argument is never read and the selection is fetched again, which is
				// what makes the null call below work.
				int[] selectedIndices = dirList.getSelectedIndices();
				if (selectedIndices == null || selectedIndices.length == 0)
				{
					removeButton.setEnabled(false);
				}
				else
				{
					removeButton.setEnabled(true);
				}
			}
		};
		// Attach the handler to the jlist and call it to sync the buttons
		dirList.addListSelectionListener(listener);
		// Running the handler once with null disables Remove at start, since the list begins with
		// no selection.
		listener.valueChanged(null);

	}

	Collection<File> getEntries()
	{

		// Whatever list the model reports is returned, with no copy made here.
		List<File> list = listModel.getList();
		return list;
	}

	boolean isValidPanel()
	{

		return !listModel.isEmpty();
	}

	@Override
	public void setModified(boolean modified) {
		// Only delegates to the superclass; the Add and Remove handlers call it after each change.
		super.setModified(modified);
	}
}
