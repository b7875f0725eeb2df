/*
 * Accumulates entity search results in the order getters add them and hands them back as an array;
 * getters register through the inherited addClient and removeClient.
 */
package com.talrabex.insight.server.inscribe;

import com.talrabex.insight.server.ResultCollector;

import java.util.Vector;

/**
 * Collects the results of an entity search from its EntitySearchResultGetters.
 */
public class EntitySearchResultCollector extends ResultCollector {

    protected Vector results = new Vector();

    public void addResult(EntitySearchResult result) {
        results.add(result);
    }

    public EntitySearchResult[] getResults() {
        // Builds a new array on each call, so results added later are not in it.
        return (EntitySearchResult[]) results.toArray(new EntitySearchResult[results.size()]);
    }
}
