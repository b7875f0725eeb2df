package com.talrabex.insight.core.iface;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Constants shared by the core classes and the classes built on them.
 */
public interface CoreConsts
{
	/** The platform's file separator */
	public static final String FILE_SEPARATOR = File.separator;

	/** The platform's line separator */
	public static final String NL = System.getProperty("line.separator");

	public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

	public static final String[] EMPTY_STRING_ARRAY = new String[0];

	public static final List EMPTY_LIST = Collections.EMPTY_LIST;
}
