package com.talrabex.insight.core.insightwizard.gui.iface;

/**
 *	This interface is to be implemented by a "password" widget.
 *	A Password is a specialized Text Field, so this interface
 *	extends the TextField interface.
 *
 * @see TextField
 */
public interface Password extends TextField
{
}
