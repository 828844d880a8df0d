/*
 * Property page that shows and stores three program paths held by the ECC plugin: the ECC
 * executable, a preprocessor and a postprocessor. buildControls lays out one
 * label-and-file-chooser row for each in a two-column grid. fillPanel copies the plugin's current
 * paths into the choosers, and savePanel writes the chooser paths back. Both look up the plugin
 * singleton and do nothing when it is absent, with save still returning true.
 */
package hec2.wat.plugin.ecc.ui;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;

import hec2.wat.plugin.ecc.EccPlugin;
import hec2.wat.plugin.ecc.util.EccI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;

import rma.swing.RmaInsets;

public class EccLocationPanel extends PropertiesPage {

	private String _tabName;
	private RmaFileChooserField _exeChooserFld;
	private RmaFileChooserField _preProcessorChooserFld;
	private RmaFileChooserField _postProcessorChooserFld;
	
	public EccLocationPanel(CommandManager cmdManager) {
		super(new GridBagLayout());
		
		setCommandManager(cmdManager);

		buildControls();

	}
	
	
	protected void buildControls() {
		// Uses the same resource key as the alternative editor's tab title.
		_tabName = EccI18n.getI18n("Eec.Editor.Panel.Name").getText();
		
		// Each row puts a natural-size label in column 0 and a chooser in column 1 that takes all
		// extra width. setLabelFor ties the label's mnemonic to the chooser.
		JLabel label = EccI18n.getI18n("LocationPanel.Label.Ecc.Exe").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		_exeChooserFld = new RmaFileChooserField();
		label.setLabelFor(_exeChooserFld);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_exeChooserFld, gbc);

		label = EccI18n.getI18n("LocationPanel.Label.Preprocessor.Exe").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		_preProcessorChooserFld = new RmaFileChooserField();
		label.setLabelFor(_preProcessorChooserFld);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_preProcessorChooserFld, gbc);

		label = EccI18n.getI18n("LocationPanel.Label.PostProcessor.Exe").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		_postProcessorChooserFld = new RmaFileChooserField();
		label.setLabelFor(_postProcessorChooserFld);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1;
		// Only this last row has vertical weight, so all spare height goes to it and the three
		// rows stay packed at the top.
		gbc.weighty = .001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_postProcessorChooserFld, gbc);

	}

	public void fillPanel(Project project) {
		EccPlugin plugin = EccPlugin.getPlugin();
		if(plugin == null)
			return;
		
		// A null path clears the field, so no text from an earlier fill remains.
		String app = plugin.getEccExe();
		if(app != null)
			_exeChooserFld.setText(app);
		else
			_exeChooserFld.setText("");
		
		app = plugin.getPostprocessor();
		if(app != null)
			_postProcessorChooserFld.setText(app);
		else
			_postProcessorChooserFld.setText("");

		app = plugin.getPreprocessor();
		if(app != null)
			_preProcessorChooserFld.setText(app);
		else
			_preProcessorChooserFld.setText("");
	}

	@Override
	public String getTabName() {
		return _tabName;
	}

	@Override
	public boolean savePanel(Project project) {
		EccPlugin plugin = EccPlugin.getPlugin();
		// Without a plugin nothing is stored, but success is still reported.
		if(plugin == null)
			return true;

		// A null chooser path leaves the plugin's stored value as it was; any non-null value
		// replaces it.
		String app = _exeChooserFld.getPath();
		if(app != null)
			plugin.setEccExe(app);
		
		app = _postProcessorChooserFld.getPath();
		if(app != null)
			plugin.setPostprocessor(app);

		app = _preProcessorChooserFld.getPath();
		if(app != null)
			plugin.setPreprocessor(app);
		
		return true;
	}

}
