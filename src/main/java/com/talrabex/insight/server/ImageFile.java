package com.talrabex.insight.server;

import java.awt.Dimension;
import java.io.Serializable;

/**
 * One resolution of a media item: where it is, its format (0, 1, 13 plain images, 2 JTIP),
 * media type and size.
 */
public class ImageFile implements Serializable
{
	static final long serialVersionUID = 7386295034418826307L;

	public String URL;
	public int format;
	public Dimension imageSize;
	public int mediaType;
	public int resolution;
	public String fileName;

	public ImageFile(Dimension imageSize, int resolution, String url, int format, int mediaType, String fileName)
	{
		this.imageSize = imageSize;
		this.resolution = resolution;
		this.URL = url;
		this.format = format;
		this.mediaType = mediaType;
		this.fileName = fileName;
	}

	public String getUrl() { return URL; }
	public Dimension getImageSize() { return imageSize; }
	public int getMediaType() { return mediaType; }
	public int getResolution() { return resolution; }
}
