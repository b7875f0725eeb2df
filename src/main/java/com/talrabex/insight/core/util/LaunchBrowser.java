package com.talrabex.insight.core.util;

class LaunchBrowser
{
	/**
	* Launch a file in its designated application, or launch a URL in
	* the default web browser
	* @param target the name of the file or URL
	* @exception CoreException if there is an error launching the
	*   document
	*/
	public static void launch(String target) throws CoreException
	{
		if (target.trim().toLowerCase().startsWith("http://")
			|| target.trim().toLowerCase().startsWith("file://"))
			launch(target, true);
		else
			launch(target, false);

	}

	private static void launch(String target, boolean isUrl) throws CoreException
	{
		if( !isUrl )
		{
			if( CoreConstants.EXECUTING_ON_MAC_OS_X )
			{
				try
				{
					String startScript = "open " + target;
					CoreUtilities.logInfo("*** executing cmd="+startScript);
					Runtime.getRuntime().exec(new String[] {"open", target});
				}
				catch (Exception exc)
				{
					throw new CoreException("Could not launch " + target);
				}
			}
			else
			{
				throw new CoreException("The file " + target + " does not exist in this directory");
			}
		}
		else
		{
			if( CoreConstants.EXECUTING_ON_MAC_OS_X )
			{

				try
				{
					String startScript = "open " + target;
					CoreUtilities.logInfo("*** executing cmd="+startScript);
					Runtime.getRuntime().exec(new String[] {"open", target});
				}
				catch (Exception exc)
				{
					throw new CoreException("Could not launch " + target);
				}
			}
			else
			{

				throw new CoreException("Could not launch " + target);
			}
		}
	}
}
