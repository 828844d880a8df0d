/*
 * Runs the merge tasks passed in through the wizard data on a background worker, showing what is
 * logged during the run in a text area and a progress bar, then lets the user save that text to a
 * file. fillForm reads the "SelectedTasks" entry, cancels any earlier worker and starts a new one.
 * That worker adds the shared TextAreaHandler to the root logger for the run and removes it in a
 * finally block. When the worker finishes, done re-enables the save button and fires the
 * panel-valid event, so isValidPanel can then see the finished worker.
 */
package hec2.wat.plugin.dcmerge.ui;

import hec2.wat.plugin.dcmerge.tasks.MergeTask;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import rma.swing.RmaJButton;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTextArea;
import rma.util.logging.CustomFormatter;

/**
 * Panel that displays the status of merge tasks for the user.
 * 
 */
public class StatusPanel extends FillFormWizardPanel {
    /**
     * Records from this logger pass up to the root logger, so they reach the text area while the
     * handler is attached.
     */
    private static final Logger logger = Logger.getLogger(StatusPanel.class.getName());
    private Collection<MergeTask> selectedTasks;
    /**
     * Null until the first fillForm with a non-empty task collection, then replaced by each later
     * such call.
     */
    private SwingWorker<Boolean, Void> task = null;
    /**
     * A single handler serves every run; each worker attaches it at the start and detaches it at
     * the end.
     */
    private TextAreaHandler h;
    
    /**
     * Creates new form StatusPanel
     */
    public StatusPanel() {
        super("Task Status");
        initComponents();
        // The document is swapped before the handler is built, so every appended log line lands in
        // the BoundedDocument, created with a limit argument of 100000.
        BoundedDocument boundedDoc = new BoundedDocument(textArea.getDocument(), 100000);
        textArea.setDocument(boundedDoc);
        h = new TextAreaHandler(textArea);
    }

    @Override
    public boolean isValidPanel() {
        // True only when a non-empty task collection was given and its worker has finished; a
        // cancelled worker also counts as done.
        return hasTasks() && tasksCompleted();
    }

    @SuppressWarnings("unchecked")  //cannot assure map's contents at compile time
    @Override
    public void fillForm(Map wizardData) {
        super.fillForm(wizardData);
        // The cast is unchecked, so a wrong element type is not caught here but only when the
        // elements are copied into a MergeTask array.
        selectedTasks = (Collection<MergeTask>)_wizardData.get("SelectedTasks");
        // A missing or empty collection leaves any existing worker and the button state unchanged.
        if (selectedTasks == null || selectedTasks.isEmpty()) {
            //no tasks to process
        } else {
            // Runs the selected merge tasks in the background, logging their progress to the text area
            if (task != null) {
                // cancel(true) interrupts the earlier worker's thread; its done method still runs
                // later.
                task.cancel(true);
            }
            // Stays disabled until this worker's done method runs, so saving is only offered after
            // the run ends.
            rmaJButton1.setEnabled(false);
            task = new SwingWorker<Boolean, Void>() {
                // The array is copied when the worker is built, so later changes to the collection
                // do not affect this run.
                final MergeTask[] array = selectedTasks.toArray(new MergeTask[selectedTasks.size()]);

                @Override
                protected Boolean doInBackground() throws Exception {
                    Boolean retval = Boolean.TRUE;
                    // A formatter is required because TextAreaHandler.publish drops records when
                    // it has none.
                    h.setFormatter(new CustomFormatter());
                    attachmentPoint.addHandler(h);
                    logger.info("Starting "+array.length+" merge tasks.");
                    setProgress(0);
                    try {                        
                        // Waits two seconds before the first task; an interrupt from cancel(true)
                        // here goes to the outer catch and makes the result FALSE.
                        Thread.sleep(2000);
                        // Cancellation is checked only between tasks; a task that is already
                        // running is reached only through the thread interrupt.
                        for (int i=0; (i < array.length) && !isCancelled(); ++i) {
                            MergeTask mergeTask = array[i];
                            // Null entries are skipped and change neither the result nor the
                            // progress.
                            if (mergeTask != null) {
                                logger.fine("Starting task "+(i+1)+":"+mergeTask);
                                // Starts as FALSE, so a task that throws counts as failed.
                                Boolean call = Boolean.FALSE;
                                try {
                                    call = mergeTask.call();
                                } catch (InterruptedException ignore) {
                                    // Sets the interrupt flag again instead of dropping it; the
                                    // loop goes on unless the worker was cancelled.
                                    Thread.currentThread().interrupt();
                                } catch (Exception e) {
                                    Logger.getLogger(StatusPanel.class.getName()).log(Level.WARNING, "Unexpected Exception while computing merge task:", e);
                                }
                                logger.fine("task "+(i+1)+" complete:"+call);
                                // One false result makes the whole run false, but the remaining
                                // tasks still run.
                                retval = retval && call;
                                // Uses the zero-based index of the task just finished: with 4
                                // tasks the values are 0, 25, 50 and 75, and the line after the
                                // loop sets 100.
                                setProgress((int)Math.floor(100.0*i/array.length));
                            }
                        }
                        logger.info("Completed merge tasks");
                        setProgress(100);
                    } catch (InterruptedException ignore) {
                        Thread.currentThread().interrupt();
                        // An interrupt during the initial pause ends the run with FALSE.
                        retval = Boolean.FALSE;
                    } catch (Exception e) {
                        // Any other exception keeps the result gathered so far.
                        Logger.getLogger(StatusPanel.class.getName()).log(Level.WARNING, "Unexpected Exception while computing merge tasks:", e);
                    } finally {
                        // Detaching in finally stops log output from the rest of the program from
                        // reaching this panel after the run.
                        attachmentPoint.removeHandler(h);
                    }
                    return retval;
                }

                @Override
                protected void done() {
                    // done runs on the event dispatch thread; the event makes the wizard check
                    // isValidPanel again, which now sees the worker as done.
                    fireValidPanelPropertyChangeEvent();
                    rmaJButton1.setEnabled(true);
                }
            };
            // SwingWorker sends property changes on the event dispatch thread, so the progress bar
            // is updated there.
            task.addPropertyChangeListener(new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if ("progress".equals(evt.getPropertyName())) {
                        progressBar.setValue((Integer)evt.getNewValue());
                    }
                }
            });
            // execute starts the work on a worker thread, so fillForm returns at once.
            task.execute();
        }

    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        rmaJLabel1 = new RmaJLabel();
        progressBar = new JProgressBar();
        jScrollPane1 = new JScrollPane();
        textArea = new RmaJTextArea();
        rmaJButton1 = new RmaJButton();

        rmaJLabel1.setText("Performing Selected Actions");
        rmaJLabel1.setName("rmaJLabel1"); // NOI18N

        progressBar.setMaximumSize(new Dimension(Short.MAX_VALUE, 12));
        progressBar.setMinimumSize(new Dimension(10, 12));
        progressBar.setName("progressBar"); // NOI18N
        progressBar.setPreferredSize(new Dimension(146, 19));

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        textArea.setColumns(20);
        textArea.setRows(5);
        textArea.setName("textArea"); // NOI18N
        jScrollPane1.setViewportView(textArea);

        rmaJButton1.setText("Save To File");
        // Starts disabled; only a worker's done method enables it.
        rmaJButton1.setEnabled(false);
        rmaJButton1.setName("rmaJButton1"); // NOI18N
        rmaJButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rmaJButton1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(rmaJButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(rmaJLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(rmaJLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 137, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(rmaJButton1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void rmaJButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rmaJButton1ActionPerformed
        // A cancelled dialog yields null, and saveToFile then writes nothing.
        File saveFile = promptForFilename();
        saveToFile(saveFile);
    }//GEN-LAST:event_rmaJButton1ActionPerformed

    /**
     * Handlers on the root logger receive records passed up from every logger that uses its parent
     * handlers.
     */
    Logger attachmentPoint = Logger.getLogger("");//gets the root-logger
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JScrollPane jScrollPane1;
    private JProgressBar progressBar;
    private RmaJButton rmaJButton1;
    private RmaJLabel rmaJLabel1;
    private RmaJTextArea textArea;
    // End of variables declaration//GEN-END:variables

    private boolean hasTasks() {
        return selectedTasks != null && !selectedTasks.isEmpty();
    }

    private boolean tasksCompleted() {
        // False before any worker exists.
        boolean completed = false;
        if (task != null) {
            completed = task.isDone();
        }
        return completed;
    }

    /**
     * Prompts the user for a file to save to. Displays a fileChooser dialog
     * to the user.
     *
     * @return the selected file, or null if the dialog was not approved
     */
    private File promptForFilename() {
        // The finally block restores the default cursor even if the dialog throws.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            JFileChooser fileChooserDialog = new JFileChooser();
            fileChooserDialog.setDialogTitle("Save Summary of Selected Tasks");
            fileChooserDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooserDialog.setDialogType(JFileChooser.SAVE_DIALOG);
            // Any result other than approve, such as cancel or an error, returns null.
            int canceled = fileChooserDialog.showSaveDialog(SwingUtilities.windowForComponent(this));
            if (canceled != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            File f = fileChooserDialog.getSelectedFile();
            return f;
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    private void saveToFile(File file) {
        // A null file means nothing is written.
        if (file != null) {
            BufferedWriter bw = null;
            try {
                // FileWriter replaces any existing content and uses the platform default encoding.
                bw = new BufferedWriter(new FileWriter(file));
                // Writes the full content of the text area's document.
                textArea.write(bw);
                bw.flush();
            } catch (IOException e) {
                // A failure is only logged and the user gets no message; since the handler is
                // detached by now, the panel does not show it either.
                Logger.getLogger(ReviewActionsPanel.class.getName()).log(Level.WARNING, "Exception encountered saving summary to file " + file.getAbsolutePath(), e);
            } finally {
                if (bw != null) {
                    try {
                        // Closing in finally releases the file even after a failed write.
                        bw.close();
                    } catch (IOException ex) {
                        Logger.getLogger(ReviewActionsPanel.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
    }
    
}
