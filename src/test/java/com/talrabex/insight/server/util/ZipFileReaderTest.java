/*
 * Checks that ZipFileReader opens an archive file by path, hands out an entry's content by name
 * and an entry by zero-based index, and refuses a path where no archive exists.
 */
package com.talrabex.insight.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipFileReaderTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsAnEntryByNameAndByIndex() throws Exception
    {
        // The temporary folder rule deletes this archive after the test, so each run starts empty.
        File zip = tmp.newFile("book_jp2.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("book_0001.jp2"));
        out.write("first page".getBytes("UTF-8"));
        out.putNextEntry(new ZipEntry("book_0002.jp2"));
        out.write("second page".getBytes("UTF-8"));
        // Closing finishes the archive; before that the reader could not open the file as a zip.
        out.close();

        ZipFileReader reader = new ZipFileReader(zip.getPath());
        InputStream in = reader.getInternalFile("book_0002.jp2");
        assertEquals("second page", new String(in.readAllBytes(), "UTF-8"));
        in.close();
        // Indexes count from 0 in the order the entries were written, so 1 is the second page and
        // 2, one past the last entry, gives null.
        assertEquals("book_0002.jp2", reader.getInternalFile(1).getName());
        assertNull(reader.getInternalFile(2));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aMissingArchiveIsRefused()
    {
        new ZipFileReader(new File(tmp.getRoot(), "missing.zip").getPath());
    }
}
