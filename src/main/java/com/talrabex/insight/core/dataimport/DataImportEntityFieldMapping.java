package com.talrabex.insight.core.dataimport;

import com.talrabex.insight.core.catalog.iface.BaseEntityField;
import com.talrabex.insight.core.catalog.iface.BaseEntityType;
import com.talrabex.insight.core.catalog.iface.IEntityType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * <p>This class represents the mapping of a singular entity field to the columnName
 * of a source CSV file.  Mappings marked with setSkip(true) are ignored
 * during the DataImport.</p>
 */
public class DataImportEntityFieldMapping
{

	private int columnIndex;

	private String columnName;

	private BaseEntityField entityField;

	private boolean skip;


	/**
	 * entityGroup and parentEntityGroup bundle related mappings into logical groups.
	 * Consecutive mappings to fields of the same non-primary entity type share a group,
	 * and parentEntityGroup refers to the group of the parent entity type.
	 * Both are calculated in isMappingSetUseable.
	 */
	private int entityGroup;

	private int parentEntityGroup;


	/**
	 * Checks the mapping set for correctness and uniqueness.
	 * The following error codes can be thrown:
	 * <ul>
	 * <li>NO_PRIMARY_TYPE - no mapping to the primary entitytype specified</li>
	 * <li>NO_PARENT_TYPE - a field mapping was found whose parent entitytype was not also
	 * represented in the mapping set.</li>
	 * <li>UNLINKED_MAPPING - if a mapping does not have an entityField set.</li>
	 * <li>DUPLICATE_COLUMN_NAME - if more than one mapping exists for the same column name.</li>
	 * <li>PRIMARY_TYPE_NOT_INITIAL - Mappings for the primary type must be specified first</li>
	 * <li>PRIMARY_FIELD_REPEATS - Primary type fields can only be mapped to one column</li>
	 * </ul>
	 *
	 * While not an error condition, we also calculate the entityGroup and parentEntityGroup
	 * for column mappings.
	 *
	 * @param mappingSet list of DataImportEntityFieldMapping objects to check
	 * @throws DataImportMappingException
	 */
	public static void isMappingSetUseable(List mappingSet)
		throws DataImportMappingException
	{
		boolean primaryFound = false;
		boolean primaryAllowed = true;
		HashSet allPrimaryFields = new HashSet();
		HashSet curEntityFields = new HashSet();

		HashSet totalFields = new HashSet();
		int nextEntityGroup = 0;
		IEntityType currentEntityType = null;
		// map from entity type to current entity group
		HashMap entityGroupMap = new HashMap();

		for (Iterator it = mappingSet.iterator(); it.hasNext();)
		{
			DataImportEntityFieldMapping	mapping = (DataImportEntityFieldMapping)it.next();

			// ignore skipped columns
			if (mapping.isSkip())
			{
				continue;
			}

			//check that we have unique column names
			if (!totalFields.add(mapping.getColumnName()))
			{
				throw new DataImportMappingException(DataImportMappingException.DUPLICATE_COLUMN_NAME, mapping);
			}

			// must have entityField mapping
			if (!mapping.isLinked())
			{
				throw new DataImportMappingException(DataImportMappingException.UNLINKED_MAPPING, mapping);
			}

			IEntityType eType = mapping.getEntityField().getParentEntityType();

			//if the field is part of the primary entitytype
			//we have at least one!
			if (eType.isPrimaryType())
			{
				if (!allPrimaryFields.add(mapping.entityField))
				{
					throw new DataImportMappingException(DataImportMappingException.PRIMARY_FIELD_REPEATS, mapping);
				}

				if (primaryAllowed)
				{
					primaryFound = true;
				}
				else
				{
					//Mappings for the primary type must be specified first
					throw new DataImportMappingException(DataImportMappingException.PRIMARY_TYPE_NOT_INITIAL, mapping);
				}

				mapping.entityGroup = 0;
				entityGroupMap.put(eType, new Integer(mapping.entityGroup));
			}
			else
			{
				primaryAllowed = false;
				// first check if we have new group. If so,
				// start a new one
				if ((currentEntityType == null) || (eType != currentEntityType)
					|| (curEntityFields.contains(mapping.entityField)))
				{
					curEntityFields = new HashSet();
					curEntityFields.add(mapping.entityField);
					currentEntityType = eType;
					nextEntityGroup++;
					mapping.entityGroup = nextEntityGroup;

					// check parent group mapping exists
					IEntityType parentEType = eType.getParentEntityType();
					Integer parentEntityGroup = null;

					if ((parentEntityGroup = (Integer)entityGroupMap.get(parentEType)) != null)
					{
						mapping.parentEntityGroup = parentEntityGroup.intValue();
						entityGroupMap.put(eType, new Integer(nextEntityGroup));
					}
					else
					{
						throw new DataImportMappingException(DataImportMappingException.NO_PARENT_TYPE, null);
					}
				}
				else
				{
					curEntityFields.add(mapping.entityField);
					mapping.entityGroup = nextEntityGroup;
					mapping.parentEntityGroup = ((Integer)entityGroupMap
						.get(eType.getParentEntityType())).intValue();
				}
			}
		}

		if (!primaryFound)
		{
			throw new DataImportMappingException(DataImportMappingException.NO_PRIMARY_TYPE, null);
		}
	}


	/**
	 * <p>Creates a mapping for a source column. Caller must still set entityField(BaseEntityField).</p>
	 * @param columnIndex source data column index
	 * @param columnName source data column name
	 */
	public DataImportEntityFieldMapping(int columnIndex, String columnName)
	{
		this.columnIndex = columnIndex;
		this.columnName = columnName;
	}


	/**
	 * <p>Returns column name.</p>
	 */
	public String getColumnName()
	{
		return this.columnName;
	}


	/**
	 * <p>Returns column index.</p>
	 */
	public int getColumnIndex() { return columnIndex; }


	/**
	 * <p>Returns whether mapping has an entityField.</p>
	 * @return true if this mapping contains an entity field
	 */
	public boolean isLinked()
	{
		return (entityField != null);
	}


	/**
	 * <p>Returns entity field.</p>
	 * @return entity field
	 */
	public BaseEntityField getEntityField()
	{
		return entityField;
	}


	/**
	 * <p>Sets the entity field.</p>
	 * @param entityField entity field to associate with this mapping
	 */
	public void setEntityField(BaseEntityField entityField)
	{
		this.entityField = entityField;
	}


	/**
	 * <p>Sets flag to indicate whether entity field should be used for import.</p>
	 * @param skip true if this mapping should not be used for import
	 */
	public void setSkip(boolean skip)
	{
		this.skip =skip;
	}


	/**
	 * <p>Indicates whether this mapping should be used for import.</p>
	 * @return <code>true</code> if this mapping should not be used for import
	 */
	public boolean isSkip()
	{
		return skip;
	}


	/**
	 * <p>Returns entity type of mapped entity field.</p>
	 * @return entity type
	 */
	public BaseEntityType getEntityType()
	{
		return (BaseEntityType)entityField.getParentEntityType();
	}


	public int getEntityGroup()
	{
		return entityGroup;
	}

	public int getParentEntityGroup()
	{
		return parentEntityGroup;
	}
}
