package com.talrabex.insight.core.insightwizard.gui.iface;

/**
 *	This interface is to be implemented by any widget which extends the
 *	user interface with a Navigation pane like java.awt.CardLayout.
 *
 */
public interface NavigationPane
{
  public void setNavigationEnabled(boolean bEnabled);

  public void setNavigationItemsEnabled(String[] pItems, boolean bEnabled);

} // end interface NavigationPane
