package com.talrabex.insight.server.inscribe;

import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.CollectionKeyWrapper;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A set of changes to an entity and its dependents, saved or approved as one.
 */
public class EntityChangeList implements CollectionKey, Serializable {

    protected List entities;
    protected int userID;

    /** Old entity ID to the ID the server gave the entity on saving. */
    protected Map entityIDChanges;

    protected String institutionID;
    protected String collectionID;
    protected String vcID;

    public EntityChangeList(List entities) {
        this.entities = entities;
    }

    public List getEntities() {
        return entities;
    }

    public void setEntities(List entities) {
        this.entities = entities;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setEntityIDChanges(Map entityIDChanges) {
        this.entityIDChanges = entityIDChanges;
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
