package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
* an event bound to a swing control as its action; it is enabled while its event id is.
*/
public class IWActionEvent extends IWEvent {

	public IWActionEvent(IWEventHeader header, String eventID, UINode source) {
		this(IWEventType.ACTION_EVENT, header, eventID, source);
	}

	protected IWActionEvent(int eventType, IWEventHeader header, String eventID, UINode source) {
		super(eventType, header, eventID, source);
		header.addAction(this);
	}

	/**
	* releases the action from its event id once the control no longer uses it.
	*/
	public void deinit() {
		eventHeader.removeAction(this);
	}
} // IWActionEvent
