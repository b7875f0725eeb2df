/*
 * Prints a group window's thumbnails, and then single records, through InsightPrintManager, with
 * every media file a solid red image, and measures each printed page by its red pixels. A
 * background thread answers the print dialog by clicking its default button. The insight.print.dir
 * property points printing at a temporary folder, where each page appears as an image file. Each
 * test starts its own server and stores it in a field, so that stopServer closes it after the
 * test.
 */
package com.talrabex.insight.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrabex.insight.client.groupworkspace.GroupThumbnail;
import com.talrabex.insight.client.groupworkspace.GroupWindow;
import com.talrabex.insight.client.groupworkspace.GroupWorkspace;
import com.talrabex.insight.client.media.ImageViewerTest;
import com.talrabex.insight.server.TrinityCollectionInfo;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.InsightServerStandIn;

public class InsightPrintManagerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private InsightServerStandIn server;

	@After
	public void stopServer() throws Exception
	{
		server.close();
	}

	/** Presses the print dialog's Print button once the dialog shows */
	private static void confirmPrintDialog()
	{
		// The thread polls up to 100 times, 100 ms apart (about ten seconds). It is started before
		// the invokeAndWait that opens the modal dialog, because that call blocks until the dialog
		// is answered. The click is queued with invokeLater so that it runs on the event thread.
		new Thread()
		{
			public void run()
			{
				for (int i = 0; i < 100; i++)
				{
					Window[] windows = Window.getWindows();
					for (int w = 0; w < windows.length; w++)
					{
						if (windows[w] instanceof JDialog && windows[w].isShowing())
						{
							final AbstractButton print = ((JDialog)windows[w]).getRootPane().getDefaultButton();
							SwingUtilities.invokeLater(new Runnable() { public void run() { print.doClick(); } });
							return;
						}
					}
					try { Thread.sleep(100); } catch (InterruptedException e) { return; }
				}
			}
		}.start();
	}

	/** The red pixels of a printed page (2 pixels a point), each asserted within the page's margins */
	private static int redPixelsWithinMargins(BufferedImage page)
	{
		// Pages are rendered at 2 pixels a point, so width and height are in points. The side
		// margins are 1/16 of the width, the bottom margin 1/22 of the height, and the top margin
		// 1/22 of the height plus 10 points for the header. For example, for a page 1224 pixels
		// wide, width is 612 and width / 16 is 38, so red x must lie in 76..1147.
		int scale = 2;
		int width = page.getWidth() / scale;
		int height = page.getHeight() / scale;
		int redPixels = 0;
		for (int y = 0; y < page.getHeight(); y++)
		{
			for (int x = 0; x < page.getWidth(); x++)
			{
				Color c = new Color(page.getRGB(x, y));
				// The loose thresholds still count JPEG-decoded red, whose channels drift slightly
				// from pure 255/0/0.
				if (c.getRed() > 200 && c.getGreen() < 60 && c.getBlue() < 60)
				{
					redPixels++;
					assertTrue(x >= width / 16 * scale && x < (width - width / 16) * scale);
					assertTrue(y >= (height / 22 + 10) * scale && y < (height - height / 22) * scale);
				}
			}
		}
		return redPixels;
	}

	@Test
	public void theThumbnailPageHoldsEveryThumbnailOfTheGroupWindow() throws Exception
	{
		// every record's media is red: the thumbnails are the red parts of the page
		File media = folder.newFolder("media");
		String[] names = {"water-lilies", "starry-night", "great-wave", "pearl-earring", "birth-of-venus", "hay-wain",
			"melencolia", "fighting-temeraire", "sunflowers", "fine-wind", "the-kiss", "rouen-cathedral"};
		BufferedImage red = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = red.createGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 400, 300);
		g.dispose();
		// One red JPEG is written for each name, into the media folder the server is given.
		for (int i = 0; i < names.length; i++)
			ImageIO.write(red, "jpg", new File(media, names[i] + ".jpg"));
		server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA, 0, media);
		Insight insight = new Insight(server.getUserServerAddress());
		List collections = insight.login("jdoe", "secret");
		// Only the first collection is selected.
		CollectionConfiguration.SELECTED_COLLECTIONS = new Vector(collections.subList(0, 1));
		final GroupWindow window = new GroupWindow(new GroupWorkspace(), (TrinityCollectionInfo)collections.get(0));
		window.loadThumbnails();
		// An empty invokeAndWait returns only after the event tasks queued before it, such as
		// those from loadThumbnails, have run.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });

		File printed = folder.newFolder("printed");
		System.setProperty("insight.print.dir", printed.getPath());
		confirmPrintDialog();
		// on the event thread, as the menu does, so that the dialog is answered only once it waits
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { InsightPrintManager.printThumbnails(window, new Frame()); } });

		// one page, the thumbnails at their size (96x72) within the margins, below the header
		File[] pages = printed.listFiles();
		// All twelve thumbnails must fit on a single page.
		assertEquals(1, pages.length);
		int redPixels = redPixelsWithinMargins(ImageIO.read(pages[0]));
		int scale = 2;
		// Each thumbnail is 96x72 points, or 27648 pixels at 2 pixels a point. Twelve of them give
		// about 331776 red pixels, and the 0.5 delta allows half a thumbnail either way.
		int thumbnailPixels = 96 * 72 * scale * scale;
		assertEquals(12.0, redPixels / (double)thumbnailPixels, 0.5);
	}

	@Test
	public void printTheRecordPrintsAJpegThatFitsThePageOrElseTheThumbnail() throws Exception
	{
		// "Water Lilies" is a red JPEG (made 96, 480 and 800 wide), "Evening Harbour" a red JPEG2000 image
		File media = folder.newFolder("media");
		BufferedImage red = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = red.createGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 640, 480);
		g.dispose();
		ImageIO.write(red, "jpg", new File(media, "water-lilies.jpg"));
		ImageViewerTest.writeJpeg2000(red, folder.newFile("harbour.png"), new File(media, "harbour.jp2"));
		server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA + File.pathSeparator
			+ "stubs/data/media-records.properties", 0, media);
		Insight insight = new Insight(server.getUserServerAddress());
		List collections = insight.login("jdoe", "secret");
		CollectionConfiguration.SELECTED_COLLECTIONS = new Vector(collections.subList(0, 1));
		final GroupWorkspace workspace = new GroupWorkspace();
		GroupWindow window = new GroupWindow(workspace, (TrinityCollectionInfo)collections.get(0));
		window.loadThumbnails();
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
		File printed = folder.newFolder("printed");
		System.setProperty("insight.print.dir", printed.getPath());
		// the group workspace's buttons: Open, Print the record, Print the thumbnails
		final AbstractButton printRecord = (AbstractButton)((Container)workspace.getComponent(0)).getComponent(1);

		String[] titles = {"Water Lilies", "Evening Harbour"};
		int[] redPixels = new int[titles.length];
		for (int t = 0; t < titles.length; t++)
		{
			for (int i = 0; i < window.getShownElements(); i++)
			{
				final GroupThumbnail thumbnail = window.getElementAt(i);
				// The first information entry of a thumbnail is its title; the matching thumbnail
				// is selected before printing.
				if (thumbnail.getInformation()[0].equals(titles[t]))
				{
					SwingUtilities.invokeAndWait(new Runnable() { public void run() { workspace.selectThumbnail(thumbnail); } });
				}
			}
			confirmPrintDialog();
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { printRecord.doClick(); } });
			// The t-th print writes insight-print-(t+1).png. The file is polled for up to 300 ×
			// 100 ms, and read errors are ignored while it may still be half written.
			File page = new File(printed, "insight-print-" + (t + 1) + ".png");
			BufferedImage image = null;
			for (int i = 0; i < 300 && image == null; i++)
			{
				Thread.sleep(100);
				try { image = page.isFile() ? ImageIO.read(page) : null; } catch (IOException e) { }
			}
			redPixels[t] = redPixelsWithinMargins(image);
		}
		// the JPEG 480 pixels wide, whole within the margins; the thumbnail of the JPEG2000 record
		int scale = 2;
		// A 640x480 image scaled to 480 wide is 480x360 points, or 691200 pixels at scale 2, with
		// a quarter of that as tolerance. The JPEG2000 record should print only its 96x72
		// thumbnail, 27648 pixels.
		assertEquals(480 * 360 * scale * scale, redPixels[0], 480 * 360);
		assertEquals(96 * 72 * scale * scale, redPixels[1], 96 * 72);
	}
}
