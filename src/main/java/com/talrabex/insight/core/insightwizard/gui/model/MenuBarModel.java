package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.controller.MenuBarController;
import com.talrabex.insight.core.insightwizard.gui.event.IWMenuEnableEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class MenuBarModel extends DefaultModel
{


	/**
	 *  Construct a MenuBarModel with the given UINode.
	 *
	 *
	 *  @param  node        The UINode that is associated with this Model
	 *
	 */
	public MenuBarModel(UINode node)
	{
		super(node);
	}


	/**
	 *  Method to be called when the UI Node is to be activated.  The Model
	 *  listens for menu enable events.
	 *
	 *
	 *  @param	event	The event that is causing this node to be
	 *					activated.
	 *
	 *  @exception InsightWizardException Thrown if an error occurs when the
	 *                                     listener is registered.
	 *
	 */
	public void onActivate(IWEventBase event)
		throws InsightWizardException
	{
		listenOnEvent("event_menu_enable", "onMenuEnable");
	}


	/**
	 *  Method is called when a menu enable event is encountered, and is used to
	 *  change the enabled state of the menu items listed in the event.
	 *
	 *
	 *  @param	event	The event that is causing the menu bar to need updating.
	 *
	 */
	public void onMenuEnable(IWEventBase event)
	{
		IWMenuEnableEvent menuIwe    = (IWMenuEnableEvent)event;
 		MenuBarController menuPeer   = ((MenuBarController)getPeerController());
		String[] itemList            = menuIwe.getItemList();

		for (int i = 0; i < itemList.length; i++)
		{
			menuPeer.enableMenuItem(itemList[i], menuIwe.getEnabledState());
		}
	}

}
