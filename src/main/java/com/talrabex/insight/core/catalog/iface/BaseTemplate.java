package com.talrabex.insight.core.catalog.iface;

import com.talrabex.insight.core.catalog.edit.BaseTemplateEdit;
import com.talrabex.insight.core.catalog.edit.CatalogEdit;
import com.talrabex.insight.core.catalog.edit.EntityFieldEdit;
import com.talrabex.insight.core.catalog.edit.EntityTypeEdit;
import com.talrabex.insight.core.catalog.utils.TemplateCompareException;
import com.talrabex.insight.core.util.CoreUtilities;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
* <p>The BaseTemplate is the parent class for how a particular interface
* defines a what a template looks like. BaseTemplate provides both
* required common implementations as well as a required framework which
* underlying things are assembled.</p>
*/
public abstract class BaseTemplate implements Serializable, ITemplate
{ //Members
  protected int templateID;
  protected String templateName;
  protected String version = null;
  protected String versionInfo = null;
  protected String descriptionURL = null;
  protected int creatorID;
  protected boolean isPublished;
  protected boolean isPersonalCollectionTemplate;
  protected transient boolean isModified = false;
  protected Date createdDate;

  private BaseEntityType entityType = null;
  boolean displayOrdersUpToDate = false;
  private transient Object TEMPLATE_STRUCTURE_LOCK = new Object();

  protected final Set templateTypes = new HashSet();
  protected final Set templateFields = new HashSet();
  protected final Set linkedTypes = new HashSet();
  protected final Set linkedFields = new HashSet();

  protected BaseEntityField[] thumbFields = null;
  protected BaseEntityField[] sortFields = null;

  protected transient boolean isNewTemplate = false;

  //Methods
  protected BaseTemplate(int templateID, String templateName)
  {
    this.templateID = templateID;
    this.templateName = templateName;
  }

  /**
  * Returns an int that represents the database Template ID.
  * @return templateID The id of the template as it relates to the database.
  */
  @Override
  public int getTemplateID()
  {
    return templateID;
  }

  /**
  * Sets the ID of a template object. Note that the ID of a template should only
  * be set when the object knows it matches an equivalent one in the database.
  * Think carefully before you set this.
  */
  @Override
  public void setTemplateID(int templateID)
  { this.templateID = templateID; }

  @Override
  public String getTemplateName()
  {
    return this.templateName;
  }

  public void setTemplateName(String templateName)
  {
    this.templateName = templateName;
  }

  /**
  * Returns boolean based on if this Template is new or not.
  */
  public boolean isNewTemplate()
  { return isNewTemplate; }

  /**
  * Sets the value of the isNewTemplate boolean.  Transient.
  */
  public void setNewTemplate(boolean isNewTemplate)
  { this.isNewTemplate = isNewTemplate; }

  /**
  * Returns boolean based on if this Template has been modified or not.
  */
  public boolean isModified()
  { return isModified; }

  /**
  * Sets the value of the isModified boolean.  Transient.
  */
  public void setModified(boolean isModified)
  { this.isModified = isModified; }

  @Override
  public String getVersion()
  { return version; }

  @Override
  public void setVersion(String version)
  { this.version = version; }

  @Override
  public String getVersionInfo()
  { return (versionInfo == null) ? "" : versionInfo; }

  @Override
  public void setVersionInfo(String versionInfo)
  { this.versionInfo = versionInfo; }

  @Override
  public String getDescriptionURL()
  { return (descriptionURL == null) ? "" : descriptionURL; }

  @Override
  public void setDescriptionURL(String descriptionURL)
  { this.descriptionURL = descriptionURL; }

  @Override
  public int getCreatorID()
  { return creatorID; }

  @Override
  public void setCreatorID(int creatorID)
  { this.creatorID = creatorID; }

  @Override
  public boolean isPublished()
  { return isPublished; }

  @Override
  public void setPublished(boolean isPublished)
  { this.isPublished = isPublished; }

  @Override
  public Date getCreatedDate()
  { return createdDate; }

  @Override
  public void setCreatedDate(Date createdDate)
  { this.createdDate = createdDate; }

  /**
  * Determines if this template is temporary i.e. a template to hold properties
  * which only exists for the life of its object.
  *
  * @return true if the template ID is -1
  */
  @Override
  public boolean isTemporary()
  { return (templateID == -1); }

  /**
  * Sets the isPersonalCollectionTemplate flag for this template.
  *
  * @param isPersonalCollectionTemplate the new value to store
  */
  @Override
  public void setPersonalCollectionTemplate(boolean isPersonalCollectionTemplate)
  {
    this.isPersonalCollectionTemplate = isPersonalCollectionTemplate;
  }

  /**
  * Returns the value of the isPersonalCollectionTemplate flag for this template.
  *
  * @return the value of the isPersonalCollectionTemplate flag
  */
  @Override
  public boolean isPersonalCollectionTemplate()
  { return isPersonalCollectionTemplate; }

  /**
  * Accessor for the primary entity type for this template.
  *
  * @return the top most entity type in the template
  */
  @Override
  public final BaseEntityType getPrimaryEntityType()
  { return entityType; }

  /**
  * Sets the primary entity type to be associated with this template.
  *
  * @param entityType the entity type to set
  * @return 2 if the primary type has already been set
  * for the current template<br>
  * 1 if entityType is null, its template field is not this
  * template, or it is a dependent entityType (i.e. not a top level type)<br>
  * 0 if the type has been successfully set
  */
  @Override
  public final int setPrimaryEntityType(BaseEntityType entityType)
  {
    if(this.entityType != null)
    { return 2; }

    if((entityType == null) || (entityType.template != this) ||
       (entityType.isDependent()))
    { return 1; }

    synchronized(TEMPLATE_STRUCTURE_LOCK)
    {
      this.entityType = entityType;
      this.linkedTypes.add(this.entityType);
    }

    return 0;
  }

  final Object getTemplateStructureLock()
  { return TEMPLATE_STRUCTURE_LOCK; }

  /**
  * Returns the set of BaseEntityTypes that this template
  * is made up of.
  */
  public final Set getTemplateTypes()
  {
    synchronized(TEMPLATE_STRUCTURE_LOCK)
    {
      return this.templateTypes;
    }
  }

  /**
  * Returns the set of BaseEntityFields that this template
  * is made up of.
  */
  public final Set getTemplateFields()
  {
    synchronized(TEMPLATE_STRUCTURE_LOCK)
    {
      return this.templateFields;
    }
  }

  /**
  * Updates the display orders of all the elements in the template.
  * It is necessary to recalculate the display orders since a template
  * may be a combinations of elements from different other templates.
  */
  public final void calculateDisplayOrders()
  {
    if(!displayOrdersUpToDate)
    {
      entityType.calculateDisplayOrders(0);
      displayOrdersUpToDate = true;
    }
  }

  /**
  * The set of linked types to this template. The values should remain
  * constant unless the template is edited.
  */
  @Override
  public final Set getLinkedTypes()
  {
    synchronized(TEMPLATE_STRUCTURE_LOCK)
    {
      return this.linkedTypes;
    }
  }

  /**
  * The set of linked fields to this template. The values should remain
  * constant unless the template is edited.
  */
  @Override
  public final Set getLinkedFields()
  {
    synchronized(TEMPLATE_STRUCTURE_LOCK)
    {
      return this.linkedFields;
    }
  }

  /**
  * Returns a <b>sorted</b> (by display order) list of the fields contained in
  * this template. The returned list should be treated as <b>immutable</b>
  *
  * @return an immutable list of the linked fields
  */
  @Override
  public List getLinkedFieldList()
  {
    synchronized(TEMPLATE_STRUCTURE_LOCK)
    {
      if(!displayOrdersUpToDate)
	{ calculateDisplayOrders(); }

      ArrayList linkedFieldList = new ArrayList();
      getLinkedFieldList(linkedFieldList, entityType);
      return Collections.unmodifiableList(linkedFieldList);
    }
  }

  /**
  * Returns a <b>sorted</b> (by display order) list of the fields and elements
  * contained in this template. The returned list should be treated as
  * <b>immutable</b>
  *
  * @return an immutable list of the linked types and linked fields
  */
  @Override
  public List getLinkedElementList()
  {
    synchronized(TEMPLATE_STRUCTURE_LOCK)
    {
      ArrayList linkedElementList = new ArrayList();
      getLinkedEntityList(linkedElementList, entityType);
      Collections.sort(linkedElementList,
                       new Comparator()
                       {
                         @Override
                         public int compare(Object obj1, Object obj2)
                         {
                           BaseTemplateElement element1 = (BaseTemplateElement)obj1;
                           BaseTemplateElement element2 = (BaseTemplateElement)obj2;

                           return (element1.getDisplayOrder() - element2.getDisplayOrder());
                         }
                         
                         @Override
                         public boolean equals(Object comp)
                         { return (comp.hashCode() == this.hashCode()); }
                       }
      );

      return Collections.unmodifiableList(linkedElementList);
    }
  }

  private void getLinkedFieldList(List linkedFieldList, BaseEntityType entityType)
  {
    List elementList = entityType.getElements();
    BaseTemplateElement currElement;

    for(int i = 0; i < elementList.size(); i++)
    {
      currElement = (BaseTemplateElement)elementList.get(i);

      if(currElement instanceof BaseEntityField)
      { linkedFieldList.add(currElement); }
      else
      {
	getLinkedFieldList(linkedFieldList, (BaseEntityType)currElement);
      }
    }
  }

  private void getLinkedEntityList(List linkedEntityList,
                                   BaseEntityType entityType)
  {
    List elementList = entityType.getElements();
    BaseTemplateElement currElement;

    for(int i = 0; i < elementList.size(); i++)
    {
      currElement = (BaseTemplateElement)elementList.get(i);

      linkedEntityList.add(currElement);

      if(currElement instanceof BaseEntityType)
      { getLinkedEntityList(linkedEntityList, (BaseEntityType)currElement); }
    }
  }

  /**
  * Returns a Set of EntityType and EntityField objects contained within
  * this template.
  */
  @Override
  public final Set getLinkedElements()
  {
    synchronized(TEMPLATE_STRUCTURE_LOCK)
    {
      Set tmpSet = new HashSet(linkedTypes);
      tmpSet.addAll(linkedFields);
      return tmpSet;
    }
  }

  /**
  * Removes the supplied BaseTemplateElement from this template's structure.
  *
  * Note:  If the BaseTemplateElement is a primary BaseEntityType or a
  * BaseEntityType with a size greater than 0, it will not be removed and
  * the method will return false.
  *
  * @return false if the element belongs to a different template class, is a
  * primary type or has a size > 0; true otherwise
  */
  @Override
  public final boolean removeElement(BaseTemplateElement element)
  {
    if(!(element.template.getClass().equals(getClass())))
    { return false; }

    synchronized(TEMPLATE_STRUCTURE_LOCK)
    {
      if((element instanceof BaseEntityType) &&
	 ((((BaseEntityType)element).isPrimaryType()) ||
	  (((BaseEntityType)element).getSize() > 0)))
      { return false; }

      boolean isLinked = false;

      if(element.parentType != null)
      {
	isLinked = true;
	element.parentType.removeElement(element);
      }

      if(element instanceof BaseEntityType)
      {
	if(isLinked)
	{ linkedTypes.remove(element); }

	templateTypes.remove(element);
      }
      else if(element instanceof BaseEntityField)
      {
	if(isLinked)
	{
	  linkedFields.remove(element);

	  BaseEntityField removedField = (BaseEntityField)element;

	  if(thumbFields != null)
	  {
	    for(int i = 0; i < thumbFields.length; i++)
	    {
	      if((thumbFields[i] != null) &&
		 (thumbFields[i].equals(removedField)))
	      {
		thumbFields[i] = null;
	      }
	    }
	  }

	  if(sortFields != null)
	  {
	    for(int i = 0; i < sortFields.length; i++)
	    {
	      if((sortFields[i] != null) &&
		 (sortFields[i].equals(removedField)))
	      {
		sortFields[i] = null;
	      }
	    }
	  }
	}

	templateFields.remove(element);
      }

      return true;
    }
  }

  /**
  * Recreates the transient structure lock after deserialization.
  */
  private void readObject(ObjectInputStream is)
  throws IOException, ClassNotFoundException
  {
    is.defaultReadObject();
    TEMPLATE_STRUCTURE_LOCK = new Object();
  }

  /**
  * Returns a nicely formatted String that contains the structure of this
  * Template.
  */
  @Override
  public String toString()
  {
    StringBuffer toString = new StringBuffer("TEMPLATE (" + templateName + ")");
    if(entityType != null)
      { toString.append("\n" + entityType.toString()); }
    else
      { toString.append("\n*** NO ENTITY TYPES ***\n"); }
    toString.append("END TEMPLATE (" + templateName + ")\n");

    return toString.toString();
  }

  /**
  * Returns a <code>Set</code> of BaseEntityFields that
  * have their thumbnail options set to true.
  */
  @Override
  public Set getThumbnailOptionEntityFields()
  {
    synchronized(TEMPLATE_STRUCTURE_LOCK)
    {
      Set thumbnailOptionFields = new HashSet();

      Iterator linkedEntityFieldsIter = linkedFields.iterator();
      BaseEntityField currentEntityField;

      while(linkedEntityFieldsIter.hasNext())
      {
	currentEntityField = (BaseEntityField)linkedEntityFieldsIter.next();
	if(currentEntityField.isThumbnailOption())
	{ thumbnailOptionFields.add(currentEntityField); }
      }

      return thumbnailOptionFields;
    }
  }

  /**
  * Returns a <code>Set</code> of BaseEntityFields that
  * have their sort options set to true.
  */
  @Override
  public Set getSortOptionEntityFields()
  {
    synchronized(TEMPLATE_STRUCTURE_LOCK)
    {
      Set sortOptionFields = new HashSet();

      Iterator linkedEntityFieldsIter = linkedFields.iterator();
      BaseEntityField currentEntityField;

      while(linkedEntityFieldsIter.hasNext())
      {
	currentEntityField = (BaseEntityField)linkedEntityFieldsIter.next();
	if(currentEntityField.isSortOption())
	{ sortOptionFields.add(currentEntityField); }
      }

      return sortOptionFields;
    }
  }

  /**
  * Accessor for a BaseEntityField with a specified name.
  * @param name Sought's for this name.
  *
  * @return An IEntityField if it exists, null otherwise.
  */
  @Override
  public BaseEntityField getEntityFieldByName(String name)
  {
    Iterator templateFieldsIterator = templateFields.iterator();
    BaseEntityField currentEntityField;

    while(templateFieldsIterator.hasNext())
    {
      currentEntityField = (BaseEntityField)templateFieldsIterator.next();
      if((currentEntityField.getName()).equals(name))
      { return currentEntityField; }
    }

    return null;
  }

  /**
  * Accessor for a BaseEntityField with a specified display name.
  * @param displayName Sought's for this name.
  *
  * @return An IEntityField if it exists, null otherwise.
  */
  @Override
  public BaseEntityField getEntityFieldByDisplayName(String displayName)
  {
    Iterator templateFieldsIterator = templateFields.iterator();
    BaseEntityField currentEntityField;

    while(templateFieldsIterator.hasNext())
    {
      currentEntityField = (BaseEntityField)templateFieldsIterator.next();
      if((currentEntityField.getDisplayName()).equals(displayName))
      { return currentEntityField; }
    }

    return null;
  }

  /**
  * Accessor for a BaseEntityType with a specified name.
  * @param name Sought's for this name.
  *
  * @return An BaseEntityType if it exists, null otherwise.
  */
  @Override
  public BaseEntityType getEntityTypeByName(String name)
  {
    Iterator templateFieldsIterator = templateTypes.iterator();
    BaseEntityType currentEntityType;

    while(templateFieldsIterator.hasNext())
    {
      currentEntityType = (BaseEntityType)templateFieldsIterator.next();
      if((currentEntityType.getName()).equals(name))
      { return currentEntityType; }
    }

    return null;
  }

  /**
  * Accessor for a BaseEntityType with a specified display name.
  * @param displayName Sought's for this name.
  *
  * @return An BaseEntityType if it exists, null otherwise.
  */
  @Override
  public BaseEntityType getEntityTypeByDisplayName(String displayName)
  {
    Iterator templateFieldsIterator = templateTypes.iterator();
    BaseEntityType currentEntityType;

    while(templateFieldsIterator.hasNext())
    {
      currentEntityType = (BaseEntityType)templateFieldsIterator.next();
      if((currentEntityType.getDisplayName()).equals(displayName))
      { return currentEntityType; }
    }

    return null;
  }

  /**
  * Accessor for a BaseEntityType with a specified ID.
  * @param id Sought's for this id.
  *
  * @return An BaseEntityType if it exists, null otherwise.
  */
  @Override
  public BaseEntityType getEntityTypeByID(int id)
  {
    Iterator templateTypesIterator = templateTypes.iterator();
    BaseEntityType currentEntityType;

    while(templateTypesIterator.hasNext())
    {
      currentEntityType = (BaseEntityType)templateTypesIterator.next();
      if(currentEntityType.getID() == id)
      { return currentEntityType; }
    }

    return null;
  }

  /**
  * Accessor for a linked BaseEntityField with a specified name.
  * @param name Sought's for this name.
  *
  * @return An BaseEntityField if it exists, null otherwise.
  */
  @Override
  public BaseEntityField getLinkedEntityFieldByName(String name)
  {
    Iterator linkedFieldsIterator = linkedFields.iterator();
    BaseEntityField currentEntityField;

    while(linkedFieldsIterator.hasNext())
    {
      currentEntityField = (BaseEntityField)linkedFieldsIterator.next();
      if((currentEntityField.getName()).equals(name))
      { return currentEntityField; }
    }

    return null;
  }

  /**
  * Accessor for a linked BaseEntityField with a specified display name.
  * @param displayName Sought's for this name.
  *
  * @return An BaseEntityField if it exists, null otherwise.
  */
  @Override
  public BaseEntityField getLinkedEntityFieldByDisplayName(String displayName)
  {
    Iterator linkedFieldsIterator = linkedFields.iterator();
    BaseEntityField currentEntityField;

    while(linkedFieldsIterator.hasNext())
    {
      currentEntityField = (BaseEntityField)linkedFieldsIterator.next();
      if((currentEntityField.getDisplayName()).equals(displayName))
      { return currentEntityField; }
    }

    return null;
  }

  /**
  * Accessor for a linked BaseEntityField with a specified ID.
  * @param id Sought's for this id.
  *
  * @return An BaseEntityField if it exists, null otherwise.
  */
  @Override
  public BaseEntityField getEntityFieldByID(int id)
  {
    Iterator linkedFieldsIterator = linkedFields.iterator();
    BaseEntityField currentEntityField;

    while(linkedFieldsIterator.hasNext())
    {
      currentEntityField = (BaseEntityField)linkedFieldsIterator.next();
      if(currentEntityField.getID() == id)
      { return currentEntityField; }
    }

    return null;
  }

  /**
  * Returns the thumbnail fields, or default ones if none have been set.
  */
  @Override
  public BaseEntityField[] getThumbnailFields()
  {
    synchronized(TEMPLATE_STRUCTURE_LOCK)
    {
      return (thumbFields != null) ? thumbFields : getDefaultFields(true);
    }
  }

  /**
  * Returns the sort fields, or default ones if none have been set.
  */
  @Override
  public BaseEntityField[] getSortFields()
  {
    synchronized(TEMPLATE_STRUCTURE_LOCK)
    {
      return (sortFields != null) ? sortFields : getDefaultFields(false);
    }
  }

  /**
  * Provides default thumbnail or sort fields by pulling option fields
  * and sending back 4 max of them in alphabetical order.
  */
  private BaseEntityField[] getDefaultFields(boolean isThumbnail)
  {
    Comparator comp = new Comparator()
    {
      @Override
      public int compare(Object obj1, Object obj2)
      {
        String str1 = ((BaseEntityField)obj1).getDisplayName();
        String str2 = ((BaseEntityField)obj2).getDisplayName();

        return str1.compareTo(str2);
      }
    };

    SortedSet sortedFields = new TreeSet(comp);
    sortedFields.addAll(linkedFields);
    BaseEntityField[] tmp = new BaseEntityField[4];

    BaseEntityField currField;
    int j = 0;

    for(Iterator i = sortedFields.iterator();i.hasNext() && j < tmp.length;)
    {
      currField = (BaseEntityField)i.next();
      if((isThumbnail && currField.isThumbnailOption()) ||
         (!isThumbnail && currField.isSortOption()))
      { tmp[j++] = currField; }

    }

    return tmp;
  }

  /**
  * Sets the thumbnail fields for this template.
  */
  @Override
  public void setThumbnailFields(BaseEntityField[] fields)
  throws IllegalArgumentException
  {
    synchronized(TEMPLATE_STRUCTURE_LOCK)
      {
      if(fields == null)
      {
        thumbFields = null;
        return;
      }

      if(fields.length != 4)
      { throw new IllegalArgumentException("fields argument must be 4 elements long"); }

      for(int i = 0; i < fields.length; i++)
	{
	if(fields[i] != null)
	  {
	  if(!fields[i].isThumbnailOption())
	    { throw new IllegalArgumentException("fields[" + i + "] not thumbnail option."); }

	  if(!linkedFields.contains(fields[i]))
	    { throw new IllegalArgumentException("fields[" + i + "] not a linked field in this template"); }
	  }
	}

      thumbFields = new BaseEntityField[4];
      for(int i = 0; i < fields.length; i++)
      { thumbFields[i] = fields[i]; }
    }
  }

  /**
  * Sets the sort fields for this template.
  */
  @Override
  public void setSortFields(BaseEntityField[] fields)
  throws IllegalArgumentException
  {
    synchronized(TEMPLATE_STRUCTURE_LOCK)
    {
      if(fields == null)
      {
        sortFields = null;
        return;
      }

      if(fields.length != 4)
      { throw new IllegalArgumentException("fields argument must be 4 elements long"); }

      linkedFields.toArray();

      for(int i = 0; i < fields.length; i++)
      {
	if(fields[i] != null)
	{
	  if(!fields[i].isSortOption())
	  { throw new IllegalArgumentException("fields[" + i + "] not sort option."); }

	  if(!linkedFields.contains(fields[i]))
	  { throw new IllegalArgumentException("fields[" + i + "] not a linked field in this template"); }
	}
      }

      sortFields = new BaseEntityField[4];
      for(int i = 0; i < fields.length; i++)
      { sortFields[i] = fields[i]; }
    }
  }

  /**
  * Compares this ITemplate to the supplied <code>compareTo</code> and returns
  * a list of <code>ITemplateEdit</code>s which indicate the changes that need to
  * be made to <code>compareTo</code> to make its like this object.
  * Note: All fields of the ITemplateChange will not be set fully (some
  * information only gleamed from the database such as isReadOnly or
  * dbValueID)
  *
  * @param compareTo the object that is being compared against this one
  * @param visitDeep whether to visit reachable nodes
  * @return an ordered list of <code>ITemplateEdit</code> objects which describe
  * the transformation which must occur to <code>compareTo</code> to be
  * transfomed to this object
  * @throws TemplateCompareException if compareTo is null, of another class
  * or has a different template ID
  */
  @Override
  public List getChangedValues(ITemplate compareTo,
			       boolean visitDeep)
  throws TemplateCompareException
  {
    List changeSet = new ArrayList();

    if((compareTo == null) || (compareTo.getClass().hashCode() != getClass().hashCode()) ||
       (compareTo.getTemplateID() != getTemplateID()))
    { throw new TemplateCompareException("invalid source object"); }

    BaseTemplate baseCompareTo = (BaseTemplate)compareTo;

    ITemplateEdit templateEdit = new CatalogEdit(9, baseCompareTo, this);

    EntityTypeEdit primTypeEdit = new EntityTypeEdit(8,
                                                     baseCompareTo.getPrimaryEntityType(),
                                                     getPrimaryEntityType());
    BaseEntityType newType = getPrimaryEntityType();
    BaseEntityType oldType = baseCompareTo.getPrimaryEntityType();

    if(!CoreUtilities.isEqual(newType.getName(), oldType.getName()))
    { primTypeEdit.addChange(2, newType.getName()); }

    if(!CoreUtilities.isEqual(newType.getDisplayName(), oldType.getDisplayName()))
    { primTypeEdit.addChange(1, newType.getDisplayName()); }

    if(newType.getFieldGroupType() != oldType.getFieldGroupType())
    { primTypeEdit.addChange(201, newType.getFieldGroupType()); }

    if(primTypeEdit.getPropertyChanges() != null)
    { changeSet.add(primTypeEdit); }

    if(!CoreUtilities.isEqual(templateName, baseCompareTo.templateName))
    { templateEdit.addChange(1, templateName); }

    if(!CoreUtilities.isEqual(version, baseCompareTo.version))
    { templateEdit.addChange(3, version); }

    if(!CoreUtilities.isEqual(versionInfo, baseCompareTo.versionInfo))
    { templateEdit.addChange(4, versionInfo); }

    if(!CoreUtilities.isEqual(descriptionURL, baseCompareTo.descriptionURL))
    { templateEdit.addChange(8, descriptionURL); }

    if(isPublished != baseCompareTo.isPublished)
    { templateEdit.addChange(5, isPublished); }

    if(isPersonalCollectionTemplate != baseCompareTo.isPersonalCollectionTemplate)
    {
      templateEdit.addChange(6,
                             isPersonalCollectionTemplate);
    }

    if(creatorID != baseCompareTo.creatorID)
    { templateEdit.addChange(7, creatorID); }

    if(templateEdit.getPropertyChanges() != null)
    { changeSet.add(templateEdit); }

    List curElements = new ArrayList(getLinkedElementList());
    List otherElements = new ArrayList(baseCompareTo.getLinkedElementList());
    BaseTemplateElement curChild, oChild;

    for(int i = 0; i < curElements.size(); i++)
    {
      curChild = (BaseTemplateElement)curElements.get(i);

      if(curChild.getID() == -1)
      {
        BaseTemplateEdit addEdit;

        if(curChild instanceof BaseEntityField)
	{
          addEdit = new EntityFieldEdit(4, null,
                                        (BaseEntityField)curChild);
	}
	else
	{
          addEdit = new EntityTypeEdit(3, null,
                                       (BaseEntityType)curChild);
	}

        changeSet.add(addEdit);
      }
      else
      {
        oChild = null;

        if(curChild instanceof BaseEntityField)
	{ oChild = baseCompareTo.getEntityFieldByID(curChild.getID()); }
        else
        { oChild = baseCompareTo.getEntityTypeByID(curChild.getID()); }

        changeSet.addAll(curChild.getChangedValues(this, baseCompareTo,
                                               visitDeep, oChild));

        otherElements.remove(oChild); //we covered this object in compare
      }
    }

    for(int i = 0; i < otherElements.size(); i++)
    {
      oChild = (BaseTemplateElement)otherElements.get(i);
      BaseTemplateEdit remEdit;

      if(oChild instanceof BaseEntityField)
      {
        remEdit = new EntityFieldEdit(1, null,
                                      (BaseEntityField)oChild);
      }
      else
      {
        remEdit = new EntityTypeEdit(2, null,
                                     (BaseEntityType)oChild);
      }

      changeSet.add(remEdit);
    }

    curElements.clear();
    otherElements.clear();

    return changeSet;
  }
}
