package com.talrabex.insight.client.links;

import com.talrabex.insight.server.links.LinkData;

/**
 * A link whose target is an image; a media viewer opened by following it keeps it.
 */
public class ImageLink extends Link
{
	public ImageLink(LinkData linkData)
	{
		super(linkData);
	}
}
