package com.talrabex.insight.client;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An application that opens documents and URLs, as the classic Mac OS found it by name and
 * creator code.  There is no desktop database on this host: the application is looked up by
 * its name (in lower case) on the directories of the PATH.
 */
public class MacApplication
{
	protected File application;

	public MacApplication(String name, String creator)
		throws FileNotFoundException
	{
		String path = System.getenv("PATH");
		String[] dirs = (path == null) ? new String[0] : path.split(File.pathSeparator);
		for (int i = 0; i < dirs.length; i++)
		{
			File candidate = new File(dirs[i], name.toLowerCase());
			if (candidate.isFile() && candidate.canExecute())
			{
				application = candidate;
				return;
			}
		}
		throw new FileNotFoundException("No application " + name + " (creator " + creator + ") found");
	}

	public void launch(MacFile document)
		throws IOException
	{
		launch(document.getPath());
	}

	/** Opens the document or URL in the application */
	public void launch(String document)
		throws IOException
	{
		Runtime.getRuntime().exec(new String[] {application.getPath(), document});
	}
}
