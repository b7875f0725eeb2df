/*
 * Integer type codes for IW events; event classes pass one of these to IWEvent from their public
 * constructors, while protected constructors take any int. The codes run from 0 to 24 without gaps
 * or repeats.
 */
package com.talrabex.insight.core.insightwizard.gui.event.iface;

public interface IWEventType {
	
	public final static int DUMMY_EVENT = 0;
	public final static int ACTION_EVENT = 1;
	public final static int KEYSTROKE_EVENT = 2;
	public final static int BUTTON_EVENT = 3;
	public final static int MENU_EVENT = 4;
	public final static int ENABLE_EVENT = 5;
	public final static int TEXTFIELD_EVENT = 6;
	public final static int VALIDATION_EVENT = 7;
	public final static int NAVIGATION_EVENT = 8;
	public final static int NEXT_EVENT = 9;
	public final static int PREV_EVENT = 10;
	public final static int CANCEL_EVENT = 11;
	public final static int EXIT_EVENT = 12;
	public final static int ACTIVATE_EVENT = 13;
	public final static int DEACTIVATE_EVENT = 14;
	public final static int SELECT_EVENT = 15;
	public final static int REFRESH_EVENT = 16;
	/**
	 * Type given to IWHyperlinkEvent; this name and COLOR_CHANGE lack the _EVENT suffix the others
	 * carry.
	 */
	public final static int HTML_LINK = 17;
	public final static int COLOR_CHANGE = 18;
	public final static int ADOPT_EVENT = 19;
	public final static int FILE_PICK_EVENT = 20;
	public final static int MENU_ENABLE_EVENT = 21;
	public final static int NAVBAR_ENABLE_ITEM_EVENT = 22;
	public final static int ERROR_NOTIFICATION_EVENT = 23;
	/**
	 * Highest code in use, taken by IWPrintPickEvent.
	 */
	public final static int PRINT_PICK_EVENT = 24;
}
