package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.collectionmanager.util.MediaBatchLinkingInfo;
import com.talrabex.insight.core.catalog.iface.BaseEntityField;
import com.talrabex.insight.core.catalog.iface.IEntityField;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWFilePickEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.DefaultTableElement;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingIOException;
import com.talrabex.insight.server.mediacreation.IMediaBatch;
import com.talrabex.insight.server.mediacreation.IMediaBatchElement;
import com.talrabex.insight.server.mediacreation.MediaBatchElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**************************************************************************************
 * Implements functionality for the media linking screen.
 *<p>
 * The media linking tab provides functionality to associate a selected media batch
 * with entity fields from the selected collection.
 *<p>
 * Other page functionality:
 *<ul>
 *    <li>When switching to a new media batch; attempt to predict the proper values for:
 *      media linking options, the friendly name for an associated mapping file, as well
 *      as the collection field name to be used in comparing this existing media.
 *      Ensure the appropriate panels are displayed / hidden for these options.
 *    <li>Allow user to browse for a mapping file.
 *    <li>Store appropriate information to the current media batch when mapping options
 *      are chosen and the mapping file has been loaded and read properly.
 *    <li>Take data from the collection field selectors and load them with our
 *      collection fields.
 *    <li>Present preview of mapping results.
 *    <li>Apply mappings to the selected media batch.
 * </ul>
 *
 **************************************************************************************/
public class CollectionMediaLinking extends CollectionMediaBase
                                implements CoreUtilities.TextConsumer,
                                           CollectionConstants {

	private static final String FILE_NOT_THERE
		= CollectionManager.getDisplayResource("cmm:FILE_NOT_THERE");

	private static final String FILE_NOT_FILE
		= CollectionManager.getDisplayResource("cmm:FILE_NOT_FILE");

	private static final String FILE_NOT_COMPAT
		= CollectionManager.getDisplayResource("cmm:FILE_NOT_COMPAT");

	private static final String LINKING_SUCCESS
		= CollectionManager.getDisplayResource("LINKING_SUCCESS");

	private static final String LINKING_PROGRESS
		= CollectionManager.getDisplayResource("LINKING_PROGRESS");

	private static final String LINKING_ERROR
		= CollectionManager.getDisplayResource("LINKING_ERROR");

	/**
	 * A list of all the linked fields in the collection template that can be mapped to
	 * batch elements, sorted by display name.
	 */
	protected List linkedFieldList;

	/**
	 * Our current collection of media batch linking info.  This map uses media batches
	 * as keys for <code>MediaBatchLinkingInfo</code> objects.
	 */
	protected Map linkingInfoMap = new HashMap();

	/**
	 * A convenience reference to our media batch linking information for the selected
	 * media batch.
	 */
	protected MediaBatchLinkingInfo linkingInfo;

	/***********************************************************************************
	 * Constructor that calls super(modelNode, params)
	 *
	 * @param modelNode The node that represents this collection on the UI side.
	 * @param params The object containing global parameters for the UI.
	 **********************************************************************************/
	public CollectionMediaLinking(UINode modelNode, CollectionParameters params) {
		super(modelNode, params);

		// Reset some our info fields
		newBatch(null);

		// Set up our linked fields
		linkedFieldList = new ArrayList(getCollectionBuildingObject().getCollectionTemplate().getLinkedFields());

		// Sort the linked fields with a comparator that uses display names
		Collections.sort(linkedFieldList, new Comparator() {

			public int compare(Object obj1, Object obj2) {

				return ((BaseEntityField)obj1).getDisplayName().compareTo(((BaseEntityField)obj2).getDisplayName());
			}
        });
	}

	/***********************************************************************************
	 * Convenience method for resetting our mapping selections when browsing to a new
	 * media batch.  If a set of linking info already exists for the new batch, load it.
	 * Otherwise, create a fresh set and attempt to make some intelligent guesses about
	 * how the information should be set.
	 * <P>
	 * This method should only be called when switching media batches.
	 **********************************************************************************/
	public void newBatch(IMediaBatch newBatch) {

		// Get the linking info for the new batch
		linkingInfo = (MediaBatchLinkingInfo)linkingInfoMap.get(newBatch);

		if (linkingInfo == null) {

			// Subsequent switches to the new batch will find this set of data
			linkingInfo = new MediaBatchLinkingInfo();

			if (newBatch != null) {

				// Attempt to set the mapping field name properly
				IEntityField entityField = params.getCollectionBuildingObject().getCollectionTemplate().getEntityFieldByID(newBatch.getMappingFieldID());

				if (entityField != null) {

					linkingInfo.setMappingFieldName(entityField.getDisplayName());
				}
			}

			linkingInfoMap.put(newBatch, linkingInfo);
		}

		clearStatus();

	} // End newBatch()

	//************************************************************************************
	// Base abstract class method - Returns the name of the tab which shall own the
	//     warning label.
	//************************************************************************************
	protected String getOwnerTabName() {

		return "linking_tab";
	}

	/***********************************************************************************
	 * Responder method when the file name radio button is pressed.  We want to set the
	 * correspoinding <code>boolean</code> property and fire a few status events in
	 * order to change things on the UI as appropriate.
	 *
	 * @param event Received when an item in a select menu has been toggled.
	 *
	 * @throws InsightWizardException
	 **********************************************************************************/
	public void onMediaFilename(IWEventBase event) throws InsightWizardException {

		IWSelectEvent selectEvent = (IWSelectEvent)event;
		List objects = selectEvent.getSelectedObjects();

		// Check which item is currently selected
		if (((SelectionItem)objects.get(0)).isSelected()) {

			linkingInfo.setMediaNoMap(false);
			linkingInfo.setExternalMapping(false);
			fireMappingEnableEvent(false);
		}

	} // End onMediaFilename()

	/***********************************************************************************
	 * Responder method when the external file radio button is pressed.  We want to set
	 * the corresponding <code>boolean</code> property, and fire a few status events in
	 * order to change things on the UI as appropriate.
	 *
	 * @param event Received when an item in a select menu has been toggled.
	 *
	 * @throws InsightWizardException
	 **********************************************************************************/
	public void onMediaExternalFile(IWEventBase event) throws InsightWizardException {

		IWSelectEvent selectEvent = (IWSelectEvent)event;
		List objects = selectEvent.getSelectedObjects();

		linkingInfo.setExternalMapping(((SelectionItem)objects.get(0)).isSelected());

		if (linkingInfo.isExternalMapping()) {

			linkingInfo.setMediaNoMap(false);
			fireMappingEnableEvent(true);

			// force update of everything once the user has selected this option
			setMappingFilePath(linkingInfo.getMappingFilePath());
		}

	} // End onMediaExternalFile()

	/***********************************************************************************
	 * Responder method when the 'no mapping' radio button is pressed.  We want to set
	 * the corresponding <code>boolean</code> property, and fire a few status events in
	 * order to change things on the UI as appropriate.  Additionally, we want to remove
	 * any existing links for the current media batch elements.
	 *
	 * @param event Received when an item in a select menu has been toggled.
	 *
	 * @throws InsightWizardException
	 **********************************************************************************/
	public void onMediaNoMap(IWEventBase event) throws InsightWizardException {

		IWSelectEvent selectEvent = (IWSelectEvent)event;
		List objects = selectEvent.getSelectedObjects();

		linkingInfo.setMediaNoMap(((SelectionItem)objects.get(0)).isSelected());

		if (linkingInfo.isMediaNoMap()) {

			// Remove any existing links.
			IMediaBatch currentBatch = params.getCurrentMediaBatch();
			IMediaBatchElement currentBatchElement;

			for (Iterator iter = currentBatch.getBatchElements().iterator(); iter.hasNext(); ) {

				currentBatchElement = (IMediaBatchElement)iter.next();
				currentBatchElement.setLinkIdentifier(null);

				// Reset the batch element's object key field ID
				((MediaBatchElement)currentBatchElement).restoreObjectKeyFieldID();
			}

			linkingInfo.setExternalMapping(false);
			fireMappingEnableEvent(false);
			clearStatus();
		}

	} // End onMediaNoMap()

	/***********************************************************************************
	 * Responder method when the 'Browse' button is pressed, activating a File Chooser
	 * dialog.  If a file was picked, its path is stored as the mapping file path and
	 * the UI is refreshed.
	 *
	 * @param event Received when files have been picked in the file dialog.
	 *
	 * @throws InsightWizardException
	 **********************************************************************************/
	public void onBrowseMapFiles(IWEventBase event) throws InsightWizardException {

		IWFilePickEvent fileEvent = (IWFilePickEvent)event;
		File[] mappingFiles = fileEvent.getFilePicks();
		String fileName = "";

		// Check if user pressed cancel or did not select a valid file
		if ((mappingFiles.length != 0) && (mappingFiles[0] != null)) {

			fileName = mappingFiles[0].getAbsolutePath();
		}

		if (!fileName.equals("")) {

			setMappingFilePath(fileName);
			fireRefreshEvent();
		}

	} // End onBrowseMapFiles()

	//************************************************************************************
	// Used by the UI generator to get the state of the media no mapping radio button.
	//    If the value of this property changes the tab panes always need to be
	//    toggled to maintain the proper state.
	//************************************************************************************
	public Boolean getMediaNoMap() {

		try {

			fireMappingEnableEvent(!linkingInfo.isMediaNoMap());

		} catch (InsightWizardException iwe) {} // Ignored; the state is returned regardless

		return new Boolean(linkingInfo.isMediaNoMap());
	}

	//************************************************************************************
	// Used by the UI generator to get the state of the media file mapping radio button.
	// Note the inverting logic.
	//************************************************************************************
	public Boolean getFileMapping() {

		return new Boolean(!linkingInfo.isExternalMapping() && !linkingInfo.isMediaNoMap());
	}

	//************************************************************************************
	// Used by the UI generator to get the state of the external mapping radio button.
	//************************************************************************************
	public Boolean getExternalMapping() {

		return new Boolean(linkingInfo.isExternalMapping());
	}

	//************************************************************************************
	// Used by the UI generator to get the friendly path of the mapping file selected by
	// the user.
	//************************************************************************************
	public String getMappingFilePath() {

		return linkingInfo.getMappingFilePath();
	}

	//************************************************************************************
	// Used by the UI generator to get the name of the preview column, which is the
	// selected mapping field name.
	//************************************************************************************
	public String getPreviewColumnName() {

		return linkingInfo.getMappingFieldName();
	}

	//************************************************************************************
	// Sets the selected mapping file path and checks it for accessibility.
	//************************************************************************************
	public void setMappingFilePath(String path) throws InsightWizardException {

		linkingInfo.setMappingFilePath(path);

		// Check if the filename is an empty string
		if (path.equals("")) {

			clearStatus();
			return;
		}

		// Check if file exists
		File linkFile = new File(path);

		if (!linkFile.exists() || !linkFile.canRead()) {

			linkingInfo.setMappingRelationList(Arrays.asList(EMPTY_STRING_ARRAY));
			linkingInfo.setMappingFile(null);
			showWarningStatus(FILE_NOT_THERE);

		} else if (linkFile.isDirectory()) {

			linkingInfo.setMappingRelationList(Arrays.asList(EMPTY_STRING_ARRAY));
			linkingInfo.setMappingFile(null);
			showWarningStatus(FILE_NOT_FILE);

		} else {

			linkingInfo.setMappingFile(linkFile);
		}

		updateStatus();
		return;
	}

	/***********************************************************************************
	 * This callback method is used by the CoreUtilities.readFile() method.  Its purpose
	 * is to provide data processing functionality for the file read method.
	 * Specifically, the method reads through a mapping file and determines if there are
	 * correlations in the specified file to the selected media batch.  As well, if there
	 * are any matches, add them to the calling method's list variable, presumably being
	 * used to provide a visual preview of mapped results.
	 *
	 * @param line One line of text containing what the user hopes are the two columns
	 * 		separated by a tab character.
	 * @param arg A reference to a List that shall be used to supply data to the UI.
	 * @return boolean  Returns true if callee shall continue processing data.
	 **********************************************************************************/
	public boolean consumeLine(String line, Object arg) {

		if (line == null) {

			return true;
		}

		// Remove leading and trailing whitespace
		line = line.trim();

		// Skip empty lines
		if (line.equals("")) {

			return true;
		}

		StringTokenizer tizer = new StringTokenizer(line, "\t");

		// Looking for a tab-delimited set only
		if (tizer.countTokens() != 2) {

			return true;
		}

		List matchList = (List)arg;

		// Don't accept anything if there's no batch selected || empty batch
		IMediaBatch currentBatch = params.getCurrentMediaBatch();
		if ((currentBatch == null) || (currentBatch.getBatchElements() == null)) {

			return true;
		}

		// mapping criteria
		String currentFile = tizer.nextToken();
		currentFile = currentFile.trim();
		String linkString = tizer.nextToken();
		linkString = linkString.trim();

		IMediaBatchElement currentElement = currentBatch.getBatchElementBySourceFilename(currentFile);

		// Nonexistent source image file error checking
		if (currentElement == null) {

			return true;
		}

		// Make sure we're operating on a correct item for linking here (status 1 or 3).
		int elemStat = currentElement.getStatus();

		if ((elemStat == 1)
			|| (elemStat == 3)) {

			linkingInfo.setLinkableElementsExist(true);

		} else {

			return true;
		}

		// Don't match anything already in the table - Presumes that no one's crazy enough to
		// map to the same subscriber/item multiple times.
		if (linkingInfo.getPreviewFilenames().contains(currentFile)) {

			return true;
		}

		currentElement.setLinkIdentifier(linkString);
		boolean isModified = false;

		if (currentElement.linkingInfoIsComplete()
			&& currentElement.isLinkModified()) {

			isModified = true;
		}

		matchList.add(
			new DefaultTableElement(new String [] {
				currentFile, (isModified ? "* " + linkString : linkString)
				}));

		linkingInfo.getPreviewFilenames().add(currentFile);
		return true;
	}

	/***********************************************************************************
	 * Builds the selection items for the mapping field selector from the linked fields.
	 * The item matching the current mapping field name is selected; if no mapping field
	 * name is set yet, the first field is selected and becomes the mapping field name.
	 *
	 * @return A list of <code>SelectionItem</code> objects, one per linked field.
	 **********************************************************************************/
	public List getMappingFieldName() {

		boolean selectionFound = false;
		List items = new ArrayList();

		for (int i = 0; i < linkedFieldList.size(); i++) {

			String displayName = ((BaseEntityField)linkedFieldList.get(i)).getDisplayName();

			if (selectionFound) {

				items.add(new SelectionItem(displayName, false));

			} else if (linkingInfo.getMappingFieldName().equals("") && (i == 0)) {

				selectionFound = true;
				items.add(new SelectionItem(displayName, true));
				linkingInfo.setMappingFieldName(displayName);

			} else if (linkingInfo.getMappingFieldName().equals(displayName)) {

				selectionFound = true;
				items.add(new SelectionItem(displayName, true));

			} else {

				items.add(new SelectionItem(displayName, false));
			}
		}

		return items;
	}

	/***********************************************************************************
	 * Sets the mapping field name to the passed-in value.  Also logs the new field name
	 * to the debug log.  This value shall be used for determining the field against
	 * which media data shall be associated.
	 *
	 * @param fieldName The name of the collection field against which media will be
	 * 		linked.
	 **********************************************************************************/
	public void setMappingFieldName(SelectionItem fieldName) throws InsightWizardException {

		linkingInfo.setMappingFieldName((String)fieldName.getListObject());

		logInfo("onFieldNameSelected: " + linkingInfo.getMappingFieldName());
		fireRefreshEvent();
	}

	/***********************************************************************************
	 * Retrieves a list of values for assisting users in creating correlation mappings
	 * for batch element linking.  The list will contain data provided by the instance's
	 * selected field name.
	 *
	 * @return Usable field values in the form of a mapping relation list.
	 **********************************************************************************/
	public List getMappingRelations() throws InsightWizardException {

		// Nothing is read from the mapping file while a batch is being processed.
		if (params.isProcessing()) {

			return Arrays.asList(EMPTY_STRING_ARRAY);
		}

		// Set the mapping field data appropriately, if necessary
		if (!linkingInfo.getMappingFieldName().equals("") && (params.getCurrentMediaBatch() != null)) {

			params.getCurrentMediaBatch().setMappingFieldID(
				params.getCollectionBuildingObject().getCollectionTemplate().getEntityFieldByDisplayName(linkingInfo.getMappingFieldName()).getID());
		}

		// Retrieve useful info from the file selected by the user
		if ((linkingInfo.getMappingFile() != null) && !linkingInfo.isMediaNoMap()) {

			List matchList = new ArrayList();
			linkingInfo.getPreviewFilenames().clear();
			linkingInfo.setLinkableElementsExist(false);

			// Add the columns for filename & mapping identifier in appropriate order.
			if (CoreUtilities.readFile(linkingInfo.getMappingFile(), this, matchList)) {

				linkingInfo.setMappingRelationList(matchList);
			}

			// No Data? Apparently not - Reinit the mapping data.
			if (matchList.size() == 0) {

				linkingInfo.setMappingRelationList(Arrays.asList(EMPTY_STRING_ARRAY));

				// Don't present this warning without just cause.
				if (linkingInfo.isLinkableElementsExist()) {

					showWarningStatus(FILE_NOT_COMPAT);
				}
			}

		} else {

			linkingInfo.setMappingRelationList(new ArrayList());
		}

		return linkingInfo.getMappingRelationList();

	} // End getMappingRelations()

	/***********************************************************************************
	 * Provide file extensions for use by the FileDialog browsing instance - Currently
	 * set to 'txt'
	 *
	 * @return String[] with elements 'txt'
	 **********************************************************************************/
	public String [] getMappingBrowseTypes() {

        return new String [] { "txt" };
	}

	/***********************************************************************************
	 * Fires an event to notify the UI that the media mapping options need to be enabled
	 * or disabled.
	 *
	 * @param state enable is true, disabled if false
	 *
	 * @throws InsightWizardException if we cannot fire the appropriate event
	 **********************************************************************************/
	protected void fireMappingEnableEvent(boolean state) throws InsightWizardException  {

		// Avoid re-entering while an enable event is being fired
		if (linkingInfo.isFiringEnableEvent()) {

			return;
		}

		linkingInfo.setFiringEnableEvent(true);
		createAndFireEnableEvent("event_media_mapping_enable", state);
		linkingInfo.setFiringEnableEvent(false);
		fireRefreshEvent();
	}

	/***********************************************************************************
	 * Invoked when a user selects the 'Apply Mappings' button in order to perform batch
	 * element linking.  This functionality cannot be cancelled by the user.  Upon
	 * completion of the processing, the cached unpublished and publishable media are
	 * reset.
	 *
	 * @throws InsightWizardException Upon unknown errors with processing
	 **********************************************************************************/
	public void onApplyMappings(IWEventBase event) throws InsightWizardException {

		try  {

			showInfoStatus(LINKING_PROGRESS);

			// Assuming we have elements to post
			if (params.getCollectionBuildingManager().saveMediaBatchElements(
				params.getCollectionBuildingObject(), params.getCurrentMediaBatch())) {

				showInfoStatus(LINKING_SUCCESS);

			} else {

				showErrorStatus(LINKING_ERROR);
			}

			// Reset the cached media lists
			params.setUnPublishedMedia(null);
			params.setPublishableMedia(null);

			fireApplyEnableEvent(false);
			fireRefreshEvent();

		} catch (CollectionBuildingIOException cbioe) {

			showErrorStatus(LINKING_ERROR);
		}

	} // End onApplyMappings()

	/***********************************************************************************
	 * Fires an event to notify the UI that the apply mapping option needs to be
	 * enabled or disabled.
	 *
	 * @param state enable is true, disabled if false
	 **********************************************************************************/
	protected void fireApplyEnableEvent(boolean state)  {

		createAndFireEnableEvent("event_apply_enable", state);
	}

	/***********************************************************************************
	 * In addition to the super processing, populates our message list and refreshes the
	 * UI.  Also, fires an event to notify the UI that the media mapping options need to
	 * be enabled.  The media mapping options are enabled only if a file path has
	 * been selected.
	 *
	 * @throws InsightWizardException Upon unknown errors with processing
	 **********************************************************************************/
	public void onLateActivate(IWEventBase event) throws InsightWizardException {

		super.onLateActivate(event);

		getMessageList();

		fireMappingEnableEvent(!linkingInfo.getMappingFilePath().equals(""));
		fireRefreshEvent();
	}

	//************************************************************************************
	// Inherited method from base class CollectionMediaBase.
	//************************************************************************************
	public void setupDropTarget() throws InsightWizardException {
	}

	/***********************************************************************************
	 * Calls the superclass method only while this is the current tab model.  This
	 * override is a safeguard to prevent the linking model from overwriting the status
	 * of another tab.
	 **********************************************************************************/
	public void updateStatus() {

		if (CollectionMediaBase.getCurrentTabModel() instanceof CollectionMediaLinking) {

			super.updateStatus();
		}
	}

	public void fireRefreshEvent() {

		refreshUI();
		updateStatus();
	}
}
