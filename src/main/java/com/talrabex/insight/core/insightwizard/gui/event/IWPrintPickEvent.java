/*
 * Button event marked with type PRINT_PICK_EVENT; it adds no state or behaviour to IWButtonEvent.
 */
package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
* button event for a print pick
*/

public class IWPrintPickEvent extends IWButtonEvent {

    public IWPrintPickEvent(IWEventHeader header, String eventID, UINode source) {
        super(IWEventType.PRINT_PICK_EVENT, header, eventID, source);
    }


    /**
     * Lets a subclass reuse this class while passing its own type code.
     */
    protected IWPrintPickEvent(int eventType, IWEventHeader header, String eventID, UINode source) {
        super(eventType, header, eventID, source);
    }

} // IWPrintPickEvent
