// Stand-in for the framework's drop listener of the project tree: a project file dropped on it is opened.
package com.rma.ui;

import com.rma.client.Browser;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

public class DnDManagerDropListener extends DropTargetAdapter
{
	/** @param tree the project tree that the drop target is on */
	public DnDManagerDropListener(ProjectTree tree)
	{
	}

	public void drop(DropTargetDropEvent dtde)
	{
		if (!dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
		{
			dtde.rejectDrop();
			return;
		}
		dtde.acceptDrop(DnDConstants.ACTION_COPY);
		try
		{
			List files = (List) dtde.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			String ext = "." + Browser.getBrowser().getProjectFactory().getProjectFileExtension();
			for (Object f : files)
			{
				if (((File) f).getName().endsWith(ext))
				{
					Browser.getBrowserFrame().openProject(((File) f).getAbsolutePath());
					break;
				}
			}
			dtde.dropComplete(true);
		}
		catch (Exception e)
		{
			dtde.dropComplete(false);
		}
	}
}
