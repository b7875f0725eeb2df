package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.gui.iface.TreeViewModel;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A model placeholder for viewing and controlling tree panes.
 */
public class TreePaneModel extends PaneModel
    implements TreeViewModel
{

    TreeViewModel treeView = null;

    /**
     * Instantiates a new treepanemodel with the specified treenode.
     */
    public TreePaneModel(UINode node)
    {
        super(node);
    }
    
    /**
     * Approve a move request event. 
     * @param src 
     * @param dest
     */
    public boolean approveMoveRequest(Object src, Object dest, int index)
    {
        return true;
    }

    /**
     * Approve a copy request event. 
     * @param src 
     * @param dest
     */
    public boolean approveCopyRequest(Object src, Object dest, int index)
    {
        return true;
    }

    /**
     * this method sets the TreeNotifier of this Model.
     * @see TreeViewModel.TreeNotifier
     * @param notifier The TreeNotifier to be set. 
     */
    public void setTreeNotifier(TreeViewModel.TreeNotifier notifier)
    {
    }

    /* U S E F U L    M E T H O D S   F R O M   T R E E   V I E W   M O D E L */
    public Object getRoot()
    {
        return null;
    }

    public Object getChild(Object parent, int indexChild)
    {
        return null;
    }

    public int getChildCount(Object parent)
    {
        return 0;
    }

    public boolean isLeaf(Object node)
    {
        return false;
    }

    public void valueForPathChanged(TreePath path, Object newValue){}

    public int getIndexOfChild(Object parent, Object child)
    {
        return 0;
    }


    /* M E T H O D S   T H A T   E M U L A T E   A   S E C O N D   T R E E   V I E W   M O D E L */
    public MutableTreeNode getTreeRoot()
    {
        return new DefaultMutableTreeNode("root", false);
    }

    public MutableTreeNode getChild(MutableTreeNode parent, int indexChild)
    {
        return null;
    }

    public int getChildCount(MutableTreeNode parent)
    {
        return 0;
    }

    public boolean isLeaf(MutableTreeNode node)
    {
        return false;
    }

    public int getIndexOfChild(MutableTreeNode parent, MutableTreeNode child)
    {
        return 0;
    }


	/**
	 * Evaluates a move request.
	 * @return autoResponse Boolean. 
	 */
	public boolean evaluateMoveRequest(Object source, Object target)
	{
		return true;
	}
}
