package com.talrabex.insight.core.insightwizard.gui.iface;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 *  This interface incompasses the TreeModel and TreeNode interfaces combined with the TreeListener interface
 *  and interaction mechanisms between the branch node components of the view models and the ui manager
 *
 */
public interface TreeViewModel
  extends TreeListener
{
  public void setTreeNotifier(TreeNotifier pTreeNotifier);

  public MutableTreeNode getTreeRoot();

  /**
   *  This interface defines the mechanal code which the UIManager uses to communicate
   *  with the JTree.  These activities are triggered into action by the model object.
   *
   */
  public interface TreeNotifier
  {
    public void valueForPathChanged(TreePath pPath, Object pNewValue);

    public void insertNodeInto(MutableTreeNode pNewChild, MutableTreeNode pParent, int nIndex);

    public void removeNodeFromParent(MutableTreeNode pNode);

    public void nodeChanged(TreeNode pNode);

    public void reload(TreeNode pNode);

    public void nodesWereInserted(TreeNode pNode, int[] pChildIndices);

    public void nodesWereRemoved(TreeNode pNode, int[] pChildIndices, Object[] pRemovedChildren);

    public void nodesChanged(TreeNode pNode, int[] pChildIndices);

    public void nodeStructureChanged(TreeNode pNode);

    /**
     *  NOTE: this method insures that the node is in the tree if it is not already
     *        a part of the tree structure, by detecting a null path and creating a
     *        complete path from the root of the tree.
     *
     */
    public void setSelectionPath(MutableTreeNode pNode);

    public boolean isCollapsed(MutableTreeNode pNode);

    public boolean isExpanded(MutableTreeNode pNode);

    public void collapsePath(MutableTreeNode pNode);

    public void expandPath(MutableTreeNode pNode);

    public void setRoot(MutableTreeNode pRoot);

  } // end interface TreeNotifier

} // end interface TreeViewModel
