/*
 * Enable event that also carries a list of item names; the public constructor fixes the type to
 * the navigation-bar item kind, while the protected one lets subclasses supply their own type.
 */
package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
* enable event for navigation items, carrying the list of affected items
* (usually a navigation bar)
*/
public class IWNavigationItemEnableEvent extends IWEnableEvent {

	/**
	 * Stays null until setItemList is called, and holds whatever array reference was passed in, so
	 * later changes to that array show through getItemList.
	 */
	private String[] itemList;

	public IWNavigationItemEnableEvent(IWEventHeader header, String eventID, UINode source) {
		super(IWEventType.NAVBAR_ENABLE_ITEM_EVENT, header, eventID, source);
	}


	protected IWNavigationItemEnableEvent(int eventType, IWEventHeader header, String eventID, UINode source) {
		super(eventType, header, eventID, source);
	}
	
	
	public String[] getItemList() {
		return itemList;
	}
	
	
	public void setItemList(String[] newList) {
		itemList = newList;
	}

} // IWNavigationItemEnableEvent
