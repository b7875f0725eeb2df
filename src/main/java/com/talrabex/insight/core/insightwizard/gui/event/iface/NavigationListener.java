/*
 * Adds no members, giving ONNavigate a second name for listeners.
 */
package com.talrabex.insight.core.insightwizard.gui.event.iface;

public interface NavigationListener extends ONNavigate {
	
}
