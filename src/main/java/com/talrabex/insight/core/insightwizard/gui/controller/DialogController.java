package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.event.IWEventHeader;
import com.talrabex.insight.core.insightwizard.gui.iface.DialogPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * The controller of the root of a dialog panel, which UIManager.createAndShowDialog shows.
 */
public class DialogController extends PaneController
	implements DialogPane
{
	public DialogController(UINode node)
	{
		super(node);
	}

	/**
	 * The dialog can be confirmed (event_dialog_ok is enabled) while it is valid.
	 */
	public void setValid(boolean valid)
	{
		IWEventHeader header = searchEventHeader("event_dialog_ok");
		if (header != null)
			header.setEnabled(valid);
	}

	/**
	 * Ends the dialog with the status, unless its prompter keeps it open.
	 */
	public void removeDialog(int status)
	{
		getUINode().getUIManager().removeDialog(status);
	}
}
