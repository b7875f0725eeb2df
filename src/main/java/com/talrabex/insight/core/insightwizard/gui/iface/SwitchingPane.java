package com.talrabex.insight.core.insightwizard.gui.iface;

/**
 *	This interface is to be implemented by a "card view" Switchable.  The card view will
 *	manage the visibility of its child cards so that only the card object
 *	returning "true" in evaluate() will be made visible.
 *
 * @see Card
 * @see CardSelector
 * @see CardPane
 * @see Switchable
 */
public interface SwitchingPane
{
  public String getSelector();

} // end interface SwitchingPane
