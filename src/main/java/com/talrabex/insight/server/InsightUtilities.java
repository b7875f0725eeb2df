package com.talrabex.insight.server;

import com.talrabex.insight.core.util.CoreUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Static helpers of the server and client classes.  Those that the core
 * packages need as well are kept in CoreUtilities and called from here.
 */
public class InsightUtilities
{
	/** How long waitForInput(InputStream) waits for data, in milliseconds */
	protected static final long WAIT_LIMIT = 30000;

	public static void debugOut(String msg, int lvl)
	{
		Debug.debugOut("InsightUtilities: " + msg, lvl);
	}

	////////////////////////////////////////////////////
	// Strings

	public static String getStackTrace(Throwable t)
	{
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw, true));
		return sw.toString();
	}

	public static String convertStackTraceToString(Throwable t)
	{
		return getStackTrace(t);
	}

	public static boolean isNonEmpty(String s)
	{
		return CoreUtilities.isNonEmpty(s);
	}

	public static boolean isNonEmpty(Object[] array)
	{
		return (array != null && array.length > 0);
	}

	public static boolean isEmpty(String s)
	{
		return !CoreUtilities.isNonEmpty(s);
	}

	/** Null-safe String comparison; null sorts first */
	public static int compareStrings(String s1, String s2)
	{
		if (s1 == null || s2 == null)
		{
			return (s1 == null ? (s2 == null ? 0 : -1) : 1);
		}
		return s1.compareTo(s2);
	}

	public static String replaceSubstrings(String text, String[] find, String[] replace)
	{
		return CoreUtilities.replaceSubstrings(text, find, replace);
	}

	/**
	 * Replaces every occurrence of find in text with replace.
	 * @param ignoreCase whether find matches regardless of case
	 */
	public static String replaceSubstrings(String text, String find, String replace, boolean ignoreCase)
	{
		if (text == null || !CoreUtilities.isNonEmpty(find))
		{
			return text;
		}
		String searched = (ignoreCase ? text.toLowerCase() : text);
		String target = (ignoreCase ? find.toLowerCase() : find);
		StringBuffer result = new StringBuffer();
		int from = 0;
		int index;
		while ((index = searched.indexOf(target, from)) > -1)
		{
			result.append(text.substring(from, index)).append(replace);
			from = index + find.length();
		}
		return result.append(text.substring(from)).toString();
	}

	/** Removes the slashes (and backslashes) at the end of a path or URL */
	public static String rightTrimSlashes(String s)
	{
		int end = s.length();
		while (end > 0 && (s.charAt(end - 1) == '/' || s.charAt(end - 1) == '\\'))
		{
			end--;
		}
		return s.substring(0, end);
	}

	/** Replaces the characters that file names may not hold with '_' */
	public static String cleanFilename(String filename)
	{
		return filename.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	////////////////////////////////////////////////////
	// Paths, URLs, files and objects

	/** Returns the directory part of a path, without the last separator */
	public static String getDirInPath(String path)
	{
		int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return (index > -1 ? path.substring(0, index) : "");
	}

	/** Returns the file name part of a path */
	public static String getFilenameInPath(String path)
	{
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	public static String getUserHomeDirFilepath(String sub, String vendor)
	{
		return CoreUtilities.getUserHomeDirFilepath(sub, vendor);
	}

	/** Returns the path of name in the current directory */
	public static String getUserDirFilepath(String name)
	{
		return System.getProperty("user.dir") + File.separator + name;
	}

	/** Returns the URL, or null if it is malformed */
	public static URL getUrl(String url)
	{
		try
		{
			return new URL(url);
		}
		catch (MalformedURLException e)
		{
			debugOut("Malformed URL '" + url + "':\n" + getStackTrace(e), 2);
			return null;
		}
	}

	/** Writes bytes to a file, creating its directory */
	public static void exportFileBytes(String path, byte[] bytes) throws IOException
	{
		File file = new File(path);
		if (file.getParentFile() != null)
		{
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try
		{
			out.write(bytes);
		}
		finally
		{
			out.close();
		}
	}

	public static Object deepCopy(Object object)
	{
		return CoreUtilities.deepCopy(object);
	}

	////////////////////////////////////////////////////
	// Graphics

	public static int getFontHeight(FontMetrics fm)
	{
		return fm.getHeight();
	}

	public static int getFontHeight(Font font)
	{
		return getFontHeight(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(font));
	}

	/** Returns the size of a width x height image scaled down (never up) to fit in maxWidth x maxHeight */
	public static Dimension getScaleDimension(int width, int height, int maxWidth, int maxHeight)
	{
		double scale = Math.min(1.0, Math.min((double) maxWidth / width, (double) maxHeight / height));
		return new Dimension((int) Math.round(width * scale), (int) Math.round(height * scale));
	}

	/** Returns the color as "#rrggbb" */
	public static String colorToHex(Color color)
	{
		return "#" + Integer.toHexString(0x1000000 | (color.getRGB() & 0xffffff)).substring(1);
	}

	////////////////////////////////////////////////////
	// Streams

	/**
	 * Waits up to 30 seconds for data on a stream.
	 * @return the number of bytes available, 0 if none came
	 */
	public static int waitForInput(InputStream in) throws IOException
	{
		return waitForInput(in, 1, WAIT_LIMIT);
	}

	/** Waits until count bytes are available or limit milliseconds have passed; returns the bytes available */
	protected static int waitForInput(InputStream in, int count, long limit) throws IOException
	{
		long end = System.currentTimeMillis() + limit;
		int available;
		while ((available = in.available()) < count && System.currentTimeMillis() < end)
		{
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				break;
			}
		}
		return available;
	}

	// The read methods wait up to limit milliseconds for the value's bytes, then read it
	// (blocking if they have not all come).

	public static byte readByte(InputStream in, long limit) throws IOException
	{
		waitForInput(in, 1, limit);
		return new DataInputStream(in).readByte();
	}

	public static short readShort(InputStream in, long limit) throws IOException
	{
		waitForInput(in, 2, limit);
		return new DataInputStream(in).readShort();
	}

	public static int readInt(InputStream in, long limit) throws IOException
	{
		waitForInput(in, 4, limit);
		return new DataInputStream(in).readInt();
	}

	public static long readLong(InputStream in, long limit) throws IOException
	{
		waitForInput(in, 8, limit);
		return new DataInputStream(in).readLong();
	}

	public static String readUTF(InputStream in, long limit) throws IOException
	{
		waitForInput(in, 2, limit);
		return new DataInputStream(in).readUTF();
	}
}
