package com.talrabex.insight.server;

import java.io.Serializable;

/**
 *  This class is a versioning class that will be used to provide version information for the server and all clients
 */
public class InsightVersion implements Serializable
{
	static final long serialVersionUID = 1755502720524099668L;
	//set major, minor, micro versions to current release version
	public static final int MAJOR_VERSION = 6;
	public static final int MINOR_VERSION = 36;
	public static final int MICRO_VERSION = 0;
	public static final String BUILD_DATE = "1Dec2011";
	
	protected int majorVersion = MAJOR_VERSION;
	protected int minorVersion = MINOR_VERSION;
	protected int microVersion = MICRO_VERSION;
	protected String buildDate = "";


	//These constants represent the version that a zip file update was last added
	public final static int LAST_MAJOR_VERSION_ZIP_UPDATE = 3;
	public final static int LAST_MINOR_VERSION_ZIP_UPDATE = 10;
	public final static int LAST_MICRO_VERSION_ZIP_UPDATE = 7;
	public final static int EQUALTO = 1;
	public final static int GREATER_THAN_EQUALTO = 7;
	public final static int LESS_THAN_EQUALTO = 8;



	/**
	 *  Constructor that uses the current build date
	 */
	public  InsightVersion()
	{
		this(BUILD_DATE);
	}

	public  InsightVersion(String buildDate)
	{
		this.buildDate = buildDate;
	}

	public  InsightVersion(int major, int minor, int micro)
	{
		majorVersion = major;
		minorVersion = minor;
		microVersion = micro;
	}

	public int getMajorVersion()
	{
		return majorVersion;
	}

	public int getMinorVersion()
	{
		return minorVersion;
	}

	public int getMicroVersion()
	{
		return microVersion;
	}

	public String getBuildDate()
	{
		return buildDate;
	}

	/**
	 * Returns the version in the form major.minor(micro), e.g. 6.36(00)
	 */
	public String toString()
	{
		return version(getMajorVersion(), getMinorVersion(), getMicroVersion());
	}

	/**
	 *  A method for returning the release name
	 *
	 *  @return  String "vmajorVersion.minorVersion "BuildDate"
	 */
	public static String releaseName()
	{
		return new StringBuilder("v").append(
				InsightVersion.version()).append(" ").append(
						InsightVersion.BUILD_DATE).toString().intern();
	}

	/**
	 *  Gets the version.  This method represents the version of the application in print terms.
	 *
	 *  @return  String of versioning information
	 */
	public static String version()
	{
		return InsightVersion.version(
				InsightVersion.MAJOR_VERSION,
				InsightVersion.MINOR_VERSION,
				InsightVersion.MICRO_VERSION);
	}

	/**
	 *  Takes an arbitrary version that can be created by the caller.
	 *
	 *  @return  String of versioning information
	 */
	public static String version(int maj, int min, int mic)
	{
		StringBuffer sb = new StringBuffer(10);
		if (min < 10) {
			sb.append(maj);
			sb.append(".0");
			sb.append(min);
		} else {
			sb.append(maj);
			sb.append('.');
			sb.append(min);
		}
		if (mic < 10) {
			sb.append("(0");
			sb.append(mic);
			sb.append(')');
		} else {
			sb.append('(');
			sb.append(mic);
			sb.append(')');
		}
		return sb.toString();
	}

	public static boolean requiresZipUpdate(int oldMajor, int oldMinor, int oldMicro){

		return ( (oldMajor < InsightVersion.LAST_MAJOR_VERSION_ZIP_UPDATE)  || //Old Major version is less
			( (oldMajor == InsightVersion.LAST_MAJOR_VERSION_ZIP_UPDATE) && //Major is equal AND
				( (oldMinor < InsightVersion.LAST_MINOR_VERSION_ZIP_UPDATE) || //minor is less OR
					( (oldMinor == InsightVersion.LAST_MINOR_VERSION_ZIP_UPDATE) &&  //minor is equal and
						( (oldMicro < InsightVersion.LAST_MICRO_VERSION_ZIP_UPDATE)) ) ) ) ); //micro is less

	}

	/**
	 *  Use this method to find out if the given version is between version1 and version2
	 *
	 * @param otherVersion - the version to compare
	 * @param version1 - the minimum version
	 * @param version2 - the maximum version
	 * @return boolean
	 */
	public static boolean isBetweenVersions(InsightVersion otherVersion, InsightVersion version1, InsightVersion version2)
	{
			if(compareVersions(otherVersion, version1, InsightVersion.GREATER_THAN_EQUALTO) &&
					compareVersions(otherVersion, version2, InsightVersion.LESS_THAN_EQUALTO)
					)
				return true;			

		return false;
	}
	
	/**
	 * Same as InsightVersion#compareVersions(int, int, int, int, int, int, int), but
	 * automatically supplies the second set of versions using InsightVersion.MAJOR_VERSION,
	 * InsightVersion.MINOR_VERSION, and InsightVersion.MICRO_VERSION.
	 * 
	 * @param version
	 * @param comparison see InsightVersion.EQUALTO, InsightVersion.GREATER_THAN_EQUALTO, 
	 * 	InsightVersion.LESS_THAN_EQUALTO
	 * @return true if the comparison holds between two versions, false otherwise
	 */
	public static boolean compareVersion(InsightVersion version, int comparison) {
		if (version != null) {
			return compareVersions(
				version.getMajorVersion(),
				version.getMinorVersion(),
				version.getMicroVersion(),
				InsightVersion.MAJOR_VERSION,
				InsightVersion.MINOR_VERSION,
				InsightVersion.MICRO_VERSION,
				comparison);
		} else {
			return false;
		}
	}
	
	/**
	 * Same as InsightVersion#compareVersions(int, int, int, int, int, int, int), but
	 * splits out the InsightVersions.
	 * 
	 * @param version
	 * @param otherVersion
	 * @param comparison see InsightVersion.EQUALTO, InsightVersion.GREATER_THAN_EQUALTO, 
	 * 	InsightVersion.LESS_THAN_EQUALTO
	 * @return true if the comparison holds between two versions, false otherwise
	 */
	public static boolean compareVersions(InsightVersion version, InsightVersion otherVersion, int comparison) {
		if (version != null && otherVersion != null) {
			return compareVersions(
				version.getMajorVersion(), version.getMinorVersion(), version.getMicroVersion(),
				otherVersion.getMajorVersion(), otherVersion.getMinorVersion(), otherVersion.getMicroVersion(),
				comparison);
		} else {
			return false;
		}
	}
	
	/**
	 * Compares two versions of Insight according to the supplied logical comparison:
	 *   <ul>
	 *     <li>
	 *       InsightVersion.EQUALTO - Returns false if any of the numbers from one version
	 *       are not equal to the corresponding numbers in the other version 
	 *     <li>
	 *       InsightVersion.GREATER_THAN_EQUALTO - Returns true if the first version is
	 *       newer than or the same as the second version
	 *     <li>
	 *       InsightVersion.LESS_THAN_EQUALTO - Returns true if the first version is
	 *       older than or the same as the second version
	 *   </ul>
	 *   The following method could be used to determine if the version is exactly the same:
	 *     <blockquote><pre>
	 *       boolean isSameVersion = InsightVersion.compareVersions(
	 *       InsightVersion.MAJOR_VERSION, InsightVersion.MINOR_VERSION,
	 *         InsightVersion.MICRO_VERSION, otherMajor, otherMinor,
	 *         otherMicro, InsightVersion.EQUALTO);
	 *     </pre></blockquote>
	 *   The following method could be used to determine if the version is same or newer:
	 *     <blockquote><pre>
	 *       boolean isSameOrNewer = InsightVersion.compareVersions(
	 *         InsightVersion.MAJOR_VERSION, InsightVersion.MINOR_VERSION,
	 *         InsightVersion.MICRO_VERSION, otherMajor, otherMinor,
	 *         otherMicro, InsightVersion.GREATER_THAN_EQUALTO);
	 *     </pre></blockquote>
	 * The comparison starts with the major number, then the minor number, etc. 
	 * The first number that differs decides the result, so (for example) version
	 * 5.6.1 is newer than 5.5.6 because its minor number is greater, even though
	 * its micro number is less.
	 * 
	 * @param major1 version 1
	 * @param minor1 version 1
	 * @param micro1 version 1
	 * @param major2 version 2
	 * @param minor2 version 2
	 * @param micro2 version 2
	 * @param comparison 
	 *   see InsightVersion.EQUALTO, InsightVersion.GREATER_THAN_EQUALTO, 
	 *   InsightVersion.LESS_THAN_EQUALTO
	 *   
	 * @return true if the comparison holds between the two versions, false otherwise
	 */
	public static boolean compareVersions(int major1, int minor1, int micro1, int major2, int minor2, int micro2, int comparison) {
		int [] version1 = new int [] {major1, minor1, micro1};
		int [] version2 = new int [] {major2, minor2, micro2};
		
		if (comparison == InsightVersion.GREATER_THAN_EQUALTO) {
			for (int i = 0; i < version1.length; i++) {
				if (version1 [i] < version2 [i]) { 
					// not greater
					return false;
				} else if (version1 [i] > version2 [i]) {
					// is greater
					return true;
				}
			}
			
			// all numbers were the same
			return true;
		} else if (comparison == InsightVersion.LESS_THAN_EQUALTO) {
			for (int i = 0; i < version1.length; i++) {
				if (version1 [i] > version2 [i]) { 
					// not less than
					return false;
				} else if (version1 [i] < version2 [i]) {
					// is less than
					return true;
				}
			}
			
			// all numbers were the same
			return true;
		} else if (comparison == InsightVersion.EQUALTO) {
			for (int i = 0; i < version1.length; i++) {
				if (version1 [i] != version2 [i]) { 
					// not equal
					return false;
				} 
			}			
			// all numbers were the same
			return true;
		} 
		
		return false;
	}


	public static void main(String [] ags) {
		System.out.println(InsightVersion.releaseName());
	}
}
