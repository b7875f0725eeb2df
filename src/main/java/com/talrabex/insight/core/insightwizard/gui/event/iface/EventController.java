/*
 * Callback pair told, by event header, that an event was enabled or disabled.
 */
package com.talrabex.insight.core.insightwizard.gui.event.iface;

import com.talrabex.insight.core.insightwizard.gui.event.IWEventHeader;

public interface EventController {

	public void eventEnabled(IWEventHeader header);

	public void eventDisabled(IWEventHeader header);

}
