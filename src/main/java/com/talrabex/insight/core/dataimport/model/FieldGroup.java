package com.talrabex.insight.core.dataimport.model;

import com.talrabex.insight.core.catalog.iface.BaseEntityField;
import com.talrabex.insight.core.catalog.iface.BaseEntityType;
import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.catalog.iface.ITemplate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The values of one instance of an entity type within a record: its fields
 * and the field groups of its child types.<p>
 *
 * In record XML a group is a &lt;fieldGroup type="..."&gt; element (type by
 * display name) holding &lt;field type="..."&gt;value&lt;/field&gt; elements
 * and nested field groups.
 */
public class FieldGroup
{
	private BaseEntityType entityType;
	private List fields = new ArrayList();
	private List groups = new ArrayList();

	/**
	 * Creates an empty group of the type and adds it to the parent's groups.
	 *
	 * @param parent the group of the parent type, or null
	 */
	public FieldGroup(ITemplate template, BaseEntityType entityType, FieldGroup parent)
	{
		this.entityType = entityType;

		if (parent != null)
		{ parent.groups.add(this); }
	}

	/**
	 * Reads a fieldGroup element and puts the group into the lookup, keyed by
	 * the element. Its nested groups are read once it has a parent: a group
	 * read before without a parent (a record list reads all its groups first)
	 * is taken from the lookup then.
	 */
	public FieldGroup(BaseTemplate template, Element groupElem, FieldGroup parent, Map lookup)
		throws XMLRemoteException
	{
		this(template, template.getEntityTypeByDisplayName(groupElem.getAttribute("type")), parent);

		if (entityType == null)
		{ throw new XMLRemoteException("unknown field group type: " + groupElem.getAttribute("type")); }

		lookup.put(groupElem, this);
		readFields(template, groupElem);

		if (parent != null)
		{ readGroups(template, groupElem, lookup); }
	}

	/**
	 * Adds the non-empty field elements directly within elem as values of this group.
	 */
	protected void readFields(BaseTemplate template, Element elem)
		throws XMLRemoteException
	{
		NodeList children = elem.getChildNodes();

		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);

			if (!"field".equals(child.getNodeName()))
			{ continue; }

			String type = ((Element)child).getAttribute("type");
			BaseEntityField field = null;

			for (Iterator it = entityType.getEntityFields().iterator(); it.hasNext() && field == null; )
			{
				BaseEntityField f = (BaseEntityField)it.next();
				if (f.getDisplayName().equals(type))
				{ field = f; }
			}

			if (field == null)
			{ throw new XMLRemoteException("unknown field " + type + " in " + entityType.getDisplayName()); }

			String value = child.getTextContent();
			if (value.length() > 0)
			{ new Field(template, this, field, value); }
		}
	}

	/**
	 * Adds the fieldGroup elements directly within elem as groups of this one.
	 */
	protected void readGroups(BaseTemplate template, Element elem, Map lookup)
		throws XMLRemoteException
	{
		NodeList children = elem.getChildNodes();

		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);

			if (!"fieldGroup".equals(child.getNodeName()))
			{ continue; }

			FieldGroup group = (FieldGroup)lookup.get(child);

			if (group == null)
			{ group = new FieldGroup(template, (Element)child, this, lookup); }
			else
			{
				groups.add(group);
				group.readGroups(template, (Element)child, lookup);
			}

			if (group.entityType.getParentEntityType() != entityType)
			{
				throw new XMLRemoteException("field group " + group.entityType.getDisplayName()
					+ " is not allowed in " + entityType.getDisplayName());
			}
		}
	}

	public BaseEntityType getEntityType()
	{ return entityType; }

	/** The values, a List of Field */
	public List getFields()
	{ return fields; }

	/** The groups of child types, a List of FieldGroup */
	public List getGroups()
	{ return groups; }
}
