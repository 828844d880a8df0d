// Stand-in for the framework's file chooser field: a text field holding a file path, with a browse button that opens a file chooser.
package com.rma.swing;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;
import hec.gui.AbstractFileChooserField;

/**
 * The browse button ("...") sits inside the field at its right end and works also when the text
 * itself is not editable. A chosen file becomes the field's text, and the file-selected listeners
 * are told. The chooser starts in the directory of the current path, else in the default path.
 */
public class RmaFileChooserField extends AbstractFileChooserField
{
	private final List<FileSelectedListener> _listeners = new ArrayList<>();
	private final JButton _browse = new JButton("...");
	private List<?> _filters = new Vector<>();
	private FileFilter _selectedFilter;
	private String _defaultPath;
	private String _chooserTitle;
	private int _dialogType = JFileChooser.OPEN_DIALOG;
	private int _selectionMode = JFileChooser.FILES_ONLY;

	public RmaFileChooserField()
	{
		super();
		setLayout(new BorderLayout());
		_browse.setMargin(new Insets(0, 2, 0, 2));
		_browse.setFocusable(false);
		_browse.setCursor(Cursor.getDefaultCursor());
		_browse.addActionListener(e -> displayFileChooserDialog());
		add(_browse, BorderLayout.EAST);
		setMargin(getMargin());
	}

	/** Keeps room for the browse button on the right. */
	@Override
	public void setMargin(Insets m)
	{
		super.setMargin(new Insets(m.top, m.left, m.bottom, _browse == null ? m.right : _browse.getPreferredSize().width + 2));
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_browse.setEnabled(enabled);
	}

	/** The path typed or chosen. */
	public String getPath()
	{
		return getText().trim();
	}

	/** The file filters (javax.swing.filechooser.FileFilter, such as rma.util.RMAFilenameFilter) the chooser offers. */
	public void setFilters(List<?> filters)
	{
		_filters = filters;
	}

	public void setSelectedFilter(FileFilter filter)
	{
		_selectedFilter = filter;
	}

	/** The directory the chooser starts in while the field holds no path. */
	public void setDefaultPath(String path)
	{
		_defaultPath = path;
	}

	/** The title of the chooser dialog. */
	public void setChooserTitle(String title)
	{
		_chooserTitle = title;
	}

	/** The chooser picks a file to open (the default). */
	public void setOpenFile()
	{
		_dialogType = JFileChooser.OPEN_DIALOG;
		_selectionMode = JFileChooser.FILES_ONLY;
	}

	/** The chooser picks a directory to open. */
	public void setOpenDirectory()
	{
		_dialogType = JFileChooser.OPEN_DIALOG;
		_selectionMode = JFileChooser.DIRECTORIES_ONLY;
	}

	public void addFileSelectedListener(FileSelectedListener listener)
	{
		_listeners.add(listener);
	}

	/** Lets the user choose a file; true when one was chosen. */
	public boolean displayFileChooserDialog()
	{
		File current = getPath().isEmpty() ? null : new File(getPath());
		String start = current != null && current.getParentFile() != null ? current.getParent() : _defaultPath;
		JFileChooser chooser = new JFileChooser(start);
		chooser.setDialogType(_dialogType);
		chooser.setFileSelectionMode(_selectionMode);
		chooser.setDialogTitle(_chooserTitle);
		if (current != null)
		{
			chooser.setSelectedFile(current);
		}
		for (Object f : _filters)
		{
			chooser.addChoosableFileFilter((FileFilter) f);
		}
		if (_selectedFilter != null)
		{
			chooser.setFileFilter(_selectedFilter);
		}
		else if (!_filters.isEmpty())
		{
			chooser.setFileFilter((FileFilter) _filters.get(0));
		}
		if (chooser.showDialog(this, null) != JFileChooser.APPROVE_OPTION)
		{
			return false;
		}
		setText(chooser.getSelectedFile().getAbsolutePath());
		FileSelectedEvent event = new FileSelectedEvent(this);
		for (FileSelectedListener l : new ArrayList<>(_listeners))
		{
			l.fileSelected(event);
		}
		return true;
	}
}
