package com.talrabex.insight.client.links;

import com.talrabex.insight.server.links.LinkData;

/**
 * A link that shows text on the image; its font follows the zoom.
 */
public class AnnotationLink extends Link
{
	public AnnotationLink(LinkData linkData, String text)
	{
		super(linkData);
		setText(text);
		setFont(getFont().deriveFont((float) LinkEditorWindow.FONT_SIZES[2]));
	}

	public void changeFontSize(int size)
	{
		setFont(getFont().deriveFont((float) size));
	}
}
