/*
 * Runs on its own thread to fetch a JPEG through a MediaLoadManager under a caching id, then
 * follows decoding through AWT ImageObserver callbacks. Progress is reported to the viewer in two
 * phases: downloaded bytes first, then decoded rows added on top. Once the image is ready,
 * updateImage optionally rescales it, waits for the scaled copy and hands the result to the
 * listener, while errors go to jpegLoadFailed. Clearing stillNeeded, which is also forwarded to
 * the cache, cuts off every stage. For a PresentationImageViewer, run, imageUpdate and flush all
 * lock on the loader.
 */
package com.talrabex.insight.client.media;

import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.client.presentation.PresentationImageViewer;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.InsightUtilities;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.URL;

import javax.swing.SwingUtilities;

/**
 *
 * A thread that loads a JPEG image, optionally scales it once loaded,
 * and reports loading progress to the image viewer. <p>
 *
 * The constructor is given a JpegLoadListener to notify when the
 * image has been loaded or when loading failed.
 *
 */
public class JpegImageLoader extends Thread implements ImageObserver, ProgressListener {

    protected JpegLoadListener loadListener;
    protected ImageViewer imageViewer;
    protected URL imageURL;
    protected Dimension imageSize;
    protected String cachingId;
    protected MediaLoadManager imageCache;

    protected Image theImage;

    protected boolean scaleAfterLoad = false;
    protected Dimension scaleDim = null;
    protected int scaleMode = Image.SCALE_FAST;

    protected int baseProgress = 0;
    protected int imageByteCount = 0;
    protected int progressTotal = 0;
    protected int width = 0;
    protected int height = 0;

    protected boolean stillNeeded = true;
    protected boolean useCache = true;

    protected CollectionKey key;

    /**
     * Loads at native size, because a null scaleDim leaves scaleAfterLoad false.
     */
    public JpegImageLoader(JpegLoadListener loadListener, ImageViewer imageViewer, ImageFile imageFile, String cachingId) {
        this(loadListener, imageViewer, imageFile, cachingId, null, 0);
    }

    /**
     * Scales with Image.SCALE_FAST when scaleDim differs from the image size.
     */
    public JpegImageLoader(JpegLoadListener loadListener, ImageViewer imageViewer, ImageFile imageFile, String cachingId, Dimension scaleDim) {
        this(loadListener, imageViewer, imageFile, cachingId, scaleDim, Image.SCALE_FAST);
    }

    public JpegImageLoader(JpegLoadListener loadListener, ImageViewer imageViewer, ImageFile imageFile,
                           String cachingId, Dimension scaleDim, int scaleMode) {

        super("JpegImageLoader cachingId: "+cachingId);

        this.loadListener = loadListener;
        this.imageViewer = imageViewer;
        imageSize = imageFile.imageSize;
        this.cachingId = cachingId;

        this.scaleDim = scaleDim;
        this.scaleMode = scaleMode;

        key = imageViewer;

        // Scaling happens only for a positive target that differs from the image; a 640x480 image
        // with scaleDim 640x480, or with 0x300, is delivered unscaled.
        if (scaleDim != null && !imageSize.equals(scaleDim) &&
            scaleDim.width > 0 && scaleDim.height > 0) {
            scaleAfterLoad = true;
        }

        // Until setProgressEnd reports a byte count, the total counts only rows, so progress runs
        // from 0 to the image height.
        progressTotal = imageSize.height;

        try {
            imageURL = InsightUtilities.getUrl(imageFile.URL);
        }
        catch (Exception e) {
            // If the URL cannot be built, imageURL stays null and the listener is told of the
            // failure during construction.
            debugOut("ImageFile.URL '"+imageFile.URL+"' malformed:\n"+InsightUtilities.getStackTrace(e));
            if (loadListener != null) {
                loadListener.jpegLoadFailed();
            }
        }
    }


    /**
     * Sets whether the loader should use the cache.
     */
    public void useCache(boolean useCache) {

        this.useCache = useCache;
    }


    protected void unsynchRun() {

        if (stillNeeded) {
            Toolkit kit = Toolkit.getDefaultToolkit();
            // Passing this loader as the progress listener routes download progress into
            // setProgressEnd and setProgress.
            imageCache = new MediaLoadManager();

            theImage = imageCache.getImage(cachingId, imageURL, this, true, imageViewer, true);
            // The download is finished, so row progress from imageUpdate is offset past the byte
            // count. With 50000 bytes and 480 rows the total is 50480, and row 240 reports 50240.
            baseProgress = imageByteCount;

            if (theImage != null && stillNeeded) {

                // These return -1 while the size is unknown, and register this loader for later
                // callbacks.
                width = theImage.getWidth(this);
                height = theImage.getHeight(this);

                // On Macintosh prepareImage is called twice, and only the second result is used.
                if (InsightConstants.EXECUTING_ON_MACINTOSH) {
                    kit.prepareImage(theImage, -1, -1, this);
                }
                boolean prepared = kit.prepareImage(theImage, -1, -1, this);
                // If the size is already known or the image is fully prepared, the image is
                // delivered now; otherwise it is delivered later by the ALLBITS branch of
                // imageUpdate.
                if ((width >= 0 && height >= 0) || prepared) {
                    updateImage();
                }
            }
            else {
                // Reached when the manager returns no image or the loader was dropped during the
                // fetch.
                debugOut("Image "+cachingId+" could not be loaded:\n"+imageURL);
                stopLoading();
            }
        }
    }

    public void run() {
        // Presentation viewers hold the loader's lock so that loading, callbacks and flushing
        // cannot interleave; other viewers run unlocked.
        if (imageViewer instanceof PresentationImageViewer) {
            synchronized (this) {
                unsynchRun();
            }
        }
        else {
            unsynchRun();
        }
    }


    protected boolean unsynchImageUpdate(Image theImage, int infoflags,
                                         int x, int y, int width, int height) {
        // Callbacks for another image, or after the loader is dropped, return false so AWT stops
        // sending updates.
        if (stillNeeded &&
            theImage == this.theImage) {

            // y is the top row of the updated region, used as the row count decoded so far.
            reportToImageViewer(y);

            boolean error = (infoflags & ImageObserver.ERROR) != 0;
            boolean aborted = (infoflags & ImageObserver.ABORT) != 0;
            boolean allBitsLoaded = (infoflags & ImageObserver.ALLBITS) != 0;

            // An ABORT without ERROR stops quietly, without a failure notice.
            if (error || aborted) {

                if (error) {
                    debugOut("Image "+cachingId+" encountered an error.");
                    stopLoading();
                }

                return false;
            }
            else if (allBitsLoaded) {
                updateImage();
                return false;
            }
            // Returning true asks AWT to keep delivering updates.
            return(stillNeeded);
        }

        return(false);
    }

    /** ImageObserver interface */
    public boolean imageUpdate(Image theImage, int infoflags,
                               int x, int y, int width, int height) {
        if (imageViewer instanceof PresentationImageViewer) {
            synchronized (this) {
                return(unsynchImageUpdate(theImage, infoflags,
                                      x, y, width, height));
            }
        }
        else {
            return(unsynchImageUpdate(theImage, infoflags,
                                  x, y, width, height));
        }
    }

    /**
     * Flags the loader that the image is no longer needed.
     */
    public void setStillNeeded(boolean newValue) {
        stillNeeded = newValue;
        // Forwarding the flag lets the cache's own loading stop as well; the wait loop in
        // updateImage also checks it.
        if (imageCache != null) {
            imageCache.setStillNeeded(stillNeeded);
        }
    }

    /**
     * After this, reportToImageViewer and stopLoading do nothing, since the viewer and listener
     * are null.
     */
    protected void unsynchFlush() {
        if (theImage != null) {
            theImage.flush();
        }
        if (imageCache != null) {
            imageCache.setStillNeeded(stillNeeded);
        }
        theImage = null;
        imageCache = null;
        loadListener = null;
        imageViewer = null;
    }

    public void flush() {
        if (imageViewer instanceof PresentationImageViewer) {
            // On the event dispatch thread, waiting for the lock could stall the UI while run
            // holds it through loading and scaling, so the flush is handed to a separate thread.
            if (SwingUtilities.isEventDispatchThread()) {
                FlushThread flusher = new FlushThread(this);
                flusher.start();
            }
            else {
                synchronized (this) {
                    unsynchFlush();
                }
            }
        }
        else {
            unsynchFlush();
        }
    }

    class FlushThread extends Thread {
        private JpegImageLoader loader;

        public FlushThread(JpegImageLoader loader) {
            super("JpegImageLoader flusher");
            this.loader = loader;
        }

        public void run() {
            // Takes the same lock as run and imageUpdate, so the flush waits for any load in
            // progress.
            synchronized (loader) {
                loader.unsynchFlush();
            }
        }
    }

    /** ProgressListener interface */
    public void setProgressVisible(boolean isVisible) {}

    /** ProgressListener interface */
    public void setProgressEnd(int progressMax) {
        // A zero or negative maximum is ignored; otherwise the total becomes bytes plus rows.
        if (progressMax > 0) {
            imageByteCount = progressMax;
            progressTotal = progressMax + imageSize.height;
        }
    }

    /** ProgressListener interface */
    public void setProgress(int progress) {
        // During the download baseProgress is still 0, so the viewer sees the raw byte count.
        reportToImageViewer(progress);
    }

    protected void reportToImageViewer(int progress) {
        // Silent once the loader is dropped or flushed.
        if (stillNeeded && imageViewer != null) {
           imageViewer.setProgress(baseProgress + progress, progressTotal);
        }
    }

    protected void stopLoading() {
        if (stillNeeded && loadListener != null) {
            loadListener.jpegLoadFailed();
        }
    }

    protected void updateImage() {
        if (stillNeeded) {

            Image rescaledImage = null;

            if (scaleAfterLoad) {

                // The original is flushed as soon as a scaled instance exists, with collections
                // requested around the step.
                System.gc();
                rescaledImage = theImage.getScaledInstance(scaleDim.width, scaleDim.height, scaleMode);
                theImage.flush();
                System.gc();

                //*** Wait until the image is done loading before passing it back ***

                ImageWaiter iw = new ImageWaiter(rescaledImage);

                // getScaledInstance produces pixels lazily, so this polls every 50 ms until
                // ImageWaiter reports done or the loader is dropped; interruptions are ignored.
                while (!iw.isDone() && stillNeeded) {
                    try { Thread.sleep(50); } catch (InterruptedException e) {}
                }
                // If the loader is dropped mid-wait, the scaled copy is discarded and no
                // completion is sent.
                if (stillNeeded) {
                    theImage = rescaledImage;
                }
            }

            // The listener receives the scaled image when scaling ran, otherwise the original.
            if (stillNeeded && loadListener != null) {
                loadListener.jpegLoadComplete(theImage);
            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    //////////////////////////// Debug functions //////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    /** Low detail debugging */
    public static void debugOut(String msg) { debugOut(msg, 2); }

    /** Dynamic detail debugging */
    public static void debugOut(String msg, int level) {
        // Tags each message with the class name before passing it to Debug at the given level.
        Debug.debugOut("JpegImageLoader: " + msg, level);
    }


} //end JpegImageLoader
