package com.talrabex.insight.client.personalcollections.mediacreation;

import com.talrabex.insight.client.pcm.MediaImportElement;
import com.talrabex.insight.server.mediacreation.MediaBatchElement;

import java.io.File;

/**
 * A source medium to process: the file (or, for a book, the folder of page images) of a batch element.
 */
public class SourceMediaItem
{
	protected MediaImportElement importElement;

	public SourceMediaItem(MediaImportElement importElement)
	{
		this.importElement = importElement;
	}

	public MediaImportElement getImportElement()
	{
		return importElement;
	}

	public String getSourcePath()
	{
		MediaBatchElement element = importElement.getMediaBatchElement();
		return element.getSourceDirectory() + File.separator + element.getSourceFilename();
	}
}
