/*
 * Result of an add-records transaction, holding a commit outcome code, a failure message and the
 * list of records whose media failed.
 */
package com.talrabex.insight.sdk.service.local;

import java.util.ArrayList;
import java.util.List;

public class AddRecordsTransactionResult extends TransactionResult
{
	public static final int COMMIT_NOT_STARTED = -1;
	public static final int COMMIT_FAILURE = 0;
	public static final int COMMIT_MEDIA_FAILURES = 1;
	public static final int COMMIT_SUCCESS = 2;
	public static final int COMMIT_DATA_STATUS_UNKNOWN = 3;
	public static final int COMMIT_LINK_OR_PUBLISH_ERROR = 4;
	private List mediaFailedRecords = new ArrayList();
	/**
	 * Starts at -1, the same value as COMMIT_NOT_STARTED, so an unset result reads as not started.
	 */
	private int commitResult = -1;
	/**
	 * Empty rather than null until a failure message is set.
	 */
	private String commitFailureMessage = "";

	public AddRecordsTransactionResult()
	{
		super();
	}

	public List getMediaFailedRecords()
	{
		return mediaFailedRecords;
	}

	public void setMediaFailedRecords(List l)
	{
		// Stores the given list itself in place of the initial empty list, so a null argument
		// makes the getter return null.
		this.mediaFailedRecords = l;
	}

	public int getCommitResult()
	{
		return commitResult;
	}

	public void setCommitResult(int commitResult)
	{
		this.commitResult = commitResult;
	}

	public String getCommitFailureMessage()
	{
		return commitFailureMessage;
	}

	public void setCommitFailureMessage(String commitFailureMessage)
	{
		this.commitFailureMessage = commitFailureMessage;
	}
}
