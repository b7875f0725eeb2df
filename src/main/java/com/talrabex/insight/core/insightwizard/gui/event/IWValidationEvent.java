/*
 * Validation event of type VALIDATION_EVENT built on the enable event, so a validation result
 * travels as an enabled state.
 */
package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
* routes validation events. allows enable/disable of controls where appropriate.
*/

public class IWValidationEvent extends IWEnableEvent {

	public IWValidationEvent(IWEventHeader header, String eventID, UINode source) {
		super(IWEventType.VALIDATION_EVENT, header, eventID, source);
	}

	
	/**
	 * Valid maps to enabled and invalid to disabled.
	 */
	public void setValidState(boolean validState) {
		super.setEnabledState(validState);
	}

} // IWValidationEvent
