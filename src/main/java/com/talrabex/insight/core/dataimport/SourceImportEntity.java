package com.talrabex.insight.core.dataimport;

import com.talrabex.insight.core.catalog.iface.BaseEntityType;
import com.talrabex.insight.core.dataimport.model.Record;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * One entity to import: an instance of a template entity type with an ID,
 * its field values and the entities of its child field groups.
 * Made by SourceImportEntityBuilder.
 */
public class SourceImportEntity
{
	private BaseEntityType entityType;
	private long entityID;
	private Record record;
	private boolean failedMediaProcessing = false;

	List entityFieldValues = new ArrayList();
	List relatedSourceEntities = new ArrayList();

	SourceImportEntity(BaseEntityType entityType, long entityID, Record record)
	{
		this.entityType = entityType;
		this.entityID = entityID;
		this.record = record;
	}

	public BaseEntityType getEntityType()
	{ return entityType; }

	public long getEntityID()
	{ return entityID; }

	/** The field values, a List of Object[] {IEntityField, String} */
	public List getEntityFieldValues()
	{ return entityFieldValues; }

	/** The entities of the child field groups, a List of SourceImportEntity */
	public List getRelatedSourceEntities()
	{ return relatedSourceEntities; }

	/** The record this entity was made from */
	public Record getRecord()
	{ return record; }

	public boolean isFailedMediaProcessing()
	{ return failedMediaProcessing; }

	/**
	 * Marks this entity and, through the related entities, all below it as
	 * failed in media processing.
	 *
	 * @return the IDs (Long) of the marked entities
	 */
	public Collection setFailedMediaProcessing()
	{
		List ids = new ArrayList();

		failedMediaProcessing = true;
		ids.add(Long.valueOf(entityID));

		for (Iterator i = relatedSourceEntities.iterator(); i.hasNext(); )
		{ ids.addAll(((SourceImportEntity)i.next()).setFailedMediaProcessing()); }

		return ids;
	}
}
