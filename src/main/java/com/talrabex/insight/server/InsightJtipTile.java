package com.talrabex.insight.server;

import java.awt.Rectangle;
import java.io.Serializable;

/**
 * A tile of a JTIP image: its place in the image and, once loaded, its JPEG data.
 */
public class InsightJtipTile implements Serializable
{
	static final long serialVersionUID = 2659151833063027454L;

	protected Rectangle bounds;
	protected byte[] jpegData;

	public InsightJtipTile(Rectangle bounds, byte[] jpegData)
	{
		this.bounds = bounds;
		this.jpegData = jpegData;
	}

	public byte[] getJpegData()
	{
		return jpegData;
	}
}
