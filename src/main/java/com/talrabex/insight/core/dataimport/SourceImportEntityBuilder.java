package com.talrabex.insight.core.dataimport;

import com.talrabex.insight.core.dataimport.model.Field;
import com.talrabex.insight.core.dataimport.model.FieldGroup;
import com.talrabex.insight.core.dataimport.model.Record;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Flattens records into SourceImportEntity objects: one entity for each record
 * and for each of its field groups, with IDs counted from 1 in the order they
 * are added. A group without values and without groups gives no entity.
 */
public class SourceImportEntityBuilder
{
	private long nextEntityID = 1;
	private List entities = new ArrayList();
	private List entitiesWithMedia = new ArrayList();

	public SourceImportEntityBuilder()
	{}

	public void addRecord(Record record)
	{
		SourceImportEntity entity = addGroup(record, record);

		if (entity != null && record.getLinkedMedia() != null)
		{ entitiesWithMedia.add(entity); }
	}

	private SourceImportEntity addGroup(Record record, FieldGroup group)
	{
		if (group.getFields().isEmpty() && group.getGroups().isEmpty())
		{ return null; }

		SourceImportEntity entity = new SourceImportEntity(group.getEntityType(), nextEntityID++, record);
		entities.add(entity);

		for (Iterator i = group.getFields().iterator(); i.hasNext(); )
		{
			Field field = (Field)i.next();
			entity.entityFieldValues.add(new Object[] {field.getEntityField(), field.getValue()});
		}

		for (Iterator i = group.getGroups().iterator(); i.hasNext(); )
		{
			SourceImportEntity related = addGroup(record, (FieldGroup)i.next());
			if (related != null)
			{ entity.relatedSourceEntities.add(related); }
		}

		return entity;
	}

	/**
	 * Returns a new List of all the entities (of records and field groups).
	 *
	 * @param excludedEntityIds IDs (Long) of entities to leave out, or null
	 */
	public List getSourceImportEntities(Set excludedEntityIds)
	{
		List result = new ArrayList();

		for (Iterator i = entities.iterator(); i.hasNext(); )
		{
			SourceImportEntity entity = (SourceImportEntity)i.next();
			if (excludedEntityIds == null || !excludedEntityIds.contains(Long.valueOf(entity.getEntityID())))
			{ result.add(entity); }
		}

		return result;
	}

	/** The entities of the records that have linked media */
	public List getEntitiesWithMedia()
	{ return entitiesWithMedia; }
}
