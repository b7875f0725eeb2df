/*
 * Base model for wizard UI components: it registers itself as its node's base model adapter and
 * forwards most property and event operations to the inherited peer controller, while its event
 * handlers are mostly empty hooks for subclasses. onActivate subscribes to the refresh event and,
 * when the node has a "show" attribute, to the event named there. onDeactivate removes those same
 * subscriptions by reading the same attribute, so the two methods must stay in step. Two flags
 * record whether the model has been terminated or constructed.
 */
package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.DefaultBase;
import com.talrabex.insight.core.insightwizard.gui.event.IWEnableEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWEventHeader;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.Enableable;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.iface.Visible;
import com.talrabex.insight.core.insightwizard.gui.iface.WizardComponent;
import com.talrabex.insight.core.insightwizard.parser.BeanReference;

/**
 * default class for all other components
 * contains a default constructor as well as a registerEvent method for
 * subclasses to call; most event handlers are empty defaults for subclasses
 * to override
 *
 **/
public class DefaultModel extends DefaultBase implements BaseModelAdapter, Enableable, Visible, WizardComponent
{
	/**
	 * Set by terminate and never cleared in this class.
	 */
	protected boolean isTerminated;
	/**
	 * Only stored and reported here; other code sets it through setConstructed.
	 */
	protected boolean isConstructed = false;

    public DefaultModel(UINode node)
    {
        super(node);
        // Hands this model to its node straight after base construction, before any subclass
        // constructor body runs.
        getUINode().setBaseModelAdapter(this);
    }

    public void terminate() throws InsightWizardException
    {
    	// Set before the inherited termination, so isTerminated already reads true even if
    	// super.terminate throws.
    	isTerminated = true;
    	super.terminate();
    }

    public boolean isTerminated()
    {
    	return isTerminated;
    }

    public boolean preEventNotification(IWEventBase evtBase)
    {
    	// Default accepts every event; a subclass can return false to veto.
    	return true;
    }

    public void postEventNotification(IWEventBase evtBase, boolean isPreVetoed)
    {
        // implemented by children
    }

    public IWEventHeader registerEvent(String eventKey)
    	throws InsightWizardException
    {
    	return getPeerController().registerEvent(eventKey);
    }

    /**
     * onAdopt method empty by default; subclasses override it as needed
     *
     **/
    public void onAdopt(IWEventBase evtBase) throws InsightWizardException
    {
    }

    /**
     *	onActivate method
     */
    public void onActivate(IWEventBase evtBase) throws InsightWizardException
	{
    	super.onActivate(evtBase);
        // Handlers are named by method name, so each string here must match a handler method such
        // as onRefresh below.
        listenOnEvent("event_refresh", "onRefresh");
        String event = getAttribute("show");
        // The "show" attribute is optional; without it no onShow listener is bound.
        if(event != null)
            listenOnEvent(event, "onShow");
    }

    /**
     *	onDeactivate method
     */
    public void onDeactivate(IWEventBase evtBase) throws InsightWizardException
	{
    	super.onDeactivate(evtBase);
        // Undoes the subscriptions made in onActivate.
        deregisterEvent("event_refresh");

        String event = getAttribute("show");
        if(event != null)
		    deregisterEvent(event);
	}

    /**
     * Listener call for Show and Hide event
     */
    public void onShow(IWEventBase evtBase)
    {
        // Events bound to onShow must be IWEnableEvent instances, or the cast throws; an enabled
        // state of true shows the component and false hides it.
        setVisible(((IWEnableEvent)evtBase).getEnabledState());
    }

    /**
     *	setVisible() method
     */
    public void setVisible(boolean vis)
    {
        getPeerController().setVisible(vis);
    }


    /**
     *	onEnable method - empty here, subclasses override it
     */
    public void onEnable(IWEventBase evtBase)
    	throws InsightWizardException
    {
    }

    public void onNext(IWEventBase evtBase)
    	throws InsightWizardException
    {
    }

    public void onPrevious(IWEventBase evtBase)
    	throws InsightWizardException
    {
    }

    public void onCancel(IWEventBase evtBase)
    	throws InsightWizardException
    {
    }
    
    public void onExit(IWEventBase evtBase)
    	throws InsightWizardException
    {
    	// Closes the wizard window only when the node has a UI manager; with no manager, exit does
    	// nothing here.
    	if(getUINode().getUIManager()!=null)
    		getUINode().getUIManager().closeWizardWindow();
    }

    public void onRefresh(IWEventBase evtBase) throws InsightWizardException
	{

	}
    
    public boolean isConstructed()
    {
    	return isConstructed;
    }

    public void setConstructed(boolean constructed)
    {
    	isConstructed = constructed;
    }

    public Object getViaGetterMethod(Object[] objs)
    throws InsightWizardException
	{
		return getPeerController().getViaGetterMethod(objs);
	}

	public void setValid(boolean valid)
	throws InsightWizardException
	{
		getPeerController().setValid(valid);
	}

	public boolean hasGetterMethod()
	{
		return getPeerController().hasGetterMethod();
	}
	
	public Object getViaGetterMethod()
	throws InsightWizardException
	{
		// Passes an empty argument array to the same peer call that the array form uses.
		return getPeerController().getViaGetterMethod(new Object[]{});
	}
	
	public void enableEvent(String eventID)
	throws InsightWizardException
	{
		getPeerController().enableEvent(eventID);
	}

	public void disableEvent(String eventID)
	throws InsightWizardException
	{
		getPeerController().disableEvent(eventID);
	}
	
	/** method inherited from Enableable **/
	public void setEnabled(boolean enabled)
	{	
        getPeerController().setEnabled(enabled);
	}

	/** setCursor method */
	public void setCursor(int cursorType)
	{
		getPeerController().setCursor(cursorType);
	}

	public BeanReference getBeanReference(String beanID)
	{
		return getPeerController().getBeanReference(beanID);
	}	

}
