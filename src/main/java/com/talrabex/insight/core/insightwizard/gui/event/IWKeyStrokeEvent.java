package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.lang.reflect.Method;

import javax.swing.KeyStroke;

public
class /**
	IWKeyStrokeEvent
	* Wrapper for IW keystroke events.
	* holds the keystroke together with the target and the method to invoke on it.
*/
IWKeyStrokeEvent
extends IWEvent {
	//-------------------
	//	instance data
	//-------------------
	Method	onKeyMethod;
	Object	target;
	KeyStroke keyStroke;

	public IWKeyStrokeEvent(IWEventHeader header, String eventID, UINode source) {
		super(IWEventType.KEYSTROKE_EVENT, header, eventID, source);
	}

	public void registerKeyTarget(KeyStroke keystroke, Object target, Method actionMethod)
	throws InsightWizardException {
		this.keyStroke		= keystroke;
		this.target			= target;
		this.onKeyMethod	= actionMethod;
	}

	public KeyStroke getKeyStroke() {
		return keyStroke;
	}

	public Method getMethod() {
		return onKeyMethod;
	}

	public Object getTarget() {
		return target;
	}

} // IWKeyStrokeEvent
