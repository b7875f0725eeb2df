package com.talrabex.insight.core.insightwizard.gui.iface;

/**
 *	This interface is to be implemented by a "card pane" Switchable.  The card pane will
 *	manage the visibility of its child cards so that only the card object
 *	returning "true" in evaluate() will be made visible.
 *
 * @see Card
 * @see CardPane
 * @see Switchable
 * @see SwitchingPane
 */
public interface CardSelector
{
  public String getSelectorString();
} // end interface CardSelector
