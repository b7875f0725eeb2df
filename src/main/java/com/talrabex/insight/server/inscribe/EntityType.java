package com.talrabex.insight.server.inscribe;

import com.talrabex.insight.core.catalog.iface.BaseEntityField;
import com.talrabex.insight.core.catalog.iface.BaseEntityType;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.Field;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * A type of MEDE entity in a collection, with its fields.
 */
public class EntityType extends CollectionKeyWrapper implements EntityTypeKey {

    protected int entityTypeID;

    /** The Fields of this type, by field name. */
    protected Hashtable fields = new Hashtable();

    public EntityType(int entityTypeID) {
        this.entityTypeID = entityTypeID;
    }

    /**
     * Makes the server entity type for an entity type of a catalog template,
     * with a Field for each field the catalog type holds directly.
     */
    public static EntityType convertCatalogTemplateEntityType(CollectionKeyWrapper collectionKey,
            BaseEntityType catalogEntityType) {
        EntityType type = new EntityType(catalogEntityType.getID());
        type.setCollectionKey(collectionKey);

        for (Iterator i = catalogEntityType.getEntityFields().iterator(); i.hasNext(); ) {
            BaseEntityField field = (BaseEntityField) i.next();
            type.fields.put(field.getName(), new Field(field.getID(), field.getName(), field.getFieldType()));
        }
        return type;
    }

    public int getEntityTypeID() {
        return entityTypeID;
    }

    /** The field of the given name, or null. */
    public Field getField(String fieldName) {
        return (Field) fields.get(fieldName);
    }
}
