package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.PersonalCollectionsMediaProcessingModel;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.LateActivator;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.model.TabModel;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.server.mediacreation.IMediaBatch;
import com.talrabex.insight.server.mediacreation.IMediaBatchElement;

import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Implements functionality that is common amongst and for the sake
 * of communication between the Processing, Linking, Review, and Publish
 * screens of Collection Media Management.
 */
public abstract class CollectionMediaBase extends PersonalCollectionsMediaProcessingModel
										  implements CollectionConstants, LateActivator
{
	protected static Object IMAGE_LOADER_LOCK = new Object(); // serializes image loading
	protected static final String MSG_SESSION_NO_SERVER = CollectionManager.getDisplayResource("SESSION_NO_SERVER");
	protected static Object currentTabModel = null;  // model currently visible

	protected static CollectionMediaProcessing processingModel = null;
	protected static CollectionMediaLinking linkingModel = null;
	protected static CollectionMediaReview reviewModel = null;
	protected static CollectionMediaPublish publishModel = null;

	/**
	 * Static accessor for the currently visible tab.
	 *
	 * @return An object representing the currently selected tab.
	 */
	protected static Object getCurrentTabModel()
	{
		return currentTabModel;
	}

	/**
	 * Constructor
	 *
	 * @param uiNode The associated UINode.
	 * @param params The CollectionParameters associated with the owning Collection Management panel.
	 */
	public CollectionMediaBase(UINode uiNode, CollectionParameters params)
	{
		super(uiNode, params);

		// support for batch change
		if (this instanceof CollectionMediaProcessing)
		{
			processingModel = (CollectionMediaProcessing)this;
		}
		else if (this instanceof CollectionMediaLinking)
		{
			linkingModel = (CollectionMediaLinking)this;
		}
		else if (this instanceof CollectionMediaReview)
		{
			reviewModel = (CollectionMediaReview)this;
		}
		else if (this instanceof CollectionMediaPublish)
		{
			publishModel = (CollectionMediaPublish)this;
		}
	}

	/**
	 * Marks this model as current and updates the status when its owning tab is selected.
	 *
	 * @param event The IWEvent that initiated this check.
	 *
	 * @throws InsightWizardException
	 */
	public void onTabSelect(IWEventBase event) throws InsightWizardException
	{
		if (((TabModel)((SelectionItem)((IWSelectEvent)event).getSelectedObjects().toArray()[0]).getListObject()).
				getAttribute("id").equals(getOwnerTabName()))
		{
			currentTabModel = this;
			updateStatus();
		}
	}

	/**
	 * Abstract method for returning a String that specifies the name of the tab with which a 
	 * certain extending panel is paired.
	 *
	 * @return The name of the owning tab.
	 */
	protected abstract String getOwnerTabName();

	/**
	 * Copies Object[] vals into List list.
	 *
	 * @param list The List into which to copy the elements of vals.
	 * @param vals An Object[] containing the Objects to copy.
	 */
	protected void copyArrayToList(List list, Object[] vals)
	{
		for (int i = 0;i < vals.length;i++)
		{
			list.add(vals[i]);
		}
	}

	/**
	 * Returns the elements of the current media batch whose status is 1.
	 *
	 * @return A List of IMediaBatchElements.
	 */
	public List getUnpublishedMedia()
	{
		List retObj = new ArrayList();

		if (params.getCurrentMediaBatch() != null &&
			params.getCurrentMediaBatch().getBatchElements() != null)
		{
			Iterator i = params.getCurrentMediaBatch().getBatchElements().iterator();
			IMediaBatchElement element = null;
			while (i.hasNext())
			{
				element = (IMediaBatchElement)i.next();

				if (element.getStatus() == 1)
				{
					retObj.add(element);
				}
			}
		}

		return retObj;
	}

	/**
	 * Returns the elements of the current media batch whose status is 3.
	 *
	 * @return A List of IMediaBatchElements.
	 */
	public List getPublishedMedia()
	{
		List retObj = new ArrayList();

		if (params.getCurrentMediaBatch() != null &&
			params.getCurrentMediaBatch().getBatchElements() != null)
		{
			Iterator i = params.getCurrentMediaBatch().getBatchElements().iterator();
			IMediaBatchElement element = null;
			while (i.hasNext())
			{
				element = (IMediaBatchElement)i.next();

				if (element.getStatus() == 3)
				{
					retObj.add(element);
				}
			}
		}

		return retObj;
	}

	/**
	 * Clears the status message when a wizard task is made active.
	 *
	 * @param event The InsightWizard event that invoked this method.
	 *
	 * @throws InsightWizardException
	 */
	public void onLateActivate(IWEventBase event) throws InsightWizardException
	{
		clearStatus();
	}

	/**
	 * Sets the thumbnail image of the given element, loading it if it is
	 * missing or failed to load.
	 *
	 * @param element  The IMediaBatchElement in question.
	 */
	protected void getBatchElementThumbnail(IMediaBatchElement element)
	{
		// if the element is flagged as unable to process return the standard
		// no-image image.
		if (element.getStatus() == 2)
		{
			element.setThumbnailImage(PROCESSED_ERROR_THUMB_IMAGE);
			return;
		}

		if (element.getThumbnailImage() == null ||
			element.getThumbnailImage().getImageLoadStatus() == java.awt.MediaTracker.ERRORED)
		{
			// clear out old image before setting new one
			// so that it can be gc'd asap.
			if (element.getThumbnailImage() != null)
			{
				Image dImg = element.getThumbnailImage().getImage();
				if (dImg != null) // clean kruft from the UIImage if necessary
				{
					dImg.flush();
				}
			}

			String fName = element.getSourceFilename();
			try
			{
				// if this is an audio file
				if (CoreUtilities.isFileTypeAudio(fName))
				{
					element.setThumbnailImage(AUDIO_MINI_THUMB_IMAGE);
					return;
				}

				// else if this is a video file
				else if (CoreUtilities.isFileTypeVideo(fName))
				{
					element.setThumbnailImage(VIDEO_MINI_THUMB_IMAGE);
					return;
				}

				// else if this is not and image
				else if ((!CoreUtilities.isFileTypeAudio(fName)) &&
						 (!CoreUtilities.isFileTypeVideo(fName)) &&
						 !CoreUtilities.isFileTypeImage(fName))
				{
					element.setThumbnailImage(MISC_MINI_THUMB_IMAGE);
					return;
				}
			}
			catch (Exception e)
			{
				element.setThumbnailImage(MISC_MINI_THUMB_IMAGE);
				return;
			}

			String imgPath = getThumbnailFilePath(element);

			ImageIcon ii;
			synchronized(IMAGE_LOADER_LOCK)
			{
				ii = new ImageIcon(CoreUtilities.importFileBytes(imgPath.replace(File.separatorChar, '/')),
					element.getSourceFilename());
			}

			element.setThumbnailImage(ii);
		}
	}

	/**
	 * Can be invoked by any subclass in order to ensure that all media processing models
	 * update their batch information.
	 *
	 * @param newBatch The newly selected IMediaBatch.
	 */
	public static void onBatchChange(IMediaBatch newBatch)
	{
		processingModel.newBatch(newBatch);
		linkingModel.newBatch(newBatch);
		reviewModel.newBatch(newBatch);
		publishModel.newBatch(newBatch);
	}

	/**
	 * Performs whatever batch-specific behaviors are necessary.
	 * This method is only visible to subclasses, however, they
	 * should rarely invoke this method themselves.  Call the static
	 * method onBatchChange(IMediaBatch newBatch) when a batch change
	 * needs to propagate to all media management panels.
	 *
	 * @param newBatch The newly selected IMediaBatch.
	 */
	protected abstract void newBatch(IMediaBatch newBatch);
}
