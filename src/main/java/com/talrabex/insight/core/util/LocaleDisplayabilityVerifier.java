package com.talrabex.insight.core.util;

import com.talrabex.insight.core.io.CorePkgRemoverOutputStream;
import com.talrabex.insight.core.io.CorePkgSetterInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Tests whether the locale of a bundle can be displayed.  Only a Chinese locale other
 * than the user's own is checked: the user is asked whether its test text is legible,
 * and the answer "yes" is remembered in VerifiedLocales.dat (shared with the client's
 * LocaleDisplayabilityVerifier).
 */
public class LocaleDisplayabilityVerifier
{
	protected static String VERIFIED_LOCALES_FILE = ResourceBundleManager.RESOURCE_BUNDLE_PATH
		+ File.separator + "VerifiedLocales.dat";

	/**
	 * @param bundlePrefix the prefix of the bundle, for its strings
	 * @param bundle the bundle whose locale to test
	 * @return false if the user finds the text illegible or the test fails
	 */
	public static boolean isLocaleDisplayable(String bundlePrefix, BaseResourceBundle bundle)
	{
		try
		{
			Locale locale = new Locale(bundle.languageCode, bundle.countryCode);
			Locale userLocale = new Locale(System.getProperty("user.language", "en"),
				System.getProperty("user.region") != null ?
					System.getProperty("user.region") : System.getProperty("user.country", "US"));

			if (locale.equals(userLocale)
				|| !(locale.equals(Locale.TRADITIONAL_CHINESE) || locale.equals(Locale.SIMPLIFIED_CHINESE))
				|| getVerifiedLocales().contains(locale))
			{
				return true;
			}

			String question = ResourceBundleManager.constructFinalString(null, bundlePrefix,
				new ResourceBundleString[] {
					new KeyString("T_IS_TEXT_LEGIBLE"),
					new KeyString("T_SPACE_CHAR"),
					new ValueString(bundle.get("T_VERIFICATION_TEST_STRING") + locale.getDisplayLanguage(locale))
				}, bundle);
			String title = ResourceBundleManager.constructFinalString(null, bundlePrefix,
				new ResourceBundleString[] {new KeyString("T_CONFIRM_NEW_FONT_TITLE_BAR")}, bundle);

			if (JOptionPane.showConfirmDialog(null, question, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				Vector locales = getVerifiedLocales();
				locales.addElement(locale);
				ObjectOutputStream out = CorePkgRemoverOutputStream.getInstance(new FileOutputStream(VERIFIED_LOCALES_FILE));
				out.writeObject(locales);
				out.close();
				return true;
			}

			// Offer the page that tells how to install the fonts
			String fontURL = bundle.get("P_FONT_URL");
			if (CoreUtilities.isNonEmpty(fontURL)
				&& JOptionPane.showConfirmDialog(null,
					ResourceBundleManager.constructFinalString(null, bundlePrefix,
						new ResourceBundleString[] {new KeyString("T_FONT_DOWNLOAD_INSTRUCTIONS")}, bundle),
					ResourceBundleManager.constructFinalString(null, bundlePrefix,
						new ResourceBundleString[] {new KeyString("T_FONT_DOWNLOAD_INSTRUCTIONS_TITLE_BAR")}, bundle),
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				CoreHelper.launchBrowser(fontURL);
			}
		}
		catch (Exception e)
		{
			CoreUtilities.logException("isLocaleDisplayable", e);
		}
		return false;
	}

	/** @return the locales already found legible */
	protected static Vector getVerifiedLocales()
	{
		try
		{
			ObjectInputStream in = new CorePkgSetterInputStream(new FileInputStream(VERIFIED_LOCALES_FILE));
			try
			{
				return (Vector) in.readObject();
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			// no readable file yet: nothing verified
			return new Vector();
		}
	}
}
