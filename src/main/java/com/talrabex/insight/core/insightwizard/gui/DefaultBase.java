/*
 * Gives the controller, view and model beans of a UI node what they share: the node, a parent
 * accessor, and a table of the nodes on whose behalf named bean methods run. Attribute lookups go
 * to the node's parser tree element, and the peer controller and view are fetched from the node on
 * each call rather than stored, so they follow whatever the node holds. Listening, deregistering
 * and creating events all go through the peer controller's event headers. The lifecycle and
 * navigation handlers are empty defaults for subclasses to override, and terminate marks the bean
 * done and drops its parent and callers.
 */
package com.talrabex.insight.core.insightwizard.gui;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.controller.DefaultController;
import com.talrabex.insight.core.insightwizard.gui.event.IWEnableEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWEventHeader;
import com.talrabex.insight.core.insightwizard.gui.event.iface.EventSink;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.iface.UINodeAccessor;
import com.talrabex.insight.core.util.CoreUtilities;

import java.util.Hashtable;

/**
 * The base of the controller, view and model beans of a UI node: the node and its
 * attributes, the parent bean, the peer beans of the same node, and listening on events.
 */
public abstract class DefaultBase implements UINodeAccessor, EventSink
{
	protected UINode uiNode;
	/**
	 * Null until setParent is called, and set back to null by terminate.
	 */
	protected UINodeAccessor parent;
	protected boolean terminated;

	/** the node on whose behalf a bean method is running, by method name */
	protected Hashtable methodCallers = new Hashtable();

	/**
	 * The node is kept as given; getAttribute, getPeerController, isActive and getActivationCount
	 * all dereference it, so they need a non-null node.
	 */
	public DefaultBase(UINode node)
	{
		uiNode = node;
	}

	public UINode getUINode()
	{
		return uiNode;
	}

	public UINodeAccessor getParent()
	{
		return parent;
	}

	public void setParent(UINodeAccessor parent)
	{
		this.parent = parent;
	}

	public String getAttribute(String name)
	{
		return uiNode.getParserTreeElement().searchAttributeList(name);
	}

	public String getAttribute(String name, String defaultValue)
	{
		return uiNode.getParserTreeElement().searchAttributeList(name, defaultValue);
	}

	/**
	 * Called once the controller, view and model of the node all exist.
	 */
	public void setPeerObjects() throws InsightWizardException
	{
	}

	/**
	 * The cast expects the node's controller to be a DefaultController; any other controller type
	 * ends in a ClassCastException here and in each method built on this one.
	 */
	public DefaultController getPeerController()
	{
		return (DefaultController)uiNode.getBaseControllerAdapter();
	}

	public BaseViewAdapter getPeerView()
	{
		return uiNode.getBaseViewAdapter();
	}

	/**
	 * A null caller removes the entry, so getMethodCaller then returns null for that method name.
	 */
	public void setMethodCaller(String methodName, UINode caller)
	{
		if (caller == null)
			methodCallers.remove(methodName);
		else
			methodCallers.put(methodName, caller);
	}

	public UINode getMethodCaller(String methodName)
	{
		return (UINode)methodCallers.get(methodName);
	}

	/**
	 * Has the named method of this bean called for each event of the id.
	 */
	public void listenOnEvent(String eventID, String methodName) throws InsightWizardException
	{
		getPeerController().findEventHeader(eventID).registerEventListener(this, methodName);
	}

	public void deregisterEvent(String eventID)
	{
		// A null id, or an id without a header, leaves every listener in place.
		IWEventHeader header = (eventID != null ? getPeerController().searchEventHeader(eventID) : null);
		if (header != null)
			header.removeListener(this);
	}

	public IWEventBase createEvent(int type, String eventID) throws InsightWizardException
	{
		return getPeerController().createEvent(type, eventID);
	}

	/**
	 * Tells the navigation (event_nav_enable) whether it may be used, once the wizard has registered it.
	 */
	public void fireNavigationEnableEvent(boolean enabled)
	{
		// searchEventHeader gives null until the header is registered, so calls made before then
		// are dropped without firing anything.
		IWEventHeader header = getPeerController().searchEventHeader("event_nav_enable");
		if (header != null)
		{
			IWEnableEvent event = new IWEnableEvent(header, "event_nav_enable", uiNode);
			event.setEnabledState(enabled);
			event.fireEvent();
		}
	}

	/**
	 * Returning true lets every event go on; overriding this is how a bean can hold one back.
	 */
	public boolean preEventNotification(IWEventBase event)
	{
		return true;
	}

	public void postEventNotification(IWEventBase event, boolean result)
	{
	}

	public boolean isTerminated()
	{
		return terminated;
	}

	/**
	 * Only this bean's own references are dropped; the node and its peer beans are left as they
	 * are.
	 */
	public void terminate() throws InsightWizardException
	{
		terminated = true;
		parent = null;
		methodCallers.clear();
	}

	public boolean isActive()
	{
		return uiNode.isActive();
	}

	public int getActivationCount()
	{
		return uiNode.getActivationCount();
	}

	public void onEnable(IWEventBase event) throws InsightWizardException
	{
	}

	public void onActivate(IWEventBase event) throws InsightWizardException
	{
	}

	public void onDeactivate(IWEventBase event) throws InsightWizardException
	{
	}

	public void onAdopt(IWEventBase event) throws InsightWizardException
	{
	}

	public void onNext(IWEventBase event) throws InsightWizardException
	{
	}

	public void onPrevious(IWEventBase event) throws InsightWizardException
	{
	}

	public void onCancel(IWEventBase event) throws InsightWizardException
	{
	}

	public void onExit(IWEventBase event) throws InsightWizardException
	{
	}

	public void logInfo(String msg)
	{
		CoreUtilities.logInfo(msg);
	}

	public void logWarning(String msg)
	{
		CoreUtilities.logWarning(msg);
	}

	public void logException(Throwable t)
	{
		CoreUtilities.logException(t);
	}

	public void logException(String msg, Throwable t)
	{
		CoreUtilities.logException(msg, t);
	}
}
