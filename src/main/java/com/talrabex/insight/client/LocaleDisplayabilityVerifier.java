package com.talrabex.insight.client;

import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightResourceBundle;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.core.util.KeyString;
import com.talrabex.insight.core.util.ResourceBundleString;
import com.talrabex.insight.core.util.ValueString;
import com.talrabex.insight.server.io.InsightPkgRemoverOutputStream;
import com.talrabex.insight.server.io.InsightPkgSetterInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
* LocaleDisplayabilityVerifier tests to determine if a locale can be displayed.
*/
public class LocaleDisplayabilityVerifier
{
	/** The File containing all of the locales that have been checked for displayability. */
	protected static String FONTS_FILE_NAME = InsightResourceBundleManager.RESOURCE_BUNDLE_PATH +
		File.separator + "VerifiedLocales.dat";

	/** The locales that have been rejected, so we don't ask them twice */
	protected static Vector rejectedLocales = new Vector(2);

	/**
	* Adds the specified locale to the fonts file to list that one has been verified.
	*
	* @param locale The locale to add.
	*/
	public static void addLocale(Locale locale)
	{
		// If the file cannot be read, the list starts empty and the write below replaces the
		// file's contents with this single locale.
		Vector locales = new Vector();

		try {
			FileInputStream fis = new FileInputStream(FONTS_FILE_NAME);
			ObjectInputStream ois = new InsightPkgSetterInputStream(fis);
			locales = (Vector)ois.readObject();
			ois.close();
		}
		catch (Exception e) {
			// no readable file yet; start with an empty list
		}

		// No duplicate check is made, so re-adding a locale appends another copy.
		locales.addElement(locale);

		try {
			FileOutputStream fos = new FileOutputStream(FONTS_FILE_NAME);
			// The file must be read back through InsightPkgSetterInputStream, so this writer and
			// that reader must stay paired.
			ObjectOutputStream oos = InsightPkgRemoverOutputStream.getInstance(fos);
			oos.writeObject(locales);
			oos.close();

			debugOut("Just added " + locale + " to " + FONTS_FILE_NAME + " file");
		}
		catch (Exception e) {
			debugOut("Exception in addLocale(): " + e);
		}
	}


	/**
	* Tests to determine if the locale of the specified bundle is displayable on this
	* client's system.
	*
	* <p>If the user finds the test text illegible, offers to open a page with font
	* installation instructions.
	*
	* @param bundle The resource bundle whose locale to test.
	*
	* @return <code>true</code> unless an error occurs;  <code>false</code> if
	*        an exception was raised.
	*/
	public static boolean isLocaleDisplayable(InsightResourceBundle bundle)
	{
		try {
			Locale locale = new Locale(bundle.languageCode, bundle.countryCode);
			if (locale == null) { return false; }

			// A locale the user declined is still reported as displayable. This in-memory list
			// only stops the same question from being asked again in this process, because it is
			// never written to the file.
			if (rejectedLocales.contains(locale)) { return true; }

			// if it's already been verified ...	return true
			if (localeAlreadyVerified(locale)) {
				return true;
			}

			// user.region takes precedence over user.country. With neither set, the defaults give
			// en_US, so zh_TW or zh_CN always differ and get asked.
			String userRegion = (System.getProperty("user.region") != null ?
			                     System.getProperty("user.region") :
			                     System.getProperty("user.country", "US"));

			// Only a Chinese locale that differs from the user's locale needs verification
			if ((!locale.equals(new Locale(System.getProperty("user.language", "en"), userRegion))) &&
				(locale.equals(Locale.TRADITIONAL_CHINESE) || locale.equals(Locale.SIMPLIFIED_CHINESE))) {
				String displayString   = bundle.get("T_VERIFICATION_TEST_STRING") +
						   locale.getDisplayLanguage(locale);
				String requiredFontURL = bundle.get("P_FONT_URL");
				int rc = LocaleAwareJDialog.showConfirmDialog(null,
					new ResourceBundleString[] {
						new KeyString("T_IS_TEXT_LEGIBLE"),
						new KeyString("T_SPACE_CHAR"),
						new ValueString(displayString)
					},
					new ResourceBundleString[] {
						new KeyString("T_CONFIRM_NEW_FONT_TITLE_BAR")
					},
					new ResourceBundleString[][] {
						{ new KeyString( "T_YES")},
						{ new KeyString( "T_NO")}
					}, 4
				);

				// Only an explicit Yes records the locale. Any other result, such as No or closing
				// the dialog, leads to the font instructions prompt.
				if (rc == JOptionPane.YES_OPTION) {
					//add this locale to the file
					addLocale(locale);
					return true;
				}
				else {
					int answer = LocaleAwareJDialog.showConfirmDialog(null,
						new ResourceBundleString[] {
							new KeyString("T_FONT_DOWNLOAD_INSTRUCTIONS")
						},
						new ResourceBundleString[] {
							new KeyString("T_FONT_DOWNLOAD_INSTRUCTIONS_TITLE_BAR")
						},
						new ResourceBundleString[][] {
							{ new KeyString( "T_YES")},
							{ new KeyString( "T_NO")}
						}, 4);

					if (answer == JOptionPane.YES_OPTION) {
						if ((requiredFontURL == null) || (requiredFontURL.length() == 0)) {
							// This fallback applies when the bundle has no P_FONT_URL value or an
							// empty one.
							requiredFontURL = "http://www.vendor.example";
						}

						InsightHelper.launchBrowser(requiredFontURL);
						// The process ends here so the user can install fonts, so the caller never
						// sees this return.
						System.exit(0);
						return true;
					}
					else if (!rejectedLocales.contains(locale)) {
						// The contains check keeps each rejected locale listed once.
						rejectedLocales.addElement(locale);
					}
				}
			}

			// all other locales are treated as displayable
			return true;
		}
		catch (Exception e) {
			debugOut("Exception in isLocaleDisplayable():\n" + InsightUtilities.getStackTrace(e));
		}

		// Reached only when an exception was caught above.
		return false;
	}


	/**
	* Determines if the locale specified has already been verified.
	*
	* @param locale The locale to verify.
	*
	* @return <code>true</code> if the locale has been verified;  <code>false</code>
	*        otherwise.
	*/
	protected static boolean localeAlreadyVerified(Locale locale)
	{
		// Stays null when the file is missing or unreadable, which yields false.
		Vector locales = null;

		try {
			FileInputStream fis = new FileInputStream(FONTS_FILE_NAME);
			ObjectInputStream ois = new InsightPkgSetterInputStream(fis);
			locales = (Vector)ois.readObject();
			ois.close();
		}
		catch (Exception e) {
			// an unreadable file means nothing has been verified
		}

		if ((locales != null) && locales.contains(locale)) {
			return true;
		}

		return false;
	}


	//debug function ///////////////////////////////////////////////////////////////////////

		/**
		* Prints the string to stdout along with COMPONENT-CODE as an identifier.
		*
		* @param s the message to print out to stdout
		*/
		public static void debugOut(String s) {
			// Level 2 is the default for messages from this class.
			debugOut(s, 2);
		}


		/**
		* Prints the string to stdout along with COMPONENT-CODE as an identifier.
		*
		* @param s the message to print out to stdout
		* @param msg_level the message level for the debug output
		*/
		public static void debugOut(String s, int msg_level) {
			Debug.debugOut("LDV: "+s, msg_level);
		}
}
