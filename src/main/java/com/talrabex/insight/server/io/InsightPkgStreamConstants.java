package com.talrabex.insight.server.io;

/**
 *  Constants for Insight stream serialization.
 */

public interface InsightPkgStreamConstants {

	/**
	 *  Standard .-separated package name delimiter.
	 */
	public final static char PKG_DOT_SEPARATOR = '.';

	/**
	 *  Alternative /-separated package name delimiter.
	 */
	public final static char PKG_SLASH_SEPARATOR = '/';

	/**
	 *  Type code for a class of type L
	 */
	public final static char CLASS_TYPE_CODE = 'L';

	/**
	 *  Type code for an array type [
	 */
	public final static char ARRAY_TYPE_CODE = '[';


	//*-*-*-*-* Constants used for serialization *-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-

	/**
	 *  The Insight server package.
	 */
	public final static String INSIGHT_PKG_DOT_PREFIX = "com.talrabex.insight.server";

	/**
	 *  The Insight server package with / separators.
	 */
	public final static String INSIGHT_PKG_SLASH_PREFIX = InsightPkgStreamConstants.INSIGHT_PKG_DOT_PREFIX.replace( InsightPkgStreamConstants.PKG_DOT_SEPARATOR,
			InsightPkgStreamConstants.PKG_SLASH_SEPARATOR );

	/**
	 *  Insight server package prefixed by member indicator.
	 */
	public final static String INSIGHT_PKG_DOT_MEMBER = CLASS_TYPE_CODE + InsightPkgStreamConstants.INSIGHT_PKG_DOT_PREFIX;

	/**
	 *  Insight server package with / separators prefixed by member indicator
	 */
	public final static String INSIGHT_PKG_SLASH_MEMBER = CLASS_TYPE_CODE + InsightPkgStreamConstants.INSIGHT_PKG_SLASH_PREFIX;

}
