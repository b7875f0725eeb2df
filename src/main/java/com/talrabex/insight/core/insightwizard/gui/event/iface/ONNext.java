package com.talrabex.insight.core.insightwizard.gui.event.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;

public
interface /**
	ONNext
	* implement / specialized interface for currying navigation events
*/
ONNext
extends EventSink {

	public void onNextStep(IWEventBase event)
	throws InsightWizardException;

	public void onNextTask(IWEventBase event)
	throws InsightWizardException;

} // ONNext
