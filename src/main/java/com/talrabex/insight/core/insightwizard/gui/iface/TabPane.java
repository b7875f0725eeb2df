package com.talrabex.insight.core.insightwizard.gui.iface;

/**
 *	This interface is to be implemented by a "tab pane", which manages its
 *	child tabs and reports which one is selected.
 *
 */
public interface TabPane
{
  public int getSelectedTab();

  public boolean isSelectedTab(Tab pTab);

} // end interface TabPane
