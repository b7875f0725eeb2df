/*
 * Checks that SidURL and Jp2URL ask the media server for the same region of one picture. A 400×400
 * four-colour image is stored as .sid and as .jp2 in one folder, both 100×100 portions are
 * fetched, and each quarter of each portion is compared with its source colour.
 */
package com.talrabex.insight.client.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.InsightServerStandIn;
import standin.MediaServerStandIn;

/** Needs opj_compress and opj_decompress (Debian libopenjp2-tools). */
public class PortionURLTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sidAndJp2UrlsGetTheSamePortionOfAnImage() throws Exception
	{
		// 400x400: red, green above blue, white
		Color[] colors = {Color.red, Color.green, Color.blue, Color.white};
		BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		for (int i = 0; i < 4; i++)
		{
			g.setColor(colors[i]);
			// i % 2 picks the column and i / 2 the row, so blue (i = 2) fills the lower left.
			g.fillRect(i % 2 * 200, i / 2 * 200, 200, 200);
		}
		g.dispose();
		File media = tmp.newFolder("media");
		File folder = new File(media, "TALRABEX~ART~ART");
		folder.mkdir();
		// no MrSID encoder: the stand-in's .sid holds an image ImageIO reads
		ImageIO.write(image, "png", new File(folder, "quadrants.sid"));
		ImageViewerTest.writeJpeg2000(image, tmp.newFile("quadrants.png"), new File(folder, "quadrants.jp2"));

		InsightServerStandIn server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA, 0, media);
		try
		{
			String url = server.getMediaServer().getBaseUrl() + MediaServerStandIn.MEDIA + "/TALRABEX~ART~ART/quadrants";
			// at level 1 (200x200) the 100x100 view at 50,50 is the middle of the image
			BufferedImage[] portions = {
				ImageIO.read(new URL(SidURL.generateSidURL(url + ".sid", 1, 50, 50, 100, 100))),
				ImageIO.read(new URL(Jp2URL.generateJp2URL(url + ".jp2", 1, 50, 50, 100, 100)))};
			for (int p = 0; p < portions.length; p++)
			{
				assertEquals(100, portions[p].getWidth());
				assertEquals(100, portions[p].getHeight());
				for (int i = 0; i < 4; i++)
				{
					// Samples the centre of each 50×50 quarter: i = 3 reads (75, 75), which should
					// be white.
					Color c = new Color(portions[p].getRGB(25 + i % 2 * 50, 25 + i / 2 * 50));
					// Allows a summed channel difference below 60 for compression loss; the
					// message shows the colour read.
					assertTrue(c.toString(), Math.abs(c.getRed() - colors[i].getRed()) + Math.abs(c.getGreen() - colors[i].getGreen())
						+ Math.abs(c.getBlue() - colors[i].getBlue()) < 60);
				}
			}
		}
		finally
		{
			// Closes the server even when an assertion fails.
			server.close();
		}
	}
}
