/*
 * Sends one entity search request over a collection connection and reads back one page of results.
 * Each result is stamped with the connection's collection key before it goes to the shared
 * collector. The constructor registers with the collector, and run() deregisters after its try
 * block whether or not the search failed, so the collector can count the getters still pending.
 */
package com.talrabex.insight.server.inscribe;

import com.talrabex.insight.server.CollectionConnection;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightRequest;
import com.talrabex.insight.server.InsightServicerCommands;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.server.ResultsProgressListener;
import com.talrabex.insight.server.ThreadedGetter;

import java.io.IOException;

/**
 * Runs an entity search on one collection and hands the page of results to the collector. The
 * reply is the number of entities found, the number of results sent, then the results; reading
 * stops when the client's retrieval is stopped. The progress listener may be null.
 */
public class EntitySearchResultGetter extends ThreadedGetter {

    protected EntitySearchQuery query;
    protected int offset;
    protected int maxRecords;
    protected boolean keysOnly;
    protected boolean topLevelOnly;
    protected EntitySearchResultCollector esrc;
    protected MedeSmartClient client;

    public EntitySearchResultGetter(EntitySearchQuery query, int offset, int maxRecords, boolean keysOnly,
            boolean topLevelOnly, EntitySearchResultCollector esrc, ResultsProgressListener rpl,
            CollectionConnection cc, MedeSmartClient client) {
        this.query = query;
        this.offset = offset;
        this.maxRecords = maxRecords;
        this.keysOnly = keysOnly;
        this.topLevelOnly = topLevelOnly;
        this.esrc = esrc;
        this.rpl = rpl;
        this.cc = cc;
        this.client = client;
        // Counts this getter as pending from construction on; the removeClient at the end of run()
        // balances it.
        esrc.addClient();
    }

    public void run() {
        try {
            if (rpl != null) rpl.serverContacted(true);

            InsightRequest request = InsightRequest.newRequest(InsightServicerCommands.GET_ENTITY_SEARCH_RESULTS,
                cc.tci, cc.getLocalAddress());
            request.addObjectParam("ENTITY_SEARCH_QUERY", query);
            request.addIntegerParam("START", offset);
            request.addIntegerParam("LENGTH", maxRecords);
            request.addBooleanParam("ENTITY_IDS_ONLY_FLAG", keysOnly);
            request.addBooleanParam("TOP_LEVEL_ONLY_FLAG", topLevelOnly);
            // The profile and user collection come from the connection's key, not from the query.
            request.addIntegerParam("PROFILE_ID", cc.tci.getProfileID());
            request.addIntegerParam("USER_COLLECTION", cc.tci.getUserCollection());

            cc.oos.writeObject(request);
            cc.oos.flush();

            // A non-positive return is taken as no reply and sent to the catch below as an
            // IOException.
            if (waitWhileKeepAlive(1) <= 0) throw new IOException("no reply from the server");

            // The reply must be read in the order it was sent: total matches, then the page count,
            // then that many objects. For example, 240 found with 20 sent for a page starting at
            // offset 40 gives totalRecords 240 and count 20.
            cc.totalRecords = cc.ois.readInt();
            int count = cc.ois.readInt();
            if (rpl != null) rpl.setResultCounts(cc.totalRecords, count);

            // Stops early once the client stops retrieval; results already added stay in the
            // collector, and the rest of the page is not read.
            for (int i = 0; i < count && client.continueThumbRetrieval(); i++) {
                if (rpl != null) rpl.setResultProgress(i);
                EntitySearchResult result = (EntitySearchResult) cc.ois.readObject();
                // Keeps results from the getters of several collections distinguishable within the
                // one collector.
                result.setCollectionKey(cc.tci);
                esrc.addResult(result);
            }
            if (rpl != null) rpl.resultLoadComplete();
        }
        catch (Exception e) {
            // Any failure, including the no-reply IOException, is logged at level 2 and reported
            // to the listener as lost contact and a failed load; results added before it remain.
            Debug.debugOut("EntitySearchResultGetter: Exception in run():\n" + InsightUtilities.getStackTrace(e), 2);
            if (rpl != null) {
                rpl.serverContacted(false);
                rpl.resultLoadFailed();
            }
        }
        // Outside the try, so it runs after success and after any caught failure.
        esrc.removeClient();
    }
}
