/*
 * Tests MediaGenerator on its own and the media import panes of the edit wizard. generate() builds
 * a one-off MediaBatch in the per-test folder, installs a listener that stores the results list,
 * runs the generator on one element, and reads the results as soon as generateDestinationMedia
 * returns, so the listener must already have been called by then. The third test starts its own
 * InsightServerStandIn with a media folder, opens the admin's first collection on the import_media
 * task, and drives the sessions, processing, linking and publish models directly by their ids.
 * While background processing runs, it polls isProcessing.
 */
package com.talrabex.insight.collectionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrabex.insight.client.personalcollections.mediacreation.MediaGenerator;
import com.talrabex.insight.client.personalcollections.mediacreation.MediaGeneratorListener;
import com.talrabex.insight.client.personalcollections.mediacreation.ProcessedMediaResolutionResults;
import com.talrabex.insight.client.personalcollections.mediacreation.ProcessedMediaResults;
import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.MediaImportElement;
import com.talrabex.insight.core.insightwizard.InsightWizard;
import com.talrabex.insight.core.insightwizard.gui.event.IWEventHeader;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.core.util.ResourceBundleManager;
import com.talrabex.insight.server.mediacreation.IMediaBatch;
import com.talrabex.insight.server.mediacreation.IMediaBatchProfile;
import com.talrabex.insight.server.mediacreation.MediaBatch;
import com.talrabex.insight.server.mediacreation.MediaBatchElement;
import com.talrabex.insight.server.util.LunaBookManager;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.InsightServerStandIn;

/**
 * The media import of the edit wizard (as admin on "Art Collection") and the media generator.
 */
public class CollectionMediaTest
{
	/**
	 * A rule rather than a class rule, so each test gets a fresh folder for its images, batches
	 * and home folder.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes a blank RGB JPEG of the given size. Only its dimensions matter to the assertions.
	 */
	private File jpeg(String name, int width, int height) throws Exception
	{
		File file = new File(tmp.getRoot(), name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** The media the generator makes of the source (a file, or a folder for a book) in a new batch */
	private ProcessedMediaResults generate(File source)
	{
		// Batch 1 uses the JP2 batch profile, is named "b" and has its path at the folder root.
		MediaBatch batch = new MediaBatch(new Integer(1), IMediaBatchProfile.INSIGHT_JP2_BATCH_PROFILE, null, "b", tmp.getRoot().getPath(), null);
		// A one-slot array, because the anonymous listener can only write through a final local.
		final List[] results = new List[1];
		// getInstance is called on every run, so the listener is set again each time before the
		// generator starts.
		MediaGenerator generator = MediaGenerator.getInstance();
		generator.setMediaGeneratorListener(new MediaGeneratorListener()
		{
			public void processingStarted(int sourceMediaCount, int sourceDestCombos) { }
			public void processingSourceStarted(String sourceMedia) { }
			public void processingFinished() { }
			public void processingCancelled() { }
			public void setResults(List mediaGenerationResults) { results[0] = mediaGenerationResults; }
		});
		// The element names the folder root and the source's bare name, so the source must sit
		// directly in the root, as the Voyage folder does.
		generator.generateDestinationMedia(Collections.singletonList(new MediaImportElement(new MediaBatchElement(batch, tmp.getRoot().getPath(), source.getName()))));
		// Only one element goes in, so only the first result is read.
		return (ProcessedMediaResults)results[0].get(0);
	}

	@Test
	public void makesTheUnlicensedProfilesJpegsNeverEnlargedAndKeepsTheThumbnail() throws Exception
	{
		// The 1000x500 source gives widths that double from 96 (96, 192, 384, 768) and then the
		// source's own 1000, each at the 2:1 ratio. None is larger than the source, and all five
		// report format 0.
		ProcessedMediaResults result = generate(jpeg("wide.jpg", 1000, 500));
		assertEquals(ProcessedMediaResults.PROCESSED, result.getStatus());
		StringBuffer sizes = new StringBuffer();
		ProcessedMediaResolutionResults[] files = result.getGeneratedResolutions();
		for (int i = 0; i < files.length; i++)
		{
			BufferedImage made = ImageIO.read(new File(files[i].generatedFilepath));
			sizes.append(made.getWidth() + "x" + made.getHeight() + "/" + files[i].format + " ");
		}
		assertEquals("96x48/0 192x96/0 384x192/0 768x384/0 1000x500/0 ", sizes.toString());

		// With false, the first file, the thumbnail, is kept and the rest are deleted, as checked
		// on indexes 0 and 1.
		MediaGenerator.removeGeneratedResolutions(files, false);
		assertTrue(new File(files[0].generatedFilepath).exists());
		assertFalse(new File(files[1].generatedFilepath).exists());
	}

	@Test
	public void aBookFolderIsWrittenAsLunaBookManagerReadsItsLeaves() throws Exception
	{
		// A book source is a folder: leaf 1 is a 300x400 page, leaf 2 a 200x100 page.
		tmp.newFolder("Voyage");
		jpeg("Voyage/a.jpg", 300, 400);
		jpeg("Voyage/b.jpg", 200, 100);
		ProcessedMediaResults result = generate(new File(tmp.getRoot(), "Voyage"));
		assertEquals(ProcessedMediaResults.PROCESSED, result.getStatus());

		// the book's files in a folder of its name beside the thumbnail
		File folder = new File(new File(result.getGeneratedResolutions()[0].generatedFilepath).getParentFile(), "Voyage");
		// LunaBookManager reads the folder back: the leaf numbers, the zip name and the page file
		// names all come from it.
		LunaBookManager book = new LunaBookManager(folder.getPath());
		assertEquals(java.util.Arrays.asList("1", "2"), book.getBookProperties().get("leafNumbers"));
		ZipFile zip = new ZipFile(new File(folder, book.getZipFileName()));
		// Opens page 2 from the zip by the entry name the manager gives, so the stored image and
		// the recorded dimension can be compared.
		BufferedImage page = ImageIO.read(zip.getInputStream(zip.getEntry(book.getPageFileName(2))));
		zip.close();
		assertEquals(book.getPageDimensionByLeaf(2), new java.awt.Dimension(page.getWidth(), page.getHeight()));
		assertEquals(new java.awt.Dimension(200, 100), book.getPageDimensionByLeaf(2));
	}

	@Test
	public void processesLinksByAMappingFileAndPublishesThroughTheModels() throws Exception
	{
		// Home and the bundle path are both moved into the temporary folder before the server and
		// manager are made.
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		ResourceBundleManager.RESOURCE_BUNDLE_PATH = tmp.getRoot().getPath();
		File mediaFolder = tmp.newFolder("media");
		InsightServerStandIn server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA, 0, mediaFolder);
		final CollectionManager manager = new CollectionManager(server.getUserServerAddress());
		// The first admin choice is the first collection.
		final Object art = manager.login("admin", "admin")[0];
		final InsightWizard[] wizard = new InsightWizard[1];
		// The wizard is opened and moved to import_media on the event thread. The array carries it
		// out to the test thread.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				try
				{
					wizard[0] = manager.open(art);
					wizard[0].getNavigationMap().gotoTask("import_media");
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
		String pane = "root.desktop.tasks.media_sessions";
		CollectionMediaSessions sessions = (CollectionMediaSessions)wizard[0].theWizard.getModelByID(pane);
		final CollectionMediaProcessing processing = (CollectionMediaProcessing)wizard[0].theWizard.getModelByID(pane + ".media_tabs.process_list.media_process");
		CollectionMediaLinking linking = (CollectionMediaLinking)wizard[0].theWizard.getModelByID(pane + ".media_tabs.linking_tab.media_linking");
		final CollectionMediaPublish publish = (CollectionMediaPublish)wizard[0].theWizard.getModelByID(pane + ".media_tabs.publish_tab.media_publish");
		CollectionParameters params = sessions.getCollectionParameters();
		// The media count before anything is published, the baseline for both publish checks.
		long mediaCount = params.getCollectionBuildingManager().getMediaCount(params.getCollectionBuildingObject()).longValue();

		// no file chosen: held back
		sessions.onCreateMediaBatch(null);
		processing.onProcess(null);
		assertFalse(params.isProcessing());
		IMediaBatch batch = params.getCurrentMediaBatch();

		final File[] drops = {jpeg("Sunflowers.jpg", 300, 200), jpeg("a.jpg", 200, 300), jpeg("b.jpg", 100, 100)};
		// on the event thread, as a drop does
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { processing.processDrops(drops); processing.onProcess(null); } });
		while (params.isProcessing()) Thread.sleep(100);
		Thread.sleep(1000); // the processing thread refreshes the panes
		// Output lies in the collection's triplet folder, then batch plus the batch id.
		File media = new File(mediaFolder, params.getCollectionBuildingObject().getTCI().getTriplet() + "/batch" + batch.getBatchID());
		// Three sources at five files each, as the first test shows for one JPEG, make 15.
		assertEquals(15, media.list().length);
		// Before any mapping, the link identifier is the source name without its extension.
		assertEquals("Sunflowers", batch.getBatchElementBySourceFilename("Sunflowers.jpg").getLinkIdentifier());

		File mapping = tmp.newFile("mapping.txt");
		// Tab-separated lines of source and value. The line without a tab yields no relation, so 3
		// lines give the 2 relations checked below.
		Files.write(mapping.toPath(), "a.jpg\tThe Kiss\nnot a mapping\nb.jpg\tThe Hay Wain\n".getBytes("UTF-8"));
		linking.setMappingFieldName(new SelectionItem("Title"));
		linking.onMediaExternalFile(select("the value a mapping file gives", null));
		linking.setMappingFilePath(mapping.getPath());
		assertEquals(2, linking.getMappingRelations().size());
		// The link identifier already follows the mapping once the path is set, before
		// onApplyMappings runs.
		assertEquals("The Kiss", batch.getBatchElementBySourceFilename("a.jpg").getLinkIdentifier());
		linking.onApplyMappings(null);

		// publish Sunflowers and a (on the records of their titles, instead of their media), then take a off again
		publish.getUnpublishedMedia();
		// Both lists are read first, as the panes would, before rows are picked from
		// params.getUnPublishedMedia().
		publish.getPublishedMedia();
		publish.onSelectUnPublished(select(params.getUnPublishedMedia()[0], params.getUnPublishedMedia()[1]));
		publish.onMoveUnPublished(null);
		publishAll(publish);
		// Publishing on the records of their titles adds no media, so the count is still the
		// baseline.
		assertEquals(mediaCount, params.getCollectionBuildingManager().getMediaCount(params.getCollectionBuildingObject()).longValue());
		publish.getUnpublishedMedia();
		// Index 1 of the published list is taken off, and the count drops by one.
		publish.onSelectPublished(select(publish.getPublishedMedia().get(1), null));
		publish.onMovePublished(null);
		publishAll(publish);
		assertEquals(mediaCount - 1, params.getCollectionBuildingManager().getMediaCount(params.getCollectionBuildingObject()).longValue());
		// The two elements end with different status codes, 1 and 3, after publishing and
		// unpublishing.
		assertEquals(1, batch.getBatchElementBySourceFilename("a.jpg").getStatus());
		assertEquals(3, batch.getBatchElementBySourceFilename("Sunflowers.jpg").getStatus());

		// Collection > Import Book, with no book batch yet: the media batch is not current there
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// Clicked on the event thread, because doClick runs the menu's action there.
				menuItem(wizard[0], "Import Book").doClick();
			}
		});
		assertEquals(null, params.getCurrentMediaBatch());
		assertTrue(((CollectionMediaSessions)wizard[0].theWizard.getModelByID("root.desktop.tasks.book_sessions")).getMediaBatchList().isEmpty());

		wizard[0].terminate();
		server.close();
	}

	/** The item of the text in the menus of the wizard's window */
	static JMenuItem menuItem(InsightWizard wizard, String text)
	{
		// Scans only the items directly in each top-level menu, not submenus. getItem gives null
		// for a separator, hence the check. If nothing matches, the result is null.
		JMenuBar bar = wizard.getMainWizardWindow().getJMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++)
		{
			for (int i = 0; i < bar.getMenu(m).getItemCount(); i++)
			{
				JMenuItem item = bar.getMenu(m).getItem(i);
				if ((item != null) && text.equals(item.getText()))
					return item;
			}
		}
		return null;
	}

	/**
	 * Builds a select event with one row, or two when row2 is given, each wrapped in a
	 * SelectionItem marked selected.
	 */
	private static IWSelectEvent select(Object row1, Object row2)
	{
		IWSelectEvent event = new IWSelectEvent(new IWEventHeader("event_select"), "event_select", null);
		event.setSelectedObjects((row2 == null) ? Collections.singletonList(new SelectionItem(row1, true))
			: java.util.Arrays.asList(new Object[] {new SelectionItem(row1, true), new SelectionItem(row2, true)}));
		return event;
	}

	/** Publish All on the event thread, as its button does, with its success message closed */
	private static void publishAll(final CollectionMediaPublish publish) throws Exception
	{
		// The closer starts before the click, because onPublishAll shows a modal message, and
		// invokeAndWait would not return while that message stays open.
		closeDialogs();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				try
				{
					publish.onPublishAll(null);
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
	}

	/** Closes the success message the next publishing shows */
	private static void closeDialogs()
	{
		// Polls every 100 ms for up to 100 tries, about ten seconds, and disposes the first
		// showing JDialog it finds. If no dialog appears, the thread ends without doing anything.
		new Thread()
		{
			public void run()
			{
				for (int i = 0; i < 100; i++)
				{
					try { Thread.sleep(100); } catch (InterruptedException e) { }
					Window[] windows = Window.getWindows();
					for (int w = 0; w < windows.length; w++)
					{
						if ((windows[w] instanceof JDialog) && windows[w].isShowing())
						{
							// on the event thread, once the dialog's modal loop runs
							final Window dialog = windows[w];
							SwingUtilities.invokeLater(new Runnable() { public void run() { dialog.dispose(); } });
							return;
						}
					}
				}
			}
		}.start();
	}
}
