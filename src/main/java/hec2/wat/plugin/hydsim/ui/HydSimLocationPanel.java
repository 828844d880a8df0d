/*
 * Property page showing the three program paths that the plugin holds: the HydSim program, the
 * pre-processor and the post-processor, one labelled file chooser per row. fillPanel copies the
 * plugin's paths into the fields, showing a null path as empty text. savePanel writes the fields'
 * paths back to the plugin. Both get the plugin from HydSimPlugin.getPlugin and change nothing
 * when it is null.
 */
package hec2.wat.plugin.hydsim.ui;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;

import hec2.wat.plugin.hydsim.HydSimPlugin;
import hec2.wat.plugin.hydsim.client.HydSimMessages;
import hec2.wat.plugin.hydsim.util.HydSimI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;

import rma.swing.RmaInsets;

/**
 * Property page of the paths of the HydSim program and its pre- and post-processor, kept by the
 * plugin, not per project.
 */
@SuppressWarnings("serial")
public class HydSimLocationPanel extends PropertiesPage
{
	private RmaFileChooserField _exeChooserFld;
	private RmaFileChooserField _preProcessorChooserFld;
	private RmaFileChooserField _postProcessorChooserFld;

	public HydSimLocationPanel(CommandManager cmdManager)
	{
		super(new GridBagLayout());
		setCommandManager(cmdManager);
		// The row number passed here also chooses the row's vertical weight in addRow, so the
		// post-processor has to stay on row 2.
		_exeChooserFld=addRow(0,HydSimMessages.LOCATION_PANEL_HYDSIM_EXE_LABEL);
		_preProcessorChooserFld=addRow(1,HydSimMessages.LOCATION_PANEL_ECC_PREPROCESSOR_LABEL);
		_postProcessorChooserFld=addRow(2,HydSimMessages.LOCATION_PANEL_ECC_POSTPROCESSOR_LABEL);
	}

	private RmaFileChooserField addRow(int row,String labelKey)
	{
		JLabel label=HydSimI18n.getI18n(labelKey).createJLabel();
		GridBagConstraints gbc=new GridBagConstraints();
		gbc.gridy=row;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.insets=RmaInsets.INSETS5505;
		// the last row takes the spare height so the rows stay packed at the top
		gbc.weighty=row==2?.001:0;
		add(label,gbc);
		RmaFileChooserField fld=new RmaFileChooserField();
		label.setLabelFor(fld);
		// The same constraints are reused for the field: the row and insets carry over, and the
		// field goes to column 1 and stretches across the spare width.
		gbc.gridx=1;
		gbc.weightx=1;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		add(fld,gbc);
		return fld;
	}

	@Override
	public String getTabName()
	{
		return HydSimI18n.getI18n(HydSimMessages.LOCATION_PANEL_TABNAME).getText();
	}

	@Override
	public void fillPanel(Project project)
	{
		HydSimPlugin plugin=HydSimPlugin.getPlugin();
		if(plugin==null)
			return;
		_exeChooserFld.setText(plugin.getHydSimExe()==null?"":plugin.getHydSimExe());
		_preProcessorChooserFld.setText(plugin.getPreprocessor()==null?"":plugin.getPreprocessor());
		_postProcessorChooserFld.setText(plugin.getPostprocessor()==null?"":plugin.getPostprocessor());
	}

	@Override
	public boolean savePanel(Project project)
	{
		HydSimPlugin plugin=HydSimPlugin.getPlugin();
		// With no plugin, nothing is saved but the page still reports success.
		if(plugin==null)
			return true;
		plugin.setHydSimExe(_exeChooserFld.getPath());
		plugin.setPreprocessor(_preProcessorChooserFld.getPath());
		plugin.setPostprocessor(_postProcessorChooserFld.getPath());
		return true;
	}
}
