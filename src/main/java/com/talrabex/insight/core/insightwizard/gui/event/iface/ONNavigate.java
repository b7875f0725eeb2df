package com.talrabex.insight.core.insightwizard.gui.event.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;

public
interface /**
	ONNavigate
	* implement / specialized interface for currying navigation events
*/
ONNavigate
extends EventSink {

	public final static String ON_NAVIGATE_METHOD = "onNavigate";
	
	public void onNavigate(IWEventBase event)
	throws InsightWizardException;
	

} // ONNavigate
