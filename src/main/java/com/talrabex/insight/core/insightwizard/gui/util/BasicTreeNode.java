package com.talrabex.insight.core.insightwizard.gui.util;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node showing a name and holding the application object it stands for.
 */
public class BasicTreeNode extends DefaultMutableTreeNode
{
	protected Object obj;

	public BasicTreeNode(String name, Object obj)
	{
		super(name);
		this.obj = obj;
	}

	public Object getApplicationObject()
	{
		return obj;
	}
}
