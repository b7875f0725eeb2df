package com.talrabex.insight.client.pcm;

import com.talrabex.insight.client.EntitySearchController;
import com.talrabex.insight.client.SearchListener;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.GroupInformation;
import com.talrabex.insight.server.ResultsProgressListener;
import com.talrabex.insight.server.inscribe.EntitySearchQuery;
import com.talrabex.insight.server.inscribe.EntitySearchResult;

// <p>Title: PersonalCollectionsThumbnailView.java</p>
// <p>Description: This class is the one that holds the Thumbnail View for Collections</p>

public class PersonalCollectionsThumbnailView
implements SearchListener, ResultsProgressListener
{
    /** The panel model that owns this view */
    protected PersonalCollectionsThumbnailViewPanelModel thumbnailViewPanel;

    /**
     * Sends a debug message at level 2
	 *
	 * @param msg    the debug message
	 */
	public static void debugOut(String msg)
    {
		debugOut(msg, 2);
	}

	/**
     * Sends a debug message at the specified level
	 *
	 * @param msg      the debug message
	 * @param level    the debug level
	 */
	public static void debugOut(String msg, int level)
    {
		Debug.debugOut("PersonalCollectionsThumbnailView: " + msg, level);
	}

    protected EntitySearchController entitySearchController = new EntitySearchController();

	/**
     * Creates a <CODE>PersonalCollectionsThumbnailView</CODE> instance and
     * links it to the view panel
	 *
	 * @param panel    the PersonalCollectionsThumbnailViewPanelModel owning this
	 */
	public PersonalCollectionsThumbnailView(PersonalCollectionsThumbnailViewPanelModel panel)
    {
		thumbnailViewPanel = panel;
    }

    protected void updateResults(Object[] results, int totalResults)
    {
		debugOut("updateResults(): totalResults=" + totalResults);

		thumbnailViewPanel.populate((EntitySearchResult[])results, totalResults);
	}

	/**
     * A new search has started
	 */
	public void searchStarted(Object searchToken)
    {
		debugOut("searchStarted()");
        
		if(searchToken != entitySearchController)
        {
			// this is a new search
			debugOut("searchStarted(): new search");

			// remove any old results
			thumbnailViewPanel.tv.removeAllThumbnails();

			// set up for new ones
			thumbnailViewPanel.tvPagePosition.setResultCount(50, true);
			thumbnailViewPanel.tvPagePosition.setPage(1);

			thumbnailViewPanel.pagingControlReset();
			thumbnailViewPanel.pagingControlSetEnabled(false);
			thumbnailViewPanel.pagingControlSetResultCount(0);
			thumbnailViewPanel.addResultsController();

		}

	}

	/**
     * The search has completed
	 */
	public void searchFinished(Object searchToken)
    {
	}

	/**
     * The results, if any, of the search
	 *
	 * @param results         the results
	 * @param totalResults    the total number of Entities found for the search
     * @param searchToken     the token that identifies the search conducted
	 */
	public void receiveResults(Object[] results, int totalResults, Object searchToken)
    {
		debugOut("receiveResults(): totalResults=" + totalResults);

    	boolean searchStarted = !(searchToken == entitySearchController);

		if(searchStarted) {
			// this is a new search
			debugOut("receiveResults(): new search");

            thumbnailViewPanel.tvPagePosition.setResultCount(50, true);
            thumbnailViewPanel.tvPagePosition.setPage(1);

			thumbnailViewPanel.getSelectionVector().clearSelection();
		}

    	updateResults(results, totalResults);
	}

	public GroupInformation getGroupInfo()
    {
		return null;
	}

	public void serverContacted(boolean inProgress) {}

	public void findingPage() {}

    public void setResultCounts(int totalCount, int rightPane) {}

	public void setResultProgress(int total) {}

	public void resultLoadComplete() {}

	public void resultLoadFailed() {}

	/**
     * Perform actual search
	 *
	 * @param newPosition    the new position (page) in the search results
	 */
	public void goToPage(int newPosition)
    {
		debugOut("goToPage(): startPage=" + newPosition);

		EntitySearchQuery query =  thumbnailViewPanel.getEntitySearchQuery();
		entitySearchController.setSearchQuery(query);
		entitySearchController.setPage(newPosition, 50);
		entitySearchController.addSearchListener(this);
		entitySearchController.startSearch(
		thumbnailViewPanel.getCollectionBuildingObject());

	}
}
