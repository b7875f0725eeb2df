/*
 * Opens a collection in a GroupWindow as a logged-in user and checks its thumbnails, record data
 * and JTIP tiles. openArtCollection writes a solid red 200x100 JPEG into the media folder, starts
 * the server on that folder, logs in and selects the first collection. It then loads the
 * thumbnails and drains the event queue before handing back the window. find walks the shown
 * elements by title, and each test's server is closed afterwards.
 */
package com.talrabex.insight.client.groupworkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.client.Insight;
import com.talrabex.insight.server.FieldValue;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.InsightJtipImage;
import com.talrabex.insight.server.InsightJtipTile;
import com.talrabex.insight.server.InsightSmartClient;
import com.talrabex.insight.server.TrinityCollectionInfo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.InsightServerStandIn;

public class GroupWindowTest
{
	@Rule
	public TemporaryFolder media = new TemporaryFolder();

	private InsightServerStandIn server;

	@After
	public void stopServer() throws Exception
	{
		server.close();
	}

	/** Starts the stand-in with a red 200x100 media file for "Water Lilies" and opens "Art Collection" as jdoe */
	private GroupWindow openArtCollection() throws Exception
	{
		BufferedImage red = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		// Solid red, so the colour of the thumbnail's centre pixel can be checked however the
		// image is scaled.
		Graphics2D g = red.createGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 200, 100);
		g.dispose();
		// Named as the media file the data gives to the Water Lilies record.
		ImageIO.write(red, "jpg", new File(media.getRoot(), "water-lilies.jpg"));
		server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA, 0, media.getRoot());

		Insight insight = new Insight(server.getUserServerAddress());
		List collections = insight.login("jdoe", "secret");
		// Only the first collection is selected, and the GroupWindow is given that same
		// collection.
		CollectionConfiguration.SELECTED_COLLECTIONS = new Vector(collections.subList(0, 1));
		GroupWindow window = new GroupWindow(new GroupWorkspace(), (TrinityCollectionInfo)collections.get(0));
		assertTrue(window.loadThumbnails());
		// invokeAndWait on an empty task returns only after every event queued before it has run,
		// including any thumbnail updates posted by loadThumbnails.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
		return window;
	}

	private static GroupThumbnail find(GroupWindow window, String title)
	{
		for (int i = 0; i < window.getShownElements(); i++)
		{
			// Titles are compared exactly; null means no shown element has the title.
			if (window.getElementAt(i).getInformation()[0].equals(title))
				return window.getElementAt(i);
		}
		return null;
	}

	@Test
	public void theRecordsShowAsThumbnailsMadeFromTheirMediaFiles() throws Exception
	{
		GroupWindow window = openArtCollection();
		assertEquals(12, window.getShownElements());
		assertEquals("Art Collection", window.getGroupName());
		// All 12 records fit in one range, "1-12 of 12".
		assertEquals("1-12 of 12", window.getRangeDataResourceBundleString().getString());
		// sorted by creator, then year
		assertEquals("Melencolia I", window.getElementAt(0).getInformation()[0]);

		GroupThumbnail lilies = find(window, "Water Lilies");
		assertEquals("Claude Monet", lilies.getInformation()[1]);
		// 96x48 is the red 2:1 image scaled to a 48-pixel-high thumbnail. Drawing it into an RGB
		// image makes single pixels readable.
		BufferedImage thumbnail = new BufferedImage(96, 48, BufferedImage.TYPE_INT_RGB);
		thumbnail.createGraphics().drawImage(lilies.getThumbnailImage().getImage(), 0, 0, null);
		assertEquals(48, lilies.getThumbnailImage().getIconHeight());
		// JPEG compression shifts pure red, so the centre pixel (48,24) is checked against bounds
		// rather than an exact value.
		assertTrue(new Color(thumbnail.getRGB(48, 24)).getRed() > 200);
		assertTrue(new Color(thumbnail.getRGB(48, 24)).getGreen() < 60);
	}

	@Test
	public void aRecordsDataAndItsJtipImageComeFromTheServer() throws Exception
	{
		GroupWindow window = openArtCollection();
		List data = window.loadRecordData(find(window, "Water Lilies"));
		// Five field values come back: index 1 is the Creator field and index 4 holds HTML
		// containing a link.
		assertEquals(5, data.size());
		assertEquals("Creator", ((FieldValue)data.get(1)).field.getDisplayName());
		assertEquals("Claude Monet", ((FieldValue)data.get(1)).value);
		assertTrue(((FieldValue)data.get(4)).value.indexOf("<a href=\"http://www.talrabex.example/art/water-lilies\">") > 0);

		// the JTIP image of "Rouen Cathedral" is loaded by its tiles
		ImageFile[] files = window.getImageFiles(find(window, "Rouen Cathedral"));
		// Four files belong to this record; index 3 is the JTIP image.
		assertEquals(4, files.length);
		InsightJtipImage jtip = (InsightJtipImage)files[3];
		// A separate smart client for the window's collection fetches the tile bytes, and its
		// connections are closed before decoding.
		InsightSmartClient client = new InsightSmartClient(window.getTci());
		Vector tiles = client.getJtipImageData(jtip.getTiles(), window.getTci());
		client.closeConnections();
		BufferedImage tile = ImageIO.read(new java.io.ByteArrayInputStream(((InsightJtipTile)tiles.get(0)).getJpegData()));
		assertNotNull(tile);
		// The first tile is as wide as the whole JTIP image.
		assertEquals(jtip.imageSize.width, tile.getWidth());
	}
}
