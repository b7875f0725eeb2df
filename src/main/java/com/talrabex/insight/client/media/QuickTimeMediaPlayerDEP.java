package com.talrabex.insight.client.media;

import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.InsightUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.media.Time;

import quicktime.QTRuntimeException;
import quicktime.QTRuntimeHandler;
import quicktime.QTSession;
import quicktime.app.display.QTCanvas;
import quicktime.app.players.QTPlayer;
import quicktime.io.QTFile;
import quicktime.qd.QDColor;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDPoint;
import quicktime.qd.Region;
import quicktime.std.StdQTException;
import quicktime.std.movies.Atom;
import quicktime.std.movies.AtomContainer;
import quicktime.std.movies.AtomData;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;
import quicktime.std.movies.Track;
import quicktime.std.movies.media.DataRef;
import quicktime.util.QTUtils;
import quicktime.vr.QTVREnteringNode;
import quicktime.vr.QTVRException;
import quicktime.vr.QTVRImagingComplete;
import quicktime.vr.QTVRInstance;
import quicktime.vr.QTVRInterceptRecord;
import quicktime.vr.QTVRInterceptor;
import quicktime.vr.QTVRLeavingNode;
import quicktime.vr.QTVRMouseOverHotSpot;

/**
 * Player for QuickTime and QuickTime VR media. The same instance is registered as the QuickTime
 * runtime exception handler and as the VR mouse-over, leaving-node and intercept procs. Most VR
 * callbacks do nothing until the loader thread in createNewMovieFromURL sets callBacksEnabled.
 */
public class QuickTimeMediaPlayerDEP
	implements InsightQuickTimeVRPlayer, MediaFileLoadListener,
	QTRuntimeHandler, QTVRMouseOverHotSpot, QTVREnteringNode,
	QTVRLeavingNode, QTVRImagingComplete, QTVRInterceptor
{
	public static void debugOut(String msg) {
		debugOut(msg, 2);
	}

	public static void debugOut(String msg, int detailLevel) {
		Debug.debugOut("QuickTimeMediaPlayerDepricated: " + msg, detailLevel);
	}

	/**
	 * Writes msg after indent spaces at detail level 3. The atom-walking helpers use it to show
	 * tree depth.
	 */
	private static void debugOut(int indent, String msg) {
		StringBuffer buf = new StringBuffer(indent + msg.length());

		for(int i = 0; i < indent; i++)
			buf.append(" ");

		Debug.debugOut(buf + msg, 3);
	}

	/**
	 * Utility method for developers to use for understanding the various atoms
	 */
	protected static void traverseAtomTree(int indent, Atom parent, AtomContainer atomContainer)
	{
		try
		{
			if(parent != null)
			{
				Atom sibling;
				int siblingCount = 0;
				AtomData atomData;

				// Each recursion level adds two spaces, so children print indented under their
				// parent.
				indent += 2;
				// An Atom of 0 as the start makes nextChildAnyType return the first child. A null
				// return ends the loop.
				sibling = new Atom(0);

				while(sibling != null)
				{
					debugOut(indent, "");

					// get the next sibling atom
					sibling = atomContainer.nextChildAnyType(parent, sibling);

					// if we have a sibling..
					if(sibling != null)
					{
						debugOut(indent, "At sibling number " + siblingCount + "...");
						debugOut(indent, "atom info ==> " + getAtomInfo(sibling, atomContainer));

						// getAtomData throws StdQTException for atoms that have children. The
						// catch below treats that as a parent atom and recurses into it.
						try{
							// check to see if it's a data atom
							atomData = atomContainer.getAtomData(sibling);

							// if no exception thrown, then it is possible that it is a data
							// atom, let's try several permutations...
							try {
								// Each reading is tried separately, so one that does not fit the
								// data cannot stop the others from being logged.
								debugOut(indent, "getCString(): " + atomData.getCString(0));
							} catch(Exception e) { }
							try {
								debugOut(indent, "getPString(): " + atomData.getPString(0));
							} catch(Exception e) { }
							try {
								debugOut(indent, "getShort()  : " + atomData.getShort(0));
							} catch(Exception e) { }
							try {
								debugOut(indent, "getInt()    : " + atomData.getInt(0));
							} catch(Exception e) { }
							try {
								debugOut(indent, "getLong()   : " + atomData.getLong(0));
							} catch(Exception e) { }
							try {
								debugOut(indent, "getFloat()  : " + atomData.getFloat(0));
							} catch(Exception e) { }
							try {
								debugOut(indent, "getDouble() : " + atomData.getDouble(0));
							}
							catch(Exception e) { }
						}catch(StdQTException sqte) {
							// if this fails then we have a "parent atom"
							debugOut(indent, "Not a leaf node, exploring children...");

							// traverse this tree's child atoms.
							traverseAtomTree(indent, sibling, atomContainer);
						}
					} // if
					// This also counts the last pass that found no sibling. The count is used only
					// in log text.
					siblingCount++;

				} // loop thru nodes

				debugOut(indent, "No more siblings, go back up the tree...");
			} // if
		}catch(Exception e) {
			debugOut("Exception in traverseAtomTree(): " + e);
		}
	} // traverseAtomTree()

	/**
	 * Method to parse QTVR data atoms to get targetURLs associated with particular
	 * hotSpots.  Should only be called on url hotSpots.
	 */
	protected static String extractHotSpotUrl(int hotSpotID, AtomContainer infoAtomContainer)
	{
		// Follows a fixed path: the top-level atom with ID 1, then the child whose ID is
		// hotSpotID, then that child's URL atom with ID 1. A missing atom anywhere on the path
		// lands in the catch and returns null.
		try{
			int indentLevel = 0;
			debugOut("Traversing atom tree in search of URL for hotSpotID: " + hotSpotID);

			// this atom container may or may not need to be disposed of.
			Atom nullAtom = new Atom(0);

			// get the top level atom (there should only be one)
			Atom hotSpotsParent = infoAtomContainer.findChildByID_Atom(
					nullAtom, 1752395873, 1);
			debugOut(indentLevel, "hotSpotParent: " + getAtomInfo(hotSpotsParent, infoAtomContainer));
			indentLevel += 2;

			// this atom container may or may not need to be disposed of.
			nullAtom = new Atom(0);

			// get the hotSpot with the matching ID.
			Atom hotSpot = infoAtomContainer.findChildByID_Atom(
					hotSpotsParent, 1752134771, hotSpotID);
			debugOut(indentLevel, "hotSpotAtom: " + getAtomInfo(hotSpot, infoAtomContainer));
			indentLevel += 2;

			// this atom container may or may not need to be disposed of.
			nullAtom = new Atom(0);

			Atom hotSpotUrl = infoAtomContainer.findChildByID_Atom(
					hotSpot, 1970433056, 1);
			debugOut(indentLevel, "hotSpotUrl: " + getAtomInfo(hotSpotUrl, infoAtomContainer));

			// Callers must pass a URL-type hot spot. For other types the URL atom lookup fails and
			// null comes back.
			AtomData ad = infoAtomContainer.getAtomData(hotSpotUrl);
			String url = ad.getCString(0);
			// fall back to a Pascal string if there is no C string
			if((url == null) || (url.length() == 0))
				url = ad.getPString(0);

			debugOut(indentLevel, "url: " + url);
			return url;
		}catch(Exception e) {
			debugOut("Exception in extractHotSpotUrl(): " + e);
			return null;
		}
	}

	/**
	 * Utility method for getting useful information about the given atom.
	 */
	protected static String getAtomInfo(Atom atom, AtomContainer atomContainer) {
		// Stays empty when atom or container is null, or when reading the type fails.
		String atomInfo = "";
		try
		{
			if((atom != null) && (atomContainer != null))
			{
				int atomType = atomContainer.getAtomType(atom);
				atomInfo = "type: " + QTUtils.fromOSType(atomType) +
						" (0x" + Integer.toHexString(atomType) + ")" +
						", id: " + atomContainer.getAtomID(atom);
			}
		}catch(Exception e) {
			debugOut("Exception in getAtomInfo(): " + e);
		}

		return atomInfo;
	}

	protected boolean loadStarted = false;
	protected ImageFile imageFile = null;
	protected long imageID = 0;
	protected String institutionID;
	protected String collectionID;
	protected String vcID;
	protected QTPlayer player = null;
	protected QTVRInstance qtvrInstance = null;
	protected Movie movie = null;
	protected QTCanvas qtCanvas = null;
	protected MovieController movieController = null;
	protected MediaTimeReporter mediaTimeReporter = null;

	protected Vector mediaFileLoadListeners = new Vector();
	protected Vector mediaRealizationListeners = new Vector();
	protected Vector mediaTimeListeners = new Vector();
	protected QtvrListener qtvrListener = null;
	protected MediaFileLoader mediaFileLoader;
	protected QuickTimeCallBackHandler callBackHandler = null;
	protected boolean continueLoading = true;
	protected boolean hasAudio = false;
	protected boolean callBacksEnabled = false;		// don't enable until all data is loaded.
	protected boolean cacheWhenFullyLoaded = false;		// only true from within startLoading(...)

	protected int previousNodeID = -1;
	protected int currentNodeID = -1;

	protected CollectionKey collectionKey;

	/**
	 * collKey must not be null, since its IDs are copied here. Every construction registers this
	 * instance as a runtime handler.
	 */
	public QuickTimeMediaPlayerDEP(ImageFile imageFile, long imageID, CollectionKey collKey) {
		this.imageFile = imageFile;
		this.imageID = imageID;
		institutionID = collKey.getInstitutionID();
		collectionID = collKey.getCollectionID();
		vcID = collKey.getVCID();
		collectionKey = collKey;

		// should cause this.exceptionOccurred(...) to be called
		// if registered handlers get an exception.
		QTRuntimeException.registerHandler(this);
	}

//-- QTRuntimeHandler interface implementation

	/**
	 * Implemented as part of the QTRuntimeHandler interface.
	 * @param qtre the exception.
	 * @param eGenerator the entity that sent the exception.
	 * @param methodName the method that the exception came from.
	 * @param unrecoverable whether or not the exception was unrecoverable.  If so,
	 *			the media file load listeners are told that the load failed.
	 */
	public void exceptionOccurred(QTRuntimeException qtre,
								Object eGenerator, String methodName,
								boolean unrecoverable)
	{
		debugOut("Runtime exception occurred: " + qtre +
				"\neGenerator: " + eGenerator +
				"\nmethodName: " + methodName +
				"\nunrecoverable: " + unrecoverable);

		// if we can't recover from the error then report the load as failed.
		if(unrecoverable)
		{
			// May run on whatever thread QuickTime raised the exception on. Load listeners get
			// mediaFileLoadFailed from there.
			mediaFileLoadFailed();
		}
	}

//-- QTVRMouseOverHotSpot interface implementation

	/**
	 * Implemented to listen for mouse over hot spot changes.
	 */
	public int execute(QTVRInstance vrInstance, int hotSpotID, int hotSpotType) {
		try{
			// Events need a callBackHandler, and only setQtvrListener creates one. Until then hot
			// spot movement is dropped.
			if(callBacksEnabled && (qtvrListener != null) && (callBackHandler != null))
			{
				// 0 = entered, 1 = within, 2 = left the hot spot
				boolean over = true;
				// Types 0 and 1 both mean the pointer is over the spot. Any value other than 2
				// also leaves over true.
				if(hotSpotType == 0) {
					over = true;
				} else if(hotSpotType == 1) {
					over = true;
				} else if(hotSpotType == 2) {
					over = false;
				}
				callBackHandler.addEvent(new MouseOverHotSpotEvent(hotSpotID, over));
			}
		}catch(Exception e) {
			debugOut("Exception in QTMouseOverHotSpot.execute(): " + e);
		}
		// Returns 0 even after an exception, so QuickTime always sees success.
		return 0; // success
	}

//-- QTVREnteringNode interface implementation

	/**
	 * Implemented to log when a node is entered.
	 */
	public int execute(QTVRInstance vrInstance, int nodeID) {
		try{
			debugOut("Entering a QTVR node, nodeID: " + nodeID, 3);
		}catch(Exception e) {
			debugOut("Exception in QTVREnteringNode.execute(): " + e);
		}
		return 0; // success
	}

//-- QTVRLeavingNode interface implementation

	/**
	 * Implemented to listen for node changes.
	 */
	public int execute(QTVRInstance vrInstance,
					int oldNodeID, int newNodeID, boolean[] goToNodeID)
	{
		try{
			if(callBacksEnabled)
			{
				// previousNodeID is what jumpBack goes to. It stays -1 until the first node change
				// after loading.
				previousNodeID = oldNodeID;
				currentNodeID = newNodeID;

				// The listener runs on its own thread, so this QuickTime callback returns without
				// waiting for it. The thread reads currentNodeID when it runs, so two quick node
				// changes may both report the later node.
				Runnable r = new Runnable() {
					public void run() {
						try{
							if(qtvrListener != null)
								qtvrListener.nodeEntered(currentNodeID);
						}catch(Exception e) {
							debugOut("Exception while calling qtvrListener.nodeEntered(): " + e);
						}
					}
				};

				Thread t = new Thread(r);
				t.start();

				debugOut("Leaving a QTVR node, from node: " + oldNodeID +
						", to node: " + newNodeID, 3);
			}
		}catch(Exception e) {
			debugOut("Exception in QTVRLeavingNode.execute(): " + e);
		}
		return 0; // success
	}

//-- QTVRImagingComplete interface implementation

	/**
	 * Implemented to log when imaging is complete.
	 */
	public int execute(QTVRInstance vrInstance, QDGraphics imagingPort) {
		try{
			debugOut("Imaging complete", 3);
		}catch(Exception e) {
			debugOut("Exception in QTVRImagingComplete.execute(): " + e);
		}

		return 0;
	}

//-- QTVRInterceptor interface implementation

	public boolean execute(QTVRInstance vrInstance, QTVRInterceptRecord interceptedRecord) {

		// if not intercepting callbacks, don't bother doing this
		if(!callBacksEnabled) {
			// Before loading completes, the request is reported as handled without calling the
			// intercepted proc.
			return true;
		}

		String interceptCase = "<unknown>";
		String info = "";
		try {

			int selector = -1;
			selector = interceptedRecord.getSelector();

			float f = 0L;
			QDPoint pt = null;
			int hsID = -1;
			int hsType = -1;
			String hsTypeStr = "";

			// createNewMovieFromURL installs only the trigger selector 8202. The other cases run
			// only if more intercept procs get installed.
			switch(selector)
			{
			//---------- camera motion to come...

				case 8192:
					interceptCase = "SetPanAngleSelector";
					f = interceptedRecord.getAngle();
					info = "panAngle: " + f;

					// call the "good" proc
					vrInstance.callInterceptedProc(interceptedRecord);

					break;

				case 8193:
					interceptCase = "SetTiltAngleSelector";
					f = interceptedRecord.getAngle();
					info = "tiltAngle: " + f;

					// call the "good" proc
					vrInstance.callInterceptedProc(interceptedRecord);

					break;

				case 8194:
					interceptCase = "SetFieldOfViewSelector";
					f = interceptedRecord.getFieldOfView();
					info = "fieldOfView: " + f;

					// call the "good" proc
					vrInstance.callInterceptedProc(interceptedRecord);

					break;

				case 8195:
					interceptCase = "SetViewCenterSelector";
					pt = interceptedRecord.getViewCenter();
					info = "viewCenter: " + pt;

					// call the "good" proc
					vrInstance.callInterceptedProc(interceptedRecord);

					break;

			//---------- mouse motion / mouse clicks

				case 8196:
					interceptCase = "MouseEnterSelector";

					// call the "good" proc (we don't have any info about these)
					vrInstance.callInterceptedProc(interceptedRecord);

					break;

				case 8197:
					interceptCase = "MouseWithinSelector";

					// call the "good" proc (we don't have any info about these)
					vrInstance.callInterceptedProc(interceptedRecord);

					break;

				case 8198:
					interceptCase = "MouseLeaveSelector";

					// call the "good" proc (we don't have any info about these)
					vrInstance.callInterceptedProc(interceptedRecord);

					break;

				case 8199:
					interceptCase = "MouseDownSelector";

					// call the "good" proc (we don't have any info about these)
					vrInstance.callInterceptedProc(interceptedRecord);

					break;

				case 8200:
					interceptCase = "MouseStillDownSelector";

					// call the "good" proc (we don't have any info about these)
					vrInstance.callInterceptedProc(interceptedRecord);

					break;

				case 8201:
					interceptCase = "MouseUpSelector";

					// call the "good" proc (we don't have any info about these)
					vrInstance.callInterceptedProc(interceptedRecord);

					break;

			//---------- hot spot action

				case 8202:
					interceptCase = "TriggerHotSpotSelector";

					// get the triggered hot spot
					synchronized(qtvrInstance) {
						hsID = interceptedRecord.getHotSpotID();
					}
					info = "hotSpotID: " + hsID;

					// if not one of ours then we don't handle it
					if(!qtvrListener.isInsightHotSpot(hsID))
					{
						// use this to cause the QTVRPlayer to still function
						debugOut("Let QuickTime handle it.", 3);
						return false;
					}

					// enqueue this event.
					if(callBackHandler != null)
						callBackHandler.addEvent(new HotSpotActivatedEvent(hsID));

					break;

				case 8203:
					interceptCase = "GetHotSpotTypeSelector";

					// retrieve hot spot info
					synchronized(qtvrInstance) {
						hsID = interceptedRecord.getHotSpotID();
					}
					hsType = interceptedRecord.getHotSpotType();

					// get a readable form of the hot spot type
					hsTypeStr = QTUtils.fromOSType(hsType);

					info = "hotSpotID: " + hsID +
							", hotSpotType: " + hsType +", hotSpotTypeString: " + hsTypeStr;

					// call the "good" proc
					vrInstance.callInterceptedProc(interceptedRecord);

					break;

				default:
					break;
			}

			debugOut("Intercepted " + interceptCase);
			debugOut("     info ==> " + info);

		} catch(Exception e) {
			debugOut("Exception handling case " + interceptCase + ": " + InsightUtilities.getStackTrace(e));

			// we handled this event, because of the exception.  return true.
			return true;
		}

		return true;	// we are handling the request.
	}
//-- end of interface methods.

	/**
	 * Method for generating a list of urls for the current qtvr node.
	 * @return hotSpotList - a vector of HotSpotUrl objects.
	 */
	public Vector getHotSpotUrls() {
		// Call only after a VR track was found. qtvrInstance is used here before the overload can
		// test it for null.
		return getHotSpotUrls(qtvrInstance, qtvrInstance.getCurrentNodeID());
	}

	/**
	 * Method for generating a list of urls for the given node.
	 * @param nodeID - the node in the QTVR movie to build the hot spot url list from.
	 * @return hotSpotList - a vector of HotSpotUrl objects.
	 */
	public Vector getHotSpotUrls(QTVRInstance vrInstance, int nodeID)
	{
		try{
			// Returns null for a missing instance or any failure, and an empty vector when the
			// node has no matching hot spots.
			if(vrInstance == null)
				return null;

			// get the node info atom container
			AtomContainer infoAtomContainer = vrInstance.getNodeInfo(nodeID);

			Vector hotSpotList = new Vector();		// we'll return this vector

			// traverse atom tree
			int indentLevel = 0;
			Atom nullAtom;
			debugOut("Traversing atom tree to generate hot spot list.");

			// this atom container may or may not need to be disposed of.
			nullAtom = new Atom(0);

			// get the top level atom (there should only be one)
			Atom hotSpotsParent = infoAtomContainer.findChildByID_Atom(nullAtom,
							1752395873, 1);
			debugOut(indentLevel, "hotSpotParent: " + getAtomInfo(hotSpotsParent, infoAtomContainer));
			indentLevel += 2;

			// this atom may or may not need to be disposed of, take your chances here...
			Atom hotSpot = new Atom(0);

			// there may be multiple hot spots (be sure to skip non-url types)
			while(hotSpot != null)
			{
				hotSpot = infoAtomContainer.nextChildAnyType(hotSpotsParent, hotSpot);
				debugOut(indentLevel, "hotSpotAtom: " + getAtomInfo(hotSpot, infoAtomContainer));

				// if we have a hotSpot...
				if(hotSpot != null)
				{
					// but if not a hotSpot ID atom, move on...
					if(infoAtomContainer.getAtomType(hotSpot) != 1752134771)
						continue;

					// if it is a hot spot ID atom let's check its type
					int hotSpotID = infoAtomContainer.getAtomID(hotSpot);

					// check the hot spot type, is it a URL?
					int hotSpotType = vrInstance.getHotSpotType(hotSpotID);
					if(hotSpotType == 1970433056)
					{
						debugOut("It is a URL hot spot, let's extract the URL.", 3);
						try
						{
							// now get url
							String hotSpotUrl = extractHotSpotUrl(hotSpotID, infoAtomContainer);

							// only record media view hot spots ("insight://" invocation urls) for now.
							if(hotSpotUrl.startsWith("insight://"))
							{
								HotSpotUrl newHotSpotUrl = new HotSpotUrl(hotSpotUrl);
								newHotSpotUrl.setHotSpotID(hotSpotID);

								// record the hot spot/url pair
								hotSpotList.addElement(newHotSpotUrl);
							}
						}catch(Exception e) {	}
					} // if(hotSpotType)

				} // if(hotSpot)

			} // while(hotSpot)

			return hotSpotList;

		}catch(Exception e) {
		   debugOut("Exception in getHotSpotUrls():\n" + InsightUtilities.getStackTrace(e));
		   return null;
		}
	}

	/**
	 * Method for generating a list of nodes from the current QuickTime VR movie.
	 * @return nodeList - a vector of Integer node IDs.
	 */
	public Vector getNodeList() {
		return getNodeList(qtvrInstance);
	}

	/**
	 * Method for generating a list of nodes from the given QuickTime VR movie.
	 * @param vrInstance - the QuickTime VR instance to build the list from.
	 * @return nodeList - a vector of Integer node IDs.
	 */
	public Vector getNodeList(QTVRInstance vrInstance)
	{
		try{
			//---------- create node info list.

			if(vrInstance == null)
				return null;

			// get the vr world atom container
			AtomContainer vrWorldAtomContainer = vrInstance.getVRWorld();

			// Holds Integer node IDs in atom order. It is empty if the node list atom has no node
			// children.
			Vector nodeList = new Vector();			// we'll return this vector

			// traverse atom tree
			int indentLevel = 0;
			Atom nullAtom;
			debugOut("Traversing atom tree to generate node list.");

			// this atom container may or may not need to be disposed of.
			nullAtom = new Atom(0);

			// get the top level atom (there should only be one)
			Atom nodeListAtom = vrWorldAtomContainer.findChildByID_Atom(
					nullAtom, 1987210864, 1);
			debugOut(indentLevel, "nodeParent: " + getAtomInfo(nodeListAtom, vrWorldAtomContainer));
			indentLevel += 2;

			// get each node listing
			Atom nodeIDAtom = new Atom(0);
			while(nodeIDAtom != null)
			{
				// get next node listing
				nodeIDAtom = vrWorldAtomContainer.nextChildAnyType(nodeListAtom, nodeIDAtom);
				debugOut(indentLevel, "nodeIDAtom: " + getAtomInfo(nodeIDAtom, vrWorldAtomContainer));

				// if it's a node atom
				if((nodeIDAtom != null) &&
					(vrWorldAtomContainer.getAtomType(nodeIDAtom) == 1987210857))
				{
					int myNodeID = vrWorldAtomContainer.getAtomID(nodeIDAtom);
					nodeList.addElement(new Integer(myNodeID));
				}
			}
			return nodeList;

		}catch(Exception e) {
		   debugOut("Exception in getNodeList(): " + e);
		   return null;
		}
	}

	public void setQtvrListener(QtvrListener qtvrListener) {
		this.qtvrListener = qtvrListener;
		// The handler is created only once. A later listener is stored in the field but not passed
		// to the existing handler.
		if(callBackHandler == null && this.qtvrListener != null)
		{
			debugOut("Starting callBackHandler");
			callBackHandler = new QuickTimeCallBackHandler(this.qtvrListener);
			callBackHandler.start();
		}
	}

//-- MediaPlayer interface implementation

	/**
	 * Registers a media file load listener if not already registered.
	 */
	public void addMediaFileLoadListener(MediaFileLoadListener mediaFileLoadListener){
		// Duplicates are detected with Vector.contains, which uses equals. The same applies to the
		// other two add methods.
		if(!mediaFileLoadListeners.contains(mediaFileLoadListener))
			mediaFileLoadListeners.addElement(mediaFileLoadListener);
	}

	/**
	 * Registers a media realization listener if not already registered.
	 */
	public void addMediaRealizationListener(MediaRealizationListener mediaRealizationListener) {
		if(!mediaRealizationListeners.contains(mediaRealizationListener))
			mediaRealizationListeners.addElement(mediaRealizationListener);
	}

	/**
	 * Registers a media time listener if not already registered.
	 */
	public void addMediaTimeListener(MediaTimeListener mediaTimeListener) {
		if(!mediaTimeListeners.contains(mediaTimeListener))
			mediaTimeListeners.addElement(mediaTimeListener);
	}

	/**
	 * Determines if load has actually started
	 */
	public boolean isLoadStarted() {
		return loadStarted;
	}

	/**
	 * Starts the process of loading the underlying media source from the network.
	 */
	public void startLoading() {
		try {
			// Get securepath stuff from appropriate URL
			URL securedUrl = SecureMediaURL.getSecureImageURL(imageFile, this);
			debugOut("=========ticket for quicktime " + securedUrl.toExternalForm());
			this.cacheWhenFullyLoaded = true;

			// Construct movie from URL
			mediaFileLoadComplete(securedUrl);
		} catch (Exception urlEx) {
			debugOut("Error in startLoading(): " + InsightUtilities.getStackTrace(urlEx));
		}

		loadStarted = true;
	}

	/**
	 * Used for retrieving the component that this Player uses for display.
	 */
	public Component getVisualComponent() {
		return qtCanvas;
	}

	/**
	 * Used to obtain the display size of the media file.
	 */
	public Dimension getMediaSize() {
		return qtCanvas.getPreferredSize();
	}

	/**
	 * Determines whether or not to report time, volume, etc.
	 */
	public void setActive(boolean active) {
		if(active) {
			if(mediaTimeReporter != null)
				mediaTimeReporter.reportToMediaTimeListeners();
		}
	}

	/**
	 * Starts the media playing from the current spot
	 */
	public void start()
	{
		try {
			// A rate of 1 is normal forward speed. Exceptions are swallowed, including when player
			// is still null before loading.
			player.setRate(1);

			// if we have a previous reporter, kill it.
			if(mediaTimeReporter != null)
			{
				// The old reporter is told to stop and then reports once, so listeners see the
				// current state before the new reporter takes over.
				mediaTimeReporter.setStillNeeded(false);
				mediaTimeReporter.reportToMediaTimeListeners();
			}
			mediaTimeReporter = new MediaTimeReporter(this, mediaTimeListeners);
			mediaTimeReporter.start();

		} catch (Exception e) {}
	}

	/**
	 * Stops the media playing at the current spot.
	 */
	public void stop() {
		try {
			// stop the movie
			player.setRate(0);

			// stop the mediaTimeReporter
			if(mediaTimeReporter != null) {
				mediaTimeReporter.setStillNeeded(false);
			}
		} catch (Exception e) {}
	}

	/**
	 * Stops the media playing at the current spot if its running, otherwise starts it
	 */
	public void pause() {
		try {
			// A rate of 0 or below counts as stopped, so this toggles between start and stop.
			if (player.getRate() <= 0.0)
				start();
			else stop();
		} catch (Exception e) {}
	}

	/**
	 * Closes the player and the QuickTime session
	 */
	public void close()
	{
		debugOut("Closing.");
		try {
			// Playback stops before tasking stops and before the session closes. The procs
			// installed in createNewMovieFromURL are removed while the session is still open.
			stop();
			player.stopTasking();
			if(qtvrInstance != null) {
				try {
					// remove listeners
					qtvrInstance.removeLeavingNodeProc();
					qtvrInstance.removeInterceptProc(8202);

					// remove hotSpotTracker
					qtvrInstance.removeMouseOverHotSpotProc();

				} catch(Exception e) {}
			}
			QTSession.close();

			QTUtils.reclaimMemory();

		} catch (Exception e) {}

		// stop any auto continue loading that's going on
		continueLoading = false;
	}

	/**
	 * Sets the position to the first frame for the media
	 */
	public void firstFrame()
	{
		try {
			if ((movie != null))
			{
				movie.goToBeginning();

				// if we have a mediaTimeReporter, tell him to report a new time
				if(mediaTimeReporter != null)
					mediaTimeReporter.reportToMediaTimeListeners();
			}

		} catch (Exception e) {}
	}

	/**
	 * Sets the position to the last frame for the media
	 */
	public void lastFrame()
	{
		try {
			if ((movie != null))
			{
				movie.goToEnd();

				// if we have a mediaTimeReporter, tell him to report a new time
				if(mediaTimeReporter != null)
					mediaTimeReporter.reportToMediaTimeListeners();
			}
		} catch (Exception e) {}
	}

	/**
	 * Sets the position to 1 frame back for the media
	 */
	public void frameBack()
	{
		try {
			if ((movie != null))
			{
				// back up 50 time units
				movie.setTimeValue(movie.getTime() - 50);

				// since movie is NOT playing, we must set the mediaTime ourselves.
				if(mediaTimeReporter != null)
					mediaTimeReporter.reportTimeToMediaTimeListeners();
			}
		} catch (Exception e) {}
	}

	/**
	 * Sets the position to 1 frame forward for the media
	 */
	public void frameForward()
	{
		try {
			if ((movie != null))
			{
				// forward 50 time units
				movie.setTimeValue(movie.getTime() + 50);

				// since movie is NOT playing, we must set the mediaTime ourselves.
				if(mediaTimeReporter != null)
					mediaTimeReporter.reportTimeToMediaTimeListeners();
			}
		} catch (Exception e) {}
	}

	/**
	 * Returns the current position for the media
	 */
	public Time getMediaTime()
	{
		double seconds = 0;
		try {
			if (QTSession.isInitialized() && (movie != null)) {
				// Returns 0 seconds when the session is closed or no movie exists. Example: time
				// 1200 at scale 600 gives 2.0 s.
				seconds = ((double)movie.getTime())/movie.getTimeScale();
			}
		} catch (Exception e) {}

		return new Time(seconds);
	}

	/**
	 * Sets the current position for the media
	 */
	public void setMediaTime(Time t)
	{
		try {
			if (QTSession.isInitialized() && (movie != null)) {
				int duration = movie.getDuration();
				int timeScale = movie.getTimeScale();
				// Example: 2.5 s at scale 600 gives 1500, which is then capped at the duration.
				// Negative seconds are not clamped here.
				int seekToTime = (int)(t.getSeconds() * timeScale);

				if(seekToTime > duration)
					seekToTime = duration;

				// stop play back
				stop();

				// set the time
				movie.setTimeValue(seekToTime);

				// report the new time to listeners
				if(mediaTimeReporter != null)
					mediaTimeReporter.reportTimeToMediaTimeListeners();
			}
		} catch (Exception e) {
			debugOut("Exception in setMediaTime(): " + e);
		}
	}

	/**
	 * Returns the duration of this media file
	 */
	public Time getDuration() {
		double seconds = 0;
		try {
			if (QTSession.isInitialized() && (movie != null)) {
				// For example, a duration of 6000 at scale 600 gives 10.0 s.
				seconds = ((double)movie.getDuration()/(movie.getTimeScale()));
			}
		} catch (Exception e) {}

		return new Time(seconds);
	}

	/**
	 * Gets the volume level from 0 to 1.0, or -1 if there is no audio
	 */
	public float getVolumeLevel() {
		// Returns -1 when the movie has no audio. It returns 0 if reading the volume throws.
		float volume = 0;
		try {
			if((movie != null) && hasAudio)
				volume = movie.getVolume();
			else
				volume = -1;
		} catch (Exception e) { }

		return volume;
	}

	/**
	 * Increments the sound level for the media file.
	 */
	public void incrementVolumeLevel() {
		try {
			if(hasAudio)
			{
				float volume = movie.getVolume();
				float max = 1.0f;
				float step = 0.1f;
				float newVolume;

				// Caps at 1.0. For example, 0.95 becomes 1.0, not 1.05.
				if((volume+step) <= max)
					newVolume = volume + step;
				else
					newVolume = max;

				movie.setVolume(newVolume);

				// if we have a mediaTimeReporter, tell him do report a new volume
				if(mediaTimeReporter != null)
					mediaTimeReporter.reportVolumeToMediaTimeListeners();
			}
		} catch (Exception e) {}
	}

	/**
	 * Decrements the sound level for the media file.
	 */
	public void decrementVolumeLevel() {
		try {
			if(hasAudio)
			{
				float volume = movie.getVolume();
				float min = 0.0f;
				float step = 0.1f;
				float newVolume;

				// Floors at 0.0. For example, 0.05 becomes 0.0, not -0.05.
				if((volume-step) >= min)
					newVolume = volume - step;
				else
					newVolume = min;

				movie.setVolume(newVolume);

				// if we have a mediaTimeReporter, tell him to report a new volume
				if(mediaTimeReporter != null)
					mediaTimeReporter.reportVolumeToMediaTimeListeners();
			}
		} catch (Exception e) {}
	}

//-- qt specific media control methods.

	/**
	 * tells the QTVR player to jump back to the previous node, if any.
	 */
	public void jumpBack()
	{
		try {
			try {
				if(qtvrInstance != null)
					qtvrInstance.goToNodeID(previousNodeID);
			} catch(QTVRException qtvrEx) {
				// Only this error code is treated as having no previous node. Any other
				// QTVRException is rethrown to the outer catch and logged.
				if(qtvrEx.errorCode() != -30544)
					throw qtvrEx;

				// this just means there is no previous node...
				debugOut("There is no previous node to jump back to.", 3);
			}
		} catch(Exception e) {
			debugOut("Exception in jumpBack(): " + e);
		}
	}

	/**
	 * tells the QTVR player to "zoom in".
	 */
	public void zoomIn()
	{
		try {
			if(qtvrInstance != null) {
				float fieldOfView = qtvrInstance.getFieldOfView();
				// Steps of 5. A step that would go below 0 leaves the field of view unchanged: 3
				// stays 3 rather than becoming -2.
				float newfieldOfView = fieldOfView - 5;
				if(newfieldOfView < 0)
					newfieldOfView = fieldOfView;
				qtvrInstance.setFieldOfView(newfieldOfView);
			}
		} catch(Exception e) { }
	}

	/**
	 * tells the QTVR player to "zoom out".
	 */
	public void zoomOut()
	{
		try {
			if(qtvrInstance != null) {
				float fieldOfView = qtvrInstance.getFieldOfView();
				float newfieldOfView = fieldOfView + 5;
				// Steps of 5. A step that would pass 360 leaves the field of view unchanged: 358
				// stays 358.
				if(newfieldOfView > 360)
					newfieldOfView = fieldOfView;
				qtvrInstance.setFieldOfView(newfieldOfView);
			}
		} catch(Exception e) { }
	}

	/**
	 * Paints the regions of the visible hot spots in yellow.
	 */
	public void showHotSpots()
	{
		debugOut("in showHotSpots()", 3);
		try{
			QDGraphics currentGraphics = QDGraphics.fromMovie(movie);

			// get the array of hot spots (looked up dynamically)
			int[] hotSpotIds = (int[])qtvrInstance.getClass().getMethod("getVisibleHotSpots", new Class[] { }).invoke(qtvrInstance, new Object[] { });

			// go thru all hot spots, paint them
			for(int i = 0; i < hotSpotIds.length; i++) {
				currentGraphics.setForeColor(QDColor.yellow);
				currentGraphics.paintRgn((Region)qtvrInstance.getClass().getMethod("getHotSpotRegion", new Class[] { Integer.TYPE }).invoke(qtvrInstance, new Object[] { new Integer(hotSpotIds[i]) } ));
			}
		} catch(Exception e) {
			debugOut("Exception in showHotSpots(): " + e);
		}
	}

	/**
	 * Determines if this QTVR movie is a object movie by checking the node type.
	 * @return boolean true if it is an object type, false otherwise.
	 */
	public boolean isObjectType() {
		if(qtvrInstance != null) {
			// Both type checks compare the current node's type against a fixed OSType value. They
			// return false when no VR instance exists.
			return (qtvrInstance.getNodeType(qtvrInstance.getCurrentNodeID()) ==
					1868720741);
		}
		return false;
	}

	/**
	 * Determines if this QTVR movie is a panorama movie by checking the node type.
	 * @return boolean true if it is a panorama type, false otherwise.
	 */
	public boolean isPanoramaType() {
		if(qtvrInstance != null) {
			return (qtvrInstance.getNodeType(qtvrInstance.getCurrentNodeID()) ==
					1885433455);
		}
		return false;
	}

	/**
	 * qtCanvas must already exist; mediaFileLoadComplete creates it first. If it is null, the
	 * outer catch closes the player and reports failure.
	 */
	protected void createNewMovieFromURL(String mediaURL)
	{
		try {
			// create new movie
			DataRef dataRef = new DataRef(mediaURL);

			movie = Movie.fromDataRef(dataRef, 1);
			movieController = new MovieController(movie);
			movieController.setKeysEnabled(true);
			movieController.setLooping(false); // [note: to loop playback, set this to true]
			player = new QTPlayer(movieController);

			// add controller to qtcanvas
			player.setControllerSizeReserved(false);
			player.setControllerVisible(false);

			// Tasking starts before the player is attached to the canvas.
			player.startTasking();
			qtCanvas.setClient(player, true);

			try
			{
				// A VR initialization failure is only logged. Plain movies still load without it.
				QTSession.initializeVR();
			}catch(Exception e) {
				debugOut("Exception while attempting to initialize QTVR: " + e);
			}

			try
			{
				debugOut("Is QTVR available: " + QTSession.isQTVRAvailable() +
					", initialized: " + QTSession.isVRInitialized(),
					3);
			}catch(Exception e) {
				debugOut("Exception while probing for QTVR availability: " + e);
			}

			// remaining calls made here
			try {
				// figure out audio situation.
				Track songTrack = movie.getIndTrackType(1, 1700885107, 2);
				if(songTrack != null) {
					hasAudio = true;
				} else {
					hasAudio = false;
				}

				try
				{
					// check to see if movie has a QTVR Track
					Track trackFound = null;
					// Track indices start at 1. The first track that yields a VR track is used.
					int numMovieTracks = movie.getTrackCount();
					for(int i = 1; i <= numMovieTracks; i++) {
						Track track = movie.getTrack(i);
						try {
							// checking to find a *VR* track
							trackFound = movie.getQTVRTrack(i);
						} catch(Exception e) { }

						// as soon as we find a VR track, break out of loop
						if(trackFound != null)
							break;
					}

					// only setup a qtvrInstance if it's appropriate
					if(trackFound != null) {
						debugOut("Found a VR track: " + trackFound, 3);

						// if we found a VR Track then let's setup stuff
						qtvrInstance = new QTVRInstance(trackFound, movieController);

						// install listeners
						if(qtvrInstance != null) {

							// for getting callBacks for mouseOverHotSpot changes
							qtvrInstance.setMouseOverHotSpotProc(this, 0);

							// for getting callBacks on node changes
							qtvrInstance.setLeavingNodeProc(this, 0);

							// for getting callBacks when a hot spot is triggered
							qtvrInstance.installInterceptProc(8202, this, 0);
						}
					} else {
						debugOut("Did not find a VR track.", 3);
					}
				} catch(Exception qtvrEx) {
					debugOut("Exception while trying to get QTVR track: " + qtvrEx);
				}

				if(hasAudio) {
				}
				
				// Set for every movie, whether or not audio was found.
				movie.setVolume(0.5f);
			} catch(Exception qtEx) {
				debugOut("Exception in createNewMovieFromURL: " + qtEx);
				// Returns before the loader thread starts and before realization listeners are
				// told anything.
				mediaFileLoadFailed();
				return;
			}

			// create new thread to monitor loading progress.
			Runnable r = new Runnable() {
				public void run() {

					int nxt, cur = 0;
					int duration = 0;
					try {
						// first get total duration
						duration = movie.getDuration();

						long startTime = System.currentTimeMillis();

						try
						{
							// monitor progress, until we're done or told to stop
							while(continueLoading && (cur < duration))
							{
								Thread.sleep(1000);
								nxt = movie.maxLoadedTimeInMovie();

								Debug.debugOutStay("qt download progress: " + nxt + ", duration: " + duration + "\r", 3);

								cur = nxt; // update old amount
								setMediaLoadProgress(cur, duration);
							}
						} catch(Exception e) {
							debugOut("Exception monitoring load progress: " + e);
						}

						// ensure that we send a 100% done message.
						setMediaLoadProgress(100, 100);

						debugOut("Time taken to load QT movie: " + (System.currentTimeMillis() - startTime), 3);

						// Callbacks are enabled only after loading ends. Until then, hot spot and
						// node events from QuickTime are ignored.
						enableCallBacks();

						// Tells the listener about the starting node, since there was no
						// leaving-node callback for it.
						if((qtvrInstance != null) && (qtvrListener != null))
							qtvrListener.nodeEntered(qtvrInstance.getCurrentNodeID());
					} catch(Exception qtEx) {}
				}
			};
			Thread t = new Thread(r, "QTMediaPlayer loader");
			t.start();

			// let all realization listners know that we are "realized"
			for(int i = 0; i < mediaRealizationListeners.size(); i++) {
				((MediaRealizationListener)mediaRealizationListeners.elementAt(i)).realizationComplete();
			}

		} catch(Exception e) {
			// we can't recover from this error
			debugOut("Exception in createNewMovieFromURL: " + e);
			this.close();
			this.mediaFileLoadFailed();
		}
	}

	/**
	 * Just an interface to set a boolean which enables callBacks.
	 */
	protected void enableCallBacks() {
		callBacksEnabled = true;
	}

	/**
	 * Handles caching of movie.
	 */
	protected void cacheToDisk(Movie movie)
	{
		// Cleared first, so it stays cleared even if caching below fails.
		this.cacheWhenFullyLoaded = false;

		try
		{
			// *** first let's handle caching the file
			String cacheFileName = MediaFileCache.generateFilename(
				imageFile.mediaType, imageFile.resolution,
				imageID+"", imageFile.format, institutionID, collectionID,
				imageFile.URL.toString());
			debugOut("cacheFileName: " + cacheFileName);

			// get file handle
			File cacheFile = new File(MediaFileCache.cacheDirectory + File.separator + cacheFileName);

			// get content length
			URL url = InsightUtilities.getUrl(imageFile.URL);
			URLConnection connection = url.openConnection();
			connection.connect();
			long contentLength = connection.getContentLength();
			debugOut("contentLength: " + contentLength + ", cacheFile.length(): " + cacheFile.length());

			// if cached file is same length as network version don't download it again.
			if(cacheFile.exists() && (contentLength == cacheFile.length())) {
				debugOut("File already exists in cache.  Using cached version.");
			} else {

				debugOut("About to create file...");
				QTFile qtfile = new QTFile(cacheFile);
				debugOut("Cache file created: " + qtfile +
						", exists: " + qtfile.exists() +
						", canWrite: " + qtfile.canWrite());

				debugOut("...Done.");
			}

		} catch (Exception e) {
			debugOut("Exception in cacheToDisk(): " + e);
		}
	}

	private String qtMassageUrl(String url)
	{
		String ret = url;
		if(ret.startsWith("file:") && (ret.length() > 6)) {
			// BEWARE OF CHANGES HERE!!! QT is sensitive to the slashes in file urls
			String slashStr = "/";
			if(InsightConstants.EXECUTING_ON_MACINTOSH)
				slashStr = "//";

			ret = ret.substring(0, 6) + slashStr + ret.substring(6);
		}

		return ret;
	}

	/**
	 * Handles the initial load of the movie from the given URL.
	 */
	public void mediaFileLoadComplete(URL fileURL)
	{
		try {
			String url = fileURL.toString();

			url = qtMassageUrl(url);

			// we must open the session before proceeding.
			QTSession.open();

			debugOut("Using QuickTime version: " +
				QTSession.getQTMajorVersion() + "." + QTSession.getQTMinorVersion());

			// initialize QTCanvas
			qtCanvas = new QTCanvas();

			debugOut("About to create new movie from URL: " + url);
			// createNewMovieFromURL handles its own exceptions, so the steps below run even if the
			// movie failed to load.
			createNewMovieFromURL(url);

			// start a new mediaTimeReporter for this player
			debugOut("Creating MediaTimeReporter.");
			// This reporter is only created and asked to report once. start() creates and starts
			// the running one.
			mediaTimeReporter = new MediaTimeReporter(this, mediaTimeListeners);
			mediaTimeReporter.reportToMediaTimeListeners();

			// be sure to let our listener know that this was done with...
			if(qtvrListener != null)
				qtvrListener.setShotHotSpotsEnabled(QTSession.getQTMajorVersion()>4);

		} catch (Exception e) {
			debugOut("Error trying to play qt movie:" + e);
			close();
		}

		debugOut("Media file load complete.");
	}

	/**
	 * Handles the initial load failure.
	 */
	public void mediaFileLoadFailed() {
		// inform all of our listeners, so that they can take action.
		for(int i = 0; i < mediaFileLoadListeners.size(); i++) {
			((MediaFileLoadListener)mediaFileLoadListeners.elementAt(i)).mediaFileLoadFailed();
		}
	}

	/**
	 * Values are in movie time units during loading. The final call sends 100 of 100.
	 */
	public void setMediaLoadProgress(int currentnSize, int totalSize) {
		// inform all of our listeners, so that they can take action.
		for(int i = 0; i < mediaFileLoadListeners.size(); i++) {
			((MediaFileLoadListener)mediaFileLoadListeners.elementAt(i)).setMediaLoadProgress(currentnSize, totalSize);
		}
	}

//-- collection key methods

	public String getInstitutionID()
	{
		return institutionID;
	}

	public String getCollectionID()
	{
		return collectionID;
	}

	public String getVCID() {
		// A missing VC ID defaults to "NA" on first read and is kept from then on.
		if(vcID == null)
			vcID = "NA";
		return vcID;
	}

	public String toKeyString()
	{
		return CollectionKeyWrapper.toKeyString(this);
	}

} // QuickTimeMediaPlayerDEP
