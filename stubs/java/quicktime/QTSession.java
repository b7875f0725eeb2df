/*
 * Stand-in for QuickTime for Java (quicktime.*), Apple's QuickTime renderer, which can't be had
 * here. It plays nothing and draws nothing: with the called members only, it keeps a movie's time,
 * duration, rate and volume, and a QuickTime VR movie's nodes, field of view and hot spots, so
 * that the players (QuickTimeMediaPlayer, QuickTimeMediaPlayerDEP) and QtvrRemoteControl run.
 */
package quicktime;

public class QTSession
{
	private static boolean initialized;
	private static boolean vrInitialized;

	public static void open() { initialized = true; }
	public static void close() { initialized = false; }
	public static boolean isInitialized() { return initialized; }
	public static void initializeVR() { vrInitialized = true; }
	public static boolean isQTVRAvailable() { return true; }
	public static boolean isVRInitialized() { return vrInitialized; }
	public static int getQTMajorVersion() { return 7; }
	public static int getQTMinorVersion() { return 0; }
}
