/*
 * Declares a batch of media elements with its ID, name, profile and mapping field, and the list of
 * elements it holds.
 */
package com.talrabex.insight.server.mediacreation;

import java.util.List;

/**
 * A batch of source media files processed and linked together.
 */
public interface IMediaBatch {

	public int getBatchID();

	public String getBatchName();

	public int getBatchProfileID();

	public IMediaBatchProfile getBatchProfile();

	public int getLpsId();

	public boolean isBookBatch();

	public int getMappingFieldID();

	/**
	 * MediaBatchElement copies this value as its link field when it is created, so setting it
	 * later leaves existing elements unchanged.
	 */
	public void setMappingFieldID(int mappingFieldIDIn);

	public List getBatchElements();

	public void setBatchElements(List batchElementsIn);

	public void addBatchElement(IMediaBatchElement mediaBatchElementIn);

	public IMediaBatchElement getBatchElementBySourceFilename(String sourceFilenameIn);
}
