package com.talrabex.insight.client;

import java.awt.Dimension;
import java.util.Properties;

/**
 * The Insight client's running program and the constants of its platform and installation.
 * Settings (system properties): the publisher (LAS) URLs insight.las.login.url,
 * insight.las.schedule.url and insight.las.themeupload.url; the installed QuickTime for Java
 * version insight.quicktime.version; insight.deploydirector when launched by DeployDirector.
 */
public class InsightConstants
{
	/** The running program */
	public static LunaClientBase main = null;

	/** Whether strings come from the resource bundles; turned off when none can be had */
	public static boolean USE_RESOURCE_BUNDLE = true;

	public static final boolean EXECUTING_ON_MACINTOSH =
		System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	public static final boolean EXECUTING_ON_MAC_OS_X =
		EXECUTING_ON_MACINTOSH && System.getProperty("os.name").toLowerCase().indexOf("os x") > -1;

	/** The version of the QuickTime for Java installed, 0 if none */
	public static double QUICKTIME_VERSION = Double.parseDouble(System.getProperty("insight.quicktime.version", "0"));
	public static boolean QUICKTIME_FORJAVA_INSTALLED = QUICKTIME_VERSION > 0;

	/** Whether the program was launched by DeployDirector */
	public static boolean DEPLOY_DIRECTOR_LAUNCH = Boolean.getBoolean("insight.deploydirector");

	/** The thumbnail sizes: small, medium, large */
	public static Dimension[] SIZES = {new Dimension(96, 96), new Dimension(128, 128), new Dimension(192, 192)};

	/** The print settings, kept from one print job to the next */
	public static Properties PRINT_PREFERENCES = new Properties();

	public static final String PASSIVE_QTVR_ICON = "images/passive-qtvr.gif";
	public static final String ROLLOVER_QTVR_ICON = "images/rollover-qtvr.gif";

	/** The publisher's login, index scheduling (may be null) and theme upload URLs */
	public static String LAS_LOGIN_URL = System.getProperty("insight.las.login.url");
	public static String LAS_SCHEDULE_URL = System.getProperty("insight.las.schedule.url");
	public static String LAS_THEME_UPLOAD_URL = System.getProperty("insight.las.themeupload.url");
}
