package com.talrabex.insight.core.insightwizard.gui.iface;

/**
 *	This interface is to be implemented by a "tab" inside a tab pane.  The tab
 *	knows its index, its title and whether it is the selected tab.
 *
 */
public interface Tab
{
  public int getIndex();

  public void setSelected(boolean bFlag);

  public boolean isSelected();

  public String getTabTitle();

} // end interface tab
