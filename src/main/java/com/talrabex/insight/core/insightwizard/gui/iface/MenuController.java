package com.talrabex.insight.core.insightwizard.gui.iface;

/**
 *	This interface provides special methods which wizard controllers
 *	are given in order to manage the behavior of menu items.
 *
 */
public interface MenuController
{

  public void enableMenuItem(String sItemID, boolean bEnabled);

  public void registerMenuItem(UINode pMenuRoot);

} // end interface MenuController
