package com.talrabex.insight.core.util;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;

/**
 * Helpers of the core packages that reach outside the program.
 */
public class CoreHelper
{
	/**
	 * Opens a URL (or a file path) in the browser: through "open" on Mac OS X,
	 * elsewhere through the desktop's browser.
	 * @return whether the browser was launched
	 */
	public static boolean launchBrowser(String url)
	{
		CoreUtilities.logInfo("Launching URL: " + url);
		try
		{
			if (CoreConstants.EXECUTING_ON_MAC_OS_X)
			{
				LaunchBrowser.launch(url);
				return true;
			}
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			{
				Desktop.getDesktop().browse(url.indexOf("://") > 0 ? new URI(url) : new File(url).toURI());
				return true;
			}
			CoreUtilities.logWarning("No browser available to open " + url);
		}
		catch (Exception e)
		{
			CoreUtilities.logException("launchBrowser " + url, e);
		}
		return false;
	}
}
