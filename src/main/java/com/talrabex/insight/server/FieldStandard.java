package com.talrabex.insight.server;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * A field standard of a collection (its native fields or a mapping standard such as VRA),
 * with its field mappings and the ones shown in thumbnails and used for sorting.
 */
public class FieldStandard implements Serializable
{
	static final long serialVersionUID = -1468590235612007741L;

	public FieldMapping[] thumbnailFieldMappings;
	public FieldMapping[] sortFieldMappings;

	protected String standardName;
	protected int type;
	protected List fieldMappings;
	protected String descriptionUrl;
	protected String versionInfo;

	public FieldStandard(String standardName, int type, List fieldMappings, String descriptionUrl, String versionInfo)
	{
		this.standardName = standardName;
		this.type = type;
		this.fieldMappings = fieldMappings;
		this.descriptionUrl = descriptionUrl;
		this.versionInfo = versionInfo;
	}

	public String getStandardName() { return standardName; }
	public int getType() { return type; }
	public List getFieldMappings() { return fieldMappings; }
	public String getDescriptionUrl() { return descriptionUrl; }
	public String getVersionInfo() { return versionInfo; }

	/**
	 * @return the field mapping with the given display name, or null
	 */
	public FieldMapping getFieldMappingByDisplayName(String displayName)
	{
		for (Iterator i = fieldMappings.iterator(); i.hasNext(); )
		{
			FieldMapping fm = (FieldMapping)i.next();
			if (fm.getDisplayName() != null && fm.getDisplayName().equals(displayName))
				return fm;
		}
		return null;
	}
}
