/*
 * Wraps text field action events: registerFieldSource looks up a no-argument getter and a
 * one-String setter on the source object by reflection and keeps the source, and actionPerformed
 * records the Swing event before passing this wrapper to the event header. A null method name
 * leaves that method unchanged.
 */
package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

/**
* IW event wrapper to round textfield oriented event data upward.
* holds the getter and setter of the field source, looked up by name.
*/

public class IWTextFieldEvent extends IWActionEvent implements ActionListener {


	Method	setter;
	Method	getter;

	Object source;

	public IWTextFieldEvent(IWEventHeader header, String eventID, UINode source) {
		super(IWEventType.TEXTFIELD_EVENT, header, eventID, source);
	}

	public void registerFieldSource(Object source, String getterMethod, String setterMethod)
	throws InsightWizardException {
		try {
			Class	c = source.getClass();
			if (getterMethod != null)
				getter = c.getMethod(getterMethod, new Class[]{});
			if (getterMethod != null)
				getter = c.getMethod(getterMethod, new Class[]{});
			if (setterMethod != null)
				setter = c.getMethod(setterMethod, new Class[]{String.class});
			this.source = source;
		}
		catch (Throwable t) {
			// Any failure, such as a missing method or a null source, is rethrown wrapped, and the
			// source is then not stored.
			throw new InsightWizardException(t);
		}
	}
	
    public void actionPerformed(ActionEvent e) {
        // Stored before notifying the header, so the header reads the current Swing event.
        internalEvent = e;
        eventHeader.actionPerformed(this);
    }

} // IWTextFieldEvent
