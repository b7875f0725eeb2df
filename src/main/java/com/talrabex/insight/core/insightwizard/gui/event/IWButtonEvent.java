/*
 * Makes a button's action event of type BUTTON_EVENT. As an IWActionEvent it registers with its
 * header on construction, so its enabled state follows the header's.
 */
package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
* the action event of a button
*/
public class IWButtonEvent extends IWActionEvent {

	public IWButtonEvent(IWEventHeader header, String eventID, UINode source) {
		super(IWEventType.BUTTON_EVENT, header, eventID, source);
	}

	/**
	 * Lets subclasses pass their own event type.
	 */
	protected IWButtonEvent(int eventType, IWEventHeader header, String eventID, UINode source) {
		super(eventType, header, eventID, source);
	}
} // IWButtonEvent
