package com.talrabex.insight.client.media;

import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.client.InsightHelper;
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

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.QTRuntimeHandler;
import quicktime.QTSession;
import quicktime.app.view.QTFactory;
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
 * This is an InsightMediaPlayer and InsightHotSpotPlayer that uses the QuickTime API.
 * It displays QuickTime media, including QuickTime VR panoramas.
 *
 * NOTE: This code will not compile without including The QuickTime for Java APIs (QTJava.zip)
 * in the build path.
 */
public class QuickTimeMediaPlayer
    implements InsightQuickTimeVRPlayer, MediaFileLoadListener, QTRuntimeHandler,
        QTVRMouseOverHotSpot, QTVREnteringNode, QTVRLeavingNode, QTVRImagingComplete, QTVRInterceptor
{
    protected boolean loadStarted = false;
    protected ImageFile imageFile = null;
    protected long imageID = 0;
    protected String institutionID, collectionID, vcID;

    protected QTVRInstance qtvrInstance = null;
    protected Movie movie = null;
    protected Component qtCanvas = null;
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
    protected boolean callBacksEnabled = false;
    protected boolean cacheWhenFullyLoaded = false;
    protected int previousNodeID = -1;
    protected int currentNodeID = -1;

    protected CollectionKey collectionKey;

    public static void debugOut(String message) {
        // Logs at default debug level 2 with the class name as a prefix.
        debugOut(message, 2);
    }

    public static void debugOut(String message, int debugLevel) {
        Debug.debugOut("QuickTimeMediaPlayer: " + message, debugLevel);
    }

    private static void debugOut(int numSpaces, String message) {
        // Prefixes numSpaces spaces and logs at level 3. For example, numSpaces 4 gives "
        // message".
        StringBuffer aBuffer = new StringBuffer(numSpaces + message.length());
        for (int i = 0; i < numSpaces; i++) {
            aBuffer.append(" ");
        }
        Debug.debugOut(aBuffer + message, 3);
    }

    /**
     * Traverse the atom tree for debugging purposes.
     */
    protected static void traverseAtomTree(int level, Atom atom, AtomContainer atomCont) {
        try {
            if (atom != null) {
                int newLevel = level + 2;
                Atom nextAtom = new Atom(0);
                int currentSibling = 0;

                while (nextAtom != null) {
                    debugOut(newLevel, "");
                    // Starting from Atom(0) fetches the first child. A null result ends the
                    // sibling loop.
                    nextAtom = atomCont.nextChildAnyType(atom, nextAtom);
                    if (nextAtom != null) {
                        debugOut(newLevel, "At sibling number " + currentSibling + "...");
                        debugOut(newLevel, "atom info ==> " + getAtomInfo(nextAtom, atomCont));

                        AtomData atomData = null;
                        try {
                            atomData = atomCont.getAtomData(nextAtom);
                            try {
                                debugOut(newLevel, "getCString(): " + atomData.getCString(0));
                            }
                            catch (Exception e) {  }
                            try {
                                debugOut(newLevel, "getPString(): " + atomData.getPString(0));
                            }
                            catch (Exception e) {  }
                            try {
                                debugOut(newLevel, "getShort()  : " + atomData.getShort(0));
                            }
                            catch (Exception e) {  }
                            try {
                                debugOut(newLevel, "getInt()    : " + atomData.getInt(0));
                            }
                            catch (Exception e) {  }
                            try {
                                debugOut(newLevel, "getLong()   : " + atomData.getLong(0));
                            }
                            catch (Exception e) {  }
                            try {
                                debugOut(newLevel, "getFloat()  : " + atomData.getFloat(0));
                            }
                            catch (Exception e) {  }
                            try {
                                debugOut(newLevel, "getDouble() : " + atomData.getDouble(0));
                            }
                            catch (Exception e) {  }
                        }
                        catch (StdQTException e) {
                            debugOut(newLevel, "Not a leaf node, " + "exploring children...");

                            // Continue traversing lower level atoms.
                            traverseAtomTree(newLevel, nextAtom, atomCont);
                        }
                    }
                    currentSibling++;
                }
                debugOut(newLevel, "No more siblings, go back up the tree...");
            }
        }
        catch (Exception e) {
            debugOut("Exception in traverseAtomTree(): " + e);
        }
    }

    /**
     * Parses the QTVR atoms looking for the URL associated with a particular
     * hot spot.
     *
     * @return String - The URL string.
     */
    protected static String extractHotSpotUrl(int hotSpotID, AtomContainer atomCont) {
        // Follows the path: hot spot parent (ID 1), then the hot spot with hotSpotID, then its URL
        // atom (ID 1). The C string is tried first, and the Pascal string if that is null or
        // empty. Any failure returns null.
        try {
            int level = 0;
            debugOut("Traversing atom tree in search of URL for hotSpotID: " + hotSpotID);
            // 'hspa': hot spot parent atom
            Atom hotSpotParent = atomCont.findChildByID_Atom(new Atom(0), 1752395873, 1);
            debugOut(level, "hotSpotParent: " + getAtomInfo(hotSpotParent, atomCont));
            level += 2;

            // 'hots': hot spot atom
            Atom hotSpotAtom = atomCont.findChildByID_Atom(hotSpotParent, 1752134771,
                hotSpotID);
            debugOut(level, "hotSpotAtom: " + getAtomInfo(hotSpotAtom, atomCont));
            level += 2;

            // 'url ': hot spot URL atom
            Atom hotSpotUrl = atomCont.findChildByID_Atom(hotSpotAtom, 1970433056, 1);
            debugOut(level, "hotSpotUrl: " + getAtomInfo(hotSpotUrl, atomCont));

            AtomData atomData = atomCont.getAtomData(hotSpotUrl);
            String url = atomData.getCString(0);
            if (url == null || url.length() == 0) {
                url = atomData.getPString(0);
            }
            debugOut(level, "url: " + url);
            return url;
        }
        catch (Exception e) {
            debugOut("Exception in extractHotSpotUrl(): " + e);
            return null;
        }
    }

    /**
     * Debugging support for generating a simple string with information
     * about an atom.
     *
     * @param atom    The atom to get info about.
     * @param atomCont    The atomContainer where the atom reside.
     *
     * @return    A string representing the atom info.
     */
    protected static String getAtomInfo(Atom atom, AtomContainer atomCont) {
        // Returns an empty string when atom or atomCont is null, or when reading the atom fails.
        String atomInfo = "";
        try {
            if (atom != null && atomCont != null) {
                int atomType = atomCont.getAtomType(atom);
                atomInfo = "type: " + QTUtils.fromOSType(atomType) + " (0x"
                    + Integer.toHexString(atomType) + ")" + ", id: "
                    + atomCont.getAtomID(atom);
            }
        }
        catch (Exception e) {
            debugOut("Exception in getAtomInfo(): " + e);
        }
        return atomInfo;
    }

    /**
     * Creates a player for the given media file.
     *
     * @param imageFile the media file to play
     */
    public QuickTimeMediaPlayer(ImageFile imageFile, long imageID, CollectionKey collectionKey) {
        this.imageFile = imageFile;
        this.imageID = imageID;

        institutionID = collectionKey.getInstitutionID();
        collectionID = collectionKey.getCollectionID();
        vcID = collectionKey.getVCID();

        this.collectionKey = collectionKey;

        // Registers this player as the QuickTime runtime exception handler, so exceptionOccurred
        // receives QuickTime runtime errors. collectionKey must not be null.
        QTRuntimeException.registerHandler(this);
    }

    public void exceptionOccurred(QTRuntimeException e, Object eGenerator, String methodName,
        boolean unrecoverable)
    {
        debugOut("Runtime exception occurred: " + e + "\neGenerator: " + eGenerator
            + "\nmethodName: " + methodName + "\nunrecoverable: " + unrecoverable);
        // Recoverable errors are only logged. For unrecoverable ones, load listeners are notified
        // before the rethrow, so they learn of the failure even though the exception propagates.
        if (unrecoverable) {
            mediaFileLoadFailed();
            throw new QTRuntimeException(e);
        }
    }

    /**
     * A QT callback method used during initial node selection.
     */
    public int execute(QTVRInstance vrInstance, int nodeID) {
        try {
            debugOut("Entering a QTVR node, nodeID: " + nodeID, 3);
        }
        catch (Exception e) {
            debugOut("Exception in QTVREnteringNode.execute(): " + e);
        }
        return 0;
    }

    /**
     * A QT callback method used to handle mouse over hot spots.
     */
    public int execute(QTVRInstance vrInstance, int hotSpotID, int eventType) {
        // Events are queued to callBackHandler so this QuickTime callback returns quickly. Nothing
        // is queued until callbacks are enabled and both the listener and the handler exist. Only
        // eventType 2 gives mouseIsOver false; 0, 1 and any other value give true.
        try {
            if (callBacksEnabled && qtvrListener != null && callBackHandler != null) {
                // Handle this event asynchronously.
                boolean mouseIsOver = true;
                if (eventType == 0) { // QTVR.kMouseNoOverHotSpot
                    //  User just moved out of a hot spot.
                    mouseIsOver = true;
                }
                else if (eventType == 1) { // kMouseEnterHotSpot
                    //  User just moved into a hot spot.
                    mouseIsOver = true;
                }
                else if (eventType == 2) { // kMouseWithinHotSpot
                    //  User has moved the mouse within the bounds of a hot spot
                    //  that they were already in.  Not intersting.
                    mouseIsOver = false;
                }
                callBackHandler.addEvent(new MouseOverHotSpotEvent(hotSpotID, mouseIsOver));
            }
        }
        catch (Exception e) {
            debugOut("Exception in QTMouseOverHotSpot.execute(): " + e);
        }
        return 0;
    }

    /**
     * A QT callback method used when leaving a node; notifies the listener
     * of the node being entered.
     */
    public int execute(QTVRInstance vrInstance, int fromNodeID, int toNodeID, boolean[] cancel) {
        // Records the node move before notifying. The notifier thread reads the currentNodeID
        // field when it runs, not the toNodeID captured here, so if another move happens before it
        // runs, the newer node is reported. The cancel array is never written, so the move always
        // proceeds.
        try {
            if (callBacksEnabled) {
                this.previousNodeID = fromNodeID;
                this.currentNodeID = toNodeID;

                // Notify the listener asynchronously.
                Runnable nodeNotifier = new Runnable()
                {
                    public void run()
                    {
                        try {
                            if (qtvrListener != null) {
                                qtvrListener.nodeEntered(currentNodeID);
                            }
                        }
                        catch (Exception e) {
                            debugOut("Exception while calling qtvrListener.nodeEntered(): " + e);
                        }
                    }
                };
                new Thread(nodeNotifier).start();
                debugOut("Leaving a QTVR node, from node: " + fromNodeID + ", to node: " + toNodeID, 3);
            }
        }
        catch (Exception e) {
            debugOut("Exception in QTVRLeavingNode.execute(): " + e);
        }
        return 0;
    }

    /**
     * A QT callback method called when imaging is complete.
     */
    public int execute(QTVRInstance vrInstance, QDGraphics qdg) {
        try {
            debugOut("Imaging complete", 3);
        }
        catch (Exception e) {
            debugOut("Exception in QTVRImagingComplete.execute(): " + e);
        }
        return 0;
    }

    /**
     * A QT callback method used to respond to and intercept VR tasks.
     */
    public boolean execute(QTVRInstance vrInstance, QTVRInterceptRecord iRecord) {

        // Returning true means this method handled the request and QuickTime does nothing further;
        // returning false hands it back to QuickTime. Until the loader thread enables callbacks,
        // every intercepted request is swallowed.
        if (!callBacksEnabled) {
            return true;
        }

        String casename = "<unknown>";

        // Only the hot spot trigger selector is installed in createNewMovieFromURL. The other
        // cases pass the request straight on through callInterceptedProc and just record what they
        // saw for the log.
        try {
            int selector = iRecord.getSelector();
            String infoString = "";

            switch (selector) {
                case 8192: {  // QTVR.kSetPanAngleSelector
                    casename = "SetPanAngleSelector";
                    float pan = iRecord.getAngle();
                    infoString = "panAngle: " + pan;
                    vrInstance.callInterceptedProc(iRecord);
                    break;
                }
                case 8193: {  // QTVR.kSetTiltAngleSelector

                    casename = "SetTiltAngleSelector";
                    float tilt = iRecord.getAngle();
                    infoString = "tiltAngle: " + tilt;
                    vrInstance.callInterceptedProc(iRecord);
                    break;
                }
                case 8194: {     // QTVR.kSetFieldOfViewSelector

                    casename = "SetFieldOfViewSelector";
                    float fovAngle = iRecord.getFieldOfView();
                    infoString = "fieldOfView: " + fovAngle;
                    vrInstance.callInterceptedProc(iRecord);
                    break;
                }
                case 8195: {  // QTVR.kSetViewCenterSelector

                    casename = "SetViewCenterSelector";
                    QDPoint center = iRecord.getViewCenter();
                    infoString = "viewCenter: " + center;
                    vrInstance.callInterceptedProc(iRecord);
                    break;
                }
                case 8196: {  // QTVR.kMouseEnterSelector
                    casename = "MouseEnterSelector";
                    vrInstance.callInterceptedProc(iRecord);
                    break;
                }
                case 8197: {  // QTVR.kMouseWithinSelector

                    casename = "MouseWithinSelector";
                    vrInstance.callInterceptedProc(iRecord);
                    break;
                }
                case 8198: {  // QTVR.kMouseLeaveSelector

                    casename = "MouseLeaveSelector";
                    vrInstance.callInterceptedProc(iRecord);
                    break;
                }
                case 8199: {  // QTVR.kMouseDownSelector

                    casename = "MouseDownSelector";
                    vrInstance.callInterceptedProc(iRecord);
                    break;
                }
                case 8200: {  // QTVR.kMouseStillDownSelector

                    casename = "MouseStillDownSelector";
                    vrInstance.callInterceptedProc(iRecord);
                    break;
                }
                case 8201: {  // QTVR.kMouseUpSelector

                    casename = "MouseUpSelector";
                    vrInstance.callInterceptedProc(iRecord);
                    break;
                }
                case 8202: {  // QTVR.kTriggerHotSpotSelector

                    casename = "TriggerHotSpotSelector";
                    int hotSpotID;

                    // Call getHotSpotID synchronously.
                    synchronized (qtvrInstance) {
                        hotSpotID = iRecord.getHotSpotID();
                    }

                    infoString = "hotSpotID: " + hotSpotID;
                    // An Insight hot spot is queued to the callback thread, and the method returns
                    // true so QuickTime does not act on it. Any other hot spot returns false at
                    // once, so QuickTime handles it and nothing is logged.
                    if (qtvrListener.isInsightHotSpot(hotSpotID)) {
                        // Insight handles this hot spot, so QuickTime doesn't.
                    }
                    else {
                        debugOut("Let QuickTime handle it.", 3);

                        return false;
                    }

                    if (callBackHandler != null) {
                        callBackHandler.addEvent(new HotSpotActivatedEvent(hotSpotID));
                    }
                    break;
                }
                case 8203: {  // QTVR.kGetHotSpotTypeSelector

                    casename = "GetHotSpotTypeSelector";
                    int hotSpotID;

                    // Call getHotSpotID synchronously.
                    synchronized (qtvrInstance) {
                        hotSpotID = iRecord.getHotSpotID();
                    }

                    int hotSpotType = iRecord.getHotSpotType();
                    String hotSpotTypeStr = QTUtils.fromOSType(hotSpotType);
                    infoString = "hotSpotID: " + hotSpotID + ", hotSpotType: " + hotSpotType
                        + ", hotSpotTypeString: " + hotSpotTypeStr;
                    vrInstance.callInterceptedProc(iRecord);
                    break;
                }
            }
            debugOut("Intercepted " + casename);
            debugOut("     info ==> " + infoString);
        }
        catch (Exception e) {
            // After an exception the method still returns true, so the intercepted request is not
            // passed on to QuickTime.
            debugOut("Exception handling case " + casename + ": "
                + InsightUtilities.getStackTrace(e));
        }
        return true;
    }

   /**
    * Return a list of Hot Spot URLs for the specified object.  This assumes
    * that the displayed object is the current QuickTime node.
    *
    * @return Vector - A vector of hot spot URLs.
    */
   public Vector getHotSpotUrls() {
       // Uses the current node. qtvrInstance must be non-null here, because it is dereferenced
       // before the null check in the overload.
       return getHotSpotUrls(qtvrInstance, qtvrInstance.getCurrentNodeID());
   }

   /**
    * Return a list of Hot Spot URLs for the specified node.
    *
    * @return Vector - A vector of hot spot URLs.
    */
   public Vector getHotSpotUrls(QTVRInstance node, int nodeID) {
       try {
           if (node == null) {
               return null;
           }
           Vector hotSpotUrls = new Vector();
           AtomContainer currentInfo = null;
           try {
               currentInfo = node.getNodeInfo(nodeID);
           }
           catch (QTVRException qe) {
               debugOut("Unable to locate a hotSpotUrl: " + qe);
               return hotSpotUrls;
           }

           int level = 0;

           debugOut("Traversing atom tree to generate hot spot list.");
           // 'hspa': hot spot parent atom
           Atom hotSpotParent = currentInfo.findChildByID_Atom(new Atom(0),
               1752395873, 1);
           debugOut(level, "hotSpotParent: " + getAtomInfo(hotSpotParent, currentInfo));
           level += 2;

           Atom hotSpotAtom = new Atom(0);
           // nextChildAnyType returns null after the last child, which ends the loop.
           while (hotSpotAtom != null) {
               hotSpotAtom = currentInfo.nextChildAnyType(hotSpotParent,
                   hotSpotAtom);
               debugOut(level, "hotSpotAtom: " + getAtomInfo(hotSpotAtom, currentInfo));
               if (hotSpotAtom != null) {
                   // 'hots': hot spot atom
                   if (currentInfo.getAtomType(hotSpotAtom)
                       == 1752134771)
                   {
                       int hotSpotID = currentInfo.getAtomID(hotSpotAtom);
                       // 'url ': URL hot spot type
                       if (node.getHotSpotType(hotSpotID) == 1970433056) {
                           debugOut("It is a URL hot spot, let's extract the URL.", 3);
                           try {
                               // extractHotSpotUrl returns null on failure. The startsWith call
                               // then throws, and the inner catch skips just that hot spot.
                               String aUrlString = extractHotSpotUrl(hotSpotID, currentInfo);
                               if (aUrlString.startsWith("insight://")) {
                                   HotSpotUrl aHotSpotUrl = new HotSpotUrl(aUrlString);
                                   aHotSpotUrl.setHotSpotID(hotSpotID);
                                   hotSpotUrls.addElement(aHotSpotUrl);
                               }
                           }
                           catch (Exception e) { }
                       }
                   }
               }
           }
           return hotSpotUrls;
       }
       catch (Exception e) {
           debugOut("Exception in getHotSpotUrls():\n" + InsightUtilities.getStackTrace(e));
           return null;
       }
   }

   /**
    * Returns a list of IDs for the nodes that are contained within
    * this panoramic (QTVR) object.
    *
    * @return Vector - A vector of nodeID objects (Integers).
    */
   public Vector getNodeList() {
       return getNodeList(qtvrInstance);
   }

   /**
    * Returns a list of IDs for the nodes that are contained within
    * this panoramic (QTVR) object.
    *
    * @return Vector - A vector of nodeID objects (Integers).
    */
   public Vector getNodeList(QTVRInstance qtvrInstance) {
       // The parameter shadows the field, so this works on whichever instance is passed. It
       // returns null when that instance is null or on any error.
       try {
           if (qtvrInstance == null) {
               return null;
           }
           AtomContainer vrWorld = qtvrInstance.getVRWorld();
           Vector nodeList = new Vector();

           int level = 0;
           debugOut("Traversing atom tree to generate node list.");
           // 'vrnp': node parent atom
           Atom nodeParent = vrWorld.findChildByID_Atom(new Atom(0),
               1987210864, 1);
           debugOut(level, "nodeParent: " + getAtomInfo(nodeParent, vrWorld));
           level += 2;

           Atom nodeIDAtom = new Atom(0);
           // Only children of the node parent whose type is the node ID atom are listed, each as
           // an Integer ID.
           while (nodeIDAtom != null) {
               nodeIDAtom = vrWorld.nextChildAnyType(nodeParent, nodeIDAtom);
               debugOut(level, "nodeIDAtom: " + getAtomInfo(nodeIDAtom, vrWorld));
               if(nodeIDAtom != null) {
                   // 'vrni': node ID atom
                   if (vrWorld.getAtomType(nodeIDAtom) == 1987210857) {
                       nodeList.addElement(new Integer(vrWorld.getAtomID(nodeIDAtom)));
                   }
               }
           }
           return nodeList;
       }
       catch (Exception e) {
           debugOut("Exception in getNodeList(): " + e);
           return null;
       }
   }

   /**
    * Set the QtvrListener associated with this player.  This is the object that
    * gets notified when QTVR-specific events occur.
    *
    * @param qtvrListener - A listener that can respond to QTVR-specific events.
    */
    public void setQtvrListener(QtvrListener qtvrListener) {
        // The callback handler is created only once and is bound to the first non-null listener. A
        // later listener is stored here but is not passed to the handler, and setting null does
        // not stop it.
        this.qtvrListener = qtvrListener;

        // Go ahead and create the callback handler now that we know
        // we'll be needing it.
        if (callBackHandler == null && this.qtvrListener != null) {
            debugOut("Starting callBackHandler");
            callBackHandler = new QuickTimeCallBackHandler(this.qtvrListener);
            callBackHandler.start();
        }
    }

    /**
    * Registers a MediaFileLoadListener that will be called back if the MediaFileLoader
    * is unable to download the underlying media file.  This is used to communicate
    * download progress, failure and success to listeners.
    *
    * @param mediaLoadListener The MediaFileLoadListener that is to be called for download
    * events.
    * @see com.talrabex.insight.client.media.MediaFileLoader
    */
    public void addMediaFileLoadListener(MediaFileLoadListener mediaLoadListener) {
        if (!mediaFileLoadListeners.contains(mediaLoadListener)) {
            mediaFileLoadListeners.addElement(mediaLoadListener);
        }
    }

    /**
     * Registers a MediaRealizationListener that will be called back when this
     * media object has been realized.
     */
    public void addMediaRealizationListener(MediaRealizationListener mediaRealizationListener) {
        if (!mediaRealizationListeners.contains(mediaRealizationListener)) {
            mediaRealizationListeners.addElement(mediaRealizationListener);
        }
    }

    /**
     * Registers a MediaTimeListener that will be called back whenever a change in
     * media time occurs.
     */
    public void addMediaTimeListener(MediaTimeListener mediaTimeListener) {
        if (!mediaTimeListeners.contains(mediaTimeListener)) {
            mediaTimeListeners.addElement(mediaTimeListener);
        }
    }

    /**
    * Checks if the startLoading method has been called.
    *
    * @return If this resource has been started.
    * @see #startLoading
    */
    public boolean isLoadStarted() {
        return loadStarted;
    }


    /**
    * Start downloading the underlying resources.
    */
    public void startLoading() {
        try {
            // Nothing is downloaded first. The secure URL goes straight to mediaFileLoadComplete,
            // so QuickTime reads the media from the URL itself. loadStarted becomes true even if
            // this fails.
            URL secureURL =  SecureMediaURL.getSecureImageURL(imageFile, this);
            debugOut ("=========ticket for quicktime " + secureURL.toExternalForm());
            cacheWhenFullyLoaded = true;
            mediaFileLoadComplete(secureURL);
        }
        catch (Exception e) {
            debugOut("Error in startLoading(): " + InsightUtilities.getStackTrace(e));
        }
        loadStarted = true;
    }


   /**
    * Returns an AWT component that renders the movie.
    *
    * @return Component the visual component for rendering this resource
    */
    public Component getVisualComponent() {
        return qtCanvas;
    }

    public Component createVisualComponent() {
        // Builds a new MovieController each time, replacing the field. Returns null if QuickTime
        // throws.
        qtCanvas = null;
        try {
            movieController = new MovieController(movie);
            qtCanvas = QTFactory.makeQTComponent(movieController).asComponent();
        }
        catch (QTException e) {
            e.printStackTrace();
        }
        return qtCanvas;
    }

    /**
    * Returns the preferred size of the visual component.
    *
    * @return The size of the visual component
    */
    public Dimension getMediaSize() {
        // Requires the visual component to exist; before a movie is created qtCanvas is null.
        return qtCanvas.getPreferredSize();
    }

    /** Tells this player whether or not it is the player that is currently in the foreground
    * so that it can act accordingly (report the media time, for example).
    *
    * @param active If this player is active.
    */
    public void setActive(boolean active) {
        if (active == true && mediaTimeReporter != null) {
            mediaTimeReporter.reportToMediaTimeListeners();
        }
    }

    /**
    * Starts playing the underlying media, not neccessairly starting at the beginning.
    */
    public void start() {
        try {
            // Each start stops the previous time reporter after one last report, then starts a
            // fresh one, so only one reporter is told it is still needed. Exceptions, such as no
            // controller before loading, are ignored.
            movieController.play(1);
            if (mediaTimeReporter!=null) {
                mediaTimeReporter.setStillNeeded(false);
                mediaTimeReporter.reportToMediaTimeListeners();
            }
            mediaTimeReporter = new MediaTimeReporter(this, mediaTimeListeners);
            mediaTimeReporter.start();
        }
        catch (Exception e) { }
    }

    /**
    * Stops the playback of the underlying render.
    */
    public void stop() {
        try {
            movieController.play(0);
            if (mediaTimeReporter!=null) {
                mediaTimeReporter.setStillNeeded(false);
            }
        }
        catch (Exception e) { }
    }

    /**
    * Either start or stop depending on the state of the playback.
    */
    public void pause() {
        try {
            // A play rate of zero or less means stopped, so this call toggles between playing and
            // stopped.
            if (movieController.getPlayRate() <= 0) {
                start();
            } else {
                stop();
            }
        }
        catch (Exception e) { }
    }

    /**
    * Stops the playback of the underlying render and deallocates unneccisary
    * resources.
    */
    public void close() {
        debugOut("Closing.");
        // VR callbacks are removed before the QuickTime session closes. continueLoading is cleared
        // even when there is no movie, so the loader loop stops at its next check.
        if (QTSession.isInitialized() && movie != null) {
            try {
                stop();
                // Remove any callBack handlers instlled for VR.
                if (qtvrInstance != null) {
                    try {
                        qtvrInstance.removeLeavingNodeProc();
                        qtvrInstance.removeInterceptProc(8202); // QTVR.kTriggerHotSpotSelector
                        qtvrInstance.removeMouseOverHotSpotProc();
                    }
                    catch (Exception e) { }
                }
                QTSession.close();
            }
            catch (Exception e) { }
        }
        continueLoading = false;
    }

    /**
    * Begins at the first frame of the underlying resource.
    */
    public void firstFrame() {
        try {
            if (movie != null) {
                movie.goToBeginning();
                if (mediaTimeReporter!=null) {
                    mediaTimeReporter.reportToMediaTimeListeners();
                }
            }
        }
        catch (Exception e) { }
    }

    /** Goes to last frame of the underlying resource.
    */
    public void lastFrame() {
       try {
            if (movie != null) {
                movie.goToEnd();
                if (mediaTimeReporter!=null) {
                   mediaTimeReporter.reportToMediaTimeListeners();
                }
            }
        }
        catch (Exception e) { }
    }

    /**
     * Go back 50 time units in the media playback.
    */
    public void frameBack() {
        try {
            if (movie != null) {
                // The step is 50 units of the movie's own time scale, not a frame. At a time scale
                // of 600 that is 1/12 of a second. The result is not clamped here.
                movie.setTimeValue(movie.getTime() - 50);
                if (mediaTimeReporter!=null) {
                    mediaTimeReporter.reportTimeToMediaTimeListeners();
                }
            }
        }
        catch (Exception e) { }
    }

    /** Advances the media playback by 50 time units.
    */
    public void frameForward() {
        try {
            if (movie != null) {
                movie.setTimeValue(movie.getTime() + 50);
                if (mediaTimeReporter!=null) {
                    mediaTimeReporter.reportTimeToMediaTimeListeners();
                }
            }
        }
        catch (Exception e) { }
    }

    /** Returns the mediaTime.
    *
    * @return the Time object.
    */
    public Time getMediaTime() {
        double activeTime = 0;
        try {
            if (QTSession.isInitialized() && movie!=null) {
                // Converts movie time units to seconds. For example, 1200 at a time scale of 600
                // is 2.0 seconds. Returns zero when there is no movie or session.
                activeTime = movie.getTime() / (double)movie.getTimeScale();
            }
            // Give the movie time to process.
            movie.task(1000);
        }
        catch (Exception e) { }

        return new Time(activeTime);
    }

    /** Sets the active position of the player.
    *
    * @param mediaTime The time to move to.
    */
    public void setMediaTime(Time mediaTime) {
        try {
            if (QTSession.isInitialized() && movie != null) {
                int totalTime = movie.getDuration();
                int timeScale = movie.getTimeScale();
                // Converts seconds to movie units. For example, 2.5 seconds at a time scale of 600
                // is 1500. Values past the duration are clamped to it; playback is stopped before
                // the move.
                int timeToGoTo = (int)(mediaTime.getSeconds() * timeScale);
                if (timeToGoTo > totalTime) {
                    timeToGoTo = totalTime;
                }
                stop();
                movie.setTimeValue(timeToGoTo);
                if (mediaTimeReporter!=null) {
                    mediaTimeReporter.reportTimeToMediaTimeListeners();
                }
            }
        }
        catch (Exception e) {
            debugOut("Exception in setMediaTime(): " + e);
        }
    }


    /** Gets the duration of the media as a Time object.
    *
    * @return The duration of the media, or zero length is unknown.
    */
    public Time getDuration() {
        double duration = 0;
        try {
            if (QTSession.isInitialized() && movie != null) {
                // Duration in seconds, for example 6000 units at 600 is 10.0; zero when unknown.
                duration = movie.getDuration() / (double)movie.getTimeScale();
            }
        }
        catch (Exception e) { }
        return new Time(duration);
    }

    /** Gets the current playback volume level.
    */
    public float getVolumeLevel() {
        float volLevel = 0;
        try {
            // Returns -1 when there is no movie or no audio track. Callers can use that to tell
            // "no audio" apart from a real volume of zero.
            if (movie != null && hasAudio) {
                volLevel = movie.getVolume();
            }
            else {
                volLevel = -1;
            }
        }
        catch (Exception e) { }
        return volLevel;
    }

    /** Increments volume level by 1/10
    */
    public void incrementVolumeLevel() {
        try {
            if (hasAudio == true) {
                float curVol = movie.getVolume();
                // Steps by 0.1 and clamps at 1.0, so 0.95 becomes 1.0. Nothing happens for movies
                // without audio.
                if (curVol + 0.1f <= 1.0f) {
                   movie.setVolume(curVol + 0.1f);
                } else {
                    movie.setVolume(1.0f);
                }
                if (mediaTimeReporter!=null) {
                    mediaTimeReporter.reportVolumeToMediaTimeListeners();
                }
            }
        }
        catch (Exception e) { }
    }

    /** Decrements volume level by 1/10.
    */
    public void decrementVolumeLevel() {
        try {
            if (hasAudio == true) {
                float curVol = movie.getVolume();
                // Steps by 0.1 and clamps at 0.0, so 0.05 becomes 0.0.
                if (curVol - 0.1f >= 0.0f) {
                    movie.setVolume(curVol - 0.1f);
                } else {
                    movie.setVolume(0.0f);
                }
                if (mediaTimeReporter!=null) {
                    mediaTimeReporter.reportVolumeToMediaTimeListeners();
                }
            }
        }
        catch (Exception e) { }
    }

    /**
     * Jump back to the previous pan node.
    */
    public void jumpBack() {
        try {
            // previousNodeID is -1 until a node has been left with callbacks enabled.
            try
            {
                if (qtvrInstance != null) {
                    qtvrInstance.goToNodeID(previousNodeID);
                }
            }
            catch (QTVRException qe)
            {
                // This one error code is logged as having no previous node. Any other
                // QTVRException is rethrown and logged by the outer catch.
                if (qe.errorCode() == -30544)
                {
                    debugOut("There is no previous node to jump back to.", 3);
                }
                else
                {
                    throw (qe);
                }
            }
        }
        catch (Exception e) {
            debugOut("Exception in jumpBack(): " + e);
        }
    }

    /**
     * Increase the current player zoom level.
    */
    public void zoomIn() {
        try {
            if (qtvrInstance != null) {
                float fieldOfView = qtvrInstance.getFieldOfView();
                // Narrows the view by 5 degrees. If the result would go below zero, the current
                // value is kept; for example, 3 stays 3 instead of becoming -2.
                float newFieldOfView = fieldOfView - 5.0f;
                if (newFieldOfView < 0.0f) {
                    newFieldOfView = fieldOfView;
                }
                qtvrInstance.setFieldOfView(newFieldOfView);
            }
        }
        catch (Exception e) { }
    }

    /**
     * Decrease the current player zoom level.
    */
    public void zoomOut() {
        try {
            if (qtvrInstance != null) {
                float fieldOfView = qtvrInstance.getFieldOfView();
                // Widens the view by 5 degrees, keeping the current value if the result would pass
                // 360.
                float newFieldOfView = fieldOfView + 5.0f;
                if (newFieldOfView > 360.0f) {
                    newFieldOfView = fieldOfView;
                }
                qtvrInstance.setFieldOfView(newFieldOfView);
            }
        }
        catch (Exception e) { }
    }

    /**
     * Paints the visible hot spots on the player.
    */
    public void showHotSpots() {
        debugOut("in showHotSpots()", 3);
        try
        {
            // The hot spot methods are called through reflection.
            QDGraphics qdg         = QDGraphics.fromMovie(movie);
            // The methods are looked up by name at run time. If QuickTime lacks them, the
            // exception is logged instead of failing the build.
            int[]      hotSpotIDs  = (int[])qtvrInstance.getClass().getMethod("getVisibleHotSpots").invoke(qtvrInstance);

            for (int i = 0; i < hotSpotIDs.length; i++) {
                qdg.setForeColor(QDColor.yellow);
                Region hotSpotRgn = (Region)qtvrInstance.getClass().getMethod("getHotSpotRegion", new Class[] {int.class}).invoke(qtvrInstance, new Integer(hotSpotIDs[i]));
                qdg.paintRgn(hotSpotRgn);
            }
        }
        catch (Exception exc)
        {
            debugOut("Exception in showHotSpots(): " + exc);
        }
    }

    /**
     * Returns true if this player is displaying ImageObjectType data.
     */
    public boolean isObjectType() {
        // Compares the current node's type with the object node type; false when there is no VR
        // instance.
        if (qtvrInstance != null) {
            // 'obje': object node type
            return qtvrInstance.getNodeType(qtvrInstance.getCurrentNodeID()) == 1868720741;
        } else {
            return false;
        }
    }

    /**
     * Returns true if this player is displaying PanoramaType data.
     */
    public boolean isPanoramaType() {
        if (qtvrInstance != null) {
            // 'pano': panorama node type
            return qtvrInstance.getNodeType(qtvrInstance.getCurrentNodeID()) == 1885433455;
        } else {
            return false;
        }
    }

    /**
    * Creates a new QTMovie instance using the provided URL as its resource locator.
    *
    * @param newUrl the URL to create the movie from.
    */
    protected void createNewMovieFromURL(String newUrl)
    {
        try {

                QTSession.open();
                movie = Movie.fromDataRef(new DataRef(newUrl), 1);
                movieController = new MovieController(movie);
                movieController.setKeysEnabled(true);
                movieController.setLooping(false);
                qtCanvas = createVisualComponent();
                movie.setActive(true);
                movieController.activate();
                qtCanvas.setVisible(true);

                // Determine if this movie is a panoramic (QTVR) object.
                // Create a QTVRInstance and set up any mouse over hot spot callbacks.
                try {
                    // A failure to initialize VR is only logged. The movie still plays; it just
                    // gets no QTVRInstance if no VR track is found.
                    QTSession.initializeVR();
                }
                catch (Exception e) {
                    debugOut("Exception while attempting to initialize QTVR: " + e);
                }

                try {
                    debugOut("Is QTVR available: " + QTSession.isQTVRAvailable()
                        + ", initialized: " + QTSession.isVRInitialized(), 3);
                }
                catch (Exception e) {
                    debugOut("Exception while probing for QTVR availability: " + e);
                }

                try {
                    // 'ears': audio characteristic
                    Track audTrack = movie.getIndTrackType(1, 1700885107, 2);
                    if (audTrack != null) {
                        hasAudio = true;
                    } else {
                        hasAudio = false;
                    }

                    try {
                        // Try to get the QTVR track.
                        Track qtvrTrack = null;
                        int trackCount = movie.getTrackCount();
                        // Track indices are 1-based. Takes the first track that yields a QTVR
                        // track; exceptions from non-VR tracks are ignored.
                        for (int i = 1; i <= trackCount; i++) {
                            movie.getTrack(i);
                            try {
                                qtvrTrack = movie.getQTVRTrack(i);
                            }
                            catch (Exception e) { }
                            if (qtvrTrack != null) {
                                break;
                            }
                        }
                        if (qtvrTrack != null) {
                            debugOut("Found a VR track: " + qtvrTrack, 3);
                            // Create the QTVR instance.
                            qtvrInstance = new QTVRInstance(qtvrTrack, movieController);
                            // Registers this object for mouse-over, leaving-node and hot spot
                            // trigger callbacks. close() removes the same three.
                            if (qtvrInstance != null) {
                                // Set up mouse over hot spot, leaving node and hot spot trigger callbacks.
                                qtvrInstance.setMouseOverHotSpotProc(this, 0);
                                qtvrInstance.setLeavingNodeProc(this, 0);
                                qtvrInstance.installInterceptProc(8202, this, 0); // QTVR.kTriggerHotSpotSelector
                            }
                        } else {
                            debugOut("Did not find a VR track.", 3);
                        }
                    }
                    catch (Exception e) {
                        debugOut("Exception while trying to get QTVR track: " + e);
                    }

                    if(hasAudio) {
                    }
                    // Every movie starts at half volume, whether or not it has audio.
                    movie.setVolume((float)0.5);
                }
                catch(Exception e) {
                    // We either don't have the codec to support this movie or we don't have QTJ.
                    QTSession.close();
                    debugOut("Exception in createNewMovieFromURL: " + e);
                    debugOut("Launch QTVR using Browser");
                    InsightHelper.launchBrowser(newUrl);
                    mediaFileLoadFailed();
                    return;
                }

            // Start a thread to monitor loading of the movie content.
            Runnable movieLoader = new Runnable()
            {
                 public void run()
                 {
                    int totalTime = 0;
                    int loadedTime = 0;
                    try
                    {
                        totalTime = movie.getDuration();
                        long startTime = System.currentTimeMillis();
                        try
                        {
                            // Progress is passed in movie time units, not bytes. For example, 3000
                            // loaded of a 6000 duration is reported as (3000, 6000), which is
                            // half.
                            while (continueLoading && loadedTime < totalTime)
                            {
                                    Thread.sleep(1000);
                                    loadedTime = movie.maxLoadedTimeInMovie();
                                    Debug.debugOutStay("qt download progress: " + loadedTime + ", duration: " + totalTime + "\r", 3);
                                    setMediaLoadProgress(loadedTime, totalTime);
                                    movie.task(10);
                            }
                        } catch (Exception e) { debugOut("Exception monitoring load progress: " + e);}

                        // Reports completion as 100 of 100 even when the loop ended because of
                        // close() or an exception.
                        setMediaLoadProgress(100, 100);
                        debugOut("Time taken to load QT movie: " + (System.currentTimeMillis()-startTime), 3);

                        // Now that the movie is loaded, turn on the callbacks.
                        enableCallBacks();
                        if (qtvrInstance != null && qtvrListener != null) {
                            qtvrListener.nodeEntered(qtvrInstance.getCurrentNodeID());
                        }
                    }
                    catch (Exception ignored) {}

                }
            };

            // Start the movie loader thread.
            new Thread(movieLoader, "QTMediaPlayer loader").start();

            // Realization listeners are told right after the loader thread starts, before loading
            // has finished.
            for(int i = 0; i < mediaRealizationListeners.size(); i++) {
                ((MediaRealizationListener)mediaRealizationListeners.elementAt(i)).realizationComplete();
            }

        }
        catch(Exception e) {
            QTSession.close();
            debugOut("Exception in createNewMovieFromURL: " + e);
            debugOut("Launch Media using Browser");
            InsightHelper.launchBrowser(newUrl);
            close();
            mediaFileLoadFailed();
        }

    }

    protected void enableCallBacks()
    {
        // This is one-way; nothing in this class switches callbacks off again.
        this.callBacksEnabled = true;
    }

    protected void cacheToDisk(Movie cacheMovie)
    {
        // Cleared first, so a failure below does not cause another attempt.
        cacheWhenFullyLoaded = false;
        try
        {
            String fileToWrite = MediaFileCache.generateFilename(imageFile.mediaType,
                imageFile.resolution, "" + this.imageID, imageFile.format,
                this.institutionID, this.collectionID, imageFile.URL.toString());

            debugOut("cacheFileName: " + fileToWrite);

            File cacheFile = new File(MediaFileCache.cacheDirectory + File.separator + fileToWrite);
            URLConnection urlConn = InsightUtilities.getUrl(imageFile.URL).openConnection();
            urlConn.connect();
            long contentLength = urlConn.getContentLength();

            debugOut("contentLength: " + contentLength + ", cacheFile.length(): " + cacheFile.length());
            // The cached file is reused only when its length equals the server's content length.
            // getContentLength returns -1 when the length is unknown, so such a file never
            // matches.
            if (cacheFile.exists() && contentLength == cacheFile.length()) {
                // The file has already been cached and it was cached without being truncated.
                // Use the cached version.
                debugOut("File already exists in cache.  Using cached version.");
            } else {
                debugOut("About to create file...");
                QTFile outputFile = new QTFile(cacheFile);

                debugOut("Cache file created: "+outputFile + ", exists: " + outputFile.exists() + ", canWrite: " + outputFile.canWrite());

                debugOut("...Done.");
            }
        }
        catch (Exception e)
        {
            debugOut("Exception in cacheToDisk(): " + e);
        }
    }

    private String qtMassageUrl(String aUrl)
    {
        String newUrlStr = aUrl;

        // Only URLs starting with "file:" and longer than six characters are changed; all others
        // are returned as they are.
        if (newUrlStr.startsWith("file:") && newUrlStr.length() > 6)
        {
            String thirdSlash = "/";
            if (InsightConstants.EXECUTING_ON_MACINTOSH)
            {
                thirdSlash = "//";
            }
            newUrlStr = newUrlStr.substring(0, 6) + thirdSlash + newUrlStr.substring(6);
        }

        return newUrlStr;
    }

    /**
    * Creates the movie from the given URL for this resource.
    *
    * @param fileURL the URL of this MediaFile.
    * @see com.talrabex.insight.client.media.MediaFileLoader
    */
    public void mediaFileLoadComplete(URL fileURL)
    {
        try
        {
            // Make sure this URL is in the syntax that QuickTime likes
            String qtURL = qtMassageUrl(fileURL.toString());

            if (!QTSession.isInitialized()) {
                QTSession.open();
            }

            debugOut("Using QuickTime version: " + QTSession.getQTMajorVersion()
                + "." + QTSession.getQTMinorVersion());

            debugOut("About to create new movie from URL: " + qtURL);
            createNewMovieFromURL(qtURL);

            debugOut("Creating MediaTimeReporter.");
            // Created after the movie exists so the first report has a movie to read. start()
            // later replaces this reporter.
            mediaTimeReporter = new MediaTimeReporter(this, mediaTimeListeners);
            mediaTimeReporter.reportToMediaTimeListeners();

            if (qtvrListener != null) {
                // Shot hot spots require QuickTime major version 5 or later, so the check is major
                // version greater than 4.
                boolean enableShotHotSpots = QTSession.getQTMajorVersion() > 4; // Shot hot spots require at least 5.0
                qtvrListener.setShotHotSpotsEnabled(enableShotHotSpots);
            }
        }
        catch (Exception e)
        {
           // On failure the session and the player are both closed. Load listeners are only
           // notified through the paths inside createNewMovieFromURL.
           debugOut("Error trying to play qt movie:" + e);
           QTSession.close();
           close();
        }
        debugOut("Media file load complete.");
    }

    /**
    * Called if the download of the media file was unsuccessful.
    *
    */
    public void mediaFileLoadFailed() {
        // Notifies every registered load listener in the order they were added.
        for(int i = 0; i < mediaFileLoadListeners.size(); i++) {
            ((MediaFileLoadListener)mediaFileLoadListeners.elementAt(i)).mediaFileLoadFailed();
        }
    }


   /**
    * Updates the read progress by iterating through the list of MediaFileLoadListeners.
    *
    * @param bytesRead The amount loaded so far.
    * @param maxSize The total amount to load.
    */
    public void setMediaLoadProgress(int bytesRead, int maxSize) {
        for(int i = 0; i < mediaFileLoadListeners.size(); i++) {
            ((MediaFileLoadListener)mediaFileLoadListeners.elementAt(i)).setMediaLoadProgress(bytesRead, maxSize);
        }
    }

    public String getInstitutionID(){
        return institutionID;
    }
    public String getCollectionID(){
        return collectionID;
    }
    public String getVCID(){
        // A missing VC ID is reported as "NA" and is stored that way from then on.
        if (vcID == null) {
            vcID = "NA";
        }
        return vcID;
    }

    public String toKeyString(){
        return CollectionKeyWrapper.toKeyString(this);
    }
}
