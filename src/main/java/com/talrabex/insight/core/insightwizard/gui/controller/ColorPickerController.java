/*
 * A button controller whose color is held by the peer view: getColor and setColor cast the view to
 * ColorPicker and forward, and no color is kept here.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.ColorPicker;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.Color;

public class ColorPickerController extends ButtonController
	implements ColorPicker
{
	public ColorPickerController(UINode node)
	{
		super(node);
	}

	public Color getColor()
	{
		return ((ColorPicker)getPeerView()).getColor();
	}

	public void setColor(Color color)
	{
		((ColorPicker)getPeerView()).setColor(color);
	}
}
