package com.talrabex.insight.client.pcm;

import com.talrabex.insight.client.collectionmanagement.CollectionBuildingManager;
import com.talrabex.insight.client.personalcollections.mediacreation.MediaGenerator;
import com.talrabex.insight.client.personalcollections.mediacreation.MediaGeneratorListener;
import com.talrabex.insight.client.personalcollections.mediacreation.ProcessedMediaResolutionResults;
import com.talrabex.insight.client.personalcollections.mediacreation.ProcessedMediaResults;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.dnd.iface.TransferableFlavor;
import com.talrabex.insight.core.insightwizard.gui.event.IWFilePickEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.DropPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.DefaultTableElement;
import com.talrabex.insight.core.util.CoreConstants;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.SimpleDate;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingIOException;
import com.talrabex.insight.server.mediacreation.IMediaBatch;
import com.talrabex.insight.server.mediacreation.IMediaBatchElement;
import com.talrabex.insight.server.mediacreation.MediaBatchElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The base of the media panes: the processing of the current media batch. Files dropped on the
 * pane or picked (of the types getBrowseTypes gives) become elements of the batch; in a book batch
 * that builds books, a folder, or the folder of a page, becomes one element, the book. onProcess
 * has the MediaGenerator make, on a thread, the media of the elements not processed yet (status 0)
 * or that failed (2); each one's media are uploaded and committed (status 1, else 2), then the
 * batch is saved. A processed element not linked yet is linked by its file name (without suffix):
 * to the records whose field of the batch (chosen when linking) holds it. Element status: 0 new, 1 processed, 2 failed, 3 published.
 */
public class PersonalCollectionsMediaProcessingModel extends PersonalCollectionsBasePaneModel
	implements DropPane, MediaGeneratorListener
{
	protected static final String MSG_NO_BATCH = PersonalCollectionsWizard.getDisplayResource("PROCESS_NO_BATCH");
	protected static final String MSG_INSTRUCTIONS = PersonalCollectionsWizard.getDisplayResource("PROCESS_INSTRUCTIONS");
	protected static final String MSG_NOTHING = PersonalCollectionsWizard.getDisplayResource("PROCESS_NOTHING");
	protected static final String MSG_FILES = PersonalCollectionsWizard.getDisplayResource("PROCESS_FILES");
	protected static final String MSG_PROGRESS = PersonalCollectionsWizard.getDisplayResource("PROCESS_PROGRESS");
	protected static final String MSG_DONE = PersonalCollectionsWizard.getDisplayResource("PROCESS_DONE");
	protected static final String MSG_SAVE_ERROR = PersonalCollectionsWizard.getDisplayResource("PROCESS_SAVE_ERROR");
	protected static final String[] STATUS_TEXTS = {
		PersonalCollectionsWizard.getDisplayResource("PROCESS_STATUS_NEW"),
		PersonalCollectionsWizard.getDisplayResource("PROCESS_STATUS_DONE"),
		PersonalCollectionsWizard.getDisplayResource("PROCESS_STATUS_FAILED"),
		PersonalCollectionsWizard.getDisplayResource("PROCESS_STATUS_PUBLISHED")};

	protected static boolean newBatchSinceProcessTabDisplayed = false;
	protected static boolean changingBatch = false;

	/** set while dropped or picked files are added to the batch */
	protected boolean importing = false;

	/** the generator's results of the current processing */
	protected List results;

	public PersonalCollectionsMediaProcessingModel(UINode node, CollectionParameters params)
	{
		super(node, params);
	}

	public static boolean isNewBatchSinceProcessTabDisplayed()
	{
		return newBatchSinceProcessTabDisplayed;
	}

	public static void setNewBatchSinceProcessTabDisplayed(boolean newBatch)
	{
		newBatchSinceProcessTabDisplayed = newBatch;
	}

	public static boolean isChangingBatch()
	{
		return changingBatch;
	}

	public static void setChangingBatch(boolean changing)
	{
		changingBatch = changing;
	}

	/** The suffixes of the files that can be picked and dropped */
	public String[] getBrowseTypes()
	{
		return CoreConstants.SUPPORTED_FILE_TYPES;
	}

	/** Shows this pane's messages in the status bar */
	public void updateStatus()
	{
		super.updateStatus();
	}

	public void displayInstructionsMessage()
	{
		showInfoStatus((params.getCurrentMediaBatch() == null) ? MSG_NO_BATCH : MSG_INSTRUCTIONS);
	}

	/** Enables Process and Browse while no batch is processed */
	public void updateProcessButtons()
	{
		createAndFireEnableEvent("event_btn_process", !params.isProcessing());
		createAndFireEnableEvent("event_btn_browse", !params.isProcessing());
	}

	/** The current batch's elements to process (status 0 or 2), as MediaImportElements */
	protected List getElementsToProcess()
	{
		List elements = new ArrayList();
		IMediaBatch batch = params.getCurrentMediaBatch();
		List batchElements = (batch == null || batch.getBatchElements() == null) ? Collections.EMPTY_LIST : batch.getBatchElements();
		for (Iterator i = batchElements.iterator(); i.hasNext(); )
		{
			MediaBatchElement element = (MediaBatchElement)i.next();
			if ((element.getStatus() == 0) || (element.getStatus() == 2))
			{
				elements.add(new MediaImportElement(element));
			}
		}
		return elements;
	}

	/** The rows of the batch's elements: file name and status */
	public List getProcessListElements()
	{
		List rows = new ArrayList();
		IMediaBatch batch = params.getCurrentMediaBatch();
		List batchElements = (batch == null || batch.getBatchElements() == null) ? Collections.EMPTY_LIST : batch.getBatchElements();
		for (Iterator i = batchElements.iterator(); i.hasNext(); )
		{
			IMediaBatchElement element = (IMediaBatchElement)i.next();
			rows.add(new DefaultTableElement(new Object[] {element.getSourceFilename(), STATUS_TEXTS[element.getStatus()]}, element));
		}
		return rows;
	}

	/** Adds the picked files to the batch */
	public void onBrowse(IWEventBase event)
	{
		processDrops(((IWFilePickEvent)event).getFilePicks());
	}

	/**
	 * Adds the dropped files (a List or an array of Files) of the browse types to the current
	 * batch, the files of a dropped folder too, each once.
	 */
	public void processDrops(Object drops)
	{
		IMediaBatch batch = params.getCurrentMediaBatch();
		if ((batch == null) || params.isProcessing())
		{
			return;
		}
		importing = true;
		try
		{
			List files = (drops instanceof File[]) ? Arrays.asList((File[])drops) : (List)drops;
			for (Iterator i = files.iterator(); i.hasNext(); )
			{
				addFile(batch, (File)i.next());
			}
			showInfoStatus(MSG_FILES, String.valueOf(getElementsToProcess().size()));
		}
		finally
		{
			importing = false;
		}
		updateProcessButtons();
		refreshUI();
	}

	protected void addFile(IMediaBatch batch, File file)
	{
		boolean book = batch.isBookBatch() && params.getBuildBook();
		if (file.isDirectory() && !book)
		{
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++)
			{
				addFile(batch, files[i]);
			}
			return;
		}
		if (!file.isDirectory())
		{
			String suffix = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
			if (!Arrays.asList(getBrowseTypes()).contains(suffix))
			{
				return;
			}
			if (book)
			{
				file = file.getAbsoluteFile().getParentFile();
			}
		}
		if (batch.getBatchElementBySourceFilename(file.getName()) == null)
		{
			batch.addBatchElement(new MediaBatchElement(batch, file.getAbsoluteFile().getParent(), file.getName()));
		}
	}

	/**
	 * Processes the elements to process on a thread; with none (no file chosen) it only says so.
	 */
	public void onProcess(IWEventBase event)
	{
		final IMediaBatch batch = params.getCurrentMediaBatch();
		final List elements = getElementsToProcess();
		if (elements.isEmpty() || params.isProcessing())
		{
			showWarningStatus(MSG_NOTHING);
			return;
		}
		params.setProcessing(true);
		updateProcessButtons();
		new Thread("Media Processor")
		{
			public void run()
			{
				try
				{
					process(batch, elements);
				}
				finally
				{
					params.setProcessing(false);
					updateProcessButtons();
					refreshUI();
				}
			}
		}.start();
	}

	/** Has the media made, uploads and commits them, and saves the batch */
	protected void process(IMediaBatch batch, List elements)
	{
		MediaGenerator generator = MediaGenerator.getInstance();
		generator.setMediaGeneratorListener(this);
		generator.setResampleDuringResize(CollectionBuildingManager.getResampleDuringResize());
		generator.setUploadSourceMedia(params.getUploadSourceImage());
		generator.generateDestinationMedia(elements);

		int failed = 0;
		for (Iterator i = results.iterator(); i.hasNext(); )
		{
			ProcessedMediaResults result = (ProcessedMediaResults)i.next();
			MediaBatchElement element = result.getSourceMediaItem().getImportElement().getMediaBatchElement();
			ProcessedMediaResolutionResults[] files = result.getGeneratedResolutions();
			try
			{
				if (result.getStatus() != ProcessedMediaResults.PROCESSED)
				{
					throw new CollectionBuildingIOException("No media made from " + result.getSourceMediaItem().getSourcePath());
				}
				List imageFiles = new Vector();
				for (int r = 0; r < files.length; r++)
				{
					imageFiles.add(new ImageFile(files[r].generatedDimensions, r, files[r].generatedFilepath, files[r].format,
						files[r].mediaType, files[r].filename));
				}
				element.setDestMediaID(getCollectionBuildingManager().commitImportedMedia(getCollectionBuildingObject(),
					imageFiles, batch.getLpsId()).getMediaID());
				element.setProcessedTimestamp(new SimpleDate());
				element.setStatus(1);
				if (element.getLinkIdentifier() == null)
				{
					// linked by the name of its file (without suffix) until linked otherwise
					String name = element.getSourceFilename();
					element.setLinkIdentifier((name.lastIndexOf('.') > 0) ? name.substring(0, name.lastIndexOf('.')) : name);
				}
			}
			catch (CollectionBuildingIOException e)
			{
				logException(e);
				element.setStatus(2);
				failed++;
			}
			MediaGenerator.removeGeneratedResolutions(files, false);
		}

		try
		{
			getCollectionBuildingManager().saveMediaBatchElements(getCollectionBuildingObject(), batch);
			showInfoStatus(MSG_DONE, new Object[] {String.valueOf(results.size() - failed), String.valueOf(failed)});
		}
		catch (CollectionBuildingIOException e)
		{
			showErrorStatus(MSG_SAVE_ERROR);
		}
		params.setUnPublishedMedia(null);
		params.setPublishableMedia(null);
	}

	/** Where the element's thumbnail is kept on this computer */
	public String getThumbnailFilePath(IMediaBatchElement element)
	{
		return MediaGenerator.getThumbnailFilePath(element);
	}

	/** Deletes the files of the paths (none for null) */
	public void deleteFiles(List paths)
	{
		for (Iterator i = paths.iterator(); i.hasNext(); )
		{
			String path = (String)i.next();
			if (path != null)
			{
				new File(path).delete();
			}
		}
	}

	//////////////////////////
	// MediaGeneratorListener
	//

	public void processingStarted(int sourceMediaCount, int sourceDestCombos)
	{
		results = new ArrayList();
	}

	public void processingSourceStarted(String sourceMedia)
	{
		showInfoStatus(MSG_PROGRESS, new File(sourceMedia).getName());
	}

	public void processingFinished()
	{
	}

	public void processingCancelled()
	{
	}

	public void setResults(List mediaGenerationResults)
	{
		results = mediaGenerationResults;
	}

	//////////////////////////
	// DropPane: a drop pane of the panel hands its drops on to this model
	//

	public void setupDropTarget() throws InsightWizardException
	{
	}

	public BaseModelAdapter getDropTarget()
	{
		return this;
	}

	public TransferableFlavor[] getTransferableFlavors()
	{
		return new TransferableFlavor[0];
	}

	public void setTransferableFlavors(TransferableFlavor[] flavors)
	{
	}

	public int[] getDragActions()
	{
		return new int[0];
	}

	public void setDragActions(int[] actions)
	{
	}

	public void setDropTypes(Class[] types)
	{
	}
}
