package com.talrabex.insight.server.inscribe;

import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.ImageFile;

/**
 * One entity found by an EntitySearchQuery: with its values of the query's caption fields
 * and the thumbnail image of its media, where the server gives them.
 */
public class EntitySearchResult extends CollectionKeyWrapper implements EntityKey {

    protected int entityTypeID;
    protected long entityID;
    protected String[] captions = new String[0];
    protected ImageFile thumbnail;

    public EntitySearchResult(int entityTypeID, long entityID) {
        this.entityTypeID = entityTypeID;
        this.entityID = entityID;
    }

    public EntitySearchResult(int entityTypeID, long entityID, String[] captions, ImageFile thumbnail) {
        this(entityTypeID, entityID);
        this.captions = captions;
        this.thumbnail = thumbnail;
    }

    public String[] getCaptions() {
        return captions;
    }

    /** The thumbnail image of the entity's media, null if it has none. */
    public ImageFile getThumbnail() {
        return thumbnail;
    }

    public int getEntityTypeID() {
        return entityTypeID;
    }

    public long getEntityID() {
        return entityID;
    }
}
