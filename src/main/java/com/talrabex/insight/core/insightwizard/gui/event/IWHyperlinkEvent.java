/*
 * Wraps a Swing HyperlinkEvent as an IW event of type HTML_LINK, handing header, event ID and
 * source node up to IWEvent.
 */
package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;

/**
* IW event wrapper to represent hyperlinks.
* exposes the URL and description of the wrapped HyperlinkEvent.
*/

public class IWHyperlinkEvent
	extends IWEvent
{
	public IWHyperlinkEvent(IWEventHeader header, String eventID, UINode source) {
		super(IWEventType.HTML_LINK, header, eventID, source);
	}
	
	protected IWHyperlinkEvent(int eventType, IWEventHeader header, String eventID, UINode source) {
		super(eventType, header, eventID, source);
	}

	/**
	 * Both getters cast the inherited internalEvent to HyperlinkEvent, so it must already hold
	 * one; any other or a null event throws.
	 */
	public URL getURL() {
		return ((HyperlinkEvent)internalEvent).getURL();
	}
	
	public String getDescription() {
		return ((HyperlinkEvent)internalEvent).getDescription();
	}

} // IWHyperlinkEvent
