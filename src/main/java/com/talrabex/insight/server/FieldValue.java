/*
 * Pairs a field mapping with one of its values, as text; the constructor stores both references as
 * given.
 */
package com.talrabex.insight.server;

import java.io.Serializable;

/**
 * A value of a record's field.
 */
public class FieldValue implements Serializable
{
	static final long serialVersionUID = 1920748663020985914L;

	public FieldMapping field;
	public String value;

	public FieldValue(FieldMapping field, String value)
	{
		this.field = field;
		this.value = value;
	}
}
