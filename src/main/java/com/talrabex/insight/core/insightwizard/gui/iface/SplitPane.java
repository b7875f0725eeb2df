package com.talrabex.insight.core.insightwizard.gui.iface;

/**
 *	This interface is to be implemented by any split pane whose panes can be toggled.
 *
 */
public interface SplitPane
{
  public void togglePane();

} // end interface SplitPane
