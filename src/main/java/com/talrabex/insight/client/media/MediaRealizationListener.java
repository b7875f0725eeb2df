package com.talrabex.insight.client.media;

/**
 * Told when a player is realized: its visual component and controls can be had.
 */
public interface MediaRealizationListener
{
	public void realizationComplete();
}
