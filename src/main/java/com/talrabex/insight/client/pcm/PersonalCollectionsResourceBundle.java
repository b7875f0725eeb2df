package com.talrabex.insight.client.pcm;

import com.talrabex.insight.core.util.BaseResourceBundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * <p>Title: PersonalCollectionsResourceBundle  </p>
 * <p>Description:  PersonalCollectionsResourceBundle is a resource bundle
 * that can be loaded from a file, a stream, or the file named by the
 * "pcmresources" system property. </p>
 */
public class PersonalCollectionsResourceBundle extends BaseResourceBundle
{
	protected static final String FILE_PREFIX = "P_FILE_";

	public PersonalCollectionsResourceBundle()
		throws java.io.IOException
	{
		String filename = System.getProperty("pcmresources");
		if (filename != null)
		{
		    loadProperties(new FileInputStream(filename));
		}
	}

	public PersonalCollectionsResourceBundle(File file)
		throws java.io.IOException
	{
		super(file);
	}

	public PersonalCollectionsResourceBundle(InputStream stream)
		throws java.io.IOException
	{
		super(stream);
	}

	public PersonalCollectionsResourceBundle(String filename)
		throws java.io.IOException
	{
		super(filename);
	}
}
