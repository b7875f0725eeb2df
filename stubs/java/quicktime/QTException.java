/*
 * Stand-in for QuickTime for Java (quicktime.*), Apple's QuickTime renderer, which can't be had
 * here. It plays nothing and draws nothing: with the called members only, it keeps a movie's time,
 * duration, rate and volume, and a QuickTime VR movie's nodes, field of view and hot spots, so
 * that the players (QuickTimeMediaPlayer, QuickTimeMediaPlayerDEP) and QtvrRemoteControl run.
 */
package quicktime;

public class QTException extends Exception
{
	private int errorCode;

	public QTException(int errorCode)
	{
		super("QuickTime error " + errorCode);
		this.errorCode = errorCode;
	}

	public int errorCode()
	{
		return errorCode;
	}
}
