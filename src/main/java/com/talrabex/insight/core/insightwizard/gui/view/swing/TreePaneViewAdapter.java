/*
 * Shows a TreeViewModel's nodes in a JTree inside this pane and acts as that model's TreeNotifier,
 * passing each change straight to the DefaultTreeModel behind the tree. addChildComponents builds
 * the scroll pane, the renderer, the selection listener and the drag-and-drop handler. onActivate
 * then registers this view with the model and sets the root once. User selections fire select
 * events; selections made through setSelectionPath set updating so that they do not. A drag keeps
 * its path in dragged, which canImport and importData use to ask the model whether to move or
 * copy.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.Tree;
import com.talrabex.insight.core.insightwizard.gui.iface.TreeIconSource;
import com.talrabex.insight.core.insightwizard.gui.iface.TreeViewModel;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.model.TreePaneModel;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The view of a tree pane: a scrolling tree of the nodes of the pane's model (a
 * TreeViewModel), which changes the tree through this view as its TreeNotifier. A model
 * that is a Tree gives the selection mode and icons; nodes that are TreeIconSources give
 * their own icons. The user's selection fires the event named by the "select" attribute,
 * carrying a selected SelectionItem of each selected node. Nodes can be dragged onto
 * others, moved or copied as the model approves.
 *
 */
public class TreePaneViewAdapter extends PaneViewAdapter
	implements TreeViewModel.TreeNotifier, TreeSelectionListener
{
	protected DefaultTreeModel treeModel = new DefaultTreeModel(null);
	protected JTree tree = new JTree(treeModel);

	/** set while the model changes the selection, so that it is not handed back */
	protected boolean updating;

	/** the path being dragged */
	protected TreePath dragged;

	public TreePaneViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	/** the pane's own model, or for a plain tree pane the nearest model above that shows a tree */
	protected TreeViewModel getTreeViewModel()
	{
		// Walks upward while a node's model is exactly TreePaneModel (not a subclass) or is not a
		// TreeViewModel, stopping at the root. For example, a plain tree pane under a node whose
		// model is a TreeViewModel subclass uses that parent's model.
		UINode node = getUINode();
		while (node.getParent() != null && (node.getBaseModelAdapter().getClass() == TreePaneModel.class
			|| !(node.getBaseModelAdapter() instanceof TreeViewModel)))
			node = node.getParent();
		// If the walk reached the root without finding a TreeViewModel, the pane's own model is
		// cast instead.
		return (TreeViewModel)((node.getBaseModelAdapter() instanceof TreeViewModel) ? node : getUINode()).getBaseModelAdapter();
	}

	public void addChildComponents()
	{
		getJPanel().setLayout(new BorderLayout());
		getJPanel().add(new JScrollPane(tree));

		// The model is looked up once for the renderer, while the transfer handler calls
		// getTreeViewModel again on each drag.
		final Object model = getTreeViewModel();
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer()
		{
			public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected,
				boolean expanded, boolean leaf, int row, boolean hasFocus)
			{
				// The superclass sets the default text, colors and icon first; the checks below
				// override them.
				super.getTreeCellRendererComponent(t, value, selected, expanded, leaf, row, hasFocus);
				// A node that supplies its own icon wins over the default and the model's icons.
				if (value instanceof TreeIconSource)
					setIcon(((TreeIconSource)value).getIcon(selected, expanded, leaf, hasFocus));
				// A node that is a key of the model's disabled leaf map is drawn disabled; without
				// a map, every node is enabled.
				if (model instanceof Tree)
					setEnabled(!(((Tree)model).getDisabledLeafMap() != null && ((Tree)model).getDisabledLeafMap().containsKey(value)));
				return this;
			}
		};
		if (model instanceof Tree)
		{
			Tree treeModel = (Tree)model;
			tree.getSelectionModel().setSelectionMode(treeModel.getSelectionMode());
			// Each icon replaces the renderer's default only when the model supplies one.
			if (treeModel.getDefaultLeafIcon() != null)
				renderer.setLeafIcon(treeModel.getDefaultLeafIcon());
			if (treeModel.getOpenIcon() != null)
				renderer.setOpenIcon(treeModel.getOpenIcon());
			if (treeModel.getClosedIcon() != null)
				renderer.setClosedIcon(treeModel.getClosedIcon());
			// Expand and collapse handle icons can only be set on a BasicTreeUI; other UIs keep
			// their own.
			if (tree.getUI() instanceof BasicTreeUI && treeModel.getExpandedIcon() != null)
				((BasicTreeUI)tree.getUI()).setExpandedIcon(treeModel.getExpandedIcon());
			if (tree.getUI() instanceof BasicTreeUI && treeModel.getCollapsedIcon() != null)
				((BasicTreeUI)tree.getUI()).setCollapsedIcon(treeModel.getCollapsedIcon());
		}
		tree.setCellRenderer(renderer);
		tree.addTreeSelectionListener(this);
		tree.setDragEnabled(true);
		// ON_OR_INSERT lets a drop land either on a node or between two nodes.
		tree.setDropMode(DropMode.ON_OR_INSERT);
		tree.setTransferHandler(new TransferHandler()
		{
			public int getSourceActions(JComponent c)
			{
				return COPY_OR_MOVE;
			}

			protected Transferable createTransferable(JComponent c)
			{
				// Only the lead selection path is dragged, even when several nodes are selected.
				// The node itself stays in dragged, and only its text goes into the transferable.
				dragged = tree.getSelectionPath();
				return dragged != null ? new StringSelection(dragged.getLastPathComponent().toString()) : null;
			}

			protected void exportDone(JComponent source, Transferable data, int action)
			{
				// Cleared when the drag ends, whether or not it was dropped. Nothing is removed
				// here, so the removal for a move is also left to the model.
				dragged = null;
			}

			public boolean canImport(TransferSupport support)
			{
				// A paste has no drop location, so only drops can be imported. Because dragged is
				// set only by a drag from this tree, drops from other sources are refused.
				TreePath target = (support.isDrop() ? ((JTree.DropLocation)support.getDropLocation()).getPath() : null);
				return dragged != null && target != null
					&& getTreeViewModel().evaluateMoveRequest(dragged.getLastPathComponent(), target.getLastPathComponent());
			}

			public boolean importData(TransferSupport support)
			{
				if (!canImport(support))
					return false;
				JTree.DropLocation location = (JTree.DropLocation)support.getDropLocation();
				Object target = location.getPath().getLastPathComponent();
				// A drop onto a node has child index -1 and appends after the target's last child;
				// dropping on a node with 3 children gives index 3. An insert drop gives the
				// position among the target's children.
				int index = (location.getChildIndex() >= 0 ? location.getChildIndex() : ((TreeNode)target).getChildCount());
				// A COPY action asks for a copy and any other action asks for a move. The model's
				// answer is returned, and any change to the tree reaches it through the notifier
				// methods.
				return support.getDropAction() == COPY
					? getTreeViewModel().approveCopyRequest(dragged.getLastPathComponent(), target, index)
					: getTreeViewModel().approveMoveRequest(dragged.getLastPathComponent(), target, index);
			}
		});
	}

	/**
	 * Becomes the model's notifier, and shows the model's tree the first time.
	 */
	public void onActivate(IWEventBase event) throws InsightWizardException
	{
		super.onActivate(event);
		// This view is registered as the notifier on every activation.
		getTreeViewModel().setTreeNotifier(this);
		// The root is set only while the tree is empty; after that the model changes the tree
		// through the notifier methods below.
		if (treeModel.getRoot() == null)
			setRoot(getTreeViewModel().getTreeRoot());
	}

	public JTree getJTree()
	{
		return tree;
	}

	public void valueChanged(TreeSelectionEvent e)
	{
		if (updating || getAttribute("select") == null || !isActive())
			return;

		TreePath[] paths = tree.getSelectionPaths();
		List selected = new ArrayList();
		// getSelectionPaths returns null when nothing is selected; the loop then adds nothing, and
		// the event fires with an empty list.
		for (int i = 0; paths != null && i < paths.length; i++)
			selected.add(new SelectionItem(paths[i].getLastPathComponent(), true));
		try
		{
			IWSelectEvent event = (IWSelectEvent)createEvent(IWEventType.SELECT_EVENT, getAttribute("select"));
			event.setEventObject(e);
			event.setSelectedObjects(selected);
			event.fireEvent();
		}
		catch (InsightWizardException ex)
		{
			logException(ex);
		}
	}

	protected TreePath getPath(TreeNode node)
	{
		// getPathToRoot builds the path from this tree model's root down to the node, so the node
		// has to belong to this tree.
		return new TreePath(treeModel.getPathToRoot(node));
	}

	// TreeNotifier

	public void valueForPathChanged(TreePath path, Object newValue)
	{
		// Each notifier method forwards to the DefaultTreeModel, which fires the tree model events
		// the JTree needs to redraw.
		treeModel.valueForPathChanged(path, newValue);
	}

	public void insertNodeInto(MutableTreeNode newChild, MutableTreeNode parent, int index)
	{
		treeModel.insertNodeInto(newChild, parent, index);
	}

	public void removeNodeFromParent(MutableTreeNode node)
	{
		treeModel.removeNodeFromParent(node);
	}

	public void nodeChanged(TreeNode node)
	{
		treeModel.nodeChanged(node);
	}

	public void reload(TreeNode node)
	{
		treeModel.reload(node);
	}

	public void nodesWereInserted(TreeNode node, int[] childIndices)
	{
		treeModel.nodesWereInserted(node, childIndices);
	}

	public void nodesWereRemoved(TreeNode node, int[] childIndices, Object[] removedChildren)
	{
		treeModel.nodesWereRemoved(node, childIndices, removedChildren);
	}

	public void nodesChanged(TreeNode node, int[] childIndices)
	{
		treeModel.nodesChanged(node, childIndices);
	}

	public void nodeStructureChanged(TreeNode node)
	{
		treeModel.nodeStructureChanged(node);
	}

	/**
	 * Selects the node, showing it; null clears the selection.
	 */
	public void setSelectionPath(MutableTreeNode node)
	{
		// Set so that valueChanged ignores this change made by code and fires no select event.
		updating = true;
		try
		{
			if (node == null)
				tree.clearSelection();
			else
			{
				tree.setSelectionPath(getPath(node));
				// Scrolling expands the node's ancestors as needed, so a selected node inside a
				// collapsed branch becomes visible.
				tree.scrollPathToVisible(getPath(node));
			}
		}
		finally
		{
			updating = false;
		}
	}

	public boolean isCollapsed(MutableTreeNode node)
	{
		return tree.isCollapsed(getPath(node));
	}

	public boolean isExpanded(MutableTreeNode node)
	{
		return tree.isExpanded(getPath(node));
	}

	public void collapsePath(MutableTreeNode node)
	{
		tree.collapsePath(getPath(node));
	}

	public void expandPath(MutableTreeNode node)
	{
		tree.expandPath(getPath(node));
	}

	public void setRoot(MutableTreeNode root)
	{
		// Replacing the root replaces the whole tree shown.
		treeModel.setRoot(root);
	}
}
