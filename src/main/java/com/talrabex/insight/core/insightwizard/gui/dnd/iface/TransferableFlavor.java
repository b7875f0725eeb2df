package com.talrabex.insight.core.insightwizard.gui.dnd.iface;

/**
 * A kind of data a drop pane accepts.
 */
public interface TransferableFlavor
{
}
