/*
 * Checks the anchor round trip. InsightDataAnchor.extractAnchors puts the plain text last in the
 * vector, DataParser.convertToDataLinks turns the anchors into DataLinks found by position in that
 * text, and insertAnchors rebuilds the original markup character for character, malformed href
 * included.
 */
package com.talrabex.insight.client.datawindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talrabex.insight.server.InsightDataAnchor;

import java.util.Vector;

import org.junit.Test;

public class DataParserTest
{
	@Test
	public void twoAnchorsBecomeDataLinksFoundByPositionAndPutBack()
	{
		// the sample text of DataParser.main, whose first href lacks its opening quote
		String html = "Male A link to <a href=http:\\\\www.msn.com\">msn</a> and then a link to <a href=\"http:\\\\hollywood.com\">hollywood</a>.";
		Vector anchors = InsightDataAnchor.extractAnchors(html);
		String text = (String)anchors.lastElement();
		assertEquals("Male A link to msn and then a link to hollywood.", text);

		DataParser.convertToDataLinks(anchors);
		// A position inside "hollywood" finds the second link. A position inside "then", which
		// lies between the two links, finds none.
		DataLink second = DataParser.getDataLinkForPosition(anchors, text.indexOf("wood"));
		assertEquals("http:\\\\hollywood.com", second.getWebAddress());
		assertEquals("hollywood", second.getHyperText());
		// getNextDataLink from position 0 returns the first link at or after it.
		assertEquals("http:\\\\www.msn.com", DataParser.getNextDataLink(anchors, 0).getWebAddress());
		assertNull(DataParser.getDataLinkForPosition(anchors, text.indexOf("then")));

		assertEquals(html, DataParser.insertAnchors(anchors, text));
	}
}
