/*
 * Shows the merge tasks chosen on the earlier selection step as text, one task per line from each
 * task's toString, and lets the user write that text to a file. fillForm clears the text area and
 * refills it from the SELECTED_TASKS entry of the wizard data. The Save button calls
 * promptForFilename and then saveToFile; a canceled dialog gives null, which saveToFile treats as
 * nothing to write. The panel never reports itself invalid.
 */
package hec2.wat.plugin.dcmerge.ui;

import hec2.wat.plugin.dcmerge.tasks.MergeTask;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

import rma.swing.RmaJButton;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTextArea;

public class ReviewActionsPanel extends FillFormWizardPanel 
{
  public final static Logger logger = Logger.getLogger(ReviewActionsPanel.class.getName());
  private RmaJButton saveButton;
  private JScrollPane scroll;
  private RmaJTextArea summaryArea;
  private RmaJLabel summaryLabel;

	public ReviewActionsPanel() 
	{
		super("Review");
    initComponents();
	}

	/**
	 * @see hec.gui.WizardPanel#isValidPanel()
	 */
	public boolean isValidPanel() 
	{
		// The review step takes no input, so there is nothing that could make this panel invalid.
		return true;
	}

	/**
	 * @see hec.gui.WizardPanel#fillForm(java.util.Map)
	 */
	public void fillForm(Map wizardData) 
	{
		super.fillForm(wizardData);

    // Clearing first keeps a second visit from appending the same tasks again below the old list.
    summaryArea.setText("");

		// SelectActionsPanel.saveForm stores this entry as a Collection of MergeTask; a missing or
		// empty entry leaves the area blank.
		Collection<MergeTask> selectedTasks = (Collection<MergeTask>) _wizardData.get(SelectActionsPanel.SELECTED_TASKS);
		if (selectedTasks != null && !selectedTasks.isEmpty()) {
			for (MergeTask mergeTask : selectedTasks) {
				String summaryText = mergeTask.toString();
        // Two tasks A and B give the text "A\nB\n", so the saved file ends with a newline.
        summaryArea.append(summaryText + "\n");
      }
    }
	}
  
  /**
   * Runs on the event thread from the button listener; a canceled dialog passes null on to
   * saveToFile.
   */
  public void saveButtonActionPerformed(ActionEvent evt)
  {
    File saveFile = promptForFilename();
    saveToFile(saveFile);
  }

  
  
  private void initComponents()
  {
    
    this.scroll = new JScrollPane();
    this.summaryArea = new RmaJTextArea();
    this.summaryLabel = new RmaJLabel();
    this.saveButton = new RmaJButton();

    this.scroll.setName("scroll");

    // Twenty columns by five rows is only the preferred size; the scroll pane and the layout let
    // the area grow.
    this.summaryArea.setColumns(20);
    this.summaryArea.setRows(5);
    this.summaryArea.setName("summaryArea");
    this.scroll.setViewportView(summaryArea);

    this.summaryLabel.setLabelFor(summaryArea);
    this.summaryLabel.setText("Summary of selected actions to perform:");
    this.summaryLabel.setName("summaryLabel");

    this.saveButton.setText("Save to File");
    this.saveButton.setName("saveButton");
    // The anonymous listener only forwards the event to saveButtonActionPerformed.
    this.saveButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent evt)
      {
        saveButtonActionPerformed(evt);
      }
    });

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // Across the panel the scroll area fills the width, a gap that can grow from 0 pushes the
    // button to the right edge, and the label sits left with a stretchable gap of preferred width
    // 185 after it.
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                          .addComponent(scroll)
                          .addGroup(layout.createSequentialGroup()
                                    .addGap(0, 0, Short.MAX_VALUE)
                                    .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                          .addGroup(layout.createSequentialGroup()
                                    .addComponent(summaryLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addGap(0, 185, Short.MAX_VALUE)))
                .addContainerGap())
    );
    // Top to bottom: label, scroll area, button; only the scroll area (preferred height 229) grows
    // when the panel gets taller.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(summaryLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scroll, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
    );
  }

  private File promptForFilename()
  {
    // The finally block restores the default cursor on every exit, including cancel and any
    // exception from the dialog.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    try {
      JFileChooser fileChooserDialog = new JFileChooser();
      fileChooserDialog.setDialogTitle("Save Summary of Selected Tasks");
      fileChooserDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
      fileChooserDialog.setDialogType(JFileChooser.SAVE_DIALOG);

      // The dialog's owner is the window holding this panel; if the panel is not in a window,
      // windowForComponent gives null and the dialog has no owner.
      int canceled = fileChooserDialog.showSaveDialog(SwingUtilities.windowForComponent(this));
      // Any result other than APPROVE_OPTION, such as cancel or an error, is returned as null.
      if (canceled != JFileChooser.APPROVE_OPTION) {
        return null;
      }
      // The file need not exist yet; FileWriter creates it, or replaces the contents of an
      // existing file without asking.
      File f = fileChooserDialog.getSelectedFile();

      return f;
    } finally {
      setCursor(Cursor.getDefaultCursor());
    }
  }

  private void saveToFile(File file)
  {
    // Null means the user canceled, so no file is opened.
    if (file != null) {
      BufferedWriter bw = null;
      try {
        bw = new BufferedWriter(new FileWriter(file));
        // Writes the area's whole text, not just the selected part.
        this.summaryArea.write(bw);
        bw.flush();
      } catch (IOException e) {
        // The failure is only logged, not shown to the user; the finally block still closes the
        // writer.
        Logger.getLogger(ReviewActionsPanel.class.getName()).log(Level.WARNING, "Exception encountered saving summary to file " + file.getAbsolutePath(), e);
      } finally {
        // bw stays null when the FileWriter constructor threw, so there is nothing to close.
        if (bw != null) {
          try { bw.close(); } catch (IOException ex) { Logger.getLogger(ReviewActionsPanel.class.getName()).log(Level.SEVERE, null, ex); }
        }
      }
    }
  }
  
}
