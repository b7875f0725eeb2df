package com.talrabex.insight.server;

import java.io.Serializable;
import java.util.Vector;

/**
 * An html anchor (&lt;a href="..."&gt;text&lt;/a&gt;) found in a data text: its tag, web address and
 * text, where the tag stands in the html and where its text stands in the text without anchors.
 */
public class InsightDataAnchor implements Serializable
{
	static final long serialVersionUID = -4702731590855260316L;

	protected String htmlAnchorTag;
	protected String webAddress;
	protected String hyperText;
	protected int startPosition;
	protected int htmlAnchorPosition;

	public InsightDataAnchor(String htmlAnchorTag, String webAddress, String hyperText, int startPosition, int htmlAnchorPosition)
	{
		this.htmlAnchorTag = htmlAnchorTag;
		this.webAddress = webAddress;
		this.hyperText = hyperText;
		this.startPosition = startPosition;
		this.htmlAnchorPosition = htmlAnchorPosition;
	}

	public InsightDataAnchor(InsightDataAnchor anchor)
	{
		this(anchor.htmlAnchorTag, anchor.webAddress, anchor.hyperText, anchor.startPosition, anchor.htmlAnchorPosition);
	}

	/**
	 * Finds the anchors in an html text.
	 *
	 * @return the InsightDataAnchors in order, followed by the text with the anchor tags taken out (a String)
	 */
	public static Vector extractAnchors(String html)
	{
		Vector result = new Vector();
		StringBuffer text = new StringBuffer(html.length());
		String lower = html.toLowerCase();
		int pos = 0;

		while (pos < html.length())
		{
			int open = lower.indexOf("<a", pos);
			while (open > -1 && open + 2 < html.length() && !Character.isWhitespace(html.charAt(open + 2)) && html.charAt(open + 2) != '>')
				open = lower.indexOf("<a", open + 2);
			int tagEnd = (open > -1) ? html.indexOf('>', open) : -1;
			int close = (tagEnd > -1) ? lower.indexOf("</a>", tagEnd) : -1;

			// no (complete) anchor left: the rest is plain text
			if (close < 0)
			{
				text.append(html.substring(pos));
				break;
			}

			text.append(html.substring(pos, open));
			String hyper = html.substring(tagEnd + 1, close);
			result.addElement(new InsightDataAnchor(html.substring(open, close + 4),
					getHref(html.substring(open + 2, tagEnd)), hyper, text.length(), open));
			text.append(hyper);
			pos = close + 4;
		}

		result.addElement(text.toString());
		return result;
	}

	// the href value of the attributes of an anchor tag, quotes taken off; null if there is none
	protected static String getHref(String attributes)
	{
		int i = attributes.toLowerCase().indexOf("href");
		if (i < 0) return null;
		i = attributes.indexOf('=', i);
		if (i < 0) return null;

		String value = attributes.substring(i + 1).trim();
		if (value.startsWith("\"") || value.startsWith("'")) value = value.substring(1);
		int end = 0;
		while (end < value.length() && " \t\r\n\"'".indexOf(value.charAt(end)) < 0) end++;
		return value.substring(0, end);
	}

	public String getHtmlAnchorTag() { return htmlAnchorTag; }
	public String getWebAddress() { return webAddress; }
	public String getHyperText() { return hyperText; }
	public int getStartPosition() { return startPosition; }
	public int getHtmlAnchorPosition() { return htmlAnchorPosition; }

	/** The position of the last character of the hypertext in the text without anchors. */
	public int getEndPosition()
	{
		return startPosition + hyperText.length() - 1;
	}

	/** An anchor is valid when it has both a web address and a hypertext. */
	public boolean isValid()
	{
		return webAddress != null && webAddress.length() > 0 && hyperText.length() > 0;
	}

	public void setHyperText(String hyperText)
	{
		this.hyperText = hyperText;
		htmlAnchorTag = "<a href=\"" + webAddress + "\">" + hyperText + "</a>";
	}

	public void setWebAddress(String webAddress)
	{
		this.webAddress = webAddress;
		htmlAnchorTag = "<a href=\"" + webAddress + "\">" + hyperText + "</a>";
	}
}
