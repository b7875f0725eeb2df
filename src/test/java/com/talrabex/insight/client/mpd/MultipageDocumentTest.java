/*
 * Opens a five-page, two-section multipage document in a shown MediaWorkspace and drives its
 * remote control, each step on the Swing event thread. After each move it checks the zero-based
 * page index and the one-based status bar. It then opens the zoom lens through an action command
 * and checks that going home closes it and starts loading the page.
 */
package com.talrabex.insight.client.mpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talrabex.insight.client.Thumbnail;
import com.talrabex.insight.client.mediaworkspace.MediaWorkspace;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.InsightSmartClientResults;

import java.awt.Dimension;
import java.io.File;
import java.io.FileWriter;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Needs a display (Xvfb). */
public class MultipageDocumentTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Assigned inside the event-thread Runnable, so it is kept in a field.
	 */
	private MultipageDocument document;

	@Test
	public void theRemotePagesAndJumpsBySectionAndTheZoomLensLooksCloser() throws Exception
	{
		// five pages in two sections, each page blank images of two resolutions
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(120, 160, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", tmp.newFile("p.png"));
		File mpd = tmp.newFile("book.mpd");
		FileWriter out = new FileWriter(mpd);
		// Each # line names a section; the status checks below place pages 1–2 in One and 3–5 in
		// Two.
		out.write("# One\np.png:60x80,p.png:120x160\np.png:60x80,p.png:120x160\n# Two\np.png:60x80,p.png:120x160\n"
			+ "p.png:60x80,p.png:120x160\np.png:60x80,p.png:120x160\n");
		out.close();
		// The given size matches the smaller image listed for each page.
		final ImageFile media = new ImageFile(new Dimension(60, 80), 0, mpd.toURI().toString(), 0, MediaWorkspace.MPD_MEDIA_TYPE, "book.mpd");
		final Thumbnail thumbnail = new Thumbnail(new CollectionKeyWrapper("I", "C", "V"),
			new InsightSmartClientResults(1, 2, MediaWorkspace.MPD_MEDIA_TYPE, null, null, new String[] {"Book"}), null, Locale.US);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				try
				{
					MediaWorkspace workspace = new MediaWorkspace();
					JFrame frame = new JFrame();
					frame.setContentPane(workspace);
					frame.setSize(800, 600);
					frame.setVisible(true);
					frame.validate();
					document = new MultipageDocument(workspace, thumbnail, media);
					document.open();
				}
				catch (Exception e)
				{
					// Runnable.run cannot throw checked exceptions; invokeAndWait passes this one
					// to the test thread as an InvocationTargetException.
					throw new RuntimeException(e);
				}
			}
		});
		final MpdRemoteControl remote = document.getRemote();
		assertEquals(0, document.getPage());
		assertEquals(5, document.getPageCount());
		assertEquals("Page 1 of 5 - One", document.getStatusBar().getText());
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				remote.rightArrowPressed();
				remote.rightArrowPressed();
			}
		});
		assertEquals(2, document.getPage());
		assertEquals("Page 3 of 5 - Two", document.getStatusBar().getText());
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				remote.leftArrowPressed();
				// the previous section goes to the start of this one, the next section to the next
				remote.downArrowPressed();
			}
		});
		// From page 2 the left arrow gives page 1, in section One, and the down arrow then goes to
		// that section's start.
		assertEquals(0, document.getPage());
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				remote.upArrowPressed();
				remote.endButtonPressed();
			}
		});
		// The up arrow goes to section Two's start, page 2, and End goes to the last page, 4.
		assertEquals(4, document.getPage());
		// past the last page the remote goes no further
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { remote.rightArrowPressed(); } });
		assertEquals(4, document.getPage());

		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// Sent as if from the remote, by its command string.
				document.actionPerformed(new java.awt.event.ActionEvent(remote, 0, "activate-zoom-lens"));
			}
		});
		ZoomLens lens = document.getZoomLens();
		assertNotNull(lens);
		// The lens views resolution 1, the larger image, and takes its total size from that image
		// file.
		assertEquals(1, lens.getLensViewer().getResolution());
		assertEquals(document.getViewer().getImageFile(1).imageSize, lens.getLensViewer().getTotalImageSize());

		SwingUtilities.invokeAndWait(new Runnable() { public void run() { remote.homeButtonPressed(); } });
		// Home returns to page 0, closes the lens, and leaves the viewer loading the page.
		assertEquals(0, document.getPage());
		assertNull(document.getZoomLens());
		assertTrue(document.getViewer().isLoadStarted());
	}
}
