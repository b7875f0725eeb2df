package com.talrabex.insight.server.inscribe;

import com.talrabex.insight.server.CollectionKeyWrapper;

import java.util.List;
import java.util.Map;

/**
 * A set of changes to an entity and its dependents, saved or approved as one.
 */
public class EntityChangeList extends CollectionKeyWrapper {

    protected List entities;
    protected int userID;

    /** Old entity ID to the ID the server gave the entity on saving. */
    protected Map entityIDChanges;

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
}
