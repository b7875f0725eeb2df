package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.Enableable;
import com.talrabex.insight.core.insightwizard.gui.iface.MenuController;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.util.Hashtable;

/**
 * The base of menu controllers. Menu items register with the nearest menu above them,
 * which passes them on to the menus above it, so that any of them can enable an item by id.
 */
public class BaseMenuController extends DefaultController
	implements MenuController
{
	/** the registered menu item nodes, by id */
	protected Hashtable menuItems = new Hashtable();

	public BaseMenuController(UINode node)
	{
		super(node);
	}

	public void registerMenuItem(UINode menuItem)
	{
		menuItems.put(menuItem.getParserTreeElement().getElementId(), menuItem);

		UINode node = getUINode().getParent();
		while (node != null && !(node.getBaseControllerAdapter() instanceof BaseMenuController))
			node = node.getParent();
		if (node != null)
			((BaseMenuController)node.getBaseControllerAdapter()).registerMenuItem(menuItem);
	}

	public void enableMenuItem(String itemID, boolean enabled)
	{
		UINode menuItem = (UINode)menuItems.get(itemID);
		if (menuItem != null)
			((Enableable)menuItem.getBaseControllerAdapter()).setEnabled(enabled);
	}
}
