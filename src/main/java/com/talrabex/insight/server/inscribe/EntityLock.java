package com.talrabex.insight.server.inscribe;

import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.CollectionKeyWrapper;

import java.io.Serializable;

/**
 * The MEDE edit lock on an entity, as the server grants it.
 */
public class EntityLock implements CollectionKey, Serializable {

    protected String institutionID;
    protected String collectionID;
    protected String vcID;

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
