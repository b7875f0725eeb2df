package com.talrabex.insight.core.insightwizard.gui.event.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;

public
interface /**
	ONRefresh
	* implement / specialized interface for currying refresh events
*/
ONRefresh
extends EventSink {

	public void onRefresh(IWEventBase event)
	throws InsightWizardException;

} // ONRefresh
