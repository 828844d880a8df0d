/*
 * Edits the optional restart file of a CeQualW2Alt through a labelled file chooser filtered to
 * .npt files. The plugin converts paths in both directions: fillPanel turns the stored relative
 * path into an absolute one for display, and savePanel turns the chosen absolute path back into a
 * relative one. savePanel stores that relative path in a new RestartData set on the alternative.
 */
package hec2.wat.plugin.ceQualW2.editor.alternative;

import com.rma.swing.RmaFileChooserField;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.wat.plugin.ceQualW2.CeQualW2Plugin;
import hec2.wat.plugin.ceQualW2.model.CeQualW2Alt;
import hec2.wat.plugin.ceQualW2.model.RestartData;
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

public class W2RestartPanel extends AbstractEditorPanel
{
	private static final long serialVersionUID = 774485514259598024L;
	
	private String _title;

	// Controls.
	private RmaFileChooserField _restartFileFld;

	private W2AltEditor _parent;

	// @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
	// Construction
	// @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
	/**
	 * Standard constructor.
	 */
	public W2RestartPanel(W2AltEditor editor)
	{
		super(new GridBagLayout());
		_parent = editor;
		buildControls();
		addListeners();
	}

	/**
	 * Build the controls embedded in the panel.
	 */
	private void buildControls()
	{
		// The title of the panel.
		_title = W2I18n.getI18n("W2RestartPanel.Title").getText();

		// Create field for restart file (optional) and read-from file chooser.
		GridBagConstraints gbc = new GridBagConstraints();
		JLabel label = W2I18n.getI18n("W2RestartPanel.Label.File").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		// The label takes one cell, and the chooser field (REMAINDER) fills the rest of the same
		// row.
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);

		FileFilter nptFilter = new FileFilter()
		{
			@Override
			public boolean accept(File f)
			{
				// Directories are accepted so that the chooser can browse into them. matches needs
				// the whole name to fit, and it is case-sensitive: "run.npt" passes, but
				// "run.npt.bak" and "RUN.NPT" do not.
				if ( f != null && f.getName() != null)
				{
					return f.isDirectory() || f.getName().matches("^.*\\.npt");
				}
				return false;
			}
			@Override
			public String getDescription()
			{
				return "W2 Input Files (*.npt)";
			}
		};
		List<FileFilter> filterList = new ArrayList<FileFilter>();
		filterList.add(nptFilter);

		_restartFileFld = new RmaFileChooserField();
		// Sets the dialog title, then puts the chooser in open-file mode.
		_restartFileFld.setChooserTitle(W2I18n.getI18n("W2RestartPanel.Label.Open").getText());		_restartFileFld.setOpenFile();
		_restartFileFld.setFilters(filterList);
		_restartFileFld.setSelectedFilter(nptFilter);
		label.setLabelFor(_restartFileFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		// The label's weighty is 0, so this small non-zero weight gives this row all the spare
		// height. With NORTHWEST anchoring, both controls stay at the top of the panel instead of
		// being centred.
		gbc.weighty = 0.0001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_restartFileFld, gbc);
	}

	private void addListeners()
	{
		// Nothing to do.
	}

	public String getTabname()
	{
		return _title;
	}

	// ---------------------------------------------------------------------
	// Method: fillPanel :
	// Parameter:
	// Action: Write the restart data of the object into the file field.
	// ---------------------------------------------------------------------
	public void fillPanel(NamedType dobj)
	{
		if (dobj instanceof CeQualW2Alt)
		{
			CeQualW2Alt w2Alt = (CeQualW2Alt) dobj;
			
			// Get data from alternative.
			RestartData re = w2Alt.getRestart();
			// With no stored restart data, a fresh object is used. It is not set on the
			// alternative here.
			if(re == null)
			{
				re = new RestartData();
			}

			// Fill in the restart data.
			String relRestartFile = re.getRestartFile();
			String absRestartFile = CeQualW2Plugin.getPlugin().getAbsolutePath(relRestartFile);
			// With no restart file, the chooser opens in the directory of the alternative's file,
			// and the field is cleared so that text from an earlier alternative does not remain.
			if(absRestartFile == null || absRestartFile.isEmpty())
			{
				_restartFileFld.setDefaultPath(w2Alt.getFile().getParent());
				_restartFileFld.setText("");
			}
			else
			{
				// Otherwise the chooser starts in the restart file's own directory, and the field
				// shows its full path.
				_restartFileFld.setDefaultPath(RMAIO.getDirectoryFromPath(absRestartFile));
				_restartFileFld.setText(absRestartFile);
			}
		}
	}

	// ---------------------------------------------------------------------
	// Method: savePanel :
	// Parameter:
	// Action: Absorb data from fields into object of interest.
	// ---------------------------------------------------------------------
	@Override
	public boolean savePanel(NamedType dobj)
	{
		if (dobj instanceof CeQualW2Alt)
		{
			CeQualW2Alt w2Alt = (CeQualW2Alt) dobj;
			// Replaces the alternative's restart data with a new object that holds only the file
			// path.
			RestartData re = new RestartData();
			w2Alt.setRestart(re);
			String absRestartFile = _restartFileFld.getPath();
			String relRestartFile = CeQualW2Plugin.getPlugin().getRelativePath(absRestartFile);
			// A null result from getRelativePath is stored as an empty string, so the stored
			// restart file is never null.
			re.setRestartFile(relRestartFile==null ? "" : relRestartFile);
		}
		// Returns true for any object passed in, but changes only a CeQualW2Alt.
		return true;
	}
}
