/*
 * Swing settings tab for the GridGain compute plugin: it shows how many nodes are present, lets
 * the user check jars, and shows the result. The panel starts disabled, and fillForm fetches the
 * node count on a background SwingWorker. When that finishes, the panel is enabled and the count
 * is written into a read-only integer field. Changes to that field's document toggle the Check
 * Jars button. Pressing it runs a CheckJars worker, and its done handler passes the Boolean result
 * to updateForm, which sets the status label and the update action. One progress bar serves both:
 * it is indeterminate while the node count loads and follows the check worker's "progress" events.
 */
package hec2.wat.plugin.gridgaincompute.ui;

import hec2.wat.plugin.gridgaincompute.CheckJars;
import hec2.wat.plugin.gridgaincompute.GridGainComputePlugin;
import hec2.wat.plugin.simulationcompute.ComputeEngineSettingsTab;
import hec2.wat.plugin.simulationcompute.SimulationComputeEngine;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.swing.RmaJIntegerField;
import rma.swing.RmaJPanel;

public class GridGainSettingsPanel extends RmaJPanel implements ComputeEngineSettingsTab {

	private static final long serialVersionUID = 8789000824574018528L;

	private GridGainComputePlugin _plugin;
	private JButton btnCheckJars;
	private JLabel nodeCountLabel;
	private RmaJIntegerField rmaJIntegerField1;
	
	/**
	 * Field initializers run before this body, so updateJarsAction and the first checkJarsWorker
	 * already exist here. Disabling the action before initComponents makes the button bound to it
	 * start disabled.
	 */
	public GridGainSettingsPanel() {
		updateJarsAction.setEnabled(false);
		initComponents();
		addListeners();
	}
	
	private void addListeners() {
		rmaJIntegerField1.getDocument().addDocumentListener(new DocumentListener() {
		      public void removeUpdate(DocumentEvent e) {
		        setEnabledCheckJars();
		      }
		      public void insertUpdate(DocumentEvent e) {
		        setEnabledCheckJars();
		      }
		      public void changedUpdate(DocumentEvent e) {
		        setEnabledCheckJars();
		      }
		      // Deferred with invokeLater so the field value is read after the current edit
		      // finishes. The button is enabled only for more than one node: a count of 1 leaves
		      // it disabled, 2 enables it.
		      protected void setEnabledCheckJars() {
		    	  SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						btnCheckJars.setEnabled(rmaJIntegerField1.getValue() > 1);												
					}
				});
		      }
		    });
		
		// Forwards SwingWorker "progress" values, which range from 0 to 100, to the shared bar;
		// this listener must be attached to every new worker.
		final PropertyChangeListener progressListener = new PropertyChangeListener() {
			
	
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("progress".equals(evt.getPropertyName())) {
					_progressBar.setValue((Integer)evt.getNewValue());
				}				
			}
		};
		checkJarsWorker.addPropertyChangeListener(progressListener);
		
		btnCheckJars.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The button stays disabled until the worker's done handler re-enables it, so
				// checks cannot overlap.
				btnCheckJars.setEnabled(false);
				// A SwingWorker runs only once, so a finished one is replaced and the listener
				// re-attached. On the first press, isDone is false and the worker created at field
				// initialization is used.
				if (checkJarsWorker.isDone()) {
					checkJarsWorker = newCheckJarsWorker();
					checkJarsWorker.addPropertyChangeListener(progressListener);
				}
				checkJarsWorker.execute();	
			}

		});
	}
	
	/**
	 * this() builds the components and listeners first, so fillForm can safely touch the field and
	 * the progress bar.
	 */
	public GridGainSettingsPanel(GridGainComputePlugin gridGainComputePlugin) {
		this();
		_plugin = gridGainComputePlugin;
		fillForm(_plugin);
	}
	
	/**
	 * With no plugin stored, _plugin is null, the instanceof test in the overload fails, and
	 * nothing happens.
	 */
	public void fillForm(){
		fillForm(_plugin);
	}
	
	public void fillForm(SimulationComputeEngine engine){
		// Any other engine type is ignored and the panel keeps its current state.
		if (engine instanceof GridGainComputePlugin){
			final GridGainComputePlugin plugin = (GridGainComputePlugin)engine;
			
			JProgressBar progressBar = getProgressBar();
			//getNodeCount blocks, so it runs in a SwingWorker off the EDT
			progressBar.setIndeterminate(true);
		
			SwingWorker<Integer, ?> worker = new SwingWorker<Integer, Object>() {

				@Override
				protected Integer doInBackground() throws Exception {
					// Runs on the worker thread; a failure here reaches done as an
					// ExecutionException.
					Integer nodeCount = plugin.getNodeCount();
					
					return nodeCount;
					
				}
				
				@Override
				protected void done(){
					JProgressBar progressBar = getProgressBar();
					
					try {
						Integer count = get();
						setEnabled(true);
						
						//After a refresh of the information, the update action starts disabled
						updateJarsAction.setEnabled(false);
									
						// Setting the value changes the field's document, which fires the listener
						// that decides whether Check Jars is enabled.
						rmaJIntegerField1.setValue(count);
						setModified(false);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					finally{
						progressBar.setIndeterminate(false);
					}
					
				}
				
				
			};
			worker.execute();
		}
	}


	/**
	 * There is nothing to store, since the only field is read-only, so saving always succeeds.
	 */
	public boolean saveForm() {
		return true;
	}
	private void initComponents() {
		// Disabled until the first node count arrives in fillForm's done.
		setEnabled(false);
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Row 3 is left empty. The weight on row 4 takes the extra height, which keeps the
		// progress bar anchored at the bottom.
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0};
		gridBagLayout.columnWeights = new double[]{0.0, 1.0};
		gridBagLayout.columnWidths = new int[]{0, 0};
		setLayout(gridBagLayout);
		
		nodeCountLabel = new JLabel();
		nodeCountLabel.setText("Nodes Present:");
		nodeCountLabel.setName("jLabel1");
		GridBagConstraints gbc_nodeCountLabel = new GridBagConstraints();
		gbc_nodeCountLabel.anchor = GridBagConstraints.WEST;
		gbc_nodeCountLabel.insets = new Insets(0, 0, 5, 5);
		gbc_nodeCountLabel.gridx = 0;
		gbc_nodeCountLabel.gridy = 0;
		add(nodeCountLabel, gbc_nodeCountLabel);
		
		rmaJIntegerField1 = new RmaJIntegerField();
		rmaJIntegerField1.setText("rmaJIntegerField1");
		rmaJIntegerField1.setName("rmaJIntegerField1");
		// Only fillForm writes this value, which in turn drives the Check Jars button.
		rmaJIntegerField1.setEditable(false);
		GridBagConstraints gbc_rmaJIntegerField1 = new GridBagConstraints();
		gbc_rmaJIntegerField1.insets = new Insets(0, 0, 5, 0);
		gbc_rmaJIntegerField1.anchor = GridBagConstraints.NORTH;
		gbc_rmaJIntegerField1.fill = GridBagConstraints.HORIZONTAL;
		gbc_rmaJIntegerField1.gridx = 1;
		gbc_rmaJIntegerField1.gridy = 0;
		add(rmaJIntegerField1, gbc_rmaJIntegerField1);

		btnCheckJars = new JButton();
		btnCheckJars.setText("Check Jars");
		GridBagConstraints gbc_btnCheckJars = new GridBagConstraints();
		gbc_btnCheckJars.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnCheckJars.insets = new Insets(0, 0, 5, 5);
		gbc_btnCheckJars.gridx = 0;
		gbc_btnCheckJars.gridy = 1;
		add(btnCheckJars, gbc_btnCheckJars);
		
		_jarStatusLabel = new JLabel("Unknown");
		GridBagConstraints gbc__jarStatusLabel = new GridBagConstraints();
		gbc__jarStatusLabel.insets = new Insets(0, 0, 5, 0);
		gbc__jarStatusLabel.gridx = 1;
		gbc__jarStatusLabel.gridy = 1;
		add(_jarStatusLabel, gbc__jarStatusLabel);
		
		JButton btnPushJars_1 = new JButton();
		btnPushJars_1.setAction(updateJarsAction);
		// The button follows the enabled state of updateJarsAction from here on, so updateForm
		// controls it through the action.
		btnPushJars_1.setEnabled(false);
		GridBagConstraints gbc_btnPushJars_1 = new GridBagConstraints();
		gbc_btnPushJars_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnPushJars_1.insets = new Insets(0, 0, 5, 5);
		gbc_btnPushJars_1.gridx = 0;
		gbc_btnPushJars_1.gridy = 2;
		add(btnPushJars_1, gbc_btnPushJars_1);
		
		_progressBar = new JProgressBar();
		GridBagConstraints gbc__progressBar = new GridBagConstraints();
		gbc__progressBar.gridwidth = 2;
		gbc__progressBar.fill = GridBagConstraints.HORIZONTAL;
		gbc__progressBar.anchor = GridBagConstraints.SOUTH;
		gbc__progressBar.gridx = 0;
		gbc__progressBar.gridy = 4;
		add(_progressBar, gbc__progressBar);
	}
	
    /**
     * A SwingWorker runs only once, so a fresh worker is created for each check after the
     * previous one finishes.
     */
    private CheckJars checkJarsWorker = newCheckJarsWorker();

    private CheckJars newCheckJarsWorker() {
    	return new CheckJars() {
    	
 	    @Override
		protected void done() {
			super.done();
			btnCheckJars.setEnabled(true);
			try {
				Boolean jarsInSync = get();
				updateForm(jarsInSync);
				
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the interrupt flag that get cleared when it threw.
				Thread.currentThread().interrupt();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
	};
    }

 	private final Action updateJarsAction = new UpdateJars();
 	private JProgressBar _progressBar;
 	private class UpdateJars extends AbstractAction {
		
     	public UpdateJars() {
 			putValue(Action.NAME, "Update Jars");
 			putValue(Action.SHORT_DESCRIPTION, "Push jars to nodes.");
 		}
 		
 		@Override
 		public void actionPerformed(ActionEvent e) {
 			System.out.println("Not yet implemented.");
 		}
 	}
 	
 	protected JProgressBar getProgressBar() {
 		return _progressBar;
 	}

    private JLabel _jarStatusLabel;

    protected JLabel getJarStatusLabel() {
		return _jarStatusLabel;
	}

    /**
     * Maps the three-state result to the label: null gives "Unknown", true gives "In sync" and
     * false gives "Differences detected". For example, false enables the update action, while both
     * null and true disable it.
     */
    protected void updateForm(Boolean jarsInSync) {
    	
    	JLabel jarStatusLabel = getJarStatusLabel();
    	if (null == jarsInSync) {
    		jarStatusLabel.setText("Unknown");     
    	}
    	else if (jarsInSync) {
    		jarStatusLabel.setText("In sync");
    	}
    	else {  		
    		jarStatusLabel.setText("Differences detected");
    	}
    	//Updating is only offered when differences were detected
    	updateJarsAction.setEnabled( jarsInSync != null && !jarsInSync);
    }
 
}
