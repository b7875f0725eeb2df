package com.talrabex.insight.client;

import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.GroupInformation;
import com.talrabex.insight.server.ResultsControllerInterface;
import com.talrabex.insight.server.ResultsProgressListener;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;
import com.talrabex.insight.server.inscribe.EntitySearchQuery;
import com.talrabex.insight.server.inscribe.EntitySearchResult;
import com.talrabex.insight.server.inscribe.MedeSmartClient;

import java.util.List;
import java.util.Vector;

/**
 * <p>
 * EntitySearchController is a controller class for managing searches for entities.
 */
public class EntitySearchController implements ResultsProgressListener, ResultsControllerInterface, Cloneable
{
	/** The default length in entities for a page of results. */
	public static final int PAGE_SIZE = 50;

	/** The search criteria used to generate the results. */
	protected EntitySearchQuery searchQuery;

	/** The index of the first record. */
	protected int start;

	/** The number of records requested. */
	protected int length;

	public static void debugOut(String s)
	{
		debugOut(s, 2);
	}


	public static void debugOut(String s, int level)
	{
		Debug.debugOut("EntitySearchController: " + s, level);
	}

	public EntitySearchController()
	{
		this.searchQuery = null;
		this.start = 0;
		this.length = 0;
	}

	public EntitySearchController(EntitySearchController esc)
	{
		this.searchQuery = esc.getSearchQuery();
		this.start = esc.getPageStart();
		this.length = esc.getPageLength();
		this.totalResults = esc.getTotalRecordCount();
		this.results = esc.getResults();
	}

	/** The total number of records available on the server. */
	protected int totalResults = 0;

	/** The entity results. */
	protected Object[] results = null;

	/** EntitySearch progress listener array. */
	protected List rpListeners = new Vector(0);

	/** EntitySearch listener array. */
	protected List sListeners = new Vector(0);

	/** EntitySearch smart client. */
	protected MedeSmartClient msc = null;

	/** EntitySearch thread. */
	protected Thread searchThread = null;

	/** Flag indicating whether this search controller is currently searching or not. */
	protected boolean searching = false;

	/** Whether or not to retrieve the associated media files for entities. */
	protected boolean includeMediaFiles = true;

	/** Whether or not to retrieve entity IDs only. */
	protected boolean entityIDsOnly = false;

	public void setIncludeMediaFiles(boolean b)
	{
		includeMediaFiles = b;
	}

	public void setEntityIDsOnly(boolean b)
	{
		entityIDsOnly = b;
	}


	public boolean isSearching()
	{
		return searching;
	}

	/**
	 * Start the search, first defining the search query with setSearchQuery().
	 */
	public void startSearch(final CollectionBuildingObject cbo)
	{
		stopSearch();

		if(searchThread != null && searchThread.isAlive())
		{
			if(searchThread != null && searchThread.isAlive())
				searchThread.interrupt();
		}

		searchThread = null;
		results = null;
		totalResults = 0;

		if(searchQuery == null)
		{
			debugOut("in startSearch(): searchQuery not defined.");

			return;
		}

		searching = true;

		searchThread = new Thread()
		{
			public void run()
			{
				notifySearchStarted();

				MedeSmartClient tempMsc = new MedeSmartClient(cbo.getTCI());

				msc = tempMsc;

				EntitySearchResult[] esrs = tempMsc.getEntitySearchResults(searchQuery, start, length, includeMediaFiles, entityIDsOnly, EntitySearchController.this, EntitySearchController.this);

				int totalRecords = tempMsc.getRecordCount();

				tempMsc.closeConnections();

				receiveSearchResults(esrs, totalRecords, this);
			}
		};

		searchThread.start();
	}

	/**
	 * Stop the search.
	 */
	public void stopSearch()
	{
		if(msc != null)
			msc.stopRetrieval();

		searching = false;
	}

	protected void notifySearchStarted()
	{
		for(int index = 0; sListeners != null && index < sListeners.size(); index++)
		{
			((SearchListener)sListeners.get(index)).searchStarted(this);
		}
	}


	protected void notifySearchFinsihed()
	{
		for(int index = 0; sListeners != null && index < sListeners.size(); index++)
		{
			((SearchListener)sListeners.get(index)).searchFinished(this);
		}
	}


	protected void notifyResults()
	{
		for(int index = 0; sListeners != null && index < sListeners.size(); index++)
		{
			((SearchListener)sListeners.get(index)).receiveResults(results, totalResults, this);
		}
	}

	/**
	 * Receive the search results from the searching thread and notify the listeners.
	 */
	protected void receiveSearchResults(Object[] resultsPage, int totalResults, Thread t)
	{
		if(searchThread == t)
		{
			searching = false;

			this.results = resultsPage;
			this.totalResults = totalResults;

			if(resultsPage != null)
				setResultProgress(resultsPage.length);

			notifySearchFinsihed();
			notifyResults();
		}
	}

	/**
	 * Add a progress listener to this controller.
	 */
	public void addResultsProgressListener(ResultsProgressListener listener)
	{
		if(listener != null && !rpListeners.contains(listener))
			rpListeners.add(listener);
	}


	/**
	 * Add a search listener to this controller.
	 */
	public void addSearchListener(SearchListener listener)
	{
		if(listener != null && !sListeners.contains(listener))
			sListeners.add(listener);
	}

	/**
	 * Remove a progress listener from this controller.
	 */
	public void removeResultsProgressListener(ResultsProgressListener listener)
	{
		if(listener != null)
			rpListeners.remove(listener);
	}

	/**
	 * Remove a search listener from this controller.
	 */
	public void removeSearchListener(SearchListener listener)
	{
		if(listener != null)
			sListeners.remove(listener);
	}

	/**
	 * Clear all of the progress listeners.
	 */
	public void clearResultsProgressListeners()
	{
		rpListeners.clear();
	}


	/**
	 * Clear all of the search listeners.
	 */
	public void clearSearchListeners()
	{
		sListeners.clear();
	}

	/**
	 * Set the search query.
	 */
	public EntitySearchQuery setSearchQuery(EntitySearchQuery esq)
	{
		this.searchQuery = esq;

		return searchQuery;
	}


	/**
	 * Set the next result page window.
	 */
	public void setPage(int start, int length)
	{
		this.start = start;
		this.length = length;
	}


	/** Return the search critera. */
	public EntitySearchQuery getSearchQuery()
	{
		return searchQuery;
	}

	/** Return the start for the current search window. */
	public int getPageStart()
	{
		return start;
	}

	/** Return the length for the current search window. */
	public int getPageLength()
	{
		return length;
	}

	/** The the total record count (from the server). */
	public int getTotalRecordCount()
	{
		return totalResults;
	}

    /** Returns the results array of actual Entity Objects, may be null */
    public Object[] getResults()
    {
        return results;
    }

	public MedeSmartClient getMsc()
	{
		return msc;
	}

	/**
	 * No group information is available for entity searches.
	 */
	public GroupInformation getGroupInfo()
	{
		return null;
	}


	/**
	 * Does nothing.
	 */
	public void allResultsGathered()
	{
	}


	/**
	 * Forward messages from the searching thread to the result progress listeners.
	 */
	public void serverContacted(boolean status)
	{
		for(int index = 0; rpListeners != null && index < rpListeners.size(); index++)
		{
			((ResultsProgressListener)rpListeners.get(index)).serverContacted(status);
		}
	}


	/**
	 * Forward messages from the searching thread to the result progress listeners.
	 */
	public void findingPage()
	{
		for(int index = 0; rpListeners != null && index < rpListeners.size(); index++)
		{
			((ResultsProgressListener)rpListeners.get(index)).findingPage();
		}
	}


	/**
	 * Forward messages from the searching thread to the result progress listeners.
	 */
	public void setResultCounts(int start, int length)
	{
		for(int index = 0; rpListeners != null && index < rpListeners.size(); index++)
		{
			((ResultsProgressListener)rpListeners.get(index)).setResultCounts(start, length);
		}
	}


	/**
	 * Forward messages from the searching thread to the result progress listeners.
	 */
	public void setResultProgress(int count)
	{
		for(int index = 0; rpListeners != null && index < rpListeners.size(); index++)
		{
			((ResultsProgressListener)rpListeners.get(index)).setResultProgress(count);
		}
	}


	/**
	 * Forward messages from the searching thread to the result progress listeners.
	 */
	public void resultLoadComplete()
	{
		for(int index = 0; rpListeners != null && index < rpListeners.size(); index++)
		{
			((ResultsProgressListener)rpListeners.get(index)).resultLoadComplete();
		}
	}


	/**
	 * Forward messages from the searching thread to the result progress listeners.
	 */
	public void resultLoadFailed()
	{
		for(int index = 0; rpListeners != null && index < rpListeners.size(); index++)
		{
			((ResultsProgressListener)rpListeners.get(index)).resultLoadFailed();
		}
	}

}
