package com.talrabex.insight.core.util;

import com.talrabex.insight.core.iface.CoreConsts;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.ImageIcon;

/**
 * Static helpers of the core packages: logging, icons, strings, files and
 * serialized objects.
 */
public class CoreUtilities
{
	/** An empty argument list, for messages without $S parameters */
	public static final Object[] NULL_OBJECT_ARRAY = CoreConsts.EMPTY_OBJECT_ARRAY;

	// Log levels: a message is written when its level is at or below logLevel
	private static final int LOG_ALWAYS = 0;
	private static final int LOG_ERROR = 1;
	private static final int LOG_WARNING = 2;
	private static final int LOG_HIGH = 3;
	private static final int LOG_MEDIUM = 4;
	private static final int LOG_INFO = 5;
	private static final String[] LOG_LABELS = {"", "ERROR: ", "WARNING: ", "HIGH: ", "MEDIUM: ", "INFO: "};

	/** The log level, from the system property "insight.loglevel" (0-5, default 2: errors and warnings) */
	protected static int logLevel = Integer.getInteger("insight.loglevel", LOG_WARNING).intValue();

	private static final String[] AUDIO_TYPES = {"aif", "aiff", "au", "m4a", "mid", "midi", "mp3", "wav", "wma"};
	private static final String[] VIDEO_TYPES = {"avi", "m4v", "mov", "mp4", "mpeg", "mpg", "qt", "swf", "wmv"};

	/** Receives the lines of a file read by readFile() */
	public interface TextConsumer
	{
		/**
		 * @param line the line, without its line end
		 * @param arg the argument handed to readFile()
		 * @return true to go on reading
		 */
		public boolean consumeLine(String line, Object arg);
	}

	////////////////////////////////////////////////////
	// Logging

	protected static void log(int level, String message)
	{
		if (level <= logLevel)
		{
			(level == LOG_ERROR ? System.err : System.out).println(LOG_LABELS[level] + message);
		}
	}

	public static void logAlways(String message)
	{
		log(LOG_ALWAYS, message);
	}

	public static void logError(String message)
	{
		log(LOG_ERROR, message);
	}

	public static void logWarning(String message)
	{
		log(LOG_WARNING, message);
	}

	public static void logHigh(String message)
	{
		log(LOG_HIGH, message);
	}

	public static void logMedium(String message)
	{
		log(LOG_MEDIUM, message);
	}

	public static void logInfo(String message)
	{
		log(LOG_INFO, message);
	}

	public static void logException(Throwable t)
	{
		logException(t.getClass().getName(), t);
	}

	public static void logException(String message, Throwable t)
	{
		if (LOG_ERROR <= logLevel)
		{
			System.err.println(LOG_LABELS[LOG_ERROR] + message);
			t.printStackTrace();
		}
	}

	////////////////////////////////////////////////////
	// Icons

	/**
	 * Loads an image from the classpath, e.g. "images/cmm_icon.gif".  Where the
	 * image is missing a blank 16x16 placeholder is returned, so that callers
	 * can always ask for its size.
	 */
	public static ImageIcon getIcon(String path)
	{
		URL url = CoreUtilities.class.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
		if (url != null)
		{
			return new ImageIcon(url);
		}
		logWarning("Image not found: " + path);
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}

	////////////////////////////////////////////////////
	// Strings

	/** Null-safe String comparison */
	public static boolean isEqual(String s1, String s2)
	{
		return (s1 == null ? s2 == null : s1.equals(s2));
	}

	public static boolean isNonEmpty(String s)
	{
		return (s != null && s.length() > 0);
	}

	/**
	 * Replaces every occurrence of find[i] in text with replace[i].  Strings of find
	 * without a counterpart in replace are left in place.
	 */
	public static String replaceSubstrings(String text, String[] find, String[] replace)
	{
		if (text == null || find == null || replace == null)
		{
			return text;
		}
		for (int i = 0; i < find.length && i < replace.length; i++)
		{
			if (isNonEmpty(find[i]) && replace[i] != null)
			{
				text = text.replace(find[i], replace[i]);
			}
		}
		return text;
	}

	/** Formats a time as an ISO 8601 UTC date, e.g. 2005-03-01T17:04:22Z */
	public static String formatUTCDate(long time)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(time));
	}

	/**
	 * Formats a collection key as institution~collection~vc.
	 * @return the key, or "" if one of its parts is missing
	 */
	public static String formatCollectionKey(String collectionID, String vcID, String institutionID)
	{
		if (!isNonEmpty(collectionID) || !isNonEmpty(vcID) || !isNonEmpty(institutionID))
		{
			return "";
		}
		return institutionID + "~" + collectionID + "~" + vcID;
	}

	////////////////////////////////////////////////////
	// Files

	/** Returns the path of sub in the vendor's directory under the user's home directory */
	public static String getUserHomeDirFilepath(String sub, String vendor)
	{
		return System.getProperty("user.home") + File.separator + vendor + File.separator + sub;
	}

	/** Returns the file name without its extension */
	public static String getFileFirstName(String fileName)
	{
		int dot = fileName.lastIndexOf('.');
		return (dot > 0 ? fileName.substring(0, dot) : fileName);
	}

	/** Returns the file's extension with its dot (e.g. ".csv"), or "" if it has none */
	public static String getFileExtension(File file)
	{
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return (dot > 0 ? name.substring(dot) : "");
	}

	protected static boolean isFileType(String fileName, String[] types)
	{
		String ext = getFileExtension(new File(fileName)).toLowerCase();
		for (int i = 0; i < types.length; i++)
		{
			if (ext.equals("." + types[i]))
			{
				return true;
			}
		}
		return false;
	}

	public static boolean isFileTypeAudio(String fileName)
	{
		return isFileType(fileName, AUDIO_TYPES);
	}

	public static boolean isFileTypeVideo(String fileName)
	{
		return isFileType(fileName, VIDEO_TYPES);
	}

	public static boolean isFileTypeImage(String fileName)
	{
		return isFileType(fileName, CoreConstants.SUPPORTED_FILE_TYPES);
	}

	/**
	 * Reads a text file line by line into the consumer, until the file ends or
	 * the consumer returns false.
	 * @return whether the file could be read
	 */
	public static boolean readFile(File file, TextConsumer consumer, Object arg)
	{
		BufferedReader in = null;
		try
		{
			in = new BufferedReader(new FileReader(file));
			String line;
			while ((line = in.readLine()) != null && consumer.consumeLine(line, arg))
			{
			}
			return true;
		}
		catch (IOException e)
		{
			logException("readFile " + file, e);
			return false;
		}
		finally
		{
			close(in);
		}
	}

	/** Returns the bytes of a file, or an empty array if it cannot be read */
	public static byte[] importFileBytes(String path)
	{
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(path);
			return in.readAllBytes();
		}
		catch (IOException e)
		{
			logException("importFileBytes " + path, e);
			return new byte[0];
		}
		finally
		{
			close(in);
		}
	}

	/**
	 * Empties a directory.
	 * @param dir the directory
	 * @param removeDir whether to remove dir itself as well
	 * @param recurse whether to empty its subdirectories
	 * @param removeSubDirs whether to remove the emptied subdirectories
	 */
	public static void cleanDirectory(File dir, boolean removeDir, boolean recurse, boolean removeSubDirs)
	{
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			if (!files[i].isDirectory())
			{
				files[i].delete();
			}
			else if (recurse)
			{
				cleanDirectory(files[i], removeSubDirs, true, removeSubDirs);
			}
		}
		if (removeDir)
		{
			dir.delete();
		}
	}

	protected static void close(Closeable c)
	{
		try
		{
			if (c != null)
			{
				c.close();
			}
		}
		catch (IOException e)
		{
		}
	}

	////////////////////////////////////////////////////
	// Serialized objects

	/**
	 * Serializes an object into dir/name.
	 * @param createDir whether to create dir if it does not exist
	 * @return whether the file was written
	 */
	public static boolean writeSerializeableObjectToFS(File dir, String name, Object object, boolean createDir)
	{
		if (createDir)
		{
			dir.mkdirs();
		}
		ObjectOutputStream out = null;
		try
		{
			out = new ObjectOutputStream(new FileOutputStream(new File(dir, name)));
			out.writeObject(object);
			out.flush();
			return true;
		}
		catch (IOException e)
		{
			logException("writeSerializeableObjectToFS " + name, e);
			return false;
		}
		finally
		{
			close(out);
		}
	}

	/**
	 * Removes the file dir/name that holds a serialized object.
	 * @param object the object stored there (only the file is needed to remove it)
	 * @return whether the file was removed
	 */
	public static boolean removeSerializeableObjectFromFS(File dir, String name, Object object)
	{
		return new File(dir, name).delete();
	}

	/** Reads the object serialized in dir/name, or null if it cannot be read */
	public static Object loadSerializeableObjectFromFS(File dir, String name)
	{
		ObjectInputStream in = null;
		try
		{
			in = new ObjectInputStream(new FileInputStream(new File(dir, name)));
			return in.readObject();
		}
		catch (Exception e)
		{
			logException("loadSerializeableObjectFromFS " + name, e);
			return null;
		}
		finally
		{
			close(in);
		}
	}

	/** Returns a copy of a serializable object and all it refers to, or null if it cannot be copied */
	public static Object deepCopy(Object object)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		}
		catch (Exception e)
		{
			logException("deepCopy", e);
			return null;
		}
	}
}
