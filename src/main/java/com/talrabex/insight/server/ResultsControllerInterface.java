package com.talrabex.insight.server;

/**
 * Told when all the results of a request have been gathered.
 */
public interface ResultsControllerInterface
{
	public void allResultsGathered();
}
