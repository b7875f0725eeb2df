/*
 * Holds one media creation batch: its identity, status, profile, directories, mapping settings and
 * the list of batch elements. One constructor builds a new, unsaved batch already marked as
 * modified. Another rebuilds a batch from stored values, turning null strings into empty ones and
 * marking it saved. Changes to the mapping field or status raise a modified flag that
 * setHasBeenSaved clears, and hasModifiedElements checks the elements' own flags. Filename lookups
 * use a map built lazily from the elements and dropped whenever the list changes through
 * addBatchElement, setBatchElements or updateHashes.
 */
package com.talrabex.insight.server.mediacreation;

import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.InsightUtilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MediaBatch implements IMediaBatch, Serializable {

	static final long serialVersionUID = 1078871328387304523L;

	// Attributes
	protected Integer uniqueCollectionID;
	protected CollectionKeyWrapper collectionKey;
	protected boolean hasBeenSaved = false;
	/**
	 * Set by the creating constructor and by the status and mapping-field setters when the value
	 * changes. setLpsDir, setLpsId, setBatchID and setBookBatch leave it unchanged.
	 */
	private boolean modifiedSinceLastCommit = false; // Indicates if any updates need to be saved to the dB

	protected int batchID;
	protected String batchName;
    protected int batchStatus;
	protected int resProfileID;

	protected String destDir;
    protected String lpsDir;
    protected int lpsId;
	protected String logFilepath;
	protected String mappingFilepath;
	protected int mappingFieldID;

	// Associations
	protected List batchElements = null;

	// For book batch
	protected boolean isBookBatch = false;

	protected IMediaBatchProfile batchProfile = null;
	/**
	 * Stays -1 for batches built by the creating constructors; only the stored-data constructor
	 * supplies a value.
	 */
	protected long startingMediaID = -1;

	// For performance hashing
	protected Map filenameElementMap = null;


    // Constructors
    public MediaBatch(Integer uniqueCollectionIDIn,
                      IMediaBatchProfile batchProfileIn,
                      CollectionKeyWrapper collectionKeyWrapperIn,
                      String batchNameIn,
                      String destDirIn,
                      String logFilepathIn
                      ) {
        // Delegates with the book-batch flag set to false.
        this(
                uniqueCollectionIDIn,
                batchProfileIn,
                collectionKeyWrapperIn,
                batchNameIn,
                destDirIn,
                false,
                logFilepathIn);
    }


	public MediaBatch(Integer uniqueCollectionIDIn,
			          IMediaBatchProfile batchProfileIn,
			          CollectionKeyWrapper collectionKeyWrapperIn,
                      String batchNameIn,
                      String destDirIn,
                      boolean isBookBatchIn,
                      String logFilepathIn
                     ) {

		this.uniqueCollectionID = uniqueCollectionIDIn;
		this.collectionKey = collectionKeyWrapperIn;
		// A null profile throws NullPointerException here, because its profile id is read at once.
		this.resProfileID = batchProfileIn.getProfileId();
		this.batchProfile = batchProfileIn;
		this.batchName = batchNameIn;
		this.destDir = destDirIn;
		this.logFilepath = logFilepathIn;
		this.isBookBatch = isBookBatchIn;

		// New List to be persisted
		this.batchElements = new ArrayList();

		// A new batch has nothing stored yet, so it starts out modified while hasBeenSaved stays
		// false.
		modifiedSinceLastCommit = true;
	}


	/**
	 * Used for populating an IMediaBatch with DB data
	 *
	 */
	public MediaBatch(Integer uniqueCollectionIDIn, int batchIDIn, String batchNameIn,
                      int batchStatusIn, IMediaBatchProfile batchProfileIn,
                      String destDirIn, String lpsDirIn, int lpsIdIn,
                      String logFilepathIn, String mappingFilepathIn, int mappingFieldIDIn,
                      long placeHolderOIDIn, boolean isBookBatchIn) {

		this.uniqueCollectionID = uniqueCollectionIDIn;
		this.batchID = batchIDIn;

		// Stored nulls become empty strings so the getters never return null for these fields; the
		// same applies to the directories and file paths below.
		this.batchName = ((batchNameIn == null) ? "" : batchNameIn);
        this.batchStatus = batchStatusIn;
		this.resProfileID = batchProfileIn.getProfileId();
		this.batchProfile = batchProfileIn;

		this.destDir = ((destDirIn == null) ? "" : destDirIn);
		// Trimming runs after the null check, so rightTrimSlashes never receives null.
		this.destDir = InsightUtilities.rightTrimSlashes(this.destDir);
        this.lpsDir = ((lpsDirIn == null) ? "" : lpsDirIn);
        this.lpsId = lpsIdIn;
		this.logFilepath = ((logFilepathIn == null) ? "" : logFilepathIn);
		this.mappingFilepath = ((mappingFilepathIn == null) ? "" : mappingFilepathIn);
		this.mappingFieldID = mappingFieldIDIn;
		// The placeholder OID from storage becomes the starting media id.
		this.startingMediaID = placeHolderOIDIn;
		this.isBookBatch = isBookBatchIn;

		// Populated from stored data, so already saved
		this.hasBeenSaved = true;
	}

	public int getMappingFieldID() {
		return this.mappingFieldID;
	}


	public void setMappingFieldID(int mappingFieldIDIn) {

        // Only a real change marks the batch modified, yet the elements are still remapped below
        // even when the id is unchanged.
        if (this.mappingFieldID != mappingFieldIDIn) {

            modifiedSinceLastCommit = true;
            this.mappingFieldID = mappingFieldIDIn;
        }

        // Remap all batch elements attached to this batch
	    if (batchElements != null) {

	        Iterator batchElementsIter = batchElements.iterator();

	        while (batchElementsIter.hasNext()) {

                IMediaBatchElement currentBatchElement = (IMediaBatchElement) batchElementsIter.next();
                // Each element receives the batch's field id as its object key field.
                currentBatchElement.setObjectKeyFieldID(mappingFieldIDIn);
            }
        }
	}


	public String getMappingFilepath() {
		return this.mappingFilepath;
	}


    public String getLpsDir() {
        return this.lpsDir;
    }
    public void setLpsDir(String lpsDirIn) {
        this.lpsDir = lpsDirIn;
    }

    public int getLpsId() {
        return this.lpsId;
    }
    public void setLpsId(int lpsIdIn) {
        this.lpsId = lpsIdIn;
    }


	public List getResolutions() {
		return batchProfile.getResolutions();
	}


	public long getStartingMediaID() {
		return startingMediaID;
	}


	public IMediaBatchProfile getBatchProfile() {
		return this.batchProfile;
	}


    public void setBatchStatus(int batchStatusIn) {
        // The batch is flagged only when the status differs, while the assignment below happens
        // either way.
        if (this.batchStatus != batchStatusIn) {
            modifiedSinceLastCommit = true;
        }
        this.batchStatus = batchStatusIn;
    }


	public Integer getUniqueCollectionID() {
		return uniqueCollectionID;
	}


	/**
	 * Returns null when no profile is set; otherwise the profile's URL prefix.
	 */
	public String getUltimateUrlPrefix() {

		IMediaBatchProfile tempProfile = getBatchProfile();

		if (tempProfile == null) {
			return null;

		} else {

			return getBatchProfile().getUrlPrefix();
		}
	}


	/**
	 * Gets the URL prefix of the sidunit profile assigned.
	 *
	 * @return String - The SIDUnit profile URL prefix.
	 */
	public String getUltimateSidUrlPrefix() {
		// A null profile throws NullPointerException here, so call this only when a profile is
		// set.
		return getBatchProfile().getSidUrlPrefix();
	}


	/**
	 * Returns the live list; editing it directly does not reset the filename map, so call
	 * updateHashes afterwards.
	 */
	public List getBatchElements() {
		return batchElements;
	}


	public int getBatchID() {
		return this.batchID;
	}


	public void setBatchID(int batchIDIn) {
		this.batchID = batchIDIn;
	}


	public String getBatchName() {
		return batchName;
	}


	public int getBatchProfileID() {
		return this.resProfileID;
	}

	public int getBatchStatus() {
        return this.batchStatus;
	}


	public String getDestDir() {
		return destDir;
	}


	public String getLogFilepath() {
		return logFilepath;
	}


	/**
	 * Linear scan that returns the first element whose destination media id matches, or null when
	 * none matches or the list is null.
	 */
	public IMediaBatchElement getBatchElement(long destMediaIdIn) {

		// If the batch has any elements...
		if (batchElements != null) {

			Iterator batchElementsIterator = batchElements.iterator();
			IMediaBatchElement currBatchElement = null;

			// Loop through all contained batchElements searching for matches
			while (batchElementsIterator.hasNext()) {

				currBatchElement = (IMediaBatchElement) batchElementsIterator.next();

				if (currBatchElement.getDestMediaID() == destMediaIdIn) {
					return currBatchElement;
				}
			}
		}

		// If this batchElement is not part of this batch...
		return null;
	}


	public void addBatchElement(IMediaBatchElement mediaBatchElementIn) {

		if (batchElements == null) batchElements = new ArrayList();
		batchElements.add(mediaBatchElementIn);

		// Dropping the map makes the next filename lookup rebuild it with the new element
		// included.
		filenameElementMap = null;
	}


	public void setBatchElements(List batchElementsIn) {

		// Stores the caller's list itself, so later outside changes to it need updateHashes.
		batchElements = batchElementsIn;
		filenameElementMap = null;
	}



	public boolean hasBeenSaved() {
		return hasBeenSaved;
	}


	public void setHasBeenSaved(boolean savedIn) {
		// Marking the batch either saved or unsaved always clears the modified flag.
		hasBeenSaved = savedIn;
		modifiedSinceLastCommit = false;
	}


	public IMediaBatchElement getBatchElementBySourceFilename(String sourceFilenameIn) {

		// Builds the map on first use after any invalidation.
		if (filenameElementMap == null) hashElementsByFilename();

		IMediaBatchElement batchElement = (IMediaBatchElement) filenameElementMap.get(sourceFilenameIn);

		if (batchElement == null) {
			// Book batches fall back to keys starting with http, ignoring case, and return an
			// element whose key contains the requested name, also ignoring case. For example,
			// page1.jpg matches the key httpdocs/Page1.JPG. When several keys match, which one
			// wins depends on the map's iteration order.
			if (isBookBatch) {
				Iterator iterator = filenameElementMap.keySet().iterator();
				if (iterator != null) {
					String mapKey = null;
					while (batchElement == null && iterator.hasNext()) {
						mapKey = (String) iterator.next();
						if (mapKey.toLowerCase().startsWith("http")) {
							if (mapKey.toLowerCase().indexOf(sourceFilenameIn.toLowerCase()) != -1) {
								batchElement = (IMediaBatchElement) filenameElementMap.get(mapKey);
							}
						}
					}
				}
			}
		}

		return batchElement;
	}


	public void updateHashes() {

        // Call this after changing element filenames or the list returned by getBatchElements, so
        // the next lookup rebuilds the map.
        filenameElementMap = null;
	}


	private void hashElementsByFilename() {

		if (filenameElementMap == null) {
			filenameElementMap = new HashMap();

		} else {
			filenameElementMap.clear();
		}

		if (batchElements != null) {

			Iterator batchElementsIterator = batchElements.iterator();
			IMediaBatchElement currElement = null;
			String currKey = null;

			while (batchElementsIterator.hasNext()) {

				currElement = (IMediaBatchElement) batchElementsIterator.next();
				currKey = currElement.getSourceFilename();
				// In a book batch, an element with a directory but no filename is keyed by its
				// directory.
				if (isBookBatch && currElement.getSourceDirectory() != null && currElement.getSourceFilename() == null) {
					currKey = currElement.getSourceDirectory();
				}

				// Elements with a null or empty key are left out, and when two elements share a
				// key the later one replaces the earlier.
				if (currKey != null && !currKey.equals("")) {
					filenameElementMap.put(currKey, currElement);
				}
			}
		}
	}


	public boolean isModifiedSinceLastCommit() {
		return modifiedSinceLastCommit;
	}


	public void setModifiedSinceLastCommit(boolean changedIn) {
		modifiedSinceLastCommit = changedIn;
	}


	/**
	 * Stops at the first element with unsaved changes; a null or empty list gives false, and this
	 * batch's own flag is not consulted.
	 */
	public boolean hasModifiedElements() {

		boolean hasModifiedBatchElements = false;

		if (batchElements != null) {

			Iterator currIterator = batchElements.iterator();

			while (currIterator.hasNext()) {

				IMediaBatchElement currBatchElement = (IMediaBatchElement) currIterator.next();

				if (currBatchElement.isModifiedSinceLastCommit()) {
					hasModifiedBatchElements = true;
					break;
				}
			}
		}

		return hasModifiedBatchElements;
	}


	public CollectionKeyWrapper getCollectionKeyWrapper() {
		return collectionKey;
	}


	public boolean isBookBatch() {
		return this.isBookBatch;
	}


	public void setBookBatch(boolean yesNoDescision) {
		// Changing this does not drop the filename map, even though its keys depend on it; call
		// updateHashes if the map may already be built.
		this.isBookBatch = yesNoDescision;
	}
}
