package com.talrabex.insight.server.xml;

import com.talrabex.insight.server.GroupInformation;
import com.talrabex.insight.server.ResultsProgressListener;

/**
 * Class for Listening for a result progress event
 */
public class GatewayResultsProgressListener implements ResultsProgressListener
{
	private GroupInformation groupInfo = null;
	private boolean resultLoadComplete = false;
	private boolean resultLoadFailed = false;
	private boolean serverContacted = false;
	private int totalHitCount = 0;
	private int actualCount = 0;

	@SuppressWarnings("unused")
	private GatewayResultsProgressListener()
	{
	}

	/**
	 * Sets the groupInfo
	 *
	 * @param groupInfo
	 */
	public GatewayResultsProgressListener(GroupInformation groupInfo)
	{
		this.groupInfo = groupInfo;
	}

	/**
	 * Does nothing.
	 */
	public void findingPage() {
	}

	/**
	 * Gets the groupWorkspace information
	 *
	 * @return
	 * 			the GroupInformation object given to the constructor
	 */
	public GroupInformation getGroupInfo() {
		return groupInfo;
	}

	/**
	 * Sets the result load complete flag to true
	 */
	public void resultLoadComplete() {
		resultLoadComplete = true;
	}

	/**
	 * Sets the result load failed flag to true
	 */
	public void resultLoadFailed() {
		resultLoadFailed = true;
	}

	/**
	 * Sets the flag to know that the server was contacted
	 */
	public void serverContacted(boolean active) {
		serverContacted = true;
	}

	/**
	 * Sets result counts
	 * @param totalHitCount
	 * 			Total # of hits mathcing criteria
	 * @param actualCount
	 * 			# of hits requested
	 */
	public void setResultCounts(int totalHitCount, int actualCount)	{
		this.totalHitCount = totalHitCount;
		this.actualCount = actualCount;
	}

	/**
	 * Ignores progress updates
	 * @param percentFinished
	 */
	public void setResultProgress(int percentFinished)	{
	}

	/**
	 * Gets actual count of results and returns it
	 */
	public int getActualCount(){
		return actualCount;
	}

	/**
	 * Returns total # of hits matching criteria
	 */
	public int getTotalHitCount() {
		return totalHitCount;
	}
}
