package com.talrabex.insight.server;

import java.awt.Dimension;
import java.util.Vector;

/**
 * A JTIP (tiled JPEG) image: an ImageFile of format 2 whose data comes as InsightJtipTiles.
 */
public class InsightJtipImage extends ImageFile
{
	static final long serialVersionUID = -1838402571167732069L;

	protected Vector tiles;

	public InsightJtipImage(Dimension imageSize, int resolution, String url, int mediaType, String fileName, Vector tiles)
	{
		super(imageSize, resolution, url, 2, mediaType, fileName);
		this.tiles = tiles;
	}

	public Vector getTiles()
	{
		return tiles;
	}
}
