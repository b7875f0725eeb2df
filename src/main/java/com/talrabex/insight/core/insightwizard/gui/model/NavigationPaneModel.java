package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.gui.event.IWEnableEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWNavigationItemEnableEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.NavigationPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class NavigationPaneModel extends PaneModel implements NavigationPane
{


	/**
	 *  Constructor:
	 *
	 *
	 *  @param	node			The node that represents this navigation pane.
	 *
	 */
	public NavigationPaneModel(UINode node)
	{
		super(node);
	}


	/**
	 *  Enable or disable the navigation according to the given enable event.
	 *
	 */
	public void onNavigationEnable(IWEventBase event)
	{
		setNavigationEnabled(((IWEnableEvent)event).getEnabledState());
	}


	/**
	 *  Enable or disable the navigation items listed in the given event.
	 *
	 */
	public void onNavigationItemEnable(IWEventBase event)
	{
		IWNavigationItemEnableEvent nwie = ((IWNavigationItemEnableEvent)event);
		setNavigationItemsEnabled(nwie.getItemList(), nwie.getEnabledState());
	}


	/**
	 *  Pass the enabled state of the navigation on to the peer controller.
	 *
	 */
	public void setNavigationEnabled(boolean enabled)
	{
		((NavigationPane)getPeerController()).setNavigationEnabled(enabled);
	}


	/**
	 *  Pass the enabled state of the named navigation items on to the peer controller.
	 *
	 */
	public void setNavigationItemsEnabled(String[] itemNames, boolean enabled)
	{
		((NavigationPane)getPeerController()).setNavigationItemsEnabled(itemNames, enabled);

	}

}
