/*
 * Options page of six file fields for the helper executables, each with a label, laid out in a
 * two-column grid. fillPanel copies the paths stored on the plugin into the fields, and savePanel
 * writes the fields back, storing an empty string for a null. Picking a file in any field makes
 * its folder the default folder of all six fields. It also fills the parser, DSS-in and DSS-out
 * fields with default names in that folder when they are empty. The constructor builds the fields
 * before attaching listeners, since addListeners uses every field.
 */
package hec2.wat.plugin.ceQualW2.ui;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;
import hec.gui.AbstractFileChooserField;

import hec2.wat.plugin.ceQualW2.CeQualW2Plugin;
import hec2.wat.plugin.ceQualW2.util.W2I18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.filechooser.FileFilter;

import rma.swing.RmaInsets;
import rma.util.RMAIO;

public class CeQualW2LocationPanel extends PropertiesPage  {
	/**
	 * Created in buildControls; each is read by fillPanel, savePanel and the shared listener.
	 */
	private RmaFileChooserField _parserExeChooserFld;
	private RmaFileChooserField _dssInExeChooserFld;
	private RmaFileChooserField _dssOutExeChooserFld;
	private RmaFileChooserField _preExeChooserFld;
	private RmaFileChooserField _w2ExeChooserFld;
	private RmaFileChooserField _postExeChooserFld;

	public CeQualW2LocationPanel(CommandManager cmdManager) {
		super(new GridBagLayout());
		
		setCommandManager(cmdManager);

		// Must run before addListeners, which would throw on fields that are still null.
		buildControls();
		addListeners();		
	}

	protected void buildControls() {
		// Sets the field declared further down that getTabName returns; it stays null until this
		// line runs.
		_tabName = W2I18n.getI18n("OptionsLocationPanel.Title").getText();
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		// Directories pass so the user can browse into them. String.matches tests the whole name
		// and is case-sensitive, so "model.exe" passes but "MODEL.EXE" does not.
		FileFilter exeFilter = new FileFilter() {
		    public boolean accept(File f) {
		        if ((f == null) || (f.getName() == null)) {
		        	return false;
		        }
		        return f.isDirectory() ||
		        		f.getName().matches("^.*\\.exe");

		    }
		    public String getDescription() {
		        return "Executable Files (*.exe)";
		    }
		};
		// One list and one filter are shared by all six fields.
		List<FileFilter> filterList = new ArrayList<FileFilter>();		
		filterList.add(exeFilter);

		JLabel label = W2I18n.getI18n("OptionsLocationPanel.ParserExeLabel").createJLabel();				
		// Each row puts its label in column 0 with no horizontal weight and its field in column 1
		// with weight 1, so only the fields widen with the page.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		
		_parserExeChooserFld = new RmaFileChooserField();
		_parserExeChooserFld.setChooserTitle(W2I18n.getI18n("OptionsLocationPanel.ParserOpenLabel").getText());
		_parserExeChooserFld.setOpenFile();
		_parserExeChooserFld.setFilters(filterList);
		_parserExeChooserFld.setSelectedFilter(exeFilter);
		// Ties the label to its field, so the label's mnemonic moves focus to that field.
		label.setLabelFor(_parserExeChooserFld);

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_parserExeChooserFld, gbc);

		// The remaining rows repeat the same pattern, with gridy going up by one per executable.
		label = W2I18n.getI18n("OptionsLocationPanel.DssInExeLabel").createJLabel();				
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		
		_dssInExeChooserFld = new RmaFileChooserField();
		_dssInExeChooserFld.setChooserTitle(W2I18n.getI18n("OptionsLocationPanel.DssInOpenLabel").getText());
		_dssInExeChooserFld.setOpenFile();
		_dssInExeChooserFld.setFilters(filterList);
		_dssInExeChooserFld.setSelectedFilter(exeFilter);
		label.setLabelFor(_dssInExeChooserFld);

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_dssInExeChooserFld, gbc);

		label = W2I18n.getI18n("OptionsLocationPanel.DssOutExeLabel").createJLabel();				
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		
		_dssOutExeChooserFld = new RmaFileChooserField();
		_dssOutExeChooserFld.setChooserTitle(W2I18n.getI18n("OptionsLocationPanel.DssOutOpenLabel").getText());
		_dssOutExeChooserFld.setOpenFile();
		_dssOutExeChooserFld.setFilters(filterList);
		_dssOutExeChooserFld.setSelectedFilter(exeFilter);
		label.setLabelFor(_dssOutExeChooserFld);

		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_dssOutExeChooserFld, gbc);

		label = W2I18n.getI18n("OptionsLocationPanel.PreExeLabel").createJLabel();				
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		
		_preExeChooserFld = new RmaFileChooserField();
		_preExeChooserFld.setChooserTitle(W2I18n.getI18n("OptionsLocationPanel.PreOpenLabel").getText());
		_preExeChooserFld.setOpenFile();
		_preExeChooserFld.setFilters(filterList);
		_preExeChooserFld.setSelectedFilter(exeFilter);
		label.setLabelFor(_preExeChooserFld);

		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_preExeChooserFld, gbc);

		label = W2I18n.getI18n("OptionsLocationPanel.W2ExeLabel").createJLabel();				
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		
		_w2ExeChooserFld = new RmaFileChooserField();
		_w2ExeChooserFld.setChooserTitle(W2I18n.getI18n("OptionsLocationPanel.W2OpenLabel").getText());
		_w2ExeChooserFld.setOpenFile();
		_w2ExeChooserFld.setFilters(filterList);
		_w2ExeChooserFld.setSelectedFilter(exeFilter);
		label.setLabelFor(_w2ExeChooserFld);

		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_w2ExeChooserFld, gbc);

		label = W2I18n.getI18n("OptionsLocationPanel.PostExeLabel").createJLabel();				
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		
		_postExeChooserFld = new RmaFileChooserField();
		_postExeChooserFld.setChooserTitle(W2I18n.getI18n("OptionsLocationPanel.PostOpenLabel").getText());
		_postExeChooserFld.setOpenFile();
		_postExeChooserFld.setFilters(filterList);
		_postExeChooserFld.setSelectedFilter(exeFilter);
		label.setLabelFor(_postExeChooserFld);

		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.weightx = 1.0;
		// Only this last row has vertical weight, so it takes all spare height. With the NORTHWEST
		// anchor that keeps the six rows packed at the top instead of centred.
		gbc.weighty = 0.001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_postExeChooserFld, gbc);
	}
	
	public void addListeners() {
		// One listener serves all six fields; the event source tells which field changed.
		FileSelectedListener fsListener = new FileSelectedListener()
		{
			public void fileSelected(FileSelectedEvent event)
			{
				exeFolderChanged(event.getSource());
			}
		};
		
		_parserExeChooserFld.addFileSelectedListener(fsListener);
		_dssInExeChooserFld.addFileSelectedListener(fsListener);
		_dssOutExeChooserFld.addFileSelectedListener(fsListener);
		_preExeChooserFld.addFileSelectedListener(fsListener);
		_w2ExeChooserFld.addFileSelectedListener(fsListener);
		_postExeChooserFld.addFileSelectedListener(fsListener);
	}
	
	/**
	 * A null field or an empty path does nothing, so clearing a field leaves the others untouched.
	 */
	protected void exeFolderChanged(AbstractFileChooserField chooserField)
	{
		// an exe has changed - use its folder as the default path of every
		// field and fill in the parser, DSSIN and DSSOUT fields, but only
		// if they don't already have a path
		if ((chooserField == null) ||
			(chooserField.getText() == null) ||
			(chooserField.getText().isEmpty())) {
		}
		else
		{
			// Every field, including the one just chosen, now opens its chooser in this folder.
			String path = RMAIO.getDirectoryFromPath(chooserField.getText());
			
			_parserExeChooserFld.setDefaultPath(path);
			_dssInExeChooserFld.setDefaultPath(path);
			_dssOutExeChooserFld.setDefaultPath(path);
			_preExeChooserFld.setDefaultPath(path);
			_w2ExeChooserFld.setDefaultPath(path);
			_postExeChooserFld.setDefaultPath(path);

			// Only empty fields are filled, so paths the user already set are kept. For example,
			// choosing an exe in folder X fills an empty parser field with parser.exe joined to X.
			String parserFileName = _parserExeChooserFld.getText();
			if ((parserFileName == null) ||
				(parserFileName.isEmpty()))
			{
				_parserExeChooserFld.setText(RMAIO.concatPath(path,"parser.exe"));
			}

			String dssInFileName = _dssInExeChooserFld.getText();
			if ((dssInFileName == null) ||
				(dssInFileName.isEmpty()))
			{
				_dssInExeChooserFld.setText(RMAIO.concatPath(path,"DSSIN.exe"));
			}

			String dssOutFileName = _dssOutExeChooserFld.getText();
			if ((dssOutFileName == null) ||
				(dssOutFileName.isEmpty()))
			{
				_dssOutExeChooserFld.setText(RMAIO.concatPath(path,"DSSOUT.exe"));
			}
		}
	}
	
	/**
	 * Without a plugin the fields keep whatever they show. A null stored value clears its field to
	 * "", so text from an earlier fill does not linger.
	 */
	public void fillPanel(Project project) {
		CeQualW2Plugin plugin = CeQualW2Plugin.getPlugin();
		if (plugin == null) {
			return;
		}
		
		String parser = plugin.getParserExeFileName();
		if (parser != null)
		{			
			_parserExeChooserFld.setText(parser);
		}
		else
		{
			_parserExeChooserFld.setText("");
		}

		String dssIn = plugin.getDssInExeFileName();
		if (dssIn != null)
		{			
			_dssInExeChooserFld.setText(dssIn);
		}
		else
		{
			_dssInExeChooserFld.setText("");
		}

		String dssOut = plugin.getDssOutExeFileName();
		if (dssOut != null)
		{			
			_dssOutExeChooserFld.setText(dssOut);
		}
		else
		{
			_dssOutExeChooserFld.setText("");
		}

		String preW2 = plugin.getPreW2ExeFileName();
		if (preW2 != null)
		{			
			_preExeChooserFld.setText(preW2);
		}
		else
		{
			_preExeChooserFld.setText("");
		}

		String w2 = plugin.getW2ExeFileName();
		if (w2 != null)
		{			
			_w2ExeChooserFld.setText(w2);
		}
		else
		{
			_w2ExeChooserFld.setText("");
		}

		String postW2 = plugin.getPostW2ExeFileName();
		if (postW2 != null)
		{			
			_postExeChooserFld.setText(postW2);
		}
		else
		{
			_postExeChooserFld.setText("");
		}
	}

	
	//
	// PropertiesPage methods
	//
	public String getTabName()
	{
		return _tabName;
	}

	private String _tabName;

	
	/**
	 * Reads getPath rather than the getText used by fillPanel. Nulls are stored as empty strings,
	 * and the page reports success even when there is no plugin.
	 */
	@Override
	public boolean savePanel(Project project) {
		CeQualW2Plugin plugin = CeQualW2Plugin.getPlugin();
		if (plugin == null) {
			return true;
		}

		String parser = _parserExeChooserFld.getPath();
		plugin.setParserExeFile(parser == null ? "" : parser);

		String dssIn = _dssInExeChooserFld.getPath();
		plugin.setDssInExeFile(dssIn == null ? "" : dssIn);

		String dssOut = _dssOutExeChooserFld.getPath();
		plugin.setDssOutExeFile(dssOut == null ? "" : dssOut);

		String preW2 = _preExeChooserFld.getPath();
		plugin.setPreW2ExeFile(preW2 == null ? "" : preW2);

		String w2 = _w2ExeChooserFld.getPath();
		plugin.setW2ExeFile(w2 == null ? "" : w2);

		String postW2 = _postExeChooserFld.getPath();
		plugin.setPostW2ExeFile(postW2 == null ? "" : postW2);

		return true;
	}
}
