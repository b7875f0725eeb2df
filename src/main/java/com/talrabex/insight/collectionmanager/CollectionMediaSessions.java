package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.collectionmanagement.CollectionBuildingManager;
import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.PersonalCollectionsBasePaneModel;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.LateActivator;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.core.insightwizard.gui.view.swing.ListPaneViewAdapter;
import com.talrabex.insight.core.util.ResourceBundleManager;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingIOException;
import com.talrabex.insight.server.mediacreation.IMediaBatch;
import com.talrabex.insight.server.mediacreation.IMediaBatchProfile;
import com.talrabex.insight.server.mediacreation.MediaBatch;
import com.talrabex.insight.server.mediacreation.MediaBatchElement;

import java.awt.Cursor;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * <p>Implements the view and interaction functionality behind the Media Sessions
 * pane</p>
 */
public class CollectionMediaSessions extends PersonalCollectionsBasePaneModel implements CollectionConstants, LateActivator
{
	protected static final String MSG_SESSION_NO_SERVER = CollectionManager.getDisplayResource("SESSION_NO_SERVER");

	protected static final String MSG_CONFIRM_DELETE = CollectionManager.getDisplayResource("BATCH_DELETE");

	/**
	 * Copied once when the class loads; onLateActivate reads
	 * CollectionManager.LICENSED_JP2K_ENCODER directly instead of this copy.
	 */
	protected static boolean LICENSED_JP2K_ENCODER = CollectionManager.LICENSED_JP2K_ENCODER;

	protected List mediaBatches;

	protected List mediaBatchDisplayList;

	protected IMediaBatch currentBatch;

	/**
	 * Set by the first model to late-activate and never replaced or cleared here.
	 */
	protected static CollectionMediaSessions instance = null;

	protected static Object IMAGE_LOADER_LOCK = new Object();

	static {
	    // pass the licensed jp2k encoder flag on to the batch profile
		IMediaBatchProfile.INSIGHT_JP2_BATCH_PROFILE.setLicensedJp2kEncoder(
				LICENSED_JP2K_ENCODER);
	}

	/**
	 * Constructs a new object.
	 *
	 * @param baseNode Node for this model.
	 * @param params Necessary parameters.
	 */
	public CollectionMediaSessions(UINode baseNode, CollectionParameters params)
	{
		super(baseNode, params);
	} // end constructor

	/**
	 * Returns null until some model has run onLateActivate.
	 */
	public static CollectionMediaSessions getInstance()
	{
		return instance;
	}

	/**
	 * Method that is called right after the model is activated.  Keeps track of instances
	 * and performs late activation initialization.  Sets up the base media batch page.
	 *
	 * @param baseEvent Base event.
	 *
	 * @throws InsightWizardException
	 */
	public void onLateActivate(IWEventBase baseEvent) throws InsightWizardException
	{
		super.onLateActivate(baseEvent);

		if (instance == null)
		{
			instance = this;
		}

			try
			{
				// The server list is loaded and filtered only once per model. Later activations
				// keep the in-memory list, including batches created or deleted in this pane.
				if (mediaBatches == null)
				{
					List mediaBatchesIgnore = getMediaBatches();

					if (mediaBatchesIgnore != null)
					{
						for(Iterator batch = mediaBatchesIgnore.iterator(); batch.hasNext();)
						{
							IMediaBatch batchOb = (IMediaBatch)batch.next();

							// Only batches with profile ID -2 are kept. Each kept batch gets the
							// current encoder licence flag pushed into its own profile.
							if (batchOb.getBatchProfileID() != -2)
							{
								// The continue is required: the book checks below could call
								// remove a second time on the same element, and Iterator throws
								// IllegalStateException for that.
								batch.remove();
								continue;
							}
							else
							{
							    batchOb.getBatchProfile().setLicensedJp2kEncoder(CollectionManager.LICENSED_JP2K_ENCODER);
							}


							// When importing a book, only book batches are kept; otherwise only
							// non-book batches are kept.
							if (params.isImportBook())
							{
								if (!batchOb.isBookBatch())
								{
									batch.remove();
								}
							}
							else if (batchOb.isBookBatch())
							{
								batch.remove();
							}

						}

						mediaBatches = mediaBatchesIgnore;
					}
					else
					{
						// A null list from the server becomes an empty list, so creating a batch
						// can add to it and the create button is enabled.
						mediaBatches = new ArrayList();
					}
				}

				// force the list to be refreshed the next time it is requested
				mediaBatchDisplayList = null;
			}
			catch (CollectionBuildingIOException cbe)
			{
				// If the first load fails, mediaBatches stays null, which keeps the create button
				// disabled.
				showErrorStatus(MSG_SESSION_NO_SERVER);
			}

		updateMediaBatchButtonStates();
	}

	/**
	 * Changes the currently selected media batch when the user selects a different
	 * item in the list
	 *
	 * @param baseEvent base event.
	 * @throws InsightWizardException
	 */
	public void onSelectMediaBatch(IWEventBase baseEvent) throws InsightWizardException
	{
		try
		{
			// The changing-batch flag covers the whole selection change and is always reset in the
			// finally block, even on an exception.
			CollectionMediaProcessing.setChangingBatch(true);

			setCursor(Cursor.WAIT_CURSOR);
			logInfo("onSelectMediaBatch: " + baseEvent);

			// Only the first selected item is used. An empty selection clears the working batch.
			SelectionItem[] items = (SelectionItem[])((IWSelectEvent)baseEvent).getSelectedObjects().toArray(EMPTY_SELECTION_ARRAY);

			IMediaBatch batch = null;

			if ((items != null) && (items.length != 0))
			{
				batch = (IMediaBatch)items[0].getApplicationData();
			}

			if (batch != null)
			{
				// Elements are fetched the first time a batch is selected. If the fetch fails they
				// stay null and are fetched again on the next selection.
				if (batch.getBatchElements() == null)
				{
					try
					{
						batch.setBatchElements(params.getCollectionBuildingManager().
								getMediaBatchElements(params.getCollectionBuildingObject(), batch));
					}
					catch (CollectionBuildingIOException cbe)
					{
					}
				}

				// force the list to be refreshed the next time it is requested
				mediaBatchDisplayList = null;

				setWorkingBatch(batch);
			}
			else
			{
				setWorkingBatch(null);
			}

			updateMediaBatchButtonStates();
		}
		finally
		{
			// The batch-changed flag is set only while a tab other than the processing tab is
			// current.
			if ((CollectionMediaBase.getCurrentTabModel() != null) &&
			    (!(CollectionMediaBase.getCurrentTabModel() instanceof CollectionMediaProcessing)))
			{
				clearStatus();

				CollectionMediaBase.setNewBatchSinceProcessTabDisplayed(true);
			}

			setCursor(Cursor.DEFAULT_CURSOR);
			CollectionMediaProcessing.setChangingBatch(false);
		}
	}

	/**
	 * Deletes the currently selected media batch when the user clicks the
	 * delete button
	 *
	 * @param baseEvent base event.
	 * @throws InsightWizardException
	 */
	public void onDeleteMediaBatch(IWEventBase baseEvent) throws InsightWizardException
	{
		try
		{
			IMediaBatch currentMediaBatch = params.getCurrentMediaBatch();

			String message = ResourceBundleManager.get(MSG_CONFIRM_DELETE, currentMediaBatch.getBatchName());

			Object[] options = {CollectionManager.getDisplayResource("DELETE"), CollectionManager.getDisplayResource("CANCEL")};
			// options[1] (Cancel) is the default. Closing the dialog returns CLOSED_OPTION (-1),
			// which is handled like Cancel.
			int result = JOptionPane.showOptionDialog(getUINode().getUIManager().getWizard().getMainWizardWindow(),
					message, "", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, options, options[1]);

			// delete == 0
			if (result == 0)
			{
				setCursor(Cursor.WAIT_CURSOR);

				List mediaBatchElements = params.getCollectionBuildingManager().getMediaBatchElements(params.getCollectionBuildingObject(), currentMediaBatch);

				if (mediaBatchElements != null)
				{
					// The counter runs across all elements of the batch, so the parameter names
					// deletefile0, deletefile1, ... stay unique in the single request.
					int deleteCounter = 0;
					StringBuffer deleteBuffer = new StringBuffer("cmd=deletemedia");

					for (int i = 0; i < mediaBatchElements.size(); i++)
					{
						MediaBatchElement mediaElement = (MediaBatchElement)mediaBatchElements.get(i);
						long destMediaID = mediaElement.getDestMediaID();
						Vector files = params.getCollectionBuildingManager().getMediaFiles(params.getCollectionBuildingObject(), params.getCollectionBuildingObject().getTCI(), destMediaID);

						// Collect the media file names from the file URLs
						List deleteFiles = new Vector();
						for (int fIndex = 0; fIndex < files.size(); fIndex++)
						{
							// Only URLs containing "mediafile=" contribute a name. For
							// processing.faces?mediafile=/media/sample/image_001.jpg&userid=1 the
							// name is /media/sample/image_001.jpg. Without "&userid=", everything
							// after "mediafile=" is taken.
							String filePath = ((ImageFile)files.get(fIndex)).URL;
							String mediafileStr = "mediafile=";
							String useridStr = "&userid=";

							// For example: processing.faces?mediafile=/media/sample/image_001.jpg&userid=1
							if (filePath != null)
							{
								int start = filePath.indexOf(mediafileStr);

								if (start > -1)
								{
									int end = -1;
									String fileName = "";

									if (filePath.indexOf(useridStr) > -1)
									{
										end = filePath.indexOf(useridStr);
										fileName = filePath.substring(start + mediafileStr.length(), end);
									}
									else
									{
										fileName = filePath.substring(start + mediafileStr.length());
									}

									deleteFiles.add(fileName);
								}
							}
						}

						for (int j = 0; j < deleteFiles.size(); j++)
						{
							// Construct string similar to: deletefile0=%2Fmedia%2FEWVTAJWXQBLA.jpg
							deleteBuffer.append("&deletefile" + deleteCounter + "=" + URLEncoder.encode((String)deleteFiles.get(j)));
							deleteCounter++;
						}
					}

					String key = params.getCollectionBuildingManager().getMediaSecurityKey(params.getCollectionBuildingObject());
					// The security key always comes last in the body, e.g.
					// cmd=deletemedia&deletefile0=%2Fmedia%2Fa.jpg&mediasecuritykey=...
					deleteBuffer.append("&mediasecuritykey=" + URLEncoder.encode(key));

					// A POST is sent only when at least one file name was found.
					if (deleteCounter > 0)
					{
						String securityUrl = params.getCollectionBuildingManager().getMediaSecurityServletBaseUrl(params.getCollectionBuildingObject());

						DataOutputStream os = null;
						try
						{
							URL url = new URL ((securityUrl));
							HttpURLConnection conn = (HttpURLConnection)url.openConnection();
							conn.setDoOutput(true);
							conn.setDoInput(true);
							conn.setUseCaches(false);
							conn.setRequestMethod("POST");
							conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

							System.out.println("Before DataOutputStream");

							os = new DataOutputStream(conn.getOutputStream ());
							os.write(deleteBuffer.toString().getBytes());
							os.flush();
							os.close();

							// open and close the response to complete the request
							(conn.getInputStream()).close();

							System.out.println("After https stream close");
							System.out.println("Http Post Done.");
						}
						catch (Exception e)
						{
							// A failed POST is only logged. The batch is still deleted on the
							// server and from the local list below.
							System.out.println("Exception in onDeleteMediaBatch(): \n" +
											   InsightUtilities.getStackTrace(e));
						}
						finally
						{
							if (os != null)
							{
								try
								{
									os.flush();
									os.close();
								}
								catch (Exception ignored) {}
							}
						}
					}
				}

				// The server record is deleted first. The working batch is cleared and the local
				// list updated only if that call does not throw.
				params.getCollectionBuildingManager().deleteMediaBatch(params.getCollectionBuildingObject(), currentMediaBatch);

				setWorkingBatch(null);

				mediaBatches.remove(currentMediaBatch);

				// force the list to be refreshed the next time it is requested
				mediaBatchDisplayList = null;
			}
			else
			{
				// On cancel, the finally block still resets the cursor, but button states are not
				// refreshed.
				return;
			}
		}
		catch (CollectionBuildingIOException cbe)
		{
			// When a server call fails, the local list and working batch stay unchanged.
			updateMediaBatchButtonStates();
			showErrorStatus(MSG_SESSION_NO_SERVER);
			return;
		}
		finally
		{
			setCursor(Cursor.DEFAULT_CURSOR);
		}

		updateMediaBatchButtonStates();

		clearStatus();
	}

	/**
	 * Creates a new media batch when the users clicks the create button
	 *
	 * @param baseEvent base event.
	 * @throws InsightWizardException
	 */
	public void onCreateMediaBatch(IWEventBase baseEvent) throws InsightWizardException
	{
		// The default batch name is the current locale date-time, cut to its first 50 characters.
		String dateString = SimpleDateFormat.getDateTimeInstance().format(new Date());

		if (dateString.length() > 50)
		{
			// truncate
			dateString = dateString.substring(0, 50);
		}

		MediaBatch batch = new MediaBatch(
				params.getCollectionBuildingObject().getUniqueCollectionID(),
	      		IMediaBatchProfile.INSIGHT_JP2_BATCH_PROFILE,
	      		CollectionKeyWrapper.createCollectionKeyWrapper(params.getCollectionBuildingObject()),
	      		dateString,
	      		getPersonalCollectionMediaDirectoryPath(),
	      		params.isImportBook(),
	      		null);

		try
		{
			setCursor(Cursor.WAIT_CURSOR);

			// The batch joins the local list only after a successful save. On failure nothing
			// changes and no message is shown.
			params.getCollectionBuildingManager().saveMediaBatch(params.getCollectionBuildingObject(), batch);

			mediaBatches.add(batch);

			// force the list to be refreshed the next time it is requested
			mediaBatchDisplayList = null;

			setWorkingBatch(batch);

			if (params.isImportBook())
			{
				// Book building follows the import mode of this pane.
				params.setBuildBook(true);
			}
			else
			{
				params.setBuildBook(false);
			}

			updateMediaBatchButtonStates();
		}
		catch (CollectionBuildingIOException cbe)
		{
		}
		finally
		{
			if ((CollectionMediaBase.getCurrentTabModel() != null) &&
			    (!(CollectionMediaBase.getCurrentTabModel() instanceof CollectionMediaProcessing)))
			{
				clearStatus();

				CollectionMediaBase.setNewBatchSinceProcessTabDisplayed(true);
			}

			setCursor(Cursor.DEFAULT_CURSOR);
		}
	}

	/**
	 * Returns the current media batch
	 *
	 * @return Current media batch.
	 */
	protected IMediaBatch getMediaBatch()
	{
		return params.getCurrentMediaBatch();
	} // end getMediaBatch()

	/**
	 * Returns a list of all available media batches
	 *
	 * @return List of media batches.
	 * @throws CollectionBuildingIOException
	 */
	protected List getMediaBatches() throws CollectionBuildingIOException
	{
        return getCollectionBuildingManager().getMediaBatches(params.getCollectionBuildingObject());
	} // end getMediaBatches()

	/**
	 * Method used to update which media batch buttons are enabled and disabled
	 *
	 * @throws InsightWizardException
	 */
	protected void updateMediaBatchButtonStates() throws InsightWizardException
	{
		fireEnableMediaBatchDeleteButton();
		fireEnableMediaBatchNewButton();
		fireEnableMediaPane();

		refreshUI();
	} // end updateMediaBatchButtonStates()

	/**
	 * Enables media batch delete button
	 */
	protected void fireEnableMediaBatchDeleteButton()
	{
		// Delete is enabled only while a batch is current.
		createAndFireEnableEvent("event_btn_batch_delete", (params.getCurrentMediaBatch() != null));
	} // end fireEnableMediaBatchDeleteButton()

	/**
	 * Enables the session list
	 */
	protected void fireEnableSessionsList()
	{
		// Enables every control regardless of whether a batch is current.
		try
		{
			((ListPaneViewAdapter)getUINode().getChildViewByID("outer_list.temp_list")).getJList().setEnabled(true);
		}
		catch (InsightWizardException iwe)
		{
			logException(iwe);
		}

		createAndFireEnableEvent("event_btn_batch_delete", true);
		createAndFireEnableEvent("event_btn_batch_create", true);
		createAndFireEnableEvent("event_session_enable", true);
	}

	/**
	 * Disables the session list
	 */
	protected void fireDisableSessionList()
	{
		try
		{
			((ListPaneViewAdapter)getUINode().getChildViewByID("outer_list.temp_list")).getJList().setEnabled(false);
		}
		catch (InsightWizardException iwe)
		{
			logException(iwe);
		}

		createAndFireEnableEvent("event_btn_batch_delete", false);
		createAndFireEnableEvent("event_btn_batch_create", false);
		createAndFireEnableEvent("event_session_enable", false);
	}


	/**
	 * Enables media batch new button
	 */
	protected void fireEnableMediaBatchNewButton()
	{
		// Create is enabled only once the batch list has loaded.
		createAndFireEnableEvent("event_btn_batch_create", (mediaBatches != null));
	} // end fireEnableMediaBatchNewButton()

	/**
	 * Enables the media panes and dependent panes
	 */
	protected void fireEnableMediaPane()
	{
        createAndFireEnableEvent("event_enable_media_pane", (params.getCurrentMediaBatch() != null));
	}

	/**
	 * Returns the full path for the media folder
	 *
	 * @return File path.
	 */
	protected String getPersonalCollectionMediaDirectoryPath()
	{
		return CollectionBuildingManager.getCollectionManagementMediaDirectory(getCollectionBuildingObject());
	} // end getPersonalCollectionMediaDirectoryPath()

	/**
	 * Returns a list of SelectionItems representing the available
	 * media batches
	 *
	 * @return List of media batches
	 */
	public List getMediaBatchList()
	{
		// The cached list is rebuilt only after a caller sets it to null. An item is marked
		// selected when its batch ID equals the current batch's ID.
		if (mediaBatchDisplayList == null)
		{
			mediaBatchDisplayList = new ArrayList();

			if (mediaBatches != null)
			for(Iterator batch = mediaBatches.iterator(); batch.hasNext();)
			{
				IMediaBatch batchOb = (IMediaBatch)batch.next();

				SelectionItem item = new SelectionItem(batchOb.getBatchName(),
					(params.getCurrentMediaBatch() != null) && (params.getCurrentMediaBatch().getBatchID() == batchOb.getBatchID()),
					batchOb);

				mediaBatchDisplayList.add(item);
			}
		}

		return mediaBatchDisplayList;
	}

	/**
	 * Sets the current work batch
	 * @param newCurrentBatch The session to work with
	 */
	protected void setWorkingBatch(IMediaBatch newCurrentBatch)
	{
		// Published-media lists belong to the previous batch, so they are cleared before listeners
		// hear of the change.
		params.setCurrentMediaBatch(newCurrentBatch);
		params.setUnPublishedMedia(null);
		params.setPublishableMedia(null);

		CollectionMediaBase.onBatchChange(newCurrentBatch);
	}

}
