/*
 * Declares one source file in a batch: its location, processing status, destination media ID, link
 * to a record by field and identifier, timestamps, modification flags and a thumbnail.
 */
package com.talrabex.insight.server.mediacreation;

import com.talrabex.insight.server.SimpleDate;

import javax.swing.ImageIcon;

/**
 * One source media file of a media batch.
 * Status: 0 new, 1 processed, 2 processing failed, 3 published.
 */
public interface IMediaBatchElement {

	public IMediaBatch getMediaBatch();

	public String getSourceDirectory();

	public String getSourceFilename();

	public int getStatus();

	public void setStatus(int statusIn);

	public long getDestMediaID();

	public void setDestMediaID(long destMediaIDIn);

	public void setObjectKeyFieldID(int objectKeyFieldIDIn);

	public String getLinkIdentifier();

	public void setLinkIdentifier(String linkIdentifierIn);

	/**
	 * In MediaBatchElement, true only when the link field ID is positive and the identifier is
	 * non-empty.
	 */
	public boolean linkingInfoIsComplete();

	public boolean isLinkModified();

	public SimpleDate getProcessedTimestamp();

	public void setProcessedTimestamp(SimpleDate processedTimestampIn);

	public SimpleDate getLastPublishedTimestamp();

	public void setPublishedSinceLastCommit(boolean publishedIn);

	public void setDeleteRequested(boolean deleteRequestedIn);

	/**
	 * In MediaBatchElement, this is also true while a delete is requested.
	 */
	public boolean isModifiedSinceLastCommit();

	public ImageIcon getThumbnailImage();

	public void setThumbnailImage(ImageIcon thumbnailImageIn);
}
