package com.talrabex.insight.client.media;

/**
 * An image could not be downloaded or read from the cache.
 */
public class ImageLoadException extends Exception
{
	public ImageLoadException()
	{
		super();
	}

	public ImageLoadException(Throwable cause)
	{
		super(cause);
	}
}
