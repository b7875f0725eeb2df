/*
 * Turns a button view into a print picker by changing only how its event is made:
 * createButtonEvent builds a PRINT_PICK_EVENT named by the given action.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWButtonEvent;
import com.talrabex.insight.core.insightwizard.gui.iface.PrintPicker;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * The view of a print picker: a button firing an IWPrintPickEvent named by the "action" attribute.
 *
 */
public class PrintPickerViewAdapter extends ButtonViewAdapter
	implements PrintPicker
{
	public PrintPickerViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public IWButtonEvent createButtonEvent(String action) throws InsightWizardException
	{
		// With no action name, no event is created and null is returned; the cast to IWButtonEvent
		// assumes the print-pick event is a button event.
		return action != null ? (IWButtonEvent)createEvent(IWEventType.PRINT_PICK_EVENT, action) : null;
	}
}
