package com.talrabex.insight.server.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads files from a URL and reads book details from a URL as a string.
 *
 */


public class DownloadManager
{

    public DownloadManager()
    {
    }

    /**
     * The method creates an url instance and opens a connection. Once the content length is available
     * the data is written to the target file. Errors while downloading are passed on to the caller.
     *
     * @param inputUrl    - URL to file to download
     * @param downloadDir - String of directory to write the file to.
     * @param fileName    - name of file to save to.
     * @throws Exception - exception encountered while downloading the file
     */

    public static void downloadFile(String inputUrl, String downloadDir, String fileName) throws Exception
    {
        FileOutputStream fos = null;
        InputStream fis = null;
        BufferedOutputStream bos = null;
        try
        {
            URL url = new URL(inputUrl);
            URLConnection urlC = url.openConnection();
            int size = 0;
            int read = 0;
            byte data[] = new byte[1024];

            //Create the target file
            File toDir = new File(downloadDir);
            toDir.mkdirs();
            File toFile = new File(downloadDir, fileName);

            fos = new FileOutputStream(toFile);
            bos = new BufferedOutputStream(fos, 1024);
            size = urlC.getContentLength();

            // Wait up to 2 seconds for the content length to become available
            int pausedDownloadCheck = 0;
            while(size == -1 && pausedDownloadCheck < 20)
            {
                try
                {
                    Thread.sleep(100);
                } catch(InterruptedException ex)
                {
                }
                size = urlC.getContentLength();
                pausedDownloadCheck++;
            }


            if(size > 0)
            {
                fis = urlC.getInputStream();

                while((read = fis.read(data, 0, 1024)) >= 0)
                {
                    bos.write(data, 0, read);
                }
            }
            else
            {
                fis = new BufferedInputStream(url.openStream());
                while((read = fis.read(data, 0, 1024)) >= 0)
                {
                    bos.write(data, 0, read);
                }
            }
            bos.flush();

        } catch(Exception ex)
        {
            throw ex;
        }
        finally
        {
            if(bos != null)
            {
                try
                {
                    bos.close();
                } catch(Exception ex)
                {
                }
            }

            if(fis != null)
            {
                try
                {
                    fis.close();
                } catch(Exception ex)
                {
                }
            }

            if(fos != null)
            {
                try
                {
                    fos.close();
                } catch(Exception ex)
                {
                }
            }
        }

    }

    public static String readBookDetails(String url) throws Exception
    {
        URL targetURL = new URL(url);
        URLConnection servletConnection = targetURL.openConnection();

        StringBuffer sb = new StringBuffer();
        byte data[] = new byte[1024];

        InputStream indata = servletConnection.getInputStream();

        BufferedReader in = new BufferedReader(new InputStreamReader(indata, "UTF-8"));

        String str = null;

        while(null != ((str = in.readLine())))
        {
            // Skip any leading characters before the first tag
            if(sb.length() == 0 && str.indexOf("<") > 0)
            {
                str = str.substring(str.indexOf("<"));
            }
            sb.append(str);
        }

        //Close the read process.
        indata.close();

        return sb.toString();
    }
}
