/*
 * Lets the user pick one destination directory, through a panel given a WatDestinationDirFilter,
 * and a list of input directories; the panel is valid only when both child panels are valid.
 * fillForm restores both from the wizard data, and goingToNextPanel calls saveForm to store them
 * under SelectActionsPanel's DEST_DIR and INPUT_DIRS keys, which SelectActionsPanel.fillForm reads
 * to look up merge actions. main shows the panel on its own in a dialog.
 */
package hec2.wat.plugin.dcmerge.ui;

import com.rma.client.LookAndFeel;

import hec2.wat.plugin.dcmerge.WatDestinationDirFilter;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJPanel;

public class SelectDirAndDirsPanel extends FillFormWizardPanel
{

	final private static String TITLE = "Select Destination and Input Directories";

	private List<FileFilter> filters;
	private boolean wasValid = false;
  private SelectWatResultDirectoryPanel destPanel;
  private SelectDirectoriesPanel inputDirPanel;
  private RmaJPanel rmaJPanel1;

	public SelectDirAndDirsPanel()
	{
		super(TITLE);
		// The filter list must exist before initComponents, because destPanel is constructed with
		// it.
		this.filters = new ArrayList<FileFilter>();
    filters.add(new WatDestinationDirFilter());
    initComponents();
	}
  
  private void initComponents()
  {

    this.rmaJPanel1 = new RmaJPanel();
    this.inputDirPanel = new SelectDirectoriesPanel();
    this.destPanel = new SelectWatResultDirectoryPanel(filters, true);

    this.rmaJPanel1.setName("rmaJPanel1"); // NOI18N

    this.inputDirPanel.setName("inputDirPanel"); // NOI18N
    destPanel.setName("destPanel");

    GroupLayout rmaJPanel1Layout = new GroupLayout(rmaJPanel1);
    this.rmaJPanel1.setLayout(rmaJPanel1Layout);
    // destPanel sits flush with the left edge while inputDirPanel is indented by a container gap;
    // both stretch to the full width.
    rmaJPanel1Layout.setHorizontalGroup(
      rmaJPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(destPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addGroup(rmaJPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(inputDirPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    // destPanel keeps its preferred height and the input list takes the rest, with a preferred
    // height of 252.
    rmaJPanel1Layout.setVerticalGroup(
      rmaJPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(rmaJPanel1Layout.createSequentialGroup()
                .addComponent(destPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(inputDirPanel, GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE)
                .addContainerGap())
    );

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // The inner panel fills this panel in both directions.
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(rmaJPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(rmaJPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
  }

	/**
	 * @see hec.gui.WizardPanel#isValidPanel()
	 */
	public boolean isValidPanel()
	{
    // The && skips inputDirPanel's check when the destination is already invalid; either one
    // failing gives false.
    wasValid = (destPanel.isValidPanel() && inputDirPanel.isValidPanel());
		return wasValid;
	}

    /** 
	 * @return the inputDirectories
	 */
	public Collection<File> getInputDirectories()
	{
		return inputDirPanel.getEntries();
	}

  public static void main(String[] args)
  {
    // Builds and shows the dialog on the event dispatch thread, as Swing requires.
    EventQueue.invokeLater(new Runnable()
    {
      public void run()
      {
        RmaJDialog dialog = new RmaJDialog();
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.getContentPane().setLayout(new GridBagLayout());

        SelectDirAndDirsPanel panel = new SelectDirAndDirsPanel();

        LookAndFeel.setLookAndFeel();

				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.weightx = 1;
				gbc.weighty = 1;
				gbc.anchor = GridBagConstraints.NORTHWEST;
				gbc.fill = GridBagConstraints.BOTH;
				gbc.insets = RmaInsets.INSETS5505;
				dialog.getContentPane().add(panel, gbc);


        dialog.pack();
				// The fixed 450 by 540 size replaces the size pack just computed.
				dialog.setSize(450, 540);
				dialog.setLocation(100,100);
        dialog.setVisible(true);

      }
    });
  }


	/**
	 * @see hec.gui.WizardPanel#goingToNextPanel()
	 */
	public void goingToNextPanel()
	{
		super.goingToNextPanel();
		// Saving on the way forward lets a later panel's fillForm read the chosen directories.
		saveForm();
	}

	public File getDestDir()
	{
		return destPanel.getDestinationDir();
	}

	/**
	 * @see hec2.wat.plugin.dcmerge.ui.FillFormWizardPanel#saveForm()
	 */
	public void saveForm()
	{
		Collection<File> inputDirectories = getInputDirectories();
		File destDir = getDestDir();
		// Both values are stored even when null, replacing whatever an earlier visit saved.
		_wizardData.put(SelectActionsPanel.INPUT_DIRS, inputDirectories);
		_wizardData.put(SelectActionsPanel.DEST_DIR, destDir);
	}

	/**
	 * @param wizardData The wizard data.
	 * @see hec.gui.WizardPanel#fillForm(java.util.Map)
	 */
	public void fillForm(Map wizardData)
	{
		super.fillForm(wizardData);

		Collection<File> inputs = (Collection<File>) _wizardData.get(SelectActionsPanel.INPUT_DIRS);
		// On the first visit no destination has been saved yet, so dest is null and the
		// destination field is left as it is until the data holds a
		// destination.
		File dest = (File) _wizardData.get(SelectActionsPanel.DEST_DIR);

		if (dest != null)
		{
			destPanel.fillForm(dest.getPath());
		}
		// inputs is passed through as it is, null on a first visit included.
		inputDirPanel.fillForm(inputs);

	}

}
