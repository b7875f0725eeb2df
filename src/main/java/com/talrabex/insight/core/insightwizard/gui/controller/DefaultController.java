/*
 * The base controller ties a UINode to its view and model. It keeps a table of event headers per
 * node; lookups climb the parent controllers, and an id found nowhere is registered on the root.
 * It builds typed events on those headers. It resolves the bean methods named by the node's parse
 * tree children by reflection on the models up the tree and caches them as BeanReferences keyed by
 * element id. Activation runs down the tree (node, view, model, event map, eligible children, then
 * a late activator), and deactivation undoes it from the children upward.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.InsightWizard;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.DefaultBase;
import com.talrabex.insight.core.insightwizard.gui.event.IWActionEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWActivationEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWButtonEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWColorChangeEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWEnableEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWErrorNotificationEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWEventHeader;
import com.talrabex.insight.core.insightwizard.gui.event.IWFilePickEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWHyperlinkEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWKeyStrokeEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWMenuEnableEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWMenuEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWNavigationEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWNavigationItemEnableEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWPrintPickEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWRefreshEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWTextFieldEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWValidationEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseControllerAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.LateActivator;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.iface.Visible;
import com.talrabex.insight.core.insightwizard.gui.iface.WizardComponent;
import com.talrabex.insight.core.insightwizard.parser.BeanReference;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * The base of all controllers. It keeps the events registered on its node (found from
 * the nodes below), activates its node and the nodes below, binds the bean methods named
 * by &lt;get&gt;, &lt;set&gt;, &lt;init&gt; and &lt;bean&gt; children, the keys of
 * &lt;keymap&gt; children and the model's handlers of &lt;eventmap&gt; children, and hands
 * display changes to its view.
 */
public class DefaultController extends DefaultBase implements BaseControllerAdapter, IWEventType
{
	/** the event headers registered on this node, by event id */
	protected Hashtable events = new Hashtable();

	/** bean references by name: the node's own under its id, each &lt;bean&gt; under its id */
	protected Hashtable beanRefs;

	public DefaultController(UINode node)
	{
		super(node);
		// Every subclass instance registers itself on its node while it is being built, so
		// getBaseControllerAdapter on that node, its parent or its children reaches it from then
		// on.
		getUINode().setBaseControllerAdapter(this);
	}

	/**
	 * Registers the keys of the &lt;keymap&gt; children with the view.
	 */
	public void setPeerObjects() throws InsightWizardException
	{
		// Only direct children are scanned; a keymap nested deeper in the tree is not registered
		// here.
		for (Iterator i = getUINode().getParserTreeElement().getElementIterator(); i.hasNext();)
		{
			ParserTreeElement child = (ParserTreeElement)i.next();
			if (child.getLName().equals("keymap"))
				registerKeyMap(child);
		}
	}

	public IWEventHeader registerEvent(String eventID)
	{
		IWEventHeader header = (IWEventHeader)events.get(eventID);
		// Registering an id twice returns the first header, so listeners already attached to it
		// are kept.
		if (header == null)
			events.put(eventID, header = new IWEventHeader(eventID));
		return header;
	}

	public IWEventHeader getEventHeader(String eventID) throws InsightWizardException
	{
		IWEventHeader header = (IWEventHeader)events.get(eventID);
		// Unlike searchEventHeader, only this node's own table is checked; an id registered on a
		// parent still throws here.
		if (header == null)
			throw new InsightWizardException("event not registered: " + eventID);
		return header;
	}

	public boolean isEventRegistered(String eventID)
	{
		return events.containsKey(eventID);
	}

	/**
	 * Returns the header of the id registered on this node or the nearest node above, or null.
	 */
	public IWEventHeader searchEventHeader(String eventID)
	{
		IWEventHeader header = (IWEventHeader)events.get(eventID);
		UINode parentNode = getUINode().getParent();
		// A header on this node shadows one with the same id higher up. If an id is registered on
		// the root and on a pane, a button inside the pane gets the pane's header, and a node
		// outside the pane gets the root's.
		if (header == null && parentNode != null)
			header = parentNode.getBaseControllerAdapter().searchEventHeader(eventID);
		return header;
	}

	/**
	 * Like searchEventHeader; an id registered nowhere is registered on the root node.
	 */
	public IWEventHeader findEventHeader(String eventID) throws InsightWizardException
	{
		IWEventHeader header = searchEventHeader(eventID);
		// The fallback registers the id on the root, so every later search from any node finds
		// that same header; registerEvent reuses it, so repeated calls create no duplicates.
		return header != null ? header : getUINode().getRoot().getBaseControllerAdapter().registerEvent(eventID);
	}

	public IWEventBase createEvent(int type, String eventID) throws InsightWizardException
	{
		// The header is resolved before the type switch, so events of every type, including the
		// generic default, share the header that searches from this node would find.
		IWEventHeader h = findEventHeader(eventID);
		UINode n = getUINode();
		switch (type)
		{
			case ACTION_EVENT: return new IWActionEvent(h, eventID, n);
			case KEYSTROKE_EVENT: return new IWKeyStrokeEvent(h, eventID, n);
			case BUTTON_EVENT: return new IWButtonEvent(h, eventID, n);
			case MENU_EVENT: return new IWMenuEvent(h, eventID, n);
			case ENABLE_EVENT: return new IWEnableEvent(h, eventID, n);
			case TEXTFIELD_EVENT: return new IWTextFieldEvent(h, eventID, n);
			case VALIDATION_EVENT: return new IWValidationEvent(h, eventID, n);
			case NAVIGATION_EVENT: return new IWNavigationEvent(h, eventID, n);
			case ACTIVATE_EVENT: return new IWActivationEvent(h, eventID, n);
			case SELECT_EVENT: return new IWSelectEvent(h, eventID, n);
			case REFRESH_EVENT: return new IWRefreshEvent(h, eventID, n);
			case HTML_LINK: return new IWHyperlinkEvent(h, eventID, n);
			case COLOR_CHANGE: return new IWColorChangeEvent(h, eventID, n);
			case FILE_PICK_EVENT: return new IWFilePickEvent(h, eventID, n);
			case MENU_ENABLE_EVENT: return new IWMenuEnableEvent(h, eventID, n);
			case NAVBAR_ENABLE_ITEM_EVENT: return new IWNavigationItemEnableEvent(h, eventID, n);
			case ERROR_NOTIFICATION_EVENT: return new IWErrorNotificationEvent(h, eventID, n);
			case PRINT_PICK_EVENT: return new IWPrintPickEvent(h, eventID, n);
			// Type codes without a dedicated class get a generic IWEvent that carries the code.
			default: return new IWEvent(type, h, eventID, n);
		}
	}

	public void enableEvent(String eventID) throws InsightWizardException
	{
		setEventEnabled(eventID, true);
	}

	public void disableEvent(String eventID) throws InsightWizardException
	{
		setEventEnabled(eventID, false);
	}

	private void setEventEnabled(String eventID, boolean enabled) throws InsightWizardException
	{
		// The nearest header upward is switched, so enabling or disabling from a child affects
		// every node that shares that header. Unlike findEventHeader, an unknown id throws here
		// instead of being registered.
		IWEventHeader header = searchEventHeader(eventID);
		if (header == null)
			throw new InsightWizardException("event not registered: " + eventID);
		header.setEnabled(enabled);
	}

	/**
	 * Has the named method of the node's model called for each event of the id.
	 */
	public void listenOnEvent(UINode node, String eventID, String methodName) throws InsightWizardException
	{
		// An id registered nowhere gets a root header here, so a model can listen before any node
		// fires the event.
		findEventHeader(eventID).registerEventListener(node.getBaseModelAdapter(), methodName);
	}

	public void deregisterEvent(UINode node, String eventID)
	{
		// An id found nowhere is ignored without error.
		IWEventHeader header = searchEventHeader(eventID);
		if (header != null)
			header.removeListener(node.getBaseModelAdapter());
	}

	/**
	 * Registers each &lt;key action="event_id" key="ctrl N" handler="modelMethod"&gt; child.
	 */
	public void registerKeyMap(ParserTreeElement keyMap) throws InsightWizardException
	{
		for (Iterator i = keyMap.getElementIterator(); i.hasNext();)
		{
			ParserTreeElement key = (ParserTreeElement)i.next();
			// A missing attribute is passed on as null, and a null handler means the key is
			// registered with no model method.
			registerKey(key.searchAttributeList("action"), key.searchAttributeList("key"), key.searchAttributeList("handler"));
		}
	}

	public void registerKey(String action, String key, String proxyHandler) throws InsightWizardException
	{
		// The handler is looked up on this node's own model only, not up the tree as
		// findBeanMethod does; an unknown name also gives null.
		getPeerView().registerKey(action, key,
			proxyHandler != null ? findMethod(getUINode().getBaseModelAdapter(), proxyHandler) : null);
	}

	public void setConstructed(boolean constructed)
	{
		getUINode().getBaseModelAdapter().setConstructed(constructed);
	}

	public void setViaSetterMethod(Object[] value) throws InsightWizardException
	{
		BeanReference ref = getBeanReference();
		// This needs a set binding stored under the node's own element id; hasSetterMethod reports
		// whether one exists.
		invoke(ref.getSetMethod(), ref.getSetTarget(), value);
	}

	public Object getViaInitMethod(Object[] value) throws InsightWizardException
	{
		BeanReference ref = getBeanReference();
		return invoke(ref.getInitMethod(), ref.getInitTarget(), value);
	}

	public Object getViaGetterMethod(Object[] value) throws InsightWizardException
	{
		// The getter call is left to BeanReference.get, which gets the node as well as the
		// arguments.
		return getBeanReference().get(getUINode(), value);
	}

	public boolean hasSetterMethod()
	{
		// The first call to getBeanReference builds the whole cache; the second call only reads
		// it.
		return getBeanReference() != null && getBeanReference().getSetMethod() != null;
	}

	public boolean hasGetterMethod()
	{
		return getBeanReference() != null && getBeanReference().getGetMethod() != null;
	}

	public boolean hasInitMethod()
	{
		return getBeanReference() != null && getBeanReference().getInitMethod() != null;
	}

	/**
	 * Reports the node's validity to the listeners of event_validate, if registered.
	 */
	public void setValid(boolean valid) throws InsightWizardException
	{
		IWEventHeader header = searchEventHeader("event_validate");
		// The validity is only fired if a header exists on this node or above it; unlike
		// findEventHeader, nothing is registered when none is found.
		if (header != null)
		{
			IWValidationEvent event = new IWValidationEvent(header, "event_validate", getUINode());
			event.setValidState(valid);
			event.fireEvent();
		}
	}

	/**
	 * A node can process events while the nodes above it can.
	 */
	public boolean canProcessEvents()
	{
		UINode parentNode = getUINode().getParent();
		// The recursion reaches the root, so one ancestor answering false stops event processing
		// for its whole subtree; subclasses can override this to block their own.
		return parentNode == null || parentNode.getBaseControllerAdapter().canProcessEvents();
	}

	public BeanReference getBeanReference(String name)
	{
		// The cache is built once, on the first lookup. If a bean method is missing, the exception
		// is logged, the table keeps the entries added before it, and the build is not retried
		// because the table is no longer null.
		if (beanRefs == null)
		{
			beanRefs = new Hashtable();
			ParserTreeElement tree = getUINode().getParserTreeElement();
			try
			{
				// The node's own element goes first, then each bean child. A bean child that has
				// the node's own id replaces the node's entry, because put overwrites.
				addBeanReference(tree);
				for (Iterator i = tree.getElementIterator(); i.hasNext();)
				{
					ParserTreeElement child = (ParserTreeElement)i.next();
					if (child.getLName().equals("bean"))
						addBeanReference(child);
				}
			}
			catch (InsightWizardException e)
			{
				logException(e);
			}
		}
		return (BeanReference)beanRefs.get(name);
	}

	protected BeanReference getBeanReference()
	{
		return getBeanReference(getUINode().getParserTreeElement().getElementId());
	}

	/**
	 * Binds the &lt;get&gt;, &lt;set&gt; and &lt;init&gt; children of the tree as one bean reference.
	 */
	private void addBeanReference(ParserTreeElement tree) throws InsightWizardException
	{
		// A reference is created only when the first get, set or init child is seen. An element
		// with none of them adds no entry, so lookups return null and the has*Method checks are
		// false. Of two children of the same kind, the later one wins.
		BeanReference ref = null;
		for (Iterator i = tree.getElementIterator(); i.hasNext();)
		{
			ParserTreeElement child = (ParserTreeElement)i.next();
			String kind = child.getLName();
			if (!kind.equals("get") && !kind.equals("set") && !kind.equals("init"))
				continue;

			// A missing method throws here and ends the whole cache build; getBeanReference
			// catches and logs it.
			Object[] bean = findBeanMethod(child);
			if (ref == null)
				ref = new BeanReference();
			if (kind.equals("get"))
			{
				ref.setGetElement(child);
				ref.setGetTarget((BaseModelAdapter)bean[0]);
				ref.setGetMethod((Method)bean[1]);
			}
			else if (kind.equals("set"))
			{
				ref.setSetElement(child);
				ref.setSetTarget((BaseModelAdapter)bean[0]);
				ref.setSetMethod((Method)bean[1]);
			}
			else
			{
				ref.setInitElement(child);
				ref.setInitTarget((BaseModelAdapter)bean[0]);
				ref.setInitMethod((Method)bean[1]);
			}
		}
		if (ref != null)
			beanRefs.put(tree.getElementId(), ref);
	}

	/**
	 * Finds the model and method named by an element's "method" attribute: on the model of the
	 * node named by its "target" attribute (an id path), or else on the nearest model up the tree.
	 *
	 * @return {model, method}
	 */
	protected Object[] findBeanMethod(ParserTreeElement element) throws InsightWizardException
	{
		String name = element.searchAttributeList("method");
		String target = element.searchAttributeList("target");
		// The target is an id path resolved from this node. With a target, only that node is
		// tried; without one, the loop climbs through the parents.
		UINode node = (target != null ? getUINode().getUINodeByID(target) : getUINode());
		for (; node != null; node = (target == null ? node.getParent() : null))
		{
			// With method="load" and no target, if this node's model lacks load and the parent's
			// model has it, the result is {parent model, load}. A target id that resolves to no
			// node skips the loop and throws.
			Method method = findMethod(node.getBaseModelAdapter(), name);
			if (method != null)
				return new Object[] {node.getBaseModelAdapter(), method};
		}
		throw new InsightWizardException("no bean method " + name + " for " + getUINode().getParserTreeElement().getUniqueName());
	}

	protected Method findMethod(Object target, String name)
	{
		// getMethods lists the public methods, inherited ones included. The first name match wins
		// whatever its parameters are, and the JDK leaves the order of that array unspecified.
		Method[] methods = target.getClass().getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			if (methods[i].getName().equals(name))
				return methods[i];
		}
		return null;
	}

	protected Object invoke(Method method, Object target, Object[] args) throws InsightWizardException
	{
		if (target instanceof DefaultBase)
			((DefaultBase)target).setMethodCaller(method.getName(), getUINode());
		try
		{
			return method.invoke(target, args);
		}
		catch (InvocationTargetException e)
		{
			// The method's own exception is unwrapped, so callers see the real cause and not the
			// reflection wrapper.
			throw new InsightWizardException(e.getTargetException());
		}
		catch (Exception e)
		{
			// Other reflection failures, such as access or argument mismatches, are wrapped as
			// they are.
			throw new InsightWizardException(e);
		}
		finally
		{
			if (target instanceof DefaultBase)
				((DefaultBase)target).setMethodCaller(method.getName(), null);
		}
	}

	public void onActivate(IWEventBase event) throws InsightWizardException
	{
		// All child controllers are passed in; the overload filters them.
		onActivate(Arrays.asList(getUINode().getChildBaseControllers()), event);
	}

	/**
	 * Activates the node's view and model, then each of the given child controllers that can
	 * process events and is not a navigation step (the wizard activates those as it reaches
	 * them), and last a model that is a LateActivator.
	 */
	protected void onActivate(List children, IWEventBase event) throws InsightWizardException
	{
		InsightWizard wizard = getUINode().getUIManager().insightWizard;
		BaseModelAdapter model = getUINode().getBaseModelAdapter();

		// The order matters: the node is marked active, then the view and the model, then the
		// event map, so the model's handlers are bound before any child activates.
		getUINode().activate();
		getPeerView().onActivate(event);
		model.onActivate(event);
		bindEventMap(true);
		for (Iterator i = children.iterator(); i.hasNext();)
		{
			BaseControllerAdapter child = (BaseControllerAdapter)i.next();
			// A skipped child's whole subtree stays inactive, because activation only recurses
			// through the children that are activated.
			if (child.canProcessEvents() && !wizard.isStep(child.getUINode()))
				child.onActivate(event);
		}
		// The late hook runs after every eligible child has been activated.
		if (model instanceof LateActivator)
			((LateActivator)model).onLateActivate(event);
	}

	/**
	 * Deactivates the active nodes below, then the node's model and view.
	 */
	public void onDeactivate(IWEventBase event) throws InsightWizardException
	{
		BaseControllerAdapter[] children = getUINode().getChildBaseControllers();
		for (int i = 0; i < children.length; i++)
		{
			// Only active children are deactivated, so skipped steps and blocked subtrees are left
			// alone. The order then mirrors activation: children, event map, model, view, node.
			if (children[i].isActive())
				children[i].onDeactivate(event);
		}
		bindEventMap(false);
		getUINode().getBaseModelAdapter().onDeactivate(event);
		getPeerView().onDeactivate(event);
		getUINode().deActivate();
	}

	/**
	 * Has the node's model listen, while the node is active, on the events of its
	 * &lt;eventmap&gt;: each &lt;event action="event_id" handler="modelMethod"/&gt;.
	 */
	protected void bindEventMap(boolean listen) throws InsightWizardException
	{
		for (Iterator i = getUINode().getParserTreeElement().getElementIterator(); i.hasNext();)
		{
			ParserTreeElement map = (ParserTreeElement)i.next();
			// The loop test checks the name on every pass, so any child that is not an eventmap
			// ends its inner loop at once; only direct event children of an eventmap are bound.
			for (Iterator j = map.getElementIterator(); map.getLName().equals("eventmap") && j.hasNext();)
			{
				ParserTreeElement binding = (ParserTreeElement)j.next();
				// Unbinding removes the node's model from the action's header by model, not by
				// handler name.
				if (listen)
					listenOnEvent(getUINode(), binding.searchAttributeList("action"), binding.searchAttributeList("handler"));
				else
					deregisterEvent(getUINode(), binding.searchAttributeList("action"));
			}
		}
	}

	public void setVisible(boolean visible)
	{
		((Visible)getPeerView()).setVisible(visible);
	}

	public void setEnabled(boolean enabled)
	{
		// The boolean is mapped onto the view's separate enable and disable calls.
		if (enabled)
			getPeerView().setEnabled();
		else
			getPeerView().setDisabled();
	}

	public void setCursor(int cursorType)
	{
		((WizardComponent)getPeerView()).setCursor(cursorType);
	}

	public void terminate() throws InsightWizardException
	{
		// Clearing the table first means the headers registered here can no longer be found by
		// searches from the nodes below.
		events.clear();
		super.terminate();
	}
}
