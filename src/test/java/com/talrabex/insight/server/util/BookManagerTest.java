package com.talrabex.insight.server.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.InsightServerStandIn;
import standin.MediaServerStandIn;

public class BookManagerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File folder, String name, String text) throws Exception
    {
        Files.write(new File(folder, name).toPath(), text.getBytes("UTF-8"));
    }

    private static String read(String url) throws Exception
    {
        return new String(new URL(url).openStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void readsABooksDetailsAndTextAndSearchesIt() throws Exception
    {
        File media = tmp.newFolder("media");
        File book = new File(media, "TALRABEX~ART~ART/travels");
        book.mkdirs();
        write(book, "travels_meta.xml", "<metadata><title>Travels</title><creator>Gulliver</creator></metadata>");
        write(book, "travels_jpg.zip", "");
        // Leaf 1 is a title page with no printed number and leaf 2 is printed page 1. That is why
        // mappedPage below is an empty string then "1", and titleLeaf is "1".
        write(book, "scandata.xml", "<book><bookData><leafCount>2</leafCount></bookData><pageData>"
                + "<page leafNum=\"1\"><origWidth>800</origWidth><origHeight>1200</origHeight><pageType>Title</pageType></page>"
                + "<page leafNum=\"2\"><origWidth>800</origWidth><origHeight>1200</origHeight><pageNumber>1</pageNumber></page>"
                + "</pageData></book>");
        write(book, "travels_text.xml", "<book><page number=\"2\" width=\"800\" height=\"1200\">"
                + "<text top=\"100\" left=\"50\" width=\"300\" height=\"20\">I was shipwrecked at Lilliput</text></page></book>");
        write(book, "travels.txt", "I was shipwrecked");

        InsightServerStandIn server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA, 0, media);
        try
        {
            String url = server.getMediaServer().getBaseUrl() + MediaServerStandIn.MEDIA + "/TALRABEX~ART~ART/travels";
            Map details = BookManager.getLunaBookDetails(url);
            assertEquals("travels_jpg.zip", details.get("zip"));
            assertEquals("Gulliver", details.get("creator"));
            assertEquals(Arrays.asList("1", "2"), details.get("leafNumbers"));
            assertEquals(Arrays.asList("", "1"), details.get("mappedPage"));
            assertEquals("1", details.get("titleLeaf"));

            assertEquals("I was shipwrecked", read(BookManager.constructBookTextURL(url)));
            // The word box turns left/width and top/height into edges: right = 50 + 300 = 350 and
            // bottom = 100 + 20 = 120. The lowercase query marks the matching prefix "Lilli" in
            // its original case and leaves the rest of the word as context.
            assertEquals("<SEARCH><PAGE number=\"2\" width=\"800\" height=\"1200\"><LINE><CONTEXT>I was shipwrecked at </CONTEXT>"
                    + "<WORD top=\"100\" left=\"50\" right=\"350\" bottom=\"120\">Lilli</WORD><CONTEXT>put</CONTEXT></LINE></PAGE></SEARCH>",
                    read(url + "&search=lilli"));
        }
        finally
        {
            server.close();
        }
    }
}
