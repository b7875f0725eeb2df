package com.talrabex.insight.core.insightwizard.gui.event.iface;

import com.talrabex.insight.core.insightwizard.gui.event.IWEventHeader;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.util.EventObject;

public
interface /**
	IWEventBase
	* all events have the same basic attributes. specific event properties can be attached via putValue and getValue.
*/
IWEventBase {

	public String getEventID();
	public String getEventSourceName();
	public UINode getEventSource();
	public EventObject getEventObject();
	public void setEventObject(EventObject value);
	public int getEventType();
	public boolean fireEvent();
	public IWEventHeader getEventHeader();
	public boolean wasDelivered();
	public Object getValue(String value);
	public void putValue(String key, Object value);

} // IWEventBase
