package com.talrabex.insight.client.media;

import javax.media.Format;
import javax.media.Player;
import javax.media.Time;
import javax.media.control.FormatControl;
import javax.media.format.VideoFormat;

/**
 * Steps a JMF player by frames when it has no FramePositioningControl of its own: it moves the
 * media time by the frame time of the player's video (or of 30 frames a second).
 */
public class DefaultFramePositioningControl
{
	protected Player player;

	public DefaultFramePositioningControl(Player player)
	{
		this.player = player;
	}

	/** Moves the player by the number of frames (back when negative); returns the frames moved */
	public int skip(int frames)
	{
		if (player == null)
			return 0;
		double seconds = Math.max(0, player.getMediaTime().getSeconds() + frames / getFrameRate());
		if (player.getDuration() != Player.DURATION_UNKNOWN)
			seconds = Math.min(seconds, player.getDuration().getSeconds());
		player.setMediaTime(new Time(seconds));
		return frames;
	}

	protected float getFrameRate()
	{
		Object[] controls = player.getControls();
		for (int i = 0; i < controls.length; i++)
		{
			if (controls[i] instanceof FormatControl)
			{
				Format format = ((FormatControl)controls[i]).getFormat();
				if (format instanceof VideoFormat && ((VideoFormat)format).getFrameRate() > 0)
					return ((VideoFormat)format).getFrameRate();
			}
		}
		return 30;
	}
}
