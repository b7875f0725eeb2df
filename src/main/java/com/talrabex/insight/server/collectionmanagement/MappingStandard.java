package com.talrabex.insight.server.collectionmanagement;

import com.talrabex.insight.server.FieldMapping;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a single mapping standard - such as Picture*Face or VRA - along with all it's fields.
 */
public class MappingStandard implements Serializable
{
	static final long serialVersionUID = 6016591600862803715L;

	/**
	 * Creates a new MappingStandard object from it's raw pieces.
	 * @param stdID the standard_id of the object.
	 * @param mType the standard type
	 * @param stdName the standard name (eg. VRA)
	 * @param fieldMappings FieldMapping items to associate with the new object.
	 * @return The newly created mapping standard.
	 */
	public static MappingStandard createMappingStandard(int stdID, int mType,
			String stdName, Collection fieldMappings)
	{
		return new MappingStandard(stdID, mType, stdName, fieldMappings);
	}

	//*******************************
	//**   Instance Fields Area    **
	//*******************************

	/** ID of this standard. **/
	protected int standardID;

	/** Name of this standard - VRA, NBII, etc. */
	protected String standardName;

	/**
	 * The sorted list of fields associated with this mapping standard.
	 * All contained FieldMaping objects have the same value for their std_name attribute -
	 * the same standard name as this MappingStandard object.
	 */
	protected List mappingFields = null;

	/**
	 * The type of metadata this is.
	 */
	protected int standardType;

	//*******************************
	//**  Constructors/Finalizers  **
	//*******************************

	/** Protected constructor. */
	protected MappingStandard(int stdID, int mType,
			String stdName, Collection fieldMappings)
	{
		if (stdName == null) { stdName = ""; }

		if (fieldMappings == null) { fieldMappings = new ArrayList(); }

		// sort 'em -- makes 'em easier to use
		ArrayList fields = new ArrayList(fieldMappings);
		Collections.sort(fields);

		standardID = stdID;
		standardName = stdName;
		standardType = mType;
		mappingFields = Collections.unmodifiableList(fields);

		FieldMapping fm;
		for (Iterator it = mappingFields.iterator(); it.hasNext(); )
		{
			fm = (FieldMapping)it.next();
			fm.setFieldStandardName(stdName);
		}
	}

	//*******************************
	//**     Public Accessors      **
	//*******************************

	/**
    * Returns a sorted list of FieldMapping objects this MappingStandard is composed of.
    * @return The aforementioned list.
    */
	public List getMappingFields()
	{
      return mappingFields;
	}

	/**
	 * Returns the ID of this standard.
	 * @return The aforementioned ID.
	 */
	public int getStandardID() { return standardID; }

	/**
	 * Returns the name of this standard.
	 * @return The aforementioned name.
	 */
	public String getStandardName() { return standardName; }

	/**
	 * Returns a hashcode based on this object's ID.
	 * @return The result.
	 */
	public int hashCode() { return standardID; }

	/**
	 * Returns {@code true} if this standard's ID matches that of the MappingStandard
	 * in question.
	 * @return {@code true} or {@code false} as appropriate.
	 */
	public boolean equals(Object fmObj)
	{
		MappingStandard other = (MappingStandard)fmObj;
		return (standardID == other.standardID);
	}

	/**
	 * The MappingStandard's standardName.
	 * @return The aforementioned name.
	 */
	public String toString()
	{
		return standardName;
	}

	// returns the type of metadata this is
	public int getStandardType() { return standardType; }
}
