package com.talrabex.insight.client.media;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

/**
 * An ImageObserver that notes when an image has been fully produced (or has failed), so that a
 * thread can wait for it with isDone(). Given an image, it starts producing it at once.
 */
public class ImageWaiter implements ImageObserver
{
	protected boolean done = false;

	public ImageWaiter()
	{
	}

	public ImageWaiter(Image image)
	{
		if (Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, this))
		{
			done = true;
		}
	}

	public boolean isDone()
	{
		return done;
	}

	public boolean imageUpdate(Image image, int infoflags, int x, int y, int width, int height)
	{
		if ((infoflags & (ALLBITS | FRAMEBITS | ERROR | ABORT)) != 0)
		{
			done = true;
		}
		return !done;
	}
}
