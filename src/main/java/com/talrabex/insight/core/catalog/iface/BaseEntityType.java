package com.talrabex.insight.core.catalog.iface;

import com.talrabex.insight.core.catalog.edit.EntityTypeEdit;
import com.talrabex.insight.core.catalog.utils.TemplateCompareException;
import com.talrabex.insight.core.util.CoreUtilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class BaseEntityType extends BaseTemplateElement implements Serializable, IEntityType
{
	public static final int MAX_ENTITY_ID_COLLUMN_NAME_LENGTH = 50;

	public static final int DEPENDENT_ATTRIBUTE = 0;
	public static final int VOCAB_ATTRIBUTE = 1;

	protected int fieldGroupType;
	protected int restrictionLevel;
	protected boolean isVocabulary;
	protected boolean isDependent;
	protected boolean isDupeCheckEnabled;
	protected boolean isRefCheckEnabled;
	protected int tableID;

	protected String entityIDColumnName;

	/** Entity type elements of *this type*. These will either be EntityTypes or EntityFields */
	private List elements;

	protected BaseEntityType(BaseTemplate template, int id, String name, String displayName)
	{
		elements = new ArrayList();
		fieldGroupType = 2;
		restrictionLevel = 0;
		isVocabulary = false;
		isDependent = false;
		isDupeCheckEnabled = false;
		isRefCheckEnabled = false;
		tableID = -1;

		this.template = template;
		this.id = id;
		this.name = name;
		this.displayName = displayName;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	// ** ENTITY TYPE INTERFACE METHODS BELONG HERE! ** /////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////////////
	public String getEntityIDColumnName()
	{
		if (entityIDColumnName != null)
			return entityIDColumnName;

		String result = name;

		// Names longer than 48 characters are cut so the result with "ID" stays within 50; a
		// 60-character name yields its first 48 characters plus "ID". An explicitly set column
		// name is returned as is, without this limit.
		if (result.length() > MAX_ENTITY_ID_COLLUMN_NAME_LENGTH - "ID".length())
			result = result.substring(0, MAX_ENTITY_ID_COLLUMN_NAME_LENGTH - "ID".length());

		return result + "ID";
	}

	public void setEntityIDColumnName(String entityIDColumnName)
	{
		this.entityIDColumnName = entityIDColumnName;
	}

	/**
	  * Get an unmodifiable list of all elements belonging *directly* to this EntityType.
	  * The list is composed of BaseEntityType and BaseEntityField objects.
	  */
	public List getElements()
	{
		// The returned list is a read-only view of the live list, so later structural changes show
		// through it. The lock is held only while the view is created.
		synchronized (template.getTemplateStructureLock())
		{
		  	return Collections.unmodifiableList(elements);
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	// ** EntityTypeType INTERFACE METHODS */ ///////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////////////
	public int getFieldGroupType()
	{
		return fieldGroupType;
	}

	public void setFieldGroupType(int fieldGroupType)
	{
		this.fieldGroupType = fieldGroupType;
	}

	public int getRestrictionLevel()
	{
		return restrictionLevel;
	}

	public void setRestrictionLevel(int restrictionLevel)
	{
		this.restrictionLevel = restrictionLevel;
	}

	/**
	  * Return if this is a vocabulary
	  */
	public final boolean isVocabulary()
	{
		synchronized (template.getTemplateStructureLock())
		{
			// The stored flag counts only while the type has exactly one element. A flagged type
			// with zero or several elements reports false.
			return isVocabulary && elements.size() == 1;
		}
	}

	/**
	  * Sets this type as a vocabulary or not, if it is eligible.
	  * @return whether the flag was set
	  */
	public final boolean setVocabulary(boolean isVocabulary)
	{
		synchronized (template.getTemplateStructureLock())
		{
			if (isVocabularyEligible())
			{
				this.isVocabulary = isVocabulary;
				return true;
			}
		}

		return false;
	}

	/**
	  * Return if this is a dependent type
	  */
	public final boolean isDependent()
	{
		synchronized (template.getTemplateStructureLock())
		{
			return isDependent;
		}
	}

	/**
	  * Set this as a dependent or not, if it is eligible.
	  * @return whether the flag was set
	  */
	public final boolean setDependent(boolean isDependent)
	{
		synchronized (template.getTemplateStructureLock())
		{
			// Both setting and clearing the flag require eligibility. An ineligible type keeps its
			// current value and the method returns false.
			if (isDependentEligible())
			{
				this.isDependent = isDependent;
				return true;
			}
		}

		return false;
	}

	/**
	  * Sets the dependent flag for an import. Unlike setDependent, this method does
	  * *not* check whether this type is eligible.
	  */
	public void setDependentImport(boolean isDependent)
	{
		// No structure lock is taken and no eligibility is checked here.
		this.isDependent = isDependent;
	}

	public boolean isDupeCheckEnabled()
	{
		return isDupeCheckEnabled;
	}

	public void setDupeCheckEnabled(boolean isDupeCheckEnabled)
	{
		this.isDupeCheckEnabled = isDupeCheckEnabled;
	}

	public boolean isRefCheckEnabled()
	{
		return isRefCheckEnabled;
	}

	public void setRefCheckEnabled(boolean isRefCheckEnabled)
	{
		this.isRefCheckEnabled = isRefCheckEnabled;
	}

	/**
	  * Is this is the primary type (catalog type)
	  */
	public final boolean isPrimaryType()
	{
		synchronized (template.getTemplateStructureLock())
		{
			return this == template.getPrimaryEntityType();
		}
	}

	/**
	  * Returns an unmodifiable list of all EntityTypes *directly* within this type (i.e. only
	  * the one level's children!).
	  */
	public final List getRelatedEntityTypes()
	{
		synchronized (template.getTemplateStructureLock())
		{
			// Unlike getElements, this returns a snapshot copy that later changes do not affect.
			List childTypes = new ArrayList();

			for (ITemplateElement elem : (List<BaseTemplateElement>)elements)
			{
				if (elem instanceof BaseEntityType)
					childTypes.add(elem);
			}

			return Collections.unmodifiableList(childTypes);
		}
	}

	/**
	  * Makes childType a child of this type at the given index. The child's original
	  * parent type is stored as its "previous" parent type, and its parent link is set
	  * to *this*. Returns 0 on success, or an error code.
	  */
	private final int addRelatedEntityType(int indexToInsert, BaseEntityType childType)
	{
		// Returns 0 on success. Otherwise it returns 11 when the template has no primary type, 3
		// when this is a vocabulary, 5 for a cycle, or 6 for a dependent child under a dependent
		// type.
		if (template.getPrimaryEntityType() == null)
			return 11;

		if (isVocabulary())
			return 3;

		// make sure that we aren't adding something to this which this is already
		//  making a reference to (a related entity types cycle).

		BaseEntityType topParentPtr = this;
		BaseEntityType tempPtr;

		// Walks from this type up through every ancestor. Adding this type or any of its ancestors
		// as a child would form a cycle, so that returns 5.
		do
		{
			if (topParentPtr == childType)
				return 5;
		}
		while ((tempPtr = topParentPtr.parentType) != null && (topParentPtr = tempPtr) != null);

		// A dependent type may not get a dependent child.

		if (isDependent() && childType.isDependent())
			return 6;

		// Reordering within this type clears previousParentType, so that addChild does not then
		// remove the child from this same list.
		if (childType.parentType != null && childType.parentType == this)
		{
			// then we are reordering the children list

			childType.previousParentType = null;

			// If the index is unchanged, we don't need to remove
			// the child and re-add it at the same level.
			int oldIndex = elements.indexOf(childType);

			if (indexToInsert != oldIndex)
			{
				elements.remove(oldIndex);
				// After the removal the list is one shorter, so the target index is clamped. With
				// 3 elements, moving index 0 to 3 inserts at 2, the new end.
				elements.add(Math.min(indexToInsert, elements.size()), childType);
			}
		}
		else
		{
			// then we are moved from outside

			childType.previousParentType = childType.parentType;
			childType.parentType = this;
			// The child is briefly in both lists. addChild removes it from the previous parent
			// only after this method returns 0.
			elements.add(indexToInsert, childType);
			template.linkedTypes.add(childType);
		}

		return 0;
	}

	/**
	  * Adds a IEntityField to this type's list of elements.
	  */
	private final int addEntityField(int indexToInsert, BaseEntityField entityField)
	{
		// Returns 13 when this type is a vocabulary, and 0 otherwise.
		if (isVocabulary())
			return 13;

		if (entityField.parentType != null && entityField.parentType == this)
		{
			// if source and target are the same, then we are just doing reordering
			//  of the children list

			entityField.previousParentType = null;

			int oldIndex = elements.indexOf(entityField);

			if (indexToInsert != oldIndex)
			{
				elements.remove(oldIndex);
				elements.add(Math.min(indexToInsert, elements.size()), entityField);
			}
		}
		else
		{
			entityField.previousParentType = entityField.parentType;
			entityField.parentType = this;
			elements.add(indexToInsert, entityField);
			template.linkedFields.add(entityField);
		}

		return 0;
	}

	/**
	  * Return an unmodifiable list of the fields directly contained in this type
	  */
	public final List getEntityFields()
	{
		synchronized (template.getTemplateStructureLock())
		{
			List childElements = new ArrayList();

			for (ITemplateElement elem : (List<BaseTemplateElement>)elements)
			{
				if (elem instanceof BaseEntityField)
					childElements.add(elem);
			}

			return Collections.unmodifiableList(childElements);
		}
	}

	/**
	  * Tests to see if this type is eligible to be a dependent type: it must have
	  * a parent type which is not dependent, and none of its immediate child types
	  * may be dependent.
	  */
	public final boolean isDependentEligible()
	{
		synchronized (template.getTemplateStructureLock())
		{
			boolean eligible = true;

			// A type without a parent, such as the primary type, is never eligible. Only immediate
			// child types are checked, not deeper descendants.
			if (parentType != null)
			{
				if (parentType.isDependent)
					eligible = false;

				// check to see if immediate children are dependent
				Iterator iter = elements.iterator();

				while (iter.hasNext() && eligible)
				{
					ITemplateElement currElem = (BaseTemplateElement)iter.next();

					if (currElem instanceof BaseEntityType &&
						((BaseEntityType)currElem).isDependent()) eligible = false;
				}
			}
			else
				eligible = false;
		  	return eligible;
		}
	}

	/**
	  * Tests to see if this type is eligible to be a vocabulary type.
	  */
	public final boolean isVocabularyEligible()
	{
		return true; // IEntityType's of any configuration are considered eligible
	}

	/**
	  * Accessor for the TableID for this type.
	  */
	public int getTableID()
	{
		return tableID;
	}

	/**
	  * Sets the table id for this entity.
	  *  @param tableID the table ID.
	  */
	public void setTableID(int tableID)
	{
		this.tableID = tableID;
	}

	/**
	  * Returns the number of elements directly belonging to this type.
	  */
	public final int getSize()
	{
		synchronized (template.getTemplateStructureLock())
		{
			return elements.size();
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	// ** Class Methods */ //////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////////////
	protected final int addChild(int indexToInsert, BaseTemplateElement child)
		throws IndexOutOfBoundsException
	{
		synchronized (getTemplateStructureLock())
		{
			// getSize() itself is an allowed index, so it appends at the end. Anything beyond it,
			// or negative, throws before any check or change.
			if (indexToInsert < 0 || indexToInsert > getSize())
				throw new IndexOutOfBoundsException();
			else
			{
				int result;

				if (child instanceof BaseEntityType)
					result = addRelatedEntityType(indexToInsert, (BaseEntityType)child);
				else if (child instanceof BaseEntityField)
					result = addEntityField(indexToInsert, (BaseEntityField)child);
				else
					result = 12; // unknown kind of element

				if (result == 0)
				{
					// If we are being repopulated at this or another level,
					// remove this and all its children from that parent too.
					if (child.previousParentType != null)
					{
						child.previousParentType.removeElement(child);

						// clear the vocab flag if the previous parent is no
						//  longer eligible to be a vocabulary
						if (child.previousParentType.isVocabulary() &&
							!child.previousParentType.isVocabularyEligible())
							child.previousParentType.isVocabulary = false;
					}

					// Any successful add or reorder marks all display orders stale.
					template.displayOrdersUpToDate = false;
				}

				return result;
			}
		}
	}

	protected final void removeElement(BaseTemplateElement child)
	{
		elements.remove(child);
	}

	/**
	 * Numbers this type and then its elements depth-first, 10 apart, and returns the last number
	 * used. Starting at 0, a type with one field and one child type holding one field gets 10, 20,
	 * 30 and 40, and the call returns 40.
	 */
	protected final int calculateDisplayOrders(int curOrder)
	{
		curOrder += 10;
		setDisplayOrder(curOrder);

		for (ITemplateElement elem : (List<BaseTemplateElement>)elements)
		{
			if (elem instanceof BaseEntityField)
			{
				curOrder += 10;
				((BaseTemplateElement)elem).setDisplayOrder(curOrder);
			}
			else
				curOrder = ((BaseEntityType)elem).calculateDisplayOrders(curOrder);
		}

		return curOrder;
	}

	public String toString()
	{
		// Each nesting level adds two spaces of indent. Elements are printed at this type's level,
		// and a nested type raises it again before printing.
		toStringIndentLevel++;

		StringBuffer stp = new StringBuffer();
		char[] toStringIndents = new char[toStringIndentLevel * 2];

		for (int i = 0; i < toStringIndents.length; i++)
			toStringIndents[i] = ' ';

		stp.append(toStringIndents);

		if (parentType == null)
			stp.append("PRIMARY TYPE ("+name+")\n");
		else
			stp.append("CHILD TYPE ("+name+" <- "+parentType.name+")\n");

		for (ITemplateElement elemI : (List<BaseTemplateElement>)elements)
		{
			((BaseTemplateElement)elemI).toStringIndentLevel = toStringIndentLevel;
			stp.append(elemI);
		}

		stp.append(toStringIndents).append("END TYPE ("+name+")\n");

		toStringIndentLevel--;
		return stp.toString();
	}

	/**
	  * Sets an attribute for an import without any validation. It simply checks the
	  * attribute ID and stores the value in the appropriate field.
	  */
	public void setUnvalidatedAttribute(int attributeConstant, Object valueObj)
	{
		// Unknown constants are ignored. valueObj must be a non-null Boolean, or the cast or
		// unboxing throws.
		switch (attributeConstant)
		{
			case (DEPENDENT_ATTRIBUTE):
				isDependent = ((Boolean)valueObj).booleanValue();
				break;

			case (VOCAB_ATTRIBUTE):
				isVocabulary = ((Boolean)valueObj).booleanValue();
				break;
		}
	}

	/**
	  * Compares this entity type with the element it was created from and returns
	  * the list of edits describing the differences.
	  */
	public List getChangedValues(ITemplate currentTemplate, ITemplate comparedTemplate,
		boolean catalogIsUnpublished, ITemplateElement elem)
		throws TemplateCompareException
	{
		List edits = new ArrayList();

		// The source must be of the same runtime class, compared by the hash codes of the Class
		// objects, and have the same ID.
		if (elem == null || elem.getClass().hashCode() != getClass().hashCode() ||
			elem.getID() != getID())
			throw new TemplateCompareException("invalid source object");

		BaseEntityType baseEntityType = (BaseEntityType)elem;
		EntityTypeEdit edit = new EntityTypeEdit(8, baseEntityType, this);

		// While the catalog is unpublished, the display order is compared against the source's
		// database display order, not its current one.
		if (catalogIsUnpublished)
		{
			if (getDisplayOrder() != baseEntityType.getDbDisplayOrder())
				edit.addChange(0, getDisplayOrder());
		}
		else
		{
			if (getDisplayOrder() != baseEntityType.getDisplayOrder())
				edit.addChange(0, getDisplayOrder());
		}

		if (!CoreUtilities.isEqual(name, baseEntityType.name))
			edit.addChange(2, name);

		if (!CoreUtilities.isEqual(displayName, baseEntityType.displayName))
			edit.addChange(1, displayName);

		if (fieldGroupType != baseEntityType.fieldGroupType)
  			edit.addChange(201, fieldGroupType);

		if (restrictionLevel != baseEntityType.restrictionLevel)
			edit.addChange(202, restrictionLevel);

		if (isVocabulary != baseEntityType.isVocabulary)
			edit.addChange(203, isVocabulary);

		if (isDependent != baseEntityType.isDependent)
			edit.addChange(204, isDependent);

		if (isDupeCheckEnabled != baseEntityType.isDupeCheckEnabled)
			edit.addChange(205, isDupeCheckEnabled);

		if (isRefCheckEnabled != baseEntityType.isRefCheckEnabled)
			edit.addChange(206, isRefCheckEnabled);

		if (tableID != baseEntityType.tableID)
			edit.addChange(207, tableID);

		if (!CoreUtilities.isEqual(entityIDColumnName, baseEntityType.entityIDColumnName))
			edit.addChange(208, entityIDColumnName);

		// The property edit is added only when it reports changes, so an unchanged type adds
		// nothing here.
		if (edit.getPropertyChanges() != null)
			edits.add(edit);

		// check to see if the entity type's parent's changed
		if (parentType != null && ((BaseTemplateElement)elem).parentType != null)
		{
			if (parentType.getID() != ((BaseTemplateElement)elem).parentType.getID())
				edits.add(new EntityTypeEdit(6, baseEntityType, this));
		}

		return edits;
	}
}
