package com.talrabex.insight.core.dataimport.model;

import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.catalog.iface.ITemplate;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * The field group of a template's primary type: one record to import, with
 * the media linked to it if any. In record XML it is a &lt;record&gt; element.
 */
public class Record extends FieldGroup
{
	private Media linkedMedia;

	public Record(ITemplate template)
	{
		super(template, template.getPrimaryEntityType(), null);
	}

	/**
	 * Reads a record element with its fields and field groups.
	 *
	 * @param lookup field groups already read, keyed by their elements
	 */
	public Record(BaseTemplate template, Element recordElem, Map lookup)
		throws XMLRemoteException
	{
		super(template, template.getPrimaryEntityType(), null);

		readFields(template, recordElem);
		readGroups(template, recordElem, lookup);
	}

	public Media getLinkedMedia()
	{ return linkedMedia; }

	public void setLinkedMedia(Media linkedMedia)
	{ this.linkedMedia = linkedMedia; }
}
