package com.talrabex.insight.core.insightwizard.gui.iface;

/**
 *	This interface is to be implemented by the print picker widget.
 *
 * @see Button
 * @see Enableable
 */
public interface PrintPicker extends Button
{
} // end interface printpicker
