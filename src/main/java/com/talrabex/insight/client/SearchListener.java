package com.talrabex.insight.client;

/**
 * Listens to a search: its start, its end and the results it received.
 */
public interface SearchListener
{
	/** Called when a search has started. */
	public void searchStarted(Object searchSource);

	/** Called when a search is done. */
	public void searchFinished(Object searchSource);

	/**
	 * Called when the results are received.
	 * @param results the results (possibly one page of them)
	 * @param totalResults the total number of results found
	 */
	public void receiveResults(Object[] results, int totalResults, Object searchSource);
}
