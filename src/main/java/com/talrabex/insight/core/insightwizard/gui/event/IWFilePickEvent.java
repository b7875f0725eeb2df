/*
 * A FILE_PICK_EVENT holding the picked files. The setter stores the array reference as given, and
 * getFilePicks returns null until it has been called.
 */
package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.io.File;

/**
* carries the files picked in a file picker
*/
public class IWFilePickEvent extends IWEvent {

	protected File[] filePicks;

	public IWFilePickEvent(IWEventHeader header, String eventID, UINode source) {
		super(IWEventType.FILE_PICK_EVENT, header, eventID, source);
	}

	public File[] getFilePicks() {
		return filePicks;
	}

	public void setFilePicks(File[] picks) {
		filePicks = picks;
	}
} // IWFilePickEvent
