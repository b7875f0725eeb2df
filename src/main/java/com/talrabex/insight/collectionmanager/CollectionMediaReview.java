/*
 * Backs the review tab of the collection manager: it turns the current media batch into table
 * rows, stores the rows the user selects, and removes, unlinks or deletes the media behind them.
 * Selection events replace the selected array, and the remove, delete and selection-list methods
 * read it, so each handler acts on whatever the last non-adjusting selection event stored.
 * Deleting asks for confirmation unless the remember flag is set. It then posts the relative paths
 * of each element's media files to a media manager servlet and saves the batch, and if that save
 * fails it clears the delete-requested marks again. The listener for the remember-action event is
 * registered on activate and removed on deactivate.
 */
package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.PersonalCollectionsWizard;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.DefaultTableElement;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.server.SimpleDate;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingIOException;
import com.talrabex.insight.server.mediacreation.IMediaBatch;
import com.talrabex.insight.server.mediacreation.IMediaBatchElement;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class CollectionMediaReview extends CollectionMediaBase implements CollectionConstants
{
	/////////////////////////////////
	//// Properties
	/////////////////////////////////

	private static final String REVIEW_NOT_LINKED = CollectionManager.getDisplayResource("REVIEW_NOT_LINKED");
	/**
	 * Placeholder texts used by getMediaListElements when an element has no processed timestamp or
	 * incomplete linking info.
	 */
	private static final String REVIEW_NOT_PROCESSED = CollectionManager.getDisplayResource("REVIEW_NOT_PROCESSED");
	private static final String CONFIRM_DELETE_TITLE = CollectionManager.getDisplayResource("DELETE_MEDIA");

	protected static final String DELETE_MEDIA_ELEMENTS =
		PersonalCollectionsWizard.getDisplayResource("DELETE_MEDIA_ELEMENTS_TITLE");

	/**
	 * Rows chosen in the media table, set by onSelectMedia and reset to an empty array by newBatch
	 * and after every delete, so later handlers do not act on rows already deleted.
	 */
	protected SelectionItem[] selected;


	/** Whether to remember the last delete action selected */
	protected boolean remember_action = false;


	/////////////////////////////////
	//// Constants
	/////////////////////////////////

	public static final String CONFIRM_DELETION_SOURCE =
		"${PCM_PANEL_DIR}/confirm_element_deletion";


	/////////////////////////////////
	//// Methods
	/////////////////////////////////


	/**
	 * Empty out the UI for a new batch of media.
	 * @param newBatch the new batch of media to be set up.
	 */
	protected void newBatch(IMediaBatch newBatch)
	{
		// Only the selection and status are reset and the batch argument is not read here, which
		// lets the constructor pass null.
		selected = new SelectionItem[0];
		clearStatus();
	}

	public CollectionMediaReview(UINode uiNode, CollectionParameters params)
	{
		super(uiNode, params);
		// Runs after super so that selected is non-null before any handler loops over it.
		newBatch(null);
	}


	public void onActivate(IWEventBase e) throws InsightWizardException
	{
		super.onActivate(e);
		// Must stay paired with the deregisterEvent call in onDeactivate so the handler is not
		// left registered after the tab closes.
		listenOnEvent("event_remember_action", "onRememberAction");
	}


	public void onDeactivate(IWEventBase e) throws InsightWizardException
	{
		super.onDeactivate(e);
		deregisterEvent("event_remember_action");
	}


	public void onRememberAction(IWEventBase e)
	{
		IWSelectEvent event = (IWSelectEvent) e;
		SelectionItem[] result = (SelectionItem[])event.getSelectedObjects().toArray(EMPTY_SELECTION_ARRAY);
		// Reads only the first selected item, so the event must carry at least one item.
		remember_action = result[0].isSelected();
	}

	public Boolean getRememberAction()
	{
		return new Boolean(remember_action);
	}


	public List getSelectionList()
	{
		// Each selected row yields one SelectionItem holding the full source path, e.g. directory
		// /media and file a.jpg give /media/a.jpg on Unix.
		List list = new ArrayList();
		if (selected != null)
		{
			for (int i = 0; i < selected.length; i++)
			{
				DefaultTableElement item = (DefaultTableElement) selected[i].getListObject();
				IMediaBatchElement element = (IMediaBatchElement) item.getApplicationData();

				list.add(new SelectionItem(
					element.getSourceDirectory() + File.separator + element.getSourceFilename()));
			}
		}
		return list;
	}

	protected String getOwnerTabName()
	{
		return "review_tab";
	}

	public void onRemoveFile(IWEventBase event) throws InsightWizardException
	{
		logInfo("onRemoveFile: " + event);
		// Each selected row's element is handed to the manager, and neither the selection nor the
		// UI is reset here.
		for (int i = 0; i < selected.length; i++)
		{
			DefaultTableElement item = (DefaultTableElement) selected[i].getListObject();
			IMediaBatchElement element = (IMediaBatchElement) item.getApplicationData();
			getCollectionBuildingManager().removeMediaElementMedia(element);
		}
	}


	public void onRemoveLink(IWEventBase event) throws InsightWizardException
	{
		logInfo("onRemoveLink: " + event);
		// Same loop as onRemoveFile, but only the element's link is removed.
		for (int i = 0; i < selected.length; i++)
		{
			DefaultTableElement item = (DefaultTableElement) selected[i].getListObject();
			IMediaBatchElement element = (IMediaBatchElement) item.getApplicationData();
			getCollectionBuildingManager().removeMediaElementLink(element);
		}
	}


	/**
	 * Handle a selection event on the media list and set up all controls
	 * accordingly.
	 * @param e The selection event.
	 */
	public void onSelectMedia(IWEventBase e)
	{
		IWSelectEvent event = (IWSelectEvent) e;
		// Events fired while the batch is being swapped or while the selection is still adjusting
		// are ignored, so only the settled selection is stored.
		if (isChangingBatch() || event.getValueIsAdjusting())
			return;
		SelectionItem[] selectedItems = (SelectionItem[]) event.getSelectedObjects().toArray(new SelectionItem[event.size()]);
		this.selected = selectedItems;

		// The delete button follows the new selection and is enabled only when at least one row is
		// chosen.
		fireDeleteEnableEvent();
	}


	/**
	 * Show a dialog asking the user to confirm the deletion.
	 *
	 * @return true if the user selects "Yes" when asked to confirm the deletion.
	 */
	protected boolean showConfirmDeletionDialog()
		throws InsightWizardException
	{
		int result = getUINode().getUIManager().createAndShowDialog(
			getUINode(), CONFIRM_DELETION_SOURCE, DELETE_MEDIA_ELEMENTS, null, null,
				true, false, 420, 320);
		// Button index 0 counts as confirmation, and any other result, including closing the
		// dialog, counts as a refusal.
		return result == 0;
	}

	// This method creates file path list that will be sent to
	// delete servlet
	List relativeURLtoDelete(Vector mediaFiles)
	{
		// Media files with a null URL or no mediafile= parameter are skipped, so the list can be
		// shorter than mediaFiles.
		List deleteRelativePathList = new Vector();
		for(int i=0;i<mediaFiles.size();i++)
		{
			ImageFile image = (ImageFile)mediaFiles.get(i);
			String url = image.URL;

			String mediaFileConstant = "mediafile=";
			String userID = "&userid=";
			if(url != null)
			{
				int fileIndex = url.indexOf(mediaFileConstant);
				if( fileIndex > -1 )
				{
					//First part of the URL is before userid. strip rest
					String urlFromServer = "";
					// For x?mediafile=a/b.jpg&userid=7 the value between mediafile= and &userid=
					// gives a/b.jpg, and without &userid= everything after mediafile= is kept.
					if( url.indexOf(userID) > -1 )
						urlFromServer = url.substring(fileIndex+mediaFileConstant.length(), url.indexOf(userID));
					else
						urlFromServer = url.substring(fileIndex+mediaFileConstant.length());
					
					deleteRelativePathList.add(urlFromServer);
				}
			}
		}
		
		return deleteRelativePathList;
		
	}
	
	/**
	 * Posts the already form-encoded body unchanged to the servlet URL. Exceptions are printed and
	 * not rethrown, so onDeleteMedia goes on to save the batch whatever the outcome.
	 */
	void deleteFromMediaManager(String mediafiles, String mediamanager)
	{
		URL url = null;
		HttpURLConnection conn = null;
		DataOutputStream dos = null;

		try
		{
			String query = mediafiles;
			url = new URL(mediamanager);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			//send the query to the server...
			System.out.println("Before DataOutputStream");
			dos = new DataOutputStream(conn.getOutputStream());
			// getBytes uses the platform charset, so the body must already be URL-encoded, which
			// onDeleteMedia does for each value.
			dos.write(query.getBytes());
			dos.flush();
			dos.close(); // closes output stream...

			//get the response back from the servlet
			InputStream in = conn.getInputStream();
			in.close();

			System.out.println("After https stream close");

			System.out.println("Http Post Done.");
		}
		catch (Exception e)
		{
			System.out.println("Exception in removeSelectedProcessListElements(): \n" + InsightUtilities.getStackTrace(e));
		}
		finally
		{
			// Closes the stream again when an exception came after it was opened, and any error
			// during that close is ignored.
			if (dos != null)
			{
				try
				{
					dos.flush();
					dos.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}
	
	public void onDeleteMedia(IWEventBase e) throws InsightWizardException
	{
		// With remember_action set, the dialog is skipped, and a declined dialog returns before
		// any element or flag changes.
		if (!this.remember_action && !showConfirmDeletionDialog())
		{
			this.remember_action = false;
			return;
		}
		boolean success = false;
		List sourcePaths = new ArrayList();
		// The processing flag stays set until the finally block clears it and refreshes the
		// process buttons.
		params.setProcessing(true);
		try
		{
			if(selected != null)
			{
				// File keys are numbered across all elements, e.g. elements with two and one files
				// produce deletefile0, deletefile1 and deletefile2, leaving count1 at 3.
				StringBuffer tosend = new StringBuffer("cmd=deletemedia");
				int count1 = 0;
				for (int i = 0; i < selected.length; i++)
				{
					DefaultTableElement item = (DefaultTableElement) selected[i].getListObject();
					IMediaBatchElement element = (IMediaBatchElement) item.getApplicationData();

					// The mark is set before the save so saveMediaBatchElements records it, and
					// the finally block clears it on every batch element if the save fails.
					element.setDeleteRequested(true);

					// Local thumbnail files are deleted only after a successful save.
					sourcePaths.add(getThumbnailFilePath(element));

					long mediaID = element.getDestMediaID();
					Vector mediaFiles = params.getCollectionBuildingManager().getMediaFiles(
						params.getCollectionBuildingObject(), params.getCollectionBuildingObject().getTCI(), mediaID);

					List deleteRelativeFilePath = relativeURLtoDelete(mediaFiles);
					for(int j=0;j<deleteRelativeFilePath.size();j++)
					{
						tosend.append("&deletefile"+count1+"="+URLEncoder.encode((String)deleteRelativeFilePath.get(j)));
						count1++;
						
					}
					
				}
				
				String mediaSecurityKey = params.getCollectionBuildingManager().getMediaSecurityKey(params.getCollectionBuildingObject());
				tosend.append("&mediasecuritykey="+URLEncoder.encode(mediaSecurityKey));
				// The security key is always appended, but the servlet is called only when at
				// least one relative path was found.
				if(count1 > 0)
				{
					String mediaSecurityURL = params.getCollectionBuildingManager().getMediaSecurityServletBaseUrl(params.getCollectionBuildingObject());
					deleteFromMediaManager(tosend.toString(), mediaSecurityURL);
				}
							
				// success depends on the save alone and not on the servlet post. The cached
				// unpublished and publishable lists are reset to null after the save.
				success = params.getCollectionBuildingManager().saveMediaBatchElements(params.getCollectionBuildingObject(), params.getCurrentMediaBatch());
				params.setUnPublishedMedia(null);
				params.setPublishableMedia(null);		
			}
		}
		catch (CollectionBuildingIOException ex)
		{
			// Only this exception type is caught, so other exceptions propagate after the finally
			// block rolls back the marks. A null selection also leaves success false.
			success = false;
		}
		finally
		{
			if (!success)
			{
				List elements = params.getCurrentMediaBatch().getBatchElements();
				if (elements != null)
				{
					for (Iterator i = elements.iterator(); i.hasNext(); )
						((IMediaBatchElement) i.next()).setDeleteRequested(false);
				}
			}
			else
			{
				deleteFiles(sourcePaths);
			}
			// Selection is emptied and the UI refreshed whether or not the deletion succeeded.
			selected = EMPTY_SELECTION_ARRAY;
			fireRefreshEvent();
			params.setProcessing(false);
			processingModel.updateProcessButtons();
		}
	}


	public List getMediaListElements()
	{
		List all = new ArrayList();
		// Becomes true if any row has complete but modified linking, and it drives the apply
		// button, so building this list also fires an enable event.
		boolean isForApply = false;

		if (params.getCurrentMediaBatch() != null && params.getCurrentMediaBatch().getBatchElements() != null)
		{
			for (Iterator i = params.getCurrentMediaBatch().getBatchElements().iterator(); i.hasNext();)
			{
				IMediaBatchElement element = (IMediaBatchElement) i.next();
				// Called before the row reads element.getThumbnailImage, and its return value is
				// not used.
				getBatchElementThumbnail(element);
				SimpleDate d = null;

				String timeStamp = null;

				SimpleDate od = element.getProcessedTimestamp();

				if (od == null)
					timeStamp = REVIEW_NOT_PROCESSED;
				else
					timeStamp = od.getFull();


				String link = null;

				if (!element.linkingInfoIsComplete())
					link = REVIEW_NOT_LINKED;
				else
					link = element.getLinkIdentifier();

				boolean modified = false;

				// Only a complete, modified link gets the marker, e.g. link L7 shows as * L7,
				// while incomplete linking shows the not-linked text with no marker.
				if (element.linkingInfoIsComplete() && element.isLinkModified())
					modified = true;

				if (modified)
					link = "* " + link;

				// Columns are thumbnail, filename, link and timestamp, and the element is kept as
				// application data so the selection handlers can cast back to it.
				DefaultTableElement item = new DefaultTableElement(
					new Object[] {
						element.getThumbnailImage(), element.getSourceFilename(),
						link,	timeStamp,
					}
				);
				item.setApplicationData(element);
				all.add(item);

				if (!isForApply && modified)
					isForApply = true;
			}
		}
		fireApplyEnableEvent(isForApply);

		return all;
	}


	/**
	 * Fires an event for enabling/disabling the apply button.
	 * @param enable Whether or not the button should be enabled.
	 */
	protected void fireApplyEnableEvent(boolean enable)
	{
		createAndFireEnableEvent("event_apply_enable", enable);
	}


	/**
	 * Fires an event for enabling/disabling the delete button.
	 */
	protected void fireDeleteEnableEvent()
	{
		boolean enable = selected != null && selected.length > 0;
		createAndFireEnableEvent("event_delete_from_review_enable", enable);
	}


	/**
	 * Initializes the model which calls the super method, loads the messages
	 * for the UI, updates the UI with loaded information and button status.
	 *
	 * @exception InsightWizardException
	 */
	public void onLateActivate(IWEventBase e) throws InsightWizardException
	{
		// super runs first, then messages load, and the refresh and delete-button state come last
		// so they reflect the loaded data.
		super.onLateActivate(e);
		getMessageList();
		fireRefreshEvent();
		fireDeleteEnableEvent();
	}


	/**
	 * The review tab accepts no dropped files, so this does nothing.
	 */
	public void setupDropTarget() throws InsightWizardException
	{
	}


	public void updateStatus()
	{
		// Status is updated only while this review model is the current tab.
		if (getCurrentTabModel() instanceof CollectionMediaReview)
			super.updateStatus();
	}

	public void fireRefreshEvent()
	{
		// Refreshes the UI before updating the status.
		refreshUI();
		updateStatus();
	}

}
