/*
 * Base model for controls that an event can enable or disable. Activation subscribes onEnable to
 * the event named by the optional "enable" attribute, and deactivation removes that subscription.
 * onEnable then pushes the event's enabled state to the peer controller.
 */
package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWEnableEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.Enableable;
import com.talrabex.insight.core.insightwizard.gui.iface.Occurs;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * class that extends default tag...(all objects that need enable/disable functionality
 * will use this)
 *
 */
public class EnabledObjectModel extends DefaultModel  implements Enableable
{
	protected boolean isRegistered;
	public EnabledObjectModel(UINode node)
    {
        super(node);
    }

    /**
     * Activates the model
     */
    public void onActivate(IWEventBase event) throws InsightWizardException
	{
        super.onActivate(event);
        String enable = getAttribute("enable");
        if (enable != null) {
            listenOnEvent(enable, "onEnable");
            isRegistered = true;
        }
	}

    /**
     * Deactivates the model
     */
    public void onDeactivate(IWEventBase event) throws InsightWizardException
	{
        super.onDeactivate(event);
        // The guard means a model activated without an "enable" attribute never deregisters an
        // event it never listened on.
        if (isRegistered)
        {
            String enable = getAttribute("enable");
            deregisterEvent(enable);
        }
	}

    /**
     *	onEnable method override from DefaultModel
     */
    public void onEnable(IWEventBase event)
    {
        // The cast assumes only IWEnableEvent instances are delivered to this handler.
        setEnabled(((IWEnableEvent)event).getEnabledState());
    }

    public void setEnabled(boolean enabled) {
        getPeerController().setEnabled(enabled);
    }
    
    /**
     * Both occurs helpers require the peer controller to implement Occurs; otherwise the cast
     * throws ClassCastException.
     */
    public boolean hasOccursMethod() {return ((Occurs)getPeerController()).hasOccursMethod();}
    
    public void refreshControlArray() throws InsightWizardException {((Occurs)getPeerController()).refreshControlArray();}
}
