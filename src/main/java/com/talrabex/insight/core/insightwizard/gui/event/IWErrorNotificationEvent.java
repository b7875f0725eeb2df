/*
 * An ERROR_NOTIFICATION_EVENT with one mutable message field. The message is null until setMessage
 * is called, so listeners see null unless the sender set it before firing.
 */
package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
* carries an error message to the listeners of an id
*/
public class IWErrorNotificationEvent extends IWEvent {

	protected String message;

	public IWErrorNotificationEvent(IWEventHeader header, String eventID, UINode source) {
		super(IWEventType.ERROR_NOTIFICATION_EVENT, header, eventID, source);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String newMessage) {
		message = newMessage;
	}
} // IWErrorNotificationEvent
