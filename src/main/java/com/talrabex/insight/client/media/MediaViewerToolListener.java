package com.talrabex.insight.client.media;

import java.awt.Point;

/**
 * A tool that is told where the mouse was pressed on a media viewer's media.
 */
public interface MediaViewerToolListener
{
	public void mousePressedOnMedia(Point point, MediaViewer viewer);
}
