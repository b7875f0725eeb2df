package com.talrabex.insight.core.insightwizard.gui.util;

import com.talrabex.insight.core.insightwizard.gui.iface.CardSelector;
import com.talrabex.insight.core.insightwizard.gui.iface.ListElement;

/**
 *  Class encapsulates the need for items in a list to be selectable.
 */
public class SelectionItem implements ListElement, CardSelector
{
	/** Encapsulated list item. */
	Object data;
	/** Selection flag. */
	boolean selected;
    /** Application specific data. */
    protected Object applicationData;    

    /**
    * Constructor.
    *
    * @param d The object.
    *
    */
	public SelectionItem(Object d)
	{
		this(d, false);
	}

    /**
    * Constructor.
    *
    * @param d The object.
    * @param s The selection flag.
    *
    */
	public SelectionItem(Object d, boolean s)
	{
		this(d,s,null);
	}

    /**
    * Constructor.
    *
    * @param d The object.
    * @param s The selection flag.
    * @param ad The application specific data.
    *
    */
    public SelectionItem(Object d, boolean s, Object ad)
    {
        data = d;
        selected = s;
        applicationData = ad;
    }
    
	/**
	* Gets the encsapsulated object.
	*
	* @returns The object.
	*
	*/
	public Object getListObject()
	{
		return data;
	}

	/**
	* Sets the encapsulated object.
	*
	* @param d The object.
	*
	*/
	public void setListObject(Object d)
	{
		data = d;
	}

	/**
	* Is the SelectionItem selected.
	*
	* @return <code>true</code> if selected; <code>false</code> if not selected.
	*
	*/
	public boolean isSelected()
	{
		return selected;
	}

	/**
	* Sets the selected state of this object.
	*
	* @param isSelected The selection state.
	*
	*/
	public void setSelected(boolean isSelected)
	{
		selected = isSelected;
	}

    /**
    * Returns a string representation of this object; if <code>data</code> is undefined (null), this method
    * returns an empty string "".
    *
    * @return The string representation of the object encapsulated in this class.
    *
    */
	public String toString()
	{
        return (data != null) ? data.toString() : "";
	}
	
	/**
	 * Implementation of CardSelector interface; will call the same interface method on the
	 * encapsulated data object if it is also a CardSelector, otherwise, this will call the
	 * toString() method on the data object.  If data is null, an empty string will be returned.
	 * 
	 * @return The string representation used by the ListView to determine which card pane to 
	 * make visible.
	 * 
	 */
	public String getSelectorString()
	{
		String retStr = "";
		
		if (data != null)
		{
			retStr = (data instanceof CardSelector) ? 
					((CardSelector)data).getSelectorString() :
					data.toString();
		}
		
		return retStr;
	}
    
    /**
    * Returns the application specific data associated with this object.
    * @return Object, the application specific data associated with this object.
    */
    public Object getApplicationData()
    {
        return applicationData;
    }
    
    /**
    * Associates the specified application data with this object.
    * @param ad Object, the application specific data.
    */
    public void setApplicationData(Object ad)
    {
        applicationData = ad;
    }                
}
