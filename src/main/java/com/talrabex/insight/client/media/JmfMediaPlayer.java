package com.talrabex.insight.client.media;

import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.ImageFile;
import com.sun.media.util.Registry;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.media.CachingControlEvent;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DurationUpdateEvent;
import javax.media.EndOfMediaEvent;
import javax.media.GainControl;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.MediaTimeSetEvent;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.ResourceUnavailableEvent;
import javax.media.Time;
import javax.media.TransitionEvent;
import javax.media.bean.playerbean.MediaPlayer;
import javax.media.control.FramePositioningControl;

/**
 *  This is a video viewer.  It uses the Java Media Framework (JMF) to play
 *  audio, video, and synchronized audio/video (like MPEG).  It implements
 *  MediaFileLoadListener so it is told when the media file has been loaded,
 *  and ControllerListener so it can respond to JMF events.
 */
public class JmfMediaPlayer
    implements InsightMediaPlayer, MediaFileLoadListener, ControllerListener
{
    /**
     * Identify the media item and its collection; set once in the constructor.
     */
    protected long imageID;
    protected ImageFile imageFile;
    protected String collectionID;
    protected String institutionID;
    protected String vcID;

    public static void debugOut(String s)
    {
        debugOut(s, 2);
    }

    public static void debugOut(String s, int level)
    {
        Debug.debugOut("JmfMediaPlayer: " + s, level);
    }

    /**
     * Debug output only; any state not listed here, such as Configured, gives an empty string.
     */
    public static String getTransitionEventName(int e)
    {
        String s = "";

        if (e == Player.Prefetched)
            s = "Prefetched";
        else if (e == Player.Prefetching)
            s = "Prefetching";
        else if (e == Player.Realized)
            s = "Realized";
        else if (e == Player.Realizing)
            s = "Realizing";
        else if (e == Player.Started)
            s = "Started";
        else if (e == Player.Unrealized)
            s = "Unrealized";

        return s;
    }

    /**
     * Set by startLoading() even when the loader could not be created, so it records that an
     * attempt was made.
     */
    protected boolean loadStarted = false;
    /**
     * The add methods skip a listener already present, tested with equals().
     */
    protected Vector mediaFileLoadListeners = new Vector();
    protected Vector mediaRealizationListeners = new Vector();
    protected Vector mediaTimeListeners = new Vector();

    protected MediaFileLoader mediaFileLoader;

    /**
     * Null until mediaFileLoadComplete() creates it, and set back to null while a
     * ResourceUnavailableEvent retry is pending.
     */
    protected Player player = null;
    /**
     * Fallback for frame stepping when realFramePositioningControl is null; created for each
     * loaded file, even when no player could be made.
     */
    protected DefaultFramePositioningControl framePositioningControl = null;
    protected FramePositioningControl realFramePositioningControl = null;
    protected GainControl gainControl = null;
    protected MediaTimeReporter mediaTimeReporter = null;
    protected boolean realized = false;
    protected boolean fullyLoaded = false;
    /**
     * Set by the first DurationUpdateEvent and never cleared; getDuration() reports zero until
     * then.
     */
    protected boolean durationKnown = false;
    protected URL mediaFileUrl = null;
    /**
     * Once true, a ResourceUnavailableEvent no longer starts a retry.
     */
    protected boolean closing = false;

    /**
     *  Constructor.
     */
    public JmfMediaPlayer(ImageFile imageFile, long imageID, CollectionKey key)
    {
        // Set things up.
        this.imageFile = imageFile;
        this.imageID = imageID;
        // key must not be null.
        this.institutionID = key.getInstitutionID();
        this.collectionID = key.getCollectionID();
        this.vcID = key.getVCID();

        try
        {
            // Points the JMF cache at the canonical cache path; a failure is ignored and JMF keeps
            // its own default, which is logged below.
            Registry.set("secure.cacheDir", (new File(MediaFileCache.cacheDirectory)).getCanonicalPath());
        }
        catch(Exception e)
        {
        }

        debugOut("JMF Version: " + Manager.getVersion());
        debugOut("Cache directory: " + Manager.getCacheDirectory());
        // Set here, before startLoading() can create a player for this instance.
        Manager.setHint(3, new Boolean(true));
        Manager.setHint(2, new Boolean(true));
    }

    /**
     *  Add a listener.
     *
     *@param  l  The new MediaFileLoadListener value
     */
    public void addMediaFileLoadListener(MediaFileLoadListener l)
    {
        if(!mediaFileLoadListeners.contains(l))
            mediaFileLoadListeners.addElement(l);
    }

    public void addMediaRealizationListener(MediaRealizationListener l)
    {
        if(!mediaRealizationListeners.contains(l))
            mediaRealizationListeners.addElement(l);
    }

    public void addMediaTimeListener(MediaTimeListener l)
    {
        if(!mediaTimeListeners.contains(l))
            mediaTimeListeners.addElement(l);
    }

    public boolean isLoadStarted()
    {
        return loadStarted;
    }

    /**
     *  Start loading the media file.
     */
    public void startLoading()
    {
        try
        {
            // The loader reports back through mediaFileLoadComplete() or mediaFileLoadFailed() on
            // this object.
            mediaFileLoader = new MediaFileLoader(this, imageFile, imageID, this);
            mediaFileLoader.start();
        }
        catch(Exception e)
        {
            debugOut("Error in VideoViewer.startLoading: " + e);
        }

        loadStarted = true;
    }

    public Component getVisualComponent()
    {
        if(player != null)
            return player.getVisualComponent();
        else
            return null;
    }

    /**
     * 0 x 0 until a player exists, and for media with no visual component, such as audio only.
     */
    public Dimension getMediaSize()
    {
        if (getVisualComponent() != null)
        {
            return getVisualComponent().getPreferredSize();
        }
        else
        {
            return new Dimension(0,0);
        }
    }

    /**
     * Only activation does anything: listeners get the current state again.
     */
    public void setActive(boolean active)
    {
        if(active && mediaTimeReporter != null)
            mediaTimeReporter.reportToMediaTimeListeners();
    }

    /**
     *  Start playing the video.
     */
    public void start()
    {
        try
        {
            // With a player present getMediaTime() never returns null. While the duration is
            // unknown it counts as 0, so a media time of 0.3 s gives |0.3 - 0| < 0.5 and playback
            // restarts from the beginning.
            if(player != null)
            {
                // if we are almost at the end of the video, then go back to the beginning
                // and then start playing.
                if(Math.abs(getMediaTime().getSeconds() - getDuration().getSeconds()) < 0.5)
                    firstFrame();

                player.start();

                // start a thread to keep track of the media time, and report
                // it to the media time listeners
                if(mediaTimeReporter != null)
                    mediaTimeReporter.setStillNeeded(false);
                // Each start makes a new reporter; the previous one is only flagged as no longer
                // needed, not reused.
                mediaTimeReporter = new MediaTimeReporter(this, mediaTimeListeners);
                mediaTimeReporter.start();
                mediaTimeReporter.reportToMediaTimeListeners();
            }
        }
        catch(Exception e)
        {
            debugOut("Exception in start(): " + e);
        }
    }

    /**
     *  Stop playing the video.
     */
    public void stop()
    {
        try
        {
            if(player != null)
            {
                // The reporter reference is kept after stopping, so setActive() can still report
                // the last position.
                player.stop();

                // stop the thread that is reporting the media time
                if(mediaTimeReporter != null)
                    mediaTimeReporter.setStillNeeded(false);
            }
        }
        catch(Exception e)
        {
            debugOut("Exception in stop(): " + e);
        }
    }

    /**
     *  Pause/unpause the video.
     */
    public void pause()
    {
        try
        {
            if(player != null)
            {
                // Any state other than Started, including Realizing or Prefetching, leads to
                // start().
                if(player.getState() == Player.Started)
                    stop();
                else
                    start();
            }
        }
        catch(Exception e)
        {
            debugOut("Exception in pause(): " + e);
        }
    }

    /**
     *  Close the video, and stop the loading thread.
     */
    public void close()
    {
        try
        {
            // Set first, so a ResourceUnavailableEvent that arrives during shutdown does not
            // recreate the player.
            closing = true;

            if(mediaFileLoader != null)
            {
                mediaFileLoader.setStillNeeded(false);

                if(mediaTimeReporter != null)
                    mediaTimeReporter.setStillNeeded(false);
            }

            if(player != null)
            {
                // stop() before close() so the time reporter is flagged as well.
                stop();

                player.close();
                player.deallocate();
            }
        }
        catch(Exception e)
        {
            debugOut("Exception in close(): " + e);
        }
    }

    /**
     *  Go to the first frame of the video.
     */
    public void firstFrame()
    {
        try
        {
            stop();

            if(realFramePositioningControl != null)
                realFramePositioningControl.seek(0);
            else if(player != null)
                player.setMediaTime(new Time(0));

            if(mediaTimeReporter != null)
                mediaTimeReporter.reportToMediaTimeListeners();
        }
        catch(Exception e)
        {
            debugOut("Exception in firstFrame(): " + e);
        }
    }

    /**
     *  Go to the last frame of the video.
     */
    public void lastFrame()
    {
        try
        {
            stop();

            if(realFramePositioningControl != null)
            {
                // Uses the player's duration directly, not getDuration(), so the durationKnown
                // flag does not apply here.
                Time duration = player.getDuration();
                int durationFrames = realFramePositioningControl.mapTimeToFrame(duration);
                realFramePositioningControl.seek(durationFrames);
            }
            else if(player != null)
                player.setMediaTime(new Time(player.getDuration().getNanoseconds()));

            if(mediaTimeReporter != null)
                mediaTimeReporter.reportToMediaTimeListeners();
        }
        catch(Exception e)
        {
            debugOut("Exception in lastFrame(): " + e);
        }
    }

    /**
     *  Go back one frame.
     */
    public void frameBack()
    {
        try
        {
            stop();

            // Before a file has loaded the fallback is null; the resulting exception is caught and
            // logged below.
            if(realFramePositioningControl != null)
                realFramePositioningControl.skip(-1);
            else
                framePositioningControl.skip(-1);

            if(mediaTimeReporter != null)
                mediaTimeReporter.reportTimeToMediaTimeListeners();
        }
        catch(Exception e)
        {
            debugOut("Exception in frameBack(): " + e);
        }
    }

    /**
     *  Go forward one frame.
     */
    public void frameForward()
    {
        try
        {
            stop();

            if(realFramePositioningControl != null)
                realFramePositioningControl.skip(1);
            else
                framePositioningControl.skip(1);

            if(mediaTimeReporter != null)
                mediaTimeReporter.reportTimeToMediaTimeListeners();
        }
        catch(Exception e)
        {
            debugOut("Exception in frameForward(): " + e);
        }
    }

    /**
     *  Get the time of the current frame.
     *
     *@return    The mediaTime value, or null if there is no player
     */
    public Time getMediaTime()
    {
        Time time = new Time(0);

        if(player != null)
        {
            try
            {
                time = player.getMediaTime();
            }
            catch(Exception e)
            {
                debugOut("Exception in getMediaTime(): " + e);
                time = new Time(0);
            }
        }
        else
        {
            time = null;
        }

        return time;
    }

    /**
     *  Set the current time of the video.
     *
     *@param  time  The new mediaTime value
     */
    public void setMediaTime(Time time)
    {
        try
        {
            if(player != null)
            {
                // Seeking always leaves playback stopped; it never resumes it.
                stop();
                player.setMediaTime(time);

                if(mediaTimeReporter != null)
                    mediaTimeReporter.reportTimeToMediaTimeListeners();
            }
        }
        catch(Exception e)
        {
            debugOut("Exception in setMediaTime(): " + e);
        }
    }

    /**
     *  Get the duration of the current video (zero until it is known).
     *
     *@return    The duration value
     */
    public Time getDuration()
    {
        Time duration = new Time(0);

        if(player != null)
        {
            // Never returns null, unlike getMediaTime().
            if(durationKnown)
            {
                try
                {
                    duration = player.getDuration();
                }
                catch(Exception e)
                {
                    debugOut("Exception in getDuration(): " + e);
                    duration = new Time(0);
                }
            }
        }

        return duration;
    }

    /**
     *  Get the amount of volume (0.0 - 1.0), or -1 if it is unavailable.
     *
     *@return    The volumeLevel value
     */
    public float getVolumeLevel()
    {
        // -1 when there is no gain control or reading it fails. This method does not try to fetch
        // the control, unlike the increment and decrement methods.
        float v = 0;

        try
        {
            if(gainControl != null)
                v = gainControl.getLevel();
            else
                v = -1;
        }
        catch(Exception e)
        {
            v = -1;
        }

        return v;
    }

    /**
     *  Increment the amount of volume.
     */
    public void incrementVolumeLevel()
    {
        try
        {
            // try to activate the gain control
            if(gainControl == null)
            {
                try
                {
                    // Fetched lazily; with no player the exception is caught here and the step is
                    // skipped.
                    gainControl = player.getGainControl();
                }
                catch(Exception e)
                {
                    debugOut("Exception getting GainControl: " + e);
                }
            }

            if(gainControl != null)
            {
                float currentLevel = gainControl.getLevel();
                float newLevel = 1.0f;

                // Clamped at 1.0: from 0.95 the sum 1.05 is over the limit, so the level becomes
                // 1.0; from 0.5 it becomes 0.6.
                if(currentLevel + 0.1f <= 1)
                    newLevel = currentLevel + 0.1f;
                else
                    newLevel = 1.0f;

                gainControl.setLevel(newLevel);

                if(mediaTimeReporter != null)
                    mediaTimeReporter.reportVolumeToMediaTimeListeners();
            }
            else
            {
                debugOut("No gainControl!  Unable to inc volume.");
            }
        }
        catch(Exception e)
        {
        }
    }

    /**
     *  Decrement the amount of volume.
     */
    public void decrementVolumeLevel()
    {
        try
        {
            // try to activate the gain control
            if(gainControl == null)
            {
                try
                {
                    gainControl = player.getGainControl();
                }
                catch(Exception e)
                {
                    debugOut("Exception getting GainControl: " + e);
                }
            }

            if(gainControl != null)
            {
                float currentLevel = gainControl.getLevel();
                float newLevel = 0.0f;

                // Clamped at 0.0: from 0.05 the difference is negative, so the level becomes 0.0.
                if(currentLevel - 0.1f >= 0)
                    newLevel = currentLevel - 0.1f;
                else
                    newLevel = 0.0f;

                gainControl.setLevel(newLevel);

                // report the new volume to the media time listeners
                if(mediaTimeReporter != null)
                    mediaTimeReporter.reportVolumeToMediaTimeListeners();
            }
            else
            {
                debugOut("No gainControl!  Unable to dec volume.");
            }
        }
        catch(Exception e)
        {
        }
    }

    public void controllerUpdate(ControllerEvent event)
    {
        // The order of the branches matters. RealizeCompleteEvent, PrefetchCompleteEvent and
        // EndOfMediaEvent are TransitionEvents, and ResourceUnavailableEvent is a
        // ControllerErrorEvent, which is a ControllerClosedEvent. Each subclass has to be tested
        // before its superclass, or its handler is never reached.
        if(event instanceof RealizeCompleteEvent)
        {
            debugOut("RealizeCompleteEvent", 3);
            realized = true;

            // try to activate the frame positioning control
            try
            {
                // Controls are looked up only once the player is realized; either may stay null.
                realFramePositioningControl = (FramePositioningControl)player.getControl("javax.media.control.FramePositioningControl");
            }
            catch(Exception e)
            {
                debugOut("Exception getting FramePositioningControl: " + e);
            }

            // try to activate the gain control
            try
            {
                gainControl = player.getGainControl();
            }
            catch(Exception e)
            {
                debugOut("Exception getting GainControl: " + e);
            }

            // The volume starts at half. Realization listeners are called here and again on
            // PrefetchCompleteEvent, so they must accept more than one call; prefetch is requested
            // only after them.
            if(gainControl != null)
                gainControl.setLevel(0.5f);

            // tell the listeners that we are realized (with the audio level 1/2 way up)
            for(int i = 0; i < mediaRealizationListeners.size(); i++)
            {
                ((MediaRealizationListener)mediaRealizationListeners.elementAt(i)).realizationComplete();
            }

            // prefetch
            player.prefetch();
        }
        else if(event instanceof PrefetchCompleteEvent)
        {
            debugOut("PrefetchCompleteEvent", 3);

            // A second try for controls that were not available at realize time.
            if(realFramePositioningControl == null)
            {
                try
                {
                    realFramePositioningControl = (FramePositioningControl)player.getControl("javax.media.control.FramePositioningControl");
                }
                catch(Exception e)
                {
                    debugOut("Exception getting FramePositioningControl: " + e);
                }
            }

            if(gainControl == null)
            {
                try
                {
                    gainControl = player.getGainControl();
                }
                catch(Exception e)
                {
                    debugOut("Exception getting GainControl: " + e);
                }

                // The level is set only when the control is first obtained here, so a level
                // already in use is not reset.
                if(gainControl != null)
                    gainControl.setLevel(0.5f);
            }

            // A finished prefetch counts as full progress and sets fullyLoaded.
            setMediaLoadProgress(100, 100);

            // tell the listeners that we are realized
            for(int i = 0; i < mediaRealizationListeners.size(); i++)
            {
                ((MediaRealizationListener)mediaRealizationListeners.elementAt(i)).realizationComplete();
            }
        }
        else if(event instanceof DurationUpdateEvent)
        {
            // Marks the duration as known for getDuration(), which the reporter then sends out.
            durationKnown = true;

            // report the duration to the media time listeners
            if(mediaTimeReporter != null)
                mediaTimeReporter.reportDurationToMediaTimeListeners();

            debugOut("DurationUpdateEvent: " + ((DurationUpdateEvent)event).getDuration().getSeconds(), 3);
        }
        else if(event instanceof EndOfMediaEvent)
        {
            debugOut("EndOfMediaEvent");
            // Playback is not looped, so the end stops the reporter; a later start() near the end
            // rewinds first.
            stop();
            setMediaLoadProgress(100, 100);
        }
        else if(event instanceof CachingControlEvent)
        {
            debugOut("CachingControlEvent");
        }
        else if(event instanceof ResourceUnavailableEvent)
        {
            // Each such event starts another attempt with the same URL; only closing or a null URL
            // prevents it.
            debugOut("ResourceUnavailableEvent: " + ((ResourceUnavailableEvent)event).getMessage());

            // if we have a url, then try creating the player from it again.
            if(mediaFileUrl != null && !closing)
            {
                 // close and kill this player
                try
                {
                    player.close();
                    player.deallocate();
                    player = null;
                }
                catch(Exception e)
                {
                }

                // a bit of a breather
                try
                {
                    // Blocks the thread that delivered the event for 5000 ms before rebuilding the
                    // player.
                    Thread.sleep(5000);
                }
                catch(Exception e)
                {
                }

                // re-try
                mediaFileLoadComplete(mediaFileUrl);
            }
        }
        else if(event instanceof TransitionEvent)
        {
            debugOut("TransitionEvent:  p: " + getTransitionEventName(((TransitionEvent)event).getPreviousState()) +
                ", c: " + getTransitionEventName(((TransitionEvent)event).getCurrentState()) +
                ", t: " + getTransitionEventName(((TransitionEvent)event).getTargetState()), 3);
        }
        else if(event instanceof MediaTimeSetEvent)
        {
            debugOut("MediaTimeSetEvent.  mediaTime: " + ((MediaTimeSetEvent)event).getMediaTime().getSeconds(), 3);
        }
        else if(event instanceof ControllerErrorEvent)
        {
            debugOut("WARNING: A ControllerErrorEvent was received: " + ((ControllerErrorEvent)event).toString());
            // close() sets closing before the listeners hear of the failure, so no retry follows.
            close();
            mediaFileLoadFailed();
        }
        else if(event instanceof ControllerClosedEvent)
        {
            debugOut("ControllerClosedEvent");
        }
        else
        {
            debugOut("Got uncaught event: " + event.getClass());
        }
    }

    /**
     * Returns null when a non-empty URL cannot be resolved to a player; an empty URL gives a
     * player with no locator.
     */
    protected MediaPlayer createMediaPlayer(String mediaUrl)
    {
        MediaPlayer mediaPlayer = null;
        mediaPlayer = new MediaPlayer();
        // No looping, so the end of the media arrives as EndOfMediaEvent.
        mediaPlayer.setPlaybackLoop(false);

        if(!mediaUrl.equals(""))
        {
            mediaPlayer.setMediaLocator(new MediaLocator(mediaUrl));

            // the player could be null if the media locator could not be resolved
            if(mediaPlayer.getPlayer() == null)
                return null;
        }

        return mediaPlayer;
    }

    /**
     *  Called when the media file has been loaded.
     *
     *@param  mediaFileUrl  The location of the loaded media file.
     */
    public void mediaFileLoadComplete(URL mediaFileUrl)
    {
        try
        {
            // set up a new player
            this.mediaFileUrl = mediaFileUrl;

            try
            {
                // A null URL throws here and is reported as a failed load.
                player = createMediaPlayer(mediaFileUrl.toString());
            }
            catch(Exception e)
            {
                player = null;
                debugOut("Exception while creating player in mediaFileLoadComplete(): " + e);
                mediaFileLoadFailed();
                return;
            }
        }
        catch(Exception e)
        {
            debugOut("Exception in mediaFileLoadComplete(): " + e);
        }

        // fallback frame positioning for players without a FramePositioningControl
        framePositioningControl = new DefaultFramePositioningControl(player);

        // the media locator could not be resolved, so there is no player
        if(player == null)
        {
            mediaFileLoadFailed();
            return;
        }

        // listen for JMF events and start realizing the player
        if(player != null)
        {
            // The listener is added before realize() so RealizeCompleteEvent cannot be missed.
            player.addControllerListener(this);
            player.realize();
        }

        // Load listeners are told as soon as realizing starts, not when it completes; each retry
        // tells them again.
        for(int i = 0; i < mediaFileLoadListeners.size(); i++)
            ((MediaFileLoadListener)mediaFileLoadListeners.elementAt(i)).mediaFileLoadComplete(mediaFileUrl);
    }

    /**
     *  Called when the media file could not be loaded.
     */
    public void mediaFileLoadFailed()
    {
        // tell the listeners that the load failed
        for(int i = 0; i < mediaFileLoadListeners.size(); i++)
            ((MediaFileLoadListener)mediaFileLoadListeners.elementAt(i)).mediaFileLoadFailed();
    }

    /**
     *  Update the download progress.  If the value of current/total = 100%, then
     *  the file is fully loaded.
     *
     *@param  current  The current downloaded amount.
     *@param  total    The total file amount.
     */
    public void setMediaLoadProgress(int current, int total)
    {
        // if fully loaded, set the flag
        if(current >= total)
            fullyLoaded = true;

        // tell the listeners of the update
        for(int i = 0; i < mediaFileLoadListeners.size(); i++)
            ((MediaFileLoadListener)mediaFileLoadListeners.elementAt(i)).setMediaLoadProgress(current, total);
    }

    /**
     *  Gets the institution ID.
     *
     *@return    The institution ID
     */
    public String getInstitutionID()
    {
        return institutionID;
    }

    public String getCollectionID()
    {
        return collectionID;
    }

    public String getVCID()
    {
        // The substitute is stored, so later calls return the same value.
        if(vcID == null)
            vcID = "NA";

        return vcID;
    }

    public String toKeyString()
    {
        return CollectionKeyWrapper.toKeyString(this);
    }
}
