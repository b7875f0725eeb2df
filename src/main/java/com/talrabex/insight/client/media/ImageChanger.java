package com.talrabex.insight.client.media;

/**
 * Something that changes the image shown and tells an ImageChangeListener when the change has
 * finished or failed.
 */
public interface ImageChanger
{
}
