/*
 * Builds the Swing tab that edits an AEP grid alternative: a compute checkbox, a grid cell size
 * field, and an optional bounding shapefile with its own checkbox. The constructor builds the
 * controls first and then wires the listeners. Two enable methods keep the component panel enabled
 * only while compute is checked, and the shapefile field enabled only while both checkboxes are
 * checked. load copies an alternative's values into the controls and then re-applies the enable
 * rules. save writes the controls back, creating and registering an alternative when the PM
 * alternative has none for this plugin.
 */
package hec2.wat.plugin.pm.aepGrid;

import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;

import hec.data.ParamDouble;
import hec.data.Parameter;

import hec2.wat.plugin.pm.PMAlternative;
import hec2.wat.plugin.pm.PMI18n;
import hec2.wat.plugin.pm.ui.PMEPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;

public class AepGridPanel extends JPanel implements PMEPanel
{
	/**
	 * Master switch: its selection decides whether _compPanel is enabled and feeds the
	 * shapefile-field rule in selectShapeFileAction.
	 */
	private JCheckBox _computeAepCheck;
	/**
	 * Holds the cell size row and the shapefile group; its enabled state follows _computeAepCheck
	 * through _computeAepGridAction.
	 */
	private JPanel _compPanel;
	private AepGridPlugin _plugin;
	/**
	 * Read once from i18n in buildControls and returned unchanged by getTabName.
	 */
	private String _tabName;
	private JCheckBox _selectShpFileCheck;
	private RmaFileChooserField _shpFileFld;
	private RmaJDecimalField _cellSizeFld;
	private RmaJLabel _cellSizeUnitsLbl;

	/**
	 * buildControls must run before addListeners, because the listeners are attached to fields
	 * that only buildControls creates; reversing the calls would dereference null.
	 */
	public AepGridPanel(AepGridPlugin aepGridPlugin) 
	{
		super(new GridBagLayout());
		_plugin = aepGridPlugin;
		buildControls();
		addListeners();
	}
	
	protected void buildControls()
	{
		_tabName = PMI18n.getI18n("AepGrid.Plugin.Panel.Name").getText();
		
		_computeAepCheck = 
			PMI18n.getI18n("AepGrid.Plugin.Panel.Check.Compute").createJCheckBox();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		// The tiny vertical weight lets the checkbox row take almost none of the extra height,
		// while _compPanel below it, with weighty 1.0, takes nearly all of it.
		gbc.weighty = 0.001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_computeAepCheck, gbc);

		_compPanel = new EnabledJPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The 20-pixel left inset indents the dependent controls under the compute checkbox.
		gbc.insets = RmaInsets.insets(5, 20, 5, 5);
		add(_compPanel, gbc);

		JLabel label = PMI18n.getI18n("AepGrid.Plugin.Panel.Label.CellSize").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_compPanel.add(label, gbc);

		_cellSizeFld = new RmaJDecimalField();
		// A zero length is shown until load puts in the alternative's stored cell size.
		_cellSizeFld.setValue(new ParamDouble(0.0, 
				Parameter.PARAMID_LENGTH));
		label.setLabelFor(_cellSizeFld);

		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_compPanel.add(_cellSizeFld, gbc);

		_cellSizeUnitsLbl = new RmaJLabel("%S");
		_cellSizeUnitsLbl.setLabelFor(_cellSizeFld);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_compPanel.add(_cellSizeUnitsLbl, gbc);

		// The shapefile controls are grouped in a titled sub-panel placed inside _compPanel, below
		// the cell size row.
		JPanel shpPanel = new JPanel(new GridBagLayout());
		String title = PMI18n.getI18n("AepGrid.Plugin.Panel.Title.Optional").getText();
		shpPanel.setBorder(BorderFactory.createTitledBorder(title));

		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_compPanel.add(shpPanel, gbc);
		
		_selectShpFileCheck = PMI18n.getI18n("AepGrid.Plugin.Panel.Check.SpecifyShp").createJCheckBox();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		shpPanel.add(_selectShpFileCheck, gbc);

		label = PMI18n.getI18n("AepGrid.Plugin.Panel.Label.ShpFile").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		shpPanel.add(label, gbc);
		
		_shpFileFld = new RmaFileChooserField();
		label.setLabelFor(_shpFileFld);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 20, 5, 5);
		shpPanel.add(_shpFileFld, gbc);
		
		// Applies the enable rules once, so the controls' initial enabled state matches the
		// checkboxes' initial selection before any load.
		_computeAepGridAction();
		selectShapeFileAction();
	}
	
	protected void addListeners()
	{
		_computeAepCheck.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				_computeAepGridAction();
			}
		});

		_selectShpFileCheck.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectShapeFileAction();
			}
		});
		
		// A click on the disabled file field toggles the shapefile checkbox through doClick(0).
		// This fires its action listener, so selectShapeFileAction runs. If compute is off, the
		// checkbox flips but the field stays disabled.
		_shpFileFld.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (!_shpFileFld.isEnabled())
				{
					_selectShpFileCheck.doClick(0);
				}
			}
		});
	}

    /**
     * Example: compute checked and shapefile unchecked gives false, so the field is disabled. Only
     * when both are checked is it enabled.
     */
    protected void selectShapeFileAction()
    {
    	boolean enabled = 
    		_computeAepCheck.isSelected() &&
    		_selectShpFileCheck.isSelected();
    	_shpFileFld.setEnabled(enabled);
    }

	/**
	 * Called from the compute checkbox listener, from buildControls and from load. It re-runs the
	 * shapefile rule because that rule also depends on the compute checkbox.
	 */
	protected void _computeAepGridAction()
    {
	    _compPanel.setEnabled(_computeAepCheck.isSelected());
    	selectShapeFileAction();
    }

	@Override
    public boolean save(PMAlternative pmalt)
    {
		AepGridAlternative alt;
		// When the PM alternative lacks this plugin, a fresh alternative is created and
		// registered. Otherwise the existing one is looked up by the plugin's name and cast, which
		// throws ClassCastException if another type is stored under that name.
		if (!pmalt.containsPlugin(_plugin))
		{
			alt = new AepGridAlternative(_plugin);
			pmalt.addPlugin(alt, _plugin);
		}
		else
		{
			alt = (AepGridAlternative) pmalt.getAlternative(_plugin.getName());
		}
		
		// Returning false is the only failure path, reached when the name lookup yields null.
		if (alt == null)
			return false;
		
		// All four values are written whatever the enabled state, so a shapefile path is kept even
		// while its checkbox is unchecked.
		alt.setShouldCompute(_computeAepCheck.isSelected());
		alt.setGridCellSize(_cellSizeFld.getValue());
		alt.setUseShapeFile(_selectShpFileCheck.isSelected());
		alt.setBoundingShapeFile(_shpFileFld.getPath());
		
	    return true;
    }

	@Override
    public void load(PMAlternative pmalt)
    {
		// A missing alternative is replaced by a fresh default one only to fill the controls. It
		// is not added to pmalt; only save registers one.
		AepGridAlternative alt = (AepGridAlternative) pmalt.getAlternative(_plugin.getName());
		if (alt == null)
		{
			alt = new AepGridAlternative(_plugin);
		}
		
		_computeAepCheck.setSelected(alt.shouldCompute());
		double cellSize = alt.getGridCellSize();
		// The stored cell size is tagged with the current project's unit system before it goes
		// into the field.
		int unitSystem = Project.getCurrentProject().getUnitSystem();
		ParamDouble pd = new ParamDouble(cellSize,  
				Parameter.PARAMID_LENGTH, unitSystem);
		_cellSizeFld.setValue(pd);
		_selectShpFileCheck.setSelected(alt.useShapeFile());
		_shpFileFld.setText(alt.getBoundingShapeFile());
		
		// setSelected on a JCheckBox does not fire ActionListeners, so the enable rules must be
		// re-applied by hand after the checkboxes are set.
		_computeAepGridAction();
		selectShapeFileAction();
    }
	
	@Override
	public String getTabName()
	{
		return _tabName;
	}
}
