package com.talrabex.insight.client.media;

import java.net.URL;

/**
 * Told how the loading of a media file goes.
 */
public interface MediaFileLoadListener
{
	/** The media file is loaded, at the URL */
	public void mediaFileLoadComplete(URL mediaFileUrl);
	public void mediaFileLoadFailed();
	public void setMediaLoadProgress(int current, int total);
}
