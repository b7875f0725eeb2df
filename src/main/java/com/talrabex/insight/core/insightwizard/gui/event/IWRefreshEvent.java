/*
 * Carries only the REFRESH_EVENT type code, header, event ID and source node; it holds no data of
 * its own.
 */
package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
* event requesting a refresh
*/

public class IWRefreshEvent  extends IWEvent {

    public IWRefreshEvent(IWEventHeader header, String eventID, UINode source) {
        super(IWEventType.REFRESH_EVENT, header, eventID, source);
    }


    /**
     * Subclasses pass their own type code here instead of REFRESH_EVENT.
     */
    protected IWRefreshEvent(int eventType, IWEventHeader header, String eventID, UINode source) {
        super(eventType, header, eventID, source);
    }

} // IWRefreshEvent
