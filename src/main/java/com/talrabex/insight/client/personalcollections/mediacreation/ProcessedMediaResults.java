package com.talrabex.insight.client.personalcollections.mediacreation;

/**
 * What the MediaGenerator made from one source medium: its status and the files, one for each
 * resolution of the batch profile (the source itself may follow them, and a book's files).
 */
public class ProcessedMediaResults
{
	/** Status: the files could not be made */
	public static final int FAILED = 1;

	/** Status: all files were made */
	public static final int PROCESSED = 2;

	protected SourceMediaItem sourceMediaItem;
	protected int status;
	protected ProcessedMediaResolutionResults[] generatedResolutions;

	public ProcessedMediaResults(SourceMediaItem sourceMediaItem, int status, ProcessedMediaResolutionResults[] generatedResolutions)
	{
		this.sourceMediaItem = sourceMediaItem;
		this.status = status;
		this.generatedResolutions = generatedResolutions;
	}

	public SourceMediaItem getSourceMediaItem()
	{
		return sourceMediaItem;
	}

	public int getStatus()
	{
		return status;
	}

	public ProcessedMediaResolutionResults[] getGeneratedResolutions()
	{
		return generatedResolutions;
	}
}
