/*
 * Stand-in for QuickTime for Java (quicktime.*), Apple's QuickTime renderer, which can't be had
 * here. It plays nothing and draws nothing: with the called members only, it keeps a movie's time,
 * duration, rate and volume, and a QuickTime VR movie's nodes, field of view and hot spots, so
 * that the players (QuickTimeMediaPlayer, QuickTimeMediaPlayerDEP) and QtvrRemoteControl run.
 */
package quicktime.app.players;

import quicktime.std.movies.MovieController;

public class QTPlayer
{
	private MovieController controller;

	public QTPlayer(MovieController controller)
	{
		this.controller = controller;
	}

	public MovieController getMovieController() { return controller; }
	public void setRate(float rate) { controller.play(rate); }
	public float getRate() { return controller.getPlayRate(); }
	public void setControllerSizeReserved(boolean reserved) { }
	public void setControllerVisible(boolean visible) { }
	public void startTasking() { }
	public void stopTasking() { }
}
