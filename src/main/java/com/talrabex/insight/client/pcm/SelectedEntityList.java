package com.talrabex.insight.client.pcm;

import java.util.Vector;

/**
 * The records (EntitySearchResult) the user chose among those a search found, over all
 * the pages of results; a new search clears the choice.
 */
public class SelectedEntityList extends Vector
{
	public void clearSelection()
	{
		removeAllElements();
	}
}
