package com.talrabex.insight.server.inscribe;

import com.talrabex.insight.server.CollectionConnection;
import com.talrabex.insight.server.CriterionValue;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.Field;
import com.talrabex.insight.server.InsightRequest;
import com.talrabex.insight.server.InsightServicerCommands;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.server.ResultsProgressListener;
import com.talrabex.insight.server.ThreadedGetter;
import com.talrabex.insight.server.UniqueListResultCollector;

import java.io.IOException;

import java.util.List;

/**
 * Gets the distinct values of a field of an entity type in one collection (a List of
 * CriterionValue) and hands them to the collector, which keeps those that match the starting
 * string and minimum length it was given. The progress listener may be null.
 */
public class EntityUniqueListGetter extends ThreadedGetter {

    protected int entityTypeID;
    protected Field field;
    protected UniqueListResultCollector ulrc;

    /** The collector applies startsWithID, startsWith and minLength; the client is not needed here. */
    public EntityUniqueListGetter(int entityTypeID, Field field, int startsWithID, String startsWith,
            int minLength, UniqueListResultCollector ulrc, ResultsProgressListener rpl,
            CollectionConnection cc, MedeSmartClient client) {
        this.entityTypeID = entityTypeID;
        this.field = field;
        this.ulrc = ulrc;
        this.rpl = rpl;
        this.cc = cc;
        ulrc.addClient();
    }

    public void run() {
        try {
            if (rpl != null) rpl.serverContacted(true);

            InsightRequest request = InsightRequest.newRequest(InsightServicerCommands.GET_ENTITY_UNIQUE_LIST,
                cc.tci, cc.getLocalAddress());
            request.addIntegerParam("ENTITY_TYPE_ID", entityTypeID);
            request.addIntegerParam("FIELD_ID", field.fieldID);

            cc.oos.writeObject(request);
            cc.oos.flush();

            if (waitWhileKeepAlive(1) <= 0) throw new IOException("no reply from the server");

            List values = (List) cc.ois.readObject();
            if (rpl != null) rpl.setResultCounts(values.size(), values.size());
            for (int i = 0; i < values.size(); i++) {
                ulrc.addResult((CriterionValue) values.get(i));
            }
            if (rpl != null) rpl.resultLoadComplete();
        }
        catch (Exception e) {
            Debug.debugOut("EntityUniqueListGetter: Exception in run():\n" + InsightUtilities.getStackTrace(e), 2);
            if (rpl != null) {
                rpl.serverContacted(false);
                rpl.resultLoadFailed();
            }
        }
        ulrc.removeClient();
    }
}
