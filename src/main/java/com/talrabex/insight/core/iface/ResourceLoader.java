package com.talrabex.insight.core.iface;

import com.talrabex.insight.core.util.BaseResourceBundle;

import java.io.InputStream;

/**
 * A connection to the source (a server) of resource bundles and of their locale jarfiles.
 */
public interface ResourceLoader
{
	public boolean isConnectionGood();

	/**
	 * @param haveVersion the version of the bundle already at hand (-1 for none)
	 * @return the bundle of the locale, or null if the source has none newer than haveVersion
	 */
	public BaseResourceBundle getBaseResourceBundle(String bundlePrefix, String languageCode, String countryCode, int haveVersion);

	/**
	 * @return the locale jarfile (help and panel files) of the application, or null if there is none
	 */
	public InputStream getLocaleBundle(String bundleName, String languageCode, String countryCode, int haveVersion);

	public void closeConnection();
}
