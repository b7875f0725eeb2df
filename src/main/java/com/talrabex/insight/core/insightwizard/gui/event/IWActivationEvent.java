/*
 * Tags the event as ACTIVATE_EVENT so listeners can tell an activation apart. It adds no data to
 * IWEvent.
 */
package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
* passed to the nodes being activated
*/
public class IWActivationEvent extends IWEvent {

	public IWActivationEvent(IWEventHeader header, String eventID, UINode source) {
		super(IWEventType.ACTIVATE_EVENT, header, eventID, source);
	}
} // IWActivationEvent
