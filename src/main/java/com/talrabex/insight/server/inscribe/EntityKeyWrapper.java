package com.talrabex.insight.server.inscribe;

import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.CollectionKeyWrapper;

/**
 * A plain EntityKey, so that only the key of an entity crosses the wire.
 */
public class EntityKeyWrapper extends CollectionKeyWrapper implements EntityKey {

    protected int entityTypeID;
    protected long entityID;

    public EntityKeyWrapper(int entityTypeID, long entityID) {
        this(entityTypeID, entityID, null);
    }

    /** A key for the entity in the collection of the given key (may be null). */
    public EntityKeyWrapper(int entityTypeID, long entityID, CollectionKey collectionKey) {
        super(null, null, null);
        this.entityTypeID = entityTypeID;
        this.entityID = entityID;
        setCollectionKey(collectionKey);
    }

    public int getEntityTypeID() {
        return entityTypeID;
    }

    public long getEntityID() {
        return entityID;
    }
}
