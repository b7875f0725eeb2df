package com.talrabex.insight.client.media;

/**
 * Told of a player's time, duration (in seconds) and volume (MediaTimeReporter).
 */
public interface MediaTimeListener
{
	public void mediaTimeUpdate(double currentTime, double duration, float volume);
	public void mediaCurrentTimeUpdate(double currentTime);
	public void mediaDurationUpdate(double duration);
	public void mediaVolumeUpdate(float volume);
}
