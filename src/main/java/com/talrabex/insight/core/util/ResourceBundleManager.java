package com.talrabex.insight.core.util;

import com.talrabex.insight.core.iface.CoreConsts;
import com.talrabex.insight.core.iface.ResourceLoader;
import com.talrabex.insight.core.iface.ResourceLoaderFactory;
import com.talrabex.insight.core.io.CorePkgRemoverOutputStream;
import com.talrabex.insight.core.io.CorePkgSetterInputStream;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Insight Client's resource bundle manager class.  Responsible for loading and managing the
 * <b>BaseResourceBundles</b> for the application.  Typically, an instance of this class is used
 * during the application boot process to retrieve the <b>BaseResourceBundle</b> corresponding to
 * the current Locale.
 *
 */
public class ResourceBundleManager
{
	////////////////////////////////////////////////////
	// Constants
	
	/** File extension for the <b>BaseResourceBundle</b> file. */
	public static final String RESOURCE_BUNDLE_FILE_EXT = "locale";

	/////////////////////////////////////////////////////
	// Static data members
	
	/** The absolute path to the directory where the app's locale files reside on the local machine.*/
	public static String RESOURCE_BUNDLE_PATH = CoreUtilities.getUserHomeDirFilepath(".Locale-Files", "LunaImaging");

	/** The absolute path to the directory where the app's help files would reside on the local machine.*/
	public static String HELPFILE_BUNDLE_PATH = CoreUtilities.getUserHomeDirFilepath(".Locale-Files"
		+ CoreConsts.FILE_SEPARATOR + "help", "LunaImaging");

	/** The absolute path to the directory where the app's panel files reside on the local machine.*/
	public static String PANELFILE_BUNDLE_PATH = CoreUtilities.getUserHomeDirFilepath(".Locale-Files"
		+ CoreConsts.FILE_SEPARATOR + "panels", "LunaImaging");
	
	/**
	 * ArrayList of Strings representing bundle names registered for preloading.
	 */
	public static ArrayList PRELOAD_LIST = new ArrayList();

	/** The ResourceLoaderFactory instance. */
	protected static ResourceLoaderFactory resourceLoaderFactory;

	/** The macro-like placeholders that get replaced by the passed in tokens. */
	public static final String[] macroIndicators = {
		"$S1", "$S2", "$S3",
		"$S4", "$S5", "$S6",
		"$S7", "$S8", "$S9",
		"$SA", "$SB", "$SC", "$SD", "$SE",
		"$SF", "$SG", "$SH", "$SI", "$SJ",
		"$SK", "$SL", "$SM", "$SN", "$SO",
		"$SP", "$SQ", "$SR", "$SS", "$ST",
		"$SU"
		};

	////////////////////////////////////////////////////
	// Constructors

	/** Creates a new ResourceBundleManager. */
	public ResourceBundleManager()
	{
	}

	////////////////////////////////////////////////////
	// Public methods
    
	/**
	* Gets the full file path to the help resources corresponding to a given prefix, language
	* code, and country code.
	* @param bundlePrefix   The prefix of the bundle.
	* @param languageCode The language code of the bundle.
	* @param countryCode  The country code of the bundle.
	* @return the full file path to the help resources corresponding to the bundle prefix, language
	*          code, and country code.
	*/
    public static String getHelpFilePath(String bundlePrefix, String languageCode, String countryCode)
	{
		// For example, HELPFILE_BUNDLE_PATH + separator + "Insight_en_US". The codes are used as
		// passed, without lowercasing.
		return HELPFILE_BUNDLE_PATH + CoreConsts.FILE_SEPARATOR + bundlePrefix + "_"
			   + languageCode + "_" + countryCode;
    }

	/**
	* Gets the file path to the panel resources corresponding to a given prefix, language
	* code, and country code.
	* @param bundlePrefix   The prefix of the bundle.
	* @param languageCode The language code of the bundle.
	* @param countryCode  The country code of the bundle.
	* @return the file path to the resources corresponding to the bundle prefix, language
	*          code, and country code.
	*/
    public static String getPanelFilePath(String bundlePrefix, String languageCode, String countryCode)
	{
		return PANELFILE_BUNDLE_PATH + CoreConsts.FILE_SEPARATOR + bundlePrefix + "_"
			   + languageCode + "_" + countryCode;
    }

	/**
	 * Initializes this class with the passed in ResourceLoaderFactory instance.
	 * @param newResourceLoaderFactory The ResourceLoaderFactory instance.
	 */
	public static void setResourceLoaderFactory(ResourceLoaderFactory newResourceLoaderFactory)
	{
		// This must be set before any bundle lookup that misses the cache.
		resourceLoaderFactory = newResourceLoaderFactory;
	}
	
	/**
	 * Adds a bundle name to the list of bundles to preload.
	 * @param bundleName The name of the bundle.
	 */
	public static void addBundlePreload(String bundleName) {
		// Duplicates are not filtered, and this method only appends to the list.
		PRELOAD_LIST.add(bundleName);
	}

	/**
	 * Gets a ResourceBundleManager instance.
	 * @return the ResourceBundleManager instance.
	 */
	public static ResourceBundleManager getInstance()
	{
		// Every call returns a new instance with no bundle set. A locale chosen on one instance
		// through setResourceBundleLocale() is not seen by another. Only the static cache is
		// shared.
		return new ResourceBundleManager();
	}

	/**
	* This class determines if any macro-like characters exist
	* in the text.  It replaces any of the macro-like characters
	* with their corresponding passed in token.  If for some reason
	* there are more macro-like characters than token, then the
	* remaining macro-like	characters are left unscaved.
	* @param text The text to scan for macro-like characters.
	* @param replaceThis An integer that takes the place of the macro-like character.
	* @return The text in which the macro-like characters with a
	* 		 equivalent token have been removed.
	*/
	public static String get(String text, int replaceThis)
	{
		// The int is converted to its decimal string, so 42 becomes "42".
		return get(text, replaceThis + "");
	}
	
	/**
	* This class determines if any macro-like characters exist
	* in the text.  It replaces any of the macro-like characters
	* with their corresponding passed in token.  If for some reason
	* there are more macro-like characters than token, then the
	* remaining macro-like	characters are left unscaved.
	* @param text The text to scan for macro-like characters.
	* @param replaceThis A String that takes the place of the macro-like character.
	* @return The text in which the macro-like characters with a
	* 		 equivalent token have been removed.
	*/
	public static String get(String text, String replaceThis)
	{
		return get(text, new String[] { replaceThis });
	}

	/**
	* This class determines if any macro-like characters exist
	* in the text.  It replaces any of the macro-like characters
	* with their corresponding passed in token.  If for some reason
	* there are more macro-like characters than token, then the
	* remaining macro-like	characters are left unscaved.
	* @param text The text to scan for macro-like characters.
	* @param replaceThis The Strings that take the place of the macro-like characters.
	* @return The text in which the macro-like characters with a
	* 		 equivalent token have been removed.
	*/
	public static String get(String text, String[] replaceThis)
	{
		// Placeholders and tokens are passed as parallel arrays, so the first token goes with $S1
		// and the second with $S2. Letters follow $S9, so no placeholder is a prefix of another.
		return CoreUtilities.replaceSubstrings(text, macroIndicators, replaceThis);
	}

	/////////////////////////////////////////////////////
	// Protected instance data members

	/** The BaseResourceBundle belonging to this process. */
	protected BaseResourceBundle baseResourceBundle = null;

	/////////////////////////////////////////////////////
	// Protected static data members

	/** the BaseResourceBundle objects already cached in memory */
	protected static Hashtable cachedResourceBundles = new Hashtable(2);
	
	////////////////////////////////////////////////////
	// Public methods

	/**
	 * Retrieves the default BaseResourceBundle's <dt>BaseResourceBundle</dt> for the system locale. If the <dt>BaseResourceBundle</dt>
	 * has not already been set or does not exist, a the default <dt>BaseResourceBundle</dt> is created,
	 * set to this instance and returned.
	 * @return the <dt>BaseResourceBundle</dt> instance.
	 */
	public BaseResourceBundle getBaseResourceBundle(String bundleName, String bundlePrefix)
	{
		return getBaseResourceBundle(bundleName, bundlePrefix, false);
	}
	
	/**
	 * Retrieves the <dt>BaseResourceBundle</dt> for the system locale. If none has been set yet, it is
	 * retrieved, bypassing the memory cache if <code>forceRefresh</code> is true.
	 * @return the <dt>BaseResourceBundle</dt> instance.
	 */
	public BaseResourceBundle getBaseResourceBundle(String bundleName, String bundlePrefix, boolean forceRefresh)
	{
		// Only the first call resolves a bundle. After that, forceRefresh has no effect until the
		// bundle is replaced through setResourceBundleLocale().
		if (baseResourceBundle == null)
		{
			// user.region takes priority over user.country. The fallbacks are "en" and "US".
			setResourceBundleLocale(bundleName, bundlePrefix,
				System.getProperty("user.language", "en"),
				System.getProperty("user.region") != null ?
					System.getProperty("user.region") : System.getProperty("user.country", "US"),
				forceRefresh);
		}

		return baseResourceBundle;
	}

	/**
	 * Retrieves the BaseResourceBundle's <dt>BaseResourceBundle</dt> for the passed in locale. If the
	 * <dt>BaseResourceBundle</dt> does not exist for the passed in locale, the default BaseResourceBundle is returned.
	 * @return the <dt>BaseResourceBundle</dt> instance for that correct locale.
	 */
	public BaseResourceBundle getBaseResourceBundle(String bundleName, String bundlePrefix, Locale locale)
	{
		return retrieveBundle(bundleName, bundlePrefix, locale);
	}

	/**
	 * Gets the Locale used for this bundle
	 */
	public Locale getBundleLocale() {
		Locale locale = null;
		
		// Both codes must be non-empty. Otherwise the JVM default locale is reported, which may
		// differ from the bundle in use.
		if (baseResourceBundle != null && baseResourceBundle.languageCode != null
							&& baseResourceBundle.languageCode.length()>0
							&& baseResourceBundle.countryCode != null
							&& baseResourceBundle.countryCode.length()>0) {
			locale = new Locale(baseResourceBundle.languageCode, baseResourceBundle.countryCode);
		}
		else {
			locale = Locale.getDefault();
		}
		
		return locale;
	}

	// Switches between English (US) and Chinese (Taiwan).
	/**
	 * Triggers a reload of the Locale
	 */
	public void reloadLocale(String bundleName, String bundlePrefix) {
		CoreUtilities.logInfo("Reloading locale.");
		
		try {
			Locale l = getBundleLocale();
			if (l != null) {
				// Only en_US and zh_TW are toggled between each other. Any other locale leaves the
				// bundle as it is.
				if (l.getLanguage().equals("en") && l.getCountry().equals("US")) {
					setResourceBundleLocale(bundleName, bundlePrefix, "zh", "TW", false);
				}
				else if (l.getLanguage().equals("zh") && l.getCountry().equals("TW")) {
					setResourceBundleLocale(bundleName, bundlePrefix, "en", "US", false);
				}
			}
		}
		catch (Exception e) {
			CoreUtilities.logException("Insight: Error creating BaseResourceBundle: ", e);
		}
	}

	/**
	 * Sets this <dt>ResourceBundleManager</dt>'s <dt>BaseResourceBundle</dt> member to the <dt>BaseResourceBundle</dt>
	 * corresponding to the passed-in locale information.
	 * @param bundlePrefix  The prefix of the <dt>BaseResourceBundle</dt> to use.
	 * @param languageCode  The language code of the <dt>BaseResourceBundle</dt> to use.
	 * @param countryCode  The country code of the <dt>BaseResourceBundle</dt> to use.
	 */
	public void setResourceBundleLocale(String bundleName, String bundlePrefix,
			String languageCode, String countryCode,
			boolean forceRefresh)
	{
		BaseResourceBundle newBRB = null;
		BaseResourceBundle oldBRB = null;

		// Some argument validation...
		if (bundlePrefix == null || bundlePrefix.length() == 0
				|| languageCode == null || languageCode.length() == 0
				|| countryCode == null || countryCode.length() == 0)
		{
			CoreUtilities.logInfo("Bundle prefix, Language code or region code is null or invalid, setting to System default.");
			languageCode = System.getProperty("user.language", "en");
			countryCode =
                            System.getProperty("user.region") != null ?
			      System.getProperty("user.region") : System.getProperty("user.country", "US");
		}
	
		// Attempt to retrieve the bundle...
		newBRB = retrieveBundle(bundleName, bundlePrefix, languageCode, countryCode, forceRefresh);
		
		// If the bundle was not found
		// set the Locale to be English
		if (newBRB == null)
		{
			CoreUtilities.logInfo("Could not find Resource Bundle Locale, setting to English");
			newBRB = retrieveBundle(bundleName, bundlePrefix, "en", "US", forceRefresh);
		}		

		// If a new bundle was successfully received
		// cache it in this ResourceBundleManager instance
		if (newBRB != null)
		{
			oldBRB = baseResourceBundle;
			baseResourceBundle = newBRB;
			oldBRB = null;
		}
		
		// Try to unload the old bundle
		// from memory
		System.gc();

		// Repaint the application
		Repainter.repaintImmediately();
	}

	////////////////////////////////////////////////////
	// Protected methods

	/**
	 * Retrieves the <dt>BaseResourceBundle</dt> corresponding to the passed-in locale information.
	 * @param bundlePrefix The prefix of the <dt>BaseResourceBundle</dt>.
	 * @param locale The <dt>Locale</dt> of the <dt>BaseResourceBundle</dt>.
	 * @return the <dt>BaseResourceBundle</dt> instance correspnding to the passed-in locale informtion.
	 */
	protected BaseResourceBundle retrieveBundle(String bundleName, String bundlePrefix, Locale locale)
	{
		// The codes are taken from the Locale as they are and skip the empty-argument check in
		// setResourceBundleLocale().
		return retrieveBundle(bundleName, bundlePrefix, locale.getLanguage(), locale.getCountry(), false);
	}

	/**
	 * Retrieves the <dt>BaseResourceBundle</dt> corresponding to the passed-in locale information.
	 * @param bundlePrefix the prefix of the <dt>BaseResourceBundle</dt>.
	 * @param languageCode the language code of the <dt>BaseResourceBundle</dt>.
	 * @param countryCode the country code of the <dt>BaseResourceBundle</dt>.
	 * @return the <dt>BaseResourceBundle</dt> instance correspnding to the passed-in locale informtion.
	 */
	protected BaseResourceBundle retrieveBundle(String bundleName, String bundlePrefix,
											String languageCode, String countryCode,
											boolean forceRefresh)
	{
		if (1==0)
		{
			try
			{
				return new BaseResourceBundle();
			}
			catch(Exception ex)
			{
				CoreUtilities.logInfo("RBM: Exception while creating default BaseResourceBundle: " +
					ex);
			}
		}	
		String langCode = languageCode;
		String regionCode = countryCode;
		long timeStart = System.currentTimeMillis();

		// Does Bundle prefix + language code + region code exist in memory?  If so just return that one
		// Otherwise
		//		Load it from disk, if it exists there
		//		Ask the ResourceLoader for a newer version; a newer version is saved to disk
		//		and its locale jarfile is extracted into the locale directories
		//		Return the resulting BaseResourceBundle
		//
		// Attempt to find the BaseResourceBundle in memory
		// with the passed-in bundle prefix, language code,
		// and country code.
		
		String cacheKey = (bundlePrefix + langCode + regionCode).toLowerCase();
		BaseResourceBundle retFromCache = null;
		try
		{
			// The cache key is prefix, language and region joined and lowercased, so ("Insight",
			// "en", "US") gives "insightenus". forceRefresh skips this lookup, but the result
			// found below still replaces the cached entry under the same key.
			retFromCache = (forceRefresh) ? null : (BaseResourceBundle)cachedResourceBundles.get(cacheKey);
		}
		catch (Exception ex)
		{
			// Do nothing
		}
		BaseResourceBundle retFromDisk = null;
		if (retFromCache == null)
		{
			// The disk copy is loaded first so its version can be sent to the server, which then
			// sends only what is newer. If load fails or finds no file, the version sent is -1.
			BaseResourceBundle fromDisk = load(bundlePrefix, langCode, regionCode);
			int diskVersion = -1;
			if (fromDisk != null)
			{
				diskVersion = fromDisk.version;
				CoreUtilities.logInfo("RBM: Found a BaseResourceBundle on disk for bundle prefix: " + bundlePrefix +
					" language: " + languageCode + " country: " + countryCode + " version: " + diskVersion);
			}
			else
			{
				CoreUtilities.logInfo("RBM: Could not find a matching BaseResourceBundle on disk.");
			}
			// setResourceLoaderFactory() must have been called before the first cache miss,
			// because this dereferences the static factory.
			ResourceLoader rl = resourceLoaderFactory.getResourceLoader();
			// closeConnection() runs in the finally block, so the loader is closed on every path,
			// including exceptions thrown by the server calls.
			try	// try/finally pair for keeping sense of ResourceLoader closure
			{
				if (rl.isConnectionGood())
				{
					BaseResourceBundle fromRL = rl.getBaseResourceBundle(bundlePrefix, langCode, regionCode, diskVersion);
					// Only a strictly newer version is accepted. With nothing on disk, diskVersion
					// is -1, so any server version of 0 or more wins. With version 3 on disk, a
					// server reply of version 3 keeps the disk copy.
					if (fromRL != null && fromRL.version > diskVersion)
					{
						save(bundlePrefix, fromRL);
						retFromDisk = fromRL;
						CoreUtilities.logInfo("RBM: Received a new BaseResourceBundle for bundle prefix: " + bundlePrefix +
							" language: " + fromRL.languageCode + " country: " + fromRL.countryCode + " version: " + fromRL.version);
						// The locale jarfile is fetched only when the received bundle's
						// P_LANGUAGE_CODE equals the requested language. Otherwise the earlier
						// disk copy is returned, while the newly received bundle stays saved on
						// disk from the line above.
						if (langCode.equals(retFromDisk.get("P_LANGUAGE_CODE")))
						{
							InputStream is = rl.getLocaleBundle(bundleName, langCode, regionCode, diskVersion);
							// Insert new locale bundle into proper directory
							if (is != null)
							{
								CoreUtilities.logInfo("RBM: Received a new locale jarfile for this application");
								// Extraction runs only after the new bundle has been saved. The
								// stream is closed here, not inside updateLocaleDirectory().
								updateLocaleDirectory(is, bundlePrefix, langCode, regionCode);
								try
								{
									is.close();
									System.gc();
								}
								catch (IOException ioEx)
								{
									CoreUtilities.logException("RBM: close error on locale jarfile stream", ioEx);
								}
							}
							else
							{
								CoreUtilities.logInfo("RBM: Alas, the server has no new locale jarfile for this application");
							}
						}
						else
						{
							CoreUtilities.logInfo("RBM: A matching locale jarfile for prefix '" + bundleName + "' is not available");
							retFromDisk = fromDisk;
						}
					}
					else
					{
						retFromDisk = fromDisk;
						CoreUtilities.logInfo("RBM: According to the server, this bundle is current");
					}
				}
				else
				{
					CoreUtilities.logInfo("RBM: Failed to retrieve a BaseResourceBundle for prefix '" + bundlePrefix + "'");
					retFromDisk = fromDisk;
				}
			}
			finally
			{
				rl.closeConnection();
			}
			CoreUtilities.logHigh("Time taken to retrieve BaseResourceBundle: " + (System.currentTimeMillis() - timeStart));
			boolean cacheLocale = true;
			// Hashtable.contains compares against stored values, not keys, so this asks whether
			// this very bundle object is already cached under any key.
			if (retFromDisk != null && !cachedResourceBundles.contains(retFromDisk))
			{
				// A bundle that fails the displayability check is swapped for the instance's
				// current bundle, or for a fresh default BaseResourceBundle when there is none.
				// cacheLocale stays true, so that fallback is stored under the requested key and
				// later lookups return it without checking again.
				if (LocaleDisplayabilityVerifier.isLocaleDisplayable(bundlePrefix, retFromDisk))
				{
					retFromDisk.setCached(true);
				}
				else
				{
					// Not displayable: fall back to the current bundle, or to the defaults if there is none
						if (baseResourceBundle != null) {
							retFromDisk = baseResourceBundle;
						}
						else {
							try {
								retFromDisk = new BaseResourceBundle();
							}
							catch (Exception ex) {
								// Ignored
							}							
						}
				}
			}
			else
			{
				cacheLocale = false;
				try
				{
					retFromDisk = new BaseResourceBundle();
				}
				catch (Exception dsEx)
				{
					// Ignored
				}
			}
			// When retFromDisk is null, the default BaseResourceBundle built above is returned but
			// not cached, so every later call for this key asks disk and server again.
			if (retFromDisk != null && cacheLocale)
			{
				cachedResourceBundles.put(cacheKey, retFromDisk);
			}
			// The cache was missed on this path, so the return statement below always yields
			// retFromDisk here.
			retFromCache = null;
		}
		return (retFromCache == null) ? retFromDisk : retFromCache;
	}

	/**
	* Retrieve a resource string from a bundle generated from the given prefix using the given token.
	* @param bundleName Insight or Archon bundle name
	* @param bundlePrefix prefix to retrieve the correct bundle.
	* @param toBeReplaced The token to search for within the generated bundle.
	* @return the String representing the token, or the token if it does not exist in the given ResourceBundle or the given ResourceBundle is
	*          invalid.
	*/
	public String getResourceString(String bundleName, String bundlePrefix, String toBeReplaced)
	{
		return getResourceString(bundleName, bundlePrefix, toBeReplaced, (Locale)null, (String[])null, (String)null);
	}

	/**
	* Retrieve a resource string from a bundle generated from the given prefix using the given token.
	* @param bundleName Insight or Archon bundle name
	* @param bundlePrefix prefix to retrieve the correct bundle.
	* @param toBeReplaced The token to search for within the generated bundle.
	* @return the String representing the token, or the token if it does not exist in the given ResourceBundle or the given ResourceBundle is
	*          invalid.
	*/
	public String getResourceString(String bundleName, String bundlePrefix, String toBeReplaced,
									String replacement)
	{
		return getResourceString(bundleName, bundlePrefix, toBeReplaced, (Locale)null, replacement);
	}

	/**
	* Retrieve a resource string from a bundle generated from the given prefix using the given token.
	* @param bundleName Insight or Archon bundle name
	* @param bundlePrefix prefix to retrieve the correct bundle.
	* @param toBeReplaced The token to search for within the generated bundle.
	* @return the String representing the token, or the token if it does not exist in the given ResourceBundle or the given ResourceBundle is
	*          invalid.
	*/
	public String getResourceString(String bundleName, String bundlePrefix, String toBeReplaced,
									String[] replacementText)
	{
		return getResourceString(bundleName, bundlePrefix, toBeReplaced, (Locale)null, replacementText, null);
	}

	//-------------------------------------------------------------------------

	/**
	* Retrieve a resource string from a bundle generated from the given prefix using the given token.
	* @param bundleName
	* @param bundlePrefix prefix to retrieve the correct bundle.
	* @param toBeReplaced The token to search for within the generated bundle.
	* @return the String representing the token, or the token if it does not exist in the given ResourceBundle or the given ResourceBundle is
	*          invalid.
	*/
	public String getResourceString(String bundleName, String bundlePrefix, String toBeReplaced,
									int replacementInteger)
	{
		return getResourceString(bundleName, bundlePrefix, toBeReplaced, null, replacementInteger);
	}

	/**
	* Retrieve a resource string from a bundle generated from the given prefix using the given token.
	* @param bundleName
	* @param bundlePrefix prefix to retrieve the correct bundle.
	* @param toBeReplaced The token to search for within the generated bundle.
	* @return the String representing the token, or the token if it does not exist in the given ResourceBundle or the given ResourceBundle is
	*          invalid.
	*/	
	public String getResourceString(String bundleName, String bundlePrefix, String toBeReplaced,
									Locale locale, int replacementInteger)
	{
		return getResourceString(bundleName, bundlePrefix, toBeReplaced, locale, replacementInteger+(""));
	}

	/**
	* Retrieve a resource string from a bundle generated from the given prefix using the given token.
	* @param bundleName
	* @param bundlePrefix prefix to retrieve the correct bundle.
	* @param toBeReplaced The token to search for within the generated bundle.
	* @return the String representing the token, or the token if it does not exist in the given ResourceBundle or the given ResourceBundle is
	*          invalid.
	*/
	public String getResourceString(String bundleName, String bundlePrefix, String toBeReplaced,
									Locale locale, String replacement)
	{
		return getResourceString(bundleName, bundlePrefix, toBeReplaced, locale, new String[] { replacement }, null);
	}

	/**
	* Retrieve a resource string from a bundle generated from the given prefix using the given token.
	* @param bundleName
	* @param bundlePrefix prefix to retrieve the correct bundle.
	* @param toBeReplaced The token to search for within the generated bundle.
	* @return the String representing the token, or the token if it does not exist in the given ResourceBundle or the given ResourceBundle is
	*          invalid.
	*/
	public String getResourceString(String bundleName, String bundlePrefix, String toBeReplaced,
									String replacementText, String defaultValue)
	{
		return getResourceString(bundleName, bundlePrefix, toBeReplaced, null, new String[] { replacementText }, defaultValue);
	}

	/**
	 * Retrieves the String corresponding to the passed-in token.
	 * @param bundleName
	 * @param bundlePrefix The prefix of the BaseResourceBundle from which to retrieve the String.
	 * @param toBeReplaced  The token to search for within the desired BaseResourceBundle.
	 * @param locale   The <dt>Locale</dt> corresponding to the <dt>BaseResourceBundle</dt>.
	 * @param replacementText  The replacement text to search for within the desired BaseResourceBundle.
	 * @return the String representing the token, or the token if it does not exist in the BaseResourceBundle
	 */
	public String getResourceString(String bundleName, String bundlePrefix, String toBeReplaced,
									Locale locale, String[] replacementText, String defaultValue)
	{
		// A null locale uses and, if needed, sets this instance's bundle. A given locale goes
		// straight to retrieveBundle and leaves the instance's bundle unchanged.
		BaseResourceBundle brb = ((locale == null) ? getBaseResourceBundle(bundleName, bundlePrefix) :
														getBaseResourceBundle(bundleName, bundlePrefix, locale));
		if (brb!= null && toBeReplaced != null)
		{
			String returnStringValue = brb.get(toBeReplaced);
			// A null or empty value counts as missing and falls through to defaultValue.
			if (CoreUtilities.isNonEmpty(returnStringValue))
			{
				if (replacementText != null && replacementText.length > 0)
				{
					returnStringValue = get(returnStringValue, replacementText);
				}

				return returnStringValue;
			}
		}
		// A non-empty default gets the same macro substitution as a found value. A null default
		// returns the key itself, and an empty default is returned as it is.
		if (CoreUtilities.isNonEmpty(defaultValue))
		{
			if (replacementText != null && replacementText.length > 0)
			{
				defaultValue = get(defaultValue, replacementText);
			}
		}
		else if (defaultValue == null)
		{
			defaultValue = toBeReplaced;
		}

		return defaultValue;
	}

	/**
	* Retrieve a resource <code>Font</code> that might have been generated from the
	* given prefix.
	* @param bundlePrefix   The prefix used to retrieve the correct bundle.
	* @param propertyName The name associated within the font in the bundle which will be searched for.
	* @return the associated <code>Font<code>, or null if not found.
	*/
	public Font getResourceFont(String bundleName, String bundlePrefix, String propertyName)
	{
		return getResourceFont(bundleName, bundlePrefix, propertyName, (Font)null, (Locale)null);
	}

	/**
	* Retrieve a resource <code>Font</code> that might have been generated from the
	* given prefix.
	* @param bundlePrefix   The prefix used to retrieve the correct bundle.
	* @param propertyName The name associated within the font in the bundle which will be searched for.
	* @param font The default <code>Font</code> to use if a better one cannot be found.
	* @return the associated <code>Font<code>, or the default font provided if not found.
	*/
	public Font getResourceFont(String bundleName,
								String bundlePrefix,
								String propertyName,
								Font font)
	{
		return getResourceFont(bundleName, bundlePrefix, propertyName, font, (Locale)null);
	}


	/**
	* Retrieve a resource <code>Font</code> that might have been generated from the
	* given prefix.
	* @param bundlePrefix   The prefix used to retrieve the correct bundle.
	* @param propertyName The name associated within the font in the bundle which will be searched for.
	* @param font The default <code>Font</code> to use if a better one cannot be found.
	* @param locale The <dt>Locale</dt> of the desired <dt>BaseResourceBundle</dt>.
	* @return the associated <code>Font<code>, or the default font provided if not found.
	*/
	public Font getResourceFont(String bundleName, String bundlePrefix, String propertyName,
								Font font, Locale locale)
	{
		Font fontToUse = null;
		BaseResourceBundle brb = ((locale == null) ? getBaseResourceBundle(bundleName, bundlePrefix) :
														getBaseResourceBundle(bundleName, bundlePrefix, locale));
		if (brb != null && propertyName != null)
		{
			// A font from the bundle takes priority. Otherwise the caller's font is returned,
			// which may be null.
			fontToUse = brb.getFont(propertyName);
			if (fontToUse != null)
			{
				return fontToUse;
			}
		}

		return font;
	}

	/**
	 * This method takes any number of ResourceBundleStrings and concatenates them together.
	 * Any KeyStrings in the list are translated against a BaseResourceBundle.
	 * @return A concatenated String of all the ResourceBundleStrings
	 */
	public static String constructFinalString(String bundleName, String bundlePrefix,
			ResourceBundleString oneRbS)
	{
		ResourceBundleString rbSA[] = new ResourceBundleString[1];

		rbSA[0] = oneRbS;
		return constructFinalString(bundleName, bundlePrefix, rbSA);
	}

	/**
	 * This method takes any number of ResourceBundleStrings and concatenates them together.
	 * Any KeyStrings in the list are translated against a BaseResourceBundle.
	 * @return A concatenated String of all the ResourceBundleStrings
	 */
	public static String constructFinalString(String bundleName, String bundlePrefix,
			ResourceBundleString[] rbSA)
	{
		// The fresh instance resolves the bundle for the system locale through the shared cache,
		// not for any locale set on another instance.
		return constructFinalString(bundleName, bundlePrefix,
				rbSA,
				getInstance().getBaseResourceBundle(bundleName, bundlePrefix));
	}

	/**
	 * This method takes any number of ResourceBundleStrings and concatenates them together.
	 * Any KeyStrings in the list are translated against a BaseResourceBundle.
	 * @return A concatenated String of all the ResourceBundleStrings
	 */
	public static String constructFinalString(String bundleName, String bundlePrefix,
			ResourceBundleString[] rbSA,
			BaseResourceBundle brb)
	{
		String fullStringValue = "";

		try
		{
			if (brb != null && rbSA != null)
			{
				for (int loop = 0; loop < rbSA.length; ++loop)
				{
					ResourceBundleString rbS = rbSA[loop];

					if (rbS != null)
					{
						try
						{
							String toBeAdded = null;
							if (rbS instanceof KeyString)
							{
								// A KeyString is looked up in the bundle, and a missing key falls
								// back to the raw key text. Any other ResourceBundleString is
								// appended as it is.
								toBeAdded = brb.get(rbS.getString());
								if (toBeAdded == null)
								{
									toBeAdded = rbS.getString();
								}
							}
							else
							{
								toBeAdded = rbS.getString();
							}

							fullStringValue = fullStringValue + toBeAdded;
						}
						catch (MissingResourceException mrE)
						{
							// Just append the string anyway
							fullStringValue = fullStringValue + rbS.getString();
						}
					}
				}
			}
			else
			{
				// A null bundle or a null array yields null rather than an empty string.
				fullStringValue = null;
			}
		}
		catch (Exception e)
		{
			// Any other exception discards the partly built string and returns null.
			fullStringValue = null;
		}

		return fullStringValue;
	}

	/**
	 * Saves the passed-in <dt>BaseResourceBundle</dt> file to disk.
	 * @param baseResourceBundle  The <dt>BaseResourceBundle</dt> to save to disk.
	 * @return true if successful; false otherwise.
	 */
	public boolean save(String bundlePrefix, BaseResourceBundle baseResourceBundle)
	{
		boolean success = false;

		if (baseResourceBundle != null)
		{
			File file = new File(getFilePath(bundlePrefix, baseResourceBundle.languageCode, baseResourceBundle.countryCode));
			// The existing file is deleted before writing, so a failed write leaves no copy on
			// disk. The directory is created only when the file did not already exist.
			if (file.exists())
			{
				file.delete();
			}
			else
			{
				String dirPath = getDirectoryPath();
				File dir = new File(dirPath);
				dir.mkdirs();
			}

			try
			{
				FileOutputStream outFile = new FileOutputStream(file);
				// save() writes through CorePkgRemoverOutputStream and load() reads through
				// CorePkgSetterInputStream, so keep the two in step when changing either one.
				ObjectOutputStream out = CorePkgRemoverOutputStream.getInstance(outFile);

				out.writeObject(baseResourceBundle);
				out.close();
				outFile.close();
			}
			catch (Exception e)
			{
				CoreUtilities.logInfo("Exception in save(): "+ e);

				return false;
			}

			// Success means only that the file exists after the write. Any exception returns false
			// before this point.
			success = file.exists();
		}

		return success;
	}

	/**
	 * Loads the <dt>BaseResourceBundle</dt> file corresponding to the passed-in locale information.
	 * @param bundlePrefix The prefix of the <dt>BaseResourceBundle</dt>.
	 * @param languageCode The language code of the <dt>BaseResourceBundle</dt>.
	 * @param countryCode The country code of the <dt>BaseResourceBundle</dt>.
	 * @return the <dt>BaseResourceBundle</dt> instance correspnding to the passed-in locale informtion.
	 */
	public BaseResourceBundle load(String bundlePrefix, String languageCode, String countryCode)
	{
		BaseResourceBundle baseResourceBundle = null;
		String filePath = getFilePath(bundlePrefix, languageCode, countryCode);
		
		CoreUtilities.logInfo("RBM: Finding file at " + filePath);
		File file = new File(filePath);

		if (file.exists())
		{
			try
			{
				FileInputStream inFile = new FileInputStream(file);
				ObjectInputStream in = new CorePkgSetterInputStream(inFile);

				// Any failure, such as a corrupt file or a class that cannot be resolved, is
				// logged and null is returned. retrieveBundle treats that the same as having no
				// disk copy.
				baseResourceBundle = (BaseResourceBundle)in.readObject();
				in.close();
				inFile.close();
			}
			catch (Exception e)
			{
				CoreUtilities.logException("Exception in load(): ", e);
			}
		}
		else
		{
			CoreUtilities.logInfo("RBM: File is missing: " + filePath);
		}

		return baseResourceBundle;
	}

	/**
	 * Called from retrieveBundle() to extract a received locale jarfile into the help and panel
	 * directories.
	 * @param is  The stream of the locale jarfile.
	 * @param bundlePrefix  The prefix of the bundle.
	 * @param langCode  The language code of the bundle.
	 * @param countryCode  The country code of the bundle.
	 */
	protected void updateLocaleDirectory (InputStream is,
		  String bundlePrefix,
		  String langCode,
		  String countryCode)
	{
		if (is == null)
		{
			return;
		}
		File helpfileDir  = new File(ResourceBundleManager.getHelpFilePath(bundlePrefix, langCode, countryCode));
		File panelfileDir  = new File(ResourceBundleManager.getPanelFilePath(bundlePrefix, langCode, countryCode));

		// Both target directories are emptied or created before extraction, so a new jarfile
		// replaces the old content instead of merging with it.
		if (helpfileDir.exists())
		{
			CoreUtilities.cleanDirectory(helpfileDir, false,true,true);
		}
		else
		{
			helpfileDir.mkdirs();
		}

		if (panelfileDir.exists())
		{
			CoreUtilities.cleanDirectory(panelfileDir, false,true,true);
		}
		else
		{
			panelfileDir.mkdirs();
		}

		try
		{
			ZipInputStream zin = new ZipInputStream(is);

			File dir = null;
			ZipEntry entry = null;

			try
			{
				while ((entry = zin.getNextEntry()) != null)
				{
					String entryName = entry.getName();

					// Dont' extract from META-INF dir
				if (entryName.startsWith("META"))
					{
						continue;
					}
					// If we're looking in a directory structure,
					// strip off all but the final file name
					int i;
					String dirStrippedEntryName = entryName;
					// Only the name after the last '/' is kept, so nested folders are flattened.
					// Two entries with the same final name and the same target directory overwrite
					// each other, and the later one wins.
					if ((i = entryName.lastIndexOf("/")) >= 0)
					{
						dirStrippedEntryName = entryName.substring(i + 1);
					}
					// Directory entries end in '/', which leaves an empty name here, so they are
					// skipped.
					if (dirStrippedEntryName.length() == 0)
					{
						continue;
					}
					// Any entry whose full path contains "help" anywhere goes to the help
					// directory. Every other entry goes to the panel directory.
					dir = (entryName.indexOf("help") >= 0) ? helpfileDir : panelfileDir ;
					FileOutputStream out = new FileOutputStream(new File(dir, dirStrippedEntryName));
					int len = 0;
					byte[] buf = new byte[1024];
					// read returns -1 at the end of the current entry, which ends this copy loop
					// and moves on to the next entry.
					while ((len = zin.read(buf)) > 0)
					{
						out.write(buf, 0, len);
					}

					out.close();
				}
			}
			catch (IOException e)
			{
				CoreUtilities.logInfo("Exception in saveHelp: " + e);
			}
			zin.close();
		}
		catch (Exception e)
		{
			CoreUtilities.logInfo("Exception in saveHelp: " + e);
		}
		finally
		{
			System.gc();
		}
	}
        
	/**
	 * Gets the directory path to the <dt>BaseResourceBundle</dt> file.
	 * @return the directory path to the <dt>BaseResourceBundle</dt> file.
	 */
	protected String getDirectoryPath()
	{
		return RESOURCE_BUNDLE_PATH + File.separator;
	}

	/**
	 * Gets the file path to the <dt>BaseResourceBundle</dt> file.
	 * @param bundlePrefix The prefix of the <dt>BaseResourceBundle</dt>.
	 * @param languageCode The language code of the <dt>BaseResourceBundle</dt>.
	 * @param countryCode The country code of the <dt>BaseResourceBundle</dt>.
	 * @return the file path to the <dt>BaseResourceBundle</dt> file.
	 */
	protected String getFilePath(String bundlePrefix, String languageCode, String countryCode)
	{
		// For example, RESOURCE_BUNDLE_PATH + separator + "Insight_en_us.locale".
		return getDirectoryPath() + getFileName(bundlePrefix, languageCode, countryCode) + "."
				+ RESOURCE_BUNDLE_FILE_EXT;
	}

	/**
	 * Gets the file name belonging to the <dt>BaseResourceBundle</dt> file.
	 * @param bundlePrefix The prefix of the <dt>BaseResourceBundle</dt>.
	 * @param languageCode The language code of the <dt>BaseResourceBundle</dt>.
	 * @param countryCode The country code of the <dt>BaseResourceBundle</dt>.
	 * @return the file name belonging to the <dt>BaseResourceBundle</dt> file.
	 */
	protected String getFileName(String bundlePrefix, String languageCode, String countryCode)
	{
		// The prefix keeps its case, but the codes are lowercased. ("Insight", "en", "US") gives
		// "Insight_en_us". The help and panel paths keep the codes as passed.
		return bundlePrefix + "_" + new String(languageCode + "_" + countryCode).toLowerCase();
	}
}
