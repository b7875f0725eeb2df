/*
 * Stand-in for QuickTime for Java (quicktime.*), Apple's QuickTime renderer, which can't be had
 * here. It plays nothing and draws nothing: with the called members only, it keeps a movie's time,
 * duration, rate and volume, and a QuickTime VR movie's nodes, field of view and hot spots, so
 * that the players (QuickTimeMediaPlayer, QuickTimeMediaPlayerDEP) and QtvrRemoteControl run.
 */
package quicktime.std.movies;

import java.awt.Component;

/** Plays a movie at a rate; it knows the component that shows it */
public class MovieController
{
	private Movie movie;
	private Component component;

	public MovieController(Movie movie)
	{
		this.movie = movie;
	}

	public Movie getMovie() { return movie; }
	public void play(float rate) { movie.setRate(rate); }
	public float getPlayRate() { return movie.getRate(); }
	public void setKeysEnabled(boolean enabled) { }
	public void setLooping(boolean looping) { }
	public void activate() { }
	public Component getComponent() { return component; }
	public void setComponent(Component component) { this.component = component; }
}
