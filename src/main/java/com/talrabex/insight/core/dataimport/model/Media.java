package com.talrabex.insight.core.dataimport.model;

import com.talrabex.insight.core.catalog.iface.BaseEntityField;
import com.talrabex.insight.core.catalog.iface.BaseTemplate;

import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The source media linked to a record. The media XML is one element:
 * &lt;media linkField="..." url="..."/&gt;, where linkField is the display
 * name of a primary field whose value identifies the record, and url is the
 * location of the source media file.
 */
public class Media
{
	private BaseEntityField linkField;
	private String linkValue;
	private URL sourceMediaURL;

	public Media(BaseTemplate template, Element mediaRoot, Element recordElem)
		throws XMLRemoteException
	{
		String fieldName = mediaRoot.getAttribute("linkField");
		linkField = template.getLinkedEntityFieldByDisplayName(fieldName);

		if (linkField == null || linkField.getParentEntityType() != template.getPrimaryEntityType())
		{ throw new XMLRemoteException("unknown link field: " + fieldName); }

		// the value of the link field in the record
		NodeList children = recordElem.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if ("field".equals(child.getNodeName()) && fieldName.equals(((Element)child).getAttribute("type")))
			{ linkValue = child.getTextContent(); }
		}

		if (linkValue == null || linkValue.length() == 0)
		{ throw new XMLRemoteException("record has no value for link field " + fieldName); }

		try
		{
			sourceMediaURL = new URL(mediaRoot.getAttribute("url"));
		}
		catch (MalformedURLException e)
		{
			throw new XMLRemoteException("bad media url: " + mediaRoot.getAttribute("url"));
		}
	}

	public BaseEntityField getLinkField()
	{ return linkField; }

	public String getLinkValue()
	{ return linkValue; }

	public URL getSourceMediaURL()
	{ return sourceMediaURL; }
}
