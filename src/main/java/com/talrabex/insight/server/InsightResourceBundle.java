package com.talrabex.insight.server;

import com.talrabex.insight.core.util.BaseResourceBundle;

import java.io.IOException;
import java.io.InputStream;

/**
 * The Insight client's resource bundle: a BaseResourceBundle that also gives heights.
 */
public class InsightResourceBundle extends BaseResourceBundle
{
	static final long serialVersionUID = -2270153478385810862L;

	/** Creates a bundle holding the built-in defaults */
	public InsightResourceBundle() throws IOException
	{
	}

	/** Creates a bundle from key=value text, as the user server sends it */
	public InsightResourceBundle(InputStream in) throws IOException
	{
		super(in);
	}

	/** @return the height, in pixels, that the key gives */
	public int getHeightValue(String key)
	{
		return Integer.parseInt(getString(key).trim());
	}
}
