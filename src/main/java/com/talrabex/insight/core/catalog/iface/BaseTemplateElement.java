package com.talrabex.insight.core.catalog.iface;

import java.io.Serializable;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseTemplateElement implements ITemplateElement, Serializable
{ //Members
  private int displayOrder = -1;

  //stores the display order found in the db
  private transient int dbDisplayOrder = -1;

  //Determines how this Element's Children are indented from it's parent
  protected int toStringIndentLevel = 0;

  protected BaseTemplate template = null;
  protected int id = -1;
  protected String name = null;
  protected String displayName = null;
  protected BaseEntityType parentType = null; //important for traversals to top node
  protected BaseEntityType previousParentType = null;

  //matches invalid name characters (not alphanumeric and not _) and whitespace
  private static Pattern pattern = Pattern.compile("[^a-zA-Z\\d_]|\\s");

  //Methods
  /**
  * Accessor for the display order of this element.
  * 
  * @return the display order of this element
  */
  @Override
  public final int getDisplayOrder()
  {
    //this is an unusal place but element's should see their
    //display orders with no special fuss.
    template.calculateDisplayOrders();

    return displayOrder;
  }  
  
  /**
  * Mutator for the display order of this element. DO NOT call unless you
  * <b>really</b> know what you are doing.
  * 
  * @param displayOrder the value to set to
  */
  protected final void setDisplayOrder(int displayOrder)
  { this.displayOrder = displayOrder; }

  /**
  * Returns the String name that is used to refer to this
  * ITemplateElement.
  */
  @Override
  public String getName()
  { return this.name; }

  @Override
  public String getDisplayName()
  { return this.displayName; }

  public boolean setDisplayName(String displayName)
  {
    this.displayName = displayName;
    return true;
  }

  @Override
  public int getID()
  { return this.id; }

  /**
  * Sets the ID of an ITemplateElement.
  */
  @Override
  public void setID(int id)
  { this.id = id; }

  /**
  * Sets the Parent of this ITemplateElement, appending it at the end
  * of the parent's children.
  *
  * @return the result of adding this element to referenceType
  */
  @Override
  public final int setParentEntityType(IEntityType referenceType)
  {
    int curSize = referenceType.getSize();

    return setParentEntityType(curSize, referenceType);
  }

  /**
  * Sets the parent on (and index within) of this ITemplateElement.
  *
  * @return 10 if the template class of the param referenceType
  * is not equal to the template class of this object, otherwise the
  * result of adding this element to referenceType
  */
  @Override
  public final int setParentEntityType(int index, IEntityType referenceType)
  throws IndexOutOfBoundsException
  {
    if(!(template.getClass().equals(
                 ((BaseEntityType)referenceType).template.getClass()
               )
        )
      )
    { return 10; }

    synchronized(getTemplateStructureLock())
    { return ((BaseEntityType)referenceType).addChild(index, this); }
  }

  /**
  * Returns the Parent of this ITemplateElement.
  *
  * @return Parent IEntityType if it exists, null otherwise.
  */
  @Override
  public final IEntityType getParentEntityType()
  {
    synchronized(getTemplateStructureLock())
    {
      return this.parentType;
    }
  }

  /**
  * Returns the previously set parent object.
  *
  * @return the previous parent, or null if it hasn't been set
  */
  @Override
  public final IEntityType getPreviousParentEntityType()
  { return previousParentType; }

  /**
  * Takes in a String and returns a Name-encoded version in which
  * every invalid name character is replaced by an underscore.
  */
  protected static String calculateNameFromDisplayName(String displayName)
  {
    Matcher matcher = pattern.matcher(displayName);
    String name = displayName;

    if(matcher.find())
    { name = matcher.replaceAll("_"); }

    return name;
  }

  /**
  * Returns the set of EntityTypes from the
  * Template level.
  */
  protected final Set getTemplateTypes()
  {
    return this.template.getTemplateTypes();
  }

  /**
  * Returns the set of EntityFields from the
  * Template level.
  */
  protected final Set getTemplateFields()
  {
    return this.template.getTemplateFields();
  }

  /**
  * Gets the Objects lock that is used to control access to this Template's
  * structure.
  */
  protected final Object getTemplateStructureLock()
  {
    return template.getTemplateStructureLock();
  }

  /**
  * Determines if two Objects are equal.  Two BaseTemplateElements are
  * equal if have the same class and getName value.
  */
  @Override
  public final boolean equals(Object comp)
  {
    if(comp == null)
      { return false; }
    else if(!(getClass().equals(comp.getClass())))
      { return false; }
    else
      { return (name.equals(((BaseTemplateElement)comp).getName())); }
  }

  /**
  * Returns the hashcode for this BaseTemplateElement.
  * This is just the hashcode of their name value.
  */
  @Override
  public final int hashCode()
  {
    return this.name.hashCode();
  }
  
  /**
  * Accessor for the display order value retrieved from the db.
  * 
  * @return the orignal value found in the db
  * 
  */
  public int getDbDisplayOrder()
  { return dbDisplayOrder; }
  
  /**
  * Sets the display order value retrieved from the db, allowing
  * tracking between recalcs.
  * 
  * @param order the orignal value found in the db
  * 
  */
  public void setDbDisplayOrder(int order)
  { this.dbDisplayOrder = order; }
}
