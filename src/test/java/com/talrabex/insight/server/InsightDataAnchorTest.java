package com.talrabex.insight.server;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class InsightDataAnchorTest
{
    @Test
    public void extractsTwoLinksAndTheTextWithoutAnchors()
    {
        // the sample text of DataParser.main, whose first href lacks its opening quote
        String html = "Male A link to <a href=http:\\\\www.msn.com\">msn</a> and then a link to <a href=\"http:\\\\hollywood.com\">hollywood</a>.";
        Vector anchors = InsightDataAnchor.extractAnchors(html);

        assertEquals(3, anchors.size());
        String text = (String) anchors.lastElement();
        assertEquals("Male A link to msn and then a link to hollywood.", text);

        InsightDataAnchor second = (InsightDataAnchor) anchors.elementAt(1);
        assertEquals("http:\\\\hollywood.com", second.getWebAddress());
        assertEquals("hollywood", text.substring(second.getStartPosition(), second.getEndPosition() + 1));
        assertEquals(second.getHtmlAnchorTag(), html.substring(second.getHtmlAnchorPosition(),
                second.getHtmlAnchorPosition() + second.getHtmlAnchorTag().length()));
        assertEquals("http:\\\\www.msn.com", ((InsightDataAnchor) anchors.elementAt(0)).getWebAddress());

        // shortening the hypertext, as DataParser does for a cut header, rewrites the tag
        second.setHyperText("holly");
        assertEquals("<a href=\"http:\\\\hollywood.com\">holly</a>", second.getHtmlAnchorTag());
    }
}
