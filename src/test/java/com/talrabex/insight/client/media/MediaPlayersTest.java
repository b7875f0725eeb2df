/*
 * Exercises the media workspace's viewers end to end. Media bytes are assembled in memory (AVI
 * chunks through chunk, le and join, QuickTime atoms through atom and qtAtom), written to the
 * temporary folder, and opened in a VideoViewer or QtvrViewer. Each viewer is built on the Swing
 * event thread inside a shown frame. Players load on their own, so each test polls a readiness
 * flag from the test thread in a bounded sleep loop before asserting on media time, field of view,
 * current node or the remote's label. Viewers and the server sit in fields because the
 * event-thread Runnables assign them, and the server is closed after each test.
 */
package com.talrabex.insight.client.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.client.Thumbnail;
import com.talrabex.insight.client.mediaworkspace.MediaWorkspace;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.InsightSmartClientResults;
import com.talrabex.insight.server.TrinityCollectionInfo;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.InsightServerStandIn;
import standin.MediaServerStandIn;

/**
 * Time-based records in the media workspace: a video played through JMF and driven by its remote,
 * and a QuickTime VR movie through the QuickTime stand-in: the remote zooms, a link hot spot goes
 * to its node, and the time reporter tells the remote the movie's time; the active window's remote
 * is the one in front. Needs a display (Xvfb).
 */
public class MediaPlayersTest
{
	/**
	 * A new folder for each test, deleted afterwards; it holds the written media and, through
	 * workspace(), the player cache.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Assigned inside event-thread Runnables, which cannot assign the test method's locals; JUnit
	 * makes a new instance per test, so each starts null.
	 */
	private QtvrViewer viewer;
	private VideoViewer video;
	private MediaWorkspace workspace;
	private InsightServerStandIn server;

	@After
	public void stopServer() throws Exception
	{
		// Only the video test starts a server; the other two leave this null.
		if (server != null)
			server.close();
	}

	/** An atom: its size, type and contents */
	private static byte[] atom(String type, byte[] contents) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The size counts the 4-byte size and 4-byte type as well as the contents, so an mvhd atom
		// with 20 bytes of contents is 28 long. The type must be four single-byte characters,
		// because writeBytes keeps only each char's low byte.
		out.writeInt(8 + contents.length);
		out.writeBytes(type);
		out.write(contents);
		return bytes.toByteArray();
	}

	/** A QT atom: size, type, ID, child count, then its children or data */
	private static byte[] qtAtom(String type, int id, int children, byte[] contents) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The header is 20 bytes: size, type and ID take 12, the two shorts 4 and the zero int 4,
		// so a link atom with 4 data bytes is 24 long. Children are passed in already serialised
		// as contents, so nesting is built from the inside out.
		out.writeInt(20 + contents.length);
		out.writeBytes(type);
		out.writeInt(id);
		out.writeShort(0);
		out.writeShort(children);
		out.writeInt(0);
		out.write(contents);
		return bytes.toByteArray();
	}

	private static byte[] join(byte[] a, byte[] b)
	{
		// Returns a new array of a followed by b; neither input is changed.
		byte[] joined = new byte[a.length + b.length];
		System.arraycopy(a, 0, joined, 0, a.length);
		System.arraycopy(b, 0, joined, a.length, b.length);
		return joined;
	}

	private static Thumbnail thumbnail(int mediaType, String title)
	{
		// SELECTED_COLLECTIONS is static and outlives a test, so the entry is added only when the
		// list is empty and repeated calls add no duplicate.
		if (CollectionConfiguration.SELECTED_COLLECTIONS.isEmpty())
			CollectionConfiguration.SELECTED_COLLECTIONS.add(new TrinityCollectionInfo("localhost", 0, "I", "C", "V", "Media"));
		return new Thumbnail(new CollectionKeyWrapper("I", "C", "V"),
			new InsightSmartClientResults(1, 2, mediaType, null, null, new String[] {title}), null, Locale.US);
	}

	/** The media workspace in a window; its cache in the test's folder */
	private MediaWorkspace workspace() throws RuntimeException
	{
		// The video test looks for the cached copy in this folder, so the property is set before
		// the workspace is created. Callers run this inside invokeAndWait, on the event thread.
		System.setProperty("insight.cache.dir", tmp.getRoot().getPath());
		// Also stores the field, which the third test reads after calling this without using its
		// result.
		workspace = new MediaWorkspace();
		JFrame frame = new JFrame();
		frame.setContentPane(workspace);
		frame.setSize(800, 600);
		// Showing the frame lets the video test wait for the player's visual component to report
		// isShowing.
		frame.setVisible(true);
		return workspace;
	}

	/** An AVI of raw 24-bit frames, 16 by 12, five a second */
	private static byte[] avi(int frames) throws Exception
	{
		// Bytes per frame: 16 × 12 pixels × 3 bytes = 576.
		int frameSize = 16 * 12 * 3;
		// Main AVI header, little-endian as the format requires: 200000 microseconds a frame is
		// five frames a second, and frameSize × 5 is the matching bytes a second.
		ByteBuffer avih = le(56).putInt(200000).putInt(frameSize * 5).putInt(0).putInt(0x10).putInt(frames).putInt(0)
			.putInt(1).putInt(frameSize).putInt(16).putInt(12);
		// Stream header: a rate of 5 over a scale of 1 again gives five frames a second, and the
		// stream length is the frame count, so 20 frames last 4 seconds.
		ByteBuffer strh = le(56).put("vidsDIB ".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1).putInt(5).putInt(0)
			.putInt(frames).putInt(frameSize).putInt(-1).putInt(0);
		// Bitmap header for 16 × 12 pixels, one plane, 24 bits a pixel, compression 0 and an image
		// size of one frame.
		ByteBuffer strf = le(40).putInt(40).putInt(16).putInt(12).putShort((short)1).putShort((short)24).putInt(0).putInt(frameSize);
		byte[] movi = "movi".getBytes();
		ByteBuffer idx = le(16 * frames);
		for (int i = 0; i < frames; i++)
		{
			byte[] frame = new byte[frameSize];
			// Each frame is one uniform value, i × 50 cut to a byte, so frame 6 (300) wraps to 44
			// and neighbouring frames differ.
			java.util.Arrays.fill(frame, (byte)(i * 50));
			// The offset is taken before this frame is appended, so it counts from the movi tag: 4
			// for the first frame, 4 + 8 + 576 = 588 for the second.
			idx.put("00db".getBytes()).putInt(0x10).putInt(movi.length).putInt(frameSize);
			movi = join(movi, chunk("00db", frame));
		}
		byte[] header = chunk("LIST", join("hdrl".getBytes(), join(chunk("avih", avih.array()),
			chunk("LIST", join("strl".getBytes(), join(chunk("strh", strh.array()), chunk("strf", strf.array())))))));
		return chunk("RIFF", join("AVI ".getBytes(), join(header, join(chunk("LIST", movi), chunk("idx1", idx.array())))));
	}

	private static ByteBuffer le(int size)
	{
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static byte[] chunk(String id, byte[] data)
	{
		// A chunk is its 4-byte id, then the data length as a little-endian int that excludes
		// these 8 header bytes, then the data.
		return join(join(id.getBytes(), le(4).putInt(data.length).array()), data);
	}

	@Test
	public void aVideoPlaysPausesStepsAndSeeksThroughItsRemote() throws Exception
	{
		File avi = new File(tmp.newFolder("media"), "waves.avi");
		FileOutputStream out = new FileOutputStream(avi);
		// 20 frames at five a second make a 4-second video.
		out.write(avi(20));
		out.close();
		// the media server names the file in its URL's query
		server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA, 0, avi.getParentFile());
		// The URL joins the media server's base, the MEDIA path and the file name, served from the
		// folder the server was given.
		final ImageFile media = new ImageFile(null, 0, server.getMediaServer().getBaseUrl() + MediaServerStandIn.MEDIA + "/waves.avi", 0,
			MediaWorkspace.VIDEO_MEDIA_TYPE, "waves.avi");
		final Thumbnail thumbnail = thumbnail(MediaWorkspace.VIDEO_MEDIA_TYPE, "Waves");
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				video = new VideoViewer(workspace(), thumbnail, media);
				video.open();
			}
		});
		JmfMediaPlayer player = (JmfMediaPlayer)video.getPlayer();
		// Waits up to 100 × 100 ms for the player to be realized, know its duration and show its
		// picture.
		for (int i = 0; i < 100 && !(player.realized && player.durationKnown && player.getVisualComponent() != null && player.getVisualComponent().isShowing()); i++)
			Thread.sleep(100);
		assertEquals(4.0, player.getDuration().getSeconds(), 0.01);
		// loaded into the cache under a name with the file's extension, then shown
		assertEquals(avi.length(), new File(tmp.getRoot(), "I_C_2_2_0_0.avi").length());
		assertTrue(player.getVisualComponent().isShowing());

		AudioRemoteControl remote = video.getRemote();
		// Plays about 1.2 s before pausing; the check below asks only for more than 0.5 s, to
		// allow for start-up.
		remote.playButton.doClick();
		Thread.sleep(1200);
		remote.pauseButton.doClick();
		double paused = player.getMediaTime().getSeconds();
		assertTrue(paused > 0.5);
		Thread.sleep(400);
		// Still paused 400 ms later, the time must not have moved by more than a millisecond.
		assertEquals(paused, player.getMediaTime().getSeconds(), 0.001);
		// The label shows whole seconds of position and duration, so a pause between 1 and 2
		// seconds reads 0:01.
		assertEquals("0:01 / 0:04", remote.currentPositionLabel.getText());

		remote.frameForwardButton.doClick();
		// One frame at five a second is 0.2 s; the tolerance lets the step land on a frame
		// boundary.
		assertEquals(paused + 0.2, player.getMediaTime().getSeconds(), 0.11);
		// the slider's place, in percent of the duration
		video.setMediaPosition(75);
		// 75 percent of 4 seconds is 3.0.
		assertEquals(3.0, player.getMediaTime().getSeconds(), 0.01);
		// played to its end, it stops there and does not start over
		remote.playButton.doClick();
		// Waits up to 5 s to come near the end, then 1.5 s more, to see the time stay at 4.0
		// within about a frame.
		for (int i = 0; i < 50 && player.getMediaTime().getSeconds() < 3.9; i++)
			Thread.sleep(100);
		Thread.sleep(1500);
		assertEquals(4.0, player.getMediaTime().getSeconds(), 0.21);
		remote.stopButton.doClick();
		// Stop rewinds to the start.
		assertEquals(0.0, player.getMediaTime().getSeconds(), 0.01);
	}

	@Test
	public void theRemoteZoomsALinkHotSpotGoesToItsNodeAndTheTimeIsReported() throws Exception
	{
		// ten seconds; node 1, a panorama, links to node 2 (hot spot 1) and to a record (hot spot 2)
		byte[] hotSpots = qtAtom("hspa", 1, 2, join(qtAtom("hots", 1, 1, qtAtom("link", 1, 0, new byte[] {0, 0, 0, 2})),
			qtAtom("hots", 2, 1, qtAtom("url ", 1, 0, "insight://TALRABEX/ART/ART/2\0".getBytes()))));
		// The two vrni atoms make the two nodes the player counts; only node 1 carries the hspa
		// hot spots.
		byte[] nodes = qtAtom("vrnp", 1, 2, join(qtAtom("vrni", 1, 2, join(qtAtom("nloc", 1, 0, "pano".getBytes()), hotSpots)),
			qtAtom("vrni", 2, 1, qtAtom("nloc", 1, 0, "obje".getBytes()))));
		byte[] movieHeader = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 88, 0, 0, 23, 112};
		byte[] handler = join(new byte[4], "mhlrqtvr".getBytes());
		File mov = tmp.newFile("fuji.mov");
		FileOutputStream out = new FileOutputStream(mov);
		// Atoms nest by passing one atom's bytes as another's contents: moov holds the movie
		// header and a track with the handler atom and the vrwd node list.
		out.write(atom("moov", join(atom("mvhd", movieHeader), atom("trak", join(atom("mdia", atom("hdlr", handler)), atom("vrwd", nodes))))));
		out.close();

		// A file URL, so this test needs no server.
		final ImageFile media = new ImageFile(null, 0, mov.toURI().toString(), 0, MediaWorkspace.QTVR_MEDIA_TYPE, "fuji.mov");
		final Thumbnail thumbnail = thumbnail(MediaWorkspace.QTVR_MEDIA_TYPE, "Mount Fuji");
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				viewer = new QtvrViewer(workspace(), thumbnail, media);
				viewer.open();
			}
		});
		QuickTimeMediaPlayer player = (QuickTimeMediaPlayer)viewer.getPlayer();
		// Waits up to 5 s for the player to enable its callbacks before reading the node list and
		// duration.
		for (int i = 0; i < 50 && !player.callBacksEnabled; i++)
			Thread.sleep(100);
		assertTrue(player.isPanoramaType());
		assertEquals(2, player.getNodeList().size());
		assertEquals(10.0, player.getDuration().getSeconds(), 0.01);

		((QtvrRemoteControl)viewer.getRemote()).zoomInButton.doClick();
		// Going from 55 to 65 in two zoom-outs makes each click 5 degrees.
		assertEquals(55.0f, player.qtvrInstance.getFieldOfView(), 0.01f);
		((QtvrRemoteControl)viewer.getRemote()).zoomOutButton.doClick();
		((QtvrRemoteControl)viewer.getRemote()).zoomOutButton.doClick();
		assertEquals(65.0f, player.qtvrInstance.getFieldOfView(), 0.01f);

		// the record is Insight's hot spot, the link QuickTime's: a click at the left follows it
		assertTrue(viewer.isInsightHotSpot(2));
		Component picture = player.getVisualComponent();
		// A single click at (1, 1), the picture's left edge.
		picture.dispatchEvent(new MouseEvent(picture, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		// Hot spot 1's link leads to node 2, whose nloc marks it as an object.
		assertEquals(2, player.qtvrInstance.getCurrentNodeID());
		assertTrue(player.isObjectType());

		player.start();
		// 1.3 s into the 10-second movie, so the label reads 0:01 of 0:10.
		Thread.sleep(1300);
		player.pause();
		assertEquals("0:01 / 0:10", viewer.getRemote().currentPositionLabel.getText());
	}

	@Test
	public void theActiveWindowsRemoteComesToTheFront() throws Exception
	{
		File avi = tmp.newFile("waves.avi");
		FileOutputStream out = new FileOutputStream(avi);
		// Five frames make a one-second video.
		out.write(avi(5));
		out.close();
		final ImageFile media = new ImageFile(null, 0, avi.toURI().toString(), 0, MediaWorkspace.VIDEO_MEDIA_TYPE, "waves.avi");
		final Thumbnail thumbnail = thumbnail(MediaWorkspace.VIDEO_MEDIA_TYPE, "Waves");
		// An array, because the Runnable cannot assign the test's locals.
		final VideoViewer[] videos = new VideoViewer[2];
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				workspace();
				for (int i = 0; i < videos.length; i++)
				{
					// Both windows share the workspace, thumbnail and file URL; the second one
					// opened is the newer.
					videos[i] = new VideoViewer(workspace, thumbnail, media);
					videos[i].open();
				}
			}
		});
		// Position 0 is the front of a component's layer in the desktop pane.
		final JDesktopPane desktop = workspace.getDesktop();
		// the new window's remote over the first one's
		assertEquals(0, desktop.getPosition(videos[1].getRemote()));
		// a click on the first window activates its frame
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// Activates the frame through the desktop manager, as a click on it would.
				desktop.getDesktopManager().activateFrame(videos[0]);
			}
		});
		assertEquals(0, desktop.getPosition(videos[0].getRemote()));
		// their players stop loading before another test's starts
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				for (int i = 0; i < videos.length; i++)
					videos[i].close();
			}
		});
	}
}
