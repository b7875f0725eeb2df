package com.talrabex.insight.client.media;

/**
 * The base class for QuickTime CallBackEvents.
 */
public abstract class QuickTimeCallBackEvent
{
	public abstract void execute(QtvrListener listener);
	public abstract String toString();
}
