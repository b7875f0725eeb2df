package com.talrabex.insight.client.pcm;

import com.talrabex.insight.server.mediacreation.MediaBatchElement;

/**
 * A batch element handed to the media generator to have its media made; it stands for the
 * element (as a key, too) until the made media are committed.
 */
public class MediaImportElement
{
	protected MediaBatchElement mediaBatchElement;

	public MediaImportElement(MediaBatchElement element)
	{
		this.mediaBatchElement = element;
	}

	public MediaBatchElement getMediaBatchElement()
	{
		return mediaBatchElement;
	}
}
