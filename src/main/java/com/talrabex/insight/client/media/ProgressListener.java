package com.talrabex.insight.client.media;

/**
 * Is told how far a download has come: the loaders report to it, the image viewer shows it.
 */
public interface ProgressListener
{
	public void setProgressVisible(boolean isVisible);

	/** The value that means done (a byte count or a number of rows) */
	public void setProgressEnd(int progressMax);

	public void setProgress(int progress);
}
