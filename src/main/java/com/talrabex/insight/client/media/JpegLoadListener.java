package com.talrabex.insight.client.media;

import java.awt.Image;

/**
 * Is told by a JpegImageLoader that its image has loaded (and been scaled), or that it could not be.
 */
public interface JpegLoadListener
{
	public void jpegLoadComplete(Image image);

	public void jpegLoadFailed();
}
