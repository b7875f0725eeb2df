package com.talrabex.insight.core.insightwizard.gui.event.iface;

public
interface /**
	IWEventAttributes
	* interface to define custom eventIDs (actionEvents, etc)
*/
IWEventAttributes {

	public String getEventID();
	public String getEventSource();

} // IWEventAttributes
