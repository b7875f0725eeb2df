package com.talrabex.insight.server.util;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Builds the URLs of the files archive.org keeps for a book, from the book's
 * page URL (".../details/ID", ".../stream/ID" or ".../download/ID").
 */
public class ArchiveBookManager
{
    private static final String[] ID_PATHS = { "/details/", "/stream/", "/download/" };

    /**
     * The URL of the book's full text, or null if there is none.
     */
    public static String constructBookTextURL(String bookUrl)
    {
        return constructFileURL(bookUrl, "_djvu.txt");
    }

    /**
     * The URL of the book's PDF, or null if there is none.
     */
    public static String constructBookPdfURL(String bookUrl)
    {
        return constructFileURL(bookUrl, ".pdf");
    }

    /**
     * Makes ".../download/ID/ID" + suffix and returns it if archive.org has that file.
     */
    private static String constructFileURL(String bookUrl, String suffix)
    {
        String id = null;
        for (int i = 0; id == null && i < ID_PATHS.length; i++)
        {
            int start = bookUrl.indexOf(ID_PATHS[i]);
            if (start != -1)
            {
                id = bookUrl.substring(start + ID_PATHS[i].length()).split("[/?#]")[0];
            }
        }
        if (id == null || id.length() == 0)
        {
            return null;
        }

        String fileUrl = "https://archive.org/download/" + id + "/" + id + suffix;
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            connection.setRequestMethod("HEAD");
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code == HttpURLConnection.HTTP_OK)
            {
                return fileUrl;
            }
        }
        catch (Exception e)
        {
            BookManager.debugOut("constructFileURL - " + fileUrl + " - " + e);
        }
        return null;
    }
}
