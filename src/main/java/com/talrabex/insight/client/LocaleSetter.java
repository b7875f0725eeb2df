package com.talrabex.insight.client;

import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightUserClient;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
* LocaleSetter is responsible for maintaining and setting the current Locale that this client
* will use.  It determines what languages are available by contacting the server and getting
* all of the available language codes from each available collection.  For this to work Locale
* languages returned by a collection must equate with the java Locale object, this should be
* true if the Locale object is properly constructed.
*/

public class LocaleSetter
{
		/** determines if the users system is set up to use an international languages**/
		public static boolean IS_INTERNATIONAL = false;

		/** the locale of the language in use **/
		private static Locale currentLocale = Locale.getDefault();

		/** the users system langauage **/
		private static String userLanguage = System.getProperty("user.language");

		/** A vector of international langauges based on what collctions are installed **/
		private static Vector LANGUAGES = new Vector();

	/**
	* Returns the display names of the available languages.
	* @return the display names of the installed languages
	*/
	public static Object[] getLocaleNames(){
			String[] displayedLanguages = new String[LANGUAGES.size()];
			for (int i = 0; i < LANGUAGES.size(); i++){
					displayedLanguages[i] = getDisplayLanguage((Locale)LANGUAGES.elementAt(i));
			}
			return displayedLanguages;

	}

  /**
      * Returns the display language for a given locale, with the encoding name appended
      * for Chinese locales.
      *
      * @param lang The locale whose display language to return.
      *
      * @return The display langauage, or an empty string on error
      */
			public static String getDisplayLanguage(Locale lang){
				String displayLanguage = "";
							 try {

								 if (lang.equals(Locale.TRADITIONAL_CHINESE)) {
									 displayLanguage = (lang.getDisplayLanguage() + " Big5");
								 }
								 else if (lang.equals(Locale.SIMPLIFIED_CHINESE)) {
									 displayLanguage = (lang.getDisplayLanguage() + " GB2312");
								 }
								 else {
									 displayLanguage = lang.getDisplayLanguage();
								 }
							 }
							 catch (Exception e) {
								 // fall back to the empty string
							 }


							 return displayLanguage;
	}


	/**
	* Contacts the server and obtains the languages for all collections that it has available.
	*/
	public static void obtainUserServerLanguages()
	{
		obtainUserServerLanguages(null);
	}


	/**
	* Contacts the server and obtains the languages for all collections that it has available.
	*
	* <p>If an InsightUserClient is passed in to this function it will be used to contact the
	* server.  Otherwise, a new InsightUserClient is created, used once, and then closed permenantly.
	*
	* @param client The InsightUserClient to use.
	*/
	public static void obtainUserServerLanguages(InsightUserClient client)
	{
		boolean localClient = false;

		if (client == null) {
			client = new InsightUserClient(LunaClientBase.USER_SERVER_ADDRESS);
			localClient = true;
		}

		if (client.isConnectionGood()) {
			LANGUAGES = client.getAvailableCollectionsLanguages();
			debugOut("Received " + LANGUAGES.size() + " available collection languages." , 3);
			Enumeration enumeration = LANGUAGES.elements();

			while(enumeration.hasMoreElements()) {
				debugOut("The user server contains collections with these locales: " + enumeration.nextElement(), 3);
			}
		}
		else {
			// without a bundle for the current locale, resource bundles are turned off
			if (InsightResourceBundleManager.getInstance().load(getCurrentLocale().getLanguage(),
				getCurrentLocale().getCountry()) == null) {
				InsightConstants.USE_RESOURCE_BUNDLE = false;
			}

			LANGUAGES = new Vector();
		}

		// if the connection to the user server was created locally then close that connection
		if (localClient) {
			client.closeConnection();
		}
	}


	/**
	* Sets the diasplays language to the lang object at index..
	*
	* @param index The index of the language to store.
	*/
	public static void setCurrentLocale(int index)
	{
		currentLocale  = (Locale)LANGUAGES.elementAt(index);
	}


	/**
	* Sets the locale's parameters to the specified language and country.
	*
	* @param language The language to set the client and server to.
	* @param country The country of the language specified.
	*/
	public static Locale setCurrentLocale(String language, String country)
	{
		currentLocale = new Locale(language, country);

		return currentLocale;
	}


	/** Returns the current locale being used. */
	public static Locale getCurrentLocale()
	{
		return currentLocale;
	}


	// debug function ///////////////////////////////////////////////////////////////////////

	/**
	* Prints the string to stdout along with COMPONENT_CODE as an identifier.
	*
	* @param s the message to print out to stdout
	*/
	public static void debugOut(String s)
	{
		debugOut(s, 2);
	}


	/**
 	 * Prints the string to stdout along with COMPONENT_CODE as an identifier.
 	 *
 	 * @param s the message to print out to stdout
 	 * @param msgLevel the message level for the debug output
 	 */
	public static void debugOut(String s, int msgLevel)
	{
		Debug.debugOut("LocaleSetter: "+s, msgLevel);
	}

}
