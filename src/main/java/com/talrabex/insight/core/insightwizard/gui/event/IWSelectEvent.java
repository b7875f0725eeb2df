/*
 * Selection event of type SELECT_EVENT wrapping a Swing ListSelectionEvent. Selected objects come
 * from a list set by the caller or, failing that, from the JList that fired the Swing event.
 */
package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;

public
class /**
	IWSelectEvent
*/
IWSelectEvent
extends IWEvent {

	protected boolean isSelected;
	protected boolean isDoubleClick;
	protected List selectedObjects;


	public IWSelectEvent(IWEventHeader header, String eventID, UINode source) {
		super(IWEventType.SELECT_EVENT, header, eventID, source);
	}


	protected IWSelectEvent(int eventType, IWEventHeader header, String eventID, UINode source) {
		super(eventType, header, eventID, source);
	}

	/**
	 * The index getters cast internalEvent to ListSelectionEvent and so require one to be stored.
	 */
	public int getFirstIndex() {
		return ((ListSelectionEvent)internalEvent).getFirstIndex();
	}

	public int getLastIndex() {
		return ((ListSelectionEvent)internalEvent).getLastIndex();
	}

	/**
	 * Checks the type first, returning false for any other or a null event.
	 */
	public boolean getValueIsAdjusting() {
		try {
			return (internalEvent instanceof ListSelectionEvent)
				? ((ListSelectionEvent)internalEvent)
					.getValueIsAdjusting()
				: false;
		}
		catch(Throwable t) {
			// any failure of the test counts as not adjusting
			return false;
		}
	}


	public void setSelectedObjects(List objects) {
		selectedObjects = objects;
	}


	/**
	 * An explicitly set list wins; else a ListSelectionEvent's source is cast to JList and its
	 * selected values returned; else an empty fixed-size list.
	 */
	public List getSelectedObjects() {
		if(selectedObjects != null) {
			return selectedObjects;
		}

		if(getEventObject() instanceof ListSelectionEvent) {
			return Arrays.asList(
				((JList)((ListSelectionEvent)getEventObject())
					.getSource())
						.getSelectedValues());
		}

		return Arrays.asList(new Object[0]);
	}


	public String toString() {
		return(internalEvent != null)?
			internalEvent.toString() :
			"";
	}



	/**
	 * Counts only the explicitly set list, so it returns 0 when getSelectedObjects falls back to
	 * the JList.
	 */
	public int size() {
		return(selectedObjects != null)?
			selectedObjects.size() :
			0;
	}


	/**
	* Used to indicate that this selection came from a double click
	*/
	public void setDoubleClick(boolean value) {
		isDoubleClick = value;
	}


	public boolean isDoubleClick() {
		return isDoubleClick;
	}


} // IWSelectEvent
