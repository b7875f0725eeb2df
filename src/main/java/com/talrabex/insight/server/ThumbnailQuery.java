package com.talrabex.insight.server;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * A thumbnail search of a collection: its criteria and sort fields. The server keeps the records
 * it finds under the paging number, for the pages fetched afterwards.
 */
public class ThumbnailQuery implements Serializable
{
	static final long serialVersionUID = 3308215470968241571L;

	/** FieldCriterion objects; they are applied only when dataCriterion is set. */
	public List criteria;
	public boolean dataCriterion;
	public FieldMapping[] sortFields;
	public int pagingNumber;

	public ThumbnailQuery(List criteria, boolean dataCriterion, FieldMapping[] sortFields)
	{
		this.criteria = criteria;
		this.dataCriterion = dataCriterion;
		this.sortFields = sortFields;
	}

	//
	// the same search, whatever paging number it was given
	//
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ThumbnailQuery)) return false;

		ThumbnailQuery q = (ThumbnailQuery)obj;
		return dataCriterion == q.dataCriterion && Arrays.equals(sortFields, q.sortFields) &&
				(criteria == null ? q.criteria == null : criteria.equals(q.criteria));
	}
}
