/*
 * Sets up a drop pane so that drops land on a chosen target. It forwards drag-and-drop settings
 * either to its own peer controller or to a proxy pane. On activation, setupDropTarget resolves
 * the target through getDropTarget. That call also fills the proxy field when a "proxy" attribute
 * names an ancestor. The flavor, action and type accessors read that field, so they reach the
 * proxy only after activation.
 */
package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.controller.DropPaneController;
import com.talrabex.insight.core.insightwizard.gui.dnd.iface.TransferableFlavor;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.DropPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class DropPaneModel extends PaneModel implements DropPane
{
	/**
	 * The proxy stays null until getDropTarget takes the proxy branch; while it is null, settings
	 * go to the peer controller.
	 */
	DropPane proxy = null;
	
    public DropPaneModel(UINode node)
    {
        super(node);
    }

    public void setupDropTarget() throws InsightWizardException
    {
        ((DropPaneController)getPeerController()).setupDropTarget(getDropTarget().getUINode());
    }

    //sets who gets the dragging otherwise component gets it... can be recursive and check is done in model level
    public BaseModelAdapter getDropTarget() throws InsightWizardException
    {
        // A "droptarget" attribute is looked up first among child models, then among ancestors,
        // and falls back to this pane if both lookups fail. Otherwise a "proxy" attribute names an
        // ancestor that becomes both target and proxy. With neither attribute, this pane is its
        // own target.
        String dropTarget = getAttribute("droptarget");

        if(dropTarget != null)
        {
            try
            {
                return getUINode().getChildModelByID(dropTarget);
            }
            catch(InsightWizardException e)
            {
                try
                {
                    return getUINode().searchParent(dropTarget).getBaseModelAdapter();
                }
                catch(Exception e2)
                {
                    return this;
                }
            }
        }
        else if(getAttribute("proxy") != null) {
        	UINode node = getUINode().searchParent(getAttribute("proxy"));
			proxy = (DropPane)node.getBaseModelAdapter();
			return node.getBaseModelAdapter();
        }
        else
        {
            return this;
        }
    }

    public void onActivate(IWEventBase evtBase)
    	throws InsightWizardException
    {
    	super.onActivate(evtBase);
        setupDropTarget();
    }

	public TransferableFlavor[] getTransferableFlavors()
	{
		return proxy == null ? ((DropPane)getPeerController()).getTransferableFlavors() :  proxy.getTransferableFlavors();
	}
    public void setTransferableFlavors(TransferableFlavor[] flavors)
	{
		if(proxy == null)
        	((DropPane)getPeerController()).setTransferableFlavors(flavors);
		else
			proxy.setTransferableFlavors(flavors);
	}
	
    public int[] getDragActions()
	{
        return proxy == null ? ((DropPane)getPeerController()).getDragActions() : proxy.getDragActions();
	}
    public void setDragActions(int[] actions)
	{
		if(proxy == null)
        	((DropPane)getPeerController()).setDragActions(actions);
		else
			proxy.setDragActions(actions);
	}
	
    public void setDropTypes(Class[] types)
	{
		if(proxy == null)
        	((DropPane)getPeerController()).setDropTypes(types);
		else
			proxy.setDropTypes(types);
	}
    
    /**
     * Drops are forwarded only to a proxy; without one this method does nothing.
     */
    public void processDrops(Object droppedObject)
	{
		if(proxy != null)
			proxy.processDrops(droppedObject);
		
	}
}
