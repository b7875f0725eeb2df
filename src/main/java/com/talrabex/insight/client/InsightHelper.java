package com.talrabex.insight.client;

import com.talrabex.insight.core.apple.AppleScriptHelper;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.StringTokenizer;

/**
 * Helper methods for interaction with 'external' applications native to the
 * operating system of the running client.
 */
public class InsightHelper
{
	/**
	 * Opens the input string in a browser if possible, launches an application otherwise.
	 */
	public static boolean launchBrowser(String url)
	{
		return launchBrowser(url, true);
	}

	/**
	 * Opens the input string in a browser if possible, launches an application otherwise.
	 */
	public static boolean launchBrowser(String url, boolean encode)
	{
		debugOut("in launchBrowser(" + url + ").");

		String urlToLaunch = null;

		// ensuring that the url is at least a URL string
		if ( encode && url.trim().toLowerCase().startsWith("http"))
		{
			urlToLaunch = encode(url);
		}
		else
		{
			urlToLaunch = "\"" + url + "\"";
		}

		debugOut("Launching URL: " + urlToLaunch);

		try
		{
			// On systems that are neither Windows nor Mac, nothing is launched and the method
			// still returns true.
			if (System.getProperty("os.name").startsWith("Windows"))
			{
				Runtime.getRuntime().exec(InsightUtilities.getUserDirFilepath("launch ") + urlToLaunch);
			}
			// on the Mac, non-http paths are encoded into a file URL
			else if (System.getProperty("os.name").toLowerCase().startsWith("mac"))
			{
				if (!url.trim().toLowerCase().startsWith("http"))
				{
					urlToLaunch = "file://" + macFilePathEncode(url);
					debugOut("For MAC launching URL: " + urlToLaunch);
				}

				LaunchBrowser.launch(urlToLaunch);

			}
		}

		catch (Exception e)
		{
			debugOut("Exception while opening browser with URL or file: " + e);

			return false;
		}

		return true;
	}


	/**
	 * Opens the input string in a powerpoint if possible.
	 */
	public static boolean launchPowerpoint(String filepath)
	{
		debugOut("in launchPowerPoint(" + filepath + ").");

		String fileToLaunch = "\"" + filepath + "\"";

		try
		{
			if (System.getProperty("os.name").startsWith("Windows"))
			{
				Runtime.getRuntime().exec("cmd /c start powerpnt " + fileToLaunch);
			}

			else if (InsightConstants.EXECUTING_ON_MAC_OS_X)
			{
				debugOut("in launchPowerPoint(" + filepath + ") for Mac.");
				// The array form hands the path to open as one argument, so it needs no quotes.
				Runtime.getRuntime().exec(new String[]
					{
						"open", filepath
					});
			}
		}

		catch (Exception e)
		{
			debugOut("Exception while opening PowerPoint with file: " + e);

			return false;
		}

		return true;
	}


	/**
	 * Opens the input file in Keynote if possible.
	 */
	public static boolean launchKeynote(String filepath)
	{
		debugOut("in launchKeynote(" + filepath + ").", 3);

		try
		{
			// When the debugxml property is true, open also runs on other systems. If neither
			// condition holds, the method still returns true.
			if (new Boolean(System.getProperty("debugxml", "false")) || InsightConstants.EXECUTING_ON_MAC_OS_X)
			{
				debugOut("in launchKeynote: launching keynote application", 3);
				Runtime.getRuntime().exec(new String[]
					{
						"open", filepath
					});
			}
			return true;
		}

		catch (Exception e)
		{
			debugOut("Exception while opening Keynote with file: " + e);

			return false;
		}
	}

	/**
	 * Launches quicktime player which plays the url if possible.
	 */
	public static boolean launchQuicktime(String url)
	{
		debugOut("in launchQuicktime(" + url + ").", 3);

		try
		{
			if (System.getProperty("os.name").startsWith("Windows"))
			{
				Runtime.getRuntime().exec("cmd /c start quicktimeplayer -u \"" + url + "\"");
				return true;
			}
			else if (InsightConstants.EXECUTING_ON_MAC_OS_X)
			{
				debugOut("in launchQuicktime: launching Quicktime application", 3);

				// The URL is escaped so that a quote or backslash cannot end the AppleScript
				// string literal early. The closing loop activates the player once a second, eight
				// times.
				AppleScriptHelper.executeScript(""
					+ "property qt_URL : {\""+escapeAppleScriptString(url)+"\"} \n"
					+ "with timeout of 10 seconds \n"
					+ "  tell application \"QuickTime Player\" \n"
					+ "    launch \n"
					+ "    stop every movie \n"
					+ "    getURL qt_URL \n"
					+ "    play Movie 1 \n"
					+ "  end tell \n"
					+ "end timeout \n"
					+ "repeat 8 times \n"
					+ "  tell app \"QuickTime Player\" to activate \n"
					+ "  delay 1.0 \n"
					+ "end repeat");
				return true;
			}

			return false;
		}
		catch (Exception e)
		{
			debugOut("Exception while opening Quicktime with url: " + e);
			return false;
		}
	}

	/** escapes backslashes and quotes for use inside an AppleScript string literal */
	private static String escapeAppleScriptString(String s)
	{
		if (s == null)
		{
			return s;
		}
		// Backslashes must be doubled before quotes are escaped. Otherwise the backslash added for
		// each quote would be doubled again. Example: a"b becomes a\"b.
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/** converts spaces to %20 */
	public static String encode(String source)
	{
		// With returnDelims set to true, each space comes back as its own token, so runs of spaces
		// are kept. "a  b" becomes "a%20%20b".
		StringTokenizer st = new StringTokenizer(source, " ", true);
		StringBuffer result = new StringBuffer(source.length() + 2);

		while (st.hasMoreTokens())
		{
			String next = st.nextToken();

			if (next.equals(" "))
			{
				result.append("%20");
			}
			else
			{
				result.append(next);
			}
		}

		return result.toString();
	}


	/** URL-encodes the string, keeping spaces as %20 and a leading slash as is */
	public static String spaceAndUrlEncode(String source)
	{
	    if (source.startsWith("/"))
	    {
	        // encode turns spaces into %20 and URLEncoder then escapes the percent sign, giving
	        // %2520, which is put back to %20. So "/a b" gives "/a%20b"; only the leading slash is
	        // kept, and later slashes become %2F.
	        return "/" + InsightUtilities.replaceSubstrings(URLEncoder.encode(encode(source.substring(1))), "%2520", "%20", false);
	    }
		return InsightUtilities.replaceSubstrings(URLEncoder.encode(encode(source)),"%2520","%20",false);
	}


	/**
	 * Method for properly encoding portions of the filepath
	 * for the Mac OSX'es LaunchBrowser helper class.
	 */
	public static String macFilePathEncode(String fullFilePath) throws UnsupportedEncodingException
	{
		String encodedFilePath = null;
		String subStr = null;

		// Null or empty input returns null, not an empty string.
		if (fullFilePath != null && fullFilePath.length() > 0)
		{
			encodedFilePath = "";
			for (int i = 0; i < fullFilePath.length(); i++)
			{
				subStr = fullFilePath.substring(i, i + 1);
				// URLEncoder would turn a space into "+", so spaces are mapped to %20 here.
				if (" ".equals(subStr))
				{
					subStr = "%20";
				}
				else if ("/".equals(subStr))
				{
					subStr = "/";
				}
				else
				{
					// Other characters become UTF-8 percent escapes, so "é" becomes "%C3%A9".
					subStr = URLEncoder.encode(subStr, "UTF-8");
				}

				encodedFilePath += subStr;
			}
		}
		return encodedFilePath;
	}


	/**
	 * Utility filename encoder.  Some chars are not allowed in filenames.
	 */
	public static String encodeFilename(String filename)
	{
		return InsightUtilities.cleanFilename(filename);
	}


	public static void debugOut(String message)
	{
		// Messages default to debug level 2.
		debugOut(message, 2);
	}


	public static void debugOut(String message, int debugLevel)
	{
		Debug.debugOut("InsightHelper: " + message, debugLevel);
	}


	/** test main method*/
	public static void main(String[] args)
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String next = null;
		boolean done = false;

		// This loop reads lines until the process is stopped.
		while (!done)
		{
			try
			{
				System.out.println("\nEnter a URL to convert: ");
				next = in.readLine();
				System.out.println("URL to convert: " + next);
				next = encode(next);
				System.out.println("Converted URL: " + next);
			}
			catch (IOException ioe)
			{
				System.out.println("Unable to read string.");
			}
		}

	}
}
