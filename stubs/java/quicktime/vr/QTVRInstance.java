/*
 * Stand-in for QuickTime for Java (quicktime.*), Apple's QuickTime renderer, which can't be had
 * here. It plays nothing and draws nothing: with the called members only, it keeps a movie's time,
 * duration, rate and volume, and a QuickTime VR movie's nodes, field of view and hot spots, so
 * that the players (QuickTimeMediaPlayer, QuickTimeMediaPlayerDEP) and QtvrRemoteControl run.
 */
package quicktime.vr;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import quicktime.qd.Region;
import quicktime.std.StdQTException;
import quicktime.std.movies.Atom;
import quicktime.std.movies.AtomContainer;
import quicktime.std.movies.MovieController;
import quicktime.std.movies.Track;

/**
 * A QTVR movie's nodes, current node and field of view, from its track's VR world. A click on the
 * movie's component triggers the hot spot of the current node under it (the node's width shared
 * among its hot spots): a 'link' hot spot, unless an interceptor handles it, goes to its node.
 */
public class QTVRInstance
{
	private static final int VRNP = 0x76726e70, VRNI = 0x76726e69, NLOC = 0x6e6c6f63, HSPA = 0x68737061,
		LINK = 0x6c696e6b, TRIGGER_HOT_SPOT = 8202, NO_NODE = -30544;

	private AtomContainer world;
	private int currentNodeID;
	private float fieldOfView = 60.0f;
	private QTVRLeavingNode leavingNodeProc;
	private QTVRMouseOverHotSpot mouseOverHotSpotProc;
	private Hashtable interceptors = new Hashtable();

	public QTVRInstance(Track track, MovieController controller) throws QTVRException
	{
		world = track.getVRWorld();
		Vector nodes = nodeAtoms();
		if (world == null || nodes.isEmpty())
			throw new QTVRException(NO_NODE);
		currentNodeID = world.getAtomID((Atom)nodes.get(0));
		Component component = controller.getComponent();
		if (component != null)
		{
			component.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					int[] hotSpots = getVisibleHotSpots();
					if (hotSpots.length > 0)
						triggerHotSpot(hotSpots[Math.min(hotSpots.length - 1, e.getX() * hotSpots.length / Math.max(1, e.getComponent().getWidth()))]);
				}
			});
		}
	}

	private Vector nodeAtoms()
	{
		Vector nodes = new Vector();
		Atom parent = (world == null) ? null : world.findChildByID_Atom(new Atom(0), VRNP, 1);
		for (Atom node = (parent == null) ? null : world.nextChildAnyType(parent, new Atom(0)); node != null; node = world.nextChildAnyType(parent, node))
		{
			if (world.getAtomType(node) == VRNI)
				nodes.add(node);
		}
		return nodes;
	}

	public AtomContainer getVRWorld() { return world; }
	public int getCurrentNodeID() { return currentNodeID; }
	public float getFieldOfView() { return fieldOfView; }
	public void setFieldOfView(float fieldOfView) { this.fieldOfView = fieldOfView; }

	/** The node's own atoms: its type ('nloc') and hot spots ('hspa') */
	public AtomContainer getNodeInfo(int nodeID) throws QTVRException
	{
		Vector nodes = nodeAtoms();
		for (int i = 0; i < nodes.size(); i++)
		{
			if (world.getAtomID((Atom)nodes.get(i)) == nodeID)
				return world.view((Atom)nodes.get(i));
		}
		throw new QTVRException(NO_NODE);
	}

	/** 'pano' or 'obje' (a panorama when not told) */
	public int getNodeType(int nodeID)
	{
		try
		{
			AtomContainer info = getNodeInfo(nodeID);
			return info.getAtomData(info.findChildByID_Atom(new Atom(0), NLOC, 1)).getInt(0);
		}
		catch (Exception e)
		{
			return 0x70616e6f;
		}
	}

	public void goToNodeID(int nodeID) throws QTVRException
	{
		getNodeInfo(nodeID);
		boolean[] cancel = {false};
		if (leavingNodeProc != null)
			leavingNodeProc.execute(this, currentNodeID, nodeID, cancel);
		if (!cancel[0])
			currentNodeID = nodeID;
	}

	/** The IDs of the current node's hot spots */
	public int[] getVisibleHotSpots()
	{
		Vector ids = new Vector();
		try
		{
			AtomContainer info = getNodeInfo(currentNodeID);
			Atom parent = info.findChildByID_Atom(new Atom(0), HSPA, 1);
			for (Atom hotSpot = (parent == null) ? null : info.nextChildAnyType(parent, new Atom(0)); hotSpot != null; hotSpot = info.nextChildAnyType(parent, hotSpot))
				ids.add(new Integer(info.getAtomID(hotSpot)));
		}
		catch (QTVRException e)
		{
		}
		int[] hotSpots = new int[ids.size()];
		for (int i = 0; i < hotSpots.length; i++)
			hotSpots[i] = ((Integer)ids.get(i)).intValue();
		return hotSpots;
	}

	/** The hot spot's type: that of its first atom ('url ' or 'link') */
	public int getHotSpotType(int hotSpotID) throws QTVRException
	{
		AtomContainer info = getNodeInfo(currentNodeID);
		Atom parent = info.findChildByID_Atom(new Atom(0), HSPA, 1);
		Atom hotSpot = (parent == null) ? null : info.findChildByID_Atom(parent, 0x686f7473, hotSpotID);
		Atom first = (hotSpot == null) ? null : info.nextChildAnyType(hotSpot, new Atom(0));
		return (first == null) ? 0 : info.getAtomType(first);
	}

	public Region getHotSpotRegion(int hotSpotID)
	{
		return new Region(new Rectangle());
	}

	/** Triggers the hot spot: its interceptor has it first, else QuickTime follows a link */
	public void triggerHotSpot(int hotSpotID)
	{
		try
		{
			QTVRInterceptRecord record = new QTVRInterceptRecord(TRIGGER_HOT_SPOT, hotSpotID, getHotSpotType(hotSpotID), fieldOfView);
			QTVRInterceptor interceptor = (QTVRInterceptor)interceptors.get(new Integer(TRIGGER_HOT_SPOT));
			if (interceptor == null || !interceptor.execute(this, record))
				callInterceptedProc(record);
		}
		catch (QTVRException e)
		{
		}
	}

	/** Does what QuickTime does for the call: a link hot spot goes to its node */
	public void callInterceptedProc(QTVRInterceptRecord record) throws QTVRException
	{
		if (record.getSelector() == TRIGGER_HOT_SPOT && record.getHotSpotType() == LINK)
		{
			AtomContainer info = getNodeInfo(currentNodeID);
			Atom hotSpot = info.findChildByID_Atom(info.findChildByID_Atom(new Atom(0), HSPA, 1), 0x686f7473, record.getHotSpotID());
			try
			{
				goToNodeID(info.getAtomData(info.findChildByID_Atom(hotSpot, LINK, 1)).getInt(0));
			}
			catch (StdQTException e)
			{
				throw new QTVRException(e.errorCode());
			}
		}
	}

	public void setMouseOverHotSpotProc(QTVRMouseOverHotSpot proc, int flags) { mouseOverHotSpotProc = proc; }
	public void removeMouseOverHotSpotProc() { mouseOverHotSpotProc = null; }
	public void setLeavingNodeProc(QTVRLeavingNode proc, int flags) { leavingNodeProc = proc; }
	public void removeLeavingNodeProc() { leavingNodeProc = null; }
	public void installInterceptProc(int selector, QTVRInterceptor interceptor, int flags) { interceptors.put(new Integer(selector), interceptor); }
	public void removeInterceptProc(int selector) { interceptors.remove(new Integer(selector)); }
}
