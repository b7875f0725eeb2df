package com.talrabex.insight.core.catalog.iface;

import com.talrabex.insight.core.catalog.utils.TemplateCompareException;
import com.talrabex.insight.core.util.XMLWriter;

import java.io.IOException;
import java.util.List;

/**
 * An element of a template's tree: an entity type or an entity field.
 */
public interface ITemplateElement
{
	public int getDisplayOrder();

	public String getName();

	public String getDisplayName();

	public int getID();

	public void setID(int id);

	/** Appends this element to the children of referenceType; 0 on success, else an error code */
	public int setParentEntityType(IEntityType referenceType);

	/** Puts this element at index among the children of referenceType; 0 on success, else an error code */
	public int setParentEntityType(int index, IEntityType referenceType);

	public IEntityType getParentEntityType();

	public IEntityType getPreviousParentEntityType();

	/** Writes this element as an element of the catalog template XML with the given id */
	public void toXML(XMLWriter xmlw, String id)
		throws IOException;

	/**
	 * Compares this element of currentTemplate with the element elem of comparedTemplate
	 * and returns the ITemplateEdits that describe the differences.
	 */
	public List getChangedValues(ITemplate currentTemplate, ITemplate comparedTemplate,
		boolean useDBSortOrder, ITemplateElement elem)
		throws TemplateCompareException;
}
