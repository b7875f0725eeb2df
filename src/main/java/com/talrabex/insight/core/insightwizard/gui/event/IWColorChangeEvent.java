/*
 * A COLOR_CHANGE event with one mutable Color field. The color is null until setColor is called,
 * so listeners see null unless the sender set it before firing.
 */
package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.Color;

/**
* carries the color chosen in a color picker
*/
public class IWColorChangeEvent extends IWEvent {

	protected Color color;

	public IWColorChangeEvent(IWEventHeader header, String eventID, UINode source) {
		super(IWEventType.COLOR_CHANGE, header, eventID, source);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color newColor) {
		color = newColor;
	}
} // IWColorChangeEvent
