package com.talrabex.insight.server;

/**
 * A thread that sends one long request on a collection connection and hands the reply on,
 * telling a ResultsProgressListener how it goes.
 */
public abstract class ThreadedGetter extends Thread
{
	protected CollectionConnection cc;
	protected ResultsProgressListener rpl;

	/**
	 * Waits for the reply while the server keeps the connection alive.
	 * @param minutes the longest wait for each keep-alive
	 * @return 1 when the reply follows, 0 on timeout, -1 if the connection failed
	 */
	protected int waitWhileKeepAlive(int minutes)
	{
		return cc.waitWhileKeepAlive(minutes * 60000L);
	}
}
