package com.talrabex.insight.core.insightwizard.gui.event.iface;

/**
 * Marker interface for classes working with wizard events.
 */
public interface EventConsts
{
}
