package com.talrabex.insight.core.insightwizard.util;

import com.talrabex.insight.core.util.CoreUtilities;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Static helpers of the wizard framework: reading panels and resources, colors and borders.
 */
public class InsightWizardUtils
{
	/** system ids of entities mapped to classpath resources */
	protected static Hashtable inputSources = new Hashtable();

	/**
	 * Panels can be compiled from their xml source when a SAX parser is available.
	 */
	public static boolean checkCompile()
	{
		try
		{
			SAXParserFactory.newInstance();
			return true;
		}
		catch (Throwable t)
		{
			return false;
		}
	}

	/**
	 * Turns a "file:" URI or a slash separated resource name into a filesystem path.
	 */
	public static String convertURIToFSPath(String uri)
	{
		if (uri.startsWith("file:"))
		{
			uri = uri.substring(5);
			while (uri.startsWith("\\"))
				uri = uri.substring(1);
		}
		return uri.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}

	public static void logInfo(String msg)
	{
		CoreUtilities.logInfo(msg);
	}

	/**
	 * Reads a "file:" URI, a file or a classpath resource into memory.
	 */
	public static InputStream readToBytes(String uri) throws IOException
	{
		return getResourceAsStream(uri.startsWith("file:") ? convertURIToFSPath(uri) : uri);
	}

	/**
	 * Reads a file or, when no such file exists, a classpath resource into memory.
	 */
	public static ByteArrayInputStream getResourceAsStream(String path) throws IOException
	{
		File file = new File(path);
		InputStream in = file.isFile() ? new FileInputStream(file)
			: InsightWizardUtils.class.getClassLoader().getResourceAsStream(path.startsWith("/") ? path.substring(1) : path);

		if (in == null)
			throw new FileNotFoundException(path);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		try
		{
			while ((len = in.read(buf)) > 0)
				out.write(buf, 0, len);
		}
		finally
		{
			in.close();
		}
		return new ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * Decodes a hex color such as "c0c0c0" or "#c0c0c0"; null gives null.
	 */
	public static Color decodeColor(String color)
	{
		if (color == null)
			return null;
		return new Color(Integer.parseInt(color.startsWith("#") ? color.substring(1) : color, 16));
	}

	/**
	 * Returns the border named raised, lowered, etched or line, an empty border for any
	 * other name, and the look and feel's button border for none.
	 */
	public static Border getBorderStyle(String style)
	{
		if (style == null)
			return UIManager.getBorder("Button.border");
		if (style.equals("raised"))
			return BorderFactory.createRaisedBevelBorder();
		if (style.equals("lowered"))
			return BorderFactory.createLoweredBevelBorder();
		if (style.equals("etched"))
			return BorderFactory.createEtchedBorder();
		if (style.equals("line"))
			return BorderFactory.createLineBorder(Color.gray);
		return BorderFactory.createEmptyBorder();
	}

	/**
	 * Maps the system id of an entity (a schema, a DTD) to a classpath resource.
	 */
	public static void registerInputSourceMapping(String systemId, String resource)
	{
		inputSources.put(systemId, resource);
	}

	/**
	 * Returns the registered resource for a system id, or null if none is registered.
	 */
	public static InputSource getInputSource(String systemId)
	{
		String resource = (systemId != null ? (String)inputSources.get(systemId) : null);
		if (resource == null)
			return null;
		try
		{
			InputSource in = new InputSource(getResourceAsStream(resource));
			in.setSystemId(systemId);
			return in;
		}
		catch (IOException e)
		{
			CoreUtilities.logException("unable to read " + resource, e);
			return null;
		}
	}

	public static void exportFileBytes(String path, byte[] bytes) throws IOException
	{
		FileOutputStream out = new FileOutputStream(path);
		try
		{
			out.write(bytes);
		}
		finally
		{
			out.close();
		}
	}
}
