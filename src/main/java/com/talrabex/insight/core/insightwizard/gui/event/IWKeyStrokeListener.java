package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.util.CoreUtilities;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public
class /**
	IWKeyStrokeListener
	* action that keeps IW keystroke events as values keyed by their event id.
*/
IWKeyStrokeListener
extends AbstractAction {

	public void addKeyStroke(IWKeyStrokeEvent keyEvent) {
		keyEvent.getEventID();
		putValue(keyEvent.getEventID(), keyEvent);
	} // addKeyStroke()


	public void actionPerformed(ActionEvent event) {
		CoreUtilities.logInfo("keyListener actionPerformed: " + event);
	} // actionPerformed()


} // IWKeyStrokeListener()
