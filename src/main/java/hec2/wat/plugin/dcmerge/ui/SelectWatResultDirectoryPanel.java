/*
 * Shows a destination row of a label and a RmaFileChooserField, optionally limited to given file
 * filters or switched to directory mode. getDestinationDir turns the field's non-empty path into a
 * File, fillForm pre-fills the field text, and isValidPanel requires a path that every filter,
 * when filters are given, accepts. The filter list and directory flag must be set before
 * initComponents, which reads them through configureChooser.
 */
package hec2.wat.plugin.dcmerge.ui;

import com.rma.swing.RmaFileChooserField;

import java.io.File;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileFilter;

import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;

public class SelectWatResultDirectoryPanel
	extends RmaJPanel
{
	/**
	 * Null means no filtering: the default constructor leaves it null and directory mode off.
	 */
	private List<FileFilter> filters = null;
	private boolean openDirectory = false;
	private RmaFileChooserField destChooser;
	private RmaJLabel destLbl;

	public SelectWatResultDirectoryPanel()
	{
		initComponents();
	}

	public SelectWatResultDirectoryPanel(List<FileFilter> filters, boolean openDirectory)
	{
		this.openDirectory = openDirectory;
		// Both fields are assigned before initComponents, which calls configureChooser; in the
		// other order the chooser would be set up without the filters or directory mode.
		this.filters = filters;
		initComponents();
	}
	
	private List<FileFilter> getFilters()
	{
		return filters;
	}

	public File getDestinationDir()
	{
		File retval = null;
		// Any non-empty path gives a File; whether it exists is not checked here.
		String selected = destChooser.getPath();
		if (selected != null && !selected.isEmpty())
			retval = new File (selected);
		return retval;
	}
	
	/**
	 * Configure the file chooser based on if it is to open a directory or
	 * filter.
	 * @param chooser the chooser to configure
	 */
	public void configureChooser(RmaFileChooserField chooser)
	{
		List<FileFilter> currentFilters = getFilters();
		// With null filters the chooser keeps whatever filters it already has.
		if (currentFilters != null)
			chooser.setFilters(currentFilters);
		if (openDirectory)
		{
			chooser.setOpenDirectory();
		}
	}

	private void initComponents()
	{
		destLbl = new RmaJLabel();
		destChooser = new RmaFileChooserField();
		configureChooser(destChooser);

		destLbl.setText("Destination:");
		destLbl.setName("destLbl"); // NOI18N

		destChooser.setName("destChooser"); // NOI18N

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout
			.setHorizontalGroup
				(
					layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup
							(
								layout
									.createSequentialGroup()
										.addContainerGap()
										.addComponent(destLbl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(destChooser, GroupLayout.DEFAULT_SIZE, 318, Short.MAX_VALUE)
										.addContainerGap()
							)
				);
		layout
			.setVerticalGroup
				(
					layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup
							(
								layout
									.createSequentialGroup()
										.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addGroup
										(
											layout
												.createParallelGroup(GroupLayout.Alignment.BASELINE)
													.addComponent(destLbl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
													.addComponent(destChooser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										)
							)
				);
	}

	boolean isValidPanel()
	{
		// Stays false when no path is entered.
		boolean retval = false;
		File destinationDir = getDestinationDir();
		if (destinationDir != null)
		{
			List<FileFilter> fileFilters = getFilters();
			if (fileFilters == null || fileFilters.isEmpty())
			{
				retval = true;
			}
			else
			{
				// Every filter has to accept the destination
				for (FileFilter fileFilter : fileFilters)
				{
					// retval holds the result of the latest filter and the loop stops at the first
					// rejection: with two filters where the first accepts and the second rejects,
					// the result is false. The empty list is handled above, so the loop runs at
					// least once.
					if ((retval = fileFilter.accept(destinationDir)) == false)
						break;
				}
			}
		}
		return retval;
	}

	void fillForm(String destPath)
	{
		// Null leaves the field as it is; an empty string is written through and clears it.
		if (destPath != null)
			destChooser.setText(destPath);
	}
}
