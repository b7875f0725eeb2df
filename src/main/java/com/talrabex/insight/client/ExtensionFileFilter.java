package com.talrabex.insight.client;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts the files whose extension (case ignored) is one of the given ones; as a file
 * chooser filter it also accepts directories.
 */
public class ExtensionFileFilter extends FileFilter
	implements FilenameFilter
{
	/** The extensions, without the dot */
	protected String[] extensions;
	protected String description;

	public ExtensionFileFilter(String extension)
	{
		this(new String[] {extension}, "*." + extension);
	}

	public ExtensionFileFilter(String[] extensions, String description)
	{
		this.extensions = extensions;
		this.description = description;
	}

	public boolean accept(File file)
	{
		return file.isDirectory() || hasExtension(file.getName());
	}

	public boolean accept(File dir, String name)
	{
		return hasExtension(name);
	}

	public String getDescription()
	{
		return description;
	}

	protected boolean hasExtension(String name)
	{
		String lower = name.toLowerCase();
		for (int i = 0; i < extensions.length; i++)
		{
			if (lower.endsWith("." + extensions[i].toLowerCase()))
			{
				return true;
			}
		}
		return false;
	}
}
