package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
* carries an enabled (or shown) state to the listeners of an id
*/
public class IWEnableEvent extends IWEvent {

	protected boolean enabledState;

	public IWEnableEvent(IWEventHeader header, String eventID, UINode source) {
		super(IWEventType.ENABLE_EVENT, header, eventID, source);
	}

	protected IWEnableEvent(int eventType, IWEventHeader header, String eventID, UINode source) {
		super(eventType, header, eventID, source);
	}

	public boolean getEnabledState() {
		return enabledState;
	}

	public void setEnabledState(boolean state) {
		enabledState = state;
	}

	/**
	* the carried state
	*/
	public boolean isEnabled() {
		return enabledState;
	}
} // IWEnableEvent
