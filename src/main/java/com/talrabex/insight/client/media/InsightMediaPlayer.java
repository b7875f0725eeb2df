package com.talrabex.insight.client.media;

import com.talrabex.insight.server.CollectionKey;

import java.awt.Component;
import java.awt.Dimension;

import javax.media.Time;

/**
 * A player of time-based media (audio, video, QuickTime movies) for the media windows: it loads
 * the media file, reports its loading, realization and time to its listeners, and plays it.
 * MediaPlayerFactory makes the one for the media and the platform.
 */
public interface InsightMediaPlayer extends CollectionKey
{
	public void addMediaFileLoadListener(MediaFileLoadListener l);
	public void addMediaRealizationListener(MediaRealizationListener l);
	public void addMediaTimeListener(MediaTimeListener l);

	public boolean isLoadStarted();
	public void startLoading();

	/** The component that renders the media, or null before it is realized */
	public Component getVisualComponent();
	public Dimension getMediaSize();
	/** Whether this player is in the foreground (it then reports its time) */
	public void setActive(boolean active);

	public void start();
	public void stop();
	/** Pauses a playing player, or plays a paused one */
	public void pause();
	public void close();

	public void firstFrame();
	public void lastFrame();
	public void frameBack();
	public void frameForward();

	public Time getMediaTime();
	public void setMediaTime(Time time);
	public Time getDuration();

	/** The volume (0.0 - 1.0), or -1 if it is unavailable */
	public float getVolumeLevel();
	public void incrementVolumeLevel();
	public void decrementVolumeLevel();
}
