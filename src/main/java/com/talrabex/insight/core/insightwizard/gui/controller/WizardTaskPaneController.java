/*
 * Pane controller for the wizard task pane that declares WizardTaskPane and registers the
 * "event_validate" event as soon as it is built.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.iface.WizardTaskPane;

public class WizardTaskPaneController extends PaneController
	implements WizardTaskPane
{
//------------------------------------------------------------------------------------------------
// constructors
//------------------------------------------------------------------------------------------------

	public WizardTaskPaneController(UINode node)
		throws InsightWizardException
	{
		super(node);

		// Registered in the constructor, unlike the wizard controller's global events, which wait
		// for activation.
		registerEvent("event_validate");
	}
}
