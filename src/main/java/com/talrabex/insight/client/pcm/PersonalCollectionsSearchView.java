package com.talrabex.insight.client.pcm;

import com.talrabex.insight.client.EntitySearchController;
import com.talrabex.insight.client.MedeResources;
import com.talrabex.insight.client.SearchListener;
import com.talrabex.insight.client.collectionmanagement.CollectionBuildingManager;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.FieldCriterion;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;
import com.talrabex.insight.server.inscribe.EntitySearchQuery;
import com.talrabex.insight.server.inscribe.EntityType;
import com.talrabex.insight.server.inscribe.MedeSmartClient;

import java.util.List;
import java.util.Vector;

/**
 * <p>Title: PersonalCollectionsSearchView </p>
 * <p>Description: PersonalCollectionsSearchView is a container of the search logic
 * for personal collections.
 * </p>
 */
public class PersonalCollectionsSearchView implements SearchListener
{
	// debug
	//=====================================================
    /**
     * Prints out a debug message with a debug level of 2.
     *
     * @param msg The debug message to print
     */
    //=====================================================
    public static void debugOut(String msg)
    {
        // The default debug level is 2.
        debugOut(msg, 2);
    }

    //=====================================================
    /**
     * Prints out a debug message at the given debug level.
     *
     * @param msg The debug message to print
     * @param debugLevel The level of debug output of this message.
     */
    //=====================================================
    public static void debugOut(String msg, int debugLevel)
    {
        Debug.debugOut("PersonalCollectionsSearchView: " + msg, debugLevel);
    }

    protected CollectionParameters params = null;
    protected EntityType entityType = null;


    // Model objects
    protected EntitySearchQuery entitySearchQuery = null;

    // Child components
    public EntitySearchController entitySearchController;

    /**
     * True when the current query is the no-criteria query built by rerunSearch or
     * executeFindAllSearch.
     */
    protected boolean findAllQuery = false;

    public PersonalCollectionsSearchView(CollectionParameters params)
    {
        this.params = params;
        entitySearchController = new EntitySearchController();
        entitySearchController.addSearchListener(this);

        try
        {
            entityType = params.getCollectionBuildingManager()
                    .getPersonalCollectionEntityType(params.getCollectionBuildingObject());
        }
        catch (Exception e)
        {
            // the entity type is looked up again when a query is built
        }
    }


    // rerunSearch -------------------------------------------------------------
    public void rerunSearch()
    {
        // The first run has no query yet, so it searches with no criteria.
        if (entitySearchQuery == null)
        {
            entitySearchQuery =
                buildEntitySearchQuery(null);

            findAllQuery = true;
        }
        else
        {
            // Later runs keep the existing criteria but refresh caption and sort fields, which may
            // have changed in the building object since the query was built.
            List thumbFields = params.getCollectionBuildingObject().getThumbnailFields();
            List sortFields = params.getCollectionBuildingObject().getSortFields();
            entitySearchQuery.setCaptionFields(
                params.getCollectionBuildingManager().getFields(entityType, thumbFields));
            entitySearchQuery.setSortFields(
                params.getCollectionBuildingManager().getFields(entityType, sortFields));
        }
        // If no query could be built, executeSearch stores null in params and returns without
        // searching.
        executeSearch(findAllQuery, entitySearchQuery);
    }


    // setRecordsFoundLabel ----------------------------------------------------

    public void setRecordsFoundLabel(String foundString)
    {

    }


    // getAllEntityKeys --------------------------------------------------------

    public void getAllEntityKeys(EntitySearchQuery eSQuery)
    {
        MedeSmartClient client = null;
        try
        {
            // On failure, the list of all entity keys in params is left unchanged.
            client = params.getCollectionBuildingManager().getMedeSmartClient(params.getCollectionBuildingObject());
        }
        catch (Exception e)
        {
            debugOut("Failed getting smart client\n" + InsightUtilities.getStackTrace(e));
            return;
        }

        Vector allEntityKeys = client.getAllEntityKeys(eSQuery, false);
        // The client is used for this single fetch, so its connections are closed right after.
        client.closeConnections();

        // This holds the key of every match, not just the displayed page.
        params.setAllSearchEntities(allEntityKeys);
    }



	// =========================================================================
	// Implementations for SearchListener methods
	// =========================================================================

	/**
	 * Called when a search has started.
	 * @param searchSource This is the instance of the search that
	 * fired this event.
	 */

	public void searchStarted(Object searchSource)
	{
        debugOut("Searching ...");
	}

    /** Called when the search is done but its results still need to be assembled. */
	public void searchFinished(Object searchSource)
	{
	    debugOut("SEARCH VIEW assemble results");
	}



	/**
	 * Called when the result set is first received
	 * @param results is an array of key fields for the selected table
	 * @param recordsFound The total number of results found. This
	 * number may be different from the size of the results[] array as
	 * a result of pagination effects.
	 */
	public void receiveResults(Object[] results, int recordsFound, Object searchSource)
	{
	    debugOut("SEARCH VIEW received results, doing all entity keys");

	    // results holds only one page and recordsFound may be larger, so every matching key is
	    // fetched separately.
	    getAllEntityKeys(entitySearchQuery);

	    // The singular label is used only when exactly one record was found.
	    String label = (recordsFound == 1 ? MedeResources.SEARCH_TAB_SEARCH_RECORDS_FOUND_LABEL :
	    		MedeResources.SEARCH_TAB_SEARCH_RECORDS_FOUND_LABEL_PL);
	    debugOut(recordsFound + " " + label);

		// The previous selection refers to the old result set, so it is cleared.
		if(params.getSelectedEntityList() != null)
			params.getSelectedEntityList().clearSelection();
	}


	public void setEntitySearchQuery(EntitySearchQuery query)
	{
		debugOut("search view setting entity search query");
		entitySearchQuery = query;
	}


	protected void flashMessages(String[] messageArray)
    {
    }

    protected void stopFlashingMessages()
    {
    }

    /**
     * Invokes a search instance with the query to be used in order to
     * grab the search results.
     * @param query A query object to build the query from
     */
    public void executeSearch(boolean findAllType, EntitySearchQuery query)
    {
		this.entitySearchQuery = query;
		this.findAllQuery = findAllType;

        // params is updated even with a null query, so it never keeps an older query.
        params.setEntitySearchQuery(entitySearchQuery);

        // Make sure a valid query exists before trying to execute the query
		if (entitySearchQuery == null)
		{
			return;
		}

		// Set the query fo rthe chosen search critera
		entitySearchController.setSearchQuery(entitySearchQuery);

		/* Make sure the search starts from the beginning.  This specifies
		   to the searchController to:
		   1) Return 50 results.
		   2) Start with the first result.
		*/
		entitySearchController.setPage(0, 50);

		// Register this view with the searchController
		entitySearchController.addSearchListener(this);

		// Start the search
		entitySearchController.startSearch(params.getCollectionBuildingObject());
    }



    /**
     * Attempts to invoke a new search instance to find all items for this
     * particular search criteria type.
     **/
    public void executeFindAllSearch()
    {
        // Any criteria are discarded and a query with none is built.
        this.entitySearchQuery = buildEntitySearchQuery(null);

        executeSearch(true, this.entitySearchQuery);
    }

	/**
	 * Converts the given criteria into an EntitySearchQuery object.
	 * @return An EntitySearchQuery object populated from the criteria,
	 * or null if the entity type could not be found.
	 */

    public EntitySearchQuery buildEntitySearchQuery(Vector criteria)
    {

		EntitySearchQuery query = new EntitySearchQuery();


		query.setUniqueCollectionID(
			params.getCollectionBuildingObject().getUniqueCollectionID());

		// iterate through criteria to flesh out the search query
		if (criteria != null && criteria.size() > 0)
        {
			// Entries that are not FieldCriterion are skipped. Null or empty criteria give a query
			// without field criteria, the same one executeFindAllSearch uses.
			for (int criteriaLoop = 0;criteriaLoop < criteria.size();criteriaLoop++)
			{
				if (criteria.get(criteriaLoop) instanceof FieldCriterion)
				{
					query.addFieldCriterion((FieldCriterion) criteria.get(criteriaLoop));
				}
			}
		}

        // The entity type is looked up here when the constructor could not get it; a failure is
        // only logged.
        if(entityType == null) {
            CollectionBuildingObject cbo = params.getCollectionBuildingObject();
            CollectionBuildingManager cbm = params.getCollectionBuildingManager();
            try
            {
                entityType = cbm.getPersonalCollectionEntityType(cbo);
            }
            catch (Exception e)
            {
                debugOut("Failed getting entityType\n" + InsightUtilities.getStackTrace(e));
            }
        }

        // Without an entity type no query is built, and callers get null.
        if(entityType == null)
            return null;

		query.setEntityTypeID(entityType.getEntityTypeID());

		List thumbFields = params.getCollectionBuildingObject().getThumbnailFields();
		List sortFields = params.getCollectionBuildingObject().getSortFields();

        // Caption and sort field names from the building object are resolved against the entity
        // type.
        query.setCaptionFields(params.getCollectionBuildingManager().getFields(entityType, thumbFields));
        query.setSortFields(params.getCollectionBuildingManager().getFields(entityType, sortFields));

		return query;
    }

	// Convenience methods
	// =========================================================================

	/**
	 * Returns the collection parameters object that this search view is associated with so
	 * that other objects have access to it.
	 */

	public CollectionParameters getCollectionParameters() {
		return params;
	}

}
