package com.talrabex.insight.client;

import java.io.File;

/**
 * A document to be opened by a MacApplication.
 */
public class MacFile extends File
{
	/** The file's name, without its directory */
	public String name;

	public MacFile(String path)
	{
		super(path);
		name = getName();
	}

	public boolean doesExist()
	{
		return exists();
	}
}
