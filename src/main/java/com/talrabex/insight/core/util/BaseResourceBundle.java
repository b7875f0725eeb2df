package com.talrabex.insight.core.util;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.MissingResourceException;
import java.util.Properties;

/**
 * A locale's strings (and fonts), loaded from key=value text (UTF-8).  Bundles are
 * serialized to disk and sent by the server.  The no-argument constructor loads the
 * built-in English defaults from the classpath resource DEFAULT_RESOURCES.
 */
public class BaseResourceBundle implements Serializable
{
	static final long serialVersionUID = 6185238104477130112L;

	/** The classpath resource holding the default strings */
	public static final String DEFAULT_RESOURCES = "/com/talrabex/insight/core/util/BaseResourceBundle.properties";

	public int version = 0;
	public String languageCode = "";
	public String countryCode = "";

	protected Properties resources = new Properties();

	/** Whether the bundle is held in a ResourceBundleManager's memory cache */
	protected transient boolean cached = false;

	/** Creates a bundle holding the built-in defaults (empty if there are none) */
	public BaseResourceBundle() throws IOException
	{
		InputStream in = BaseResourceBundle.class.getResourceAsStream(DEFAULT_RESOURCES);
		if (in != null)
		{
			loadProperties(in);
		}
	}

	public BaseResourceBundle(File file) throws IOException
	{
		loadProperties(new FileInputStream(file));
	}

	public BaseResourceBundle(InputStream in) throws IOException
	{
		loadProperties(in);
	}

	public BaseResourceBundle(String filename) throws IOException
	{
		this(new File(filename));
	}

	/**
	 * Adds the key=value lines of a stream (closed afterwards) to the bundle; the keys
	 * P_LANGUAGE_CODE and P_COUNTRY_CODE give its locale, P_VERSION its version.
	 */
	protected void loadProperties(InputStream in) throws IOException
	{
		try
		{
			resources.load(new InputStreamReader(in, "UTF-8"));
		}
		finally
		{
			in.close();
		}
		languageCode = resources.getProperty("P_LANGUAGE_CODE", languageCode);
		countryCode = resources.getProperty("P_COUNTRY_CODE", countryCode);
		version = Integer.parseInt(resources.getProperty("P_VERSION", String.valueOf(version)).trim());
	}

	/** @return the value of the key, or null if there is none */
	public String get(String key)
	{
		return resources.getProperty(key);
	}

	/** @return the value of the key */
	public String getString(String key) throws MissingResourceException
	{
		String value = get(key);
		if (value == null)
		{
			throw new MissingResourceException("No resource " + key, getClass().getName(), key);
		}
		return value;
	}

	/** @return the font the key names (as "name-style-size", e.g. "Dialog-BOLD-12"), or null if there is none */
	public Font getFont(String key)
	{
		String value = get(key);
		return (value == null ? null : Font.decode(value));
	}

	public void setCached(boolean cached)
	{
		this.cached = cached;
	}
}
