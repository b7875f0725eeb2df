/*
 * Fetches one image portion on its own thread and hands it back to the owning SidVirtualViewport.
 * run starts the fetch through MediaLoadManager and registers this loader with the toolkit as the
 * image's observer. AWT then calls imageUpdate, which forwards the row reached as progress and
 * ends in doneLoadingPortion or errorLoadingPortion. The stillNeeded flag, which the viewport
 * clears when it starts a newer loader or is flushed, gates every step so a superseded loader
 * reports nothing.
 */
package com.talrabex.insight.client.media;

import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightUtilities;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

class SidPortionLoader extends Thread implements ImageObserver, ProgressListener
{
	protected SidVirtualViewport sidViewport;
	protected String url;
	protected boolean stillNeeded = true;
	protected ImageViewer imageViewer;
	protected CollectionKey key;


	public SidPortionLoader(SidVirtualViewport sidVirtualViewport, String theURL, CollectionKey key)
	{
		sidViewport = sidVirtualViewport;
		url = theURL;
		this.key = key;
	}


	public void setStillNeeded(boolean needed)
	{
		stillNeeded = needed;
	}


	public void run()
	{
		if( stillNeeded )
		{
			try
			{
				// The viewport hides this progress display again in its own done and error
				// handlers.
				sidViewport.theImageViewer.setProgressVisible(true);
				Toolkit toolkit = Toolkit.getDefaultToolkit();
				debugOut("tool kit being used "+ toolkit.getClass());
				Image image = new MediaLoadManager().getImage("",
					InsightUtilities.getUrl(url), this, true, key, false);
				// an already complete image gets no further imageUpdate calls,
				// so finish it here
				if( toolkit.prepareImage(image, -1, -1, this) )
				{
					doneLoadingPortion(image);
				}
			}
			catch( Exception ex )
			{
				debugOut("Exception in run(), exc: "+ ex);
				// Any failure takes the error path with no image, which clears the viewport's busy
				// flag so it can request the portion again.
				errorLoadingPortion(null);
			}
		}
	}


	public void setProgressVisible(boolean vis)
	{
	}


	public void setProgressEnd(int end)
	{
		sidViewport.theImageViewer.setProgressEnd(end);
	}


	public void setProgress(int pos)
	{
		if (sidViewport != null && sidViewport.theImageViewer != null)
		{
			sidViewport.theImageViewer.setProgress(pos);
		}
	}
	
	
	/**
	 * Required by ImageObserver interface.
	 */
	public boolean imageUpdate(Image image, int flags, int x, int y, int width, int height)
	{
		if( stillNeeded )
		{
			// ABORT and ERROR are both treated as a failed load.
			boolean isError = ((flags & ImageObserver.ABORT) != 0 || (flags & ImageObserver.ERROR) != 0);
			boolean isComplete = (flags & ImageObserver.ALLBITS) != 0;
			sidViewport.theImageViewer.setProgress(y);
			// notify the sidViewport
			if( isError )
			{
				errorLoadingPortion(image);
			}
			if( isComplete )
			{
				doneLoadingPortion(image);
			}
			// Returning false tells AWT to send no more updates, so this stays true only while the
			// image is loading, has not failed and is still needed.
			return !isComplete && !isError && stillNeeded;
		}
		else
		{
			// A superseded loader unsubscribes at its first callback.
			return false;
		}
	}


	/**
	 * Tell the viewport that the image could not be loaded.
	 */
	protected void errorLoadingPortion(Image image)
	{
		if( stillNeeded )
		{
			sidViewport.errorLoadingPortion(image);
		}
	}


	/**
	 * Tell the viewport that the image is finished loading.
	 */
	protected void doneLoadingPortion(Image image)
	{
		if( stillNeeded )
		{
			try
			{
				// Blocks this thread until the image is fully loaded, so the viewport always
				// receives a complete image; an interruption or other failure is reported as an
				// error instead.
				MediaTracker tracker = new MediaTracker(sidViewport);
				tracker.addImage(image, 0);
				tracker.waitForAll();
				sidViewport.doneLoadingPortion(image);
			}
			catch( Exception ex )
			{
				debugOut("Exception in doneLoadingPortion(), exc: "+ ex);
				sidViewport.errorLoadingPortion(image);
			}
		}
	}


	public static void debugOut(String message)
	{
		debugOut(message, 2);// default level
	}


	public static void debugOut(String message, int level)
	{
		Debug.debugOut("SidPortionLoader: "+ message, level);
	}
}
