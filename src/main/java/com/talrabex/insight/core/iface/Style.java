package com.talrabex.insight.core.iface;

import java.awt.Color;

/**
 * A named style of the user interface.
 */
public interface Style
{
	/** @return the foreground color of disabled components */
	public Color getDisabledForeground();
}
