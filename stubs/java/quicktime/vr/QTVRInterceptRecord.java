/*
 * Stand-in for QuickTime for Java (quicktime.*), Apple's QuickTime renderer, which can't be had
 * here. It plays nothing and draws nothing: with the called members only, it keeps a movie's time,
 * duration, rate and volume, and a QuickTime VR movie's nodes, field of view and hot spots, so
 * that the players (QuickTimeMediaPlayer, QuickTimeMediaPlayerDEP) and QtvrRemoteControl run.
 */
package quicktime.vr;

import quicktime.qd.QDPoint;

/** An intercepted call: its selector and, for the hot-spot selectors, the hot spot */
public class QTVRInterceptRecord
{
	private int selector;
	private int hotSpotID;
	private int hotSpotType;
	private float fieldOfView;

	QTVRInterceptRecord(int selector, int hotSpotID, int hotSpotType, float fieldOfView)
	{
		this.selector = selector;
		this.hotSpotID = hotSpotID;
		this.hotSpotType = hotSpotType;
		this.fieldOfView = fieldOfView;
	}

	public int getSelector() { return selector; }
	public int getHotSpotID() { return hotSpotID; }
	public int getHotSpotType() { return hotSpotType; }
	public float getFieldOfView() { return fieldOfView; }
	/**
	 * Fixed values here; QuickTime gives those of the intercepted call.
	 */
	public float getAngle() { return 0; }
	public QDPoint getViewCenter() { return new QDPoint(0, 0); }
}
