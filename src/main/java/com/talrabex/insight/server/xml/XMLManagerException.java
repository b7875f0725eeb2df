package com.talrabex.insight.server.xml;

public class XMLManagerException extends Exception
{
	/** The machine-readable code associated with this exception. */
	private int code;
	String data = null;
	
	public static final int XML_IMPORT_SAX_ERROR = 0;
	public static final int XML_IMPORT_NO_ENTITIES_ERROR = 1;
	public static final int XML_IMPORT_BAD_ENTITY_ERROR = 2;
	public static final int XML_IMPORT_BAD_INTEGER_ERROR = 3;
	public static final int XML_IMPORT_FIELD_MATCHING_ERROR = 4;
	public static final int XML_IMPORT_GENERAL_ERROR = 5;
	public static final int XML_IMPORT_EXCEPTION = 6;
	public static final int XML_IMPORT_DUPLICATE_ENTITY = 7;
	
	/** Basic constructor that takes a exception code. */
	public XMLManagerException(int code)
	{
		this.code = code;
	}
	
	/** Basic constructor that takes a exception code and a data string. */
	public XMLManagerException(int code, String data)
	{
		this(code);
		this.data = data;
	}
	
	/** Gets the code associated with this exception. */
	public int getCode()
	{
		return code;
	}
	
	public String getData() {
		return data;
	}
	
	public void setData(String data) {
		this.data = data;
	}

}
