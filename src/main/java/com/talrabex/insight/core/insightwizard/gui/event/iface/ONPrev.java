package com.talrabex.insight.core.insightwizard.gui.event.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;

/**
* implement / specialized interface for currying navigation events
*/
public interface ONPrev extends EventSink {

	public void onPreviousStep(IWEventBase event) throws InsightWizardException;
	public void onPreviousTask(IWEventBase event) throws InsightWizardException;

} // ONPrev
