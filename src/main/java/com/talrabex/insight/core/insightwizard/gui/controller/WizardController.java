/*
 * Top-level wizard controller that, on activation, registers the global wizard events, runs the
 * inherited activation and then enables the menus on its peer view.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.view.swing.WizardViewAdapter;

public class WizardController extends DefaultController
{
//------------------------------------------------------------------------------------------------
// constructors
//------------------------------------------------------------------------------------------------

	public WizardController(UINode node)
		throws InsightWizardException
	{
		// The constructor registers nothing; the global events are registered only when onActivate
		// runs.
		super(node);
	}

//------------------------------------------------------------------------------------------------
// public methods
//------------------------------------------------------------------------------------------------

	public void onActivate(IWEventBase event)
		throws InsightWizardException
	{
		// handle some global based events
		registerEvent("event_refresh");
		registerEvent("event_hyperlink");
		registerEvent("event_select");
		registerEvent("event_dialog");
		registerEvent("event_nav_enable");
		registerEvent("event_dialog_ok");
		registerEvent("event_dialog_cancel");
		registerEvent("event_cancel");

		// Runs only after all eight registrations, and the menus are enabled last; the peer view
		// must be a WizardViewAdapter or the cast below fails.
		super.onActivate(event);

		((WizardViewAdapter)getPeerView()).enableMenus();
	}
}
