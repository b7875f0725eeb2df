/*
 * Stand-in for QuickTime for Java (quicktime.*), Apple's QuickTime renderer, which can't be had
 * here. It plays nothing and draws nothing: with the called members only, it keeps a movie's time,
 * duration, rate and volume, and a QuickTime VR movie's nodes, field of view and hot spots, so
 * that the players (QuickTimeMediaPlayer, QuickTimeMediaPlayerDEP) and QtvrRemoteControl run.
 */
package quicktime.qd;

import quicktime.std.movies.Movie;

/** A movie's drawing port: nothing is drawn */
public class QDGraphics
{
	public static QDGraphics fromMovie(Movie movie)
	{
		return new QDGraphics();
	}

	public void setForeColor(QDColor color)
	{
	}

	public void paintRgn(Region region)
	{
	}
}
