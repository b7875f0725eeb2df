package com.talrabex.insight.server.inscribe;

import com.talrabex.insight.server.FieldCriterion;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * A search for entities of one type in a collection.
 */
public class EntitySearchQuery implements Serializable {

    protected Integer uniqueCollectionID;
    protected int entityTypeID;
    protected Vector fieldCriteria = new Vector();

    /** The Fields shown as captions, and the Fields sorted on. */
    protected List captionFields;
    protected List sortFields;

    public void setUniqueCollectionID(Integer uniqueCollectionID) {
        this.uniqueCollectionID = uniqueCollectionID;
    }

    public void setEntityTypeID(int entityTypeID) {
        this.entityTypeID = entityTypeID;
    }

    public void addFieldCriterion(FieldCriterion criterion) {
        fieldCriteria.add(criterion);
    }

    public void setCaptionFields(List captionFields) {
        this.captionFields = captionFields;
    }

    public void setSortFields(List sortFields) {
        this.sortFields = sortFields;
    }
}
