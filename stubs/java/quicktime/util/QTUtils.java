/*
 * Stand-in for QuickTime for Java (quicktime.*), Apple's QuickTime renderer, which can't be had
 * here. It plays nothing and draws nothing: with the called members only, it keeps a movie's time,
 * duration, rate and volume, and a QuickTime VR movie's nodes, field of view and hot spots, so
 * that the players (QuickTimeMediaPlayer, QuickTimeMediaPlayerDEP) and QtvrRemoteControl run.
 */
package quicktime.util;

public class QTUtils
{
	/** The four characters of an OSType */
	public static String fromOSType(int type)
	{
		return new String(new char[] {(char)((type >>> 24) & 0xff), (char)((type >>> 16) & 0xff),
			(char)((type >>> 8) & 0xff), (char)(type & 0xff)});
	}

	public static void reclaimMemory()
	{
	}
}
