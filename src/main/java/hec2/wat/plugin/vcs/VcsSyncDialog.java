/*
 * Lets the user choose which model folders and which studies to sync, each as a tree of checkbox
 * nodes in its own tab. When a project is open, one tab shows the current project with a Models
 * branch of program order items and a Results leaf; the Studies tab is always present and lists
 * the plugin's project names. Checking a node checks its whole subtree, and an inner node counts
 * as selected only when every checkbox child is. On OK the model tab asks for confirmation if
 * anything is checked, and callers then read getFoldersToSync and getProjectsToSync.
 */
package hec2.wat.plugin.vcs;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.gui.AbstractEditorPanel;
import hec.gui.PanelEditor;
import hec.lang.NamedType;

import hec2.model.ProgramOrderItem;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import rma.swing.RmaInsets;
import rma.swing.event.NodeSelectedListener;
import rma.swing.tree.CheckBoxNode;
import rma.swing.tree.CheckBoxRenderer;
import rma.swing.tree.NodeSelectionListener;

/**
 * Select/deselect model folders and studies to sync.
 */
public class VcsSyncDialog extends PanelEditor {
	private Project _prj;
	private ModelSyncPanel _modelsTab;
	private ProjectSyncPanel _projectTab;
	private AbstractVersionControlPlugin _plugin;
	
	public VcsSyncDialog(Frame parent, Project prj, AbstractVersionControlPlugin plugin) 
	{
		super(parent, true);
		
		_prj = prj;
		_plugin = plugin;
		
		buildControls();
		
		addListeners();
		
		setSizeAndLocation();
		
		fillForm(null);
	}
	
	protected void buildControls()
	{
		setTitle("Sync Data");
		
		// if a project is open, show model sync panel
		if (_prj != null && ! _prj.isNoProject()) {
			_modelsTab = new ModelSyncPanel();
			addPanel(_modelsTab);
		}
		
		_projectTab = new ProjectSyncPanel();
		addPanel(_projectTab);
		
	}
	
	protected int getButtonCmdPanelButtons() {
		return 12;
	}
	
	private class ProjectSyncPanel extends SyncPanel {
		private JButton _moreStudiesButton;
		
		public ProjectSyncPanel() {
			super();
		}
		
		protected void buildControls() {
			super.buildControls();
			
			_moreStudiesButton = new JButton("More Studies...");
			_moreStudiesButton.setEnabled(false);
			
			
			
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
		}
		
		protected String[] getHeaders() {
			return new String[] {
					"Sync",
					"Studies"
			};
		}


		public void fillPanel(NamedType dobj) {
			// The root is labelled Studies, with one child per name from getProjects; with an
			// empty list the root is a leaf, so its selection is just its own flag.
			DefaultCheckBoxNode projectsNode = new DefaultCheckBoxNode("Studies", _syncTree);
			
			List<String> projects = _plugin.getProjects();
			for(int i=0; i < projects.size(); i++) {
				DefaultCheckBoxNode prj = new DefaultCheckBoxNode(projects.get(i), _syncTree);
				projectsNode.add(prj);
			}

			DefaultTreeModel newModel = new DefaultTreeModel(projectsNode);
			_syncTree.setModel(newModel);
			
			expandAllRows();
		}
		
		public String getTabname() {
			return "Studies";
		}

		public boolean savePanel(NamedType dobj) {
			return true;
		}
		
		/**
		 * Only the root's direct children are examined; a node's toString returns its user
		 * object's text, so the result holds the names as getProjects gave them.
		 */
		public List<String> getProjectsToSync() {
			List<String> projectPaths = new ArrayList<String>();
			DefaultCheckBoxNode root = (DefaultCheckBoxNode) _syncTree.getModel().getRoot();
			int cnt = root.getChildCount();
			for(int i=0; i < cnt; i++) {
				DefaultCheckBoxNode node = (DefaultCheckBoxNode) root.getChildAt(i);
				if (node.isSelected()) {
					projectPaths.add(node.toString());
				}
			}
			
			return projectPaths;
		}
		
	}
	
	private class ModelSyncPanel extends SyncPanel {
		public ModelSyncPanel() {
			super();
		}
		
		public void fillPanel(NamedType dobj) {
			// Reads the browser's current project rather than the _prj passed to the dialog; the
			// root's name becomes the first segment of every folder path.
			Project prj = Browser.getBrowserFrame().getCurrentProject();
			
			DefaultCheckBoxNode root = new DefaultCheckBoxNode(prj.getName(), _syncTree);
			DefaultCheckBoxNode models = new DefaultCheckBoxNode("Models", _syncTree);
			root.add(models);
			
			List<ProgramOrderItem> pois = ProgramOrderItem.getProgramOrderItems();
			for(int i=0; i < pois.size(); i++) {
				DefaultCheckBoxNode model = new DefaultCheckBoxNode(pois.get(i).getName(), _syncTree);
				models.add(model);
			}
			
			// Results is a leaf; convertPathToRootToPath maps its name to runs.
			DefaultCheckBoxNode results = new DefaultCheckBoxNode("Results", _syncTree);
			root.add(results);
			
			DefaultTreeModel newModel = new DefaultTreeModel(root);
			_syncTree.setModel(newModel);
			expandAllRows();
		}
		
		public String getTabname() {
			return Browser.getBrowserFrame().getCurrentProject().getName();
		}
		
		public boolean savePanel(NamedType dobj) {
			return true;
		}
		
		protected String[] getHeaders() {
			return new String[] {
					"Sync",
					"Model"
			};
		}
	}

	private abstract class SyncPanel extends AbstractEditorPanel implements NodeSelectedListener {
		protected JTree _syncTree;
		
		/**
		 * buildControls is called from this constructor, so the overriding ProjectSyncPanel
		 * version runs before that subclass's constructor body.
		 */
		public SyncPanel() {
			super(new GridBagLayout());
			
			buildControls();
		}
		
		protected void buildControls() {
			String[] headers = getHeaders();
			
			_syncTree = new JTree();
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = RmaInsets.INSETS5505;
			add(new JScrollPane(_syncTree), gbc);
			
			_syncTree.setCellRenderer(new CheckBoxRenderer());
			// The listener takes mouse clicks on the tree and is registered to report to this
			// panel's nodeSelected, which marks the panel modified.
			NodeSelectionListener listener = new NodeSelectionListener(_syncTree);
			listener.addNodeSelectedListener(this);
			_syncTree.addMouseListener(listener);
			
			_syncTree.setRowHeight(_syncTree.getRowHeight()+3);
		}
		
		protected void expandAllRows() {
			// getRowCount is read on every pass, so rows revealed by an expansion are expanded
			// too: expanding the root shows Models and Results, then Models is expanded in turn.
			for(int i=0; i < _syncTree.getRowCount(); i++) {
				_syncTree.expandRow(i);
			}
		}

		protected abstract String[] getHeaders();
		
		@Override
		public void nodeSelected(CheckBoxNode node) {
			setModified(true);			
		}
	}
	
	public class DefaultCheckBoxNode extends DefaultMutableTreeNode
		implements CheckBoxNode
	{
		private boolean _selected;
		private JTree _tree;
		/**
		 * Always 0; this class has no setter for it.
		 */
		private int _selectionMode = 0;
		private boolean _enabled;
		
		public DefaultCheckBoxNode(JTree tree)
		{
			super();
			_tree = tree;
		}
		
		public DefaultCheckBoxNode(Object userObj, JTree tree)
		{
			super(userObj);
			_tree = tree;
		}
		
		public int getSelectionMode()
		{
			return _selectionMode;
		}
		
		public boolean getSelected()
		{
			return _selected;
		}
		
		/**
		 * A leaf returns its own flag; an inner node ignores its flag and is selected only when
		 * each CheckBoxNode child is, checked recursively. For example, Models with M1 checked and
		 * M2 unchecked returns false, and so does its parent.
		 */
		public boolean isSelected()
		{
			if (isLeaf())
			{
				return _selected;
			}
			
			boolean selected = true;
			
			// recursively check each child
			int cnt = getChildCount();
			for(int i = 0; i < cnt; i++)
			{
				TreeNode child = getChildAt(i);
				if (child instanceof CheckBoxNode)
				{
					if (!((CheckBoxNode) child).isSelected())
					{
						selected = false;
						break;
					}
				}
			}			
			
			return selected;
		}
		
		public void setSelected(boolean selected)
		{
			// Sets this node's flag, then pushes the same value to every CheckBoxNode descendant,
			// so unchecking a parent clears its whole subtree.
			_selected = selected;
			
			// needed this for the parent to redraw
			if (_tree != null)
			{
				TreeModel model = _tree.getModel();
				if (model instanceof DefaultTreeModel)
				{
					DefaultTreeModel dtm = (DefaultTreeModel) model;
					// nodeChanged tells the tree this row must repaint; without a tree, or with
					// another model type, the flag still changes but no repaint is requested.
					dtm.nodeChanged(this);
				}
			}

			// select each child too
			int cnt = getChildCount();
			for(int i = 0; i < cnt; i++)
			{
				TreeNode child = getChildAt(i);
				if (child instanceof CheckBoxNode)
				{
					((CheckBoxNode) child).setSelected(selected);
				}
			}
		}
		
		public void setEnabled(boolean enabled)
		{
			_enabled = enabled;
		}
		
		public boolean isEnabled()
		{
			return _enabled;
		}
		
		
	}
	
	/**
	 * clicked ok on the dialog
	 */
	public void okButtonAction() {
		// showConfirmDialog offers Yes, No and Cancel here; OK_OPTION equals YES_OPTION, so Yes
		// proceeds while No or Cancel leaves the dialog open.
		if (isModelSyncTabSelected()) {
			// if nothing is selected, then consider this like a cancel button.
			if (hasSelectedNodes()) {
				String label = com.rma.client.Browser.getBrowser().getProjectLabel();
				int opt = JOptionPane.showConfirmDialog(this, "Sync'ing to the latest copy will require closing the " 
						+ label + "\nContinue?");
				if (opt == JOptionPane.OK_OPTION) {
					super.okButtonAction();
				}
			}
			else {
				// Clears the modified flag that nodeSelected set before handing over to the cancel
				// action.
				setModified(false);
				super.cancelButtonAction();
			}
		}
		else {
			super.okButtonAction();
		}
	}

	
	public boolean isModelSyncTabSelected() {
		if (this.getTabbedPane() != null) {
			if (this.getTabbedPane().getSelectedComponent() == this._modelsTab) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}
	/**
	 * if any node is checked, then return true;
	 */
	private boolean hasSelectedNodes() {
		DefaultTreeModel model = (DefaultTreeModel) _modelsTab._syncTree.getModel();
		DefaultCheckBoxNode root = (DefaultCheckBoxNode) model.getRoot();
		// True here means every checkbox leaf under the root is checked; otherwise the recursive
		// walk looks for any checked node.
		if (root.isSelected()) {
			return true;
		}
		
		return hasSelectedNodes(root);
	}
	
	private boolean hasSelectedNodes(DefaultCheckBoxNode parent) {
		int cnt = parent.getChildCount();
		for(int i=0; i < cnt; i++) {
			DefaultCheckBoxNode child = (DefaultCheckBoxNode) parent.getChildAt(i);
			// Stops at the first node that reports selected; a checked leaf anywhere in the tree
			// is found this way, because an inner node that is not fully selected has its children
			// visited.
			if (child.isSelected()) {
				return true;
			}
			else if (child.getChildCount() > 0) {
				if (hasSelectedNodes(child)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	private void addListeners()
	{

	}

	/**
	 * determine the folders to sync based on the selected checkboxes.
	 */
	public List<SyncFolder> getFoldersToSync() {
		// Builds paths depth first: the root, then each child followed by its subtree. The
		// "Models" node yields an empty path and is skipped, but its children are not.
		List<SyncFolder> folders = new ArrayList<SyncFolder>();
		
		DefaultTreeModel model = (DefaultTreeModel) _modelsTab._syncTree.getModel();
		DefaultCheckBoxNode root = (DefaultCheckBoxNode) model.getRoot();
		TreeNode[] pathToRoot = model.getPathToRoot(root);
		String path = convertPathToRootToPath(pathToRoot);
		if (path != null && path.length() > 0) {
			// The root entry uses getSelected, the flag set only when the root itself is clicked,
			// while the child entries use the derived isSelected.
			folders.add(new SyncFolder(path, root.getSelected()));
		}
		
		getFoldersToSync(folders, root);
			
		return folders;
	}
	
	/**
	 * Walk the model tree and add the nodes to the list of folders to sync.
	 * @param parent
	 */
	protected void getFoldersToSync(List<SyncFolder> folders, DefaultCheckBoxNode parent) {
		int cnt = parent.getChildCount();
		DefaultTreeModel model = (DefaultTreeModel) _modelsTab._syncTree.getModel();
		for(int i=0; i < cnt; i++) {
			DefaultCheckBoxNode node = (DefaultCheckBoxNode) parent.getChildAt(i);
			TreeNode[] pathToRoot = model.getPathToRoot(node);
			String path = convertPathToRootToPath(pathToRoot);
			// An empty path means the node is "Models"; it is not added, but its subtree is walked.
			if (path != null && path.length() != 0) {
				SyncFolder folder = new SyncFolder(path, node.isSelected());
				folders.add(folder);
			}
				
			if (node.getChildCount() > 0) {
				getFoldersToSync(folders, node);
			}
		}
	}
	
	public List<String> getProjectsToSync() {
		// _projectTab is always created, so this works with or without an open project.
		return _projectTab.getProjectsToSync();
	}
	
	/**
	 * Converts the tree path of a node to the VCS path, skipping the
	 * "study" and "models" nodes and mapping "results" to "runs".
	 * @param pathToRoot
	 */
	private String convertPathToRootToPath(TreeNode[] pathToRoot) {
		// For a project P with model M1: [P] gives /P, [P, Models] gives the empty string, [P,
		// Models, M1] gives /P/M1, and [P, Results] gives /P/runs.
		String path = "";
		int pathCnt = 0;
		
		// Names are compared ignoring case, so any node named models ends here with an empty path,
		// which the callers skip.
		if (pathToRoot[pathToRoot.length-1].toString().equalsIgnoreCase("models")) {
			return path;
		}
		for(int i=0; i < pathToRoot.length; i++) {
			String nodename = pathToRoot[i].toString();
			// Segments named study or models, in any letter case, are left out wherever they occur
			// along the path.
			if ("study".equalsIgnoreCase(nodename) || "models".equalsIgnoreCase(nodename)) { 
				continue;
			}
			else if ("results".equalsIgnoreCase(nodename)) {
				nodename = "runs";
			}
			path = path.concat("/");
			path = path.concat(nodename);
			pathCnt++;
		}
		
		return path;
	}

	private void setSizeAndLocation()
	{
		pack();
		setLocationRelativeTo(getParent());
	}	
}
