package com.talrabex.insight.core.util;

/**
 * Constants of the core packages.
 */
public class CoreConstants
{
	public static final boolean EXECUTING_ON_MAC_OS_X = System.getProperty("os.name").toLowerCase().startsWith("mac os x");

	/** Extensions (without dot) of the image files that can be read */
	public static final String[] SUPPORTED_FILE_TYPES = {"jpg", "jpeg", "gif", "png", "tif", "tiff", "bmp"};

	/** Extensions (without dot) of the page images a book can be built from */
	public static final String[] SUPPORTED_FILE_TYPES_FOR_BOOK_IMPORT = {"jpg", "jpeg", "tif", "tiff", "jp2"};
}
