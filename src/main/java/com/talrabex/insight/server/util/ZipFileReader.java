/*
 * Opens a zip archive once in the constructor and keeps it in a field that the other methods
 * share. Callers can print every entry name, open one entry's stream by its name, or fetch an
 * entry by its zero-based position in enumeration order.
 */
package com.talrabex.insight.server.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileReader
{
    ZipFile file = null;

    public ZipFileReader(String fileLocation)
    {
        if(fileLocation != null)
        {
            try
            {
                // A failure to open is rethrown as IllegalArgumentException carrying the location
                // and cause; a null location leaves the field null, so the lookup methods need a
                // non-null location.
                file = new ZipFile(fileLocation);
            } catch(Exception e)
            {
                throw new IllegalArgumentException("Error while reading the zip file " + fileLocation, e);
            }
        }
    }

    public void getInternalFiles()
    {
        Enumeration e = file.entries();

        while(e.hasMoreElements())
        {
            ZipEntry entry = (ZipEntry)e.nextElement();
            System.out.println(entry.getName());
        }
    }

    public InputStream getInternalFile(String filename)
    {
        InputStream instream = null;
        System.out.println(" loading the file " + filename + " inside " + file.getName());
        try
        {
            ZipEntry entry = file.getEntry(filename);
            if(entry == null)
            {
                // An unknown name returns null rather than throwing; an IOException while opening
                // the stream also ends in null once its trace is printed.
                return instream;
            }
            System.out.println(entry.getName() + "**" + entry.getSize());
            instream = file.getInputStream(entry);
        } catch(IOException e)
        {
            e.printStackTrace();
        }

        return instream;
    }

    public ZipEntry getInternalFile(int num)
    {
        ZipEntry entry = null;
        try
        {
            Enumeration e = file.entries();
            int count = 0;
            while(e.hasMoreElements())
            {
                entry = (ZipEntry)e.nextElement();
                // Positions count from zero in entries() order, so num 0 returns the first entry;
                // a negative or too-large num walks every entry and returns null.
                if(count == num)
                {
                    return entry;
                }
                count++;
            }

        } catch(Exception e)
        {
            e.printStackTrace();
        }
        return null; // no entry of that number
    }

    public static void main(String args[])
    {
        String path = "C:\\Documents and Settings\\testuser\\Local Settings\\Temp\\goodytwoshoes00newyiala_jp2.zip";
        System.out.println(path);
        ZipFileReader read = new ZipFileReader(path);
        read.getInternalFile("goodytwoshoes00newyiala_0001.jp2");
    }
}
