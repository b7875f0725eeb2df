package com.talrabex.insight.server.collectionmanagement;

import java.io.IOException;

/**
 * Thrown when the collection-building server cannot be reached or refuses a request.
 */
public class CollectionBuildingIOException extends IOException
{
	public CollectionBuildingIOException(String message)
	{
		super(message);
	}
}
