/*
 * Navigation event of type NAVIGATION_EVENT that carries a start and an end element of the parsed
 * process tree, plus an optional message and a severity. The caller builds it, then sets both tree
 * elements together through setNavigationParameters before handing it on.
 */
package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.parser.iface.ParserTreeElementAccessor;

/**
* used as a navigation event through the process hierarchy.
*/

public class IWNavigationEvent extends IWEvent {

	/**
	 * Tree element navigated from; separate from the UINode given to the constructor, which goes
	 * to IWEvent as the event source.
	 */
	protected ParserTreeElementAccessor source;
	protected ParserTreeElementAccessor destination;
	protected String message;
	protected int severity = 1;

	public IWNavigationEvent(IWEventHeader header, String eventID, UINode source) {
		super(IWEventType.NAVIGATION_EVENT, header, eventID, source);
	}


	protected IWNavigationEvent(int eventType, IWEventHeader header, String eventID, UINode source) {
		super(eventType, header, eventID, source);
	}


	public void setNavigationParameters(ParserTreeElementAccessor source, ParserTreeElementAccessor destination) {
		this.source 		= source;
		this.destination	= destination;
	}


	public ParserTreeElementAccessor getSource() {
		return source;
	}


	public ParserTreeElementAccessor getDestination() {
		return destination;
	}


	public String toString() {
		StringBuffer b = new StringBuffer();
		// Shows the event ID, the UI source name from IWEvent and the destination; message and
		// severity are left out.
		b.append("id[" + getEventID() + "],source[" + getEventSourceName() + "],target[" + getDestination() + "]");
		return b.toString();
	} // toString();


	public String getMessage() {
		return message;
	}


	public void setMessage(String message) {
		this.message = message;
	}

	public int getSeverity() {
		return severity;
	}

	/**
	* set for severity. defaults to 1.
	*/
	public void setSeverity(int severity) {
		this.severity = severity;
	}

} // IWNavigationEvent
