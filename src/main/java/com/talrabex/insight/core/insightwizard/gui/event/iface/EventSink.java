package com.talrabex.insight.core.insightwizard.gui.event.iface;

/**
* must provide a terminate condition.
* receives notification before and after an event is delivered.
*/

public interface EventSink {

	public boolean preEventNotification(IWEventBase evt);
	
	public void postEventNotification(IWEventBase evt, boolean result);
	
	/**
	* returns true when events for this object are terminated
	*/
	public boolean isTerminated();
}
