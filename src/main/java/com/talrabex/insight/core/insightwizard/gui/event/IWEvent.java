package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;

/**
* base of all IW events. an event is a swing action; firing it hands it to the
* header it was created for, which delivers it to the listeners of its id.
*/
public class IWEvent extends AbstractAction implements IWEventBase {

	protected int eventType;
	protected String eventID;
	protected UINode eventSource;
	protected IWEventHeader eventHeader;
	protected EventObject internalEvent;
	protected boolean delivered;

	public IWEvent(int eventType, IWEventHeader header, String eventID, UINode source) {
		this.eventType = eventType;
		this.eventHeader = header;
		this.eventID = eventID;
		this.eventSource = source;
	}

	public String getEventID() {
		return eventID;
	}

	public String getEventSourceName() {
		return eventSource != null ? eventSource.getParserTreeElement().getUniqueName() : null;
	}

	public UINode getEventSource() {
		return eventSource;
	}

	public EventObject getEventObject() {
		return internalEvent;
	}

	public void setEventObject(EventObject value) {
		internalEvent = value;
	}

	public int getEventType() {
		return eventType;
	}

	/**
	* delivers the event. returns false when it was vetoed or its id is disabled.
	*/
	public boolean fireEvent() {
		return eventHeader.dispatch(this);
	}

	public IWEventHeader getEventHeader() {
		return eventHeader;
	}

	/**
	* true once a listener's method has handled the event
	*/
	public boolean wasDelivered() {
		return delivered;
	}

	public void actionPerformed(ActionEvent e) {
		internalEvent = e;
		eventHeader.actionPerformed(this);
	}
} // IWEvent
