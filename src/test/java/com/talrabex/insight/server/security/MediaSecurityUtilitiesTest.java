/*
 * Runs a local server with media security on for collection 1 and its media directory in a
 * temporary folder, then checks MediaSecurityUtilities against it. The tests cover ticket
 * validation through the security servlet, ticket-gated downloads, uploads that replace a stored
 * file only when forced, and deletion of a collection's media. startServer copies DEFAULT_DATA
 * with one property changed, starts the server on that copy, and asks an InsightSmartClient for
 * the servlet base URL that both tests use.
 */
package com.talrabex.insight.server.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrabex.insight.server.InsightSmartClient;
import com.talrabex.insight.server.InsightUserClient;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.inscribe.MedeSmartClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.InsightServerStandIn;
import standin.MediaServerStandIn;

public class MediaSecurityUtilitiesTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private InsightServerStandIn server;
	/**
	 * The server's media root; the media server serves whatever files are written here.
	 */
	private File media;
	private TrinityCollectionInfo art;
	private String servlet;

	@Before
	public void startServer() throws Exception
	{
		// the seed data, with media security for the art collection
		Properties data = new Properties();
		// The seed file is only read, and the changed copy is written to the temporary folder, so
		// DEFAULT_DATA is left unchanged.
		FileInputStream in = new FileInputStream(InsightServerStandIn.DEFAULT_DATA);
		data.load(in);
		in.close();
		data.setProperty("collection.1.mediaSecurity", "true");
		File dataFile = tmp.newFile("data.properties");
		FileOutputStream out = new FileOutputStream(dataFile);
		data.store(out, null);
		out.close();
		media = tmp.newFolder("media");
		// The media folder is passed in, so the server stores and serves files under it.
		server = new InsightServerStandIn(0, dataFile.getPath(), 0, media);

		InsightUserClient users = new InsightUserClient(server.getUserServerAddress());
		art = (TrinityCollectionInfo)users.getCollectionsByUserGroups("admin", "staff").get(0);
		users.closeConnection();
		InsightSmartClient client = new InsightSmartClient(art);
		servlet = client.getMediaSecurityServletBaseUrl(art);
		client.closeConnections();
	}

	@After
	public void stopServer() throws Exception
	{
		server.close();
	}

	private static int status(String url) throws Exception
	{
		// getStatusCode returns the HTTP status, or -1 when the request is refused, as with a
		// forged ticket or no ticket below.
		return MediaSecurityUtilities.getStatusCode(new URL(url).openConnection());
	}

	@Test
	public void servesSecuredMediaOnlyWithARegisteredTicket() throws Exception
	{
		assertTrue(art.getMediaSecurityEnabled());
		InsightSmartClient client = new InsightSmartClient(art);
		String ticket = client.getMediaTicket(art);
		client.closeConnections();
		// A ticket issued by the server and a name registered by hand with registerTicket both
		// validate with status 200.
		MediaSecurityUtilities.registerTicket(servlet, "by-hand");

		assertEquals(200, status(servlet + "?cmd=validate&ticket=" + ticket));
		assertEquals(200, status(servlet + "?cmd=validate&ticket=by-hand"));
		assertEquals(-1, status(servlet + "?cmd=validate&ticket=forged"));

		String base = server.getMediaServer().getBaseUrl() + MediaServerStandIn.MEDIA;
		// Media is laid out with one folder per collection key under the media root.
		new File(media, "TALRABEX~ART~ART").mkdir();
		new File(media, "TALRABEX~ART~ARTPRINTS").mkdir();
		Files.write(new File(media, "TALRABEX~ART~ART/a.jpg").toPath(), new byte[] {1, 2, 3});
		Files.write(new File(media, "TALRABEX~ART~ARTPRINTS/b.jpg").toPath(), new byte[] {4});
		URL secured = new URL(base + "/TALRABEX~ART~ART/a.jpg");
		assertEquals(-1, MediaSecurityUtilities.getStatusCode(secured.openConnection()));
		// appendTicketToUrl returns a URL carrying the ticket, and that URL opens the same file
		// the bare URL was refused.
		URL withTicket = MediaSecurityUtilities.appendTicketToUrl(secured, ticket);
		assertArrayEquals(new byte[] {1, 2, 3}, withTicket.openStream().readAllBytes());
		// the prints have no media security
		assertEquals(200, status(base + "/TALRABEX~ART~ARTPRINTS/b.jpg"));
	}

	@Test
	public void uploadsMediaAndDeletesACollectionsMedia() throws Exception
	{
		File local = tmp.newFolder("local");
		File scan = new File(local, "TALRABEX~ART~ART/scan.jpg");
		// The path relative to local, TALRABEX~ART~ART/scan.jpg, is kept under the media root on
		// upload.
		scan.getParentFile().mkdir();
		// Every one of the 256 byte values, so any change to the content would show.
		byte[] bytes = new byte[256];
		for (int i = 0; i < bytes.length; i++)
		{
			bytes[i] = (byte)i;
		}
		Files.write(scan.toPath(), bytes);
		List files = Collections.singletonList(scan.getPath());
		MediaSecurityUtilities.uploadMediaFiles(files, servlet, local.getPath());
		File stored = new File(media, "TALRABEX~ART~ART/scan.jpg");
		assertArrayEquals(bytes, Files.readAllBytes(stored.toPath()));

		// a stored file is replaced only when asked to
		Files.write(scan.toPath(), new byte[] {9});
		MediaSecurityUtilities.uploadMediaFiles(files, servlet, local.getPath());
		// Without the fourth argument the stored file keeps its 256 bytes; passing true replaces
		// it with the one-byte file.
		assertArrayEquals(bytes, Files.readAllBytes(stored.toPath()));
		MediaSecurityUtilities.uploadMediaFiles(files, servlet, local.getPath(), true);
		assertArrayEquals(new byte[] {9}, Files.readAllBytes(stored.toPath()));

		MedeSmartClient mede = new MedeSmartClient(art);
		assertTrue(mede.deleteCollectionMedia(art));
		mede.closeConnections();
		// deleteCollectionMedia removes the collection's whole folder, not only the files inside
		// it.
		assertFalse(stored.getParentFile().exists());
	}
}
