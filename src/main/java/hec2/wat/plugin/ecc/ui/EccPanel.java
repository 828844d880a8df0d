/*
 * Editor panel for one ECC alternative. It holds a file-spec chooser, a preprocessing group with
 * total-storage, debug-level and use-simulation-file combos, and two ScriptPanel areas for the
 * pre- and postprocessor scripts. fillPanel copies an EccAlt's settings into these controls and
 * remembers the alternative. savePanel writes the controls back into the given alternative, or
 * into the remembered one when passed anything else, and marks it modified. The boolean combos
 * hold Boolean items and the debug combo's index is the stored level, so fill and save must keep
 * these mappings matched.
 */
package hec2.wat.plugin.ecc.ui;

import com.rma.io.RmaFile;
import com.rma.swing.RmaFileChooserField;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.wat.plugin.ceQualW2.importer.SimpleFileFilter;
import hec2.wat.plugin.ecc.model.EccAlt;
import hec2.wat.plugin.ecc.util.EccI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;

public class EccPanel extends AbstractEditorPanel {

	private String _tabName;
	private RmaFileChooserField _fileSpecFld;
	/**
	 * Alternative last shown by fillPanel; savePanel falls back to it when its argument is not an
	 * EccAlt.
	 */
	private EccAlt _alt;
	private RmaJComboBox _totalStorageCombo;
	private RmaJComboBox _debugCombo;
	private ScriptPanel _preprocessorPanel;
	private ScriptPanel _postprocessorPanel;
	private RmaJComboBox _simFileOptCombo;
	
	public EccPanel() {
		super(new GridBagLayout());

		buildControls();
		addListeners();
	}
	
	private void buildControls() {
		_tabName = EccI18n.getI18n("Eec.Editor.Panel.Name").getText();
		
		JLabel label = EccI18n.getI18n("Eec.Editor.Panel.Label.FileSpec").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		_fileSpecFld = new RmaFileChooserField();
		List filters = new ArrayList();
		// The chooser gets a single filter built from the pattern fs_ecc.dat.
		filters.add(new SimpleFileFilter("fs_ecc.dat", "File Spec. Files"));
		_fileSpecFld.setFilters(filters);
		label.setLabelFor(_fileSpecFld);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		// The small vertical weight keeps this row from taking much of the spare height, which
		// goes mostly to the script panels.
		gbc.weighty = .001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_fileSpecFld, gbc);
		
		JPanel preprocessorPanel = new JPanel(new GridBagLayout());
		String title = EccI18n.getI18n("Eec.Editor.PreprocessPanel.Title").getText();
		preprocessorPanel.setBorder(BorderFactory.createTitledBorder(title));
		gbc.gridx = 0;
		gbc.gridy = 1;
		// The group spans both columns of the outer grid.
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		gbc.weighty = .01;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(preprocessorPanel, gbc);
		
		label = EccI18n.getI18n("Eec.Editor.PreprocessPanel.Label.Storage").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// Reset from the 2 used for the group, because the shared constraints object would
		// otherwise make this row span both inner columns.
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		preprocessorPanel.add(label, gbc);
		// The items are Boolean objects, so fillPanel can select by the alternative's Boolean and
		// savePanel can cast the selection straight back.
		Object[] opts = {Boolean.TRUE, Boolean.FALSE};
		_totalStorageCombo = new RmaJComboBox(opts);
		_totalStorageCombo.setModifiable(true);
		label.setLabelFor(_totalStorageCombo);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		preprocessorPanel.add(_totalStorageCombo, gbc);

		label = EccI18n.getI18n("Eec.Editor.PreprocessPanel.Label.Debug").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		preprocessorPanel.add(label, gbc);
		// Order matters because the selected index 0 to 2 is stored as the debug level; for
		// example, a stored level of 1 selects the Option1 text. A stored value outside 0 to 2 is
		// not a valid index for this three-item list.
		String[] dbugOpts = {EccI18n.getI18n("Eec.Editor.PreprocessPanel.Debug.Option0").getText(),
										EccI18n.getI18n("Eec.Editor.PreprocessPanel.Debug.Option1").getText(),
										EccI18n.getI18n("Eec.Editor.PreprocessPanel.Debug.Option2").getText()};
		_debugCombo = new RmaJComboBox(dbugOpts);
		_debugCombo.setModifiable(true);
		label.setLabelFor(_debugCombo);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		preprocessorPanel.add(_debugCombo, gbc);
		
		label = EccI18n.getI18n("Eec.Editor.PreprocessPanel.Label.UseSimulationFile").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		preprocessorPanel.add(label, gbc);
		Object[] opts2 = {Boolean.TRUE, Boolean.FALSE};
		_simFileOptCombo = new RmaJComboBox(opts2);
		_simFileOptCombo.setModifiable(true);
		label.setLabelFor(_simFileOptCombo);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		preprocessorPanel.add(_simFileOptCombo, gbc);

		_preprocessorPanel = new ScriptPanel();
		title = EccI18n.getI18n("Eec.Editor.ScriptPanel.PreprocessPanel.Title").getText();
		_preprocessorPanel.setBorder(BorderFactory.createTitledBorder(title));
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		// The two script panels split the extra height equally at 0.5 each and fill both
		// directions.
		gbc.weighty = .5;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_preprocessorPanel, gbc);
		
		_postprocessorPanel = new ScriptPanel();
		title = EccI18n.getI18n("Eec.Editor.ScriptPanel.PostprocessPanel.Title").getText();
		_postprocessorPanel.setBorder(BorderFactory.createTitledBorder(title));
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		gbc.weighty = .5;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_postprocessorPanel, gbc);
	}

	private void addListeners() {
		System.out.println("addListeners TODO implement me");
	}

	@Override
	public String getTabname() {
		return _tabName;
	}

	@Override
	public void fillPanel(NamedType dobj) {
		// Any other object leaves both the controls and _alt unchanged.
		if(!(dobj instanceof EccAlt))
			return;
		
		_alt = (EccAlt)dobj;
		
		String file = _alt.getFileSpecFile();
		if(file == null)
			file = "";
		_fileSpecFld.setText(file);
		
		int debug = _alt.getDebug();
		_debugCombo.setSelectedIndex(debug);
		
		Boolean b = _alt.isDssBasedOnTotalStorage();
		_totalStorageCombo.setSelectedItem(b);
		
		// Clears the modified flag once the field and combo values are loaded, so loading alone
		// does not count as an edit.
		setModified(false);
		
		RmaFile altfile = _alt.getFile();
		// The alternative must have a file, because its parent directory is read directly and
		// given to both script panels as their base folder.
		String folder = altfile.getParent();
		_preprocessorPanel.setAltDirectory(folder);
		_postprocessorPanel.setAltDirectory(folder);

		_preprocessorPanel.setShouldRunScript(_alt.shouldRunPreProcessorScript());
		_preprocessorPanel.setScript(_alt.getPreProcessorScript());

		_postprocessorPanel.setShouldRunScript(_alt.shouldRunPostProcessorScript());
		_postprocessorPanel.setScript(_alt.getPostProcessorScript());

		b = _alt.alwaysUseSimulationFile();
		_simFileOptCombo.setSelectedItem(b);

	}

	@Override
	public boolean savePanel(NamedType dobj) {
		EccAlt alt;
		// An EccAlt argument wins over the remembered alternative; if neither exists, nothing is
		// written.
		if(dobj instanceof EccAlt)
			alt = (EccAlt)dobj;
		else
			alt = _alt;
		
		if(alt == null)
			return true;
		
		alt.setFileSpecFile(_fileSpecFld.getPath());

		alt.setDebug(_debugCombo.getSelectedIndex());
		
		// The cast and unboxing rely on one of the two Boolean items being selected.
		boolean b = (Boolean)_totalStorageCombo.getSelectedItem();
		alt.setDssBasedOnTotalStorage(b);
		
		alt.setPreProcessorScript(_preprocessorPanel.getScript());
		alt.setShouldRunPreProcessorScript(_preprocessorPanel.shouldRunScript());
		alt.setShouldRunPostProcessorScript(_postprocessorPanel.shouldRunScript());
		alt.setPostProcessorScript(_postprocessorPanel.getScript());

		b = (Boolean)_simFileOptCombo.getSelectedItem();
		alt.setAlwaysUseSimulationFile(b);
		
		// The alternative is marked modified on every save, whether or not any value changed.
		alt.setModified(true);
		
		return true;
	}

}
