package com.talrabex.insight.server.inscribe;

import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.CollectionKeyWrapper;

import java.io.Serializable;

/**
 * One media file found by a MediaSearchQuery.
 */
public class MediaSearchResult implements CollectionKey, Serializable {

    protected long mediaID;

    protected String institutionID;
    protected String collectionID;
    protected String vcID;

    public MediaSearchResult(long mediaID) {
        this.mediaID = mediaID;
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
