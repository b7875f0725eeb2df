package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.CollectionsThumbSortBase;
import com.talrabex.insight.core.catalog.TemplateEntityField;
import com.talrabex.insight.core.catalog.iface.BaseEntityField;
import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
*  This manages the functionality of choosing thumbnail and sort fields for the
*  collection currently being created/modified.
 */

public class CollectionTemplateThumbSortFields extends CollectionsThumbSortBase
{

	// ------------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------------


	/**
	 *  Creates an instance of this class.
	 */

	public CollectionTemplateThumbSortFields(UINode uiNode, CollectionParameters theParams)
	{
		super(uiNode, theParams);

	}//end CollectionTemplateThumbSortFields constructor


	// ------------------------------------------------------------------------
	// Protected methods
	// ------------------------------------------------------------------------


	/**
	 *  Returns a list of initial entityfield display name selections for
	 *  the thumbnail field lists.
	 *
	 *  @return  A List of Strings, the display names for the selected thumbnail
	 *  fields.
	 */

	protected List getInitialThumbnailFields()
	{
		return getFieldNames(getCollectionBuildingObject().getCollectionTemplate().getThumbnailFields());

	}//end getInitialThumbnailFields()


	/**
	 *  Returns a list of initial entityfield display name selections for
	 *  the sort field lists.
	 *
	 *  @return  A List of Strings, the display names for the selected sort
	 *  fields.
	 */

	protected List getInitialSortFields()
	{
		return getFieldNames(getCollectionBuildingObject().getCollectionTemplate().getSortFields());

	}//end getInitialSortFields()


	/**
	 *  Returns a List of String objects, one for each of the template passed.
	 *  They are the display names of the corresponding field.
	 *  Null fields are represented by empty strings rather than null,
	 *  since the list may get too small and produce bad effects in the gui.
	 *
	 *  @param  fields  An array of BaseEntityField objects
	 *
	 *  @return  A List of String objects, one for each of the template passed.
	 */

	protected List getFieldNames(BaseEntityField [] fields)
	{
		List returnVal = new ArrayList();
		int size = fields.length;

		for(int i = 0; i < size; i++)
			returnVal.add(fields[i] != null ? fields[i].getDisplayName() : "");

		return returnVal;

	}//end getFieldNames()


	/**
	 *  Converts a List of Strings representing entityfield display names
	 *  into their corresponding TemplateEntityFields within the collection.
	 *  The List must have at most four elements; null entries leave the
	 *  corresponding slot empty.  The corresponding entities are pulled from
	 *  the linked fields stored in the template itself.
	 *
	 *  @param  names  A List of String objects representing entityfield
	 *  display names, with at most four elements.
	 *
	 *  @return  A BaseEntityField [] of length four.
	 *  This array is to be used for a fourth element array in a BaseTemplate, in
	 *  this case, it should be the template of the collection being added to.
	 */

	protected BaseEntityField [] convertToFieldReferences(List names)
	{
		BaseEntityField [] possFields =
			(TemplateEntityField [])getCollectionBuildingObject().getCollectionTemplate().getLinkedFields().toArray(new TemplateEntityField[0]);
		int size = possFields.length;

		String temp = null;
		BaseEntityField propogate[] = new BaseEntityField[4];
		int counter = 0;

		for (Iterator iterator = names.iterator(); iterator.hasNext();)
		{
			Object obj = iterator.next();

			if (obj != null)
			{

				temp = obj.toString();

				for (int j = 0; j < size; j++)
				{
					if (possFields[j].getDisplayName().equals(temp))
					{
						propogate[counter] = possFields[j];

						break;
					}
				}
			}

			counter++;
		}

		return propogate;

	}//end convertToFieldReferences()


	/**
	 *  Changes the parameters to reflect changes made by the user.
	 *  This method is not to be called directly, only through the
	 *  fireEvent() method.
	 */

	protected boolean applyChanges()
	{
		if(super.applyChanges())
		{
			BaseTemplate temp = getCollectionBuildingObject().getCollectionTemplate();

			temp.setSortFields(convertToFieldReferences(sortFields));
			temp.setThumbnailFields(convertToFieldReferences(thumbFields));

			return true;
		}
		return false;
	}//end applyChanges()

}//end class CollectionTemplateThumbSortFields
