/*
 * A wizard page that combines a simulation picker above the input-directory list. The simulations
 * model built here is handed to the SelectSimulationPanel, so when fillForm refills it from the
 * wizard data's "Simulations" entry the combo shows the new entries directly. saveForm stores the
 * listed directories under "InputDirs" and the selected simulation's run directory under
 * "DestDir". The page is valid only when at least one directory is listed and a simulation is
 * selected.
 */
package hec2.wat.plugin.dcmerge.ui;

import hec2.wat.model.WatSimulation;

import java.io.File;
import java.util.Collection;
import java.util.Map;

import javax.swing.GroupLayout;

import rma.swing.list.RmaListModel;

public class SelectSimAndDirsPanel
	extends FillFormWizardPanel
{
	public static final String SIMULATIONS = "Simulations";
	public static final String TITLE = "Select Destination Study and Input Directories";
    /**
     * Filled in the constructor before initComponents, so the combo starts out showing any
     * simulations passed in.
     */
    private RmaListModel<WatSimulation> simsModel = new RmaListModel<WatSimulation>(true);
	private SelectDirectoriesPanel selectDirPanel1;
	private SelectSimulationPanel selectSimulationPanel1;

	public SelectSimAndDirsPanel()
	{
		// Starts with an empty simulation list until fillForm supplies one.
		this(null);
	}
	public SelectSimAndDirsPanel(Collection<WatSimulation> sims)
	{
		super(TITLE);
		if (sims != null && !sims.isEmpty())
			simsModel.addAll(sims);
		
		initComponents();
	}
	
	@Override
	public void fillForm(Map wizardData)
	{
		super.fillForm(wizardData);
		// A missing key leaves the current list untouched; a value that is not a Collection makes
		// this cast throw ClassCastException.
		Collection<? extends WatSimulation> sims = (Collection) wizardData.get(SIMULATIONS);
		if (sims != null)
		{
			simsModel.clear();
			((RmaListModel) simsModel).addAll(sims);
			// Listeners are told the rows changed after the refill; with 3 simulations the range
			// given is 0 to 3.
			simsModel.fireContentsChanged(0, sims.size());
		}
	}
	
	@Override
	public void saveForm()
	{
		// The superclass save runs first, then the two entries are put into the shared wizard data
		// map.
		super.saveForm();
		_wizardData.put("InputDirs", getInputDirectories());
		// Can be null when no simulation is selected or its run directory is blank.
		_wizardData.put("DestDir", getDestinationDir());
	}

	public File getDestinationDir()
	{
		return selectSimulationPanel1.getDestinationDir();
	}

	public Collection<File> getInputDirectories()
	{
		return selectDirPanel1.getEntries();
	}

	private void initComponents()
	{
		// Both child panels are created before the layout below, which adds them.
		selectDirPanel1 = new hec2.wat.plugin.dcmerge.ui.SelectDirectoriesPanel();
		selectSimulationPanel1 = new hec2.wat.plugin.dcmerge.ui.SelectSimulationPanel(simsModel);

		selectDirPanel1.setName("selectDirPanel1"); // NOI18N
		selectSimulationPanel1.setName("selectSimulationPanel1"); // NOI18N

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout
			.setHorizontalGroup
				(
					layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(selectSimulationPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addGroup
							(
								layout
									.createSequentialGroup()
										.addContainerGap()
										.addComponent(selectDirPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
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
								GroupLayout.Alignment.TRAILING,
								layout
									.createSequentialGroup()
										.addComponent(selectSimulationPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addGap(11, 11, 11)
										.addComponent(selectDirPanel1, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
										.addContainerGap()
							)
				);
	}

	@Override
	public boolean isValidPanel()
	{
		return (selectDirPanel1.isValidPanel() && selectSimulationPanel1.isValidPanel());
	}

	@Override
	public String getPanelName() {
		return TITLE;
	}
}
