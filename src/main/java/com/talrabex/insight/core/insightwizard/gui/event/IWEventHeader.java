package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.gui.event.iface.EventSink;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.util.CoreUtilities;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Vector;

/**
* an event id registered on a ui node: the listeners of the id, each with the name
* of its handler method, and the enabled state that the actions made for it follow.
*/
public class IWEventHeader {

	protected String eventID;
	protected boolean enabled = true;
	/** entries of {listener, method name} */
	protected Vector listeners = new Vector();
	protected Vector actions = new Vector();

	public IWEventHeader(String eventID) {
		this.eventID = eventID;
	}

	/**
	* the listener's method of the given name, taking an IWEventBase, is called for each event.
	* a listener registers once; registering again replaces its method.
	*/
	public synchronized void registerEventListener(Object listener, String methodName) {
		removeListener(listener);
		listeners.add(new Object[] {listener, methodName});
	}

	public synchronized void removeListener(Object listener) {
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			if (((Object[])i.next())[0] == listener)
				i.remove();
		}
	}

	public void setEnabled(boolean value) {
		enabled = value;
		Object[] acts = actions.toArray();
		for (int i = 0; i < acts.length; i++)
			((IWActionEvent)acts[i]).setEnabled(value);
	}

	void addAction(IWActionEvent action) {
		actions.add(action);
		action.setEnabled(enabled);
	}

	void removeAction(IWActionEvent action) {
		actions.remove(action);
	}

	public void actionPerformed(IWEvent event) {
		dispatch(event);
	}

	/**
	* asks every event sink listening first; if none vetoes, calls each listener's method,
	* then tells the sinks the outcome. listeners registered meanwhile wait for the next event.
	*/
	boolean dispatch(IWEvent event) {
		if (!enabled)
			return false;

		Object[] entries = listeners.toArray();
		boolean accepted = true;
		for (int i = 0; i < entries.length && accepted; i++) {
			Object listener = ((Object[])entries[i])[0];
			if (listener instanceof EventSink) {
				if (((EventSink)listener).isTerminated()) {
					removeListener(listener);
					entries[i] = null;
				}
				else
					accepted = ((EventSink)listener).preEventNotification(event);
			}
		}

		for (int i = 0; i < entries.length && accepted; i++) {
			if (entries[i] == null)
				continue;
			Object[] entry = (Object[])entries[i];
			try {
				entry[0].getClass().getMethod((String)entry[1], new Class[] {IWEventBase.class})
					.invoke(entry[0], new Object[] {event});
				event.delivered = true;
			}
			catch (InvocationTargetException e) {
				CoreUtilities.logException(eventID + ": " + entry[1], e.getTargetException());
			}
			catch (Exception e) {
				CoreUtilities.logException(eventID + ": " + entry[1], e);
			}
		}

		for (int i = 0; i < entries.length; i++) {
			if (entries[i] != null && ((Object[])entries[i])[0] instanceof EventSink)
				((EventSink)((Object[])entries[i])[0]).postEventNotification(event, accepted);
		}
		return accepted;
	}
} // IWEventHeader
