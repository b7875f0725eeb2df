package com.talrabex.insight.core.insightwizard.gui.iface;

/**
 *	This interface is to be implemented by any component that displays HTML.
 *
 */
public interface HTMLPane
{
  public String getHTMLText();

  public void setHTMLText(String sText);

} // end interface HTMLPane
