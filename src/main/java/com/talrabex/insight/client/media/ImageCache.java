package com.talrabex.insight.client.media;

import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightUtilities;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

/**
 * <code>ImageCache</code> is a very simple implementation of a image cache designed for use by
 * the Insight flash player, OSD and Workbench.
 */
public class ImageCache {

    /** The location of the temporary file cache. */
    protected static String cacheDirectory;

    /** The progress listener for this cache. */
    protected ProgressListener progressListener;

    /** The temporary filename. */
    protected String temporaryFilename;

    /** The imageID associated with this image in the database. */
    protected String imageID;

    /** The URL of this image. */
    protected URL imageURL;

    /** Whether this image is still need. */
    protected boolean stillNeeded = true;

    /** The length of the random portion of the generated image filenames. */
    public final static int FILENAME_RANDOM_PORTION_LENGTH = 8;

    /** The size of the buffer to use for downloading the image data. */
    public final static int DOWNLOAD_BUFFER_SIZE = 2048;

    /** This is the size of the file to write. */
    protected int contentLength;
    /** How much has been downloaded so far. */
    protected int contentPosition;
    /** How much has been downloading for the current progress end. */
    protected int progressEnd = 0;

    /** The file header that we write to the beginning of each file we cache. */
    public final static byte[] FILE_HEADER = new byte[]  {
        (byte) 0xCE, (byte) 0xF1, (byte) 0x9A, (byte) 0xEF, (byte) 0xE7, (byte) 0xB5, (byte) 0x86
    };

    /** Whether we are in fact caching the images we load from the web. */
    public final static boolean CACHING = true;

    /** Whether we will delete our entire cache upon exiting. */
    public final static boolean DELETE_CACHE_ON_EXIT = true;


    /**
     * Set the cache directory location to use.
     */
    public static void setCacheDirectory(String cacheDirectory) {
        // The directory is static, so every ImageCache instance reads and writes the same
        // location. Set it before any lookup, because every path is built from it.
        ImageCache.cacheDirectory = cacheDirectory;
        File cacheFile = new File(ImageCache.cacheDirectory);
        // mkdirs also creates missing parent directories. Its result is not checked, so a
        // directory that cannot be created only shows up later as failed reads or writes.
        if (!cacheFile.exists()) cacheFile.mkdirs();
    }

    /**
     * Set the progress bar.
     */
    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Return the progress end of the download.
     */
    public int getProgressEnd() {
        return progressEnd;
    }

    
    // SELECTORS ----

    /**
     * Returns whether a file with the given name exists in the cache dir.
     */
    public boolean isInCache(String imageId) {
        // The image id is used directly as the file name inside the cache directory.
        File file = new File(cacheDirectory+File.separator+imageId);
        return file.exists();
    }


    // IMAGE RETREIVAL ----

    /**
     * Get an image that is guarenteed to persist in memory across the life of this object instance.
     * <p>
     * Note: if (download == true) and the server won't return a Content-length header, this method
     * won't return until a response is received from the server no matter what.
     */
    public Image getImage(String imageId, URL imageUrl, ProgressListener listener, boolean download) {
        Image imageData;

        try {
            imageID = imageId;
            imageURL = imageUrl;
            progressListener = listener;

            // A cached copy is used as is, with no date or size check. getImageAndCheckDate does
            // that check.
            if (!isInCache(imageId) && download) downloadFromURL();

            // If the caller cleared stillNeeded during the download, nothing is read from disk.
            if (!stillNeeded) return null;

            File imageFile = new File(cacheDirectory + File.separator + imageId);
            if (imageFile != null && imageFile.exists() == true) imageData = getImageData(imageFile);
            else imageData = null;

            return imageData;
        }
        catch (Exception e) {
            // Any failure, including ImageLoadException from the download, becomes a null return
            // here.
            debugOut ("Exception in getImage():\n" + InsightUtilities.getStackTrace(e));
            return null;
        }

    }

    /**
     * Get an image that is guarenteed to persist in memory across the life of this object instance,
     * downloading it again if the cached copy is outdated.
     * <p>
     * Note: if (download == true) and the server won't return a Content-length header, this method
     * won't return until a response is received from the server no matter what.
     * @throws ImageLoadException if the image could not be loaded
     */
    public Image getImageAndCheckDate(String imageId, URL imageUrl, ProgressListener listener, boolean download) 
      throws ImageLoadException
    {
        Image imageData = null;

        imageID = imageId;
        imageURL = imageUrl;
        progressListener = listener;

        if ((!isInCache(imageId) || isOutdated(imageId, imageUrl)) && download) {
            // The stale copy is removed before downloading. If the download fails or is cancelled,
            // no old file remains and the method throws below.
            new File(cacheDirectory + File.separator + imageId).delete();
            downloadFromURL();
        }

        File imageFile = new File(cacheDirectory + File.separator + imageId);
        if (imageFile != null && imageFile.exists() == true) imageData = getImageData(imageFile);

        // This covers a failed read and a cancelled download, which leaves no file behind.
        if (imageData == null) 
            throw new ImageLoadException();
        return imageData;

    }


    // PRIVATE HELPER METHODS ----

    /**
     * Returns whether the file specified by imageUrl is more recent that the local file specified by
     * cacheFilename.  Also makes sure that the sizes match.
     */
    public boolean isOutdated(String cacheFilename, URL imageUrl) {

        boolean outdated = false;
        File localFile = new File (cacheDirectory+File.separator+cacheFilename);

        if (localFile == null || !localFile.exists()) {
            // A missing local file always counts as outdated.
            return true;
        }

        // Compare modification dates and file sizes
        URLConnection uc = null;
        try {
            uc = imageUrl.openConnection();
            long remoteFileSize = uc.getContentLength();		
            long localFileSize = localFile.length();
            debugOut("isOutdated(), urlLength: " + remoteFileSize + ", fileLength - FILE_HEADER.length: " + 
                (localFileSize-FILE_HEADER.length), 3);
            // A negative length means the server gave no Content-Length. The cached file is then
            // kept, and an IOException also leaves it not outdated.
            if (remoteFileSize >= 0) {

                // Get modification times from both files
                long remoteModifiedTime = uc.getLastModified();
                long localModifiedTime = localFile.lastModified();
                debugOut("isOutdated(), url time: " + remoteModifiedTime + ", file time: " + localModifiedTime, 3);
                Date remoteModifiedDate = new Date(remoteModifiedTime);
                Date localModifiedDate = new Date(localModifiedTime);

                outdated = remoteModifiedDate.after(localModifiedDate);
                debugOut("isOutdated(), urlDate.after(fileDate): " + outdated, 3);
                // The local file carries FILE_HEADER before the payload, so its length is reduced
                // before comparing. For example, a remote length of 5000 matches a local file of
                // 5007 bytes.
                outdated |= (remoteFileSize != (localFileSize-FILE_HEADER.length));

            } 
            else debugOut("isOutdated(), unable to establish connection, cached file not outdated.", 3);
        } 
        catch (IOException e) { debugOut("IOException in isOutdated(). " + e); }

        return outdated;
    }

    /**
     * Downloads the image at imageURL to a file with imageId and stores the file in the cacheDirectory.
     */
    protected void downloadFromURL() throws ImageLoadException {

        // write to random temporary file
        // when all data is correctly downloaded, replace old file with correct file
        temporaryFilename = generateRandomFilename(imageID);

        FileOutputStream fos = null;
        File imagefile = null;
        File fileToMagic = null;

        try {
            // Data goes to the randomly named temporary file first. The file under imageID is only
            // replaced by the rename after every byte has arrived, so a partial download never
            // appears under the image id.
            fileToMagic = new File(cacheDirectory + File.separator + temporaryFilename);
            imagefile = new File(cacheDirectory + File.separator + imageID);
            fos = new FileOutputStream(fileToMagic);

            // Write out the file_header
            fos.write(FILE_HEADER);

            URLConnection uc = imageURL.openConnection();
            uc.connect();

            contentLength = uc.getContentLength();
            debugOut("downloadFromURL(), image url: " + imageURL + ", contentLength: " + contentLength, 3);

            int attempt = 0;
            // This polls up to 5 times, 10 ms apart, for a Content-Length the connection did not
            // report at first.
            while (contentLength == -1 && attempt < 5 && stillNeeded) {
                try { Thread.sleep(10); }
                catch (InterruptedException ie) { }

                contentLength = uc.getContentLength();
                attempt++;
                debugOut("downloadFromURL(), contentLength: " + contentLength + ", tries: " + attempt, 3);
            }

            if (contentLength < 0 || !stillNeeded) {
                fos.close();
                fileToMagic.delete();
                // A missing length is an error. A cancellation returns quietly, after the
                // temporary file has been removed.
                if (stillNeeded) throw new ImageLoadException();
                return;
            }

            contentPosition = 0;
            byte[] buf = new byte[DOWNLOAD_BUFFER_SIZE];

            progressEnd = contentLength;
            if (progressListener != null) {
                progressListener.setProgressEnd(contentLength);
                progressListener.setProgress(contentPosition);
            }

            InputStream is = uc.getInputStream();

            while (contentPosition < contentLength && stillNeeded) {
                // Read in a chunk of data
                int bytesRead = 0;
                int bytesToRead = DOWNLOAD_BUFFER_SIZE;
                // The last chunk is cut to the bytes still due, so no more than contentLength
                // bytes are ever written.
                if (bytesToRead > contentLength - contentPosition) bytesToRead = contentLength - contentPosition;

                while (bytesRead < bytesToRead && stillNeeded) {
                    int bytestRead = is.read(buf, bytesRead, bytesToRead - bytesRead);
                    // Without this check, a stream that ends early would add -1 to the counts.
                    if (bytestRead < 0) throw new IOException("Unexpected end of stream");
                    bytesRead += bytestRead;
                    contentPosition += bytestRead;

                    if (progressListener != null && stillNeeded) progressListener.setProgress(contentPosition);
                }

                // Bytes 6 to 9 of every full-size or final chunk of at least 10 bytes are shifted
                // before writing. getImageByteArray reverses this at offsets 6, 2054, 4102 and so
                // on. Both sides rely on DOWNLOAD_BUFFER_SIZE being the chunk size. For example, a
                // 4100-byte payload is written as chunks of 2048, 2048 and 4 bytes, and the 4-byte
                // tail is left unchanged.
                if (bytesToRead >= 10 && stillNeeded) {
                    buf[6] = (byte) ((buf[6] - 74) % 256);
                    buf[7] = (byte) ((buf[7] - 70) % 256);
                    buf[8] = (byte) ((buf[8] - 73) % 256);
                    buf[9] = (byte) ((buf[9] - 70) % 256);
                }

                // Write out the downloaded chunk
                if (stillNeeded) fos.write(buf, 0, bytesToRead);
            }

            // Reset the actual progress end
            progressEnd = 0;
            if (progressListener != null && stillNeeded) progressListener.setProgressEnd(0);

            is.close(); //inputstream
            fos.close(); //fileoutputstream
        }
        catch (IOException ioe) {
            if (fos != null) try { fos.close(); } catch (IOException ioe2) { }
            // On any I/O failure the temporary file is discarded, and the cached file under
            // imageID stays as it was.
            if (fileToMagic != null) fileToMagic.delete();
            debugOut ("IOException in downloadFromURL: " + ioe);

            throw new ImageLoadException();
        }

        // When the download was cancelled the rename is skipped. The delete below then removes the
        // temporary file, and it also removes a leftover if the rename failed.
        if (stillNeeded) fileToMagic.renameTo(imagefile);

        // Make sure temp file has been deleted
        new File(cacheDirectory + File.separator + temporaryFilename).delete();
    }
    
    /**
     * Stores a byte array representing an image to disk in our cache directory.
     */
    public void cacheImageByteArray(String imageId, byte[] imageData) {
        // Null or empty input, or a cleared stillNeeded flag, caches nothing.
        if (imageId == null || imageData == null || imageData.length <= 0 || !stillNeeded) {
            return;
        }

        File imagefile = null;
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            imagefile = new File(cacheDirectory + File.separator + imageId);
            if (imagefile.exists()) imagefile.delete();

            // Unlike downloadFromURL, this writes straight to the final name with no temporary
            // file. A cancelled write is removed at the end.
            fos = new FileOutputStream(imagefile);

            // Write out the file_header
            fos.write(FILE_HEADER);
            is = new ByteArrayInputStream(imageData);


            byte[] buf = new byte[DOWNLOAD_BUFFER_SIZE];
            int readCount = 0;
            // This local value is separate from the contentLength field, so download progress
            // state is left untouched.
            int contentLength = imageData.length;

            while (readCount < contentLength && stillNeeded) {
                // Read in a chunk of data
                int bytesRead = 0;
                int bytesToRead = DOWNLOAD_BUFFER_SIZE;

                if (bytesToRead > contentLength - readCount)
                    bytesToRead = contentLength - readCount;

                while (bytesRead < bytesToRead && stillNeeded) {
                    int bytestRead = is.read(buf, bytesRead, bytesToRead - bytesRead);
                    bytesRead += bytestRead;
                    readCount += bytestRead;
                }

                // This is the same per-chunk shift as in downloadFromURL. Files from either path
                // are read back by the same reversal in getImageByteArray.
                if (bytesToRead >= 10 && stillNeeded) {
                    buf[6] = (byte) ((buf[6] - 74) % 256);
                    buf[7] = (byte) ((buf[7] - 70) % 256);
                    buf[8] = (byte) ((buf[8] - 73) % 256);
                    buf[9] = (byte) ((buf[9] - 70) % 256);
                }

                // Write out the downloaded chunk
                if (stillNeeded) fos.write(buf, 0, bytesToRead);
            }

            is.close();
            fos.close();
        }
        catch (IOException ioe) {
            debugOut ("IOException in cacheImageByteArray: " + ioe);
        }

        // Discard the partial file if it is no longer needed
        if (!stillNeeded && imagefile != null) {
            imagefile.delete();
        }
    }


    /**
     * Returns a byte array associated with a given file, or null otherwise.
     */
    public byte[] getImageByteArray(String imageId) {
        if (isInCache(imageId)) {
            File imageFile = new File(cacheDirectory + File.separator + imageId);
            if (imageFile != null && imageFile.exists() == true) {
                return getImageByteArray(imageFile);
            }
        }

        return null;
    }

    
    /**
     * Returns an image byte array from a file on disk, or null upon error.
     */
    protected byte[] getImageByteArray(File inputFile) {
            debugOut("At getImageByteArray(), inputFile: " + inputFile, 3);
        if (stillNeeded) {
            try {
                // Calculate the allocation size
                int imageSize = (int)inputFile.length() - FILE_HEADER.length;
                debugOut("Calculated image size: " + imageSize, 3);

                // Try to allocate the array
                boolean gotByteArray = false;
                int attempts = 0;
                byte[] imageData = null;
                
                // Errors are caught as well as exceptions, so an OutOfMemoryError is retried.
                // There are up to 10 attempts, each followed by a garbage collection and a 250 ms
                // pause.
                while (!gotByteArray && attempts < 10 && stillNeeded) {
                    try {
                        imageData = new byte[imageSize];
                        gotByteArray = true;
                    } 
                    catch (Exception e) {
                        debugOut ("Exception allocating " + imageSize + " bytes for image: " + e);
                    } 
                    catch (Error e){
                        debugOut ("Error allocating " + imageSize + " bytes for image: " + e);
                    }
                    
                    if (!gotByteArray && stillNeeded) {
                        attempts++;
                        debugOut ("Byte array not created, " + (attempts) + " attempt(s) made.", 3);
                        debugOut ("Invoking the garbage collector.", 3);
                        System.gc();
                        try {
                            Thread.sleep(250);
                        }
                        catch (Exception e2) {}
                    }
                }
                
                if (!gotByteArray){
                    debugOut ("Unable to create imageData byte array, returning null.", 3);
                    return null;
                }
                else{
                    debugOut ("Created imageData byte array.", 3);
                }
                
                if (stillNeeded) {
                    // Read the data in
                    FileInputStream sourceImage = new FileInputStream(inputFile);
                    sourceImage.skip(FILE_HEADER.length);
                    debugOut ("Skipped " + FILE_HEADER.length + " byte(s).", 3);
                    
                    int bytesRead = sourceImage.read(imageData);
                    debugOut ("Read " + bytesRead + " byte(s).", 3);
                    
                    sourceImage.close();
                    debugOut ("Closed file input stream.", 3);

                    int position = 0;
                    // This undoes the write-time shift at offsets 6 to 9 of each
                    // DOWNLOAD_BUFFER_SIZE block. A tail shorter than 10 bytes is skipped,
                    // matching the writer's rule of at least 10 bytes per chunk.
                    while (position + 10 <= imageData.length && stillNeeded) {
                        imageData[6+position] = (byte) ((imageData[6+position] + 74) % 256);
                        imageData[7+position] = (byte) ((imageData[7+position] + 70) % 256);
                        imageData[8+position] = (byte) ((imageData[8+position] + 73) % 256);
                        imageData[9+position] = (byte) ((imageData[9+position] + 70) % 256);

                        position += DOWNLOAD_BUFFER_SIZE;
                    }
                    
                    debugOut ("Demangled image data.", 3);
                }
                
                // A cancellation at any point yields null, even when the data was fully read.
                return stillNeeded ? imageData : null;
            
            } 
            catch (Exception e) {
                debugOut ("Exception in getImageByteArray(): " + e);
                e.printStackTrace();
            }
            catch (Error e) {
                debugOut ("Error in getImageByteArray(): " + e);
            }
        }
        
        return null;
    }

    /**
     * Utility method that puts together a java.awt.Image out of a file stored in the temporary file cache.
     */
    protected Image getImageData(File inputFile) {

        byte[] imageData = getImageByteArray(inputFile);

        return imageData != null&& stillNeeded ? Toolkit.getDefaultToolkit().createImage(imageData) : null;
    }

    /**
     * Tell the cache that it doesn't need to download this image anymore.
     */
    public void setStillNeeded(boolean value) {
        stillNeeded = value;
    }


    // STATIC HELPERS ----

    /**
     * Generate a random filename by appending FILENAME_RANDOM_PORTION_LENGTH characters to the input filename.
     */
    public static String generateRandomFilename(String filename) {
        int nextChar = 0;
        String newname = filename;

        for (int i = 0; i < FILENAME_RANDOM_PORTION_LENGTH; i++) {
            // The appended characters are uppercase letters A to Z. For example, "img1" becomes
            // something like "img1QKZMBTRA".
            nextChar = (int)(Math.random() * 26) + 65;
            newname += (char)nextChar;
        }

        return newname;
    }

    /**
     * Delete all files in cacheDir.
     */
    public static void clearCache() {
        String[] fileList = null;
        File cacheFile = new File(cacheDirectory);

        fileList = cacheFile.list();

        // Only direct entries are deleted. A subdirectory that still has contents is not removed
        // by File.delete.
        for (int i = 0; i < fileList.length; i++)
            (new File(cacheDirectory + File.separator + fileList[i])).delete();
    }


    // DEBUGGING CODE ----

    public static void debugOut(String msg) {
        debugOut(msg, 2);
    }

    /**
     * Single-argument calls log at level 2, and routine trace messages use level 3.
     */
    public static void debugOut(String msg, int level) {
        Debug.debugOut("ImageCache: " + msg, level);
    }

}
