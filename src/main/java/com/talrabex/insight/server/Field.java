package com.talrabex.insight.server;

import java.io.Serializable;

/**
 * A field of a MEDE entity type: its ID, name and data type (1 text, 2 numeric, 3 date).
 */
public class Field implements Serializable
{
	static final long serialVersionUID = 5187403298814409625L;

	public int fieldID;
	public String fieldName;
	public int fieldType;

	public Field(int fieldID, String fieldName, int fieldType)
	{
		this.fieldID = fieldID;
		this.fieldName = fieldName;
		this.fieldType = fieldType;
	}
}
