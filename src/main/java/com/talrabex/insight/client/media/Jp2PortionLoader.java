package com.talrabex.insight.client.media;

import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightUtilities;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

/**
 *  This is a thread that loads an image portion for a Jp2VirtualViewport.
 */
class Jp2PortionLoader
    extends Thread
    implements ImageObserver, ProgressListener
{
    // the viewport the loaded image is sent back to, and the url it is loaded from
    protected Jp2VirtualViewport jp2Viewport ;
    protected String url;
    /**
     * Checked before every call back to the viewport; once false, no result reaches it.
     */
    protected boolean stillNeeded = true;
    protected ImageViewer imageViewer;
    protected CollectionKey key;

    /**
     *  Constructor for the Jp2PortionLoader object
     *
     *@param  jp2Viewport  The viewport that receives the loaded image
     *@param  url          The url of the image portion
     *@param  key          The collection key
     */
    public Jp2PortionLoader(Jp2VirtualViewport jp2Viewport, String url, CollectionKey key)
    {
        this.jp2Viewport = jp2Viewport ;
        this.url = url;
        this.key = key;
    }

    /**
     *  Set whether this thread is still needed.
     *
     *@param  stillNeeded  The new stillNeeded value
     */
    public void setStillNeeded(boolean stillNeeded)
    {
        // Clearing this only stops results from being delivered; the download itself is not
        // interrupted.
        this.stillNeeded = stillNeeded;
    }

    /**
     *  Check to make sure the thread is still needed, then load the image.
     *  Send the loaded image back to the viewport
     */
    public void run()
    {
        // Checked only once, when the thread starts.
        if(stillNeeded)
        {
            try
            {
                jp2Viewport.theImageViewer.setProgressVisible(true);
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                debugOut("tool kit being used " + toolkit.getClass());

                MediaLoadManager loadManager = new MediaLoadManager();
                Image image = loadManager.getImage("", InsightUtilities.getUrl(this.url),
                   this, true, key, false);

                // With -1, -1 the image is prepared at its own size. True means it is already
                // complete; otherwise the result arrives through imageUpdate().
                if(toolkit.prepareImage(image, -1, -1, this))
                {
                    // if already loaded, use this image
                    doneLoadingPortion(image);
                }
            }
            catch(Exception e)
            {
                debugOut("Exception in run(), exc: " + e);
                // A failure before any image exists is reported with a null image.
                errorLoadingPortion(null);
            }
        }
    }

    /**
     *  Process the downloaded image.
     *
     *@param  img        The image.
     *@param  infoflags  The status of the download.
     *@return            Whether further updates are wanted
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
    {
        if(stillNeeded)
        {
            // ABORT and ERROR are both treated as failure.
            boolean error = ((infoflags & ImageObserver.ABORT) != 0) || ((infoflags & ImageObserver.ERROR) != 0);
            boolean allDone = ((infoflags & ImageObserver.ALLBITS) != 0);

            // The y of each update is used as the progress value.
            jp2Viewport.theImageViewer.setProgress(y);

            if(error)
                errorLoadingPortion(img);

            if(allDone)
                doneLoadingPortion(img);

            // False ends the updates once the image is complete, has failed, or is no longer
            // needed.
            return (!allDone && !error && stillNeeded);
        }

        return false;
    }

    /**
     *  Called by imageUpdate() when an error is observed, above.
     *
     *@param  img  The image that failed to load
     */
    protected void errorLoadingPortion(Image img)
    {
        if(stillNeeded)
            jp2Viewport.errorLoadingPortion(img);
    }

    /**
     *  Send the downloaded image back to the viewport
     *
     *@param  knownImage  The image.
     */
    protected void doneLoadingPortion(Image knownImage)
    {
        if(stillNeeded)
        {
            // put the new image into the viewport
            try
            {
                // Waits until the image is fully loaded before handing it over; an interruption is
                // reported as an error.
                MediaTracker tracker = new MediaTracker(jp2Viewport);
                tracker.addImage(knownImage, 0);
                tracker.waitForAll();
                jp2Viewport.doneLoadingPortion(knownImage);
            }
            catch(Exception e)
            {
                debugOut("Exception in doneLoadingPortion(), exc: " + e);
                jp2Viewport.errorLoadingPortion(knownImage);
            }
        }
    }

    public static void debugOut(String s)
    {
        debugOut(s, 2);
    }

    public static void debugOut(String s, int level)
    {
        Debug.debugOut("Jp2PortionLoader: " + s, level);
    }

    /**
     * Does nothing; run() shows the progress directly on the viewer.
     */
    public void setProgressVisible(boolean visible)
    {
    }

    public void setProgressEnd(int end)
    {
        // Unlike setProgress, this assumes the viewport and its viewer are set.
        jp2Viewport.theImageViewer.setProgressEnd(end);
    }

    public void setProgress(int progress)
    {
        if(jp2Viewport != null && jp2Viewport.theImageViewer != null)
            jp2Viewport.theImageViewer.setProgress(progress);
    }
}
