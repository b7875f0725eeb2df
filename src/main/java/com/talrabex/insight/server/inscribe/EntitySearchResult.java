package com.talrabex.insight.server.inscribe;

import com.talrabex.insight.server.CollectionKeyWrapper;

/**
 * One entity found by an EntitySearchQuery.
 */
public class EntitySearchResult extends CollectionKeyWrapper implements EntityKey {

    protected int entityTypeID;
    protected long entityID;

    public EntitySearchResult(int entityTypeID, long entityID) {
        this.entityTypeID = entityTypeID;
        this.entityID = entityID;
    }

    public int getEntityTypeID() {
        return entityTypeID;
    }

    public long getEntityID() {
        return entityID;
    }
}
