package com.talrabex.insight.client.presentation;

import com.talrabex.insight.client.Thumbnail;
import com.talrabex.insight.client.media.ImageViewer;
import com.talrabex.insight.client.mediaworkspace.ControlPanel;

import java.awt.Container;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * An image viewer showing a slide of a presentation; the JPEG loaders synchronise its loading
 * and flushing, since a presentation moves on while its slides still load.
 */
public class PresentationImageViewer extends ImageViewer
{
	public PresentationImageViewer(Thumbnail thumbnail, Vector imageFileVector, int resolution, ImageIcon theImage,
		Dimension totalImageSize, ControlPanel controlPanel, Container mainWindow)
	{
		super(thumbnail, imageFileVector, resolution, theImage, totalImageSize, controlPanel, mainWindow);
	}
}
