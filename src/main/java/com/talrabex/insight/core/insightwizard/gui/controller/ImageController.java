/*
 * Forwards both image setters, by resource path or by icon, to the node's peer view cast to Image.
 * The controller keeps no image itself.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.Image;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.ImageIcon;

public class ImageController extends DefaultController
	implements Image
{
	public ImageController(UINode node)
	{
		super(node);
	}

	public void setImage(String resourcePath)
	{
		((Image)getPeerView()).setImage(resourcePath);
	}

	public void setImage(ImageIcon icon)
	{
		((Image)getPeerView()).setImage(icon);
	}
}
