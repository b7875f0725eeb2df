package com.talrabex.insight.server;

/**
 * Told how the retrieval of search results goes.
 */
public interface ResultsProgressListener
{
	public GroupInformation getGroupInfo();

	public void serverContacted(boolean active);

	public void findingPage();

	public void setResultCounts(int totalCount, int actualCount);

	/**
	 * getThumbnails passes the index of the result being read, counting from 0.
	 */
	public void setResultProgress(int progress);

	public void resultLoadComplete();

	public void resultLoadFailed();
}
