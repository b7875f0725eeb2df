package com.talrabex.insight.server;

import java.util.Vector;

/**
 * Collects the distributions of a thumbnail query run on several collections, one per collection
 * whose query succeeded.
 */
public class QueryResultCollector extends ResultCollector
{
	protected Vector results = new Vector();

	public void addResult(Object result)
	{
		results.add(result);
	}

	public Vector getResults()
	{
		return results;
	}
}
