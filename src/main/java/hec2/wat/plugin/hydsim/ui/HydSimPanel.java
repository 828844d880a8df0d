/*
 * Editor tab with one file chooser for the alternative's file spec. file, filtered to the name in
 * HydSimPlugin.FS_HYDSIM_DAT_FILE. fillPanel keeps the alternative it is given and shows its path,
 * with null shown as empty. savePanel writes the chooser's path into the given alternative, or
 * into the alternative last filled when the object is of another kind.
 */
package hec2.wat.plugin.hydsim.ui;

import com.rma.swing.RmaFileChooserField;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.wat.plugin.ceQualW2.importer.SimpleFileFilter;
import hec2.wat.plugin.hydsim.HydSimPlugin;
import hec2.wat.plugin.hydsim.client.HydSimMessages;
import hec2.wat.plugin.hydsim.model.HydSimAlt;
import hec2.wat.plugin.hydsim.util.HydSimI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import rma.swing.RmaInsets;

/**
 * Editor of an alternative's file spec. file.
 */
@SuppressWarnings("serial")
public class HydSimPanel extends AbstractEditorPanel
{
	private RmaFileChooserField _fileSpecFld;
	private HydSimAlt _alt;

	public HydSimPanel()
	{
		super(new GridBagLayout());
		JLabel label=HydSimI18n.getI18n(HydSimMessages.HYDSIM_EDITOR_PANEL_FILE_SPEC_LABEL).createJLabel();
		GridBagConstraints gbc=new GridBagConstraints();
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.insets=RmaInsets.INSETS5505;
		// The small vertical weight lets this row take the spare height, which keeps the row at
		// the top.
		gbc.weighty=.001;
		add(label,gbc);
		_fileSpecFld=new RmaFileChooserField();
		List<SimpleFileFilter> filters=new ArrayList<SimpleFileFilter>();
		filters.add(new SimpleFileFilter(HydSimPlugin.FS_HYDSIM_DAT_FILE,"File Spec. Files"));
		_fileSpecFld.setFilters(filters);
		label.setLabelFor(_fileSpecFld);
		gbc.gridx=1;
		gbc.weightx=1;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		add(_fileSpecFld,gbc);
	}

	@Override
	public String getTabname()
	{
		return HydSimI18n.getI18n(HydSimMessages.HYDSIM_EDITOR_PANEL_TAB_NAME).getText();
	}

	@Override
	public void fillPanel(NamedType dobj)
	{
		// Objects of any other kind leave the field and the kept alternative as they were.
		if(!(dobj instanceof HydSimAlt))
			return;
		_alt=(HydSimAlt)dobj;
		_fileSpecFld.setText(_alt.getFileSpecFile()==null?"":_alt.getFileSpecFile());
		// Cleared after the text is set, so showing the stored path does not count as an edit.
		setModified(false);
	}

	@Override
	public boolean savePanel(NamedType dobj)
	{
		HydSimAlt alt=dobj instanceof HydSimAlt?(HydSimAlt)dobj:_alt;
		// When no alternative was ever filled, nothing is saved and success is still reported.
		if(alt==null)
			return true;
		alt.setFileSpecFile(_fileSpecFld.getPath());
		alt.setModified(true);
		return true;
	}
}
