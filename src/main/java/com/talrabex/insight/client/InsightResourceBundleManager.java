package com.talrabex.insight.client;

import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightResourceBundle;
import com.talrabex.insight.server.InsightUserClient;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.core.util.KeyString;
import com.talrabex.insight.core.util.ResourceBundleString;
import com.talrabex.insight.server.io.InsightPkgRemoverOutputStream;
import com.talrabex.insight.server.io.InsightPkgSetterInputStream;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

/***
 * <code>InsightResourceBundleManager</code> is central access point for the locale specific properties for an
 * applet to allow multiple language support. An InsightResourceBundle is a collection of key/value string
 * pairs where the key is treated as a token and its value is properly formatted for the locale that
 * is represented by the bundle. Once it is set, to obtain a locale specific property, a call
 * must be made by passing the name and optionally some parameters, and InsightResourceBundleManager returns
 * the appropriate String.  <p>
 *
 * This class is a singleton, since a new InsightResourceBundle needs to
 * be downloaded from the server only when a new language needs to be
 * supported. <p>
 *
 * InsightResourceBundleManager reloads a new locale dependent properties for Viewer when ever a
 * change in language is needed. It saves the locale properties to the client's local drive, and when
 * a change in locale is requested it will try to load an existing properties file on the client's
 * machine. <p>
 *
 * InsightResourceBundleManager provides a string replacement macro that replaces a token string defined in
 * the InsightResourceBundle with dynamic parameter values. <p>
 *
 *
 * e.g., <code>KEY_Label=$S1 Row $S2 Col $S3</code> can be viewed as properly formatted per locale. <br>
 * <code>getResourceString("KEY_Label", new String[] {"com.talrabex.insight.client.Entry", "30", "40"})</code> can be
 * used. Alternate no array methods are provided if only one parameter needs to set. <p>
 *
 * The main purpose of InsightResourceBundleManager is to handle properly formatted strings, but for other
 * properties, such as Fonts, getResourceFont() is provided.
 *
 ***/

public class InsightResourceBundleManager
{
    //modnote: careful where this debug is changed
    public static void debugOut(String debugOutput) {
	debugOut(debugOutput, 2);
    }

    public static void debugOut(String debugOutput, int debugLevel) {
	Debug.debugOut("IRBM: " + debugOutput, debugLevel); // make sure all IRBM debug output is the same level
    }

    public static InsightResourceBundleManager getInstance() {
	return IRB_MANAGER;
    }

    public static final String RESOURCE_BUNDLE_FILE_EXT = "locale";
    public static String RESOURCE_BUNDLE_PATH = InsightUtilities.getUserHomeDirFilepath( ".Locale-Files" , "LunaImaging");

    protected static InsightResourceBundleManager IRB_MANAGER = new InsightResourceBundleManager();

    /***
     * A collection of String that represents the macro indicator. The find and replace macro looks
     * for the defined macro symbol and replaces it with a parameter string.
     *
     ***/
    public static final String[] macroIndicators = new String[]{"$S1", "$S2",
								"$S3", "$S4",
								"$S5", "$S6",
								"$S7", "$S8",
								"$S9", "$SA",
								"$SB", "$SC",
								"$SD", "$SE",
								"$SF", "$SG",
								"$SH", "$SI",
								"$SJ", "$SK",
								"$SL", "$SM",
								"$SN", "$SO",
								"$SP", "$SQ",
								"$SR", "$SS",
								"$ST", "$SU"};

    public static ResourceBundleString[] concatRBSArrays(ResourceBundleString[][] resourceBundleStrings)
    {
	ResourceBundleString[] concatRes = null;

	if (resourceBundleStrings != null) {
	    Vector v = new Vector();
	    ResourceBundleString[] current;

	    for (int i = 0; i < resourceBundleStrings.length; i++) {
		current = resourceBundleStrings[i];

		for (int j = 0; current != null && j < current.length; j++) {
		    v.add(current[j]);
		}
	    }

	    concatRes = new ResourceBundleString[v.size()];
	    v.copyInto(concatRes);
	}

	return concatRes;
    }

    public static String constructFinalString(ResourceBundleString resStr) 
    {
	return constructFinalString(new ResourceBundleString[] { resStr } );
	
    }

    public static String constructFinalString(ResourceBundleString[] resStrs) 
    {
	return constructFinalString(resStrs, InsightResourceBundleManager.getInstance().getInsightResourceBundle());
    }

    public static String constructFinalString(ResourceBundleString[] resStrs, InsightResourceBundle irb) 
    {
	String finalStr = "";

	try {
	    if (irb == null || resStrs == null) 
		finalStr = null;
	    else {
		ResourceBundleString resStr;
		String strPoolResult;

		for (int i = 0; i < resStrs.length; i++) {
		    resStr = resStrs[i];

		    if (resStr != null) {
			try {
			    strPoolResult = null;

			    if (resStr instanceof KeyString) {
				strPoolResult = irb.get(resStr.getString());

				if (strPoolResult == null) {
				    strPoolResult = resStr.getString();
				}
			    } else {
				strPoolResult = resStr.getString();
			    }

			    finalStr += strPoolResult;
			} catch (MissingResourceException mre) {
			    finalStr += resStr.getString();
			}
		    }
		}
	    }
	} catch (Exception e) {
	    debugOut("Exception in constructFinalString(): " + e);
	    finalStr = null;
	}
	return finalStr;
    }

    /***
     * Replaces any pre-defined macro strings with the int value passed in.
     *
     * @param str the string to be modified.
     * @return String with macro replaced by parameters.
     ***/
    public static String get(String str, int p1) {
	return get(str, p1 + "");
    }

    public static String get(String str, String p1) {
	return get(str, new String[] {p1}); 
    }

    public static String get(String str, String[] p)
    {
	return InsightUtilities.replaceSubstrings(str, macroIndicators, p);
    }

    /***
     * The resource bundle for formatted rokeys.
     *
     ***/
    protected InsightResourceBundle insightResourceBundle = null;

    /***
     * A list of bundles that have already been downloaded to this client for performance.
     *
     ***/
    protected Hashtable cachedResourceBundles = new Hashtable(2);

    public InsightResourceBundle getInsightResourceBundle() {
	if (insightResourceBundle == null) {
	    setResourceBundleLocale(System.getProperty("user.language", "en"),
				    (System.getProperty("user.region") != null)
				    ? System.getProperty("user.region")
				    : System.getProperty("user.country", "US"));
	}

	return insightResourceBundle;
    }

    public InsightResourceBundle getInsightResourceBundle(Locale locale)
    {
	return retrieveBundle(locale);
    }

    /***
     * Gets the locale of the InsightResourceBundle currently set in the system.
     *
     * @return Locale
     ***/
    public Locale getInsightLocale() {
	if (insightResourceBundle != null && insightResourceBundle.languageCode != null
	    && insightResourceBundle.languageCode.length() > 0 && insightResourceBundle.countryCode != null
	    && insightResourceBundle.countryCode.length() > 0) {
	    return new Locale(insightResourceBundle.languageCode, insightResourceBundle.countryCode);
	} else {
	    return Locale.getDefault();
	}
    }
    
    /***
     * Reload the Insight Locale, switching between the "en_US" and "zh_TW" locales.
     * For instance, if the current locale is "en_US", then "zh_TW" locale is set.
     * 
     */
    public void reloadLocale() 
    {
	debugOut("Reloading locale.");
	
	try {
	    Locale loc = getInsightLocale();
	    if (loc != null ) {	
		if (loc.getLanguage().equals("en") && loc.getCountry().equals("US")) {
		    setResourceBundleLocale("zh","TW");
		}
		else if (loc.getLanguage().equals("zh") && loc.getCountry().equals("TW")) {
		    setResourceBundleLocale("en","US");	
		}	
	    }
	}
	catch (Exception exc){
	    System.out.println("Insight: Error creating InsightResourceBundle: " + exc);
	}				
    }

    /***
     * Once a new locale, Viewer changes its language properties.
     *
     * @param languageCode
     * @param regionCode
     ***/
    public void setResourceBundleLocale(String languageCode, String regionCode)
    {
	try {
	    InsightResourceBundle newInsightResourceBundle = null;

	    if ((languageCode == null || languageCode.length() == 0) || (regionCode == null || regionCode.length() == 0)) {
		debugOut("Language code or region code is null or invalid, setting to System default.");
		languageCode = System.getProperty("user.language", "en");
		regionCode = (System.getProperty("user.region") != null)
		    ? System.getProperty("user.region")
		    : System.getProperty("user.country", "US");
	    }

	    newInsightResourceBundle = retrieveBundle(languageCode, regionCode);

	    if (newInsightResourceBundle == null) {
		debugOut("Could not find Resource Bundle Locale, setting to English");
		newInsightResourceBundle = retrieveBundle("en", "US");
	    }

	    if (newInsightResourceBundle != null) {
		InsightResourceBundle oldInsightResourceBundle = insightResourceBundle;
		insightResourceBundle = newInsightResourceBundle;
		oldInsightResourceBundle = null;
		newInsightResourceBundle = null;
	    }

	    InsightConstants.main.repaintApplication();
	} catch (Exception e) {
	    debugOut("Exception in setResourceBundleLocale():\n" + InsightUtilities.getStackTrace(e));
	}
    }

    /***
     * Get the Insight resource bundle given the locale. start from cache.
     *
     * @param loc
     * @return InsightResourceBundle
     ***/
    protected InsightResourceBundle retrieveBundle(Locale loc)
    {
	return retrieveBundle(loc.getLanguage(), loc.getCountry());
    }

    /***
     * Get the Insight resource bundle given the language code and country code. start from cache.
     *
     * @param languageCode
     * @param countryCode
     * @return InsightResourceBundle
     ***/
    protected InsightResourceBundle retrieveBundle(String languageCode, String countryCode)
    {
	if( !InsightConstants.USE_RESOURCE_BUNDLE ) {
	    try {
		return new InsightResourceBundle();
	    } catch (Exception e) {debugOut("Exception while creating default InsightResourceBundle: "+ e );}
	}
	
	String lc = languageCode;
	String rc = countryCode;
	InsightResourceBundle irb = null;
	long start = System.currentTimeMillis();
	InsightUserClient user_client = null;

	try {
	    irb = (InsightResourceBundle) cachedResourceBundles.get(((lc + rc).toLowerCase()));
	} catch (Exception e) {
	    irb = null;
	}

	if (irb == null) // not in the hashtable
	{
	    // Check local disk for files before attmpting to connect to server.
	    InsightResourceBundle localIrb = load(lc, rc);

	    int version = -1;

	    if (localIrb != null) {
		debugOut("Found an InsightResourceBundle on disk.");
		version = localIrb.version;
	    } else {
		debugOut("Could not find a matching InsightResourceBundle on disk.");
	    }

	    user_client = new InsightUserClient(InsightConstants.main.getUserServerAddress());

	    if (user_client.isConnectionGood()) {
		InsightResourceBundle serverIrb = user_client.getInsightResourceBundle(lc, rc, version);

		if (serverIrb != null) {
		    save(serverIrb);
		    irb = serverIrb;
		    debugOut("Received new InsightResourceBundle for locale: " + irb.get("P_LANGUAGE_CODE") + irb.get("P_COUNTRY_CODE"));
		    if (!(lc).equals(irb.get("P_LANGUAGE_CODE"))) {
			debugOut("The matching Resource Bundle is not available");
			InsightConstants.main.showResourceBundleLoadFailureMessage(lc,rc);
		    }
		} else {

		    irb = localIrb;
		}
	    } else {
		irb = localIrb;
		debugOut("Failed to retrieve an InsightResourceBundle.");
	    }

	    user_client.closeConnection();

	    long duration = System.currentTimeMillis() - start;
	    debugOut("Time taken to retrieve InsightResourceBundle: " + duration, 3);

	    if (irb != null && !cachedResourceBundles.contains(irb)) {
		// make sure that the font works

		if (LocaleDisplayabilityVerifier.isLocaleDisplayable(irb)) {
		    cachedResourceBundles.put(((irb.languageCode + irb.countryCode).toLowerCase()), irb);
		} else {
		    if (insightResourceBundle != null) {
			irb = insightResourceBundle;
		    } else {
			try {
			    irb = new InsightResourceBundle();
                            InsightConstants.USE_RESOURCE_BUNDLE = false;
			} catch (Exception e) {}
		    }
		}

	    } else {

               // fall back to the default bundle and turn the handling of resource bundles off
               try {
      		irb = new InsightResourceBundle();
                InsightConstants.USE_RESOURCE_BUNDLE = false;
               } catch (Exception e) {}
                
	    }

	}

	return irb;
    }

    /***
     * Get the string of the given identifier. Example identifier: HIT_INVALID_TRANSMISSION
     *
     * @param key
     * @return String
     ***/
    public String getResourceString(String key) {
	return getResourceString(key, (Locale) null, (String[]) null, null);
    }

    public String getResourceString(String key, int p0) {
	return getResourceString(key, (Locale) null, p0 + "");
    }

    public String getResourceString(String key, String p0) {
	return getResourceString(key, (Locale) null, p0);
    }

    public String getResourceString(String key, String[] params) {
	return getResourceString(key, (Locale) null, params, null);
    }

    public String getResourceString(String key, Locale loc, int p0) {
	return getResourceString(key, loc, p0 + "");
    }

    public String getResourceString(String key, Locale loc, String p0) {
	return getResourceString(key, loc, new String[]{p0}, null);
    }

    public String getResourceString(String key, String p0, String def) {
	return getResourceString(key, (Locale) null, new String[]{p0}, def);
    }

    /***
     * Gets the locale specific string by the given identifier. 
     *
     * @param key identifies the value
     * @param loc locale to use, or null for the current one
     * @param params parameters for macro replacement to adjust the output format
     * @param def default value
     * @return the locale specific value for the given identifier key.
     ***/
    public String getResourceString(String key, Locale loc, String[] params, String def) 
    {
	InsightResourceBundle irb = (loc == null)
	    ? getInsightResourceBundle()
	    : getInsightResourceBundle(loc);
	    
	if (irb != null && key != null) {
	    String val = irb.get(key);

	    if (InsightUtilities.isNonEmpty(val)) {
		if (params != null && params.length > 0) {
		    val = get(val, params);
		}
		return val;
	    }
	}
	
	if (InsightUtilities.isNonEmpty(def)) {
	    if (params != null && params.length > 0) {
		def = get(def, params);
	    }
	} else if( def == null ) {
		def = key;
	}
	
	return def;
    }

    public Font getResourceFont(String key) {
	return getResourceFont(key, null);
    }

    public Font getResourceFont(String key, java.awt.Font def) {
	return getResourceFont(key, def, null);
    }

    public Font getResourceFont(String key, java.awt.Font def, Locale loc) {
	InsightResourceBundle irb = (loc == null)
	    ? getInsightResourceBundle()
	    : getInsightResourceBundle(loc);

	if (irb != null && key != null) {
	    Font irbFont = irb.getFont(key);

	    if (irbFont != null) {
		return irbFont;
	    }
	}

	return def;
    }

    public boolean save(InsightResourceBundle irb)
    {
	if( irb != null ) {
	    File file = new File(getFilePath(irb.languageCode, irb.countryCode));

	    if( file.exists()) {
		file.delete();
	    } else {
		//create the directory
		String pathname = getDirectoryPath();
		(new File(pathname)).mkdirs();
	    }
	
	    try {
		FileOutputStream fos = new FileOutputStream(file);
		ObjectOutputStream out = InsightPkgRemoverOutputStream.getInstance(fos);
		out.writeObject(irb);
		out.close();
		fos.close();
	    } catch( Exception e ) {
		debugOut("Exception in save(): "+ e );
		return false;
	    }

	    return file.exists();
	} else return false;
    }

    public InsightResourceBundle load(String languageCode, String countryCode)
    {
	InsightResourceBundle localIrb = null;
	String filePath = getFilePath(languageCode, countryCode);

	debugOut("Finding file at " + filePath);
	
	File file = new File( filePath );
	
	if( file.exists() ) {

	    try {
		FileInputStream fis = new FileInputStream( file );
		ObjectInputStream in = new InsightPkgSetterInputStream( fis );

		localIrb = (InsightResourceBundle) in.readObject();
		in.close();
		fis.close();
	    } catch( Exception e ) {
		debugOut("Exception in load(): "+ e, 3);
	    }
	} else {
	    debugOut("File is missing: " + filePath);
	}

	return localIrb;
    }

    protected String getDirectoryPath() {
	return RESOURCE_BUNDLE_PATH + File.separator;
    }

    protected String getFilePath(String languageCode, String countryCode) 
    {
	return getDirectoryPath() + getFileName(languageCode, countryCode) + "." + RESOURCE_BUNDLE_FILE_EXT;
    }
    
    protected String getFileName(String languageCode, String countryCode) 
    {
	return "Bundle_"+ new String(languageCode + "_" + countryCode).toLowerCase();
    }
}
