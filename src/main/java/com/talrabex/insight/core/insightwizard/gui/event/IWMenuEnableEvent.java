/*
 * Menu variant of the enable event, typed MENU_ENABLE_EVENT, that also carries the names of the
 * menu items the enable change applies to.
 */
package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
* enable event for menus, carrying the list of affected items
*/
public class IWMenuEnableEvent extends IWEnableEvent {

	private String[] itemList;

	public IWMenuEnableEvent(IWEventHeader header, String eventID, UINode source) {
		super(IWEventType.MENU_ENABLE_EVENT, header, eventID, source);
	}


	protected IWMenuEnableEvent(int eventType, IWEventHeader header, String eventID, UINode source) {
		super(eventType, header, eventID, source);
	}


	public String[] getItemList() {
		return itemList;
	}

	/**
	 * Keeps the caller's array reference as is, so later edits to that array show through
	 * getItemList; the list stays null until set.
	 */
	public void setItemList(String[] newList) {
		itemList = newList;
	}

} // IWMenuEnableEvent
