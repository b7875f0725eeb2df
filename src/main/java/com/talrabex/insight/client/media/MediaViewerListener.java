package com.talrabex.insight.client.media;

/**
 * Kept by a media viewer among its listeners (MediaViewer.addMediaViewerListener).
 */
public interface MediaViewerListener
{
}
