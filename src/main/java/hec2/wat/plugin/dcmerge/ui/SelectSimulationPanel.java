/*
 * Shows a label and a combo box for picking one simulation from a list model. getDestinationDir
 * turns the selected simulation's run directory into a File, and isValidPanel checks only that
 * something is selected. The constructors either make a new empty model, copy a collection into a
 * new model, or adopt a caller's model so that changes made through it show in the combo.
 */
package hec2.wat.plugin.dcmerge.ui;

import hec2.wat.model.WatSimulation;

import java.io.File;
import java.util.Collection;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.list.RmaListModel;

public class SelectSimulationPanel
	extends RmaJPanel
{
	private RmaListModel<WatSimulation> simsModel;
	private RmaJComboBox simsCombo;
	private RmaJLabel simsLabel;

	public SelectSimulationPanel()
	{
		// Delegates to the model-adopting constructor with a new empty model.
		this(new RmaListModel<WatSimulation>(true));
	}
	
	public SelectSimulationPanel(Collection<WatSimulation> sims)
	{
		// The collection's entries are copied into a new model, so later changes to the collection
		// do not reach the combo.
		simsModel = new RmaListModel<WatSimulation>(true);
		if (sims != null && !sims.isEmpty())
			simsModel.addAll(sims);
		
		initComponents();
	}

	public SelectSimulationPanel(RmaListModel<WatSimulation> model)
	{
		// The caller's model is used without copying; SelectSimAndDirsPanel relies on this to
		// refill the combo from outside.
		simsModel = model;

		initComponents();
	}

	public File getDestinationDir()
	{
		File retval = null;
		Object selectedItem = simsCombo.getSelectedItem();
		// instanceof is false for null, so no selection yields null.
		if (selectedItem instanceof WatSimulation)
		{
			WatSimulation watSimulation = (WatSimulation) selectedItem;
			String runDirectory = watSimulation.getRunDirectory();
			// A null or empty run directory also yields null, so a valid selection does not
			// guarantee a destination.
			if (runDirectory != null && !runDirectory.isEmpty())
			{
				retval = new File (runDirectory);
			}
		}
		return retval;
	}

	private void initComponents()
	{
		simsLabel = new RmaJLabel();
		simsCombo = new RmaJComboBox(simsModel);

		simsLabel.setText("Select Simulation");
		simsLabel.setName("simsLabel"); // NOI18N

		simsCombo.setName("simsCombo"); // NOI18N

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout
			.setHorizontalGroup
				(
					layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup
							(
								GroupLayout.Alignment.TRAILING,
								layout
									.createSequentialGroup()
										.addContainerGap()
										.addComponent(simsLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(simsCombo, GroupLayout.DEFAULT_SIZE, 296, Short.MAX_VALUE)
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
								layout
									.createSequentialGroup()
										.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addGroup
										(
											layout
												.createParallelGroup(GroupLayout.Alignment.BASELINE)
													.addComponent(simsLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
													.addComponent(simsCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										)
							)
				);
	}

	boolean isValidPanel()
	{
		return simsCombo.getSelectedItem() != null;
	}
}
