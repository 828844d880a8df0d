// Stand-in for the framework's rename dialog: a new name and description for a named object.
package com.rma.editors;

import com.rma.client.BrowserI18n;

import hec.lang.NamedType;

import java.awt.Frame;
import java.util.List;

/** The save-as dialog titled for a rename: OK gives the object itself the new name and description. */
public class RenameDlg extends SaveAsDialog
{
	public RenameDlg(Frame parent, NamedType namedType, String typeName, List<String> existingNames)
	{
		super(parent, namedType, typeName, existingNames);
		setTitle(BrowserI18n.getI18n("RenameDlg.Title").format(typeName));
	}
}
