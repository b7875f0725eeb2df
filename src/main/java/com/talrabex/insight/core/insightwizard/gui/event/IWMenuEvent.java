package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.event.ActionEvent;

/**
* Wrapper for IW menu action events.
* forwards the swing action to the event header.
*/

public class IWMenuEvent extends IWActionEvent {

	public IWMenuEvent(IWEventHeader header, String eventID, UINode source) {
		super(IWEventType.MENU_EVENT, header, eventID, source);
	}
	
    public void actionPerformed(ActionEvent e) {
        internalEvent = e;
        eventHeader.actionPerformed(this);
    }
	
} // IWMenuEvent
