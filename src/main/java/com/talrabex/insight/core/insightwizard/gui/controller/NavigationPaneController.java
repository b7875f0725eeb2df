/*
 * Ties a navigation pane's active period to two event registrations on its node. It also forwards
 * enabling, of the whole navigation or of named items, to the peer view cast to NavigationPane.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.NavigationPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * The controller of a navigation pane. While active, its model hears event_nav_enable
 * (the whole navigation) and event_navbar_item_enable (the items named in the event).
 */
public class NavigationPaneController extends PaneController
	implements NavigationPane
{
	public NavigationPaneController(UINode node)
	{
		super(node);
	}

	public void onActivate(IWEventBase event) throws InsightWizardException
	{
		// Registering before super.onActivate means events fired while the inherited activation
		// runs already find these listeners.
		listenOnEvent(getUINode(), "event_nav_enable", "onNavigationEnable");
		listenOnEvent(getUINode(), "event_navbar_item_enable", "onNavigationItemEnable");
		super.onActivate(event);
	}

	public void onDeactivate(IWEventBase event) throws InsightWizardException
	{
		// Deregistration comes after super.onDeactivate, mirroring activation, so the listeners
		// stay in place while the inherited deactivation runs.
		super.onDeactivate(event);
		deregisterEvent(getUINode(), "event_nav_enable");
		deregisterEvent(getUINode(), "event_navbar_item_enable");
	}

	public void setNavigationEnabled(boolean enabled)
	{
		((NavigationPane)getPeerView()).setNavigationEnabled(enabled);
	}

	/**
	 * Item names and the state are passed unchanged; the view decides which names match.
	 */
	public void setNavigationItemsEnabled(String[] items, boolean enabled)
	{
		((NavigationPane)getPeerView()).setNavigationItemsEnabled(items, enabled);
	}
}
