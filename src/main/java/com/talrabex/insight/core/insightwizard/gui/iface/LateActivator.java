package com.talrabex.insight.core.insightwizard.gui.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;

/**
 *	This interface is to be implemented by all container widgets
 *  which support the "xpandnodes" of the activate_model feature modifier.
 *
 */
public interface LateActivator
{
  public void onLateActivate(IWEventBase pEvent) throws InsightWizardException;

} // end interface LateActivator
