package com.talrabex.insight.server.xml;

import com.talrabex.insight.core.catalog.iface.IEntityField;
import com.talrabex.insight.core.catalog.iface.ITemplate;
import com.talrabex.insight.core.dataimport.SourceImportEntity;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.Field;
import com.talrabex.insight.server.inscribe.Entity;
import com.talrabex.insight.server.inscribe.EntityType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Class <code>DataImportEntityBuilder</code> is responsible for turning a
 * List of SourceImportEntity objects and their related source entities into
 * the corresponding List of Entity objects for insertion, with EntityType,
 * Field, and Field Value objects set.
 *
 */
public class DataImportEntityBuilder {
	
	

	/**
	 * Creates Source Entities for Insert or Update into the database from the
	 * supplied SourceImportEntity objects, with Field and Field Value objects set.
	 *
	 * @pre entitiesToAdd != null
	 * @param entitiesToAdd <code>List</code> of SourceImportEntity objects;
	 *		consumed entries are removed from it
	 * @param catalogTemplate Collection's <code>ITemplate</code> object
	 * @pre collectionKey != null
	 * @param collectionKey CollectionKeyWrapper set on the built entities
	 * @param deleteChildRels Whether existing relationships where this entity
	 *		was the child should be deleted
	 *
	 * @returns <code>List</code> of <code>Entity</code> objects for insertion
	 * @throws XMLManagerException if the list is empty or there's a failure trying to create Field objects
	 */
	public static List buildEntities(List entitiesToAdd, ITemplate catalogTemplate, CollectionKeyWrapper collectionKey, boolean deleteChildRels) throws XMLManagerException {
		// Keyed by Long entity ID, so an ID met both as a source and as a related entity maps to a
		// single Entity. The TreeMap also returns the entities in ascending ID order.
		Map addedEntityMap = new TreeMap();
		Map entityTypeMap = new HashMap();
		Map fieldMap = new HashMap();

		// An empty input is an error, not an empty result.
		if (entitiesToAdd.size() <= 0) {
			throw new XMLManagerException(XMLManagerException.XML_IMPORT_NO_ENTITIES_ERROR);
		}

		//build the entities for each source entity
		for (Iterator itrSrcEntity = entitiesToAdd.iterator(); itrSrcEntity.hasNext(); ) {
			SourceImportEntity srcEntity = (SourceImportEntity)itrSrcEntity.next();
			// Each entry is removed from the caller's list as it is consumed. If a later entry
			// throws, the list keeps only the entries not yet reached.
			itrSrcEntity.remove();

			//get the entity type, using a Map to cache types for reuse
			EntityType type = (EntityType)entityTypeMap.get(srcEntity.getEntityType());
			if (type == null) {
				type = EntityType.convertCatalogTemplateEntityType(collectionKey, srcEntity.getEntityType());
				entityTypeMap.put(srcEntity.getEntityType(), type);
			}

			//get the entity from the map, create it if it doesn't exist in the map
			Long entityID = new Long(srcEntity.getEntityID());
			Entity entity = (Entity)addedEntityMap.get(entityID);
			if (entity == null) {
				// Runs only if the ID was not already created as a related entity of an earlier
				// source. Otherwise the earlier Entity and its type are reused.
				entity = new Entity(type.getEntityTypeID(), srcEntity.getEntityID());
				entity.setEntityType(type);
				entity.setCollectionKey(collectionKey);

				addedEntityMap.put(entityID, entity);
			}

			//loop through the related entities
			for (Iterator itrSrcRelated = srcEntity.getRelatedSourceEntities().iterator(); itrSrcRelated.hasNext(); ) {
				SourceImportEntity srcRelated = (SourceImportEntity)itrSrcRelated.next();

				//get related entity from the map, create it if it doesn't exist
				Long relatedEntityID = new Long(srcRelated.getEntityID());
				Entity related = (Entity)addedEntityMap.get(relatedEntityID);
				if (related == null) {
					EntityType relatedType = (EntityType)entityTypeMap.get(srcRelated.getEntityType());

					if (relatedType == null) {
						relatedType = EntityType.convertCatalogTemplateEntityType(collectionKey, srcRelated.getEntityType());
						entityTypeMap.put(srcRelated.getEntityType(), relatedType);
					}

					related = new Entity(relatedType.getEntityTypeID(), srcRelated.getEntityID());
					related.setEntityType(relatedType);
					related.setCollectionKey(collectionKey);

					addedEntityMap.put(relatedEntityID, related);
				}

				//add the related entity
				entity.addRelatedEntity(related);

				//if specified, null out the related entity's parent info
				if (deleteChildRels) {
					// Runs every time the entity is met as related, even if it was created as a
					// source entity.
					related.setParentEntity(null);
					related.removeAllParentEntities();
				}
			}

			//loop through the field value pairs
			for (Iterator itrSrcFieldValue = srcEntity.getEntityFieldValues().iterator(); itrSrcFieldValue.hasNext(); ) {
				Object[] fieldValuePair = (Object[])itrSrcFieldValue.next();

				//get the Insight Field object, cache it if it doesn't exist
				String fieldName = ((IEntityField)fieldValuePair[0]).getName();
				// The type ID is part of the key, so the same field name on different types stays
				// separate, e.g. type 5 and "Title" give "5.Title".
				String fieldKey = type.getEntityTypeID() + "." + fieldName;
				Field field = (Field)fieldMap.get(fieldKey);
				if (field == null) {
					field = type.getField(fieldName);

					//if field doesn't exist, fail
					if (field == null) {
						// One unmatched field name aborts the whole build.
						throw new XMLManagerException(XMLManagerException.XML_IMPORT_FIELD_MATCHING_ERROR);
					}

					fieldMap.put(fieldKey, field);
				}

				String fieldValue = (String)fieldValuePair[1];

				//if it's a numeric field, test it first
				if (field.fieldType == 2) {
					try {
						Integer.parseInt(fieldValue);
					}
					catch (NumberFormatException ex) {
						throw new XMLManagerException(XMLManagerException.XML_IMPORT_BAD_INTEGER_ERROR, fieldValue);
					}
				}

				//add it to the entity
				entity.addFieldValue(field, fieldValue);
			}
		}

		//convert then return the collected entities
		return new ArrayList(addedEntityMap.values());
	}
}
