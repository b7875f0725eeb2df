/*
 * Stand-in for QuickTime for Java (quicktime.*), Apple's QuickTime renderer, which can't be had
 * here. It plays nothing and draws nothing: with the called members only, it keeps a movie's time,
 * duration, rate and volume, and a QuickTime VR movie's nodes, field of view and hot spots, so
 * that the players (QuickTimeMediaPlayer, QuickTimeMediaPlayerDEP) and QtvrRemoteControl run.
 */
package quicktime.app.display;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;

import quicktime.app.players.QTPlayer;

/** A blank canvas of 320 by 240 that shows its player's movie */
public class QTCanvas extends Canvas
{
	public QTCanvas()
	{
		setBackground(Color.darkGray);
		setPreferredSize(new Dimension(320, 240));
	}

	public void setClient(QTPlayer player, boolean layoutFlag)
	{
		player.getMovieController().setComponent(this);
	}
}
