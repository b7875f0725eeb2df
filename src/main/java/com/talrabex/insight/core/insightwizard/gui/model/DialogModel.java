/*
 * Adds OK and Cancel handling to dialog panes. onActivate first runs the base activation, then
 * registers the two dialog events and binds them to onOK and onCancel. Each handler closes the
 * dialog through the peer controller, passing its matching status constant.
 */
package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.DialogPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class DialogModel extends DefaultModel implements DialogPane
{
    public DialogModel(UINode node)
    {
        super(node);
    }

    /**
     * Activates the dialog and binds its ok and cancel events.
     *
     */
    public void onActivate(IWEventBase evt)
    	throws InsightWizardException
    {
        super.onActivate(evt);

    	// The two dialog events are registered before listenOnEvent binds handlers to the same
    	// keys.
    	registerEvent("event_dialog_ok");
    	registerEvent("event_dialog_cancel");

    	listenOnEvent("event_dialog_ok", "onOK");
    	listenOnEvent("event_dialog_cancel", "onCancel");
    }

    public void setValid(boolean valid)
    throws InsightWizardException
    {
        ((DialogPane)getPeerController()).setValid(valid);
    }

    public void onOK(IWEventBase evt)
        throws InsightWizardException
    {
        // Removes the dialog with the OK status.
        removeDialog(OK_OPTION);
    }

    public void onCancel(IWEventBase evt)
        throws InsightWizardException
    {
        // Replaces the empty base onCancel, so a cancel now closes the dialog with the cancel
        // status.
        removeDialog(CANCEL_OPTION);
    }

	/**
	  * methods from DialogPane
	  */
	public void removeDialog(int status)
	throws InsightWizardException
	{
        ((DialogPane)getPeerController()).removeDialog(status);
	}
}
