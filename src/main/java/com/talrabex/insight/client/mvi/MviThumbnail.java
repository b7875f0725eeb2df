package com.talrabex.insight.client.mvi;

import java.util.Vector;

/**
 * A view of a multi-view image: its place in the grid of views, its image files (ImageFile,
 * smallest first) and its neighbours.
 */
public class MviThumbnail
{
	protected int row;
	protected int column;
	protected Vector imageFiles;
	protected MviThumbnailRefs refs = new MviThumbnailRefs();

	public MviThumbnail(int row, int column, Vector imageFiles)
	{
		this.row = row;
		this.column = column;
		this.imageFiles = imageFiles;
	}

	public int getRow() { return row; }
	public int getColumn() { return column; }
	public Vector getImageFiles() { return imageFiles; }
	public MviThumbnailRefs getThumbnailRefs() { return refs; }
}
