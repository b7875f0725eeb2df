/*
 * Reads license keys out of exported key-list files and logs what a decoded license contains.
 * readFile loads a file's trimmed lines into a fixed-size array, ends them with a null and returns
 * the array with its line count. getFileType turns the file extension into a format code. getKey
 * then walks that array one key at a time, returning the stripped key and the next index, so a
 * caller can feed the index back in until it gets null. checkWarnings and displayLicenseParams
 * decode bitmaps and fields from an EzLicenseInfo into warning-log lines, and several failure
 * paths end the JVM through System.exit instead of returning.
 */
package com.talrabex.insight.core.license;

import com.talrabex.insight.core.util.CoreUtilities;
import com.vs.ezlicrun.EzLicenseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This class provides basic functionality for reading, checking and
 * reporting license keys.
 */

public class InsightLicenseUtilities
	implements InsightLicenseConstants
{
	/**
	 * Returns the local host's name; on any failure it logs a warning and returns null, so callers
	 * must handle null.
	 */
	public static String getHostName()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (java.lang.Exception eExceptionObject)
		{
			CoreUtilities.logWarning("Unable to resovle Local Host Name: \n" +
				eExceptionObject.toString());
			return null;
		}
	}


	/**
	 * Comparison ignores case, and only "0", "false" and "no" give false; anything else, including
	 * an empty string, gives true. A null argument throws NullPointerException at toLowerCase.
	 */
	public static final boolean stringToBoolean(String strValue)
	{
		String strLowerCaseValue = strValue.toLowerCase();
		if (strLowerCaseValue.equals("0")) return false;
		else if (strLowerCaseValue.equals("false")) return false;
		else if (strLowerCaseValue.equals("no")) return false;
		else return true;
	}


	/**
	 * Each set bit logs its own line, and bits not tested here are ignored. Zero logs nothing, not
	 * even the header. Example: 5 sets bits 1 and 4, so it logs that the time-limited key is about
	 * to expire and that it has expired, followed by a blank line.
	 */
	public static void checkWarnings(int WARNING_BITS)
	{
		if (WARNING_BITS != 0)
		{
			CoreUtilities.logWarning("Warnings:");
			if ((WARNING_BITS & 1) != 0)
			{
				CoreUtilities.logWarning("Time Limited Key Is About To Expire");
			}
			if ((WARNING_BITS & 2) != 0)
			{
				CoreUtilities.logWarning("Quota Limited Key Is About To Expire");
			}
			if ((WARNING_BITS & 4) != 0)
			{
				CoreUtilities.logWarning("Time Limited Key Has Expired");
			}
			if ((WARNING_BITS & 8) != 0)
			{
				CoreUtilities.logWarning("Quota Limited Key Has Expired");
			}
			if ((WARNING_BITS & 0x20) != 0)
			{
				CoreUtilities.logWarning("Expiration Days Grace In API Call Too Large - Truncated To 5 / 25% Of Lifespan");
			}
			if ((WARNING_BITS & 0x10) != 0)
			{
				CoreUtilities.logWarning("Quota Grace In API Call Too Large - Truncated To 5 / 25% Of Original Quota");
			}
			CoreUtilities.logWarning("");
		}
	}

	public static void displayLicenseParams(EzLicenseInfo ezLicenseInfoObject)
	{
		CoreUtilities.logWarning("License Key Information:");
		int intKeyVersion = ezLicenseInfoObject.getKeyVersion();
		String strKeyVersion = null;
		if (intKeyVersion <= 0)
		{
			strKeyVersion = "Legacy (1.1 or earlier)";
		}
		else
		{
			// The version is stored as major times ten plus minor, so 21 prints as "2.1" and 105
			// as "10.5".
			strKeyVersion =
				String.valueOf(intKeyVersion / 10) +
				"." +
				String.valueOf(intKeyVersion % 10);
		}

		CoreUtilities.logWarning("Key Version: " + strKeyVersion);

		String strKeyChainId = ezLicenseInfoObject.getChainedKeyId();
		if (strKeyChainId != null)
		{
			// Printed to standard output, unlike the other lines, which go through CoreUtilities.
			System.out.println("Replacement For Key With Id: " + strKeyChainId);
		}

		int intLicenseModeMap = ezLicenseInfoObject.getLicenseModeBitmap();
		CoreUtilities.logWarning("License Mode Bitmap: " + intLicenseModeMap);

		// Labels are logged in the order 1, 4, 2, 8, 0x10, so a bitmap of 6 logs "OPTIONS" before
		// "METERED".
		if ((intLicenseModeMap & 1) != 0)
		{
			CoreUtilities.logWarning("TIME LIMITED");
		}
		if ((intLicenseModeMap & 4) != 0)
		{
			CoreUtilities.logWarning("OPTIONS");
		}
		if ((intLicenseModeMap & 2) != 0)
		{
			CoreUtilities.logWarning("METERED");
		}
		if ((intLicenseModeMap & 8) != 0)
		{
			CoreUtilities.logWarning("CUSTOM KEY");
		}
		if ((intLicenseModeMap & 0x10) != 0)
		{
			CoreUtilities.logWarning("CUSTOM COOKIE");
		}

		// Zero or negative usage and quota values are left out of the log.
		long lUsageValue = ezLicenseInfoObject.getUsageValue();
		if (lUsageValue > 0) CoreUtilities.logWarning("Usage Limit Value: " + lUsageValue);
		long lQuota = ezLicenseInfoObject.getQuotaValue();
		if (lQuota > 0) CoreUtilities.logWarning("Quota Value: " + lQuota);
		String strOptions = ezLicenseInfoObject.getOptions();
		if (strOptions != null && !strOptions.equals(""))
		{
			CoreUtilities.logWarning("Options: [" + strOptions + "]");
		}

		Date dateExpiration = ezLicenseInfoObject.getExpirationDate();
		if (dateExpiration != null)
		{
			// Formatted in the JVM's default time zone, with the zone name appended.
			CoreUtilities.logWarning("Expiration Date: " +
				(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss z")).format(dateExpiration));
		}

		String strUserHostNetName = ezLicenseInfoObject.getUserHostNetName();
		// The two reserved names are matched ignoring case, and any other value is logged as the
		// licensed host. A null host name would throw NullPointerException here.
		if (strUserHostNetName.equalsIgnoreCase("developmentlicense"))
		{
			CoreUtilities.logWarning("Host Node Lock Disabled");
		}
		else if (strUserHostNetName.equalsIgnoreCase("multihostlicense"))
		{
			CoreUtilities.logWarning("Multi Host License");
		}
		else
		{
			CoreUtilities.logWarning("Licensed Host: " + strUserHostNetName);
		}

		if (ezLicenseInfoObject.getEnforce())
		{
			CoreUtilities.logWarning("Operating system check enforced.");
		}

		String strCustomCookie = ezLicenseInfoObject.getCustomCookie();
		if (strCustomCookie != null && !strCustomCookie.equals(""))
		{
			CoreUtilities.logWarning("Custom Cookie: [" + strCustomCookie + "]");
		}

		String strCustomKey = ezLicenseInfoObject.getCustomKey();
		if (strCustomKey != null && !strCustomKey.equals(""))
		{
			CoreUtilities.logWarning("Custom Key: [" + strCustomKey + "]");
		}

		// the password itself is not written to the log
		if (ezLicenseInfoObject.getAppPwd() != null && !ezLicenseInfoObject.getAppPwd().equals("") )
			CoreUtilities.logWarning("Application Password: [set]");
	}

	/**
	 * Reads the first line of "mycookiefile", resolved against the working directory. A missing
	 * file or an IO error ends the JVM with status 2, an empty file with 3, and a trimmed line
	 * longer than 800 characters with 1.
	 */
	private static String getKeyCookieFromFile()
	{
		File ksfgeCookieConfigurationFile =
			new File("mycookiefile");
		// if the file doesn't exist, issue a WARNING and exit
		if (!ksfgeCookieConfigurationFile.exists())
		{
			CoreUtilities.logWarning("*** File for key cookie does not exist ***");
			System.exit(2);
		}

		BufferedReader bufferedReader = null;

		try
		{
			bufferedReader =
				new BufferedReader(new FileReader(ksfgeCookieConfigurationFile));
			String strLine = bufferedReader.readLine();
			if (strLine == null)
			{
				CoreUtilities.logWarning("*** Invalid key cookie file - empty ***");
				System.exit(3);
			}
			strLine = strLine.trim();
			if (strLine.length() > 800)
			{
				CoreUtilities.logWarning("*** Invalid key cookie: string too long. ***");
				System.exit(1);
			}
			return strLine;
		}
		catch (java.lang.Exception eException)
		{
			CoreUtilities.logWarning("*** IO Error reading key cookie file ***");
			CoreUtilities.logWarning("Exception: " + eException.getClass().getName() +
				", Message: " + eException.getMessage());
			eException.printStackTrace();
			System.exit(2);
			// Never reached, because System.exit does not return; the compiler still needs a
			// return on this path.
			return null;
		}
		finally
		{
			try
			{
				if (bufferedReader != null) bufferedReader.close();
			}
			catch (java.lang.Exception eException)
			{
				// ignore issue of not being able to close the file
			}
		}
	}

	/**
	 * Returns 0 unless the last dot is past index 0 and at least three characters follow it.
	 * Example: "keys.txt" has length 8 and its dot at 4, and 4 <= 4 passes, giving 1. "a.md" fails
	 * the test and gives 0. Extensions match case-sensitively, so "KEYS.TXT" or "keys.text" logs
	 * an error and gives -1.
	 */
	public static int getFileType(String strBaseLicenseKeyFileName)
	{
		int intResult = 0;
		int ndxLastDot = strBaseLicenseKeyFileName.lastIndexOf('.');
		if (ndxLastDot > 0 &&
			ndxLastDot <= (strBaseLicenseKeyFileName.length() - 4))
		{
			String strFileExtension = strBaseLicenseKeyFileName.substring((ndxLastDot + 1));
			if (strFileExtension.equals("txt"))
			{
				intResult = 1;
			}
			else if (strFileExtension.equals("xml"))
			{
				intResult = 2;
			}
			else if (strFileExtension.equals("csv"))
			{
				intResult = 3;
			}
			else if (strFileExtension.equals("tab"))
			{
				intResult = 4;
			}
			else if (strFileExtension.equals("ini"))
			{
				intResult = 5;
			}
			else if (strFileExtension.equals("key"))
			{
				intResult = 6;
			}
			else
			{
				CoreUtilities.logAlways("*** Unknown file type: '" +
					strFileExtension + "'.  Giving up. ***");
				intResult = -1;
			}
		}
		return intResult;
	}

	/**
	 * Drops spaces, newlines and tabs and joins the pieces, so "AB CD\tEF" becomes "ABCDEF";
	 * carriage returns are kept. A null key makes the tokenizer throw, which is logged, and "" is
	 * returned.
	 */
	public static String strip(String strKey)
	{
		String strResult = "";
	    try
		{
	      StringTokenizer stringTokenizerObject =
			  new StringTokenizer(strKey, " \n\t");
	      while (stringTokenizerObject.hasMoreTokens())
	      {
	        String strToken = stringTokenizerObject.nextToken();
	        strResult += strToken;
		  }
	    }
		catch (java.lang.Exception eException)
		{
			CoreUtilities.logWarning("*** Got exception: " +
				eException.getMessage());
		}
		return strResult;
	}

	/**
	 * Returns null at the end of the list or on bad format, otherwise the stripped key and an
	 * Integer index to pass back on the next call. Format headers are checked and skipped only
	 * when the index is 0.
	 */
	protected static Object[] getKey(String strKeyArray[],
									 int intTotalKeyArrayCount,
									 int intCurrentKeyArrayIndex,
									 int intFileType)
	{
		// [0] = key content, [1] = next position in the key array
		Object objectArray[] = new Object[2];
		objectArray[0] = null;
		objectArray[1] = null;

		String strKeyString = null;

		if (intCurrentKeyArrayIndex >= intTotalKeyArrayCount)
		{
			return null; // this is EOF
		}

		// first, perform pre-loop skip function if necessary
		if (intCurrentKeyArrayIndex == 0)
		{
			// skip format header
			switch (intFileType)
			{
			case 1: // txt
				// The increments inside the test leave the index at the 1-based number of the line
				// that failed, which the log uses. On success three more header lines are skipped,
				// so the key scan starts at index 5.
				if (strKeyArray[intCurrentKeyArrayIndex++].startsWith("License Key List:") &&
					strKeyArray[intCurrentKeyArrayIndex++].startsWith("----------------"))
				{
					intCurrentKeyArrayIndex += (1 + 1 + 1); // skip three more header lines
				}
				else
				{
					CoreUtilities.logWarning("*** Not a valid EasyLicenser text export file ***");
					CoreUtilities.logWarning("Bad line #: " + intCurrentKeyArrayIndex +
						", contents: " + strKeyArray[intCurrentKeyArrayIndex - 1]);
					return null; // this is EOF
				}
				break;
			case 2: // xml
				// On success the index is 2, just past the key-list opening tag.
				if (strKeyArray[intCurrentKeyArrayIndex++].startsWith("<?xml") &&
					strKeyArray[intCurrentKeyArrayIndex++].startsWith("<key-list>"))
				{
					// good
				}
				else
				{
					CoreUtilities.logWarning("*** Not a valid EasyLicenser XML export file ***");
					CoreUtilities.logWarning("Bad line #: " + intCurrentKeyArrayIndex +
						", contents: " + strKeyArray[intCurrentKeyArrayIndex - 1]);
					return null; // this is EOF
				}
				break;
			default: // single
				break;
			}
		}
		else
		{
			// check for end of list
			switch (intFileType)
			{
			case 2: // xml
				if (strKeyArray[intCurrentKeyArrayIndex] != null && (strKeyArray[intCurrentKeyArrayIndex].startsWith("</key-list>")))
				{
					return null; // this is EOF
				}
				break;
			default: // rest are implied
				break;
			}

			// A null entry is the terminator that readFile writes after the last line.
			if (strKeyArray[intCurrentKeyArrayIndex] == null)
			{
				return null; // this is EOF
			}
		}

		// now, scan for key data
		switch (intFileType)
		{
		// Skips lines until one starting with "License key:", takes the trimmed next line as the
		// key, then skips two more. Example: "License key:" at index 5 gives the key from index 6
		// and a next index of 8.
		case 1: // txt
			// scan for "License key:'
			while (intCurrentKeyArrayIndex < intTotalKeyArrayCount &&
				!strKeyArray[intCurrentKeyArrayIndex].startsWith("License key:"))
			{
				intCurrentKeyArrayIndex++;
			}
			if (++intCurrentKeyArrayIndex >= intTotalKeyArrayCount)
			{
				CoreUtilities.logWarning("*** Premature termination of text file ***");
				return null; // EOF
			}
			else
			{
				// get the key
				strKeyString = strKeyArray[intCurrentKeyArrayIndex].trim();
				intCurrentKeyArrayIndex += 2; // skip dashes and blank line
			}
			break;
		case 2: // xml
			// assume <key id=...> then the key text, then the closing lines
			if (strKeyArray[intCurrentKeyArrayIndex].startsWith("<key id="))
			{
				// The key is the line right after the key tag, and the two closing-tag lines after
				// it are skipped. Example: tag at index 2, key at 3, next index 5.
				if (++intCurrentKeyArrayIndex >= intTotalKeyArrayCount)
				{
					CoreUtilities.logWarning("*** Premature termination of XML file ***");
					return null; // EOF
				}
				else
				{
					// get the key
					strKeyString = strKeyArray[intCurrentKeyArrayIndex].trim();
					++intCurrentKeyArrayIndex; // skip </key-text>
					intCurrentKeyArrayIndex += 1; // skip </key>
				}
			}
			else
			{
				CoreUtilities.logWarning("*** Invalid XML record - treating as EOF ***");
				CoreUtilities.logWarning("Bad line #: " + (intCurrentKeyArrayIndex + 1) +
					", contents: " + strKeyArray[intCurrentKeyArrayIndex]);
				return null; // this is EOF
			}
			break;
		case 3: // csv
		case 4: // tab
			// don't bother with first two lines, just assume
			// key is last field of line
			{
				// The key is the text after the last delimiter, so "id,name,ABC" gives "ABC". A
				// delimiter that is missing or sits at position 0 is treated as end of file.
				int intLastDelim =
					strKeyArray[intCurrentKeyArrayIndex].lastIndexOf(
					((intFileType == 3) ?
					 "," :
					 "\t"));
				if (intLastDelim > 0)
				{
					strKeyString = strKeyArray[intCurrentKeyArrayIndex].substring(intLastDelim + 1).trim();
					intCurrentKeyArrayIndex++; // done with this record
				}
				else
				{
					CoreUtilities.logWarning("*** Invalid " +
						((intFileType == 3) ? "csv" : "tab") +
						" file format - treating as EOF ***");
					CoreUtilities.logWarning("Bad line #: " + (intCurrentKeyArrayIndex + 1) +
						", contents: " + strKeyArray[intCurrentKeyArrayIndex]);
					return null; // EOF
				}
			}
			break;
		case 5: // ini
			{
				// just grab after the "=" sign
				int intEqualsPostion = strKeyArray[intCurrentKeyArrayIndex].indexOf("=");
				if (intEqualsPostion > 0)
				{
					strKeyString = strKeyArray[intCurrentKeyArrayIndex].substring(intEqualsPostion + 1).trim();
					intCurrentKeyArrayIndex++; // done with this record
				}
				else
				{
					CoreUtilities.logWarning("*** Invalid property file format - treating as EOF ***");
					return null; // EOF
				}
			}
			break;
		case 6: // single key
			// Each line is one whole key.
			strKeyString = strKeyArray[intCurrentKeyArrayIndex].trim();
			intCurrentKeyArrayIndex++;
			break;
		}

		// Only file types 1 to 6 assign strKeyString before this point. The 800-character limit is
		// checked before whitespace is stripped, and going over it ends the JVM with status 2.
		if (strKeyString.length() > 800)
		{
			CoreUtilities.logWarning("Key length exceeds limit of 800 characters");
			System.exit(2);
		}

		objectArray[0] = strip(strKeyString);
		objectArray[1] = new Integer(intCurrentKeyArrayIndex);

		return objectArray;
	}

	/**
	 * Gives [line array, Integer count], or null when the file is missing, reading fails or it has
	 * too many lines. Lines are trimmed as they are stored.
	 */
	protected static Object[] readFile(String strFileName, int intDesiredKeyArrayCount)
	{
		// [0] = lines read, [1] = number of lines
		Object objectReturnArray[] = new Object[2];
		String strKeyArray[] = new String[intDesiredKeyArrayCount];
		objectReturnArray[0] = strKeyArray;
		objectReturnArray[1] = null;

		int intActualKeyArrayCount = 0;
		File ksfgeLicenseKeyFile = new File(strFileName);
		if (!ksfgeLicenseKeyFile.exists())
		{
			CoreUtilities.logWarning("*** License key file '" + strFileName + "' not found ***");
			return null;
		}
		BufferedReader bufferedReader = null;

		try
		{
			bufferedReader =
				new BufferedReader(new FileReader(ksfgeLicenseKeyFile));
			String strLine = null;

			// readLine runs before the count test, so once the array is full one more line is
			// read. Example: limit 3 and a 4-line file leave strLine non-null, and the file is
			// rejected below.
			while ((strLine = bufferedReader.readLine()) != null &&
				intActualKeyArrayCount < intDesiredKeyArrayCount)
			{
				strKeyArray[intActualKeyArrayCount++] =
					strLine.trim();
			}
			if (strLine != null)
			{
				CoreUtilities.logWarning("*** Invalid key: too many lines.  Limit is " +
					intDesiredKeyArrayCount + ". ***");
				return null;
			}
			else
			{
				// The terminator needs a free slot. A file with exactly intDesiredKeyArrayCount
				// lines throws ArrayIndexOutOfBoundsException here, which the catch turns into
				// null, so at most intDesiredKeyArrayCount - 1 lines load.
				strKeyArray[intActualKeyArrayCount] = null; // tie off end
			}
		}
		catch (java.lang.Exception eException)
		{
			CoreUtilities.logWarning("*** IO Error reading license key file ***");
			CoreUtilities.logWarning("Exception: " + eException.getClass().getName() +
				", Message: " + eException.getMessage());
			return null;
		}
		finally
		{
			try
			{
				if (bufferedReader != null) bufferedReader.close();
			}
			catch (java.lang.Exception eException)
			{
				// ignore issue of not being able to close the file
			}
		}

		// The count does not include the null terminator.
		objectReturnArray[1] =
			new Integer(intActualKeyArrayCount);
		return objectReturnArray;
	}


	/**
	 * Shows a warning-type message dialog parented to a new, never-shown JFrame. The dialog from
	 * createDialog is modal, so show() blocks the caller until the user closes it.
	 */
	public static void displayUnlicensedDialog(String strTitle, String strMessage)
	{
		int intOptionType = 0;

		JFrame jframeNullFrame = new JFrame();
		JOptionPane jOptionPane = new JOptionPane(
				strMessage,
				JOptionPane.WARNING_MESSAGE);

		jOptionPane.createDialog(jframeNullFrame, strTitle).show();
	}
}
