package com.talrabex.insight.core.insightwizard.gui.iface;

/**
 * Abstract Interface that globally denotes a view which may have its visibility changed.
 */
public interface Visible
{
  public void setVisible(boolean bValue);

} // end interface Visible
