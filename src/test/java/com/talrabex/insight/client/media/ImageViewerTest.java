/*
 * Drives the media workspace's ImageViewer in a visible frame, against a server given two data
 * files and a media folder of JPEG and JPEG2000 images. start writes the images, logs in, selects
 * every collection and sets insight.cache.dir to a temporary folder. It then builds the workspace
 * on the event thread and installs a TestClient that returns it. open finds a record's thumbnail,
 * opens it and polls until the viewer has an image. Every change to the viewer runs through
 * invokeAndWait, and each test disposes the frame and closes the server.
 */
package com.talrabex.insight.client.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.client.Insight;
import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.client.TestClient;
import com.talrabex.insight.client.Thumbnail;
import com.talrabex.insight.client.groupworkspace.GroupWindow;
import com.talrabex.insight.client.groupworkspace.GroupWorkspace;
import com.talrabex.insight.client.mediaworkspace.MediaWorkspace;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.security.MediaSecurityUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.InsightServerStandIn;

/**
 * The media workspace's image viewer against the stand-in (jdoe's "Art Collection" and "Secure
 * Art" with media-records.properties). Needs a display (Xvfb) and opj_compress.
 */
public class ImageViewerTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private InsightServerStandIn server;
	private JFrame frame;
	private MediaWorkspace workspace;
	private File media;

	@After
	public void tearDown() throws Exception
	{
		// frame and server are set in start, which every test calls first.
		frame.dispose();
		server.close();
	}

	/** Writes the image as a JPEG2000 file through the PNG file (opj_compress reads no JPEG) */
	public static void writeJpeg2000(BufferedImage image, File png, File jp2) throws Exception
	{
		ImageIO.write(image, "png", png);
		// A non-zero exit code fails the test here. All output is discarded so the process cannot
		// block on a full pipe before waitFor returns.
		assertEquals(0, new ProcessBuilder("opj_compress", "-i", png.getPath(), "-o", jp2.getPath())
			.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
	}

	/** Starts the stand-in with a JPEG and a JPEG2000 image, logs in as jdoe and shows a media workspace */
	private List start() throws Exception
	{
		media = tmp.newFolder("media");
		BufferedImage image = new BufferedImage(1200, 800, BufferedImage.TYPE_INT_RGB);
		// A filled oval on black gives the image content; the 1200x800 size fixes the widths and
		// levels the tests assert.
		image.createGraphics().fillOval(100, 100, 1000, 600);
		ImageIO.write(image, "jpg", new File(media, "water-lilies.jpg"));
		// The same picture is also stored under the name used by the secured record.
		ImageIO.write(image, "jpg", new File(media, "secure.jpg"));
		writeJpeg2000(image, tmp.newFile("harbour.png"), new File(media, "harbour.jp2"));
		// The two data files are joined by the platform path separator: the default data plus the
		// media records.
		server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA + File.pathSeparator
			+ "stubs/data/media-records.properties", 0, media);
		List collections = new Insight(server.getUserServerAddress()).login("jdoe", "secret");
		CollectionConfiguration.SELECTED_COLLECTIONS = new Vector(collections);
		// The cache folder is set before any image is opened, so cached files land in the
		// temporary folder the tests inspect.
		System.setProperty("insight.cache.dir", tmp.newFolder("cache").getPath());
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				workspace = new MediaWorkspace();
				frame = new JFrame();
				frame.setContentPane(workspace);
				frame.setSize(1000, 800);
				frame.setVisible(true);
			}
		});
		// the program's media workspace, which the viewports call
		TestClient client = new TestClient(server.getUserServerAddress());
		client.mediaWorkspace = workspace;
		InsightConstants.main = client;
		return collections;
	}

	private TrinityCollectionInfo collection(List collections, String name)
	{
		for (int i = 0; i < collections.size(); i++)
		{
			// Returns null when no collection has that name.
			if (((TrinityCollectionInfo) collections.get(i)).getCollectionName().equals(name))
				return (TrinityCollectionInfo) collections.get(i);
		}
		return null;
	}

	/** Opens the record in the workspace and waits until its image (or a first portion) has loaded */
	private ImageViewer open(TrinityCollectionInfo tci, String title) throws Exception
	{
		GroupWindow window = new GroupWindow(new GroupWorkspace(), tci);
		window.loadThumbnails();
		// Lets the updates queued by loadThumbnails run before the elements are read.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
		for (int i = 0; i < window.getShownElements(); i++)
		{
			final Thumbnail thumbnail = window.getElementAt(i);
			if (thumbnail.getInformation()[0].equals(title))
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						// Opened on the event thread because it changes Swing components.
						workspace.openMedia(thumbnail);
					}
				});
			}
		}
		// the workspace may open it once it has its size
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
		// The cast expects the record's media to open in an ImageViewer.
		ImageViewer viewer = (ImageViewer) workspace.getActiveViewer();
		waitForImage(viewer);
		return viewer;
	}

	private static void waitForImage(ImageViewer viewer) throws Exception
	{
		// Polls every 100 ms, at most 100 times (about 10 s). It keeps waiting while there is no
		// viewport or icon, while zooming, or while a JPEG2000 viewport is busy. On timeout it
		// returns anyway, and the assertions that follow fail.
		for (int i = 0; i < 100 && (viewer.getVirtualViewport() == null || viewer.getVirtualViewport().getImageIcon() == null
			|| viewer.isZooming() || (viewer.getVirtualViewport() instanceof Jp2VirtualViewport
				&& ((Jp2VirtualViewport) viewer.getVirtualViewport()).busy)); i++)
			Thread.sleep(100);
		// A last empty task lets layout and repaints queued by the load finish.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
	}

	private static void onEventThread(final ImageViewer viewer, final int zoom, final Point position) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// A zoom of 0 and a null position mean "leave unchanged", so one helper zooms,
				// pans or does both, in that order.
				if (zoom != 0)
					viewer.zoom(zoom);
				if (position != null)
					viewer.setViewPosition(position);
			}
		});
	}

	private static MouseEvent mouse(Component source, int id, int x, int y)
	{
		// Every event carries SHIFT_DOWN_MASK, which the drag-to-box zoom below needs.
		return new MouseEvent(source, id, System.currentTimeMillis(), InputEvent.SHIFT_DOWN_MASK, x, y, 1, false);
	}

	@Test
	public void aJpegZoomsInAndOutPansAndZoomsToADraggedBox() throws Exception
	{
		ImageViewer viewer = open(collection(start(), "Art Collection"), "Water Lilies");
		// At resolution 1 the 1200-pixel-wide JPEG is shown 480 wide; one zoom step in makes it
		// 800 wide.
		assertEquals(1, viewer.getResolution());
		assertEquals(480, ((JpegViewport) viewer.getVirtualViewport()).getCurrentImage().getWidth(null));

		onEventThread(viewer, 1, null);
		waitForImage(viewer);
		assertEquals(2, viewer.getResolution());
		assertEquals(800, ((JpegViewport) viewer.getVirtualViewport()).getCurrentImage().getWidth(null));
		// the centre stays in the centre
		Rectangle view = viewer.getViewportRectangle();
		// The view's centre x lies within 2 pixels of 400, the middle of the 800-wide image.
		assertEquals(400, view.x + view.width / 2, 2);

		// moved past the edge, the view stops at it
		onEventThread(viewer, 0, new Point(5000, 5000));
		Dimension extent = viewer.getVirtualViewport().getExtentSize();
		// Asking for 5000,5000 clamps to the far corner. The image is 800 by 533 (800 × 800 / 1200
		// = 533), and the extent is subtracted from each.
		assertEquals(new Point(800 - extent.width, 533 - extent.height), viewer.getVirtualViewport().getViewPosition());

		onEventThread(viewer, -1, null);
		waitForImage(viewer);
		assertEquals(1, viewer.getResolution());

		// a box a quarter of the window wide, dragged with shift at its top left, is zoomed to
		final ImageViewer v = viewer;
		final Component layer = viewer.getViewportLayer();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// Pressed at 0,0 and released a quarter of the layer across and down. The box is
				// zoomed to resolution 2 with the view at the top-left corner.
				v.mousePressed(mouse(layer, MouseEvent.MOUSE_PRESSED, 0, 0));
				v.mouseDragged(mouse(layer, MouseEvent.MOUSE_DRAGGED, layer.getWidth() / 4, layer.getHeight() / 4));
				v.mouseReleased(mouse(layer, MouseEvent.MOUSE_RELEASED, layer.getWidth() / 4, layer.getHeight() / 4));
			}
		});
		waitForImage(viewer);
		assertEquals(2, viewer.getResolution());
		assertEquals(new Point(0, 0), viewer.getVirtualViewport().getViewPosition());

		// the thumbnails button leaves the image at its zoom
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// The button is found by its action command, not by its position in the control
				// panel.
				Component[] buttons = workspace.getControlPanel().getComponents();
				for (int i = 0; i < buttons.length; i++)
					if (((AbstractButton) buttons[i]).getActionCommand().equals("thumbnails"))
						((AbstractButton) buttons[i]).doClick();
			}
		});
		waitForImage(viewer);
		assertEquals(2, viewer.getResolution());
	}

	@Test
	public void aJpeg2000ImageLoadsThePortionsAroundTheViewAtTheLevelOfTheZoom() throws Exception
	{
		ImageViewer viewer = open(collection(start(), "Art Collection"), "Evening Harbour");
		Jp2VirtualViewport portions = (Jp2VirtualViewport) viewer.getVirtualViewport();
		// 1200x800: 300x200 (level 2), 600x400 (level 1), 1200x800 (level 0)
		assertEquals(2, portions.theLevel);
		// The first view shows the whole level-2 image, 300 pixels wide.
		assertEquals(300, portions.getImageIcon().getIconWidth());

		onEventThread(viewer, 1, null);
		waitForImage(viewer);
		portions = (Jp2VirtualViewport) viewer.getVirtualViewport();
		assertEquals(1, portions.theLevel);
		// The loaded portion must cover all that the viewport shows.
		assertTrue(portions.getPortionRect().contains(viewer.getViewportRectangle()));

		// panned out of the loaded portion, the portion around the new view is loaded
		onEventThread(viewer, 1, null);
		waitForImage(viewer);
		onEventThread(viewer, 0, new Point(900, 600));
		waitForImage(viewer);
		portions = (Jp2VirtualViewport) viewer.getVirtualViewport();
		assertEquals(0, portions.theLevel);
		assertTrue(portions.getPortionRect().contains(viewer.getViewportRectangle()));
		// The icon holds only the portion, not the whole level-0 image: its width equals the
		// portion's width.
		assertEquals(portions.getPortionRect().width, portions.getImageIcon().getIconWidth());
	}

	@Test
	public void anImageIsReadAgainFromTheDiskCacheAndAMissingOneFails() throws Exception
	{
		ImageViewer viewer = open(collection(start(), "Art Collection"), "Water Lilies");
		// Its fileName locates the copy served from the media folder below.
		ImageFile file = viewer.getImageFile(1);
		File cache = new File(System.getProperty("insight.cache.dir"));
		File[] cached = cache.listFiles();
		// One image load leaves exactly one cache file.
		assertEquals(1, cached.length);
		byte[] header = new byte[MediaLoadManager.FILE_HEADER.length];
		new FileInputStream(cached[0]).read(header);
		// Every cache file starts with FILE_HEADER. Both sides are decoded as ISO-8859-1, which
		// maps each byte to one char, so the comparison is byte for byte.
		assertEquals(new String(MediaLoadManager.FILE_HEADER, "ISO-8859-1"), new String(header, "ISO-8859-1"));

		// gone from the server, the image still opens from the cache
		File served = new File(media, "TALRABEX~ART~ART/" + file.fileName);
		assertTrue(served.delete());
		// SELECTED_COLLECTIONS still holds the list stored by start, so the same collection info
		// is opened again.
		viewer = open(collection(CollectionConfiguration.SELECTED_COLLECTIONS, "Art Collection"), "Water Lilies");
		assertEquals(480, ((JpegViewport) viewer.getVirtualViewport()).getCurrentImage().getWidth(null));

		// in neither, it fails: no image, and the viewer is no longer zooming
		File[] files = cache.listFiles();
		for (int i = 0; i < files.length; i++)
			files[i].delete();
		viewer = open(collection(CollectionConfiguration.SELECTED_COLLECTIONS, "Art Collection"), "Water Lilies");
		// With the image in neither place, the viewport has no image and zooming has ended.
		assertNull(((JpegViewport) viewer.getVirtualViewport()).getCurrentImage());
		assertEquals(false, viewer.isZooming());

		// a last block of ten bytes is read back as it was written
		byte[] data = new byte[2058];
		MediaLoadManager m = new MediaLoadManager();
		m.cacheImageByteArray("x", data);
		assertArrayEquals(data, m.getImageByteArray("x"));
	}

	@Test
	public void securedMediaGetATicketAndAWrongTicketIsRefused() throws Exception
	{
		List collections = start();
		ImageViewer viewer = open(collection(collections, "Secure Art"), "Locked Garden");
		// The secured record loads at the usual 480 width, so the viewer obtained a ticket the
		// server accepted.
		assertEquals(480, ((JpegViewport) viewer.getVirtualViewport()).getCurrentImage().getWidth(null));

		// A made-up ticket is refused with 403 both by the media URL and by the validate command
		// of the security servlet.
		URL wrong = MediaSecurityUtilities.appendTicketToUrl(new URL(viewer.getImageFile(2).URL), "wrong-ticket");
		assertEquals(403, ((HttpURLConnection) wrong.openConnection()).getResponseCode());
		String servlet = server.getMediaServer().getBaseUrl() + "/mediasecurity?cmd=validate&ticket=wrong-ticket";
		assertEquals(403, ((HttpURLConnection) new URL(servlet).openConnection()).getResponseCode());
		// getImage gives null for the refused URL instead of throwing.
		assertNull(new MediaLoadManager().getImage("", wrong, null, true, null, false));
	}
}
