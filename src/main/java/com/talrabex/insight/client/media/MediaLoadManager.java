package com.talrabex.insight.client.media;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.client.LunaClientBase;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightSmartClient;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.VirtualCollectionInfo;
import com.talrabex.insight.server.security.MediaSecurityUtilities;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;

import javax.swing.ImageIcon;

/**
 * Loads images over a URL connection and keeps them in a file cache. Each cache file starts with
 * FILE_HEADER, and bytes 6 to 9 of every 2048-byte block are shifted by fixed amounts.
 * getImageByteArray undoes both, so cache files must only be written and read through this class's
 * own methods.
 */
public class MediaLoadManager
{
    public static final boolean CACHING = true;
    public static final boolean DELETE_CACHE_ON_EXIT = true;

    /**
     * Number of random letters generateRandomFilename appends to make a temporary cache file name.
     */
    public static final int FILENAME_RANDOM_PORTION_LENGTH = 8;
    /**
     * Block size for both download and cache writes. The de-mangling loop in getImageByteArray
     * steps by the literal 2048, so the two must stay equal.
     */
    public static final int DOWNLOAD_BUFFER_SIZE = 0x800;

    public static final byte[] FILE_HEADER =
    {
        (byte)'\u00CE',
        (byte)'\u00F1',
        (byte)'\u009A',
        (byte)'\u00EF',
        (byte)'\u00E7',
        (byte)'\u00B5',
        (byte)'\u0086'
    };

    protected ProgressListener progressListener;
    protected String temporaryFilename, imageID;
    protected URL imageURL;
    protected int contentLength, contentPosition;
    /**
     * Static, so only one ticket request runs at a time across every MediaLoadManager instance.
     */
    protected static Object GET_TICKET_LOCKER = new Object();
    protected static String cacheDirectory;

    public static void debugOut(String message)
    {
        debugOut(message, 2);
    }

    public static void debugOut(String message, int debugLevel)
    {
        Debug.debugOut("MediaLoadManager: " + message, debugLevel);
    }

    public static MediaLoadManager getInstance()
    {
        return new MediaLoadManager();
    }

    public static void setCacheDirectory( String pathName )
    {
        cacheDirectory = pathName;
        File newDir = new File( cacheDirectory );

        if( !newDir.exists() )
        {
            newDir.mkdirs();
        }
    }

    /**
     * Each appended character is in 'A'..'Z', because Math.random() is below 1.0 and the offset
     * stays in 0..25. For example, "img42" becomes something like "img42QWERTYUI".
     */
    public static String generateRandomFilename( String baseName )
    {
        // Append a string of ASCII letters to the base filename and return
        // the resulting String.

        for( int i = 0; i < FILENAME_RANDOM_PORTION_LENGTH; i++ )
        {
            int charValue = 'A' + (int)( Math.random() * 26.0 );

            baseName += (char)charValue;
        }

        return baseName;
    }

    /**
     * Only files directly inside the directory are deleted. A null list means the directory is
     * missing or unreadable, and then nothing is done.
     */
    public static void clearCache()
    {
        String[] stringList = new File( cacheDirectory ).list();

        if( stringList == null )
        {
            return;
        }

        for( int i = 0; i < stringList.length; i++ )
        {
            // Delete each file in our cache directory.

            new File( cacheDirectory + File.separator + stringList[i] ).delete();
        }
    }

    protected boolean stillNeeded = true;
    protected CollectionKey key;
    protected int progressEnd = 0, returnedErrorCode;
    protected boolean newTicket = false, useCache = false;
    protected byte[] savedImageData = null;
    protected int wrotebytes = 0;

    public MediaLoadManager()
    {
    }

    public MediaLoadManager(CollectionKey key)
    {
        this.key = key;
    }

    public void setProgressListener(ProgressListener progressListener)
    {
        this.progressListener = progressListener;
    }

    public int getProgressEnd()
    {
        return progressEnd;
    }

    /**
     * Checks only that the file exists. It says nothing about whether the contents are complete or
     * current.
     */
    public boolean isInCache( String fileName )
    {
        return new File( cacheDirectory + File.separator + fileName ).exists();
    }

    public Image getImage( String imageID, URL imageURL, ProgressListener progressListener,
        boolean parallelEnabled, CollectionKey key, boolean useCache )
    {
        return getImage(imageID, imageURL, progressListener, parallelEnabled, key, useCache, null);
    }

    /**
     * Downloads only when caching is off or the image is not cached yet, and only when
     * parallelEnabled is set. Otherwise the result comes from the fields the download filled in,
     * or from the cache. Any exception ends in a null return.
     */
    public Image getImage( String imageID, URL imageURL, ProgressListener progressListener,
        boolean parallelEnabled, CollectionKey key, boolean useCache, TrinityCollectionInfo tci )
    {
        try
        {
            // First order of business : save off the supplied variables so that
            // they're available to all locally-scoped methods.

            this.imageID = imageID;
            this.imageURL = LunaClientBase.evaluateImageURL(imageURL);
            this.progressListener = progressListener;
            this.key = key;
            this.useCache = useCache;

            // Next : check the cache to see if we need to download or not
            // If we don't use the cache, don't try to find the imageID in the cache.

            String fileName = "";

            // With useCache on and the file already cached, nothing is downloaded. savedImageData
            // stays unset, and the cached copy is read further down.
            if( !this.useCache || (this.useCache && !isInCache(imageID)) )
            {
                if( parallelEnabled )
                {
                    if( tci == null )
                    {
                        tci = TrinityCollectionInfo.getTci(
                            VirtualCollectionInfo.flattenCollectionList(CollectionConfiguration.SELECTED_COLLECTIONS), key);
                    }
                    // These formats take the single-attempt, non-caching download path below, and
                    // they get a secure URL even in override mode.
                    boolean sid_protocol =
                        (this.imageURL.toString().toLowerCase().indexOf(".sid") > -1) ||
                        (this.imageURL.toString().toLowerCase().indexOf(".jp2") > -1) ||
                        (this.imageURL.toString().toLowerCase().indexOf(".jpx") > -1);

                    // A null secure URL, or an exception while building one, leaves the evaluated
                    // URL in place. The download then runs without a ticket.
                    if (tci != null && tci.getMediaSecurityEnabled() &&
                        !tci.getMediaSecurityTicketlessMode() &&
                        (!LunaClientBase.isSPSOverrideMode(this.imageURL) || sid_protocol))
                    {
                        URL url = null;

                        try
                        {
                            url = getSecureMediaUrl(this.imageURL, tci);
                        }
                        catch (Exception e) { debugOut("Exception getting secure media URL: " + e); }

                        if (url != null)
                        {
                            this.imageURL = url;
                        }
                    }

                    // Calls downloadFromUrl(false), so there is one attempt with no retries and
                    // nothing is written to the cache, whatever useCache says.
                    if( sid_protocol )
                    {
                        // SID and JPX protocols have to use this download method.

                        downloadFromUrl(false);
                    }
                    else if( LunaClientBase.isSPSOverrideMode(this.imageURL) )
                    {
                        // Get the image from the local file system.
                        File localFile = new File(new URI(this.imageURL.toString()));

                        // If the local file is missing, this falls through. The caller then gets
                        // the cached copy if useCache is on, or null.
                        if ( localFile.exists() )
                        {
                            return new ImageIcon(localFile.getCanonicalPath()).getImage();
                        }
                    }
                    else
                    {
                        // All other image formats can use this method either in cached
                        // or direct-download mode.

                        downloadFromUrl();
                    }
                }
            }

            if( !stillNeeded )
            {
                // The image is no longer wanted.

                return null;
            }

            // Last : if there's not a problem downloading *and* we don't want to
            // check the cache for the just-downloaded image, just return what
            // we got.

            if( savedImageData != null && savedImageData.length > 0 )
            {
                // Builds the image from the in-memory bytes. These are captured before the cache
                // mangling, so they need no de-mangling.
                return Toolkit.getDefaultToolkit().createImage(savedImageData);
            }
            else if( this.useCache )
            {
                debugOut("Using cached image.");

                File inputFile = new File( cacheDirectory + File.separator + imageID );

                if( !inputFile.exists() )
                {
                    return null;
                }

                return getImageData( inputFile );
            }
            else
            {
                return null;
            }
        }
        catch( Exception e )
        {
            debugOut("Exception in getImage(): " + InsightUtilities.getStackTrace(e));

            return null;
        }
    }

    /**
     * Get the secure URL for the Media
     *
     * @param url the URL of the Media that you want to secure
     * @param tci The TrinityCollectionInfo for the respective collection
     *
     * @return   The resultant secure URL.
     */
    public URL getSecureMediaUrl(URL url, TrinityCollectionInfo tci) throws ImageLoadException
    {
        URL resultantUrl = null;
        if (tci != null && tci.getMediaSecurityEnabled())
        {
            String ticket = getTicket(tci, false); //get a new or Current ticket for the collection being worked with
            if (InsightUtilities.isNonEmpty(ticket))
            {
              try
              {
                InsightSmartClient client = new InsightSmartClient(tci);
                String securityURLBase = client.getMediaSecurityServletBaseUrl(tci);
                client.closeConnections();
                String fullValidationString = securityURLBase + "?cmd=validate&ticket=" + URLEncoder.encode(ticket, "UTF-8");
                URL validationURL = new URL(fullValidationString);
                URLConnection connection = validationURL.openConnection();
                connection.connect();
                boolean valid = MediaSecurityUtilities.getStatusCode(connection) == 200;

                // newTicket is set by getTicket whenever it fetched a ticket, so a ticket that was
                // just fetched is not fetched again here.
                if (!valid && !newTicket)  //-if we havent gotten a new ticket, and we know the one we have is not valid, lets get a new one and try agian
                {
                    debugOut("The current ticket was invalid or expired. Get a new ticket.");
                    ticket = getTicket(tci, true);  //-force the get of a new ticket
                }

                resultantUrl = MediaSecurityUtilities.appendTicketToUrl(url, ticket); //add ticket to the URL string

              }
              catch (IOException ie)
              {
                  debugOut("Error getting secure URL");
                  throw new ImageLoadException();
              }
            }

        }
        return resultantUrl;
    }


    /**
     * Always works through the cache. It re-downloads when the file is missing or isOutdated says
     * so. It throws ImageLoadException when no readable cached image exists afterwards.
     */
    public Image getImageAndCheckDate( String imageID, URL imageURL,
            ProgressListener progressListener, boolean parallelEnabled )
        throws ImageLoadException
    {
        debugOut("getImageAndCheckDate");

        useCache = true;

        // First order of business : save off the supplied variables so that
        // they're available to all locally-scoped methods.

        this.imageID = imageID;
        this.imageURL = imageURL;
        this.progressListener = progressListener;

        // Next : check the cache to see if we need to download or not.

        if( !isInCache(this.imageID) || isOutdated( this.imageID, this.imageURL ) )
        {
            if( parallelEnabled )
            {
                // The stale copy is removed before downloading, so the later rename of the
                // temporary file does not meet an existing target.
                new File( cacheDirectory + File.separator + this.imageID ).delete();
                downloadFromUrl();
            }
        }

        // Last : get the newly downloaded image and return it to the caller.

        File inputFile = new File( cacheDirectory + File.separator + this.imageID );
        Image imageData = null;

        // Get the image only if the file is present.
        if( inputFile.exists() )
        {
            imageData = getImageData( inputFile );
        }

        if( imageData != null )
        {
            return imageData;
        }

        // Couldn't get the image.

        throw new ImageLoadException();
    }

    /**
     * Returns the specified collection theme image from cache.
     *
     * @return the specified theme as an ImageIcon. Null is returned if the theme is not in the cache.
     */
    public ImageIcon getCollectionTheme( String themeName )
    {
        // always get from cache, never download
        if( isInCache(themeName) )
        {
            // Flushing drops the toolkit's copy of this file, so a theme rewritten on disk is
            // loaded fresh by the next ImageIcon.
            new ImageIcon( cacheDirectory + File.separator + themeName ).getImage().flush();

            return new ImageIcon( cacheDirectory + File.separator + themeName );
        }

        return null;
    }

    /**
     * Saves the specified collection theme image to the cache.
     *
     * @param jpgImage the jpg image to save to disk.
     * @param themeName the name of the given theme.
     */
    public void saveCollectionTheme( byte[] jpgImage, String themeName )
    {
        File cacheDirFile = new File( cacheDirectory );

        if( !cacheDirFile.exists() )
        {
            cacheDirFile.mkdirs();
        }

        if( cacheDirFile.exists() )
        {
            BufferedOutputStream outStream = null;

            try
            {
                outStream = new BufferedOutputStream( new FileOutputStream(
                    cacheDirectory + File.separator + themeName ) );

                outStream.write( jpgImage );
                outStream.flush();
            }
            catch( Exception e )
            {
                debugOut("Exception in saveCollectionTheme():\n" + InsightUtilities.getStackTrace(e));
            }
            finally
            {
                if( outStream != null )
                {
                    try
                    {
                        outStream.close();
                    }
                    catch( IOException ioe )
                    { }
                }
            }
        }
    }

    /**
     * A missing file counts as outdated. A negative server length and an IOException both count as
     * up to date. For example, a 1007-byte cache file matches a server length of 1000, because the
     * header is 7 bytes.
     */
    public boolean isOutdated( String fileName, URL destinationURL )
    {
        // Retrieve the header from the server and compare its length and
        //	modification date with our local file (if any).

        File localFile = new File( cacheDirectory + File.separator + fileName );

        if( !localFile.exists() )
        {
            return true;
        }

        //	See if the newest modification time on the given URL is later
        //	than our local file's timestamp.

        try
        {
            URLConnection connection = destinationURL.openConnection();
            long urlLength = connection.getContentLength();
            long fileLength = localFile.length();

            debugOut("isOutdated(), urlLength: " + urlLength + ", fileLength - FILE_HEADER.length: " + ( fileLength - FILE_HEADER.length ), 3 );

            if( urlLength >= 0 )
            {
                long urlTime = connection.getLastModified();
                long fileTime = localFile.lastModified();

                debugOut("isOutdated(), url time: " + urlTime + ", file time: " + fileTime, 3 );

                Date urlDate = new Date(urlTime);
                Date fileDate = new Date(fileTime);

                debugOut("isOutdated(), urlDate.after(fileDate): " + urlDate.after(fileDate), 3 );

                return urlDate.after( fileDate ) || urlLength != ( fileLength - FILE_HEADER.length );
            }
            else
            {
                debugOut("isOutdated(), unable to establish connection, cached file not outdated.", 3 );
                return false;
            }
        }
        catch( IOException e )
        {
            debugOut("IOException in isOutdated(). " + e);

            return false;
        }
    }

    /**
     * Up to 4 attempts with a 500 ms pause between them. After the last failure the final
     * exception is rethrown. If stillNeeded is cleared during the pauses, the loop ends quietly
     * without throwing.
     */
    protected void downloadFromUrl() throws ImageLoadException
    {
        int passes = 0;
        int maxPasses = 4;

        while( stillNeeded )
        {
            try
            {
            	downloadFromUrl( useCache );
            }
            catch( ImageLoadException e )
            {
                passes++;

                if( passes == maxPasses )
                {
                    debugOut("IOException in downloadFromUrl():\n" + InsightUtilities.getStackTrace(e.getCause()));

                    throw (ImageLoadException)(e.fillInStackTrace());
                }
                else
                {
                    try { Thread.sleep(500); } catch ( InterruptedException ie ) {}

                    continue;
                }
            }

            // If we're still here, break out the loop.

            break;
        }
    }

    /**
     * With useCache on, data goes to a temporary file under a random name. It is renamed to
     * imageID only when the download finished while still needed, so no partial file ever sits
     * under the final name.
     */
    protected void downloadFromUrl(boolean useCache) throws ImageLoadException
    {
        if ( useCache )
        {
            // Generate two filenames - one with a random string and one we'll use for the
            // final version.  Remember - if we are not using the cache then we don't have to
            // do all of this stuff.

            temporaryFilename = generateRandomFilename( imageID );
        }
        else
        {
            temporaryFilename = "";
        }

        File outputFile = null, inputFile = null;
        FileOutputStream fileOutStream = null;
        InputStream inputStream = null;
        int index = 0;

        try
        {
            if ( useCache )
            {
                // Open the temporary cache file and write the header.
              	outputFile = new File( cacheDirectory + File.separator + temporaryFilename );
                inputFile = new File( cacheDirectory + File.separator + imageID );
                fileOutStream =
                new FileOutputStream(outputFile);
                fileOutStream.write(FILE_HEADER);
            }

            URL urlToRead = imageURL;

            // open the url connection.
            URLConnection con = urlToRead.openConnection();
            con.connect();
            // This value only sizes the progress bar. Reading continues until end of stream,
            // whatever it says.
            contentLength = con.getContentLength();
            inputStream = con.getInputStream();

            int available = InsightUtilities.waitForInput (inputStream);

            // When no input is available, the streams are closed and the temporary file is
            // removed. The method throws only if the image is still wanted.
            if (available > 0)
            {
                // getContentLength sometimes returns -1; retry a few times.
                int loops = 10;

                while (contentLength == -1 && loops > 0 && stillNeeded)
                {
                    try { Thread.sleep(10); } catch (InterruptedException e) {}
                    contentLength = con.getContentLength();
                    loops--;
                }

                if (stillNeeded) {
                    if (contentLength <= 0)
                    {
                        // Only a progress-bar end point when the server gives no usable length.
                        // Progress updates past it are suppressed below.
                        contentLength = 30000; //just 30,000 bytes right now
                    }
                    contentPosition = 0;
                    byte[] byteArray = new byte[DOWNLOAD_BUFFER_SIZE];
                    int currentBytesRead = 0, totalBytesRead = 0, loopCount = 0;
                    index = 0;

                    // set progress bar variables
                    if ( progressListener != null )
                    {
                        progressListener.setProgressEnd( contentLength );
                        progressListener.setProgress( contentPosition );
                    }

                    // read the image from the input stream
                    ByteArrayOutputStream imageBytes = new ByteArrayOutputStream();
                    int bytesRead = 0;
                    totalBytesRead = 0;
                    int readAttempt = 0;
                    loopCount = 0;

                    while (stillNeeded && ( inputStream.available() > 0 || bytesRead > -1 ))
                    {
                        currentBytesRead = 0;

                        // Fills the whole 2048-byte buffer before writing, except for the final
                        // block. This keeps every mangled position at a multiple of 2048, which
                        // getImageByteArray relies on when it de-mangles.
                        while (stillNeeded && currentBytesRead < byteArray.length && (inputStream.available() > 0 || bytesRead > -1))
                        {
                            bytesRead = inputStream.read(byteArray, currentBytesRead, byteArray.length - currentBytesRead);

                            if (bytesRead > -1)
                            {
                                totalBytesRead += bytesRead;
                                currentBytesRead += bytesRead;
                                contentPosition = totalBytesRead;

                                if (progressListener != null && stillNeeded)
                                {
                                    if (contentPosition <= contentLength)
                                    {
                                        progressListener.setProgress(contentPosition);
                                    }

                                }
                            }

                        }

                        loopCount++;
                        // The bytes are stored before the mangling below, so savedImageData always
                        // holds the unaltered image.
                        imageBytes.write(byteArray, 0, currentBytesRead);

                        // Mangle a few bytes of each block before it is written to the cache.
                        if (useCache && currentBytesRead >= 10 && stillNeeded)
                        {
                            // Shifts bytes 6 to 9 of the block. Blocks shorter than 10 bytes are
                            // left as they are, which matches the index + 10 bound in
                            // getImageByteArray.
                            byteArray[CACHING ? 6 : 0] = (byte)((byteArray[CACHING ? 6 : 0] - '\u004A') % 256);
                            byteArray[CACHING ? 7 : 1] = (byte)((byteArray[CACHING ? 7 : 1] - '\u0046') % 256);
                            byteArray[CACHING ? 8 : 2] = (byte)((byteArray[CACHING ? 8 : 2] - '\u0049') % 256);
                            byteArray[CACHING ? 9 : 3] = (byte)((byteArray[CACHING ? 9 : 3] - '\u0046') % 256);
                        }

                        // If we're using the cache write into it.
                        if ( useCache && stillNeeded && fileOutStream != null )
                        {
                            fileOutStream.write(byteArray, 0, currentBytesRead);
                        }
                    }

                    savedImageData = imageBytes.toByteArray();

                    byteArray = null;
                    bytesRead = currentBytesRead = totalBytesRead = 0;
                    readAttempt = index = 0;

                    if (progressListener != null && stillNeeded)
                    {
                        // Resetting the end to 0 signals the listener that this download is
                        // finished.
                        progressListener.setProgressEnd(0);
                    }
                }

                if (inputStream != null)
                {
                    inputStream.close();
                }
                if ( fileOutStream != null )
                {
                    fileOutStream.close();
                }
            }
            else
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }
                if ( fileOutStream != null )
                {
                    fileOutStream.close();
                }

                if ( useCache )
                {
                    outputFile.delete();
                }
                if (stillNeeded)
                {
                    throw new ImageLoadException();
                }
            }
            // If we were still needed when we finished the write - close it up.
            if (stillNeeded && useCache )
            {
                outputFile.renameTo( inputFile );
            }

            // Remove the temporary file if it is still there.
            if ( useCache )
            {
                // After a successful rename this deletes nothing. Otherwise it removes the
                // leftover temporary file.
                new File( cacheDirectory + File.separator + temporaryFilename ).delete();
            }

        }
        catch(IOException e)
        {
            // Report the Exception and it's associated stack trace.
            debugOut("IOException in downloadFromUrl():\n" + InsightUtilities.getStackTrace(e));

            // Try to shut down all streams.

            try
            {
                // Shut down the output file stream.

                if ( fileOutStream != null )
                {
                    fileOutStream.close();
                }
            }
            catch ( IOException ioe ) { }

            try
            {
                // Shut down the inputStream - this will close the underlying connection.

                if ( inputStream != null )
                {
                    inputStream.close();
                }
            }
            catch ( IOException ioe ) { }

            if ( useCache && outputFile != null )
            {
                // Clobber the failed output file.

                outputFile.delete();
            }

            // Throw an error for the caller to deal with.

            throw new ImageLoadException(e);
        }
    }

    /**
     * Writes in the same format as a cached download: header, then 2048-byte blocks with bytes 6
     * to 9 shifted. An existing file is replaced. Null or empty input, or an image no longer
     * needed, writes nothing. For example, 4100 bytes gives blocks at 0 and 2048 mangled, and the
     * last 4 bytes written unchanged.
     */
    public void cacheImageByteArray(String cacheFilename, byte[] entireImage)
    {
        if (cacheFilename != null && entireImage != null && entireImage.length > 0 && stillNeeded)
        {
            File outputFile = null;
            InputStream inputStream = null;

            try
            {
                outputFile = new File(cacheDirectory + File.separator + cacheFilename);

                if (outputFile.exists())
                {
                    outputFile.delete();
                }

                FileOutputStream tempFileOut = new FileOutputStream(outputFile);
                tempFileOut.write(FILE_HEADER);

                // Add the image byte array to the cache file.
                inputStream = new ByteArrayInputStream(entireImage);
                byte[] byteArray = new byte[DOWNLOAD_BUFFER_SIZE];
                int currentBytesRead = 0, totalBytesRead = 0;
                int arrayLength = entireImage.length;

                while (totalBytesRead < arrayLength && stillNeeded)
                {
                    currentBytesRead = 0;
                    int bytesRead = 0;
                    int bytesToRead = byteArray.length;

                    if (bytesToRead > arrayLength - totalBytesRead)
                    {
                        bytesToRead = arrayLength - totalBytesRead;
                    }

                    while (currentBytesRead < bytesToRead && stillNeeded)
                    {
                        bytesRead = inputStream.read(byteArray, currentBytesRead, bytesToRead - currentBytesRead);
                        currentBytesRead += bytesRead;
                        totalBytesRead += bytesRead;
                    }

                    // Mangle a few bytes of each block before it is written to the cache.
                    if (bytesToRead >= 10 && stillNeeded)
                    {
                        byteArray[(CACHING ? 6 : 0)] = (byte)((byteArray[(CACHING ? 6 : 0)] - '\u004A') % 256);
                        byteArray[(CACHING ? 7 : 1)] = (byte)((byteArray[(CACHING ? 7 : 1)] - '\u0046') % 256);
                        byteArray[(CACHING ? 8 : 2)] = (byte)((byteArray[(CACHING ? 8 : 2)] - '\u0049') % 256);
                        byteArray[(CACHING ? 9 : 3)] = (byte)((byteArray[(CACHING ? 9 : 3)] - '\u0046') % 256);
                    }
                    if (stillNeeded)
                    {
                        tempFileOut.write(byteArray, 0, bytesToRead);
                    }

                }

                inputStream.close();
                tempFileOut.close();

            }
            catch (IOException e)
            {
                debugOut("IOException in cacheImageByteArray: " + e);
            }

            // If we're through but we don't want the image anymore - clomb it.
            if (!stillNeeded && outputFile != null)
            {
                outputFile.delete();
            }
        }
    }

    public byte[] getImageByteArray(String cacheFileName)
    {
        byte[] returnArray = null;

        // get the entire image from the cache.

        if (isInCache(cacheFileName))
        {
            File imageFile = new File(cacheDirectory + File.separator + cacheFileName);

            if (imageFile.exists())
                returnArray = getImageByteArray(imageFile);
        }

        return returnArray;
    }

    /**
     * Returns null whenever stillNeeded is cleared at any checkpoint, or on any failure. The
     * returned array holds the file length minus the 7 header bytes.
     */
    protected byte[] getImageByteArray( File inputFile )
    {
        debugOut("At getImageByteArray(), inputFile: " + inputFile, 3);

        if (!stillNeeded) {
            return null;
        }

        try
        {
            InputStream inputStream;
            byte[] imageData;
            int imageSize = (int)inputFile.length() - FILE_HEADER.length;

            debugOut("Calculated image size: " + imageSize, 3);

            // Allocate the image byte array, retrying a few times on failure.
            int attempts = 0;
            boolean arrayCreated = false;
            imageData = null;

            // Up to 10 allocation attempts, with a garbage collection and a 250 ms pause after
            // each failure. OutOfMemoryError is caught here as an Error.
            while( !arrayCreated && attempts < 10 && stillNeeded )
            {
                try
                {
                    imageData = new byte[imageSize];
                    arrayCreated = true;
                }
                catch( Exception e ) { debugOut("Exception allocating " + imageSize + " bytes for image: " + e ); }
                catch( Error error ) { debugOut("Error allocating " + imageSize + " bytes for image: " + error ); }

                if( !arrayCreated && stillNeeded )
                {
                    attempts++;
                    debugOut("Byte array not created, " + attempts + " attempt(s) made.", 3);

                    // allocate failure, collect garbage and sleep for 250ms.

                    debugOut("Invoking the garbage collector.", 3 );
                    System.gc();

                    try{ Thread.sleep( 250 ); } catch( Exception exception ) { }
                }
            }

            if( !arrayCreated )
            {
                debugOut("Unable to create imageData byte array, returning null.", 3);

                return null;
            }
            else
            {
                debugOut("Created imageData byte array.", 3);
            }

            // Read the file, skipping the header.
            if( stillNeeded )
            {
                inputStream = new FileInputStream( inputFile );

                // throw away header bytes
                inputStream.skip( FILE_HEADER.length );

                debugOut("Skipped " + FILE_HEADER.length + " byte(s).", 3);

                int bytesRead = inputStream.read( imageData );

                debugOut("Read " + bytesRead + " byte(s).", 3);

                // Close and clomb the inputStream down.
                inputStream.close();

                debugOut("Closed file input stream.", 3);

                // manually de-mangle the image bytes by checking each 2048 byte segment.
                int index = 0;

                // Undoes the download-time shift at offsets 6 to 9 of each 2048-byte block. For
                // example, 4100 bytes are restored at 0 and 2048 only, because 4096 + 10 exceeds
                // 4100.
                while( CACHING == true && index + 10 <= imageData.length && stillNeeded )
                {
                    imageData[6+index] = (byte)((imageData[6+index] + '\u004A') % 256);
                    imageData[7+index] = (byte)((imageData[7+index] + '\u0046') % 256);
                    imageData[8+index] = (byte)((imageData[8+index] + '\u0049') % 256);
                    imageData[9+index] = (byte)((imageData[9+index] + '\u0046') % 256);

                    index += 2048;
                }

                debugOut("Demangled image data.", 3);
            }

            if (!stillNeeded)
            {
                return null;
            }

            return imageData;
        }
        catch (Exception e)
        {
            debugOut("Exception in getImageByteArray(): " + e );

            e.printStackTrace();

            return null;
        }
        catch (Error err)
        {
            debugOut("Error in getImageByteArray(): " + err );

            return null;
        }
    }

    protected Image getImageData( File inputFile )
    {
        byte[] imageData = getImageByteArray(inputFile);

        if( imageData != null && stillNeeded )
        {
            return Toolkit.getDefaultToolkit().createImage(imageData);
        }

        return null;
    }

    /**
     * Clearing this makes running loads stop at their next check and return null. A partial
     * download is then never renamed into the cache.
     */
    public void setStillNeeded( boolean stillNeeded )
    {
        this.stillNeeded = stillNeeded;
    }

    /**
     * Returns the ticket held by tci unless forceNew is set or that ticket is empty. A fetch sets
     * newTicket, and nothing here resets it, so later validation failures on this instance do not
     * force another fetch.
     */
    public String getTicket(TrinityCollectionInfo tci, boolean forceNew)
    {
        String mediaTicket = "";
        // sync on a static object so that only one ticket request runs at a time
        synchronized (GET_TICKET_LOCKER)
        {
          mediaTicket = tci.getMediaTicket();
          if (forceNew || InsightUtilities.isEmpty(mediaTicket))
          {
            debugOut("Getting new ticket");
            InsightSmartClient client = new InsightSmartClient(tci);
            mediaTicket  = client.getMediaTicket(key);
            newTicket = true;
            client.closeConnections();
          }
        }
        return mediaTicket;
    }


    public void setKey(CollectionKey key)
    {
        this.key = key;
    }

}
