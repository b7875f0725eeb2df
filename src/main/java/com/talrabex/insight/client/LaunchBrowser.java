package com.talrabex.insight.client;

import com.talrabex.insight.server.Debug;

import java.io.FileNotFoundException;
import java.io.IOException;

/***
 * <code>LaunchBrowser</code> is used to launch a web browser in a platform-specific way.
 *
 * The LaunchBrowser program can be used in two ways:
 *
 * <ol>
 * <li>Launched from the command-line.
 * <li>Accessed by other Java classes.
 * </ol>
 *
 * The command-line form takes a single argument, which is either a URL (e.g.,
 * "http://www.google.com") or a local filename to open a new browser window for (e.g.,
 * "/tmp/foo.html" or "file:///tmp/foo.html").  When using this class from other Java
 * code, use the <code>launch()</code> function.  In both cases, an exception is thrown if the browser is not
 * able to be launched.
 *
 *
 ***/
public class LaunchBrowser
{

public static void main( String args[] )
	throws LaunchBrowserException
{
	if ( args.length > 0 )
	{
		launch( args[0] );
	}
}

/*************************************************
 * Launch a web browser in a platform-specific way.
 * @param url A URL, like "http://www.google.com", to launch in a new browser window.
 * @exception com.talrabex.insight.client.LaunchBrowserException It was not possible to launch the browser.
 *************************************************/
public static void launch( String url )
	throws LaunchBrowserException
{
	if ( url.trim().toLowerCase().startsWith("http://") || url.trim().toLowerCase().startsWith("file://") )
	{
		launch( url, true );
	}
	else
	{
		launch( url, false );
	}
}

/*************************************************
 * Launch a web browser in a platform-specific way.
 * @param arg A file name or a url string, like "/dir1/dir2/foo.html"
 * @param isURL is argument a URL, or a file name?
 * @exception com.talrabex.insight.client.LaunchBrowserException It was not possible to launch the browser.
 *************************************************/
public static void launch( String arg, boolean isURL )
	throws LaunchBrowserException
{
	if( !isURL )
	{
		if( InsightConstants.EXECUTING_ON_MAC_OS_X )
		{
			try
			{
				debugOut("*** executing cmd=open "+ arg );
				Runtime.getRuntime().exec( new String[] { "open", arg } );
			}
			catch( Exception e )
			{
				throw new LaunchBrowserException( "Could not launch "+ arg );
			}
		}
		else //classic Mac OS
		{
			MacFile mf = new MacFile(arg);

			if( !mf.doesExist() )
			{
				throw new LaunchBrowserException( "The file "+ mf.name +" does not exist in this directory" );
			}
			else
			{
				debugOut("*** (NOT on OSX) argument=" + arg + "\n" );

				try
				{
					MacApplication browser = new MacApplication( "Netscape", "MOSS" );
				
					try
					{
						browser.launch( mf );
					}
					catch( IOException ex1 )
					{
						throw new LaunchBrowserException( "Could not launch "+ mf.name );
					}
				}
				catch( FileNotFoundException ex2 )
				{
					try
					{
						MacApplication browser = new MacApplication( "Exploder", "MSIE" );
						browser.launch( mf );
					}
					catch( IOException ex3 )
					{
						throw new LaunchBrowserException( "This computer doesn't have Netscape or Internet Explorer" );
					}
				}
			}
		}
	}
	else //isURL
	{
		if( InsightConstants.EXECUTING_ON_MAC_OS_X )
		{
			try
			{
				debugOut("*** executing cmd=open "+ arg );
				Runtime.getRuntime().exec( new String[] { "open", arg } );
			}
			catch( Exception e )
			{
				throw new LaunchBrowserException( "Could not launch "+ arg );
			}
		}
		else //classic Mac OS
		{
			try
			{
				MacApplication browser = new MacApplication( "Netscape", "MOSS" );
	
				try
				{
					browser.launch( arg );
				}
				catch( IOException ex1 )
				{
					throw new LaunchBrowserException( "Could not launch "+ arg );
				}
			}
			catch( FileNotFoundException ex2 )
			{
				try
				{
					MacApplication browser = new MacApplication( "Exploder", "MSIE" );
					browser.launch( arg );
				}
				catch( IOException ex3 )
				{
					throw new LaunchBrowserException( "This computer doesn't have Netscape or Internet Explorer" );
				}
			}
		}
	}

}

//modnote: careful where this debug is changed
public static void debugOut(String debugOutput)
{
	debugOut( debugOutput, 2 );
}

public static void debugOut(String debugOutput, int debugLevel)
{
	Debug.debugOut("LaunchBrowser: " + debugOutput, debugLevel); //make sure all LaunchBrowser debug output is the same level

}
}
