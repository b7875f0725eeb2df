package com.talrabex.insight.core.insightwizard.gui.iface;

/**
 *	This interface is used by any widget component with a setEnabled() method
 *
 *
 * @see MenuChoice
 * @see Button
 */
public interface Enableable
{
  public void setEnabled(boolean bValue);

} // end interface Enableable
