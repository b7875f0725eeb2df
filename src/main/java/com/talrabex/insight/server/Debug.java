package com.talrabex.insight.server;

/**
 * Writes debug output to the console.  A message is written when its level is
 * at or below the current debug level (1 = important, 3 = chatty); the level
 * starts from the system property "insight.debug" (default 2).
 */
public class Debug
{
	protected static int debugLevel = Integer.getInteger("insight.debug", 2).intValue();

	public static void setDebugLevel(int level)
	{
		debugLevel = level;
	}

	public static void debugOut(String message)
	{
		debugOut(message, 2);
	}

	public static void debugOut(String message, int level)
	{
		if (level <= debugLevel)
		{
			System.out.println(message);
		}
	}

	/** Writes the message without ending the line, for progress that overwrites itself ("\r") */
	public static void debugOutStay(String message, int level)
	{
		if (level <= debugLevel)
		{
			System.out.print(message);
			System.out.flush();
		}
	}
}
