package com.talrabex.insight.server.inscribe;

import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.Field;

import java.util.Vector;

/**
 * A MEDE entity record: its type and ID, field values and related entities.
 */
public class Entity extends CollectionKeyWrapper implements EntityKey {

    protected int entityTypeID;
    protected long entityID;
    protected EntityType entityType;

    /** Field value pairs, Object[] {Field, String}; a field may repeat. */
    protected Vector fieldValues = new Vector();
    protected Vector relatedEntities = new Vector();

    /** The parent this entity was reached from, and all its parents. */
    protected Entity parentEntity;
    protected Vector parentEntities = new Vector();

    public Entity(int entityTypeID, long entityID) {
        this.entityTypeID = entityTypeID;
        this.entityID = entityID;
    }

    public int getEntityTypeID() {
        return entityTypeID;
    }

    public long getEntityID() {
        return entityID;
    }

    public void setEntityType(EntityType entityType) {
        this.entityType = entityType;
    }

    public void setCollectionKey(String institutionID, String collectionID, String vcID) {
        this.institutionID = institutionID;
        this.collectionID = collectionID;
        this.vcID = vcID;
    }

    public void addFieldValue(Field field, String value) {
        fieldValues.add(new Object[] {field, value});
    }

    public void addRelatedEntity(Entity related) {
        relatedEntities.add(related);
    }

    /** The related entities, a Vector of Entity. */
    public Vector getRelatedEntities() {
        return relatedEntities;
    }

    /** Puts newEntity in the place of the related entity oldEntity. */
    public void replaceEntity(Entity oldEntity, Entity newEntity) {
        int index = relatedEntities.indexOf(oldEntity);
        if (index != -1) relatedEntities.set(index, newEntity);
    }

    public void setParentEntity(Entity parent) {
        this.parentEntity = parent;
    }

    public void removeAllParentEntities() {
        parentEntities.clear();
    }
}
