package com.talrabex.insight.client.links;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.server.links.LinkData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

/**
 * A link drawn on an image: the region of its LinkData, outlined in the link's colour, placed on
 * the image at the size it is shown.
 */
public class Link extends JLabel
{
	protected LinkData linkData;

	public Link(LinkData linkData)
	{
		this.linkData = linkData;
		Color color = (linkData.color == null) ? CollectionConfiguration.HIGHLIGHT_COLOR : linkData.color;
		setForeground(color);
		setBorder(new LineBorder(color, 2));
	}

	public LinkData getLinkData()
	{
		return linkData;
	}

	/**
	 * Places the link on an image shown at imageSize, its region being given in pixels of the
	 * image at fullSize.
	 */
	public void scaleTo(Dimension imageSize, Dimension fullSize)
	{
		Rectangle r = (linkData.region == null) ? new Rectangle(0, 0, 0, 0) : linkData.region;
		double sx = (double) imageSize.width / fullSize.width;
		double sy = (double) imageSize.height / fullSize.height;
		setBounds((int) (r.x * sx), (int) (r.y * sy), (int) Math.ceil(r.width * sx), (int) Math.ceil(r.height * sy));
	}
}
