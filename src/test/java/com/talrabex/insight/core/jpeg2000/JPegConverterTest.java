/*
 * Writes a 300 by 200 PNG whose left half is orange and right half black, converts it to JPEG and
 * to JPEG 2000 with JPegConverter, and checks the sizes and colours of the results. The JPEG 2000
 * file is decoded back to PNG with opj_decompress so its pixels can be read with ImageIO. A
 * kdu_compress symlink is made in the working directory before the tests run and removed after
 * them, but only when this class made it.
 */
package com.talrabex.insight.core.jpeg2000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Needs opj_compress and opj_decompress (Debian libopenjp2-tools). */
public class JPegConverterTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// the encoder runs ./kdu_compress: the stand-in of stubs/bin, linked here for the test
	private static File kdu = new File("kdu_compress");
	/**
	 * Set only when this class created the link, so a kdu_compress that was already there is left
	 * in place at cleanup.
	 */
	private static boolean linked;

	@BeforeClass
	public static void linkKduCompress() throws Exception
	{
		// An existing file is reused because createSymbolicLink throws if the path exists; the
		// absolute target keeps the link valid whatever directory reads it.
		if (!kdu.exists())
			linked = Files.createSymbolicLink(kdu.toPath(), new File("stubs/bin/kdu_compress").getAbsoluteFile().toPath()) != null;
	}

	@AfterClass
	public static void unlinkKduCompress()
	{
		if (linked)
			kdu.delete();
	}

	@Test
	public void convertsAPngToJpegAndJpeg2000() throws Exception
	{
		// Unpainted TYPE_INT_RGB pixels are black, so columns 150 to 299 stay black and form the
		// dark right half checked at the end.
		BufferedImage im = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(Color.orange);
		g.fillRect(0, 0, 150, 200);
		g.dispose();
		File dir = tmp.getRoot();
		ImageIO.write(im, "png", new File(dir, "page.png"));

		// convertToJpeg returns the source dimensions, and its output is read back as page.jpg in
		// the same directory.
		assertEquals(new Dimension(300, 200), JPegConverter.convertToJpeg(dir.getPath(), "page.png", dir.getPath()));
		assertEquals(300, ImageIO.read(new File(dir, "page.jpg")).getWidth());

		assertTrue(JPegConverter.isJpeg2000Enabled());
		JPegConverter.convertToJpeg2000(dir.getPath(), "page.png", dir.getPath(), null);
		File back = new File(dir, "back.png");
		// Error output is merged into standard output and discarded, so a full pipe cannot stall
		// the process; only the exit code decides success.
		Process p = new ProcessBuilder("opj_decompress", "-i", new File(dir, "page.jp2").getPath(), "-o", back.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(0, p.waitFor());
		BufferedImage out = ImageIO.read(back);
		assertEquals(300, out.getWidth());
		assertEquals(200, out.getHeight());
		Color left = new Color(out.getRGB(10, 100));
		// Lossy coding shifts colours a little, so orange (255, 200, 0) is checked with
		// thresholds: red above 200 and blue below 60 at x=10, and red below 30 at x=290 in the
		// black half.
		assertTrue(left.toString(), left.getRed() > 200 && left.getBlue() < 60);
		assertTrue(new Color(out.getRGB(290, 100)).getRed() < 30);
	}
}
