/*
 * Copies the body of a URL connection into a cache file on its own thread, 2048 bytes at a time,
 * and reports the running byte count to a progress listener. Before each read and write it asks
 * the listener, cast to MediaFileLoader, whether the data is still needed, and stops copying once
 * it is not. Other threads follow progress through getBytesRead and completion through
 * isHeaderLoaded.
 */
package com.talrabex.insight.client.media;

import com.talrabex.insight.server.Debug;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLConnection;

class UrlLoader extends Thread
{
	public static final int MEDIA_FILE_HEADER_SIZE = 2000000;

	protected int contentPosition;
	/**
	 * This is negative when the server sends no length, and the loop then reads until the stream
	 * ends.
	 */
	protected int contentLength;
	protected int interval = 1;
	protected URLConnection urlConnection;
	protected ProgressListener progressListener;
	/**
	 * Set only after the loop finishes and both streams close; any exception leaves it false.
	 */
	protected boolean headerLoaded = false;
	protected FileOutputStream outputStream = null;
	protected File cacheFile = null;
	protected MediaFileCache mediaFileCache = null;


	public UrlLoader(URLConnection conn, ProgressListener listener, File cacheFile)
	{
		super("UrlLoader for url: "+ conn);
		urlConnection = conn;
		progressListener = listener;
		contentLength = conn.getContentLength();
		this.cacheFile = cacheFile;
		try
		{
			outputStream = new FileOutputStream(cacheFile);
		}
	    catch (Exception e)
	    {
		}
		Debug.debugOut("UrlLoader contentLength: "+ contentLength);
	}


	public int getBytesRead()
	{
		return contentPosition;
	}


	public boolean isHeaderLoaded()
	{
		return this.headerLoaded;
	}


	public void run()
	{
		try
		{
			contentPosition = 0;
			byte[] buffer = new byte[2048];
			int bufferSize = contentLength;

			if( progressListener != null )
			{
				progressListener.setProgressEnd(contentLength);
				progressListener.setProgress(contentPosition);
			}

			InputStream inStream = urlConnection.getInputStream();
			while ((contentLength < 0 || contentPosition < contentLength) && ((MediaFileLoader) progressListener).stillNeeded())
			{
				int bytesWanted = 2048;
				int bytesGotten = 0;
				int totalGotten = 0;

				// Clips the last chunk to the declared length, e.g. length 5000 at position 4096
				// gives 904 bytes wanted.
				if( contentLength >= 0 && bytesWanted > (contentLength-contentPosition) )
				{
					bytesWanted = (contentLength - contentPosition);
				}
				// A single read may return fewer bytes than asked for, so this keeps reading until
				// the chunk is full.
				while( totalGotten < bytesWanted && ((MediaFileLoader) progressListener).stillNeeded() )
				{
					bytesGotten = inStream.read(buffer, totalGotten, bytesWanted-totalGotten);
					if( bytesGotten < 0 )
					{
						if( contentLength >= 0 )
						{
							// A stream that ends before its declared length throws, so the file is
							// not closed and completion is never flagged.
							throw new EOFException("Stream ended at "+ contentPosition +" of "+ contentLength +" bytes");
						}
						// With no declared length, end of stream is the normal finish; the partial
						// chunk is still written and the outer loop then stops.
						break;
					}

					totalGotten  += bytesGotten;
					contentPosition  += bytesGotten;
					if( progressListener != null && ((MediaFileLoader) progressListener).stillNeeded() )
					{
						progressListener.setProgress(contentPosition);
					}
				}
				if( ((MediaFileLoader) progressListener).stillNeeded() )
				{
					outputStream.write(buffer, 0, totalGotten);
					outputStream.flush();
				}
				if( bytesGotten < 0 )
				{
					break;
				}
			}

			if( progressListener != null  && ((MediaFileLoader) progressListener).stillNeeded())
			{
				progressListener.setProgress(contentPosition);
			}

			inStream.close();
			outputStream.close();
			
			Debug.debugOut("Closing streams.  Size: "+ cacheFile.length());

			Debug.debugOut("Loading complete.");
			
			headerLoaded = true;
			
		}
		catch( Exception ex )
		{
			// Failures are only logged, and callers see them as isHeaderLoaded staying false.
			Debug.debugOut("Exception in UrlLoader.run(): "+ ex);
		}
	}
}
