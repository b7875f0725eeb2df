/*
 * Lets a pane accept drops. Drop settings are forwarded to the peer view cast to DropPane, while
 * the dropped data goes to the model of a chosen node, by default this pane's own.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.dnd.iface.TransferableFlavor;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.DropPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * The controller of panes accepting drops; the drops go to the model of the drop target node.
 */
public class DropPaneController extends PaneController
	implements DropPane
{
	/**
	 * Set by setupDropTarget and null until then, so getDropTarget and processDrops need that call
	 * first.
	 */
	protected UINode dropTarget;

	public DropPaneController(UINode node)
	{
		super(node);
	}

	public void setupDropTarget() throws InsightWizardException
	{
		setupDropTarget(getUINode());
	}

	public void setupDropTarget(UINode target) throws InsightWizardException
	{
		// The node is stored here before the view's setup runs; the view's setup takes no
		// argument.
		dropTarget = target;
		((DropPane)getPeerView()).setupDropTarget();
	}

	public BaseModelAdapter getDropTarget()
	{
		return dropTarget.getBaseModelAdapter();
	}

	public TransferableFlavor[] getTransferableFlavors()
	{
		return ((DropPane)getPeerView()).getTransferableFlavors();
	}

	public void setTransferableFlavors(TransferableFlavor[] flavors)
	{
		((DropPane)getPeerView()).setTransferableFlavors(flavors);
	}

	public int[] getDragActions()
	{
		return ((DropPane)getPeerView()).getDragActions();
	}

	public void setDragActions(int[] actions)
	{
		((DropPane)getPeerView()).setDragActions(actions);
	}

	public void setDropTypes(Class[] types)
	{
		((DropPane)getPeerView()).setDropTypes(types);
	}

	/**
	 * Drops go to the target node's model cast to DropPane, not to this controller's view, so that
	 * model must implement DropPane.
	 */
	public void processDrops(Object drops)
	{
		((DropPane)getDropTarget()).processDrops(drops);
	}
}
