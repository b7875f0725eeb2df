/*
 * Polls an InsightMediaPlayer on a background thread every 300 ms and pushes its playback position
 * to MediaTimeListener objects in a Vector shared with the caller. The first four passes send
 * time, duration and volume together, and later passes send only the current time. The loop runs
 * until setStillNeeded(false) is called.
 */
package com.talrabex.insight.client.media;

import java.util.Vector;

public class MediaTimeReporter extends Thread
{
	protected boolean stillNeeded;
	protected Vector mediaTimeListeners;
	protected InsightMediaPlayer insightPlayer;

	public MediaTimeReporter(InsightMediaPlayer insightPlayer, Vector mediaTimeListeners)
	{
		super("MediaTimeReporter");
		stillNeeded = true;
		this.insightPlayer = insightPlayer;
		this.mediaTimeListeners = mediaTimeListeners;
	}

	/**
	 * The null and empty checks run once, so listeners added later to an empty Vector get no
	 * reports from this thread.
	 */
	public void run()
	{
		// If there is no player or no listeners, quit this thread!
		if(insightPlayer == null ||
			mediaTimeListeners == null ||
			mediaTimeListeners.isEmpty())
		{
			return;
		}

		int fullReportCount = 0;

		while(stillNeeded)
		{
			// Any exception, including an interrupt during sleep, is swallowed, so only
			// stillNeeded ends the loop.
			try
			{
				// The count stops at 4, so full reports cover roughly the first 1.2 seconds.
				if(fullReportCount < 4)
				{
					fullReportCount++;
					reportToMediaTimeListeners();
				}
				else
				{
					reportTimeToMediaTimeListeners();
				}
				Thread.sleep(300);
			}
			catch(Exception e){}
		}
	}

	public void setStillNeeded(boolean stillNeeded)
	{
		this.stillNeeded = stillNeeded;
	}

	public void reportToMediaTimeListeners()
	{
		reportToMediaTimeListeners(insightPlayer.getMediaTime().getSeconds(),
									insightPlayer.getDuration().getSeconds(),
									insightPlayer.getVolumeLevel());
	}

	protected void reportToMediaTimeListeners(double currentTime, double duration, float volume)
	{
		// Every element must be a MediaTimeListener, or the cast throws.
		for(int i = 0; i < mediaTimeListeners.size(); i++)
		{
			((MediaTimeListener)mediaTimeListeners.elementAt(i))
				.mediaTimeUpdate(currentTime, duration, volume);
		}
	}

	protected void reportTimeToMediaTimeListeners()
	{
		double currentTime = insightPlayer.getMediaTime().getSeconds();

		for(int i = 0; i < mediaTimeListeners.size(); i++)
		{
			((MediaTimeListener)mediaTimeListeners.elementAt(i))
				.mediaCurrentTimeUpdate(currentTime);
		}
	}

	protected void reportDurationToMediaTimeListeners()
	{
		double duration = insightPlayer.getDuration().getSeconds();

		for(int i = 0; i < mediaTimeListeners.size(); i++)
		{
			((MediaTimeListener)mediaTimeListeners.elementAt(i))
				.mediaDurationUpdate(duration);
		}
	}

	protected void reportVolumeToMediaTimeListeners()
	{
		float volume = insightPlayer.getVolumeLevel();

		for(int i = 0; i < mediaTimeListeners.size(); i++)
		{
			((MediaTimeListener)mediaTimeListeners.elementAt(i))
				.mediaVolumeUpdate(volume);
		}
	}
}
