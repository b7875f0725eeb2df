/*
 * Tracks one source file in a media batch and whether it needs saving. Setters raise a modified
 * flag when they change state, and the link to a record, field ID and identifier, is also kept as
 * last committed so isLinkModified can compare against it. setModifiedSinceLastCommit(false) is
 * the commit step: it clears the flag and makes the current link the committed baseline.
 */
package com.talrabex.insight.server.mediacreation;

import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.server.SimpleDate;

import java.io.Serializable;

import javax.swing.ImageIcon;

public class MediaBatchElement implements IMediaBatchElement, Serializable {

	// Attributes
	protected IMediaBatch mediaBatch;
	protected String sourceDirectory;
	protected String sourceFilename;
	protected int status = 0;
	/**
	 * Starts at -1 until a destination media ID is set.
	 */
	protected long destMediaID = -1;

	// Link to a record: the field and its value, and both as last committed
	protected int objectKeyFieldID;
	protected String linkIdentifier;
	/**
	 * The baseline isLinkModified compares against; only setModifiedSinceLastCommit(false) updates
	 * it.
	 */
	protected int committedObjectKeyFieldID;
	protected String committedLinkIdentifier;

	protected SimpleDate processedTimestamp;
	protected SimpleDate lastPublishedTimestamp;
	protected boolean publishedSinceLastCommit = false;
	protected boolean deleteRequested = false;
	/**
	 * Private, so changes come through the setters; isModifiedSinceLastCommit also ORs in
	 * deleteRequested.
	 */
	private boolean modifiedSinceLastCommit = false;

	// Local only
	protected transient ImageIcon thumbnailImage;


	public MediaBatchElement(IMediaBatch mediaBatchIn, String sourceDirectoryIn, String sourceFilenameIn) {

		this.mediaBatch = mediaBatchIn;
		this.sourceDirectory = sourceDirectoryIn;
		this.sourceFilename = sourceFilenameIn;
		// The link field starts as the batch's mapping field and counts as committed, while the
		// element itself is marked modified below.
		this.objectKeyFieldID = mediaBatchIn.getMappingFieldID();
		this.committedObjectKeyFieldID = this.objectKeyFieldID;

		// New element to be persisted
		modifiedSinceLastCommit = true;
	}


	public IMediaBatch getMediaBatch() {
		return mediaBatch;
	}


	public String getSourceDirectory() {
		return sourceDirectory;
	}


	public String getSourceFilename() {
		return sourceFilename;
	}


	public int getStatus() {
		return status;
	}


	public void setStatus(int statusIn) {
		// Only a real change marks the element modified; setting the same status again leaves a
		// committed element unmodified.
		if (this.status != statusIn) {
			modifiedSinceLastCommit = true;
		}
		this.status = statusIn;
	}


	public long getDestMediaID() {
		return destMediaID;
	}


	public void setDestMediaID(long destMediaIDIn) {
		if (this.destMediaID != destMediaIDIn) {
			modifiedSinceLastCommit = true;
		}
		this.destMediaID = destMediaIDIn;
	}


	public void setObjectKeyFieldID(int objectKeyFieldIDIn) {
		if (this.objectKeyFieldID != objectKeyFieldIDIn) {
			modifiedSinceLastCommit = true;
		}
		this.objectKeyFieldID = objectKeyFieldIDIn;
	}


	/**
	 * Puts back the link field as it was last committed.
	 */
	public void restoreObjectKeyFieldID() {
		setObjectKeyFieldID(committedObjectKeyFieldID);
	}


	public String getLinkIdentifier() {
		return linkIdentifier;
	}


	public void setLinkIdentifier(String linkIdentifierIn) {
		if (InsightUtilities.compareStrings(this.linkIdentifier, linkIdentifierIn) != 0) {
			modifiedSinceLastCommit = true;
		}
		this.linkIdentifier = linkIdentifierIn;
	}


	public boolean linkingInfoIsComplete() {
		// For example, field 12 with identifier "A-100" is complete; field 0 or an empty
		// identifier is not.
		return objectKeyFieldID > 0 && InsightUtilities.isNonEmpty(linkIdentifier);
	}


	public boolean isLinkModified() {
		// Compares against the committed pair, so changing the link and changing it back reports
		// false here although modifiedSinceLastCommit stays true.
		return objectKeyFieldID != committedObjectKeyFieldID || InsightUtilities.compareStrings(linkIdentifier, committedLinkIdentifier) != 0;
	}


	public SimpleDate getProcessedTimestamp() {
		return processedTimestamp;
	}


	public void setProcessedTimestamp(SimpleDate processedTimestampIn) {
		this.processedTimestamp = processedTimestampIn;
		// Marks the element modified even when the same timestamp is set again, unlike the checked
		// setters.
		modifiedSinceLastCommit = true;
	}


	public SimpleDate getLastPublishedTimestamp() {
		return lastPublishedTimestamp;
	}


	public void setPublishedSinceLastCommit(boolean publishedIn) {
		this.publishedSinceLastCommit = publishedIn;
		// Only publishing stamps the time and marks the element modified; clearing the flag
		// changes neither.
		if (publishedIn) {
			this.lastPublishedTimestamp = new SimpleDate();
			modifiedSinceLastCommit = true;
		}
	}


	public void setDeleteRequested(boolean deleteRequestedIn) {
		// Leaves modifiedSinceLastCommit alone; isModifiedSinceLastCommit reads this flag
		// directly.
		this.deleteRequested = deleteRequestedIn;
	}


	public boolean isDeleteRequested() {
		return deleteRequested;
	}


	public boolean isModifiedSinceLastCommit() {
		return modifiedSinceLastCommit || deleteRequested;
	}


	/**
	 * Marks the element as committed (false) or as needing a save (true).
	 */
	public void setModifiedSinceLastCommit(boolean changedIn) {
		modifiedSinceLastCommit = changedIn;
		// Committing copies the current link into the committed pair and clears the published
		// flag; passing true changes only the modified flag. deleteRequested is not cleared here,
		// so an element with a delete requested still reports modified.
		if (!changedIn) {
			committedObjectKeyFieldID = objectKeyFieldID;
			committedLinkIdentifier = linkIdentifier;
			publishedSinceLastCommit = false;
		}
	}


	public ImageIcon getThumbnailImage() {
		return thumbnailImage;
	}


	public void setThumbnailImage(ImageIcon thumbnailImageIn) {
		this.thumbnailImage = thumbnailImageIn;
	}
}
