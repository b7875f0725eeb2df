package com.talrabex.insight.core.insightwizard.gui.iface;

/**
 *	This interface is used by any menu item component with a setEnabled() method
 *
 *
 * @see Button
 */
public interface MenuChoice extends Enableable
{
}
