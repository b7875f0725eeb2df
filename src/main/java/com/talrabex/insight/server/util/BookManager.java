package com.talrabex.insight.server.util;

import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.security.Context;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BookManager
{
    /**
     * Classes that may appear in a serialized book details map.
     */
    private static final Set BOOK_DETAILS_CLASSES = new HashSet(Arrays.asList(new String[] {
            "java.util.HashMap", "java.util.LinkedHashMap", "java.util.ArrayList",
            "java.lang.String", "java.lang.Number", "java.lang.Integer", "java.lang.Long",
            "java.lang.Boolean" }));

    private static ObjectInputStream createBookDetailsStream(InputStream in) throws IOException
    {
        return new ObjectInputStream(in)
        {
            // Called for every class descriptor in the stream, superclasses included, before any
            // object of that class is built. A rejection surfaces in getLunaBookDetails as a
            // caught exception and a null result.
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
            {
                if(!BOOK_DETAILS_CLASSES.contains(desc.getName()))
                {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in book details");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Constructs the debug message.
     *
     * @param msg The message to construct the debug message with.
     */
    public static void debugOut( String msg )
    {
        debugOut( msg, null, 2 );
    }


    /**
     * Constructs the debug message.
     *
     * @param msg     The message to construct the debug message with.
     * @param context The Context to use in building the debug message.
     */
    public static void debugOut( String msg, Context context )
    {
        debugOut( msg, context, 2 );
    }


    /**
     * Constructs the debug message.
     *
     * @param msg     The message to construct the debug message with.
     * @param context The Context to use in building the debug message.
     * @param level   The level of detail of the debug message.
     */
    public static void debugOut( String msg, Context context, int level )
    {
        if(context == null)
        {
            Debug.debugOut("BookManager: " + msg, level);
        }
        else
        {
            Debug.debugOut("BookManager(" + context.getClientIP() + "): "+ msg, level);
        }
    }

    /**
     * Returns true if the URL points to archive.org.
     * @param bookUrl The URL of the book.
     * @return True if the URL is an archive.org link.
     */
    public static boolean isArchiveMedia(String bookUrl)
    {
        boolean isValid = false;
        if(bookUrl != null)
        {
            // The check ignores case, and only these three prefixes count as archive media.
            isValid = bookUrl.toLowerCase().startsWith("http://www.archive.org")
                    || bookUrl.toLowerCase().startsWith("https://www.archive.org")
                    || bookUrl.toLowerCase().startsWith("http://archive.org");
        }

        return isValid;
    }

    public static String constructBookTextURL(String bookUrl)
    {
        String bookTextFileUrl = null;

        if(isArchiveMedia(bookUrl))
        {
            bookTextFileUrl = ArchiveBookManager.constructBookTextURL(bookUrl);

            if(bookTextFileUrl == null)
            {
                bookTextFileUrl = ArchiveBookManager.constructBookPdfURL(bookUrl);
            }
        }
        else
        {
            /**
             * Get the top level details of the book
             */
            Map bookDetails = getLunaBookDetails(bookUrl);
            if(bookDetails != null && bookDetails.containsKey("files"))
            {
                //get the book File ex: PDF
                List bookFiles = (List)bookDetails.get("files");
                if(bookFiles != null)
                    bookTextFileUrl = bookUrl + "&bookFile=" + (String)bookFiles.get(0);
            }
        }

        return bookTextFileUrl;
    }

    /**
     * Returns the map the server sends as one serialized object, or null after logging any
     * failure. With an http URL, opening the output stream makes this a POST with an empty body.
     */
    public static Map getLunaBookDetails(String bookUrl)
    {
        Map bookDetailsMap = null;

        DataOutputStream out;
        ObjectInputStream oi = null;
        InputStream indata = null;

        try
        {

            URL targetURL = new URL(bookUrl);
            URLConnection servletConnection = targetURL.openConnection();
            // set some properties
            servletConnection.setDoOutput(true);
            servletConnection.setDoInput(true);
            servletConnection.setUseCaches(false);

            //set the language of the request to US English
            servletConnection.setRequestProperty("Content-Language", "en-US");

            // open up an output stream to the servlet
            out = new DataOutputStream(servletConnection.getOutputStream());
            // The request body must be closed before getInputStream so that the request is sent
            // first.
            out.flush();
            out.close();

            //open up an input stream from the servlet connection
            indata = servletConnection.getInputStream();

            //Read the object in
            oi = createBookDetailsStream(indata);

            // The top-level object must be a Map, and every class inside it must be in
            // BOOK_DETAILS_CLASSES.
            bookDetailsMap = (Map)oi.readObject();
            //close the stream.
            indata.close();

        }
        catch(Exception e)
        {
            debugOut("getLunaBookDetails - " + bookUrl + " - " + e);
        }
        finally
        {
            // Closing oi also closes indata. The second close is kept for the case where the
            // stream wrapper was never built.
            if(oi != null)
            {
                try
                {
                    oi.close();
                } catch(IOException ie)
                {
                }
            }

            if(indata != null)
            {
                try
                {
                    indata.close();
                } catch(IOException ie)
                {
                }
            }
        }

        return bookDetailsMap;
    }


}
