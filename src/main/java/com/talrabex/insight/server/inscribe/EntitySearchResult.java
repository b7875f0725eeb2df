package com.talrabex.insight.server.inscribe;

import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.CollectionKeyWrapper;

import java.io.Serializable;

/**
 * One entity found by an EntitySearchQuery.
 */
public class EntitySearchResult implements EntityKey, Serializable {

    protected int entityTypeID;
    protected long entityID;

    protected String institutionID;
    protected String collectionID;
    protected String vcID;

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

    public String getInstitutionID() { return institutionID; }
    public String getCollectionID() { return collectionID; }
    public String getVCID() { return vcID; }

    public String toKeyString() {
        return CollectionKeyWrapper.toKeyString(this);
    }

    public void setCollectionKey(CollectionKey key) {
        institutionID = key.getInstitutionID();
        collectionID = key.getCollectionID();
        vcID = key.getVCID();
    }
}
