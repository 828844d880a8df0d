/*
 * Builds a checkbox tree of the merge actions found for the destination and input directories
 * stored earlier in the wizard data, and records which tasks the user ticked. fillForm rebuilds
 * the tree from MergeActionFactoryImpl.findMergeActions, recursing into DelegatingMergeTask
 * subtasks, then ticks again any tasks saved under SELECTED_TASKS by looking their nodes up in
 * nodeCatalog. saveForm writes the ticked tasks back under SELECTED_TASKS, leaving out delegating
 * tasks. The panel is valid when at least one checkbox node is selected, and a tree-model listener
 * fires the valid-panel property change when node edits may change that.
 */
package hec2.wat.plugin.dcmerge.ui;

import com.rma.swing.tree.DefaultCheckBoxNode;

import hec2.wat.plugin.dcmerge.MergeActionFactoryImpl;
import hec2.wat.plugin.dcmerge.tasks.DelegatingMergeTask;
import hec2.wat.plugin.dcmerge.tasks.MergeTask;
import hec2.wat.plugin.dcmerge.tasks.MessageTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import rma.swing.tree.CheckBoxEditor;
import rma.swing.tree.CheckBoxNode;
import rma.swing.tree.CheckBoxTreeRenderer;
import rma.swing.tree.NodeSelectionListener;

public class SelectActionsPanel extends FillFormWizardPanel
{

	public static final String TITLE = "Select Actions to perform";

	private DefaultMutableTreeNode _root = new DefaultMutableTreeNode("Merge Actions");
	private DefaultTreeModel treeModel = new DefaultTreeModel(_root);

	/**
	 * Keys into the shared wizard data map: SelectDirAndDirsPanel writes DEST_DIR and INPUT_DIRS,
	 * and ReviewActionsPanel reads SELECTED_TASKS.
	 */
	public final static String DEST_DIR = "DestDir";
	public final static String INPUT_DIRS = "InputDirs";
	public final static String SELECTED_TASKS = "SelectedTasks";
	/**
	 * Holds the result of the last isValidPanel call, which the tree listener compares against.
	 */
	protected boolean wasValid = false;

	/**
	 * Filled while the tree is built so setSelections can find the node for a saved task; the
	 * lookup uses MergeTask's equals and hashCode.
	 */
	private Map<MergeTask, MutableTreeNode> nodeCatalog = new HashMap<MergeTask, MutableTreeNode>();

  private JScrollPane nativeModelScroll;
  private JTree nativeModelTree;

	public SelectActionsPanel()
	{
		super(TITLE);
    initComponents();
		
		treeModel.addTreeModelListener(new TreeModelListener() {
			@Override
			public void treeNodesChanged(TreeModelEvent e)
			{
				Object source = e.getSource();
				if (source instanceof CheckBoxNode) {
					CheckBoxNode checkBoxNode = (CheckBoxNode) source;
					// An event whose source is a checkbox node fires only when the node's state
					// differs from the last validity, for example wasValid false and a box just
					// ticked; an event whose source is the model always fires.
					if (wasValid != checkBoxNode.isSelected()) {
						fireValidPanelPropertyChangeEvent();
					}
				} else if (source instanceof DefaultTreeModel) {
					DefaultTreeModel defaultModel = (DefaultTreeModel) source;
					fireValidPanelPropertyChangeEvent();
				}
			}

			@Override
			public void treeNodesInserted(TreeModelEvent e)
			{ }

			@Override
			public void treeNodesRemoved(TreeModelEvent e)
			{ }

			@Override
			public void treeStructureChanged(TreeModelEvent e)
			{ }

		});

	}
  
  private void initComponents()
  {

    this.nativeModelScroll = new JScrollPane();
    this.nativeModelTree = new JTree();

    this.nativeModelScroll.setName("nativeModelScroll"); // NOI18N

    this.nativeModelTree.setName("nativeModelTree"); // NOI18N
    this.nativeModelScroll.setViewportView(nativeModelTree);
    
    // Installs the checkbox renderer, editor and mouse handling, then attaches treeModel so the
    // tree shows the nodes under _root.
    nativeModelTree.setCellRenderer(new CheckBoxTreeRenderer());
    nativeModelTree.addMouseListener(new NodeSelectionListener(nativeModelTree));
    nativeModelTree.setCellEditor(new CheckBoxEditor());
    nativeModelTree.setModel(this.treeModel);

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGap(0, 400, Short.MAX_VALUE)
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                          .addContainerGap()
                          .addComponent(nativeModelScroll, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                          .addContainerGap()))
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGap(0, 300, Short.MAX_VALUE)
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                          .addContainerGap()
                          .addComponent(nativeModelScroll, GroupLayout.DEFAULT_SIZE, 278, Short.MAX_VALUE)
                          .addContainerGap()))
    );
  }

	/**
	 * @see hec.gui.WizardPanel#isValidPanel()
	 */
	public boolean isValidPanel()
	{
		// Recomputed on each call and cached so the tree listener can compare against it.
		wasValid = hasSelectedTasks();
		return wasValid;
	}

	private boolean hasSelectedTasks()
	{
		boolean hasSelected = false;

		// Walks every node under _root, the root included.
		Enumeration depthFirstEnumeration = _root.depthFirstEnumeration();
		hasSelected = hasSelectedCheckboxNode(depthFirstEnumeration);
		return hasSelected;
	}

	public static boolean hasSelectedCheckboxNode(Enumeration depthFirstEnumeration)
	{
		boolean hasSelected = false;
		if (depthFirstEnumeration != null) {
			// Stops at the first selected checkbox node; a null or empty enumeration gives false.
			while (hasSelected == false && depthFirstEnumeration.hasMoreElements()) {
				Object nextElement = depthFirstEnumeration.nextElement();
				if (nextElement instanceof CheckBoxNode) {
					CheckBoxNode checkBoxNode = (CheckBoxNode) nextElement;
					if (checkBoxNode.isSelected()) {
						hasSelected = true;
						break;
					}
				}
			}
		}
		return hasSelected;
	}

	/**
	 * Create the tree model: find the merge tasks and add them as children of the root.
	 */
	private void fillTreeModel()
	{
		// Clears the old children first so revisiting the panel does not stack a second copy of
		// the tasks.
		DefaultTreeModel model = (DefaultTreeModel) nativeModelTree.getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		root.removeAllChildren();
    MergeTask task = null;
		
		// With no wizard data the task stays null and the tree is left holding only the root.
		if (_wizardData != null) {
			File destDir = (File) _wizardData.get(DEST_DIR);
			Collection<File> inputs = (Collection<File>) _wizardData.get(INPUT_DIRS);

			MergeActionFactoryImpl factory = new MergeActionFactoryImpl();
			task = factory.findMergeActions(destDir, inputs);
		}

		// The factory returns one task, which becomes the root's only child; its subtasks hang
		// below it.
		populateTreeModel(model, task, nativeModelTree, (MutableTreeNode)model.getRoot());

		// Tells the tree the whole structure changed so it redraws from the root.
		model.reload(); 
	}

	/**
	 * Convert the paths to file.
	 * @param paths
	 * @return Collection<File> or null.
	 */
	public Collection<File> getAsFiles(Collection<String> paths)
	{
		// Null in gives null out; otherwise one File per path in iteration order, so ["a", "b"]
		// gives [a, b].
		Collection<File> retval = null;

		if (paths != null) {
			retval = new ArrayList<File>(paths.size());
			for (String path : paths) {
				retval.add(new File(path));
			}
		}

		return retval;
	}

	/**
	 * @param wizardData The wizard data.
	 * @see hec.gui.WizardPanel#fillForm(java.util.Map)
	 */
	public void fillForm(Map wizardData)
	{
		super.fillForm(wizardData);
		// The tree must be built before setSelections, because nodeCatalog is filled while the
		// tree is built.
		fillTreeModel();
		// Null on a first visit; setSelections then ticks nothing.
		Collection<MergeTask> selectedTasks = (Collection<MergeTask>) _wizardData.get(SELECTED_TASKS);
		setSelections(selectedTasks);
	}

	/**
	 * @see hec2.wat.plugin.dcmerge.ui.FillFormWizardPanel#saveForm()
	 */
	@Override
	public void saveForm()
	{
		// Overwrites any earlier selection in the wizard data with the current ticks.
		Collection<MergeTask> selectedTasks = getSelectedTasks();
		_wizardData.put(SELECTED_TASKS, selectedTasks);
	}

	private void populateTreeModel(DefaultTreeModel model, MergeTask task, JTree nativeModelTree, MutableTreeNode parentNode)
	{
		if (task != null) {
			MutableTreeNode taskNode = getNodeForTask(task, nativeModelTree);
      
      // A task equal to one already in the map replaces that entry's node.
      this.nodeCatalog.put(task, taskNode);

			// Appending at the parent's current child count keeps children in the order
			// getSubTasks returns them.
			model.insertNodeInto(taskNode, parentNode, parentNode.getChildCount());

			// Recursion makes the tree depth match the nesting of DelegatingMergeTask instances.
			if (task instanceof DelegatingMergeTask) {
				DelegatingMergeTask dmt = (DelegatingMergeTask) task;
				Collection<MergeTask> subTasks = dmt.getSubTasks();
				for (MergeTask mergeTask : subTasks) {
					populateTreeModel(model, mergeTask, nativeModelTree, taskNode);
				}
			}
		}
	}

	private Collection<MergeTask> getSelectedTasks()
	{
		Collection<MergeTask> selected = new ArrayList<MergeTask>();

		// A depth-first enumeration visits children before their parent, so the result lists
		// subtasks ahead of later siblings' subtasks.
		Enumeration depthFirstEnumeration = _root.depthFirstEnumeration();
		if (depthFirstEnumeration != null) {
			while (depthFirstEnumeration.hasMoreElements()) {
				Object nextElement = depthFirstEnumeration.nextElement();
				if (nextElement instanceof CheckBoxNode) {
					CheckBoxNode checkBoxNode = (CheckBoxNode) nextElement;
					if (checkBoxNode.isSelected()) {
						Object userObject = checkBoxNode.getUserObject();
						if (userObject instanceof MergeTask) {
							MergeTask mergeTask = (MergeTask) userObject;
							// A ticked delegating task is skipped; with group G ticked, child A
							// ticked and child B not, the result is [A].
							if (!(mergeTask instanceof DelegatingMergeTask)) {
								selected.add(mergeTask);
							}
						}
					}
				}
			}
		}
		return selected;
	}

	private void setSelections(Collection<MergeTask> selectedTasks)
	{
		if (selectedTasks != null) {
			for (MergeTask mergeTask : selectedTasks) {
        // Tasks with no node, or whose node is a plain DefaultMutableTreeNode, are passed over.
        MutableTreeNode node = this.nodeCatalog.get(mergeTask);
				if (node instanceof CheckBoxNode) {
          CheckBoxNode checkBoxNode = (CheckBoxNode) node;
          checkBoxNode.setSelected(true);
        }
      }
    }
  }

	private MutableTreeNode getNodeForTask(MergeTask task, JTree nativeModelTree)
	{
		MutableTreeNode o;
		// Message tasks get a plain node with no checkbox, so they can never be selected and never
		// appear in getSelectedTasks.
		if (task instanceof MessageTask) {
			MessageTask mt = (MessageTask) task;
			o = new DefaultMutableTreeNode(task);
		} else {

			o = new DefaultCheckBoxNode(task, nativeModelTree);
		}
		return o;
	}

}
