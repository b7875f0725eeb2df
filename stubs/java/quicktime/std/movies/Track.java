/*
 * Stand-in for QuickTime for Java (quicktime.*), Apple's QuickTime renderer, which can't be had
 * here. It plays nothing and draws nothing: with the called members only, it keeps a movie's time,
 * duration, rate and volume, and a QuickTime VR movie's nodes, field of view and hot spots, so
 * that the players (QuickTimeMediaPlayer, QuickTimeMediaPlayerDEP) and QtvrRemoteControl run.
 */
package quicktime.std.movies;

/** A track of a movie: its media handler ('soun', 'vide', 'qtvr') and, for QTVR, its VR world */
public class Track
{
	int handlerType;
	AtomContainer vrWorld;

	public AtomContainer getVRWorld()
	{
		return vrWorld;
	}

	public String toString()
	{
		return quicktime.util.QTUtils.fromOSType(handlerType) + " track";
	}
}
