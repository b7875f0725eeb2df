/*
 * Runs once as its own thread. It names the cache file and opens the secure URL, then, when
 * needed, downloads through a UrlLoader that reports progress to this loader as its
 * ProgressListener. That progress is passed on to the listener. After the download it checks the
 * file's length and tells the listener the file's URL or a failure.
 */
package com.talrabex.insight.client.media;

import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.ImageFile;

import java.io.File;
import java.net.URLConnection;

/**
 * Loads a media file from the media server into the media file cache (through a UrlLoader, with
 * the media-security ticket when the collection needs one) and tells its listener the cached
 * file's URL. A file already in the cache whole is not loaded again.
 */
public class MediaFileLoader extends Thread implements ProgressListener
{
	protected MediaFileLoadListener listener;
	protected ImageFile imageFile;
	protected long imageID;
	protected CollectionKey key;
	/**
	 * Cleared through setStillNeeded(). It is read only after the download finishes, so clearing
	 * it drops the result but does not stop the transfer.
	 */
	protected boolean stillNeeded = true;
	protected int progressEnd;

	public MediaFileLoader(MediaFileLoadListener listener, ImageFile imageFile, long imageID, CollectionKey key)
	{
		super("MediaFileLoader for " + imageFile.URL);
		this.listener = listener;
		this.imageFile = imageFile;
		this.imageID = imageID;
		this.key = key;
	}

	public void run()
	{
		try
		{
			File cacheFile = new File(MediaFileCache.cacheDirectory, MediaFileCache.generateFilename(imageFile.mediaType,
				imageFile.resolution, "" + imageID, imageFile.format, key.getInstitutionID(), key.getCollectionID(), imageFile.URL));
			URLConnection connection = SecureMediaURL.getSecureImageURL(imageFile, key).openConnection();
			connection.connect();
			// The file is fetched again when it is absent or its size differs. An unknown content
			// length (−1) never matches, so it always fetches again.
			if (!cacheFile.exists() || cacheFile.length() != connection.getContentLength())
			{
				UrlLoader loader = new UrlLoader(connection, this, cacheFile);
				loader.start();
				// join() keeps the result check below from running until the download is done.
				loader.join();
			}
			else
			{
				// The cached copy is used, and the unread stream is closed.
				connection.getInputStream().close();
			}
			if (!stillNeeded)
				return;
			// Success needs a non-empty file, and its size must match the content length when that
			// length is known.
			if (cacheFile.length() > 0 && (connection.getContentLength() < 0 || cacheFile.length() == connection.getContentLength()))
				listener.mediaFileLoadComplete(cacheFile.toURI().toURL());
			else
				listener.mediaFileLoadFailed();
		}
		catch (Exception e)
		{
			Debug.debugOut("MediaFileLoader: could not load " + imageFile.URL + ": " + e);
			listener.mediaFileLoadFailed();
		}
	}

	public void setStillNeeded(boolean stillNeeded)
	{
		this.stillNeeded = stillNeeded;
	}

	public boolean stillNeeded()
	{
		return stillNeeded;
	}

	public void setProgressVisible(boolean isVisible)
	{
	}

	public void setProgressEnd(int progressMax)
	{
		progressEnd = progressMax;
	}

	public void setProgress(int progress)
	{
		// The end value is the one last given to setProgressEnd().
		listener.setMediaLoadProgress(progress, progressEnd);
	}
}
