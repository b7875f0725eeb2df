package com.talrabex.insight.client.personalcollections.mediacreation;

import java.awt.Dimension;

/**
 * One file made from a source medium: where it is, its size, format (0 JPEG, 13 JPEG2000) and media type.
 */
public class ProcessedMediaResolutionResults
{
	public Dimension generatedDimensions;
	public String generatedFilepath;
	public int format;
	public int mediaType;
	public String filename;

	public ProcessedMediaResolutionResults(Dimension generatedDimensions, String generatedFilepath, int format, int mediaType)
	{
		this.generatedDimensions = generatedDimensions;
		this.generatedFilepath = generatedFilepath;
		this.format = format;
		this.mediaType = mediaType;
		this.filename = new java.io.File(generatedFilepath).getName();
	}
}
