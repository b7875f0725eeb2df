/*
 * Runs the exiv2-backed tool on two blank JPEGs. It writes EXIF, IPTC and XMP tags into one, reads
 * them back, copies them to the other, then deletes only the EXIF group. One tool object serves
 * every step, and the test calls init() before each read of a file.
 */
package com.talrabex.insight.server.util.metadata.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Needs exiv2 (Debian package) in /usr/bin. */
public class MetadataToolFactoryTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesAndReadsBackExifIptcAndXmp() throws Exception
	{
		File a = tmp.newFile("a.jpg");
		File b = tmp.newFile("b.jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", a);
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", b);

		MetadataTool tool = MetadataToolFactory.getMetadataTool("/usr/bin", "exiv2");
		tool.setFilePath(a.getPath());
		tool.set(MetadataTool.EXIF, "Exif.Image.Artist", "Joe Bloggs");
		tool.set(MetadataTool.EXIF, "Exif.Image.Orientation", "6");
		tool.set(MetadataTool.IPTC, "Iptc.Application2.Caption", "A caption");
		// The XMP language qualifier is written bare but is expected back with the language in
		// quotes.
		tool.set(MetadataTool.XMP, "Xmp.dc.title", "lang=x-default A title");
		assertTrue(tool.update());

		tool.init();
		tool.readAllTags(a.getPath());
		assertEquals("Joe Bloggs", tool.getValue("Exif.Image.Artist"));
		assertEquals("Ascii", tool.getType("Exif.Image.Artist"));
		assertEquals("A caption", tool.getValue("Iptc.Application2.Caption"));
		assertEquals("lang=\"x-default\" A title", tool.getValue("Xmp.dc.title"));

		assertTrue(tool.copyAllTags(a.getPath(), b.getPath()));
		tool.init();
		assertEquals("6", tool.getOrientation(b.getPath()));
		tool.init();
		assertTrue(tool.readExifTags(b.getPath(), false));
		// After the copy, this EXIF read of the second file is expected to list exactly one tag.
		assertEquals(1, tool.getTagList().size());

		assertTrue(tool.deleteExifTags(b.getPath()));
		tool.init();
		tool.readAllTags(b.getPath());
		// Deleting EXIF removes the artist but leaves the IPTC caption in place.
		assertNull(tool.getValue("Exif.Image.Artist"));
		assertEquals("A caption", tool.getValue("Iptc.Application2.Caption"));
	}
}
