/*
 * Button controller marked as a PrintPicker, adding no behaviour beyond the inherited button
 * handling.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.PrintPicker;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class PrintPickerController extends ButtonController
	implements PrintPicker
{
	public PrintPickerController(UINode node)
	{
		super(node);
	}
}
